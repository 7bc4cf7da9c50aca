/*
 * A store page with a header of store details and a paged list of the store's products. onCreate
 * closes at once without a storeId. Otherwise it sends the store request (type 95) and builds a
 * product request with sheetType 4 for list loads (type 91). The category button opens
 * MallCateActivity in result mode, and the returned category opens ProductSheetActivity. The
 * handler is registered in onCreate and unregistered in onDestroy.
 */
package com.solririo.pioneer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.view.MoreView;
import com.solririo.pioneer.view.PullRefreshView;
import com.solririo.pioneer.viewHolder.CateAdapter;
import com.solririo.pioneer.viewHolder.StoreItemViewHolder;

public class StoreActivity extends BaseActivity implements DataLoadCallback  {
	Handler handler;
	PullRefreshView listView;
	ProductListRequest request;
	String storeId; //by intent
	StoreData storeData;
	ProductListData storeListData;
	MoreView moreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		handler = new StoreHandler(this);
		// The handler is registered before the storeId check, so an early finish still reaches the
		// unregister in onDestroy.
		AppUtil.registerHandler(handler, 15);

		storeId = getIntent().getStringExtra("storeId");
		// A null or empty storeId finishes the activity. The return skips all setup, so moreView
		// stays null, which onBackPressed checks for.
		if (!StringUtils.isNotEmpty(storeId)) {
			finish();
			return;
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.keyword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this, StoreSearchActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
		
		((TextView) findViewById(R.id.category)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this
						, com.solririo.pioneer.mall.MallCateActivity.class);
				intent.putExtra("storeId", storeId);
				// Category type 4 with isInvoke false makes MallCateActivity return the picked
				// category under request code 206 instead of opening a list itself.
				intent.putExtra("cateType", 4);
				intent.putExtra("isInvoke", false);
				startActivityForResult(intent, 206);
			}
		});
		
		moreView = (MoreView) findViewById(R.id.more_view);
		moreView.setFromType(3);
		listView = (PullRefreshView) findViewById(R.id.list_view);
		listView.setFootMode(2);
		listView.setNeedGetNewData(true);
		listView.setNeedGetMoreData(true);
		adapter = new CateAdapter(LayoutInflater.from(this), this, 33);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallProduct product = (MallProduct) listView.getItemAtPosition(position);
				Intent intent = new Intent(StoreActivity.this, ProductActivity.class);
				intent.putExtra("product", product);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The shared request is changed in place, so the page number is set before every
				// send.
				request.setPageNo(0);
				RequestManager.sendRequest(91, request
						, StoreActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loads the page number reported by the data already held. When nothing more is
				// available, nothing is sent.
				if (storeListData != null && storeListData.hasMore()) {
					request.setPageNo(storeListData.getPageNo());
					RequestManager.sendRequest(91, request
                          , StoreActivity.this);
				}
			}
		});
		
		//request store by storeId
		StoreRequest storeRequest = new StoreRequest();
		storeRequest.storeId = storeId;
		RequestManager.sendRequest(95, storeRequest, this);
		
		// The product request is assigned before showRefreshing(), the last step, because the
		// refresh listener reads this field.
		request = new ProductListRequest();
		request.sheetType = 4;
		request.setStoreId(storeId);
		listView.showRefreshing();
	}
	private CateAdapter adapter;
	@Override
	protected void onResume() {
		super.onResume();
		moreView.updateBadge();
	}
	@Override
	public void onBackPressed() {
		if (moreView != null && moreView.isPopupShowing()) {
			moreView.hidePopup();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onDataLoading(int type) {
		// Only the store request shows the progress dialog; list loads rely on the list's own
		// refresh indicator.
		switch (type) {
		case 95:
			progressDialog.show();
			break;
		}
	}

	@Override
	public void onDataLoadSucess(int type, Object data, Object attach) {
		switch (type) {
		case 95:
			progressDialog.dismiss();
			storeData = (StoreData) data;
			//update headerview
			MallStore store = storeData.getStore();
			// A response without a store leaves the header view unfilled.
			if (store != null) {
				StoreItemViewHolder storeItemViewHolder = new StoreItemViewHolder();
				View storeView = findViewById(R.id.store_header);
				storeItemViewHolder.inflateView(storeView);
				storeItemViewHolder.setInfo(store, 0);
			}
			break;
		case 91:
			if (data != null) {
				ProductListData cd = (ProductListData) data;
				// A first page, or any result while nothing is held, replaces storeListData. Later
				// pages are appended.
				if (storeListData != null && cd.getPageNo() != 1) {
					storeListData.append(cd);
				} else {
					storeListData = cd;
				}
				listView.updateData(storeListData);
				listView.refreshComplete(storeListData.hasMore());
			} else {
				listView.updateData(null);
				listView.refreshComplete(true);
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int type) {
		switch (type) {
		// Each request type has its own cleanup: the store request closes the dialog and the list
		// request ends the refresh.
		case 95:
			progressDialog.dismiss();
			break;
		case 91:
			listView.refreshComplete(true);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 206: {
				// cateId and descrip come from MallCateActivity's Back handling. They are passed
				// on as the category id and title of a sheetType 2 product list for this store.
				if (Activity.RESULT_OK == resultCode) {
					Intent intent = new Intent(StoreActivity.this, ProductSheetActivity.class);
					intent.putExtra("sheetType", 2);
					intent.putExtra("storeId", storeId);
					intent.putExtra("cateId", data.getStringExtra("cateId"));
					intent.putExtra("title", data.getStringExtra("descrip"));
					startActivity(intent);
				}
			}
			break;
		}//end switch
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregisterHandler(handler);
	}

}
