/*
 * Shows a run of full-screen help images in a BannerBar, taking the image list from
 * HelpImageManager for the type given in the intent. StartUp is the default type and pages with
 * startMainCallback. Its last page's click or enter button, the end of flipping, and back all open
 * MainActivity and close this screen. Other types use defaultCallback, which simply closes on a
 * click or at the end of flipping.
 */
package com.solririo.pioneer.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.more.HelpImageManager.HelpImageType;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.BannerBar.BannerBarCallback;
import com.solririo.pioneer.view.IndicatorBar;

public class HelpActivity extends BaseActivity {

	String TAG = "HelpActivity";

	private BannerBar bannerBar;
	private View enterView;

	int curHelpImageType = -1;
	int[] helpDrawableRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a HelpImageType extra, the screen runs in StartUp mode.
		curHelpImageType = this.getIntent().getIntExtra("HelpImageType",
				HelpImageType.StartUp);
		if (HelpImageType.StartUp == curHelpImageType) {
			// The fullscreen theme is set before super.onCreate and setContentView, because a
			// theme only applies to views created after it.
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.helpactivity);
		enterView = findViewById(R.id.tv_enter);
		bannerBar = (BannerBar) this.findViewById(R.id.fullscreen_bannerbar);
		bannerBar.init(true, false, false, true, true);
		if (HelpImageType.StartUp == curHelpImageType) {
			IndicatorBar indicatorBar = bannerBar.getIndicatorBar();
			if (indicatorBar != null)
				indicatorBar.setDrawableResource(R.drawable.indicator_big_sel,
						R.drawable.indicator_big_nor);
			bannerBar.setCallback(startMainCallback);
		} else {
			bannerBar.setCallback(defaultCallback);
		}

		HelpImageManager manager = HelpImageManager.getInstance(this);
		// The manager returns an empty array when the images are not due to be shown, and then the
		// loop adds no pages.
		helpDrawableRes = manager.getImageHelpResByType(curHelpImageType);
		int size = helpDrawableRes.length;
		for (int i = 0; i < size; i++) {
			bannerBar.addView(makeImageView(helpDrawableRes[i],
					ScaleType.CENTER_CROP));
		}
		bannerBar.show();
	}

	protected BannerBarCallback defaultCallback = new BannerBarCallback() {

		@Override
		public void onClick(BannerBar bannerBar, View child, int index) {
			HelpActivity.this.finish();
		}

		@Override
		public void onSelected(BannerBar bannerBar, View child, int index) {
		}

		@Override
		public void onFlipEnd(BannerBar bannerBar) {
			HelpActivity.this.finish();
		}

		@Override
		public int getFlipTime(BannerBar bannerBar, int index) {
			return 60;
		}
	};
	protected BannerBarCallback startMainCallback = new BannerBarCallback() {

		@Override
		public void onClick(BannerBar bannerBar, View child, int index) {
			if (HelpImageType.StartUp == curHelpImageType) {
				// Only a click on the last page counts; with three images, that is index 2.
				if (helpDrawableRes != null
						&& helpDrawableRes.length - 1 == index) {
					startMain();
				}
			}
		}

		@Override
		public void onSelected(BannerBar bannerBar, View child, int index) {
			// Reaching the last page shows the enter button and wires it to startMain. Any other
			// page hides the button again, so swiping back from the end removes it.
			if (HelpImageType.StartUp == curHelpImageType
					&& index + 1 == helpDrawableRes.length) {
				// 完成引导
				enterView.setVisibility(View.VISIBLE);
				enterView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startMain();
					}
				});
			} else {
				enterView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFlipEnd(BannerBar bannerBar) {
			if (HelpImageType.StartUp == curHelpImageType) {
				// 完成引导
				startMain();
			}
		}

		@Override
		public int getFlipTime(BannerBar bannerBar, int index) {
			return 5;
		}
	};

	public ImageView makeImageView(int resid, ScaleType scaletype) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(resid);

		imageView.setClickable(false); // 关闭该View的Click事件

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);

		imageView.setScaleType(scaletype);
		return imageView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (helpDrawableRes != null) {
			int length = helpDrawableRes.length;
			for (int i = 0; i < length; i++) {
			}
		}
		helpDrawableRes = null;
	}

	/**
	 * MainActivity is started and this screen is finished, so going back from the main screen does
	 * not return to the help pages.
	 */
	private void startMain() {
		Intent intent = new Intent();
		intent.setClass(HelpActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// In StartUp mode, back leads on to the main screen instead of only closing this one.
		if (HelpImageType.StartUp == curHelpImageType) {
			startMain();
		} else {
			this.finish();
		}
	}

}
