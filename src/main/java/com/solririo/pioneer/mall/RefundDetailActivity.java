/*
 * Loads the refund details for the order code in the intent and shows its count, amount, payment
 * and a list of refund trace rows. onCreate builds every view first and then sends one
 * RefundDetail request with this activity as the listener. onDataLoadSucess stores the
 * RefundDetailInfo, and updateViews copies it into the text views and the list adapter. The title
 * bar progress bar is shown when loading starts and hidden on success or failure.
 */
package com.solririo.pioneer.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.viewHolder.MissionOrderHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

public class RefundDetailActivity extends BaseActivity implements DataLoadListener{
	TitleBar titlebar;
	TextView numView,amountView,paymentView;
	PullRefreshListView listView;
	ListAdapter listAdapter;
	RefundDetailInfo refund;
	String orderCode;
	MissionOrderHolder holder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("退款详情");
		ViewGroup container = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup contentRoot = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.refunddetail, null, false);
		container.addView(contentRoot);
		numView = (TextView)contentRoot.findViewById(R.id.tv_num);
		amountView = (TextView)contentRoot.findViewById(R.id.tv_totalprice);
		paymentView = (TextView)contentRoot.findViewById(R.id.tv_payment);
		// The pull-refresh list is created in code and inserted at index 0 of list_content, ahead
		// of any children the layout already declares.
		listView = new PullRefreshListView(
				getBaseContext(), Constant.PAGE_SIZE, false, false);
		listView.setFootMode(2);
		listView.setDividerHeight(0);
		listAdapter = new ListAdapter(LayoutInflater.from(this), this, HolderType.RefundTrace);
		listView.setAdapter(listAdapter);
		ViewGroup listLayout = (ViewGroup)contentRoot.findViewById(R.id.list_content);
		listLayout.addView(listView, 0);	
		orderCode = getIntent().getStringExtra("orderCode");
		RefundDetailRequest request = new RefundDetailRequest();
		request.setOrderCode(orderCode);
		// The request goes out only after every view exists, because the reply writes straight
		// into them.
		VolleyWrapper.makeJSONRequest(DataType.RefundDetail, request, RefundDetailActivity.this);
	}
	
	void updateViews(){
		// While refund is null, before any reply, the views are left as inflated.
		if(refund!=null){
			numView.setText(refund.getNum());
			amountView.setText(refund.getAmount());
			paymentView.setText(refund.getPayment());
			listAdapter.setData(refund.getTraces());
			// The list redraws with the new traces only after this notify.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		switch(dataType){
		case DataType.RefundDetail:
			refund = (RefundDetailInfo)data;
			updateViews();
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		// On failure the screen keeps its empty views and nothing is retried.
		titlebar.hideProgressBar();
	}
}
