/*
 * Refund-detail screen: it inflates the refund layout and a list into the base container, then
 * requests the refund detail for the "orderCode" extra under code 48. The title bar shows a
 * loading state from the start of the request until success or failure. A non-null RefundDetail
 * fills in the mission name, amount, reason and list items.
 */
package com.solririo.pioneer.missionorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.order.RefundDetail;
import com.solririo.pioneer.order.RefundDetailRequest;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.view.ConversationListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.CateAdapter;

public class MissionOrderRefundDetailActivity extends BaseActivity implements DataLoadCallback{
	TextView titleView;
	TextView amountView;
	TextView reasonView;

	ConversationListView listView;
	
	CateAdapter adapter;
	
	String orderCode;
	
	RefundDetail refundDetail;

	TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setCurActivity(MissionOrderRefundDetailActivity.this);
		titleBar.setTitle("");
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_container);
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_mission_order_refund_detail, null, false);
		containerLayout.addView(view);
		// The refund detail's mission name is shown in the view with id mission_num.
		titleView = (TextView)view.findViewById(R.id.mission_num);
		amountView = (TextView)view.findViewById(R.id.mission_need_money_num);
		reasonView = (TextView)view.findViewById(R.id.refund_reason);
		
		listView = new ConversationListView(getBaseContext(), false, false, (byte) 0);
		listView.setFootMode(2);
		listView.setDividerHeight(0);
		adapter = new CateAdapter(LayoutInflater.from(this), this, 21);
		listView.setAdapter(adapter);
		ViewGroup containerLayout2 = (ViewGroup) view.findViewById(R.id.content_container);
		containerLayout2.addView(listView, 0);
		orderCode = getIntent().getStringExtra("orderCode");
		RefundDetailRequest request = new RefundDetailRequest();
		request.setOrderCode(orderCode);
		// This is the only request, made from onCreate; the screen does not reload on resume.
		RequestManager.request(48, request, this);
	}

	@Override
	public void onDataLoading(int requestCode) {
		titleBar.showLoading();
	}

	@Override
	public void onDataLoadSucess(int requestCode, Object obj, Object extraFlag) {
		titleBar.hideLoading();
		switch (requestCode) {
		case 48:
			refundDetail = (RefundDetail)obj;
			// A null detail leaves the views as inflated, with the loading state already hidden.
			if (refundDetail != null) {
				titleView.setText(refundDetail.getMissionName());
				amountView.setText(refundDetail.getAmount());
				reasonView.setText(refundDetail.getReason());
				adapter.setItems(refundDetail.getItems());
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int requestCode) {
		// Failure only clears the loading state and shows no message.
		titleBar.hideLoading();
	}
}
