// Stand-in for ShareSDK's ShareSDK: the start-up call; nothing to start.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
