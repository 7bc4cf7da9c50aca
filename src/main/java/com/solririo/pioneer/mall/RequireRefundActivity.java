/*
 * Sets the base layout and title bar and keeps the intent's order code in orderCode. No content
 * view and no request are added beyond that.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

public class RequireRefundActivity extends BaseActivity {
	String orderCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		Intent intent = getIntent();
		orderCode  = intent.getStringExtra("orderCode");
		final TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("申请退款");
	}

}
