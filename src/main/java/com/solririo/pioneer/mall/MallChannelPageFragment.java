/*
 * Shows one channel's paged list with a banner carousel as its header, and opens store, product or
 * web pages from banner taps. onCreate builds the list view, adapter and banner before any view
 * exists. It sends the banner request (type 94), and list pages use type 92 from the refresh
 * listener. onCreateView puts that prebuilt list into each newly inflated layout, and
 * onDestroyView detaches it again. Page results build up in channelData, which is replaced on a
 * first page and appended to otherwise.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.BannerClickListener;
import com.solririo.pioneer.view.ConversationListView;
import com.solririo.pioneer.viewHolder.CateAdapter;

public class MallChannelPageFragment extends Fragment implements DataLoadCallback, BannerClickListener {
	ViewGroup container;
	ConversationListView listView;
	CateAdapter adapter;
	BannerBar banner;
	ChannelPageData channelData;
	String channelId;
	ChannelParams channelParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding channelId. getArguments() is null for a fragment created
		// without arguments, and this line would then throw.
		channelId = getArguments().getString("channelId");
		channelParams = new ChannelParams();
		channelParams.channelId = channelId;
		
		listView = new ConversationListView(getActivity(), true, true, (byte) 0);
		listView.setFootMode(2);
		adapter = new CateAdapter(LayoutInflater.from(getActivity()), this, 30);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Each request gets its own clone, so setting a page number for one load never
				// changes the shared channelParams.
				ChannelParams params = channelParams.clone();
				RequestManager.sendRequest(92, params
							, MallChannelPageFragment.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (channelData != null && channelData.hasMore()) {
					ChannelParams params = channelParams.clone();
					// The next page number comes from the data already held. For example, after
					// the first page loads, channelData.getPageNo() supplies the value sent for
					// the next request.
					params.setPageNo(channelData.getPageNo());
					RequestManager.sendRequest(92, params
							, MallChannelPageFragment.this);
				} else {
					// Without data or further pages, the footer's load-more state is switched off
					// instead of sending a request.
					listView.setMoreViewHolding(false);
				}
			}
		});
		listView.refresh();
		
		banner = new BannerBar(getActivity(), false);
		banner.setScaleType(52);
		banner.setCallback(this);
		listView.addHeaderView(banner);
		BannerRequest request = new BannerRequest();
		request.channelId = channelId;
		RequestManager.sendRequest(94, request, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup ret = null;
		
		// With no parent container, the fragment returns no view.
		if (container == null) {
			return ret;
		}

		ret = (ViewGroup) inflater.inflate(R.layout.activity_cate2, container, false);
		this.container = (ViewGroup) ret.findViewById(R.id.cate_dlg_container);
		// The same listView instance is reused each time the view is recreated. A child can have
		// only one parent, and addView throws if it still has one, which is why onDestroyView
		// removes it.
		this.container.addView(listView);
		
		return ret;
	}

	@Override
	public void onDestroyView() {
		if (container != null) {
			// Detaches listView from the old layout so the next onCreateView can add it again.
			container.removeAllViews();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDataLoading(int type) {
		
	}

	@Override
	public void onDataLoadSucess(int type, Object data, Object attach) {
		switch (type) {
		case 92:
			if (data != null) {
				ChannelPageData cd = (ChannelPageData) data;
				// A first page, or any result while nothing is held, replaces channelData. Later
				// pages are appended. For example, page 1 replaces and page 2 appends.
				if (channelData != null && cd.getPageNo() != 1) {
					channelData.append(cd);
				} else {
					channelData = cd;
				}
				listView.updateData(channelData);
				listView.refreshComplete(channelData.hasMore());
			} else {
				// A null result clears the list, and refreshComplete(true) is passed as the
				// more-data flag.
				listView.updateData(null);
				listView.refreshComplete(true);
			}
			break;
		case 94:
			BannerData bannerData = (BannerData) data;
			// The media list is applied and playback started only when bannerData.hasMore()
			// reports false.
			if (!bannerData.hasMore()) {
				banner.setMediaList(bannerData.getMediaList());
				banner.startPlay();
			}

			break;
		}
		
	}

	@Override
	public void onDataLoadFailure(int type) {
		switch (type) {
		case 92:
			// Only list-load failures are handled, to end the refresh animation. A failed banner
			// request changes nothing.
			listView.refreshComplete(true);
			break;
		}
		
	}

	@Override
	public final void onVisibilityChanged(BannerBar bar, int vis) {}

	@Override
	public void onClick(BannerBar bar, View v, int pos) {
		try {
			// Any failure here, such as a wrong item class or a null type, is caught and printed,
			// so a bad banner item never crashes the tap.
			BannerItem item = (BannerItem) bar.getItem(pos);
			String type = item.getType();
			String params = item.getParams();
			// Banner types other than "3", "4" and "1" are ignored.
			if ("3".equals(type)) { //store detail
				Intent intent = new Intent(v.getContext(), StoreActivity.class);
				intent.putExtra("storeId", params);
				v.getContext().startActivity(intent);
			} else if ("4".equals(type)) { //product detail
				Intent intent = new Intent(v.getContext(), ProductActivity.class);
				intent.putExtra("productId", params);
				v.getContext().startActivity(intent);
			} else if ("1".equals(type)) { //HTML 
				Intent intent = new Intent(v.getContext(), WebViewActivity.class);
				intent.putExtra("uri", params);
				v.getContext().startActivity(intent);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onClose() {
		
	}

	@Override
	public final int getPriority() {
		return 5;
	}

}
