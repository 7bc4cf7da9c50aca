/*
 * A horizontally scrolling tab bar built on TabBar. Tabs go into a LinearLayout held by a
 * HorizontalScrollView. After each added tab, every tab in tabMap is resized. Up to criticalTabNum
 * tabs share the screen width equally; beyond that, tabs use tabItemWidth. selectTab defers to
 * TabBar, then scrolls the chosen tab fully into view once tabs exceed that count.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.ImageUtils;

import java.util.Iterator;

/**
 * 横向滚动的TabBar
 * 
 */
public class HScrollTabBar extends TabBar {

	@SuppressWarnings("unused")
	private String TAG = "HScrollTabBar";
	private LinearLayout tabContainer;
	HorizontalScrollView scrollView;

	/**
	 * Pixels; MATCH_PARENT until setTabItemWidth is called.
	 */
	private int tabItemWidth = LayoutParams.MATCH_PARENT; // 栏目的宽度
	private int criticalTabNum = 4;
	private int screenWidth;

	/**
	 * Any other value leaves tab widths as added.
	 */
	private int gapType = 2;	// 1：平分后记住宽度，2：仅按数量平分

	public HScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = ImageUtils.getScreenWidth(context);
		initView();
	}

	public HScrollTabBar(Context context) {
		super(context);
		screenWidth = ImageUtils.getScreenWidth(context);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.hscroll_tab_main, this, true);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.hscroll_scroll_view);
		tabContainer = (LinearLayout) view.findViewById(R.id.hscroll_tab_container);
	}
	
	public void setGapType(int gapType) {
		this.gapType = gapType;
	}

	public void setTabItemWidth(int width) {
		// Takes dp and stores pixels.
		this.tabItemWidth = ImageUtils.dipToPx(getContext(), width);
	}

	public void setCriticalTabNum(int num) {
		this.criticalTabNum = num;
	}

	@Override
	public void addView(View tabView) {
		if (tabView != null) {
			if (tabContainer == null) {
				initView();
			}
			tabContainer.addView(tabView);
			int tabSize = getTabSize();
			if (tabSize > 0) {
				if (gapType == 2) {
					int w = tabItemWidth;
					// Example: screen 1080, criticalTabNum 4, three tabs give 360 px each; a fifth
					// tab switches all tabs to tabItemWidth.
					if (tabSize <= criticalTabNum) {
						w = screenWidth / tabSize;
					}
					Iterator<String> it = tabMap.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						View v = getTabView(key);
						(v.getLayoutParams()).width = w;
					}
				} else if (gapType == 1) {
					int w = tabItemWidth;
					if (tabSize <= criticalTabNum) {
						w = screenWidth / tabSize;
						// Type 1 keeps the split width, so past the limit tabs reuse it. With four
						// tabs on 1080, 270 is stored, and the fifth tab makes all five 270 wide.
						tabItemWidth = w;
					}
					Iterator<String> it = tabMap.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						View v = getTabView(key);
						(v.getLayoutParams()).width = w;
					}
				}
			}
		}
	}

	/**
	 * Select the new tab and scroll to visible place by condition
	 */
	@Override
	public final void selectTab(String key) {
		super.selectTab(key);

		// 判断当tab栏数大于标准标签数 criticalTabNum后，需要判断是否需要滚动scrollView
		int tabNum = getTabSize();
		if (tabNum > criticalTabNum) {
			View v = getTabView(key);
			if (v != null) {
				int[] location = new int[2];
				// location[0] is the tab's left edge in screen pixels.
				v.getLocationOnScreen(location);

				// 当view右边不可见的时候
				int w = v.getWidth();
				int screenWidth = ImageUtils.getScreenWidth(getContext());
				if (location[0] + w > screenWidth) {
					// Example: screen 1080, tab at x 1000 and 200 wide, scrolls right by 120.
					scrollView.scrollBy(location[0] + w - screenWidth, 0);
				} else if (location[0] < 0) { // left invisible
					// A negative x scrolls left by exactly the hidden amount.
					scrollView.scrollBy(location[0], 0);
				}
			}
		}
	}

}
