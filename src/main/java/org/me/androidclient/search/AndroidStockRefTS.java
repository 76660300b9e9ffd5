/*
 * Runs a stock-reference lookup from an EditText and replaces the activity's screen with a table
 * of matches the user can pick from. Leaving the field, or pressing the keyboard's Next action,
 * calls searchData, which starts a background thread that queries the sales-header logic. That
 * thread posts the result list, with the query appended as its last element, to myHandler. The
 * handler either clears the field or builds the results panel, where each match becomes a pair of
 * table rows carrying a hidden row index. Focusing or clicking a row passes that index and
 * fieldIndex to the parent, while the search flag and previousQuery decide whether a query runs at
 * all.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.StockRefTSInterface;
import com.veltatra.hht.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.me.androidclient.util.Common;
import org.me.androidclientv8.MainActivity;
import org.me.androidclientv8.R;

public class AndroidStockRefTS {

	/**
	 * Index into the result list of the highlighted or chosen match; it also picks which entry's
	 * column 25 the panel's search button shows.
	 */
	private int currentRow;

	private StockRefTSInterface parent = null;

	private EditText stockRef;

	Toast toast;
	/**
	 * Last query sent, or the field's text when it gained focus; a query equal to it, ignoring
	 * case, is not rerun.
	 */
	String previousQuery = "";

	private boolean search = true; // used to allow setting to false while leaving
									// the field
	private Activity activity;
	/**
	 * Whether the results panel's search button shows column 25 of the current match instead of
	 * the query; the value is kept across panels.
	 */
	private boolean costShowing = false;

	boolean large = false;

	/**
	 * Passed to the parent alongside the chosen row index; defaults to 1.
	 */
	private int fieldIndex = 1;

	public AndroidStockRefTS(Activity activity, EditText stockRef, StockRefTSInterface parent) {
		this.parent = parent;
		this.stockRef = stockRef;
		this.activity = activity;

		Display display = activity.getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		large = MainActivity.large;
		// Cell height used only on large displays: one twentieth of the screen, e.g. 40 px on an
		// 800 px display.
		rowHeight = height / 20;

		stockRef.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears the remembered query, so leaving the field after an edit always
				// queries, even if the text ends up as it was.
				previousQuery = ""; // if letters removed then ensures perform query
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		stockRef.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the field the text shrinks back and a search runs; on entering it
				// grows by the same step and the current text is remembered, so leaving without
				// editing does not repeat the query.
				if (!hasFocus) {
					stockRef.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockRef.getTextSize() - Common.INCREASE);
					searchData();
				} else {
					stockRef.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockRef.getTextSize() + Common.INCREASE);
					setPreviousSearch();
				}
			}
		});

		stockRef.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Next runs the search directly; true is returned for every action, so the editor
				// never applies its own default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					try {
						searchData();
						if (found) {
						}
					} catch (Exception e) {
					}
				}
				return true;
			}

		});

	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Setting false makes the next searchData call skip its query once and then reset the flag to
	 * true.
	 */
	public void setSearch(boolean value) {
		search = value;
	}

	public void setPreviousQuery(String value) {
		previousQuery = value;
	}

	private void initButton() {
		Button button = (Button) activity.findViewById(R.id.buttonB);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.setVisibility(true);
			}
		});
	}

	private void search(String searchQuery, SalesHeaderLogic shLogic) {
		// Empty queries and ones matching previousQuery are ignored; otherwise the back button
		// stays disabled until myHandler has processed the result.
		if (!"".equals(searchQuery) && !searchQuery.equalsIgnoreCase(previousQuery)) {
			previousQuery = searchQuery;
			parent.disableBackButton();
			final Message msg = myHandler.obtainMessage();
			// The lookup runs off the UI thread; the query is appended to the result list so the
			// handler can recover it after the match data.
			new Thread(new Runnable() {
				public void run() {
					@SuppressWarnings("unchecked")
					ArrayList<String> stockRefList = shLogic.findStockRefData(searchQuery, false, false,
							MainActivity.getClientProperty("Location", "0"), MainActivity.getBuyerFilter());
					stockRefList.add(searchQuery);
					msg.obj = stockRefList;
					myHandler.sendMessage(msg);
				}
			}).start();
		} else {
			if (".".equals(searchQuery)) {
			}
			search = true;
		}
	}

	public void searchData() {
		String searchQuery = stockRef.getText().toString().trim();
		if (search) {
			search(searchQuery, parent.getSalesHeaderLogic());
		} else {
			search = true;
		}
	}

	private void setPreviousSearch() {
		setPreviousQuery(stockRef.getText().toString());
	}

	boolean found = false;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object; it strips the query appended by search before using the list.
	 */
	final Handler myHandler = new Handler() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void handleMessage(Message msg) {
			List resultList = (List) msg.obj;
			String searchQuery = (String) resultList.get(resultList.size() - 1);
			resultList.remove(resultList.size() - 1);
			int count = resultList.size();
			// No matches clears the field; any match builds the results panel.
			if (count == 0) {
				stockRef.setText("");
			} else {
				found = true;
				showStockRefTSPanel(parent, (ArrayList<String>)resultList, searchQuery);
			}
			if (".".equals(searchQuery)) {
				stockRef.setText(previousQuery);
			}
			parent.enableBackButton();
			search = true;
		}
	};

	private void showStockRefTSPanel(final StockRefTSInterface parent, final ArrayList stockRefList, String searchQuery) {

		int count = stockRefList.size();
		// Column 14 of each list entry is rewritten in place by
		// DateFormatUtil.defaultShort2defaultNoYear, so the copies made below already carry the
		// converted value.
		for (int ndx=0; ndx<count; ndx++) {

			((String[]) stockRefList.get(ndx))[14]=DateFormatUtil.defaultShort2defaultNoYear(((String[]) stockRefList.get(ndx))[14]);

		}

		activity.setContentView(R.layout.stockrefts);

		initButton();
		final Button search = (Button) activity.findViewById(R.id.search);
		search.setText(searchQuery);

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!costShowing) {
					// Toggles the button between column 25 of the current match's list entry and
					// the query text.
					search.setText(((String[]) stockRefList.get(currentRow))[25]);
					costShowing = true;
				} else {
					search.setText(searchQuery);
					costShowing = false;
				}

			}
		});

		TableLayout tl = (TableLayout) activity.findViewById(R.id.myTableLayoutT);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		tl.setEnabled(false);

		width = width / 5;

		for (int i = 0; i < stockRefList.size(); i++) {

			TextView tv = new TextView(activity);
			tv.setHeight(2);
			tv.setBackgroundColor(Color.RED);
			tl.addView(tv, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			TableRow tr = new TableRow(activity);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Works on a copy so the rearranging below leaves the list entry, read later for
			// column 25, unchanged.
			String[] values = copyList((String[]) stockRefList.get(i));

			String mark = values[6];

			if (mark != null) {
				// Mark is cut to at most 8 characters before the average price is appended, e.g.
				// "ABCDEFGHIJ" and "No sale yet" give "ABCDEFGH NSale".
				mark = mark.substring(0, Math.min(mark.length(), 8));
			}
			String avgPrice = values[15].replace("No sale yet", "NSale");
			mark = mark + " " + avgPrice;

			// adding mark and average price to field 6
			values[6] = mark;

			// swap columns 3/4 with 9/10
			String fasta =  values[3];
			String fastn =  values[4];
			values[3] = values[9];
			values[4] = values[10];
			values[10] = fastn;
			values[9] = fasta;

			// Shifts columns 7 to 10 up one place, walking downwards so each value moves before it
			// is overwritten; e.g. the swapped-in column 4 value, now at 10, ends up at 11.
			for (int j=10; j >= 7; j--) {

				values[j+1] = values[j];

			}

			// Column 7, freed by the shift, takes the converted column 14 value.
			values[7] = values[14];


			// init stock descrip with our descrip
			if (values[0] == null || values[0].trim().equals("")) {
				values[0] = values[5];
			}

			// Columns 0 to 5 form the top row and 6 to 11 the smaller bottom row; both rows get a
			// highlighter for the same pair, so focus on either highlights both.
			TableRow tr1 = createRow(tl, true, values, 0, 6, width, i, Common.TEXT_SIZE);
			TableRow tr2 = createRow(tl, false, values, 6, 12, width, i, Common.TEXT_SIZE - 2);
			tr1.setFocusable(false);
			tr2.setFocusable(false);
			tr1.setEnabled(false);
			tr2.setEnabled(false);
			tr1.setOnFocusChangeListener(new RowHighlighter(tr1, tr2));
			tr2.setOnFocusChangeListener(new RowHighlighter(tr1, tr2));

		}

		TextView tv = new TextView(activity);
		tv.setHeight(2);
		tv.setBackgroundColor(Color.RED);
		tl.addView(tv, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		enableRows(tl);
	}

	/**
	 * Each match adds four children (two red lines, the top row and the bottom row), so child 2 is
	 * the first match's top row and receives focus; rows are built disabled and unfocusable and
	 * only enabled here, once the table is complete.
	 */
	void enableRows(TableLayout tl) {
		for (int i = 0; i < tl.getChildCount(); i++) {
			View v = tl.getChildAt(i);
			v.setEnabled(true);
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			if (i == 2) {
				v.requestFocus();
			}
		}
	}

	private TableRow createRow(TableLayout tl, boolean drawTopLine, String[] values, int start, int stop, int maxWidth,
			int rowIndex, int textSize) {

		if (drawTopLine) {
			TextView tv1 = new TextView(activity);
			tv1.setHeight(2);
			tv1.setBackgroundColor(Color.RED);
			tl.addView(tv1, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

		TableRow tr = new TableRow(activity);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The visible cells are followed by a hidden index cell, so for the six-column rows built
		// here the index is child 6.
		for (int j = start; j < stop; j++) {
			TextView cell = createTextView(values[j], Gravity.LEFT, maxWidth, textSize);
			tr.addView(cell);
		}

		TextView indexCell = createTextView("" + rowIndex, Gravity.RIGHT, 0, textSize);
		indexCell.setVisibility(View.GONE);
		tr.addView(indexCell);

		tr.setFocusable(true);
		tr.setFocusableInTouchMode(true);
		tr.setOnClickListener(new RowSelector(indexCell));

		tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return tr;
	}

	/**
	 * Highlights a match's two rows together and, on focus, may forward the selection to the
	 * parent instead.
	 */
	private class RowHighlighter implements View.OnFocusChangeListener, View.OnTouchListener {
		private final TableRow association;
		private final TableRow related;

		public RowHighlighter(TableRow association, TableRow related) {
			this.association = association;
			this.related = related;
		}

		/**
		 * A row whose first cell's text size in pixels equals 25 dp triggers selection: the hidden
		 * index at child 6 is sent to the parent and false is returned to skip recolouring;
		 * otherwise true.
		 */
		public boolean callSelection(TableRow tr, int newTextSize) {
			if (tr.getChildCount() > 0) {
				float pix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
						activity.getResources().getDisplayMetrics());
				if (pix == ((TextView) tr.getChildAt(0)).getTextSize()) {
					String row = ((TextView) tr.getChildAt(6)).getText().toString();
					currentRow = Integer.parseInt(row);
					parent.setSelectedStockRef(currentRow, fieldIndex);
					return false;
				}
			}
			return true;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			boolean changeColors = true;
			if (hasFocus) {
				changeColors = callSelection(association, Common.TEXT_SIZE + 5);
				if (changeColors) {
					changeColors = callSelection(related, Common.TEXT_SIZE + 3);
				}
			}
			if (changeColors) {
				int bgColourrow = Color.TRANSPARENT;
				int textSize1 = Common.TEXT_SIZE;
				int textSize2 = Common.TEXT_SIZE - 2;
				// Either row of the pair holding focus counts as focused: gray background and
				// sizes raised by 5 and 3; otherwise transparent with base sizes, the bottom row 2
				// smaller.
				if (association.hasFocus() || related.hasFocus()) {
					bgColourrow = Color.GRAY;
					textSize1 = Common.TEXT_SIZE + 5;
					textSize2 = Common.TEXT_SIZE + 3;

					TableRow tr = (TableRow) v;

					String row = ((TextView) tr.getChildAt(6)).getText().toString();

					currentRow = Integer.parseInt(row);

				}
				v.setBackgroundColor(bgColourrow);
				association.setBackgroundColor(bgColourrow);
				related.setBackgroundColor(bgColourrow);
				if (association instanceof TableRow) {
					TableRow tableRow = association;
					for (int i = 0; i < tableRow.getChildCount(); i++) {
						if (tableRow.getChildAt(i) instanceof TextView) {
							TextView cell = (TextView) tableRow.getChildAt(i);
							cell.setTextSize(textSize1);
						}
					}
				}
				if (related instanceof TableRow) {
					TableRow tableRow = related;
					for (int i = 0; i < tableRow.getChildCount(); i++) {
						if (tableRow.getChildAt(i) instanceof TextView) {
							TextView cell = (TextView) tableRow.getChildAt(i);
							cell.setTextSize(textSize2);
						}
					}
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Focus is requested on any touch action but ACTION_UP; returning false leaves the
			// event for other handlers.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				v.requestFocus();
			}
			return false;
		}

	}

	private class RowSelector implements View.OnClickListener {
		/**
		 * Set on the first click and never cleared, so each row forwards at most one selection.
		 */
		boolean inProgress = false;
		private final TextView association;

		public RowSelector(TextView association) {
			this.association = association;
		}

		public void onClick(View v) {
			if (!inProgress) {
				inProgress = true;
				TableRow tr = (TableRow) v;

				String row = ((TextView) tr.getChildAt(6)).getText().toString();
				currentRow = Integer.parseInt(row);
				parent.setSelectedStockRef(currentRow, fieldIndex);
			}

		}
	}

	/**
	 * Text size is set in scaled units; the fixed rowHeight applies only on large displays.
	 */
	private TextView createTextView(String textValue, int align, int maxWidth, int textSize) {
		TextView textView = new TextView(activity);
		textView.setText(textValue);
		textView.setPadding(1, 1, 2, 1);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(textSize);
		if (large) {
			textView.setHeight(rowHeight);
		}
		return textView;
	}

	/**
	 * Shallow copy: the strings are shared, but reassigning slots does not touch the original
	 * array.
	 */
	private String[] copyList(String[] original) {
		String[] temp = new String[original.length];
		System.arraycopy(original, 0, temp, 0, original.length);
		return temp;
	}

	int height, rowHeight;
}
