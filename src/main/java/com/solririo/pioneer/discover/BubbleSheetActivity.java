/*
 * Hosts one BubbleSheetFragment under a title bar. The fragment's BubbleType comes from the
 * starting intent's extra, with Mine as the default.
 */
package com.solririo.pioneer.discover;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

public class BubbleSheetActivity extends BaseActivity {
	String TAG = "BubbleSheetActivity";
	String TAG_BUBBLESHEET = "bubble_mine";
	TitleBar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("互动列表");
		titlebar.setCurActivity(this);
		// After recreation the fragment manager restores the tagged fragment by itself. Adding
		// another one here would stack a duplicate list.
		if (savedInstanceState != null && getFragmentManager().findFragmentByTag(TAG_BUBBLESHEET) != null) {
			return;
		}
		try {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			BubbleSheetFragment sheet = new BubbleSheetFragment();
			Bundle param = new Bundle();
			param.putInt("BubbleType", getIntent().getIntExtra("BubbleType", BubbleType.Mine));
			sheet.setArguments(param);
			ft.add(R.id.content_layout, sheet, TAG_BUBBLESHEET);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The state-loss variant lets the commit go through even if state is already saved.
			// Any exception from the transaction is printed and the screen stays without a list.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
