/*
 * A paged product list for either a keyword search or a category, with price and sales sort
 * toggles and a way to search again. onCreate reads the extras and builds the list and adapter. It
 * also builds one ProductListRequest, whose query is the category id when sheetType is 2 and the
 * keyword otherwise. Every load is request type 91 using that shared, mutable request, with the
 * page number, order or query set just before sending. Responses are replaced or appended into
 * productData, and an empty result shows a tip instead of the list. The handler is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.solririo.pioneer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.view.ConversationListView;
import com.solririo.pioneer.view.MoreView;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.viewHolder.CateAdapter;

public class ProductSheetActivity extends BaseActivity implements DataLoadCallback {
	String title, storeId, cateId, keyword;
	int page = 1, sheetType;
	boolean loading = false;
	ProductListRequest request;
	ProductListData productData;
	public ConversationListView listView;
	SearchBar searchBar;
	View priceSortView, salesSortView, filterView;
	ImageView  headerImage;
	Handler handler;
	MoreView moreView;
	TextView keywordView;
	TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_sheet);
		// The handler registration is undone in onDestroy.
		handler = new SheetHandler(this);
		AppUtil.registerHandler(handler, 20);
		
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		keyword = intent.getStringExtra("keyword");
		cateId = intent.getStringExtra("cateId");
		title = intent.getStringExtra("title");
		// Defaults to 1, the keyword mode. A value of 2 switches to category mode.
		sheetType = intent.getIntExtra("sheetType", 1);
		listView = new ConversationListView(this, false, true, (byte) 0);
		listView.setFootMode(2);
		adapter = new CateAdapter(LayoutInflater.from(this), this, 31);
		listView.setAdapter(adapter);
		ViewGroup lstContainer = (ViewGroup) findViewById(R.id.cate_dlg_container);
		// The tip view is added before the list in the same container. The two are toggled by
		// visibility in the data callbacks.
		lstContainer.addView(getTipView());
		lstContainer.addView(listView);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallProduct product = (MallProduct) listView.getItemAtPosition(position);
	            // A position with no product behind it is ignored.
	            if (product != null) {
					Intent intent = new Intent(ProductSheetActivity.this, ProductActivity.class);
					intent.putExtra("product", product);
					startActivity(intent);
				}
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The shared request is changed in place, so the page number must be set before
                // every send.
                request.setPageNo(0);
                RequestManager.sendRequest(91, request
                        , ProductSheetActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loads the page number reported by the data already held. With no further pages,
				// the footer's load-more state is switched off instead.
				if (productData != null && productData.hasMore()) {
					request.setPageNo(productData.getPageNo());
					RequestManager.sendRequest(91, request
                          , ProductSheetActivity.this);
				} else {
					listView.setMoreViewHolding(false);
				}
			}
		});
			
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		titleView = (TextView) findViewById(R.id.tittle);
		titleView.setText(title);
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		keywordView = (TextView) findViewById(R.id.keyword);
		keywordView.setText(keyword);
		keywordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductSheetActivity.this, ProductSearchActivity.class);
				intent.putExtra("keyword", keyword);
				// Request code 56 is matched in onActivityResult to take the new keyword.
				startActivityForResult(intent, 56);
			}
		});
		
		// Category mode hides the keyword and search bar and shows the title. Keyword mode does
		// the opposite.
		if (sheetType == 2) {
			keywordView.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		} else {
			keywordView.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		}
			
		moreView = (MoreView) findViewById(R.id.more_view);
		moreView.setFromType(4);
		priceSortView = findViewById(R.id.price_sort);
		salesSortView = findViewById(R.id.sales_sort);
		filterView = findViewById(R.id.filter);
		headerImage = (ImageView) findViewById(R.id.header_image);
		
		priceSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priceSortView.setSelected(true);
				salesSortView.setSelected(false);
                // Order 0 for price and 1 for sales. The list is cleared and refreshed so results
                // load again in the new order.
                request.setOrderby(0);
                listView.updateData(null);
                listView.refresh();
			}
		});
		
		salesSortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priceSortView.setSelected(false);
				salesSortView.setSelected(true);
                request.setOrderby(1);
                listView.updateData(null);
                listView.refresh();
			}
		});
		
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The request is built after the listeners that read it but before performClick below.
		// That click is the first code path that uses it.
		request = new ProductListRequest();
		request.sheetType = sheetType;
		request.setStoreId(storeId);
		if (sheetType == 2) {
			request.query = cateId;
		} else {
			request.query = keyword;
		}
		
		// Selects price sorting and starts the first load, with the request fully set up by this
		// point.
		priceSortView.performClick();
	}
	
	@Override
	public void onDataLoading(int type) {
		progressDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		moreView.updateBadge();
	}

	@Override
	public void onDataLoadSucess(int type, Object data, Object attach) {
		progressDialog.dismiss();
		switch (type) {
		case 91:
			// Each response first hides the tip and shows the list. The empty check below can
			// reverse that.
			hideTipView();
			listView.setVisibility(View.VISIBLE);
			if (data != null) {
				ProductListData cd = (ProductListData) data;
				// A first page, or any result while nothing is held, replaces productData. Later
				// pages are appended.
				if (productData != null && cd.getPageNo() != 1) {
					productData.append(cd);
				} else {
					productData = cd;
				}
				listView.updateData(productData);
				listView.refreshComplete(productData.hasMore());
				// A held count of zero or less shows the no-results tip and hides the list.
				if (productData.getCount() <= 0) {
					showTip("没有搜到相关商品");
                    listView.setVisibility(View.GONE);
				}
			} else {
				listView.updateData(null);
				listView.refreshComplete(true);
			}
			break;
		}
		
	}

	@Override
	public void onDataLoadFailure(int type) {
		// A failure ends the refresh with the more-data flag true, so the list stays visible
		// without a tip.
		progressDialog.dismiss();
		hideTipView();
		listView.setVisibility(View.VISIBLE);
		listView.refreshComplete(true);
	}
	private CateAdapter adapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 56: {
			if (Activity.RESULT_OK == resultCode) {
				// On RESULT_OK, data must carry the keyword. The new keyword becomes the request
				// query, and the list is cleared and reloaded.
				keyword = data.getStringExtra("keyword");
				keywordView.setText(keyword);
                request.query = keyword;

				listView.updateData(null);
				listView.refresh();
			}
		}
			break;
		}//end switch
	}
	@Override
	public void onBackPressed() {
		// If the more-menu popup is open, the first Back press only closes it.
		if (moreView != null && moreView.isPopupShowing()) {
			moreView.hidePopup();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregisterHandler(handler);
	}
}
