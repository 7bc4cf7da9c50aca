/*
 * Application start-up, in this order: it initialises the map SDK, creates storage directories,
 * primes HardWare, starts location tracking, builds the Volley queues and prunes old Volley cache
 * files. The other lifecycle callbacks only log, and exit clears the app's notifications.
 */
package com.solririo.pioneer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.LocationUtil;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.volley.VolleyWrapper;

public class LuresApplication extends FrontiaApplication {
	/**
	 * Kept in a field so the location helper lives as long as the application.
	 */
	LocationUtil locationUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		// Catches Error as well as Exception, so a failure while loading the SDK, such as a
		// missing native library, does not stop start-up.
		try {
			SDKInitializer.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		dLog.e("LuresApplication", "onCreate");
		FileUtil.mkDirs(this);
		HardWare.getInstance(getApplicationContext());
		// 定位结果写入 Config 的经纬度和地址
		locationUtil = new LocationUtil(getApplicationContext());

		// Runs before any activity, so VolleyWrapper's queues exist before screens request data or
		// images; the pruning after it passes 7 * 24 = 168 hours.
		initVolleyQueue();
		FileUtil.deleteOldFiles(getApplicationContext().getCacheDir()
				+ "/volley", 7 * 24);// 删除7天前的缓存
	}

	private void initVolleyQueue() {
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		// Two independent queues are created and both handed to VolleyWrapper.
		RequestQueue imgque = Volley.newRequestQueue(getApplicationContext());
		VolleyWrapper.initQueues(queue, imgque);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		dLog.e("LuresApplication", "onTerminate");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		dLog.e("LuresApplication", "onConfigurationChanged, newConfig="
				+ newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dLog.e("LuresApplication", "onLowMemory");
	}

	public void exit(Context cx) {
		NotificationManager mNonificationManager = (NotificationManager) cx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getSystemService can return null, so cancelAll runs only when the manager exists.
		if (mNonificationManager != null)
			mNonificationManager.cancelAll();
	}

}
