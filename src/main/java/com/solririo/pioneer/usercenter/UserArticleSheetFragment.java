/*
 * Shows a user's articles in a pull-to-refresh list that loads page by page and lets rows be
 * deleted. onCreate builds the list view, the adapter, one shared UserArticleSheetRequest and
 * every listener; onCreateView only moves that same list view into a newly inflated layout.
 * Refresh and load-more set the page on the shared request and send it through VolleyWrapper with
 * this fragment as the DataLoadListener. onDataLoadSucess then replaces or extends dataSheet, or
 * removes the deleted row. Deletion starts from either a long-press dialog or a swipe-left popup
 * button; mPopup and curPopView track the one open button and its shifted row until resetPopViews
 * clears them.
 */
package com.solririo.pioneer.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.UserArticleSheet.UserArticleType;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.ImageTextView;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserArticleSheetFragment extends BaseFragment implements DataLoadListener {
	private PullRefreshListView listView;
	private ListAdapter listAdapter;
	ImageTextView failView;
	/**
	 * Holds every page loaded so far. The first reply and any page-1 reply replace it, and later
	 * pages are appended. A delete request's position indexes both this sheet and the adapter.
	 */
	UserArticleSheet dataSheet;
	private UserArticleSheetRequest request;
	/**
	 * Read from the "urid" argument. When it is null or fails Validator.isEffective, an empty
	 * result shows failView as a header.
	 */
	String urid;
	/**
	 * The first visible item from the previous onScroll call. It stays -1 until the first call, so
	 * that first call can never close the popup through the item-change branch.
	 */
	int lastItemPos = -1;
	static final String TAG="UserArticleSheetFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments urid stays null, and the request is sent with a null ourid.
		Bundle bundle = getArguments();
		if (bundle != null) {
			urid = bundle.getString("urid");
		}
		
		request = new UserArticleSheetRequest();
		request.setOurid(urid);
		listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
		listView.setFootMode(2);
		
		listView.setDividerHeight(1);
		listAdapter = new UserArticleListAdapter(LayoutInflater.from(getActivity()), this, -1);
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Listener positions count header views such as failView, so the header count is
				// subtracted to get the adapter index.
				int headerViewCnt=listView.getHeaderViewsCount();
				AbstractObject obj = (AbstractObject) listAdapter.getItem(position - headerViewCnt);
				if (obj == null || obj.getType() != UserArticleType.Article) return;
				ArticleBaseInfo article = (ArticleBaseInfo) listAdapter.getItemData(position - headerViewCnt);
				// Only check states "2" and "1" open the detail screen; a tap on a row in any
				// other state does nothing.
				if(("2".equals(article.getCheckState())) || ("1".equals(article.getCheckState()))){
					Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
					intent.putExtra("ID", article.getId());
					startActivity(intent);
				}else{
					return;
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
					long id) {
				int index = position - listView.getHeaderViewsCount();
				AbstractObject obj = (AbstractObject) listAdapter.getItem(index);
				if (obj == null) return false;
				if (obj.getType() != UserArticleType.Article) return false;
				final ArticleBaseInfo article = (ArticleBaseInfo) listAdapter.getItemData(index);
				if (article == null) return false;
				// No menu is shown for articles whose choice is "1".
				if ("1".equals(article.getChoice())) {
					return false;
				}
				// The index is stored in the delete request so that the reply handler knows which
				// row to remove.
				final int itemPos = position - listView.getHeaderViewsCount();
				final ListDialog dlg = new ListDialog(view.getContext());
				int[] location = new int[2];
				// The dialog is placed at the pressed row's vertical position in the window.
				view.getLocationInWindow(location);
				dlg.setTopPostion(location[1]);
				CharSequence[] chooseitems = {"查看详情", "删除"};
				final List<String> list = new ArrayList<String>();
				for (int i = 0; i < chooseitems.length; i++) {
					list.add((String) chooseitems[i]);
				}
				dlg.setData(list);
				dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int operatePos, long id) {
						Intent intent = null;
						// Entry 0 opens the detail screen for this article; entry 1 sends a delete
						// request of type "1" for it.
						switch (operatePos) {
						 case 0:
		            		  intent = new Intent(UserArticleSheetFragment.this.getActivity(), ArticleDetailActivity.class);
		            		  intent.putExtra("ID", article.getId());
		            		  startActivity(intent);
		            		  dlg.dismiss();
		            		  break;
		               case 1:
		            	   DeleteArticleRequest request = new DeleteArticleRequest();
		                   request.setId(article.getId());
		                   request.setType("1");
		                   request.setPosition(itemPos);
		                   // 5: delete article request
		                   VolleyWrapper.makeJSONRequest(DataType.DeleteArticle, request, UserArticleSheetFragment.this);
		                   dlg.dismiss();
		                   break;
		               default:
		            	   break;
						}
					}
				});
				dlg.show();
				return true;
			}
		});
		
		listView.setOnHorizontalTouchMoveListener(new PullRefreshListView.OnHorizontalTouchMoveListener() {
			
			@Override
			public void onTouchMoveLeft(final View v, int detX, int itemPos) {
				
				// Swiping does nothing unless the static UserArticleSheet.inMyArticle flag is set.
				if(!UserArticleSheet.inMyArticle){
					return;
				}
				int headerViewCnt=listView.getHeaderViewsCount();
				AbstractObject obj = (AbstractObject) listAdapter.getItem(itemPos - headerViewCnt);
				if (obj == null || obj.getType() != UserArticleType.Article) return;
				ArticleBaseInfo article=(ArticleBaseInfo) listAdapter.getItemData(itemPos - headerViewCnt);
				if (article == null) return;
				if ("1".equals(article.getChoice())) {
					return;
				}
				final int itemPos2 = itemPos - listView.getHeaderViewsCount();
				// The incoming detX is discarded and replaced by a fixed width of 5 × 10dp. For
				// example, at a density of 2, delta is 20 and detX is 100 px.
				int delta=HardWare.dip2px(getActivity(), 10);
				detX=delta*5;
				// If a button is already open on another row, that row's padding is reset before
				// this row is shifted.
				if (mPopup != null) {
					mPopup.dismiss();
					if (curPopView != null && !curPopView.equals(v)) {
						curPopView.setPadding(0,0,0,0);
						curPopView = null;
					}
				}
				// shift the row left to make room for the delete button
				v.setPadding(-detX, 0, detX, 0);
				curPopView = v;
				// The popup view is created once and reused. Each swipe changes only its size, its
				// position and its click listener.
				if (mPopup == null) {
					TextView view = new TextView(getActivity());
					view.setText("删除");
					view.setGravity(Gravity.CENTER);
					view.setTextColor(Color.WHITE);
					view.setBackgroundResource(R.color.red);					
					mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				}
				mPopup.setWidth(detX);
				mPopup.setHeight(v.getMeasuredHeight());
				// The y offset of minus the row height lifts the popup onto the row itself, and
				// the x offset pins it to the right edge. For example, a row 1080 px wide with
				// detX 100 gives an x offset of 980.
				mPopup.showAsDropDown(v, v.getMeasuredWidth()-detX, -v.getMeasuredHeight());
				// The listener is replaced on every swipe, so it always deletes the article and
				// index of the most recently swiped row.
				mPopup.getContentView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DeleteArticleRequest request = new DeleteArticleRequest();
						request.setId(article.getId());
						request.setType("1");
						request.setPosition(itemPos2);
						
						VolleyWrapper.makeJSONRequest(DataType.DeleteArticle, request, UserArticleSheetFragment.this);
						resetPopViews();
					}
				});
			}
			
			@Override
			public void onTouchMoveRight(View v, int detX, int itemPos) {
				resetPopViews();
			}
		});
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Any scroll that changes the first visible item closes the button, also one from
				// position 0.
				if (lastItemPos >= 0 && lastItemPos != firstVisibleItem) {
					resetPopViews();
				}else {
					// When the first data row is at the top and the shifted row has moved above y
					// = -1, the button is closed.
					int pos = firstVisibleItem - listView.getHeaderViewsCount();
					if (pos == 0 && curPopView != null) {
						float y = curPopView.getY();
						if (y < -1) {
							resetPopViews();
						}
					}
				}
				
				lastItemPos = firstVisibleItem;
				
				
			}
			
			@Override
			public void onRefresh() {
				// Page 1 makes the reply replace dataSheet instead of being appended to it.
				request.setPage(1);
				// 67: user article list request
				VolleyWrapper.makeJSONRequest(DataType.UserArticleSheet, request, UserArticleSheetFragment.this);
			}
			
			@Override
			public void onMore(int nextPageNum) {
				request.setPage(nextPageNum);
				VolleyWrapper.makeJSONRequest(DataType.UserArticleSheet, request, UserArticleSheetFragment.this);
			}
		});
		listView.changeHeaderViewToRefresh();
		
		// failView is built once and is only added as a header when the list is empty.
		failView = new ImageTextView(getActivity(), true);
		failView.setImageResource(R.drawable.draft_black);
		failView.setText("点击右上角图标发表您的第一篇钓行文章吧");
		failView.setTextColor(getResources().getColor(R.color.contents_text));
		failView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		failView.getLayoutParams().height = HardWare.dip2px(getActivity(), 300);
		failView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dLog.e(TAG, "onCreateView");
		// Without a container no view is created.
		if(null==container)
			return null;
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.basefragment, container, false);
		ViewGroup subView = (ViewGroup)layout.findViewById(R.id.content_layout);
		// listView outlives each view hierarchy, so it must be detached from its old parent first.
		// Adding a view that still has a parent throws IllegalStateException.
		if (listView.getParent() instanceof ViewGroup)
			((ViewGroup) listView.getParent()).removeView(listView);
		subView.addView(listView);
		return layout;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Closes any open delete button and restores its row before the fragment goes away.
		resetPopViews();
		super.onDestroy();
	}
	
	PopupWindow mPopup;
	View curPopView;
	/**
	 * Acts only once mPopup exists. Row padding is restored only in that case.
	 */
	private void resetPopViews(){
		if (mPopup != null) {
			mPopup.dismiss();
			if (curPopView != null) {
				curPopView.setPadding(0,0,0,0);
				curPopView = null;
			}
		}
	}
	
	/**
	 * pd is shown for every request type except list loads. onDataLoadSucess and onDataLoadFailure
	 * dismiss it for those same types.
	 */
	public void onDataLoading(int msgType) {
		if (DataType.UserArticleSheet != msgType) {
			pd.show();
		}
	}

	public void onDataLoadSucess(int reqType, Object data, Object request) {
		if (DataType.UserArticleSheet != reqType) {
			pd.dismiss();
		}
		switch (reqType) {
			case DataType.UserArticleSheet:
				// Removing failView first keeps at most one copy of it; it is added back below if
				// the list is still empty.
				listView.removeHeaderView(failView);
				UserArticleSheet sheet = (UserArticleSheet) data;
				if (data != null) {
					// For example, after pages 1 to 3 are loaded, a pull-to-refresh asks for page
					// 1 again and its reply replaces all three pages.
					if (dataSheet == null || sheet.getCurRemotePage() == 1) {
						dataSheet = (UserArticleSheet) data;
					}else {
						dataSheet.addNextPage(sheet);
					}
					listView.setData(dataSheet);
					listView.completed(dataSheet.isError());
				}else {
					// A null reply keeps the previous sheet and ends the load in the error state.
					listView.setData(dataSheet);
					listView.completed(true);
				}
				//如果是自己的用户中心并且文章为空
				if(!Validator.isEffective(urid)&&dataSheet != null&&dataSheet.getSize()<=0){
					listView.addHeaderView(failView);
				}
				break;
			case DataType.DeleteArticle:
				BaseInfo response = (BaseInfo) data;
				// On error only the server message is shown and nothing is removed.
				if (response.isError()) {
					CommonTool.ToastShort(getActivity(), response.getMessage());
				}
				else {
					DeleteArticleRequest delRequest = (DeleteArticleRequest) request;
					// The same index is removed from both dataSheet and the adapter so that the
					// two stay aligned.
					dataSheet.remove(delRequest.getPosition());
					
					listAdapter.removeItem(delRequest.getPosition());
					listAdapter.notifyDataSetChanged();
					if(!Validator.isEffective(urid)&&dataSheet.getSize()<=0){
						// Removing failView before adding it again avoids a duplicate header when
						// the last article is deleted.
						listView.removeHeaderView(failView);
						listView.addHeaderView(failView);
					}
				}
				break;
			default:
				break;
		}
	}

	public void onDataLoadFailure(int reqType) {
		if (DataType.UserArticleSheet != reqType) {
			pd.dismiss();
		}
		else {
			// A failed list load ends the refresh or load-more in the error state.
			listView.completed(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
		    // 58: article edit result
		    case Constant.ActTag.Draft:
		    	// A RESULT_OK return from the Draft request code reloads the list header.
		    	if (Activity.RESULT_OK == resultCode) {
		    		listView.changeHeaderViewToRefresh();
		    	}
		    	break;
		    default:
		    	break;
	    }
	}
}
