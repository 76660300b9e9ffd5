/*
 * Runs a supplier lookup when the user leaves an EditText and either picks the only match directly
 * or replaces the screen with a table of matches. searchData passes the field's text to search,
 * which queries the supplier logic on a background thread and posts the list, with the query
 * appended last, to myHandler. The handler removes that query, then clears the field, selects
 * index 0, or builds the panel whose rows report their hidden index to the parent when clicked.
 * previousQuery and the one-shot search flag keep unchanged text from being queried twice.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.me.androidclient.bo.SupplierLogic;
import org.me.androidclient.util.Common;
import org.me.androidclientv8.MainActivity;
import org.me.androidclientv8.R;

public class AndroidSupplierTS extends TextViewCreator {

	private int currentRow;

	private SupplierTSInterface parent = null;

	private EditText supplier;
	/**
	 * Field text when focus arrived, or the last query that produced matches; an identical query,
	 * compared case-sensitively, is skipped.
	 */
	private String previousQuery = "";
	private String avoidInSearch = "";
	private boolean search = true; // used to allow setting to false while leaving
									// the field
	private Activity activity;

	/**
	 * Passed through to the supplier search and decides whether a lone dot may be queried.
	 */
	private boolean nonTradingSearch;

	private int height = 0;

	public AndroidSupplierTS(Activity activity, EditText supplier, SupplierTSInterface parent, boolean nonTradingSearch) {
		// a lone dot is only searched for in non-trading searches
		if (nonTradingSearch) {
			avoidInSearch = "";
		} else {
			avoidInSearch = ".";
		}
		this.parent = parent;
		this.supplier = supplier;
		this.nonTradingSearch = nonTradingSearch;
		this.activity = activity;

		// Leaving the field shrinks its text and searches; entering enlarges it and remembers the
		// text, so leaving it unchanged does not requery.
		supplier.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					supplier.setTextSize(TypedValue.COMPLEX_UNIT_PX, supplier.getTextSize() - Common.INCREASE);
					searchData();
				} else {
					supplier.setTextSize(TypedValue.COMPLEX_UNIT_PX, supplier.getTextSize() + Common.INCREASE);
					setPreviousSearch();
				}
			}
		});

	}

	public void setSearch(boolean value) {
		search = value;
	}

	public void setPreviousQuery(String value) {
		previousQuery = value;
	}

	private void search(String searchQuery, SupplierLogic supplierLogic) {
		// Skips empty text, text equal to previousQuery and text equal to avoidInSearch; since
		// empty text is already excluded, only non-trading searches can query ".".
		if (!"".equals(searchQuery) && searchQuery.compareTo(previousQuery) != 0 && !avoidInSearch.equals(searchQuery)) {
			final Message msg = myHandler.obtainMessage();
			new Thread(new Runnable() {
				public void run() {
					@SuppressWarnings({ "unchecked" })
					ArrayList<String> supplierList = supplierLogic.suppliersSearch(searchQuery, nonTradingSearch);
					supplierList.add(searchQuery);
					msg.obj = supplierList;
					myHandler.sendMessage(msg);
				}
			}).start();
		}
		// A lone dot in the field is replaced by previousQuery, whether or not a query was
		// started.
		if (".".equals(searchQuery)) {
			supplier.setText(previousQuery);
		}
	}

	public void searchData() {
		String searchQuery = supplier.getText().toString();
		if (search) {
			search(searchQuery, parent.getSupplierLogic());
		}
		// Reset after every call, so setSearch(false) suppresses exactly one search.
		search = true;
	}

	private void setPreviousSearch() {
		setPreviousQuery(supplier.getText().toString());
	}

	final Handler myHandler = new Handler() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void handleMessage(Message msg) {
			ArrayList supplierList = (ArrayList) msg.obj;
			String searchQuery = (String) supplierList.get(supplierList.size() - 1);
			supplierList.remove(supplierList.size() - 1);
			int count = supplierList.size();

			// No matches clears the field; a single match is chosen at index 0 without showing the
			// panel; more build the table. Only non-empty results update previousQuery.
			if (count == 0) {
				supplier.setText("");
			} else if (count == 1) {
				parent.setSupplier(0);
				previousQuery = searchQuery;
			} else {
				showSupplierTSPanel(parent, supplierList, searchQuery);
				previousQuery = searchQuery;
			}

			search = true;
		}
	};

	private void initButton() {
		Button button = (Button) activity.findViewById(R.id.buttonB);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.setVisible(true);
			}
		});
	}

	private void showSupplierTSPanel(SupplierTSInterface parent, ArrayList suppliers, String searchQuery) {
		activity.setContentView(R.layout.customerts);

		initButton();

		EditText search = (EditText) activity.findViewById(R.id.search);
		search.setEnabled(false);
		search.setFocusable(false);
		search.setText(searchQuery);

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

		TableLayout tl = (TableLayout) activity.findViewById(R.id.myTableLayoutT);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Four visible columns share the width; row height leaves 50 px and fits 4 rows, or 8 on
		// large displays, e.g. an 850 px display gives 200 or 100 px.
		width = width / 4;
		int height = display.getHeight();
		boolean large = MainActivity.large;
		if (!large) {
			height = (height - 50) / 4;
		} else {
			height = (height - 50) / 8;
		}
		for (int i = 0; i < suppliers.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setHeight(2);
			tv.setBackgroundColor(Color.RED);
			tl.addView(tv, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TableRow tr = new TableRow(activity);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			String[] values = (String[]) suppliers.get(i);
			// Shows columns 0, 1, 5 and 6 of each supplier, then the list index as the fifth cell,
			// which RowSelector reads back as child 4.
			TextView nameView = createTextView(activity, values[0], width, height);
			TextView contactView = createTextView(activity, values[1], width, height);
			TextView address1View = createTextView(activity, values[5], width, height);
			TextView fastAKeyView = createTextView(activity, values[6], width, height);
			TextView indexView = createTextView(activity, i + "", 0, height);

			tr.addView(nameView);
			tr.addView(contactView);
			tr.addView(address1View);
			tr.addView(fastAKeyView);

			tr.addView(indexView);
			tr.setFocusable(true);
			tr.setFocusableInTouchMode(true);
			tr.setOnFocusChangeListener(new RowSelectorColor(nameView));
			tr.setOnClickListener(new RowSelector(nameView));

			tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		TextView tv = new TextView(activity);
		tv.setHeight(2);
		tv.setBackgroundColor(Color.RED);
		tl.addView(tv, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private class RowSelector implements View.OnClickListener {

		private final TextView association;

		public RowSelector(TextView association) {
			this.association = association;
		}

		/**
		 * Each click forwards the row's list index, which matches the order of the list passed to
		 * showSupplierTSPanel.
		 */
		public void onClick(View v) {
			TableRow tr = (TableRow) v;
			String row = ((TextView) tr.getChildAt(4)).getText().toString();
			currentRow = Integer.parseInt(row);
			parent.setSupplier(currentRow);
		}

	}

}
