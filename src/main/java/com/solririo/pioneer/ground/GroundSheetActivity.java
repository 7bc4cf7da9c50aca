/*
 * Hosts a GroundSheetFragment in search mode below a titled bar, passing it the GroundSheetRequest
 * from the launching intent, and forwards activity results to that fragment.
 */
package com.solririo.pioneer.ground;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

public class GroundSheetActivity extends BaseActivity{

	String TAG = "GroundSheetActivity";
	
	 String TAG_FRAGMENT = "GroundSheetSearch";
	 
	 GroundSheetRequest sheetRequest;
	 
	TitleBar titlebar;
	
	GroundSheetFragment fragment;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.baseactivity);
		
		Intent intent = getIntent();
		sheetRequest = (GroundSheetRequest)intent.getParcelableExtra("sheetRequest");
		
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("钓场");
		titlebar.setCurActivity(this);
		
		// After recreation the fragment manager restores the earlier fragment, so it is reused
		// rather than adding a second copy; a new one is built only when none is found.
		if (arg0 != null) {
			fragment = (GroundSheetFragment)getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
			if (fragment != null) return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		fragment = new GroundSheetFragment();
		
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("sheetRequest", sheetRequest);
		bundle.putInt("sheetType", GroundSheetType.Search);
		fragment.setArguments(bundle);
		ft.add(R.id.content_layout, fragment,TAG_FRAGMENT);
		ft.commit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * fragment is assigned on every path through onCreate, so this forward always has a target.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
