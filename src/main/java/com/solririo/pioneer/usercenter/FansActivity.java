/*
 * Hosts two tabs, follows and fans, each showing a FansSheetFragment for the urid extra. The first
 * time a tab is selected, it creates a fragment tagged with the tab tag and passes the list type
 * and urid in its arguments. Later selections reattach a detached fragment, or show a hidden one
 * and refresh its list. Deselecting a tab hides its fragment. The fansType extra picks the
 * starting tab and defaults to MyFavs.
 */
package com.solririo.pioneer.usercenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

/**
 * 我地关注
 */
public class FansActivity extends BaseActivity implements 
	TabBar.OnItemChangedListener{
	
	static final String TAG = "FansActivity";

	private final String FRAGMENTNAME = FansSheetFragment.class.getName();

	String urid;
	
	TitleBar titlebar;
	TabBar tabbar;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.fans_activity);
		
		urid = getIntent().getStringExtra("urid");

		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("关注&粉丝");
		
		tabbar = (TabBar)findViewById(R.id.tabbar);
		
		tabbar.setVisibility(View.VISIBLE);
		tabbar.setHasSpliter(false);
		tabbar.setOnItemChangedListener(this);
		// Tab tags are the FansType values written as strings. The tag therefore serves both as
		// the fragment tag and, once parsed, as the list type.
		tabbar.addTab(TAG_FAVS,"关注");
		tabbar.addTab(TAG_FANS,"粉丝");
		
		// Converts the extra to a tag string. For example, fansType 2 becomes "2", which matches
		// TAG_FANS.
		tabbar.setFillTabDone(String.valueOf(getIntent().getIntExtra("fansType", FansType.MyFavs)));
		
	}

	@Override
	public void onItemSelected(TabBar tabbar, String tag) {
		dLog.d(TAG, "onItemSelected Tag: " + tag);
        try{
	        FragmentManager fm = getFragmentManager();
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        Fragment fragment = fm.findFragmentByTag(tag);
	        if ( fragment == null ) {
	        	fragment = Fragment.instantiate(this, FRAGMENTNAME);
	        	Bundle bundle = new Bundle();
	        	bundle.putInt("fansType", DataConverter.parseInt(tag));//tag为1、2 分别对应 FansType.MyFavs 和 FansType.MyFans
	        	bundle.putString("urid", urid);

				fragment.setArguments(bundle);
				ft.add(R.id.content_layout, fragment, tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	        } else {
	        	// A detached fragment only needs reattaching. An attached one was hidden by
	        	// onItemUnSelected, so it is shown again and its list header put into refresh.
	        	if(fragment.isDetached())
	        		ft.attach(fragment);
	        	else{
	        		ft.show(fragment);
	        		((FansSheetFragment)fragment).listView.changeHeaderViewToRefresh();
	        	}
			}
	        // commitAllowingStateLoss does not throw when the activity state has already been
	        // saved, unlike commit. Any exception here is only printed.
	        ft.commitAllowingStateLoss();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        
	}

	@Override
	public void onItemUnSelected(TabBar tabbar, String tag) {
		try{
			FragmentManager fm = getFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        Fragment fragment = fm.findFragmentByTag(tag);
	        if (fragment != null ) {
	        	ft.hide(fragment);
	        }
	        ft.commitAllowingStateLoss();
        } catch(Exception e) {
        	e.printStackTrace();
        }
		
	}
	
	@Override
	public boolean couldSelected(TabBar tabbar, String tag) {
		return true;
	}

	/**
	 * These tags are declared after onCreate but are set during construction, so they already hold
	 * their values when onCreate reads them.
	 */
	private final String TAG_FANS = "2";
	private final String TAG_FAVS = "1";
	
}
