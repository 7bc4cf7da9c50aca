// Stand-in for ShareSDK's Platform: a social platform; authorize() (and OnekeyShare's shares) end as the setting Platform.answer says, reported to the listener on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	static final int ACTION_AUTHORIZING = 1;

	/** How the platform ends every action: "complete", "cancel" or "error". */
	public static String answer = "complete";
	/** The user a sign-in gives (id and name on the platform). */
	public static String userId = "10001";
	public static String userName = "钓友";

	// Platform name -> signed-in user id; lives as long as the process, like the platform's own store.
	static final Map<String, String> signedIn = new HashMap<String, String>();

	PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isAuthValid() {
		return signedIn.containsKey(getName());
	}

	public PlatformDb getDb() {
		return new PlatformDb(getName());
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		final String end = answer;
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("nickname", userName);
		if ("complete".equals(end)) {
			signedIn.put(getName(), userId);
		}
		if (l == null) {
			return;
		}
		report(l, this, ACTION_AUTHORIZING, end, res);
	}

	/** Tells the listener, on the main looper, how the action ended: "cancel", "error" or else complete. */
	public static void report(final PlatformActionListener l, final Platform platform, final int action, final String end,
			final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(end)) {
					l.onCancel(platform, action);
				} else if ("error".equals(end)) {
					l.onError(platform, action, new Throwable("stand-in platform error"));
				} else {
					l.onComplete(platform, action, res);
				}
			}
		});
	}
}
