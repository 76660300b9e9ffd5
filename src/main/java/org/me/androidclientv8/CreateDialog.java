/*
 * Adapts an Android activity to HHTClientInterface. It wraps a one-button AlertDialog as a
 * ModalDialogInterface and answers the connection and user queries from MainActivity's static
 * state.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veltatra.hht.HHTClientInterface;
import com.veltatra.hht.ModalDialogInterface;
import com.veltatra.hht.comm.Connection;

/**
 * Creates the modal dialogs of the client on an activity.
 */
public class CreateDialog implements HHTClientInterface {

	private Activity parent;

	public CreateDialog(Activity parent) {
		this.parent = parent;
	}

	/**
	 * An alert with one button; show() does not wait for it.
	 */
	public ModalDialogInterface createModalDialog(HHTClientInterface parentFrame, String title) {
		final AlertDialog mDialog = new AlertDialog.Builder(parent).create();
		// The title argument becomes the label of the single button; the dialog's own title is set
		// later through setDialogTitle.
		mDialog.setButton(title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return new ModalDialogInterface() {
			public void setDialogTitle(String title) {
				mDialog.setTitle(title);
			}

			public void setDialogText(String text) {
				mDialog.setMessage(text);
			}

			public String show() {
				mDialog.show();
				// AlertDialog.show returns at once, so this always returns null and the caller
				// gets no answer from the user.
				return null;
			}

			public void close() {
				mDialog.dismiss();
			}

			public void Cancel_Button_action() {
				mDialog.dismiss();
			}

			// Cancel, OK and close all just dismiss the dialog.
			public void OK_Button_action() {
				mDialog.dismiss();
			}
		};
	}

	public Connection getServerConnection() {
		return MainActivity.getConnection();
	}

	public String getSManId() {
		return MainActivity.getLoggedSmanId();
	}

	public String getSystemDate() {
		return null;
	}

	public String getUserId_2() {
		return MainActivity.getLoggedUserId();
	}
}
