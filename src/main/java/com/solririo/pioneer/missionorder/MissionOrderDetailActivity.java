/*
 * Order-detail screen: it inflates a header holder, action and refund buttons and a list, then
 * requests the order named by the "orderCode" extra under code 31. When the detail arrives it
 * fills the header, title, status and list, and decides which button to show. A code-36 answer
 * closes the screen with RESULT_OK on success, and a successful code-47 answer triggers a fresh
 * code-31 load of the same order. A progress dialog is shown for each request and dismissed on
 * success or failure.
 */
package com.solririo.pioneer.missionorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.datacenter.ApiResponse;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.view.ConversationListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.CateAdapter;
import com.solririo.pioneer.viewHolder.MissionOrderHolder;

public class MissionOrderDetailActivity extends BaseActivity implements DataLoadCallback{
	TextView titleView;
	TextView statusView;
	TextView actionButton;
	TextView refundButton;

	ConversationListView listView;
	
	CateAdapter adapter;
	MissionOrderHolder headerHolder;
	
	/**
	 * Kept so the same order can be requested again after a code-47 response.
	 */
	String orderCode;
	
	/**
	 * Latest detail from a code-31 response; it is replaced on each reload.
	 */
	OrderDetail orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setCurActivity(MissionOrderDetailActivity.this);
		titleBar.setTitle("");
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_container);
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_mission_order_detail, null, false);
		containerLayout.addView(view);
		titleView = (TextView)view.findViewById(R.id.title);
		statusView = (TextView)view.findViewById(R.id.status);
		actionButton = (TextView)view.findViewById(R.id.btn_submit);
		refundButton = (TextView)view.findViewById(R.id.order_refund);
		
		ViewGroup headerContainer = (ViewGroup)view.findViewById(R.id.header_container);
		headerHolder = new MissionOrderHolder();
		headerHolder.inflateView(headerContainer);
		headerContainer.setOnClickListener(new HolderClickListener(MissionOrderDetailActivity.this));

		actionButton.setOnClickListener(new DetailActionListener(this));
		refundButton.setOnClickListener(new RefundClickListener(this));
		
		listView = new ConversationListView(getBaseContext(), false, false, (byte) 0);
		listView.setFootMode(2);
		listView.setDividerHeight(1);
		adapter = new CateAdapter(LayoutInflater.from(this), this, 23);
		listView.setAdapter(adapter);
		ViewGroup containerLayout2 = (ViewGroup) view.findViewById(R.id.content_container);
		containerLayout2.addView(listView, 0);
		orderCode = getIntent().getStringExtra("orderCode");
		OrderDetailRequest request = new OrderDetailRequest();
		request.orderCode = orderCode;
		RequestManager.request(31, request, this);
	}

	@Override
	public void onDataLoading(int requestCode) {
		progressDialog.show();
	}

	@Override
	public void onDataLoadSucess(int requestCode, Object obj, Object extraFlag) {
		progressDialog.dismiss();
		switch (requestCode) {
		case 31:
			orderDetail = (OrderDetail)obj;
			if (orderDetail != null) {
				headerHolder.setInfo(orderDetail, 0);
				titleView.setText(orderDetail.getTitle());
				statusView.setText(orderDetail.getStatusText());
				adapter.setItems(orderDetail.getItems());
				adapter.notifyDataSetChanged();
				// Refundable orders show the action button with empty text, and unfinished orders
				// show it with the order's action text. Finished orders hide it.
				if (orderDetail.canApplyRefund()) {
					actionButton.setText("");
					actionButton.setVisibility(View.VISIBLE);
				} else if (!orderDetail.isFinished()) {
					actionButton.setText("" + orderDetail.getActionText());
					actionButton.setVisibility(View.VISIBLE);
				} else {
					actionButton.setVisibility(View.GONE);
				}

				// A refunding order overrides the choice above: the refund button appears and the
				// action button is hidden, whichever branch ran.
				if (orderDetail.isRefunding()) {
					refundButton.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.GONE);
				}
			}
			break;
		case 36:
			ApiResponse res = (ApiResponse)obj;
			AppUtil.showToast(MissionOrderDetailActivity.this, res.getMessage());
			// The message is shown on both success and failure; only success sets RESULT_OK and
			// closes the screen, so the caller receives RESULT_OK.
			if (!res.hasError()) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case 47:
			ApiResponse cancelPaymentRes = (ApiResponse)obj;
			// After a successful code-47 response the same order is fetched again, so the status
			// and buttons are recomputed from fresh data; on failure only the message is shown.
			if (!cancelPaymentRes.hasError()) {
				OrderDetailRequest request = new OrderDetailRequest();
				request.orderCode = orderCode;
				RequestManager.request(31, request, this);
			} else {
				AppUtil.showToast(MissionOrderDetailActivity.this, cancelPaymentRes.getMessage());
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int requestCode) {
		// Failures only close the dialog; the views keep whatever they showed before.
		progressDialog.dismiss();
	}
}
