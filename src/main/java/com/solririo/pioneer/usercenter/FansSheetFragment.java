/*
 * Shows one pull-to-refresh list of members, either follows or fans depending on the fansType
 * argument, for the urid argument. onCreate builds the request, the list view and its adapter, so
 * onCreateView only places them under a retry view. Refresh and load-more set the page and send a
 * FansSheet request. Each reply replaces or extends dataSheet. A Handler registered under 3000
 * plus fansType drops an unfollowed member from the follows list. A successful DataType.Fans reply
 * removes the row at the request's position.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.Iterator;

/**
 * 关注/粉丝列表
 */
public class FansSheetFragment extends BaseFragment implements DataLoadListener {

	static final String TAG = "FansSheetFragment";
	
	int fansType;
	String urid;
	
	Handler handler;
	
	private ListAdapter listAdapter;
	public PullRefreshListView listView;

	private FansSheetRequest request; // 关注/粉丝list请求
	
	FansSheet dataSheet;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts as the follows holder. Only MyFans switches it to the fans holder.
		int ViewHolderType = HolderType.FavsMember; //我地关注0类型
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			fansType = bundle.getInt("fansType");
			urid = bundle.getString("urid");
		}
		
		if (FansType.MyFans == fansType) {
			ViewHolderType = HolderType.Fans; //我地粉丝0类型
		}
		
		// Reacts only to follow changes, and only in the follows list. An unfollow of a listed
		// member removes that row. Any other change, or an unknown member, reloads the list
		// instead.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dLog.e(TAG, "message, what=" + msg.what);
				switch (msg.what) {
				case Constant.MSG_UserFavsChanged: // 关注状态变化
					if ( FansType.MyFavs == fansType ) {
						Intent intent = (Intent) msg.obj;
						if (intent != null) {
							boolean isFav = intent.getBooleanExtra("isFav", false);
							String id = intent.getStringExtra("ID");
							MemberInfo user = getItemById(id);
							if ( user != null && !isFav) {
								listAdapter.removeItem(user);
								listAdapter.notifyDataSetChanged();
							} else {
								listView.changeHeaderViewToRefresh();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// For example, follows registers as 3001 and fans as 3002, which keeps the two tab
		// fragments' handlers apart. onDestroy unregisters the same key.
		CommonTool.RegisterHandler(handler, 3000 + fansType);
		
		request = new FansSheetRequest();
		request.setFansType(fansType);
		request.setUrid(urid);
	
		// Built in onCreate rather than onCreateView, so FansActivity can reach listView as soon
		// as the fragment exists.
		listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		listView.setDividerHeight(1);
		listAdapter = new ListAdapter(LayoutInflater.from(getActivity()), this, ViewHolderType);
		listView.setAdapter(listAdapter);

		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, which makes the reply replace dataSheet instead of
				// being appended to it.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.FansSheet, request, FansSheetFragment.this);
			}

			@Override
			public void onMore(int nextPageNum) {
				request.setPage(nextPageNum);
				VolleyWrapper.makeJSONRequest(DataType.FansSheet, request, FansSheetFragment.this);
			}
		});
		
		listView.changeHeaderViewToRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		if (container == null) {
			// Without a container the view would never be displayed.
			return null;
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.basefragment, container, false);
		ViewGroup contentLayout = (ViewGroup) root.findViewById(R.id.content_layout);
		
		contentLayout.addView(makeFailView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry resends the request with whatever page it last held.
				VolleyWrapper.makeJSONRequest(DataType.FansSheet, request, FansSheetFragment.this);
			}
		}));
		contentLayout.addView(listView);

		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	MemberInfo getItemById(String id) {
		// Linear search by user id. It returns null when there is no sheet yet, when the id is
		// null or when nothing matches.
		if ( dataSheet != null && id != null ) {
			Iterator<MemberInfo> iter = dataSheet.iterator();
			MemberInfo tmp ;
			while (iter.hasNext()) {
				tmp = iter.next();
				if ( id.equals(tmp.getUserId())) {
					return tmp;
				}
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonTool.UnRegisterHandler(3000 + fansType);
	}

	@Override
	public void onDataLoading(int dataType) {
		// List loads show their own progress in the list view. Only other requests, such as
		// DataType.Fans edits, use the pd dialog.
		if ( DataType.FansSheet != dataType) pd.show();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		if ( DataType.FansSheet != dataType) pd.dismiss();
		switch (dataType)
		{
		case DataType.FansSheet:
			if ( data != null ) {
				FansSheet tmpSheet = (FansSheet) data;
				// Any page but 1 is appended when a sheet already exists; for example, a page 2
				// reply extends page 1. A page 1 reply, or the first reply of all, replaces the
				// sheet.
				if ( dataSheet != null && tmpSheet.getCurRemotePage() != 1 ) {
					dataSheet.addNextPage(tmpSheet);
				} else {
					dataSheet = tmpSheet;
				}
				listView.setData(dataSheet);
				listView.completed(dataSheet.isError());
				
			} else {
				// A null reply keeps the current data and ends loading in the error state.
				listView.setData(dataSheet);
				listView.completed(true);
			}
			break;
		case DataType.Fans:
			BaseInfo response = (BaseInfo)data;
			FansRequest fansRequest = (FansRequest)request;
			if(!response.isError()){
				// The row is removed by the position saved in the FansRequest, so the list must
				// not have shifted since that request was sent.
				listAdapter.removeItem(fansRequest.getPosition());
				listAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		if (DataType.FansSheet == dataType) {
			listView.completed(true);
		} else {
			pd.dismiss();
		}
	}
}
