/*
 * Hosts the favourites screen as three tabs: grounds, missions and articles. Each tab's tag is the
 * class name of its fragment and also serves as the fragment tag. Selecting a tab creates the
 * fragment by reflection on first use and later shows or re-attaches it. Unselecting a tab only
 * hides its fragment, so each tab keeps its state while the user switches between them.
 */
package com.solririo.pioneer.usercenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.ground.GroundSheetFragment;
import com.solririo.pioneer.ground.GroundSheetType;
import com.solririo.pioneer.mission.MisssionCardSheetFragment;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

public class FavsActivity extends BaseActivity implements com.solririo.pioneer.view.TabBar.OnItemChangedListener{
	TitleBar titlebar;
	TabBar tabbar ;
	/**
	 * Full class names are used as tags because onItemSelected passes the tag straight to
	 * Fragment.instantiate.
	 */
	private final String TAG_GROUND = GroundSheetFragment.class.getName();
	private final String TAG_MISSION = MisssionCardSheetFragment.class.getName();
	private final String TAG_ARTICLE = FavSheetFragment.class.getName();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.baseactivity);
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		tabbar = (TabBar)findViewById(R.id.tabbar) ;
		tabbar.setVisibility(View.VISIBLE) ;
		tabbar.setBackgroundResource(R.color.white);
		titlebar.setCurActivity(this);
		titlebar.setTitle("喜欢");
		tabbar.setTabStyleType(TabBar.TabBarStyle.LineSelector);
		tabbar.setOnItemChangedListener(this);
		 tabbar.addTab(TAG_GROUND, "钓场");
		 tabbar.addTab(TAG_MISSION, "活动");
		 tabbar.addTab(TAG_ARTICLE, "文章");
		 tabbar.setFillTabDone();
		 
	}

	@Override
	public void onItemSelected(TabBar tabbar, String tag) {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment == null) {
				fragment = Fragment.instantiate(this.getBaseContext(),
						tag);
				Bundle args=new Bundle();
				// Only the grounds fragment receives a sheetType, set to MyFav; the other tabs get
				// an empty bundle.
				if(TAG_GROUND.equals(tag))
					args.putInt("sheetType", GroundSheetType.MyFav);
				fragment.setArguments(args);
				ft.add(R.id.content_layout, fragment,tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				// A detached fragment is re-attached; otherwise it was hidden by onItemUnSelected
				// and is simply shown again.
				if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.show(fragment);
				}
			}
			// Lets the transaction commit even after the activity's state was saved, at the cost
			// of the change not being restored.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemUnSelected(TabBar tabbar, String tag) {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean couldSelected(TabBar tabbar, String tag) {
		// Every tab may be selected.
		return true;
	}
}
