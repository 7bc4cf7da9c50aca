/*
 * Shows one order, fetched by the order code from the intent, and offers refund, refund progress
 * or cancel depending on its status. onCreate builds the views and sends an OrderDetail request.
 * Responses arrive in onDataLoadSucess, which stores the order and calls updateViews to fill the
 * summary holder, the code list and the bottom buttons. A successful refund request triggers a
 * fresh detail fetch so the buttons follow the new status. A successful cancel returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.viewHolder.MissionOrderHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

public class OrderDetailActivity extends BaseActivity implements DataLoadListener{
	PullRefreshListView listView;
	TextView orderCodeView;
	TextView orderTimeView;
	TextView commitView;
	TextView cancelView;
	MissionOrderHolder holder;
	ListAdapter listAdapter;
	String orderCode;
	/**
	 * Null until the detail response arrives; the summary and commit handlers check it, so taps
	 * before loading do nothing.
	 */
	MissionOrder orderInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("订单详情");
		ViewGroup container = (ViewGroup)findViewById(R.id.content_layout);
		ViewGroup contentRoot = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.missionorderdetail, null, false);
		container.addView(contentRoot);
		orderCodeView = (TextView)contentRoot.findViewById(R.id.tv_code);
		orderTimeView = (TextView)contentRoot.findViewById(R.id.tv_ordertime);
		commitView = (TextView)contentRoot.findViewById(R.id.tv_commit);
		cancelView = (TextView)contentRoot.findViewById(R.id.tv_cancel);
		
		ViewGroup topLayout = (ViewGroup)contentRoot.findViewById(R.id.ordercontent_layout);
		holder = new MissionOrderHolder();
		holder.inflateView(topLayout);
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderInfo != null && Validator.isEffective(orderInfo.getMissionId())){
					Intent intent = new Intent(OrderDetailActivity.this, MissionDetailActivity.class);
					intent.putExtra("ID", orderInfo.getMissionId());
					startActivity(intent);
				}
			}
		});
		
		commitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderInfo != null){
					// Refundable orders send a refund request. Otherwise the same button, labelled
					// with the refund progress, opens RefundDetailActivity.
					if(orderInfo.isRefundable()){
						RefundRequest request = new RefundRequest();
						request.setOrderCode(orderCode);
						VolleyWrapper.makeJSONRequest(DataType.RequireRefund, request, OrderDetailActivity.this);
					}else{//跳转到退款详情
						Intent intent = new Intent(OrderDetailActivity.this, RefundDetailActivity.class);
						intent.putExtra("orderCode", orderCode);
						startActivity(intent);
					}
				}
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the code read from the intent, so it works even before the details load.
				OrderCancelRequest request = new OrderCancelRequest();
				request.setOperation("2");
				request.setOrderCode(orderCode);
				VolleyWrapper.makeJSONRequest(DataType.OrderCancel, request, OrderDetailActivity.this);
			}
		});
		
		// This list only shows the order's codes, which updateViews fills using the Coupon holder
		// type.
		listView = new PullRefreshListView(getBaseContext(), Constant.PAGE_SIZE, false, false);
		listView.setFootMode(2);
		listView.setDividerHeight(1);
		listAdapter = new ListAdapter(LayoutInflater.from(this), this, HolderType.Coupon);
		listView.setAdapter(listAdapter);
		ViewGroup listLayout = (ViewGroup)contentRoot.findViewById(R.id.list_content);
		listLayout.addView(listView, 0);
		
		// Read before the first request; a missing extra leaves it null.
		orderCode = getIntent().getStringExtra("orderCode");
		
		OrderRequest request = new OrderRequest();
		request.setOrderCode(orderCode);
		VolleyWrapper.makeJSONRequest(DataType.OrderDetail, request, this);
	}

	void updateViews(){
		if(orderInfo != null){
			holder.setInfo(orderInfo, 0);
			orderCodeView.setText(orderInfo.getOrderCode());
			orderTimeView.setText(orderInfo.getOrdertime());
			listAdapter.setData(orderInfo.getCodes());
			listAdapter.notifyDataSetChanged();
			//设置底部状态
			if(orderInfo.isRefundable()){
				commitView.setText("申请退款");
				commitView.setVisibility(View.VISIBLE);
			}else if(!orderInfo.isWaitPay()){
				commitView.setText("退款进度:"+orderInfo.getOrderStatusName());
				commitView.setVisibility(View.VISIBLE);
			}else
				commitView.setVisibility(View.GONE);
			if(orderInfo.isDeleteable()){
				cancelView.setVisibility(View.VISIBLE);
				commitView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onDataLoading(int id) {
		pd.show();
	}

	@Override
	public void onDataLoadSucess(int id, Object data, Object request) {
		// The dialog shown in onDataLoading is dismissed for every response type before
		// dispatching.
		pd.dismiss();
		switch (id) {
		case DataType.OrderDetail:
			orderInfo = (MissionOrder)data;
			updateViews();
			break;
		case DataType.RequireRefund:
			BaseInfo response = (BaseInfo)data;
			if(!response.isError()){
				OrderRequest orderRequest = new OrderRequest();
				orderRequest.setOrderCode(orderCode);
				// Refetches the details instead of patching local state, so the status, label and
				// buttons come from the server.
				VolleyWrapper.makeJSONRequest(DataType.OrderDetail, orderRequest, this);
			}else{
				CommonTool.ToastShort(this, response.getMessage());
			}
			break;
		case DataType.OrderCancel:
			BaseInfo response2 = (BaseInfo)data;
			CommonTool.ToastShort(this, response2.getMessage());
			if(!response2.isError()){
				// Tells a caller that started this activity for a result that the cancel
				// succeeded.
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int id) {
		// Only hides the dialog; no message is shown on failure.
		pd.dismiss();
	}
}
