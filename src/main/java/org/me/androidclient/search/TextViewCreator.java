/*
 * Builds the bold, white, vertically centred cell TextViews used in result tables, with fixed
 * pixel height and small padding. Text size is read from Common.TEXT_SIZE on each call, so
 * setTextSize affects only cells created afterwards.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import org.me.androidclient.util.Common;

public class TextViewCreator {
	public TextView createTextView(Activity activity, String text, int maxwidth, int height){
		TextView textView = new TextView(activity);

		textView.setText(text);
		textView.setPadding(1,1,5,1);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(android.graphics.Color.WHITE);
		textView.setHeight(height);
		textView.setGravity(Gravity.CENTER_VERTICAL); // align centre
		
		textView.setTextSize(Common.TEXT_SIZE);
		return textView;			
	}
}
