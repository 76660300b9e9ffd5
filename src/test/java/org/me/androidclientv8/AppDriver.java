package org.me.androidclientv8;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Drives the app as a user would: starts the stand-in server once, points the preferences at it,
 * launches MainActivity, logs in and opens the screens of a Cust tab.
 */
public class AppDriver {

	/**
	 * One server serves every test in the JVM, so rows saved by one test are still there for the
	 * next.
	 */
	private static StandInServer server;

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				// Ports are not fixed here; callers read them back through getHttpPort and
				// getSocketPort.
				server = StandInServer.start(0, 0, "stubs/server/data.txt");
			} catch (Exception e) {
				// If the start fails, server stays null, so the next call tries to start it again.
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	/**
	 * The preferences of a terminal pointed at the stand-in; http false uses the socket mode.
	 * Later values are pairs of preference name and value.
	 */
	public static SharedPreferences prefs(boolean http, String... more) {
		SharedPreferences myPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// clear() comes first, so no preference from an earlier test carries over.
		SharedPreferences.Editor editor = myPrefs.edit().clear();
		editor.putString("host", "127.0.0.1");
		editor.putString("port", "" + (http ? server().getHttpPort() : server().getSocketPort()));
		editor.putString("HTTP", http ? "yes" : "no");
		editor.putString("DICTIONARY", "no");
		editor.putString("TIMEOUT", "1");
		editor.putString("RETRIES", "2");
		// A trailing name without a value is ignored.
		for (int i = 0; i + 1 < more.length; i += 2) {
			editor.putString(more[i], more[i + 1]);
		}
		// commit() writes synchronously, so an activity started next reads these values.
		editor.commit();
		return myPrefs;
	}

	public static MainActivity start(boolean http, String... prefs) {
		// The preferences are written before the activity exists, so its first read sees them.
		prefs(http, prefs);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// The field is focused but not left, so no leave handler runs.
		field.requestFocus();
		field.setText(text);
	}

	/**
	 * Types into a field and then leaves it, which is what starts most searches and saves.
	 */
	public static void typeAndLeave(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.requestFocus();
		field.setText(text);
		// Losing focus starts the field's handlers, and idle then waits for the calls they make.
		field.clearFocus();
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	public static void longClick(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performLongClick();
		idle();
	}

	/**
	 * Lets background calls finish, then runs what they posted to the main thread: returns once no
	 * call has been in progress and nothing was left to run for a while, so a thread that makes
	 * several calls in a row is waited for too.
	 */
	public static void idle() {
		int quiet = 0;
		// The loop runs at most 600 rounds of 40 ms, about 24 s. It stops after 5 quiet rounds in
		// a row, so it takes at least 200 ms.
		for (int i = 0; i < 600 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Any round with a call in progress resets the count.
			quiet = MainActivity.CALL_IN_PROGRESS ? 0 : quiet + 1;
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
			}
		}
		// A last run of the main looper is made, also when the loop stopped at its bound.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in with the user form (pref Login = user).
	 */
	public static void login(MainActivity main, String user, String password) {
		type(main, R.id.entryName, user);
		type(main, R.id.entryPass, password);
		// A long click, not a plain click, starts the login.
		longClick(main, R.id.buttonY);
	}

	/**
	 * The tabs screen that the login started.
	 */
	public static TabsActivity tabs(Activity main) {
		// getNextStartedActivity removes the intent it returns, so a second call gets the next
		// one.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * Logs in as bob and returns the first Cust tab.
	 */
	public static Cust1TabActivity custTab(boolean http, String... prefs) {
		MainActivity main = start(http, prefs);
		login(main, "bob", "a");
		TabsActivity tabs = tabs(main);
		// Tab 0 is made current before its activity is looked up under "Cust1".
		tabs.getTabHost().setCurrentTab(0);
		return (Cust1TabActivity) tabs.getLocalActivityManager().getActivity("Cust1");
	}

	/**
	 * Chooses an item of the tab's options menu and returns the screen it opened.
	 */
	public static Activity open(Cust1TabActivity cust, int menuId) {
		shadowOf(cust).clickMenuItem(menuId);
		idle();
		// The screen that the menu item opened is looked up under the id "pick".
		return cust.getLocalActivityManager().getActivity("pick");
	}
}
