/*
 * Creates alert dialogs that close themselves: createDialog schedules one shared runnable
 * secondsPersist seconds later (5 gives 5000 ms), and that runnable clicks the positive button if
 * the dialog is still showing.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

public class DialogCreator {

	private static AlertDialog mDialog;
	private static Handler mHandler = new Handler();

	public static AlertDialog createDialog(Activity parent, int secondsPersist) {
		mDialog = new AlertDialog.Builder(parent).create();

		// Only the newest dialog is tracked, and the earlier pending run is cancelled, so a
		// previous dialog no longer closes itself.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, secondsPersist * 1000);

		return mDialog;
	}

	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mDialog.isShowing()) {
				mDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
	};

}
