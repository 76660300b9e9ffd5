/*
 * Sends method calls to a server over a plain TCP socket and reads back one line of result XML for
 * each call. The constructor opens the socket and its reader and writer, and callServer then
 * reuses those streams for every request until close shuts them down. callServer writes a
 * MethodCall, blocks for the reply line, and parses it with ResultXML into a code and a value.
 * MainActivity.CALL_IN_PROGRESS is a shared flag that is set while a call runs and cleared when it
 * ends.
 */
package org.me.androidclient.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.veltatra.hht.comm.Connection;
import com.veltatra.xml.MethodCall;
import com.veltatra.xml.ResultXML;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.me.androidclient.util.Logger;
import org.me.androidclientv8.MainActivity;

public class SocketServerConnection implements Connection {

	private Socket socket = null;
	private PrintWriter sout = null;
	private BufferedReader sin = null;
	private String username;
	private String hostname;
	private int port;
	Activity activity;

	/**
	 * Connects at once, so an unreachable host makes construction throw IOException; the writer is
	 * created with auto-flush enabled.
	 */
	public SocketServerConnection(Activity activity, String host, int portNumber) throws IOException {
		this.activity = activity;
		hostname = host;
		port = portNumber;
		socket = new Socket(hostname, port);
		sout = new PrintWriter(socket.getOutputStream(), true);
		sin = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	public void close() {
		try {
			sout.close();
			sin.close();
			socket.close();
		} catch (Exception e) {
			Logger.e(SocketServerConnection.class.getName(), "close connection " + e.getMessage());
		}
	}

	/**
	 * Synchronized so that concurrent callers cannot interleave writes and reads on the one shared
	 * socket. Returns a two-element array of result code and value; any exception instead yields
	 * "error" and a message.
	 */
	public synchronized String[] callServer(String methodName, String tag, String instance, String[] params) {

		String[] returnValue = new String[2];
		try {
			MainActivity.CALL_IN_PROGRESS = true;
			MethodCall mcall = new MethodCall(methodName, tag, instance, username, params);
			long start = System.currentTimeMillis();
			mcall.save(sout);
			// Blocks until the server sends a full line, so the whole reply must arrive on a
			// single line.
			String fromServer = sin.readLine();
			long duration = System.currentTimeMillis() - start;
			if (MainActivity.TIMER_ON) {
				Log.e("TIMER " + methodName, "time for call=" + duration);
				Logger.e("TIMER " + methodName, "time for call=" + duration);
				System.out.println("---------------------TIMER time for call=" + duration);
			}
			ResultXML result = new ResultXML(fromServer);
			returnValue[0] = result.getCode();
			// Only "&amp;" is unescaped, other entities stay as received.
			returnValue[1] = result.getValueArray().replace("&amp;", "&");
			MainActivity.CALL_IN_PROGRESS = false;
		} catch (Exception e) {
			Logger.e(SocketServerConnection.class.getName(), "Communication error " + e.getMessage());
			returnValue[0] = "error";
			returnValue[1] = "Communication error " + e.getMessage();
			MainActivity.CALL_IN_PROGRESS = false;
		}
		MainActivity.CALL_IN_PROGRESS = false;
		return returnValue;

	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The socket connection has no use for a handler, so the call is ignored.
	 */
	public void setHandler(Object handler) {
	}

	/*
	 * Shows a message dialog
	 */
	public void showMessage(String title, String message) {
		// Builds and shows a dialog bound to the activity, so it has to run on that activity's UI
		// thread.
		final AlertDialog mDialog = new AlertDialog.Builder(activity).create();
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		mDialog.setButton(
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDialog.show();
	}
}
