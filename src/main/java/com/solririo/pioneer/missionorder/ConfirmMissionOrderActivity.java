/*
 * Order-confirmation activity that only runs BaseActivity's creation step and shows no content of
 * its own.
 */
package com.solririo.pioneer.missionorder;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;

/**
 * 订单确认页面
 */
public class ConfirmMissionOrderActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
