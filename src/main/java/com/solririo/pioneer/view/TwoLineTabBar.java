/*
 * Extends the tab bar so every tab, whatever style is set, is inflated from a third tab item
 * layout, with white tab backgrounds and no divider views set up by the constructors. Text colour,
 * text background and underline resources are applied only when greater than zero, so the -1
 * passed by the shorter addTab overloads keeps the layout's defaults.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;

public class TwoLineTabBar extends TabBar {

	public TwoLineTabBar(Context context) {
		super(context);
		hasSpliter = false;
		bg_hor_left = bg_hor_mid = bg_hor_right = R.color.white;
	}
	public TwoLineTabBar(Context context, AttributeSet attributes) {
		super(context, attributes);
		hasSpliter = false;
		bg_hor_left = bg_hor_mid = bg_hor_right = R.color.white;
	}

	@Override
	View makeTabView(String tabName, int colorStateListRes, int textBackgroundRes, int tabLineRes) {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_item3, null);
		TextView textView = (TextView) rootView.findViewById(R.id.tabname);
		textView.setText(tabName);
		if(colorStateListRes > 0){
			textView.setTextColor(getResources().getColorStateList(colorStateListRes));
		}
		if(textBackgroundRes > 0){
			textView.setBackgroundResource(textBackgroundRes);
		}
		if(tabLineRes > 0){
			View view = rootView.findViewById(R.id.tabline);
			view.setBackgroundResource(tabLineRes);
		}
		return rootView;
	}
}
