package com.solririo.pioneer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.pioneer.server.StandInServer;

/** Base of the tests that run the app against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() {
		// a phone's screen is in touch mode: lists keep no selected row in view
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper and its clock until the condition holds (Volley answers arrive through it), for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** Starts the activity as its screen would be started, with the intent's extras passed through a Parcel. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, parcelled(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** The screen as it comes back after a turn of the device: saved, destroyed and made again. */
	public static <T extends Activity> T recreated(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, parcelled(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().recreate().get();
	}

	/** A copy of the intent made through a Parcel, as it travels between screens on a device. */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(AppTest.class.getClassLoader());
		return copy;
	}

	/** The intent the activity started next, checked to be for cls (or the action when cls is null). */
	public static Intent started(Activity from, Class<?> cls) {
		Intent[] intent = new Intent[1];
		assertTrue(waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null));
		if (cls != null)
			assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	/** Waits for the activity to start the next screen and starts it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	/** Logs the user of the id in, as the login screen leaves it. */
	public static void login(String urid) {
		Config.setUserId(RuntimeEnvironment.getApplication(), urid);
	}

	/** Whether the latest toast shows the text, waited for. */
	public static boolean toasted(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of the TextView of the id under the view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView of the id on the activity's screen. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first view of the class under the view, shown or not. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps an item of the ListDialog shown last, with its row as a tap gives it. */
	public static void choose(int item) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
