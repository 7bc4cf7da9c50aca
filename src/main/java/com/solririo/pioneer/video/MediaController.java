/*
 * A platform media controller that also carries a title string set by setTitle and read back by
 * getTitle; the class itself does not display it.
 */
package com.solririo.pioneer.video;

import android.content.Context;

/**
 * 播放控制条，带视频标题
 */
public class MediaController extends android.widget.MediaController {

	String title;

	public MediaController(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
