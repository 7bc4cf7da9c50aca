/*
 * Activity that only runs BaseActivity's creation step; it sets no layout and loads nothing.
 */
package com.solririo.pioneer.messagecenter;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;

public class SystemMessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
