/*
 * Shows a device status panel with memory figures read from /proc/meminfo and the battery level
 * taken from battery broadcasts. The panel is refreshed on resume, on restart and on every battery
 * change. The battery receiver is registered in onResume and removed in onPause, so updates arrive
 * only while the screen is in front. The buttons close this screen and its parent, toggle a server
 * test call that repeats every 30 seconds, and flip the shared MainActivity.TIMER_ON flag. The
 * test runs its server call on a background thread and uses one Handler both to reschedule itself
 * and to show failures on the main thread.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltatra.common.TeamConstants;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.me.androidclient.util.Logger;

public class Cust2TabActivity extends Activity {
	/**
	 * Taken from MainActivity when this object is built; the test loop sends its calls through it.
	 */
	Connection connection = MainActivity.getConnection();

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Defaults to 0 when the extra is absent. Each broadcast also re-reads memory through
			// refresh.
			level = intent.getIntExtra("level", 0);

			refresh();

		}

	};

	TimerTask task;
	Handler mHandler;
	Button buttonTest;
	/**
	 * Shared by the click listener, the task and the background thread; when false, the loop stops
	 * at its next run.
	 */
	private boolean performTest = false;
	Button buttonTimer;
	/**
	 * Starts from the static MainActivity.TIMER_ON and is written back there on each toggle.
	 */
	private boolean timerOn = MainActivity.TIMER_ON;

	/**
	 * Memory figures in kB, set by readUsage.
	 */
	private long free, total, used;
	private int level;

	/**
	 * Shows the figures from the last readUsage and makes each field read-only.
	 */
	private void populatePanel() {

		EditText tot = (EditText) findViewById(R.id.total);
		tot.setText(total + " kB");
		disable(tot);

		EditText fr = (EditText) findViewById(R.id.free);
		fr.setText(free + " kB");
		disable(fr);

		EditText us = (EditText) findViewById(R.id.used);
		us.setText(used + " kB");
		disable(us);

		EditText bat = (EditText) findViewById(R.id.bat);
		bat.setText(level + "%");
		disable(bat);

	}

	private void disable(EditText t) {
		t.setEnabled(false);
		t.setFocusable(false);

	}

	private void refresh() {

		// Reading comes first so that the panel shows fresh values.
		readUsage();
		populatePanel();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered only once per
		// pause and resume cycle.
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends a running connection test with the tab.
		performTest = false;
		// mHandler is null until a test has been started; removing the task drops any pending run.
		if (mHandler != null)
			mHandler.removeCallbacks(task);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The battery broadcast is sticky, so the receiver gets the current state right after it
		// is registered.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		refresh();

	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityManager mgr = (ActivityManager) super.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		mgr.getMemoryInfo(memInfo);
		@SuppressWarnings("unused")
		String free = String.valueOf(memInfo.availMem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor);

		Button buttonExit = (Button) findViewById(R.id.buttonE);
		buttonExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.e("Sys tab - abort presed ", "");
				Cust2TabActivity.this.finish();
				// Also finishes the parent, so the whole tab host closes when this screen is
				// embedded in it.
				if (Cust2TabActivity.this.getParent() != null)
					Cust2TabActivity.this.getParent().finish();

			}
		});

		buttonTest = (Button) findViewById(R.id.buttonT);
		buttonTest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only switching on calls performTest. Switching off just clears the flag, and the
				// pending task stops itself when it next runs.
				performTest = !performTest;
				if (performTest) {
					buttonTest.setText("Stop Testing");
					performTest();
				} else
					buttonTest.setText("Start Testing");
			}
		});
		buttonTimer = (Button) findViewById(R.id.buttonTimer);
		if (timerOn)
			buttonTimer.setText("Disable timer");
		buttonTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writing the static field lets other code that reads TIMER_ON see the change.
				timerOn = !timerOn;
				MainActivity.TIMER_ON = timerOn;
				if (timerOn)
					buttonTimer.setText("Disable timer");
				else
					buttonTimer.setText("Enable timer");
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hands menu handling to the parent, so this screen must run inside a parent activity.
		return getParent().onOptionsItemSelected(item);
	}

	/**
	 * Takes MemTotal, MemFree, Buffers and Cached from /proc/meminfo by name, wherever they
	 * stand in the file. Each value is taken from the text after ':' with spaces and "kB"
	 * removed. For example, "MemFree:   1234 kB" gives 1234. Free is MemFree + Buffers +
	 * Cached, and used is total minus that free figure.
	 */
	private void readUsage() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					"/proc/meminfo")), 1000);
			Map<String, String> lines = new HashMap<String, String>();
			for (String l = reader.readLine(); l != null; l = reader.readLine())
				lines.put(l.split(":")[0], l);
			line = lines.get("MemTotal");
			total = Long.parseLong(line.replaceAll("kB", "").replaceAll(" ", "").split(":")[1]);
			line = lines.get("MemFree");
			long free = Long.parseLong(line.replaceAll("kB", "").replaceAll(" ", "").split(":")[1]);
			line = lines.get("Buffers");
			long freeMem = free;
			long buffer = Long
					.parseLong(line.replaceAll("kB", "").replaceAll(" ", "").split(":")[1]);
			line = lines.get("Cached");
			freeMem += buffer;
			long cache = Long
					.parseLong(line.replaceAll("kB", "").replaceAll(" ", "").split(":")[1]);
			freeMem += cache;
			this.free = freeMem;
			// For example, MemTotal 2000, MemFree 500, Buffers 100 and Cached 400 give free 1000
			// and used 1000.
			used = total - freeMem;
			line = "MemTotal_____:" + total + "kB\nFreeMem_____:" + freeMem + "kB\nUsedMem_____:"
					+ (total - freeMem) + "kB";
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private String line;

	private void performTest() {
		// Created from the click listener on the main thread, so the task and everything posted to
		// this Handler run there.
		mHandler = new Handler();
		task = new TimerTask() {

			public void run() {
				// The flag is checked on each run; when it is false, pending copies are removed
				// and the loop ends.
				if (performTest) {
					// The server call runs on its own thread, off the main thread. The thread posts
					// the next run once its call is over.
					new Thread() {
						public void run() {
							try {

								String result[] = connection.callServer("Search.hhtTsFind", TeamConstants.SCREEN4_TAG, "0",
										new String[] { "findSuppliers1", "a", null });

								// Success needs exactly two elements with "ok" first; anything
								// else is reported with the second element as the message.
								if (!(result.length == 2 && result[0].equals("ok"))) {
									Log.e(" Communication with server exception ", result[1]);
									stopTest("Communication with server exception", result[1]);
								}
							} catch (CommunicationWithServerException e) {
								Log.e(" Communication with server exception ", e.toString());
								stopTest("Error", e.getMessage());
							} catch (Exception e) {
								Log.e(" Communication with server exception ", e.toString());
								System.out.println(e.toString());
								stopTest("Error", e.getMessage());
							}

							// The next run is posted 30 s after the call ends, so the interval
							// counts from the end of a call. It is posted even after stopTest, and
							// that next run sees the flag is false and stops.
							mHandler.removeCallbacks(task);
							mHandler.postDelayed(task, 30000);
						}
					}.start();
				} else
					mHandler.removeCallbacks(this);
			}

			/**
			 * Ends the test; the message and the button change are shown on the main thread.
			 */
			private void stopTest(final String title, final String message) {
				// Clears the flag from the background thread; the dialog and the button text are
				// posted to the main thread.
				performTest = false;
				mHandler.post(new Runnable() {
					public void run() {
						showMessage(title, message);
						buttonTest.setText("Start Testing");
					}
				});
			}

		};

		// Removing first keeps at most one pending copy of the task on this Handler.
		mHandler.removeCallbacks(task);
		mHandler.postAtTime(task, 30000);
	}

	public void showMessage(String title, String message) {
		AlertDialog mDialog;
		// When this screen is embedded, the dialog is built on the parent activity.
		if (getParent() != null)
			mDialog = new AlertDialog.Builder(getParent()).create();
		else
			mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		// The OK button only dismisses the dialog.
		mDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mDialog.show();

	}
}
