/*
 * Activity that only runs the base class creation, with no layout of its own.
 */
package com.solririo.pioneer.mall;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;

public class ConfirmOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
