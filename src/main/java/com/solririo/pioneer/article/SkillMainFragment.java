/*
 * Shows the skill home screen: a pull-to-refresh list of topics, with a category grid added as a
 * header once categories load. onCreate builds the list and adapter, wires refresh and load-more
 * to page-numbered SkillTopicSheet requests, and fires one Category request. Both responses arrive
 * through onDataLoadSucess, where topic pages replace or extend the shared skillTopicSheet. A
 * handler registered under the SkillMain tag refreshes the avatar on logout or image change, and
 * onDestroy unregisters it. The title bar opens SkillFilterView for search and scrolls to the top
 * on a double tap.
 */
package com.solririo.pioneer.article;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.CategoryView;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.RoundImageView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

public class SkillMainFragment extends BaseFragment implements DataLoadListener {
	private PullRefreshListView topiclistView;
	private ListAdapter topiclistAdapter;
	Handler handler;
	static final String TAG = "SkillMainFragment";
	private SkillTopicSheetRequest request;
	SkillTopicSheet skillTopicSheet;
	ImageView avartarview;
	CategoryNode categoryRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both handled messages lead to the same avatar refresh; other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.MSG_LoginOut: {
					updateAvartarView(avartarview);
				}
					break;
				case Constant.MSG_UserImageChanged: {
					updateAvartarView(avartarview);
				}
					break;
				}
			}
		};
		CommonTool.RegisterHandler(handler, Constant.ActTag.SkillMain);
		// The list view is built here, not in onCreateView, so it and its headers outlive view
		// recreation; onCreateView detaches it from any old parent before reusing it.
		topiclistView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		topiclistView.setFootMode(2);
		topiclistAdapter = new ListAdapter(LayoutInflater.from(getActivity()),
				HolderType.SkillTopic);
		topiclistView.setAdapter(topiclistAdapter);
		topiclistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header views first, so these are subtracted to get the
				// adapter index; with three headers, a tap at position 3 reads item 0.
				int headViews = topiclistView.getHeaderViewsCount();
				SkillTopicBaseInfo info = (SkillTopicBaseInfo) (topiclistAdapter
						.getItem(position - headViews));
				if (null != info) {
					Intent intent = new Intent(getActivity(),
							SkillSheetActivity.class);
					intent.putExtra("Title", "专题");
					intent.putExtra("Type", "0");
					intent.putExtra("ID", info.getId());
					startActivity(intent);
				}
			}
		});

		topiclistView
				.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh always restarts at page 1, which onDataLoadSucess treats as a
						// replace rather than an append.
						request.setPage("1");
						VolleyWrapper.makeJSONRequest(
								DataType.SkillTopicSheet, request,
								SkillMainFragment.this);
					}

					@Override
					public void onMore(int page) {
						request.setPage("" + page);
						VolleyWrapper.makeJSONRequest(
								DataType.SkillTopicSheet, request,
								SkillMainFragment.this);
					}

					@Override
					public void onScroll(int first, int visible, int total) {
					}
				});

		// The refresh listener reads request whenever it fires, so request must be set before any
		// refresh starts.
		request = new SkillTopicSheetRequest();
		topiclistView.changeHeaderViewToRefresh();

		CategoryRequest crequest = new CategoryRequest();
		VolleyWrapper.makeJSONRequest(DataType.Category,
				crequest, this);
	}
	int doubleClickNum = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		ViewGroup root = null;
		if (container == null) {
			return null;
		}

		root = (ViewGroup) inflater.inflate(R.layout.baseactivity, container,
				false);
		TitleBar titlebar = (TitleBar) root.findViewById(R.id.titlebar);
		titlebar.setTitle("钓技");
		if (Build.VERSION.SDK_INT >= 19) {
			titlebar.setPadding(0, HardWare.dip2px(getActivity(), 15), 0, 0);
		}
		titlebar.setRightOperation(R.drawable.search,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								SkillFilterView.class);
						startActivityForResult(intent, Constant.ActTag.SearchFilter);
					}
				});
		
		// a second tap within 500 ms scrolls the list back to the top
		titlebar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Each tap bumps the counter and schedules its own check. With two taps 200 ms
				// apart, the first check sees 2, scrolls and resets to 0, so the second check does
				// nothing; a single tap sees 1 and only resets.
				doubleClickNum++;
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if(doubleClickNum>1){
							topiclistView.scrollToPosition(0);
						}
						doubleClickNum = 0;
					}
					
				}, 500);
			}});

		int avartarRadius = HardWare.dip2px(getActivity(), 30);
		avartarview = new RoundImageView(getActivity(), avartarRadius,
				avartarRadius);
		avartarview.setPadding(5, 5, 5, 5);
		avartarview.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), UserActivity.class);
				startActivity(intent);
			}
		});
		titlebar.setLeftOperation(avartarview);
		updateAvartarView(avartarview);

		ViewGroup contentLayout = (ViewGroup) root
				.findViewById(R.id.content_layout);
		// A view may have only one parent, so the reused list is removed from the previous layout
		// before being added, avoiding IllegalStateException.
		if (topiclistView.getParent() != null) {
			((ViewGroup) topiclistView.getParent()).removeView(topiclistView);
		}
		contentLayout.addView(topiclistView);
		return root;
	}

	@Override
	public void onDataLoading(int requestID) {
	}

	@Override
	public void onDataLoadSucess(int requestID, Object data, Object request) {
		switch (requestID) {
		case DataType.SkillTopicSheet: {
			if (data != null) {
				SkillTopicSheet newData = (SkillTopicSheet) data;
				// A first load or any page-1 response replaces the sheet; later pages are
				// appended, e.g. page 2 arriving after page 1 extends the same sheet.
				if (null == skillTopicSheet
						|| newData.getCurRemotePage() == 1) {
					skillTopicSheet = newData;
				} else {
					skillTopicSheet.addNextPage(newData);
				}
				topiclistView.setData(skillTopicSheet);
				topiclistView.completed(skillTopicSheet.isError());
			} else {
				// Null data keeps the existing sheet on screen and completes with the error flag
				// set.
				topiclistView.setData(skillTopicSheet);
				topiclistView.completed(true);
			}
		}
			break;
		case DataType.Category: {
			if (null != data) {
				// Runs once per successful category load and adds, in order, the grid, a 10dp
				// spacer and a top label as list headers, with reAddHeaderRefreshView called
				// between the grid and the spacer.
				CategoryView cateView = new CategoryView(getActivity());
				categoryRoot = (CategoryNode) data;
				cateView.setColumns(4);
				cateView.setViewStyle(CategoryView.CategoryViewStyle.PlainTextView);
				cateView.setDatas(categoryRoot.getChildren());
				
				
				cateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long row) {
						// Grid positions index categoryRoot's children directly, and the whole
						// root plus the position travel in the intent, so the sheet screen gets
						// the full category set.
						CategoryNode cate = (CategoryNode) categoryRoot
								.getChild(position);
						Intent intent = new Intent(getActivity(),
								SkillSheetActivity.class);
						intent.putExtra("Type", "1");
						intent.putExtra("ID", cate.getId());
						intent.putExtra("Title", cate.getName());
						intent.putExtra("Node", categoryRoot);
						intent.putExtra("Position", position);
						startActivity(intent);
					}
				});
				cateView.updateViews();
				cateView.setBackgroundResource(R.drawable.itembg_bottom);
				topiclistView.addHeaderView(cateView);
				topiclistView.reAddHeaderRefreshView();
				
				View empty = new View(getActivity());
				int dividerHeight = HardWare.dip2px(getActivity(), 10);
				empty.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, dividerHeight));
				topiclistView.addHeaderView(empty);
				
				
				View topLabel = LayoutInflater.from(getActivity()).inflate(R.layout.skilltopic_toplabel, null, false);
				topiclistView.addHeaderView(topLabel);
			}
		}
		break;
		}
	}

	@Override
	public void onDataLoadFailure(int requestID) {
		// Only topic page failures are handled; a failed category request leaves the list without
		// the header grid.
		switch (requestID) {
		case DataType.SkillTopicSheet: {
			topiclistView.completed(true);
		}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering by tag stops messages reaching a handler whose fragment is gone.
		CommonTool.UnRegisterHandler(Constant.ActTag.SkillMain);
	}
}
