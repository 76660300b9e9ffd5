/*
 * Appends timestamped error and debug lines to a text file at the root of external storage, which
 * init creates; error lines are also printed to standard output.
 */
package org.me.androidclient.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Logger {

	private static String LOGFILE;

	/**
	 * Must run before e or d; until LOGFILE is set, write passes null to new File, which throws a
	 * NullPointerException that write does not catch.
	 */
	public static void init() {
		String logFolder = Environment.getExternalStorageDirectory().getPath();
		LOGFILE = logFolder + "/freshLog.txt";
		File f = new File(LOGFILE);
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.e("Logger", e.getMessage());
		}
	}

	public static void e(String tag, String text) {
		String data = "\n"
				+ new Date(System.currentTimeMillis()).toGMTString()
				+ " Error:" + tag + ":" + text;
		write(data);
		System.out.println("\n"
				+ new Date(System.currentTimeMillis()).toGMTString()
				+ "Logged Error:" + tag + ":" + text);
	}

	/**
	 * Error lines start with a newline but debug lines don't, so a debug entry continues the line
	 * of the entry before it.
	 */
	public static void d(String tag, String text) {
		String data = new Date(System.currentTimeMillis()).toGMTString()
				+ " Debug:" + tag + ":" + text;
		write(data);
	}

	private static void write(String text) {
		FileWriter fw;
		try {
			// The file is opened in append mode and closed on each call, so each entry is written
			// out at once.
			fw = new FileWriter(new File(LOGFILE), true);
			fw.write(text);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			Log.e("ooooooooooooooooooooooooooo",
					"ttttttttt" + e.getMessage());
		}

	}
}
