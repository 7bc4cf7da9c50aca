/*
 * Shows the user's level, coin totals and a paged, pull-to-refresh history of money or point
 * records. The trackType extra picks the rule page opened from the title bar, the list holder type
 * and, through UserTrackRequest, which endpoint is queried. One shared request object gets its
 * page number set by onRefresh and onMore. Each response arrives in onDataLoadSucess, which either
 * replaces the data sheet and summary labels or appends a page. It then recomputes day dividers
 * and hands the whole sheet back to the list.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

public class UserTrackActivity extends BaseActivity implements DataLoadListener{

	TextView curLevelView;
	TextView nextLevelView;
	TextView curCoinView;
	TextView historyCoinView;
	TextView topView;
	public PullRefreshListView listView;
	TitleBar titlebar;
	private ListAdapter listAdapter;
	private UserTrackRequest request;
	UserTrack dataSheet;
	int trackType;
	static final String TAG = "UserTrackActivity";
	String description;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.baseactivity); 
		// A missing extra defaults to Money; any value other than Money is treated as points
		// everywhere below.
		trackType = getIntent().getIntExtra("trackType", UserTrack.TrackType.Money);
		titlebar = (TitleBar) findViewById(R.id.titlebar);	
		titlebar.setCurActivity(this);
		titlebar.setTitle("积分&等级");
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup trackView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.usertrack, null, false);
		contentLayout.addView(trackView);
		curLevelView = (TextView) trackView.findViewById(R.id.tv_level);
		nextLevelView = (TextView) trackView.findViewById(R.id.tv_nextlevel);
		curCoinView = (TextView) trackView.findViewById(R.id.tv_coinsnum);
		historyCoinView = (TextView) trackView.findViewById(R.id.tv_history);
		// One listener serves both the text link and the arrow image, so both open the same rule
		// page for the current type.
		View.OnClickListener clickListener =  new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(UserTrack.TrackType.Money == trackType){
					Intent i = new Intent(UserTrackActivity.this, WebViewActivity.class);
					i.putExtra("uri", "http://moneyrule.app.example");
					startActivity(i);
				}else{
					Intent i = new Intent(UserTrackActivity.this, WebViewActivity.class);
					i.putExtra("uri", "http://help.app.example");
					startActivity(i);
				}				
			}};
		titlebar.setRightOperation("规则说明", clickListener);
		ImageView saveView = new ImageView(this);
		saveView.setImageResource(R.drawable.nextright);
		saveView.setVisibility(View.VISIBLE);
		saveView.setOnClickListener(clickListener);
		saveView.setPadding(5, 0, 0, 0);
		titlebar.addViewToRightOperationLayout(saveView);
		request = new UserTrackRequest();
		request.setTrackType(trackType);
		listView = new PullRefreshListView(this, Constant.PAGE_SIZE, false, true);
		listView.setFootMode(2);
		if(UserTrack.TrackType.Money == trackType){
			listAdapter = new ListAdapter(LayoutInflater.from(this), HolderType.Track);
		}else{
			listAdapter = new ListAdapter(LayoutInflater.from(this), HolderType.PointTrack);
		}		
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}

			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1, which makes onDataLoadSucess replace the
				// sheet rather than append to it.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.UserTrack, request, UserTrackActivity.this);
			}

			@Override
			public void onMore(int pageIndex) {
				request.setPage(pageIndex);
				VolleyWrapper.makeJSONRequest(DataType.UserTrack, request, UserTrackActivity.this);
			}
			
		});
		ViewGroup listLayout =  (ViewGroup) trackView.findViewById(R.id.content_layout);
		listLayout.addView(listView);

		// onCreate never calls makeJSONRequest itself; the only request paths are onRefresh and
		// onMore above.
		pd.show();
		listView.changeHeaderViewToRefresh();

	}

	@Override
	public void onDataLoading(int dataType) {
		
	}

	@Override
	public void onDataLoadSucess(int dataType, Object result, Object param) {
		pd.dismiss();
		if (result != null) {
			UserTrack data = (UserTrack)result;			
			// A page other than 1 is appended only when a sheet already exists. Page 1, or the
			// first response of any page, replaces the sheet and rewrites the four summary labels.
			if (dataSheet != null && data.getCurRemotePage() != 1) {
				dataSheet.addNextPage(data);
			} else {
				dataSheet = data;
				curLevelView.setVisibility(View.VISIBLE);
				curLevelView.setText(data.getLevel());
				nextLevelView.setText("距下次升级还需："+data.getNeedCoins()+"积分");
				curCoinView.setText("当前持有积分："+data.getCoins());
				historyCoinView.setText("历史积分："+data.getHistCoins());
			}
			// Dividers are recomputed over the whole merged sheet, so a day change between the old
			// last item and the new first item is flagged too.
			dataSheet.checkDivider();
			listView.setData(dataSheet);
			// completed receives the sheet's error flag, while a null result or a network failure
			// passes true.
			listView.completed(dataSheet.isError());
		} else {
			// A null result keeps the previous sheet on screen.
			listView.setData(dataSheet);
			listView.completed(true);
		}		
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		listView.completed(true);
		CommonTool.ToastShort(this, "网络服务异常");
	}

}
