// Stand-in for the Baidu map SDK's BaiduMapNavigation: asks the Baidu Maps app (by a baidumap:// route intent) to navigate; throws when no app takes it.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		if (para == null || para.startPoint == null || para.endPoint == null) {
			throw new IllegalArgumentException("start and end points are required");
		}
		Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
				.appendQueryParameter("origin", place(para.startName, para.startPoint))
				.appendQueryParameter("destination", place(para.endName, para.endPoint))
				.appendQueryParameter("mode", "driving")
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent); // ActivityNotFoundException when the app is missing
	}

	static String place(String name, LatLng point) {
		String p = "latlng:" + point.latitude + "," + point.longitude;
		return name == null ? p : p + "|name:" + name;
	}
}
