/*
 * Shows a paged card list of missions that can be unfavorited, with pull-to-refresh and load-more.
 * onCreate builds the list view and its listeners once, and onCreateView only reattaches that same
 * view, so the list, adapter and loaded data survive view recreation. Page requests and unfavorite
 * requests both go through VolleyWrapper with this fragment as listener. The callbacks merge pages
 * into dataSheet or drop the unfavorited row by id. Unfavoriting is offered by a long-press menu
 * and by a left swipe that reveals a delete popup; mPopup and curPopView hold that swipe state,
 * and resetPopViews clears it on scroll, hide and destroy.
 */
package com.solririo.pioneer.mission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MisssionCardSheetFragment extends BaseFragment implements DataLoadListener {
	public PullRefreshListView listView;
	private ListAdapter listAdapter;
	/**
	 * One request object is reused for every page; onRefresh and onMore only change its page
	 * before sending it.
	 */
	private MissionSheetRequest request;

	static final String TAG = "MisssionCardSheetFragment";

	/**
	 * Pages accumulated from the server: null until the first successful load, replaced by a
	 * page-1 response and extended by later pages.
	 */
	MissionSheet dataSheet;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered under ActTag.MissionSheet so other screens can report a favorite change; the
		// Intent in msg.obj carries "ID" and "isFav".
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dLog.e(TAG, "message, what=" + msg.what);

				switch (msg.what) {
				case Constant.MSG_MissionFavChanged: {
					Intent data = (Intent) msg.obj;
					if (data != null) {
						final boolean isFav = data.getBooleanExtra("isFav",
								false);
						String id = data.getStringExtra("ID");
						MissionBaseInfo act = getItemById(id);
						// A known row that is no longer a favorite is dropped locally from both
						// the adapter and dataSheet. Otherwise (unknown id, or favorited again)
						// the list is put into refresh state instead.
						if (act != null && !isFav) {
							listAdapter.removeItem(act);
							dataSheet.getDatas().remove(act);
							listAdapter.notifyDataSetChanged();
						} else
							listView.changeHeaderViewToRefresh();
					}
					break;
				}
				default:
					break;
				}
			}
		};
		CommonTool.RegisterHandler(handler, Constant.ActTag.MissionSheet);

		request = new MissionSheetRequest();
		// Built here rather than in onCreateView, so the same list and adapter outlive view
		// recreation.
		listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		listView.setDividerHeight(1);

		listAdapter = new ListAdapter(LayoutInflater.from(getActivity()),
				HolderType.MissionCard);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter index is position minus one; a row whose id fails
				// Validator.isEffective opens nothing.
				MissionBaseInfo baseinfo = (MissionBaseInfo) listAdapter.getItem(position - 1);
				if (baseinfo != null && Validator.isEffective(baseinfo.getId())) {
					Intent intent = new Intent(getActivity(),
							MissionDetailActivity.class);
					intent.putExtra("ID", baseinfo.getId());
					startActivity(intent);
				}

			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dLog.e(TAG, "onItemLongClick");
				// Header rows are counted in position, so they are subtracted to get the adapter
				// index; with one header, a long-press on position 3 reads item 2.
				final int itemPos = position
						- listView.getHeaderViewsCount();
				final MissionBaseInfo baseinfo = (MissionBaseInfo) listAdapter
						.getItem(itemPos);

				if (baseinfo != null) {
					final ListDialog dlg = new ListDialog(view.getContext());
					// The dialog is placed at the pressed row's vertical position in the window.
					int[] location = new int[2];
					view.getLocationInWindow(location);
					int height = location[1];
					dlg.setTopPostion(height);

					final CharSequence[] chooseitems = { "查看详情", "取消收藏" };

					List<String> list = new ArrayList<String>();
					for (int i = 0; i < chooseitems.length; i++)
						list.add((String) chooseitems[i]);
					dlg.setData(list);
					dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int operatePos, long id) {
							switch (operatePos) {
							case 0: {
								Intent intent = new Intent(getActivity(),
										MissionDetailActivity.class);
								intent.putExtra("ID", baseinfo.getId());
								startActivity(intent);
								dlg.dismiss();
								break;
							}
							case 1: {// 取消收藏
								// 延迟删除,等服务返回后在删除
								FavRequest favreq = new FavRequest();
								favreq.setFavType(FavType.Mission);
								favreq.setId(baseinfo.getId());
								// onDataLoadSucess removes the row of this id once request 75
								// succeeds.
								favreq.setPosition(itemPos);
								favreq.setFav(false);
								VolleyWrapper.makeJSONRequest(
										DataType.Fav, favreq,
										MisssionCardSheetFragment.this);
								dlg.dismiss();
								break;
							}
							default:
								break;
							}
						}

					});

					dlg.show();
					return true;
				}
				return false;
			}

		});

		listView.setOnHorizontalTouchMoveListener(new PullRefreshListView.OnHorizontalTouchMoveListener() {

			@Override
			public void onTouchMoveLeft(View v, int detX, final int position) {
				// Width of the revealed delete strip: HardWare.dip2px of 10 times five, e.g. 100
				// px if 10 dp converts to 20 px.
				int detx = HardWare.dip2px(getActivity(), 10) * 5;
				// Only one row may be swiped at a time: the popup is closed, and a different
				// previously swiped row is restored, before this one is shifted.
				if (mPopup != null) {
					mPopup.dismiss();
					if (curPopView != null && !curPopView.equals(v)) {
						curPopView.setPadding(0, 0, 0, 0);
						curPopView = null;
					}
				}
				// Negative left padding paired with equal right padding slides the row content
				// left by detx, freeing a strip at its right end.
				v.setPadding(-detx, 0, detx, 0);
				curPopView = v;
				// The popup and its TextView are created once and reused for every later swipe.
				if (mPopup == null) {
					TextView textView = new TextView(getActivity());
					textView.setText("删除");
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundResource(R.color.red);
					mPopup = new PopupWindow(textView,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, false);
				}
				mPopup.setWidth(detx);
				mPopup.setHeight(v.getMeasuredHeight());
				// The popup is anchored below the row, then moved up by the row height and right
				// by the width minus detx, so it covers exactly the freed strip.
				mPopup.showAsDropDown(v, v.getMeasuredWidth() - detx,
						-v.getMeasuredHeight());
				// The click listener is replaced on each swipe so that it captures this swipe's
				// position.
				mPopup.getContentView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same header adjustment as in the long-press path; the request
								// carries both the id and the position.
								final int itemPos = position
										- listView.getHeaderViewsCount();
								final MissionBaseInfo baseinfo = (MissionBaseInfo) listAdapter
										.getItem(itemPos);

								if (baseinfo != null) {
									FavRequest favreq = new FavRequest();
									favreq.setFavType(FavType.Mission);
									favreq.setId(baseinfo.getId());
									favreq.setPosition(itemPos);
									favreq.setFav(false);
									VolleyWrapper.makeJSONRequest(
											DataType.Fav, favreq,
											MisssionCardSheetFragment.this);

									// 延迟删除，等服务返回后再删除
									resetPopViews();
								}

							}

						});
			}

			@Override
			public void onTouchMoveRight(View v, int detX, int position) {
				resetPopViews();
			}
		});

		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Any change of the first visible item closes the popup, since it would no longer
				// sit over its row; lastItemPos of -1 means no scroll has been seen yet.
				if (lastItemPos >= 0 && lastItemPos != firstVisibleItem) {
					resetPopViews();
				} else {
					// While the first data row is at the top, a swiped row moved above y = -1 also
					// closes the popup; this covers small scrolls that leave firstVisibleItem
					// unchanged.
					int firstPos = firstVisibleItem - listView.getHeaderViewsCount();
					if (firstPos == 0) {
						if (curPopView != null) {
							if (curPopView.getY() < -1) {
								resetPopViews();
							}
						}

					}
				}

				lastItemPos = firstVisibleItem;
			}

			@Override
			public void onRefresh() {
				// A refresh always asks for page 1, and a page-1 response replaces dataSheet
				// instead of being appended.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.MissionSheet,
						request, MisssionCardSheetFragment.this);
			}

			@Override
			public void onMore(int pageNum) {
				request.setPage(pageNum);
				VolleyWrapper.makeJSONRequest(DataType.MissionSheet,
						request, MisssionCardSheetFragment.this);
			}

		});

		// Enters refresh state right after setup, before any view is created.
		listView.changeHeaderViewToRefresh();
	}

	/**
	 * First visible item seen by the previous onScroll call; -1 before the first call.
	 */
	int lastItemPos = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		ViewGroup view = null;
		// Without a container no view is returned. Otherwise the list built in onCreate is first
		// removed from any earlier parent, because a view that still has a parent cannot be added
		// again.
		if (container == null) {
			view = null;
		} else {
			view = (ViewGroup) inflater.inflate(R.layout.basefragment,
					container, false);
			ViewGroup contentLayout = (ViewGroup) view
					.findViewById(R.id.content_layout);

			if (listView.getParent() instanceof ViewGroup)
				((ViewGroup) listView.getParent()).removeView(listView);
			contentLayout.addView(listView);
		}

		return view;
	}

	/**
	 * Shared swipe state: the single delete popup and the row currently shifted to show it;
	 * resetPopViews clears both.
	 */
	PopupWindow mPopup;
	View curPopView;

	private void resetPopViews() {
		// 关闭删除弹窗并恢复滑动项的偏移
		if (mPopup != null) {
			mPopup.dismiss();

			if (curPopView != null) {
				curPopView.setPadding(0, 0, 0, 0);
				curPopView = null;
			}
		}
	}

	/**
	 * Linear scan of dataSheet that returns the first mission with an equal id; returns null when
	 * no page is loaded, id is null or nothing matches.
	 */
	MissionBaseInfo getItemById(String id) {
		if (dataSheet == null || id==null) return null;
		Iterator<MissionBaseInfo> iterator = dataSheet.iterator();
		while (iterator.hasNext()) {
			MissionBaseInfo object = iterator.next();
			if (id.equals(object.getId()))
				return object;
		}
		return null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding the fragment closes the popup so it does not stay on screen over another page.
		resetPopViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		resetPopViews();

		// Unregistering the tag stops MSG_MissionFavChanged from reaching this destroyed fragment.
		CommonTool.UnRegisterHandler(Constant.ActTag.MissionSheet);
	}

	@Override
	public void onDataLoading(int serviceType) {
		// The progress dialog pd is shown only for non-sheet requests such as unfavorite; sheet
		// loads rely on the list's own loading state.
		if (DataType.MissionSheet != serviceType)
			pd.show();
	}

	@Override
	public void onDataLoadSucess(int serviceType, Object data, Object request) {
		if (DataType.MissionSheet != serviceType)
			pd.dismiss();

		switch (serviceType) {
		case DataType.MissionSheet:
			if (data != null) {
				MissionSheet missionSheet = (MissionSheet) data;

				// Example: a page-1 response replaces the stored sheet, as on refresh; a page-3
				// response is appended with addNextPage.
				if (dataSheet == null || missionSheet.getCurRemotePage() == 1)
					dataSheet = missionSheet;
				else
					//不是第一页，则叠加数据
					dataSheet.addNextPage(missionSheet);
				listView.setData(dataSheet);
				// The merged sheet's isError flag decides whether the list ends loading in error
				// state.
				listView.completed(dataSheet.isError());
				
			} else {
				// A null payload keeps the previous data and ends the load as failed.
				listView.setData(dataSheet);
				listView.completed(true);
			}

			break;
		case DataType.Fav: {// 取消收藏
    		// The row is found by the id of the request, as the list may have changed since.
    		FavRequest req = (FavRequest) request;
    		MissionBaseInfo act = getItemById(req.getId());
    		if (act != null)
    			listAdapter.removeItem(act);
    			dataSheet.getDatas().remove(act);
			listAdapter.notifyDataSetChanged();
    		break;
    	}
		}
	}

	@Override
	public void onDataLoadFailure(int serviceType) {
		// For a non-sheet request the dialog is closed and a failed unfavorite leaves the row in
		// place; a failed page load ends the list in error state.
		if (DataType.MissionSheet != serviceType)
			pd.dismiss();

		switch (serviceType) {
		case DataType.MissionSheet:
			listView.completed(true);
			break;
		}
	}
}
