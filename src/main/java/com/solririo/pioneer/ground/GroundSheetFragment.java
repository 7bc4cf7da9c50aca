/*
 * Shows a pull-to-refresh list of grounds whose contents depend on a sheet type read from the
 * fragment arguments. Pages are requested through VolleyWrapper, and the results come back into
 * the DataLoadListener methods here. onCreate builds the list, adapter and message handler once,
 * and onCreateView only moves that same list into a newly inflated layout. The Pops type adds a
 * banner header and an avatar and requests ads. The MyFav type offers removal by long-press and by
 * a left swipe, and a fav response or a fav-changed message drops the row from both the adapter
 * and groundSheet. The filter dialog hands back a new request through onActivityResult, which
 * switches it to the Search type.
 */
package com.solririo.pioneer.ground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.adv.AdvRequest;
import com.solririo.pioneer.adv.MediaSheet;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.RoundImageView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;

public class GroundSheetFragment extends BaseFragment implements DataLoadListener {
	final static String TAG = "GroundSheetFragment";

	GroundSheet groundSheet;
	ImageView avartarview;

	private ListAdapter listAdapter;
	public PullRefreshListView listView;
	BannerBar bannerbar;

	View titleLayout;
	TextView titleview;
	View searchview;


	GroundSheetRequest request;
	/**
	 * Created on the first left swipe and then reused; only one delete popup exists at a time.
	 */
	PopupWindow mPopup;
	/**
	 * Stays Pops when no argument overrides it; also part of the key the handler is registered
	 * under.
	 */
	int sheetType = GroundSheetType.Pops;
	/**
	 * Tag last returned by the filter dialog; it is passed back each time the dialog opens.
	 */
	String filterTag;
	Handler handler;
	/**
	 * First visible row seen by the previous onScroll; -1 until the first scroll arrives.
	 */
	int lastItemPos = -1;
	/**
	 * Row currently shifted left to uncover the delete popup, or null when no row is shifted.
	 */
	View curPopView;
	int doubleClickNum = 0;    // for scroll to top

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			sheetType = bundle.getInt("sheetType", GroundSheetType.Pops);
			// A request may be passed in already filled; its sheet type is overwritten below so it
			// always matches sheetType.
			request = bundle.getParcelable("sheetRequest");
		}
		if (request == null) {
			request = new GroundSheetRequest();
		}
		request.setSheetType(sheetType);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dLog.e(TAG, "message, what=" + msg.what);
				switch (msg.what) {
					case Constant.MSG_LoginOut:
					case Constant.MSG_UserImageChanged:
						updateAvartarView(avartarview);
						break;
					case Constant.MSG_GroundFavChanged: {
						Intent intent = (Intent) msg.obj;
						if (intent != null) {
							boolean isFav = intent.getBooleanExtra("isFav", false);
							String gid = intent.getStringExtra("ID");
							// The count is adjusted locally instead of reloading, e.g. "3" becomes
							// "4" on fav, and "0" would become -1 on unfav and is clamped to 0.
							BaseGroundInfo ground = getItemById(gid);
							if (ground != null) {
								int fav_num = DataConverter.parseInt(ground.getFavNums());
								if (isFav) {
									++fav_num;
								} else if (--fav_num < 0) {
									fav_num = 0;
								}
								ground.setFavNums("" + fav_num);
								ground.setFav(isFav);
								// Removing from both the adapter and the sheet keeps them in step,
								// since getItemById searches the sheet.
								if (GroundSheetType.MyFav == sheetType) {
									listAdapter.removeItem(ground);
									groundSheet.getDatas().remove(ground);
								}
								listAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
			}
		};
		// onDestroy unregisters with the same expression, so the two keys must change together.
		CommonTool.RegisterHandler(handler, sheetType + Constant.ActTag.GroundSheet);

		listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		listAdapter = new ListAdapter(LayoutInflater.from(getActivity()), this, HolderType.Ground);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Any change of the first visible row closes an open delete popup; before the first
				// scroll it closes only if the open row has scrolled above the top.
				if (lastItemPos < 0 || lastItemPos == firstVisibleItem) {
					if (GroundSheetType.MyFav == sheetType) {
						// Subtracting the header count makes 0 the first data row.
						int pos = firstVisibleItem - listView.getHeaderViewsCount();
						if (pos == 0) {
							if (pos == 0 && curPopView != null && curPopView.getY() < -1) {
								resetPopViews();
							}
						}
					}
				} else {
					resetPopViews();
				}
				lastItemPos = firstVisibleItem;
			}

			@Override
			public void onRefresh() {
				// Page 1 makes onDataLoadSucess replace the sheet instead of appending to it.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.GroundSheet, request, GroundSheetFragment.this);
			}

			@Override
			public void onMore(int curPageNum) {
				// A page other than 1 is appended to the loaded sheet through addNextPage.
				request.setPage(curPageNum);
				VolleyWrapper.makeJSONRequest(DataType.GroundSheet, request, GroundSheetFragment.this);
			}
		});
		if (GroundSheetType.MyFav == sheetType) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
					dLog.e(TAG, "onItemLongClick");
					// position counts header views, but the adapter indexes only data rows, so the
					// headers are subtracted first.
					final int itemPos = position - listView.getHeaderViewsCount();
					final BaseGroundInfo ground = (BaseGroundInfo) listAdapter.getItem(itemPos);
					if (ground == null) {
						return false;
					}
					if (GroundSheetType.MyFav == sheetType) {
						final ListDialog dlg = new ListDialog(view.getContext());
						int[] locations = new int[2];
						view.getLocationInWindow(locations);
						// Places the dialog at the pressed row's vertical position in the window.
						dlg.setTopPostion(locations[1]);
						CharSequence[] chooseitems = new CharSequence[]{"查看详情", "取消收藏"};
						List<String> lists = new ArrayList<String>();
						for (int i = 0; i < chooseitems.length; i++) {
							lists.add((String) chooseitems[i]);
						}
						dlg.setData(lists);
						dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, final int operatePos, long id) {
								// Index 0 opens the detail screen for this ground; index 1 sends
								// an unfavorite request whose response removes the row in the Fav
								// case of onDataLoadSucess.
								switch (operatePos) {
									case 0: {
										//查看详情
										Intent intent = new Intent(getActivity(), GroundDetailActivity.class);
										intent.putExtra("ID", ground.getId());
										startActivity(intent);
										dlg.dismiss();
										break;
									}
									case 1: {
										//取消收藏
										FavRequest request = new FavRequest();
										request.setFavType(FavType.FishingGroud);
										request.setId(ground.getId());
										// The response handler (case 75) finds the row to update by
										// the id.
										request.setPosition(itemPos);
										request.setFav(false);
										VolleyWrapper.makeJSONRequest(DataType.Fav, request, GroundSheetFragment.this);
										dlg.dismiss();
										break;
									}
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
					// Worked example: if dip2px gives 20 px for 10 dp, the button is 100 px wide
					// whatever distance was dragged.
					int dpx10 = HardWare.dip2px(getActivity(), 10);
					int maxDetX = dpx10 * 5;
					// the delete button always has a fixed width
					detX = maxDetX;
					// A swipe on a different row first restores the old row's padding; swiping the
					// same row again leaves it shifted.
					if (mPopup != null) {
						mPopup.dismiss();
						if (curPopView != null && !curPopView.equals(v)) {
							curPopView.setPadding(dpx10, 0, dpx10, dpx10);
							curPopView = null;
						}
					}
					// Negative left padding slides the row content left by detX, freeing space on
					// the right for the popup; resetPopViews restores the padding to (dpx10, 0,
					// dpx10, dpx10).
					v.setPadding(-detX, 0, detX, dpx10);
					curPopView = v;
					if (mPopup == null) {
						TextView removeLayout = new TextView(getActivity());
						removeLayout.setText("删除");
						removeLayout.setGravity(Gravity.CENTER);
						removeLayout.setTextColor(Color.WHITE);
						removeLayout.setBackgroundResource(R.color.red);
						mPopup = new PopupWindow(removeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					}
					mPopup.setWidth(detX);
					// The height leaves out the row's 10 dp bottom gap.
					mPopup.setHeight(v.getMeasuredHeight() - dpx10);
					// showAsDropDown places the popup under the anchor, so a y offset of minus the
					// row height lifts it onto the row, and the x offset aligns it with the row's
					// right edge.
					mPopup.showAsDropDown(v, v.getMeasuredWidth() - detX, -v.getMeasuredHeight());
					// The listener is replaced on each swipe so that it captures the position of
					// the row swiped last.
					mPopup.getContentView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int pos = position - listView.getHeaderViewsCount();
							BaseGroundInfo ground = (BaseGroundInfo) listAdapter.getItem(pos);
							if (ground != null) {
								//取消收藏
								FavRequest request = new FavRequest();
								request.setFavType(FavType.FishingGroud);
								request.setId(ground.getId());
								request.setPosition(pos);
								request.setFav(false);
								VolleyWrapper.makeJSONRequest(DataType.Fav, request, GroundSheetFragment.this);
								resetPopViews();
							}
						}
					});
				}

				@Override
				public void onTouchMoveRight(View v, int detX, int position) {
					// A right swipe on any row closes the popup and restores the shifted row.
					resetPopViews();
				}
			});
		}
		// The banner goes first, and a white 10 dp spacer row separates it from the data rows.
		if (GroundSheetType.Pops == sheetType) {
			bannerbar = new BannerBar(getActivity(), false);
			bannerbar.setCallback(this);
			listView.addHeaderView(bannerbar);
			listView.reAddHeaderRefreshView();
			View lineView = new View(getActivity());
			int dpx = HardWare.dip2px(getActivity(), 10);
			lineView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpx));
			lineView.setBackgroundColor(Color.WHITE);
			listView.setBackgroundColor(Color.WHITE);
			listView.addHeaderView(lineView);
		}
		listView.changeHeaderViewToRefresh();
		if (GroundSheetType.Pops == sheetType) {
			AdvRequest advRequest = new AdvRequest();
			advRequest.setAdvType(1);
			// The response fills the banner in the Adv case; this request is sent only for Pops,
			// the only type that creates bannerbar.
			VolleyWrapper.makeJSONRequest(DataType.Adv, advRequest, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView, sheetType=" + sheetType);
		// With no container, no view is built.
		if (container == null) {
			return null;
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.baseactivity, container, false);
		final TitleBar titlebar = (TitleBar) root.findViewById(R.id.titlebar);
		titlebar.setTitle("钓场");
		// Hands the current request and tag to the filter dialog; its result comes back in
		// onActivityResult.
		titlebar.setRightOperation(R.drawable.search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GroundFilterDlg.class);
				intent.putExtra("sheetRequest", request);
				intent.putExtra("curTag", filterTag);
				startActivityForResult(intent, Constant.ActTag.GroundFilter);
			}
		});
		titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a second click within 500ms scrolls the list to the top
				doubleClickNum++;
				// Each click posts its own check; the first check runs 500 ms after the first
				// click and clears the counter.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (doubleClickNum > 1) {
							listView.scrollToPosition(0);
						}
						doubleClickNum = 0;
					}
				}, 500);
			}
		});

		if (GroundSheetType.Pops == sheetType) {
			// On API 19 and above the title bar gets 15 dp of top padding, the value used here as
			// the status bar height.
			if (Build.VERSION.SDK_INT >= 19) {
				int statusBarHeight = HardWare.dip2px(getActivity(), 15);
				titlebar.setPadding(0, statusBarHeight, 0, 0);
			}
			int avartarSize = HardWare.dip2px(getActivity(), 30);
			avartarview = new RoundImageView(getActivity(), avartarSize, avartarSize);
			avartarview.setPadding(5, 5, 5, 5);
			avartarview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), UserActivity.class);
					startActivity(intent);
				}
			});
			titlebar.setLeftOperation(avartarview);
			updateAvartarView(avartarview);
		} else {
			// Types other than Pops hide the title bar, so no avatar or search button is shown.
			titlebar.setCurActivity(getActivity());
			titlebar.setVisibility(View.GONE);
		}
		ViewGroup viewgroup = (ViewGroup) root.findViewById(R.id.content_layout);
		// The list is created once in onCreate, and a view can have only one parent, so addView
		// would throw if the list were not detached from its previous layout.
		if (listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).removeView(listView);
		}
		viewgroup.addView(listView);

		return root;
	}

	/**
	 * Keeps only the sheet type; page, filter fields and filterTag are not carried over, and no
	 * reload is started here.
	 */
	public void resetRequest() {
		request = new GroundSheetRequest();
		request.setSheetType(sheetType);
	}

	/**
	 * The row is restored only while a popup exists, and curPopView is cleared so that a later
	 * call does nothing.
	 */
	private void resetPopViews() {
		if (mPopup != null) {
			mPopup.dismiss();
			if (curPopView != null) {
				int dpx10 = HardWare.dip2px(getActivity(), 10);
				curPopView.setPadding(dpx10, 0, dpx10, dpx10);
				curPopView = null;
			}
		}
	}

	/**
	 * Linear search of the loaded sheet by id; returns null when nothing is loaded, the id is null
	 * or no ground matches.
	 */
	BaseGroundInfo getItemById(String id) {
		if (groundSheet != null && id != null) {
			for (BaseGroundInfo ground : groundSheet) {
				if (id.equals(ground.getId())) {
					return ground;
				}
			}
		}
		return null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment closes any open delete popup.
		resetPopViews();
	}

	@Override
	public void onDataLoading(int type) {
		//NOTE, no toast notes!!
		if (DataType.GroundSheet != type && GroundSheetType.MyFav == sheetType) {
			pd.show();
		}
	}

	@Override
	public void onDataLoadSucess(int type, Object obj, Object request) {
		// Dismissed for every load except the list load, whatever the sheet type.
		if (DataType.GroundSheet != type) {
			pd.dismiss();
		}
		switch (type) {
			case DataType.GroundSheet:    // ground list
				// The fail header is removed on every list result and added again only when the
				// status is "208".
				View headerView = makeFailView(null);
				listView.removeHeaderView(headerView);
				if (obj != null) {
					GroundSheet sheet = (GroundSheet) obj;
					// For example, a page-2 response from onMore is appended, while a page-1
					// response or the first load replaces the sheet.
					if (groundSheet != null && sheet.getCurRemotePage() != 1) {
						groundSheet.addNextPage(sheet);
					} else {
						groundSheet = sheet;
					}
					listView.setData(groundSheet);
					listView.completed(groundSheet.isError());
					if ("208".equals(groundSheet.getStatus())) {
						listView.addHeaderView(headerView);
						showFailViewNoToast(false, groundSheet.getMessage());
					}
				} else {
					// A null result clears the list and marks the load as failed.
					listView.setData(null);
					listView.completed(true);
				}
				break;
			case DataType.Adv: {
				MediaSheet medias = (MediaSheet) obj;
				if (!medias.isError()) {
					bannerbar.setMediaList(medias.getMeidas());
					bannerbar.loadBanner();
				}
			}
			break;
			case DataType.Fav: {
				// The request sent earlier is passed back here, and the row is found by its id, so
				// removals made since the request was sent cannot point it at the wrong row.
				FavRequest favRequest = (FavRequest) request;
				BaseGroundInfo ground = getItemById(favRequest.getId());
				boolean isFav = favRequest.isFav();
				// In MyFav the row leaves both the adapter and the sheet; other types only update
				// the fav flag.
				if (ground != null && GroundSheetType.MyFav == sheetType) {
					listAdapter.removeItem(ground);
					groundSheet.getDatas().remove(ground);
				} else if (ground != null) {
					ground.setFav(isFav);
				}
				listAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onDataLoadFailure(int type) {
		// Mirrors the success path: the dialog is closed for every load except the list load,
		// which ends its pull state as failed.
		if (DataType.GroundSheet != type) {
			pd.dismiss();
		}
		switch (type) {
			case DataType.GroundSheet:    // ground list
				listView.completed(true);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dLog.e(TAG, "onResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		switch (requestCode) {
			case Constant.ActTag.GroundFilter: {
				//GroundFilterDlg back
				if (Activity.RESULT_OK == resultCode) {
					if (data != null) {
						filterTag = data.getStringExtra("curTag");
						request = data.getParcelableExtra("sheetRequest");
						request.setPage(1);
						request.setSheetType(GroundSheetType.Search);
						listView.changeHeaderViewToRefresh();
					}
				} else if (Constant.ActTag.CloseActivity == resultCode) {
					getActivity().finish();
				}
			}
			break;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the popup, detaches the banner header and unregisters the handler under the key
		// used in onCreate.
		resetPopViews();
		if (listView != null && bannerbar != null) {
			listView.removeHeaderView(bannerbar);
		}
		CommonTool.UnRegisterHandler(sheetType + Constant.ActTag.GroundSheet);
	}
}
