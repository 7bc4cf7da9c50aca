// Stand-in for ShareSDK's ShareSDK: start-up call; remembers the application context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}
}
