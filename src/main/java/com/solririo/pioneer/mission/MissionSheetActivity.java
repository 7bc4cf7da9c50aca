/*
 * Hosts a RecommendSheetFragment that gets the "keyword" extra and fromHome set to false.
 */
package com.solririo.pioneer.mission;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;

public class MissionSheetActivity extends BaseActivity{

	RecommendSheetFragment fragment;
	String TAG_FRAGMENT="MissionSheetSearch";
	String keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basefragment);
		keyword=getIntent().getStringExtra("keyword");
		// On re-creation, the fragment restored under the tag is reused, so no second copy is
		// added; if none is found, a new one is created.
		if (savedInstanceState != null) {
			fragment = (RecommendSheetFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
			if (fragment != null) return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		fragment = new RecommendSheetFragment();
		Bundle bundle=new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putBoolean("fromHome", false);
		fragment.setArguments(bundle);
		ft.add(R.id.content_layout, fragment, TAG_FRAGMENT);
		// The commit goes ahead even if state has already been saved, and a lost commit is
		// accepted.
		ft.commitAllowingStateLoss();
	}
	/**
	 * Every activity result is passed on to the fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
