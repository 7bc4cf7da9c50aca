/*
 * Shows the user's favourited articles in a pull-to-refresh list, loading pages by sending
 * FavSheetRequest through VolleyWrapper and receiving the results in the DataLoadListener
 * callbacks. A favourite can be removed from a long-press dialog or from a delete button that
 * appears after a left swipe. Both paths send a FavRequest with fav set to false, and the row
 * disappears only when the Fav success callback removes it from both the adapter and dataSheet. A
 * Handler registered under ActTag.FavSheet receives MSG_ArticleFavChanged messages, so changes
 * made on other screens keep this list in step. mPopup and curPopView hold the single open swipe
 * state, and resetPopViews undoes it on scroll, right swipe, hide and destroy.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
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

public class FavSheetFragment extends BaseFragment implements DataLoadListener{
	/**
	 * Built once in onCreate and re-parented in every onCreateView, so its rows and scroll state
	 * outlive the fragment's view.
	 */
	public PullRefreshListView listView ;
    Handler handler;
    private ListAdapter listAdapter ;
    private FavSheetRequest request;
    FavSheet dataSheet;
    final static String TAG="FavSheetFragment";
    PopupWindow mPopup;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The Handler is created in onCreate, so messages are handled on the main thread where
         // the adapter and list can be touched directly.
         handler=new Handler(){//用于处理消息
             @Override  
             public void handleMessage(Message msg) {  
                  super.handleMessage(msg);
                  dLog.e(TAG, "message, what="+msg.what);
                  switch (msg.what) {   
                       case Constant.MSG_ArticleFavChanged:{
                    	   Intent it = (Intent)msg.obj ;
                    	   if(it != null){
                    		   boolean isFav = it.getBooleanExtra("isFav", false);
                    		   String id = it.getStringExtra("ID");
                    		   ArticleBaseInfo articleInfo = getItemById(id);
                    		   // Only a known article that is no longer favourited is removed in
                    		   // place. An unknown ID, or one that became a favourite, has no row
                    		   // to update, so the whole list is refreshed instead.
                    		   if(articleInfo != null && !isFav){
                    			   listAdapter.removeItem(articleInfo);
                    			   dataSheet.getDatas().remove(articleInfo);
                    			   listAdapter.notifyDataSetChanged();
                    		   }else
                    			   listView.changeHeaderViewToRefresh();
                    	   }
                    	   }    
                    	   break;
                  }
             }
         };
         // Lets CommonTool deliver broadcast messages to this fragment; onDestroy unregisters the
         // same tag.
         CommonTool.RegisterHandler(handler, Constant.ActTag.FavSheet);
         
        request = new FavSheetRequest();
        listView = new PullRefreshListView(getActivity(),Constant.PAGE_SIZE,true,true);//动态增加的组件不能静态变量
        listView.setFootMode(2);
        listAdapter  = new ListAdapter(LayoutInflater.from(getActivity()),HolderType.Article);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions from the list include header rows, so the header count is subtracted.
				// For example, with one header a tap at position 3 reads adapter item 2.
				ArticleBaseInfo articleInfo=(ArticleBaseInfo)listAdapter.getItem(position-listView.getHeaderViewsCount());
				if(articleInfo!=null&&Validator.isEffective(articleInfo.getId())){
					Intent it=new Intent(getActivity(),ArticleDetailActivity.class);
					it.putExtra("ID", articleInfo.getId());
					startActivity(it);
				}
			}
		});
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			dLog.e(TAG, "onItemLongClick");
			// Same header offset as a click. The final value is captured by the dialog callback
			// and sent as the request position.
			final int itemPos = position-listView.getHeaderViewsCount();
	        final ArticleBaseInfo article=(ArticleBaseInfo)listAdapter.getItem(itemPos);
	        if(article != null){
	        	final ListDialog dlg = new ListDialog(view.getContext());
	        	int[] location = new int[2] ;    
	            view.getLocationInWindow(location);  
	            // Places the dialog at the pressed row's vertical position in the window.
	            dlg.setTopPostion(location[1]);
	        	CharSequence[] chooseitems= {"查看详情","取消收藏"};
	    		List<String> list=new ArrayList<String>();
	    		for (int i = 0; i < chooseitems.length; i++) {
	    			list.add((String)chooseitems[i]);
	    		}
	    		
	    		dlg.setData(list);
	    		dlg.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    			@Override
	    			public void onItemClick(AdapterView<?> parent, View view,
	    					int operatePos, long id) {
	    				// operatePos follows the order of chooseitems: 0 opens the detail screen
	    				// and 1 asks the server to unfavourite.
	    				switch (operatePos) {
	    				case 0:{//查看详情
			        		Intent it = new Intent(getActivity(),ArticleDetailActivity.class);
			        		it.putExtra("ID", article.getId());
			        		startActivity(it);
			        		dlg.dismiss();}
			        		break;
			        	case 1:{//取消收藏
			        		FavRequest request = new FavRequest();
			        		request.setFavType(FavType.Article);
			        		request.setId(article.getId());
			        		request.setPosition(itemPos);
			        		request.setFav(false);
			        		// Nothing is removed here; the row is dropped only in onDataLoadSucess
			        		// for DataType.Fav, once the request succeeds.
			        		VolleyWrapper.makeJSONRequest(DataType.Fav, request,FavSheetFragment.this);
			        		dlg.dismiss();
			        	}
			        		break;
	    				}
	    			}
	    		});
	    		dlg.show();
	    		// Returning true consumes the long press, so the normal item click does not also
	    		// open the article.
	    		return true;
	        }
			return false;
		}
        });
        listView.setOnHorizontalTouchMoveListener(new PullRefreshListView.OnHorizontalTouchMoveListener() {
			
			@Override
			public void onTouchMoveRight(View v, int detX, int itemPos) {
				resetPopViews();
			}
			
			@Override
			public void onTouchMoveLeft(View v, int detX, final int position) {
				int dpx10 = HardWare.dip2px(getActivity(), 10);
				// The drag distance passed in is replaced by a fixed 5 × 10dp = 50dp, so every
				// swiped row shifts by the same width whatever the drag length.
				int maxDetX = 5*dpx10;
				detX = maxDetX;
				// Any earlier popup is closed, and a different row that was already shifted is
				// restored before this one shifts, so at most one row is open at a time.
				if(mPopup != null){
					mPopup.dismiss();
					if(curPopView != null && !curPopView.equals(v)){
						curPopView.setPadding(0, 0, 0, 0);
						curPopView = null ;
					}
				}
				// Negative left padding with equal right padding slides the row's content left by
				// detX, leaving room for the button.
				v.setPadding(-detX, 0, detX, 0);
				curPopView = v ;
				// The popup is created lazily once and then reused; it is not focusable.
				if(mPopup == null){
					TextView testView=new TextView(getActivity());
					testView.setText("删除");
					testView.setGravity(Gravity.CENTER);
					testView.setTextColor(Color.WHITE);
					testView.setBackgroundResource(R.color.red);
					mPopup = new PopupWindow(testView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				}
				
				mPopup.setWidth(detX);
				mPopup.setHeight(v.getMeasuredHeight());
				// A y offset of minus the row height lays the popup over the row itself, and an x
				// offset of width minus detX pins it to the right edge. For example, a 1080px row
				// with detX 150 puts the button at x 930.
				mPopup.showAsDropDown(v,v.getMeasuredWidth()-detX,-v.getMeasuredHeight());
				// The listener is replaced on every swipe so that it captures the position of the
				// row now shown.
				mPopup.getContentView().setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						final int itemPos = position-listView.getHeaderViewsCount();
				        final ArticleBaseInfo article=(ArticleBaseInfo)listAdapter.getItem(itemPos);
				        if(article != null){
				        	FavRequest request = new FavRequest();
			        		request.setFavType(FavType.Article);
			        		request.setId(article.getId());
			        		request.setPosition(itemPos);
			        		request.setFav(false);
			        		VolleyWrapper.makeJSONRequest(DataType.Fav, request,FavSheetFragment.this);
				        	resetPopViews();
				        }
					}
				});
			}
		});
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener(){
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// lastItemPos starts at -1, so the first scroll callback never resets. After that,
				// any change of the first visible item closes the popup because the shifted row
				// has moved under it.
				if(lastItemPos >= 0 && lastItemPos != firstVisibleItem){
					resetPopViews();
				}else{
					//处理上滑位置大于headerView时情况
					int pos = firstVisibleItem-listView.getHeaderViewsCount() ;
					// Even without such a change, a shifted top row that has scrolled partly above
					// the list (Y below -1) is reset so the popup does not float off its row.
					if(pos == 0 && curPopView != null && curPopView.getY() < -1){
						resetPopViews();
					}
				}
				lastItemPos = firstVisibleItem ;
			}
			@Override
            public void onRefresh() {
                // Requesting page 1 makes onDataLoadSucess replace dataSheet rather than append to
                // it.
                request.setPage(1);
                VolleyWrapper.makeJSONRequest(DataType.FavSheet,request,FavSheetFragment.this);
			}
            @Override
			public void onMore(int pageNum) {
                request.setPage(pageNum);
                VolleyWrapper.makeJSONRequest(DataType.FavSheet,request,FavSheetFragment.this);
			}
        });
        // Puts the list into its refreshing state as soon as it is built.
        listView.changeHeaderViewToRefresh();
    }
    
    
    /**
     * The row currently slid left for the delete popup, or null when none is open.
     */
    View curPopView ;
    /**
     * First visible position seen by the previous onScroll; -1 until the first scroll.
     */
    int lastItemPos = -1 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		View view = null ;
		// With no container no view is returned. Otherwise listView is detached from any earlier
		// parent first, since a View with a parent cannot be added to another ViewGroup.
		if(container != null){
			view = (ViewGroup) inflater.inflate(R.layout.basefragment, container,false);
	        ViewGroup contentLayout = (ViewGroup)view.findViewById(R.id.content_layout);
			if(listView.getParent() instanceof ViewGroup)
				((ViewGroup)listView.getParent()).removeView(listView);
			contentLayout.addView(listView);
		}
		return view;
	}
	
	private void resetPopViews(){
		// Padding is restored only when a popup has ever been created; before the first swipe this
		// does nothing.
		if(mPopup != null){
			mPopup.dismiss();
			if(curPopView != null){
				curPopView.setPadding(0, 0, 0, 0);
				curPopView = null ;
			}
		}
	}
	
	//根据文章ID看列表中是否存在，存在则返回，不存在return null
	ArticleBaseInfo getItemById(String id){
		// Linear scan returning the first match. Items with a null ID never match, because equals
		// is called on the requested id.
		if(dataSheet != null && id != null){
			Iterator<ArticleBaseInfo> iterator = dataSheet.iterator();
			while(iterator.hasNext()){
				ArticleBaseInfo articleInfo = iterator.next();
				if(id.equals(articleInfo.getId()))
					return articleInfo ;
			}
		}
		return null ;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		resetPopViews();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		resetPopViews();
		CommonTool.UnRegisterHandler(Constant.ActTag.FavSheet);
	}
	
	@Override
	public void onDataLoading(int dataType) {
		// The progress dialog pd is shown only for non-list requests such as unfavouriting; page
		// loads use the list's own refresh header and footer.
		if(DataType.FavSheet!=dataType)
			pd.show();
	}
	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		if(DataType.FavSheet!=dataType)
			pd.dismiss();
		switch (dataType) {
		case DataType.FavSheet:
			if(data!=null){
				FavSheet sheet=(FavSheet)data;
				// The first load or a page-1 response replaces the sheet; any other page is
				// appended. For example, onMore(3) yields curRemotePage 3, which goes through
				// addNextPage.
				if(dataSheet==null||sheet.getCurRemotePage()==1)
					dataSheet=sheet;
				else
					dataSheet.addNextPage(sheet);
				listView.setData(dataSheet);
				listView.completed(dataSheet.isError());
			}else{
				// With null data the existing sheet is kept and completion is reported with true.
				listView.setData(dataSheet);
				listView.completed(true);
			}
		break;
		case DataType.Fav:
			FavRequest favRequest = (FavRequest)request;
			// The row is looked up by the request's article ID rather than by its stored position,
			// so it is found even if the list has shifted since the request was sent.
			ArticleBaseInfo removed = getItemById(favRequest.getId());
			if(removed != null){
				listAdapter.removeItem(removed);
				dataSheet.getDatas().remove(removed);
				listAdapter.notifyDataSetChanged();
			}
		break;
		
		}
		
	}
	@Override
	public void onDataLoadFailure(int dataType) {
		if(DataType.FavSheet!=dataType)
			pd.dismiss();
		switch (dataType) {
		case DataType.FavSheet:
			// On a failed page load, completion is reported with false when no user is logged in
			// and with true otherwise.
			if(!Config.isUserLogin(getActivity())){
				listView.completed(false);
			}else
				listView.completed(true);
			break;
		}
		
	}
	
	
	
}
