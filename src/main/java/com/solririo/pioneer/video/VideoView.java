/*
 * Extends the platform video view so that playback starts by itself once prepared and the last Uri
 * given to setVideoURI can be read back. An OnSeekListener also hears about each seekTo before the
 * seek is issued.
 */
package com.solririo.pioneer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * 视频播放视图：准备好后自动播放，记下当前地址，拖动时通知 OnSeekListener
 */
public class VideoView extends android.widget.VideoView {

	public interface OnSeekListener {
		void onSeek();
	}

	Uri videoUri;
	OnSeekListener onSeekListener;
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The seek-complete listener reaches the player only here, so one set after
				// preparation takes effect when the next video is prepared.
				mp.setOnSeekCompleteListener(onSeekCompleteListener);
				start();
			}
		});
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		super.setVideoURI(uri);
	}

	public Uri getVideoURI() {
		return videoUri;
	}

	@Override
	public void seekTo(int msec) {
		if (onSeekListener != null) {
			onSeekListener.onSeek();
		}
		super.seekTo(msec);
	}

	public void setOnSeekListener(OnSeekListener listener) {
		onSeekListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	public void release() {
		stopPlayback();
		// Clearing the Uri after stopPlayback makes getVideoURI return null until a new video is
		// set.
		videoUri = null;
	}
}
