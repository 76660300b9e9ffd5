/*
 * Highlights a focused table row by turning it grey and raising every TextView child to size 25;
 * losing focus restores a transparent background and the current Common.TEXT_SIZE. A touch on the
 * row takes focus without consuming the event.
 */
package org.me.androidclient.search;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.me.androidclient.util.Common;

public class RowSelectorColor implements View.OnFocusChangeListener, View.OnTouchListener{

	public RowSelectorColor(TextView association) {
		this.association = association;
	}
	private final  TextView association;

	public void onFocusChange(View v, boolean hasFocus) {								
		int bgColourrow = android.graphics.Color.TRANSPARENT;				
		int textSize = Common.TEXT_SIZE;
		if (hasFocus) {
			bgColourrow = android.graphics.Color.GRAY;
			textSize = 25;
		}			
		// Only TableRow views get their text resized; any other view gets just the background
		// change.
		if(v instanceof TableRow){
			TableRow tableRow = (TableRow)v;
			for(int i = 0; i < tableRow.getChildCount(); i++){
				if(tableRow.getChildAt(i) instanceof TextView){
					((TextView)tableRow.getChildAt(i)).setTextSize(textSize);
				}
			}
		}
		v.setBackgroundColor(bgColourrow);															
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			v.requestFocus();
		}
		return false;
	}
}
