/*
 * Runs a trade-method search for the selected customer when the trade-method EditText loses focus,
 * and applies or displays the results. The focus listener records the text present when focus
 * arrives in previousQuery, and the search runs only if the trimmed text is non-empty and differs
 * from it, or if only the preferred method is asked for. The query goes to CustomerLogic on a
 * worker thread, and myHandler receives the list back on the thread that built this object. There,
 * zero rows clear the field, and one row (or a preferred-only request) fills the parent from row
 * 0. Several rows replace the screen with a table, and tapping a row passes its index to the
 * parent.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltatra.hht.CustomerLogic;
import com.veltatra.hht.CustomerTSInterface;

import java.util.ArrayList;

import org.me.androidclient.util.Common;
import org.me.androidclientv8.R;

public class AndroidTradeMethodTS extends TextViewCreator{
	/* handles the trade method team search in customer accounts */
	private CustomerTSInterface parent = null;
	private EditText tradeMethod;
	private Activity activity;
	private String previousQuery = "";
	/**
	 * Index of the last row tapped in the results table, set by RowSelector.
	 */
	private int currentRow;
	
	public AndroidTradeMethodTS(CustomerTSInterface parent, EditText tradeMethod, Activity activity){
		this.parent = parent;
		this.tradeMethod = tradeMethod;
		this.activity = activity;
		tradeMethod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                	// getTextSize returns pixels, so COMPLEX_UNIT_PX keeps the units matched; this
                	// undoes the INCREASE added when focus arrived.
                	tradeMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, tradeMethod.getTextSize() - Common.INCREASE);
                	
                    handleTradingNameTSSearch(false);
                }else{
                	// Capturing the text before any edit lets a blur with unchanged text skip the
                	// server call; for example, focusing on a field that holds a query and leaving
                	// it untouched finds the trimmed query equal to previousQuery.
                	setPreviousSearch();
                	tradeMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, tradeMethod.getTextSize() + Common.INCREASE);
                }
            }
        });
	}
	
	public void setPreviousQuery(String query){
		previousQuery = query;
	}
	
	private void setPreviousSearch() {
		setPreviousQuery(this.tradeMethod.getText().toString());
	}

	/**
	 * getOnlyPreferred set to true bypasses the empty and unchanged-query checks, so the search
	 * always runs.
	 */
	public void handleTradingNameTSSearch(boolean getOnlyPreferred){
		final String searchQuery = tradeMethod.getText().toString().trim();
		if(searchQuery == null || "".equals(searchQuery) || searchQuery.compareTo(previousQuery) == 0) {
			if(getOnlyPreferred == false){
				return;
			}
		}
		// The message is obtained here but filled and sent from the worker thread, so
		// handleMessage runs on the handler's own thread rather than the worker.
		final Message msg = myHandler.obtainMessage();
		final CustomerLogic customerLogic = parent.getCustomerLogic();
		new Thread(new Runnable() {
			public void run() {
				ArrayList tradeMethodList = customerLogic.getCustomersTradingMethods(searchQuery, parent.getSelectedCustomerId(), getOnlyPreferred);
				//Add to end
				tradeMethodList.add(String.valueOf(getOnlyPreferred));
				tradeMethodList.add(searchQuery);
				msg.obj = tradeMethodList;
				myHandler.sendMessage(msg);
			}
		}).start();	
	}
	
	private void initButton(){
		Button button = (Button) activity.findViewById(R.id.buttonB);
		button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View viewParam) {
				parent.setVisible(true);
			}

		});
	}
	
	/**
	 * A Handler built with no arguments is bound to the looper of the thread constructing this
	 * object, and the views below are changed there. Every element left after the two trailer
	 * strings is read as a String[] row.
	 */
	final Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList tradeMethodList = (ArrayList)msg.obj;
			
			//get original search query
		    String searchQuery = (String)tradeMethodList.get(tradeMethodList.size() - 1);
		    //remove
		    tradeMethodList.remove(tradeMethodList.size() - 1);
		    
			//get onlyPreferred value
        	boolean getOnlyPreferred = Boolean.parseBoolean((String)tradeMethodList.get(tradeMethodList.size() - 1));
        	//remove
        	tradeMethodList.remove(tradeMethodList.size() - 1);
        	
        	// count is the number of real rows, because the two trailer strings have already been
        	// removed.
        	int count = tradeMethodList.size();
        	if (count == 0) {
				tradeMethod.setText("");
			}
			else if(count == 1 || getOnlyPreferred){
				//if only the preferred trading method is needed or there is only one trading method to select from
				parent.setTradingMethodFields(0);
				// The previous query is updated only when a row is applied directly, so leaving
				// the field again with the same text does not search twice; the multi-row path
				// leaves it unchanged.
				setPreviousQuery(searchQuery);
			}
			else {
				showTradeTSPanel(parent, tradeMethodList, searchQuery);
			}
		}
	};
	
	/**
	 * Replaces the activity's whole layout with the results screen, so views from the earlier
	 * layout are no longer on screen. buttonB then calls parent.setVisible(true).
	 */
	private void showTradeTSPanel(CustomerTSInterface parent, ArrayList trades, String searchQuery) {
		activity.setContentView(R.layout.trade_ts);
		initButton();
		EditText search = (EditText) activity.findViewById(R.id.search);
		//Ensure not updatable or focusable
		search.setEnabled(false);
		search.setFocusable(false);
		
		search.setText(searchQuery);
		
		//Hide keyboard
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(
				
			      Context.INPUT_METHOD_SERVICE);
			// The search field is disabled, so the soft keyboard is hidden explicitly instead of
			// waiting for a focus change.
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		
		TableLayout tableLayout = (TableLayout) activity.findViewById(R.id.myTableLayoutT);
		
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int colWidth = width / 4;
		// Rows are a quarter of the screen height after 70 pixels are reserved; for example, an
		// 800-pixel display gives (800 - 70) / 4 = 182 pixels per row.
		int height = (display.getHeight() - 70) / 4;
		
		for(int i=0; i < trades.size(); i++){
			TextView separator = new TextView(activity);				
			separator.setHeight(2);
			separator.setBackgroundColor(android.graphics.Color.RED);
			tableLayout.addView(separator, new TableLayout.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			
			TableRow row = new TableRow(activity);
			row.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			String[] values = (String[])trades.get(i);
			// Each row must carry at least ten values; only indexes 0 to 9 are shown.
			for(int j=0; j < 10; j++){
				TextView textView = this.createTextView(activity, values[j], colWidth, height);
				row.addView(textView);
			}
			
			// The hidden eleventh child holds the row index as text, and RowSelector reads it back
			// with getChildAt(10), so the ten visible columns must stay in front of it.
			TextView textView = this.createTextView(activity, i + "", 0, height);
			textView.setVisibility(View.GONE);
			row.addView(textView);
			
			row.setFocusable(true);
			row.setFocusableInTouchMode(true);
			row.setOnFocusChangeListener(new RowSelectorColor(textView));
			row.setOnClickListener(new RowSelector(textView));
			
			tableLayout.addView(row,
					new TableLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// Closes the table with a separator after the last row; each row already has one above it.
		TextView separator = new TextView(activity);				
		separator.setHeight(2);
		separator.setBackgroundColor(android.graphics.Color.RED);
		tableLayout.addView(separator, new TableLayout.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
	}
	
	
private class RowSelector implements View.OnClickListener {
		private final  TextView association;

		public RowSelector(TextView association) {
			this.association = association;
		}

		/**
		 * Parses the hidden index, shows the parent and then applies that row's trading method.
		 */
		public void onClick(View v) {								
			TableRow tr = (TableRow) v;
			String row = ((TextView)tr.getChildAt(10)).getText().toString();
			currentRow = Integer.parseInt(row);
			
			parent.setVisible(true);
			parent.setTradingMethodFields(currentRow);
		}

			
	}
	
	private class RowHighlighter implements View.OnFocusChangeListener, View.OnTouchListener {
		private final  TextView association;

		public RowHighlighter(TextView association) {
			this.association = association;
		}

		/**
		 * Focus turns the row grey and losing focus makes it transparent.
		 */
		public void onFocusChange(View v, boolean hasFocus) {								
			int bgColourrow = android.graphics.Color.TRANSPARENT;															
			if (hasFocus) {
				bgColourrow = android.graphics.Color.GRAY;
			}															
			v.setBackgroundColor(bgColourrow);															
		}

		/**
		 * Any touch action except ACTION_UP requests focus. Returning false leaves the event to
		 * the row's other handlers, such as its click listener.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP) {
				v.requestFocus();
			}
			return false;
		}
		
	}
}
