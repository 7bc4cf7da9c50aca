/*
 * Lists the user's orders page by page and routes a tapped order either to payment or to its
 * details. onRefresh requests page 1 and onMore requests the given page, both through the shared
 * sheetRequest. A response replaces dataSheet when it is page 1 or nothing is held yet; otherwise
 * it is appended. The merged sheet is then handed back to the list.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

public class OrderSheetActivity extends BaseActivity implements DataLoadListener{
	private PullRefreshListView listView;
	private ListAdapter listAdapter;
	MissionOrderSheet dataSheet;
	/**
	 * The refresh and paging callbacks reuse this one request, changing only its page.
	 */
	OrderSheetRequest sheetRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("我的订单");

		listView = new PullRefreshListView(getBaseContext(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		listView.setDividerHeight(1);
		listAdapter = new ListAdapter(LayoutInflater.from(this), this, HolderType.MissionOrder);
		listView.setAdapter(listAdapter);
		ViewGroup contentLayou = (ViewGroup)findViewById(R.id.content_layout);
		contentLayou.addView(listView, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions include header views, so subtracting their count gives the index
				// in dataSheet. Example: with one header, position 3 is item 2.
				int headCount = listView.getHeaderViewsCount();
				MissionOrder order = dataSheet.getItem(position-headCount);
				if(order != null){
					// Unpaid orders go to payment with the same extras CommitOrderActivity sends;
					// all others open the detail page.
					if(order.isWaitPay()){//等待支付，打开支付的Activity
						Intent intent = new Intent(OrderSheetActivity.this, PaymentChooseActivity.class);
						intent.putExtra("orderCode", order.getOrderCode());
						intent.putExtra("num", order.getNum());
						intent.putExtra("amount", order.getAmount());
						intent.putExtra("name", order.getName());
						startActivityForResult(intent, Constant.ActTag.PayChoose);
					}else{
						Intent intent = new Intent(OrderSheetActivity.this, OrderDetailActivity.class);
						intent.putExtra("orderCode", order.getOrderCode());
						startActivityForResult(intent, Constant.ActTag.OrderDetail);
					}
				}
			}
		});
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
			@Override
			public void onRefresh() {
				sheetRequest.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.OrderSheet, sheetRequest, OrderSheetActivity.this);
			}
			@Override
			public void onMore(int nextPage) {
				sheetRequest.setPage(nextPage);
				VolleyWrapper.makeJSONRequest(DataType.OrderSheet, sheetRequest, OrderSheetActivity.this);
			}
		});
		
		// Created after the listeners are attached; it must exist before any refresh or paging
		// callback fires, since they dereference it.
		sheetRequest = new OrderSheetRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switches the list header into its refresh state each time the screen resumes.
		listView.changeHeaderViewToRefresh();
	}

	@Override
	public void onDataLoading(int id) {
		
	}

	@Override
	public void onDataLoadSucess(int id, Object data, Object request) {
		switch (id) {
		case DataType.OrderSheet:
			if(data!=null){
				MissionOrderSheet sheet = (MissionOrderSheet)data;
				// Page 1, or no sheet held yet, replaces the data; any other page is appended.
				// Example: after page 1 is loaded, a response whose remote page is 2 is added to
				// it.
				if(dataSheet != null && sheet.getCurRemotePage() != 1){
					dataSheet.addNextPage(sheet);
				}else{
					dataSheet = sheet;
				}
				listView.setData(dataSheet);
				listView.completed(dataSheet.isError());
			}else{
				// A null result clears the list and completes with true, as on failure.
				listView.setData(null);
				listView.completed(true);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onDataLoadFailure(int id) {
		// Ends the pending load, passing true as on a null result.
		listView.completed(true);
	}

}
