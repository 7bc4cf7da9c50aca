/*
 * Keeps one push tag per device that names the app version, formed as android_ver_ plus
 * getVersion(). The steps are asynchronous: requestTags() lists tags, the list callback calls
 * fillAllTags() and then setCommonTags(), an older version tag is deleted, and the delete callback
 * calls updateTag(), which clears mTagVer and sets the current tag. mTagVer carries the known
 * version tag between these callbacks.
 */
package com.solririo.pioneer.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.solririo.pioneer.util.dLog;

import java.util.List;

public class BaiduPushTagManager {
	public final static String TAG = "BaiduPushTagManager";
	
	static BaiduPushTagManager instance = null;
	private Context mContext;

	private String mTagVer = "";

	private BaiduPushTagManager(Context context) {
		mContext = context;
	}

	public static BaiduPushTagManager getInstance(Context context) {
		if (null == instance) {
			// The first caller's Context is kept; later contexts are ignored until free() clears
			// the instance.
			instance = new BaiduPushTagManager(context);
		}

		return instance;
	}

	public static void free() {
		instance = null;
	}

	// 获取标签
	public void requestTags() {
		PushManager.listTags(mContext);
	}

	// 遍历所有的标签, 记录其中的版本标签
	public void fillAllTags(List<String> tags) {
		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				fillTag(tags.get(i));
			}
		}
	}

	private void fillTag(String mtag) {
		if (mtag != null) {
			if (mtag.startsWith("android_ver_")) {
				// If several version tags are listed, the last one in the list wins.
				mTagVer = mtag;
			}
		}
	}

	// 设置标签
	public void setCommonTags() {
		setTagVer();
	}

	private String getVersion() {
		return "3.0.1";
	}

	// 设置当前版本标签：如果标签已存在，则不设；如果存在其他版本标签，则先删除之（删除成功后再设置）；否则设置新的标签
	private void setTagVer() {
		String tagVer = "android_ver_" + getVersion();
		if (mTagVer.equals(tagVer)) {
			dLog.e(TAG, "the tag version of this device exists, and is the same with now, no need to set again");
			return;
		} else if (!"".equals(mTagVer)) {
			deleteTag(mTagVer);
		} else {
			setTag(tagVer);
			// Recorded right after the request, before the set callback reports whether it worked.
			mTagVer = tagVer;
		}
	}

	// 设置标签
	private void setTag(String tagStr) {
		List<String> tags = BaiduPushUtils.getTagsList(tagStr);
		PushManager.setTags(mContext, tags);
	}

	// delete a tag
	private void deleteTag(String tagStr) {
		List<String> tags = BaiduPushUtils.getTagsList(tagStr);
		PushManager.delTags(mContext, tags);
		dLog.e(TAG, "delete tag: " + tagStr);
	}

	// update the new tag
	public void updateTag(String deletedTag) {
		if (deletedTag != null) {
			if (deletedTag.startsWith("android_ver_")) {
				mTagVer = "";
				setTagVer();
			}
		}
	}
}
