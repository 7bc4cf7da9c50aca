// Stand-in for the Baidu push SDK's PushServiceReceiver: the SDK's own receiver the app switches on and off; receives nothing here.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
