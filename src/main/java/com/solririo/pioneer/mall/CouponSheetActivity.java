/*
 * An activity whose creation only runs the base activity's setup; it sets no layout or data of its
 * own.
 */
package com.solririo.pioneer.mall;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;

public class CouponSheetActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
