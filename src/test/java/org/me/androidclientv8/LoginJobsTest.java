/*
 * Runs the app under Robolectric from MainActivity through login into the tabs, against the server
 * AppDriver starts, with preferences passed to AppDriver.start as key and value pairs. Logins are
 * checked over the socket and soap connections, with a wrong password and with a salesman code.
 * Other tests cover the ten-second press that opens preferences, field sizes on a dense screen,
 * dictionary loading, the tab menu and the Sys tab. The last test swaps the Sys tab's connection
 * for a wrapper that counts calls and refuses main-thread use, then advances the main looper to
 * follow the periodic connection test until its server stops.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.provider.UserDictionary;
import android.view.MotionEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.androidclient.comm.SocketServerConnection;
import org.me.androidclient.comm.WSServerConnection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import standin.StandInServer;

/**
 * Start, preferences, logins and dictionary, then the tabs and the Sys tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Formatted like the date shown after login and the Cust tab's TDY value.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private void userLogin(boolean http) {
		MainActivity main = AppDriver.start(http);
		// The connection is a SocketServerConnection exactly when http is false.
		assertTrue(MainActivity.getConnection() instanceof SocketServerConnection != http);
		AppDriver.login(main, "bob", "a");
		assertEquals("bob", AppDriver.text(main, R.id.entryLogged));
		assertEquals(TODAY, AppDriver.text(main, R.id.entryDate));
		// User 7 and salesman 59 are the ids this login yields.
		assertEquals("7", MainActivity.getLoggedUserId());
		assertEquals("59", MainActivity.getLoggedSmanId());
		assertNotNull(AppDriver.tabs(main));
	}

	@Test
	public void userLoginOverSocket() {
		userLogin(false);
	}

	@Test
	public void userLoginOverSoap() {
		userLogin(true);
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() {
		MainActivity main = AppDriver.start(true);
		AppDriver.login(main, "bob", "b");
		assertTrue(AppDriver.text(main, R.id.entryLogged).contains("Wrong username"));
		// No activity is started on a failed login.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void salesmanLogin() {
		MainActivity main = AppDriver.start(false, "Login", "salesman");
		// The salesman login preference relabels the user field SALESMAN, and login is by long
		// press on buttonY.
		assertEquals("SALESMAN", AppDriver.text(main, R.id.textU));
		AppDriver.type(main, R.id.entryName, "ZZ");
		AppDriver.longClick(main, R.id.buttonY);
		assertEquals("Wrong login!", AppDriver.text(main, R.id.entryLogged));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Before a good login, the sales menu item starts nothing.
		shadowOf(main).clickMenuItem(R.id.sales);
		assertNull(shadowOf(main).getNextStartedActivity());

		AppDriver.type(main, R.id.entryName, "js");
		AppDriver.longClick(main, R.id.buttonY);
		assertEquals("59", MainActivity.getLoggedSmanId());
		assertEquals(TODAY, AppDriver.text(main, R.id.entryDate));
		assertNotNull(AppDriver.tabs(main));
	}

	@Test
	public void preferencesOpenAfterTenSecondsAndReconnect() {
		MainActivity main = AppDriver.start(true, "TIMER", "on");
		long down = SystemClock.uptimeMillis();
		// An up event with eventTime 2000 ms after downTime is a 2-second press, too short to open
		// the preferences form, so entryHost is absent.
		MotionEvent shortPress = MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 0, 0, 0);
		main.findViewById(R.id.buttonF).dispatchTouchEvent(shortPress);
		assertNull(main.findViewById(R.id.entryHost));

		// 11000 ms is past ten seconds, so the form opens showing the current host and HTTP
		// setting.
		MotionEvent longPress = MotionEvent.obtain(down, down + 11000, MotionEvent.ACTION_UP, 0, 0, 0);
		main.findViewById(R.id.buttonF).dispatchTouchEvent(longPress);
		assertEquals("127.0.0.1", AppDriver.text(main, R.id.entryHost));
		assertEquals("yes", AppDriver.text(main, R.id.entryHttp));
		AppDriver.type(main, R.id.entryHttp, "no");
		AppDriver.type(main, R.id.entryPort, "" + AppDriver.server().getSocketPort());
		// an empty font is refused: nothing is saved and the form stays
		AppDriver.type(main, R.id.entryFont, "");
		AppDriver.click(main, R.id.buttonoY);
		// The refused save leaves HTTP at yes and shows an alert.
		assertEquals("yes", MainActivity.getClientProperty("HTTP", ""));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		AppDriver.type(main, R.id.entryFont, "20");
		AppDriver.type(main, R.id.entryTimer, "off");
		AppDriver.click(main, R.id.buttonoY);

		// The second save stores HTTP no, turns the timer off, reconnects over the socket port
		// typed above and returns to the login screen.
		assertEquals("no", MainActivity.getClientProperty("HTTP", ""));
		assertFalse(MainActivity.TIMER_ON);
		assertTrue(MainActivity.getConnection() instanceof SocketServerConnection);
		assertNotNull(main.findViewById(R.id.entryName));
		AppDriver.login(main, "bob", "a");
		assertEquals("bob", AppDriver.text(main, R.id.entryLogged));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void loginFieldsKeepTheirSizeOnAHighDensityScreen() {
		MainActivity main = AppDriver.start(false);
		TextView name = (TextView) main.findViewById(R.id.entryName);
		// Focus moves between the two fields twice; the name's text size must be the same after
		// each round, so refocusing does not keep resizing it.
		name.requestFocus();
		main.findViewById(R.id.entryPass).requestFocus();
		float size = name.getTextSize();
		name.requestFocus();
		main.findViewById(R.id.entryPass).requestFocus();
		assertEquals(size, name.getTextSize(), 0.01);
	}

	@Test
	public void dictionaryLoadsTheProductKeys() {
		MainActivity main = AppDriver.start(false, "DICTIONARY", "yes");
		AppDriver.login(main, "bob", "a");
		ShadowContentResolver resolver = shadowOf(main.getContentResolver());
		boolean found = false;
		// Scans all content inserts for a UserDictionary word ROSRED.
		for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
			if (insert.getUri().equals(UserDictionary.Words.CONTENT_URI)
					&& "ROSRED".equals(insert.getContentValues().getAsString(UserDictionary.Words.WORD))) {
				found = true;
			}
		}
		assertTrue(found);
	}

	@Test
	public void tabsAndTheirOptionsMenu() {
		MainActivity main = AppDriver.start(false, "Screens", "2", "Picker", "no", "Cons", "no");
		AppDriver.login(main, "bob", "a");
		TabsActivity tabs = AppDriver.tabs(main);
		TabHost tabHost = tabs.getTabHost();
		// Screens 2 with Picker and Cons off gives three tabs.
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals("A1", tabs.getTag());
		Cust1TabActivity cust = (Cust1TabActivity) tabs.getLocalActivityManager().getActivity("Cust1");
		assertEquals("A1", cust.getTag());
		assertEquals(TODAY, cust.getTDY());

		MenuBuilder menu = new MenuBuilder(cust);
		cust.onCreateOptionsMenu(menu);
		assertTrue(cust.onPrepareOptionsMenu(menu));
		// Before any function is chosen, only the second item of the Cust menu is visible.
		assertFalse(menu.getItem(0).isVisible());
		assertTrue(menu.getItem(1).isVisible());
		assertFalse(menu.getItem(2).isVisible());
		assertFalse(menu.getItem(3).isVisible());
		// the menu shows again once a function is chosen
		AppDriver.open(cust, R.id.sales);
		assertTrue(cust.onPrepareOptionsMenu(menu));

		// the login screen's menu leads to the tabs once logged in
		shadowOf(main).clickMenuItem(R.id.sales);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TabsActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void sysTabShowsMemoryAndBatteryAndExits() {
		// The sticky battery broadcast is sent before start so the Sys tab reads level 77 when it
		// opens.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77));
		MainActivity main = AppDriver.start(false, "Screens", "1");
		AppDriver.login(main, "bob", "a");
		TabsActivity tabs = AppDriver.tabs(main);
		tabs.getTabHost().setCurrentTab(1);
		Activity sys = tabs.getLocalActivityManager().getActivity("Sys");
		assertTrue(AppDriver.text(sys, R.id.total).matches("[1-9][0-9]* kB"));
		assertTrue(AppDriver.text(sys, R.id.free).matches("[0-9]+ kB"));
		assertTrue(AppDriver.text(sys, R.id.used).matches("[0-9]+ kB"));
		long total = Long.parseLong(AppDriver.text(sys, R.id.total).replace(" kB", ""));
		long free = Long.parseLong(AppDriver.text(sys, R.id.free).replace(" kB", ""));
		assertTrue(free <= total);
		// Used is total minus free: with total 2048 and free 512 it reads 1536 kB.
		assertEquals(total - free + " kB", AppDriver.text(sys, R.id.used));
		assertEquals("77%", AppDriver.text(sys, R.id.bat));

		// the timing log, on and off
		AppDriver.click(sys, R.id.buttonTimer);
		assertEquals("Disable timer", AppDriver.text(sys, R.id.buttonTimer));
		assertTrue(MainActivity.TIMER_ON);
		AppDriver.click(sys, R.id.buttonTimer);
		assertEquals("Enable timer", AppDriver.text(sys, R.id.buttonTimer));
		assertFalse(MainActivity.TIMER_ON);

		// exit
		AppDriver.click(sys, R.id.buttonE);
		assertTrue(tabs.isFinishing());
		// Delivering the cancelled result from TabsActivity makes the main activity finish too.
		shadowOf(main).receiveResult(new Intent(main, TabsActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void newContentOnTheSysTabIsShown() {
		MainActivity main = AppDriver.start(false, "Screens", "1");
		AppDriver.login(main, "bob", "a");
		TabsActivity tabs = AppDriver.tabs(main);
		tabs.getTabHost().setCurrentTab(1);
		// A new activity started from the Sys tab replaces that tab's content and keeps the
		// current tab at index 1.
		tabs.startNewActivity(new Intent(tabs, Cust1TabActivity.class).putExtra("date", TODAY));
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getActivity("Sys") instanceof Cust1TabActivity);
	}

	@Test
	public void connectionTestRunsEveryThirtySecondsAndReportsALostServer() throws Exception {
		// A separate server that this test stops later; its socket port overrides the one
		// AppDriver.prefs set.
		StandInServer lost = StandInServer.start(0, 0, "stubs/server/data.txt");
		AppDriver.prefs(false, "Screens", "1");
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("port", "" + lost.getSocketPort()).commit();
		// Built after the port is committed, so the login goes to the server above.
		MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.login(main, "bob", "a");
		TabsActivity tabs = AppDriver.tabs(main);
		tabs.getTabHost().setCurrentTab(1);
		Cust2TabActivity sys = (Cust2TabActivity) tabs.getLocalActivityManager().getActivity("Sys");
		// as on a device, a network call on the main thread is refused
		final Connection real = sys.connection;
		final int[] calls = { 0 };
		// Counts calls and throws NetworkOnMainThreadException when called on the main looper, so
		// the periodic test must call from another thread.
		Connection guarded = new Connection() {
			public String[] callServer(String method, String tag, String instance, String[] params)
					throws CommunicationWithServerException {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				calls[0]++;
				return real.callServer(method, tag, instance, params);
			}

			public void setUsername(String username) {
				real.setUsername(username);
			}
		};
		sys.connection = guarded;

		AppDriver.click(sys, R.id.buttonT);
		assertEquals("Stop Testing", AppDriver.text(sys, R.id.buttonT));
		// Each 31-second advance covers one 30-second period of the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AppDriver.idle();
		assertEquals("Stop Testing", AppDriver.text(sys, R.id.buttonT));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AppDriver.idle();
		// Two periods give two calls with no alert.
		assertEquals(2, calls[0]);

		// the test ends with the tab; the tab opened again starts without it
		tabs.getLocalActivityManager().destroyActivity("Sys", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AppDriver.idle();
		assertEquals(2, calls[0]);
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(1);
		sys = (Cust2TabActivity) tabs.getLocalActivityManager().getActivity("Sys");
		sys.connection = guarded;
		AppDriver.click(sys, R.id.buttonT);
		// Starting the test on the reopened tab makes one call at once, bringing the count to 3.
		assertEquals(3, calls[0]);

		// Once the server stops, the next period's failure ends the test, resets the button and
		// shows an alert.
		lost.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AppDriver.idle();
		assertEquals("Start Testing", AppDriver.text(sys, R.id.buttonT));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
