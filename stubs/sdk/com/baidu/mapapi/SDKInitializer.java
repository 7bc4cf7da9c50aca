// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context; nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
