/*
 * Keeps a registry of Handlers keyed by an int and broadcasts a message code, with an optional
 * object, to every registered Handler. It can also send to one Handler directly. A Handler
 * receives broadcasts only after RegisterHandler and stops after UnRegisterHandler with the same
 * key. ToastShort shows a short toast from any thread.
 */
package com.solririo.pioneer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息分发（按 key 登记的 Handler）与提示
 */
public class CommonTool {
	/**
	 * A LinkedHashMap keeps registration order, so broadcasts reach Handlers in the order their
	 * keys were first added. A second registration under the same key replaces the Handler without
	 * moving it.
	 */
	private static final Map<Integer, Handler> handlers = new LinkedHashMap<Integer, Handler>();

	public static synchronized void RegisterHandler(Handler handler, int key) {
		if (handler != null) {
			handlers.put(key, handler);
		}
	}

	public static synchronized void UnRegisterHandler(int key) {
		handlers.remove(key);
	}

	/**
	 * 发给所有登记的 Handler
	 */
	public static void sendMessage(int what) {
		sendMessage(what, null);
	}

	public static void sendMessage(int what, Object obj) {
		ArrayList<Handler> list;
		synchronized (CommonTool.class) {
			// Copied under the lock, so the loop runs without holding it. A Handler that registers
			// or unregisters while messages go out cannot change the list being walked.
			list = new ArrayList<Handler>(handlers.values());
		}
		for (Handler handler : list) {
			sendMessage(handler, what, obj);
		}
	}

	public static void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, null);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			// Each Handler gets its own Message, since one Message can be queued only once.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 提示总在主线程弹出
	 */
	public static void ToastShort(final Context context, final String text) {
		if (context == null || !Validator.isEffective(text)) {
			return;
		}
		// On the main thread the toast is shown at once; otherwise it is posted to a Handler on
		// the main Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
