/*
 * Paged order list: each onResume starts a refresh of the list view. Code-32 responses replace the
 * held OrderPage, or append to it for pages other than the first. The combined page is then handed
 * back to the list.
 */
package com.solririo.pioneer.missionorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.view.ConversationListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.CateAdapter;

/**
 * 订单列表
 */
public class MissionOrderSheetActivity extends BaseActivity implements DataLoadCallback {

	ConversationListView listView;
	
	SheetLoader sheetLoader;
	
	OrderPage currentPage;
	
	private CateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setCurActivity(MissionOrderSheetActivity.this);
		titleBar.setTitle("");
		listView = new ConversationListView(getBaseContext(), true, true, (byte) 0);
		listView.setFootMode(2);
		listView.setDividerHeight(1);
		adapter = new CateAdapter(LayoutInflater.from(this), this, 20);
		listView.setAdapter(adapter);
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_container);
		containerLayout.addView(listView,0);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));
		sheetLoader = new SheetLoader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume means returning from another screen reloads the list.
		listView.startRefresh();
	}

	@Override
	public void onDataLoading(int requestCode) {
	}

	@Override
	public void onDataLoadSucess(int requestCode, Object obj, Object extraFlag) {
		switch (requestCode) {
		case 32:
			if (obj != null) {
				OrderPage page = (OrderPage)obj;
				// 非第一页时追加到已有数据
				if (currentPage != null && page.getPageIndex() != 1) {
					currentPage.append(page);
				} else {
					// The first response, or any page 1, replaces what was held, which resets the
					// list after a refresh.
					currentPage = page;
				}
				listView.setPageData(currentPage);
				listView.setLoadFinished(currentPage.hasError());
			}else{
				// A null page clears the list data and marks loading finished.
				listView.setPageData(null);
				listView.setLoadFinished(true);
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int requestCode) {
		// Failure marks loading finished without touching the held page.
		listView.setLoadFinished(true);
	}
}
