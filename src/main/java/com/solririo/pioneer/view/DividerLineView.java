package com.solririo.pioneer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solririo.pioneer.R;

/**
 * 分隔线控件
 */
public class DividerLineView  extends View {

	/**
	 * A full-width divider, 2 pixels high, that uses the divider_line colour and carries
	 * LinearLayout params for use inside a LinearLayout.
	 */
	public DividerLineView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
		setBackgroundResource(R.color.divider_line);
	}
}
