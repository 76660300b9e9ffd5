package org.me.androidclientv8;

import android.content.Context;
import android.view.View;

/**
 * View of the word candidates of the keyboard.
 */
public class CandidateView extends View {

	/**
	 * Only this constructor exists, so layout XML cannot inflate this view.
	 */
	public CandidateView(Context context) {
		super(context);
	}
}
