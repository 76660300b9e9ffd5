/*
 * Looks up what is typed into one EditText when the field loses focus, or on the keyboard Next
 * action when built with the next flag. The lookup runs off the UI thread and the hit count is
 * handled back on the thread that built the object. The worker calls TSLogic.getSeachList, appends
 * the preferred flag and the query to the list, and posts it to myHandler, which removes them in
 * reverse order. No hits clear the field and call onNoRecordFound. One hit, or the preferred flag,
 * reports row 0 through setTSResultField, and several replace the activity content with a pick
 * table whose rows report their index when tapped.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;

import org.me.androidclient.util.Common;
import org.me.androidclientv8.MainActivity;
import org.me.androidclientv8.R;

/**
 * Search helper bound to one EditText. When focus leaves the field, it runs a background lookup
 * through TSLogic. The field is filled when there is one hit, cleared and reported to the listener
 * when there are none, and a pick table is shown when there are several.
 */
public class AndroidTeamSearch extends TextViewCreator
{
	/**
	 * Receives every outcome: setTSResultField with a row index, onNoRecordFound with the query,
	 * and setVisible when the pick table is left.
	 */
	private TSListener parent = null;
	private Activity activity = null;
	private TSLogic logic = null;
	private String searchCommand;
	private int currentRow;
	/**
	 * Holds the text the field had when it gained focus, or the last query that resolved to one
	 * row; a lookup is skipped when the trimmed text equals it.
	 */
	private String previousQuery = "";
	/**
	 * One-shot switch: setSearch(false) suppresses only the next handleTSSearch, which sets it
	 * back to true whether or not it searched.
	 */
	private boolean search = true;
	/**
	 * When true, the typed text is only checked for being non-empty and new; the lookup itself
	 * uses fixedFilter.
	 */
	private boolean fixedSeach = false;
	private String fixedFilter = null;
	/**
	 * Passed unchanged as the last argument to getSeachList on every lookup.
	 */
	private String externalFilter = null;
	private EditText editText;
	int showFields;
	/**
	 * A private copy, so later changes to the caller's array do not alter the requested fields or
	 * the child index RowSelector reads.
	 */
	String [] resultFields;
	
	public AndroidTeamSearch(TSListener parent, final EditText editText, Activity activity, TSLogic logic, String searchCommand, String[] resultFields, int showFields)
	{
	    this.parent = parent;
        fixedSeach = false;
        this.editText = editText;
        this.activity = activity;
        this.logic = logic;
        this.searchCommand = searchCommand;
        this.showFields = showFields;
        this.resultFields = new String[resultFields.length];
        System.arraycopy(resultFields, 0, this.resultFields, 0, resultFields.length); // need to make a copy
        // Focus drives the lookup: gaining focus records the current text as previousQuery, so
        // leaving without an edit skips the search; e.g. the field holds 1042, the user taps in
        // and out, and nothing is looked up.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(!hasFocus)
                {
                    // Both size changes are relative to the current size, so each gain must be
                    // followed by one loss to return to the original size.
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() - Common.INCREASE);
                    handleTSSearch(false);
                }
                else
                {
                    setPreviousSearch();
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() + Common.INCREASE);
                }
            }
        });
	}

	
    public void setExternalFilter(String filter)
	{
	    externalFilter = filter;
	}
	
	public String getExternalFilter()
	{
	    return externalFilter;
	}
	
	public void setFixedFilter(String filter)
	{
	    this.fixedFilter = filter;
	}
	
	public void setSearch(boolean searchEnabled)
	{
	    this.search = searchEnabled;
	}
    
	public void setPreviousQuery(String query)
	{
	    previousQuery = query;
	}
	
    private void setPreviousSearch()
    {
        setPreviousQuery(editText.getText().toString());
    }
	
	/**
	 * fixedSeach must be set after this(...) returns, because the base constructor sets it to
	 * false.
	 */
	public AndroidTeamSearch(TSListener parent, EditText editText, Activity activity, TSLogic logic, String searchCommand, String[] resultFields, int showFields, boolean fixed) 
	{
		this(parent, editText, activity, logic, searchCommand, resultFields, showFields);
		fixedSeach = fixed;
	}
	
	/**
	 * onEditorAction returns true for every action, so each editor action is consumed; Next then
	 * starts the lookup without moving focus by itself.
	 */
	public AndroidTeamSearch(TSListener parent, EditText editText, Activity activity, TSLogic logic, String searchCommand, String[] resultFields, int showFields, boolean fixed, boolean next) 
	{
		this(parent, editText, activity, logic, searchCommand, resultFields, showFields);
		fixedSeach = fixed;
		
		editText.setOnEditorActionListener(new OnEditorActionListener() 
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
                if(actionId == EditorInfo.IME_ACTION_NEXT) 
                {
                    handleTSSearch(false);
                }
                return true;
            }
        });
	}

    /**
     * Starts at most one background lookup and returns at once, with the result arriving later
     * through myHandler; getOnlyPreferred travels with the results so the handler takes row 0 even
     * when several rows come back.
     */
    public void handleTSSearch(final boolean getOnlyPreferred)
    {
        // Nothing runs while search is switched off or a call is marked in progress; in both cases
        // search is re-armed at the end.
        if(search && !MainActivity.CALL_IN_PROGRESS)
        {
            String searchQuery = editText.getText().toString().trim();
            
            if(searchQuery == null || "".equals(searchQuery) || searchQuery.compareTo(previousQuery) == 0) // save time. already searched for this
            {
                search = true;
                return;
            }
            
            // The empty and repeat checks above use the typed text, but in fixed mode the lookup
            // uses fixedFilter, and that filter is also the query the handler may store in
            // previousQuery.
            if(fixedSeach)
            {
                searchQuery = fixedFilter;
            }
            
            // The Message is obtained here and filled in on the worker; condition is a final copy
            // so the Runnable can capture the query after it was possibly replaced.
            final Message msg = myHandler.obtainMessage();
            final String condition = searchQuery;
            
            new Thread(new Runnable() 
            {
                public void run() 
                {
                    // Runs on the worker thread. With 3 hits the posted list is [r0, r1, r2, flag,
                    // query], size 5.
                    ArrayList resultList = logic.getSeachList(searchCommand, condition, resultFields, externalFilter);
                    resultList.add(Boolean.valueOf(getOnlyPreferred)); // add onto the end of list
                    resultList.add(condition); // add onto the end of list
                    msg.obj = resultList;
                    myHandler.sendMessage(msg);
                }
            }).start();
        }
        
        search = true;
    }    
    
    private void initButton()
    {
		Button button = (Button) activity.findViewById(R.id.buttonB);

		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) 
			{
    			parent.setVisible(true);
			}
		});
    }
    
    /**
     * Built without a Looper argument, so it belongs to the thread that constructs this object;
     * handleMessage runs there and can change views only if that is the UI thread.
     */
    final Handler myHandler = new Handler() 
    {
		public void handleMessage(Message msg) 
		{
		    // the query and the preferred flag were appended after the results
		    ArrayList resultList = (ArrayList) msg.obj;
		    // Removes in reverse of the append order: the query is last and the flag second to
		    // last; in the 3-hit example the size drops from 5 to 3 before counting.
		    final String searchQuery = (String) resultList.get(resultList.size()-1);
		    resultList.remove(resultList.size()-1);
		    Boolean getOnlyPreferred = (Boolean) resultList.get(resultList.size()-1);
            resultList.remove(resultList.size()-1);
		    
		    int count = resultList.size();
		    
		    if(count == 0)
            {
	            // No match clears the field and hands the typed text to the listener. previousQuery
	            // is left unchanged, so typing the same text again searches again.
	            editText.setText("");
	            parent.onNoRecordFound(searchCommand, searchQuery);
            }
            else if(count == 1 || getOnlyPreferred)
            {
                parent.setTSResultField(searchCommand, 0);
                previousQuery = searchQuery;
            }
		    else
		    {
		        // Several hits and no preferred flag: the table replaces the current screen.
		        showTSPanel(parent, resultList, searchQuery);
		    }
		}
    };
    
	/**
	 * Builds a pick table in place of the current content view, one row per result plus a hidden
	 * index cell, and leaves the choice to RowSelector or the cancel button.
	 */
	private void showTSPanel(TSListener parent, ArrayList results, String searchQuery)
	{
        activity.setContentView(R.layout.customerts);
        // buttonB is looked up in the layout that is current, so this must follow setContentView.
        initButton();
        
        EditText search = (EditText)activity.findViewById(R.id.search);
        // The search box only displays the query; disabling it and removing focus keeps it from
        // being edited.
        search.setEnabled(false);
        search.setFocusable(false);
        search.setText(searchQuery);
        
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		
		TableLayout tl = (TableLayout) activity.findViewById(R.id.myTableLayoutT);
		
        // Get the Display Metrics
        Display display = activity.getWindowManager().getDefaultDisplay();
		// Each visible cell gets a quarter of the screen width and a quarter of the height left
		// after 70 px; on an 800x480 display that is 200 px wide and (480-70)/4 = 102 px high.
		int width = display.getWidth();
		width /= 4;
		int height =  (display.getHeight() - 70)/4; // leave room for the cancel button and padding
		
		// Create Contents
		for(int i=0; i<results.size(); i++)
	    {
		    // add horizontal line
	        {
	            // A 2 px red line goes before every row; with the closing line after the loop, n
	            // rows get n+1 lines.
	            TextView tvHSeparator = new TextView(activity);
	            tvHSeparator.setHeight(2);
	            tvHSeparator.setBackgroundColor(Color.RED);
	            tl.addView(tvHSeparator,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        }			

		    
	        TableRow tr = new TableRow(activity); 
	        tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); 
	        // Each result must be a String[]; each element becomes one visible cell, in order.
	        String[] values = (String[]) results.get(i);
		    
	        for(int j=0; j<values.length; j++) 
	        {
	        	TextView cell = createTextView(activity, values[j], width, height);
	            tr.addView(cell); 
	        }
	        
        	// Stores the row's position in the result list; after the flag and query were removed,
        	// that position is the index setTSResultField expects.
        	TextView indexCell = createTextView(activity, i + "", 0, height);
        	indexCell.setVisibility(View.GONE);
        	tr.addView(indexCell);
	        
	        tr.setFocusable(true);
	        tr.setFocusableInTouchMode(true); // stop textview getting focus
	        
            // Because the row is focusable in touch mode, a tap on an unfocused row only focuses
            // it; the next tap reaches RowSelector.
            tr.setOnFocusChangeListener(new RowSelectorColor(indexCell));
            tr.setOnClickListener(new RowSelector(indexCell));

	        tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    }
		
		// add final horizontal line
        {
            TextView tvHSeparator = new TextView(activity);
            tvHSeparator.setHeight(2);
            tvHSeparator.setBackgroundColor(Color.RED);
            tl.addView(tvHSeparator,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
	}

	/**
	 * Click handler for one table row: recovers the row's list position from its hidden cell and
	 * hands it to the listener.
	 */
	private class RowSelector implements OnClickListener
	{
	    private final TextView association;

        public RowSelector(TextView association)
	    {
    		this.association = association;
	    }

        public void onClick(View v)
        {
			TableRow selectedRow = (TableRow) v;
			
			// Each result array holds resultFields.length values plus the preferred cell
			// (TSLogic.getSeachList), so the hidden index cell sits after them.
			String row = ((TextView) selectedRow.getChildAt(resultFields.length + 1)).getText()
					.toString();
			// With resultFields of length 3, each row has four value cells at children 0 to 3 and
			// the index at child 4.
			currentRow = Integer.parseInt(row);
			// setVisible comes first, so the listener's screen is back when it receives the row.
			parent.setVisible(true);
			parent.setTSResultField(searchCommand, currentRow);
        }
	}
	
	/**
	 * Grey background while a row has focus, transparent otherwise; any touch event other than a
	 * release asks for focus, so a press highlights the row at once.
	 */
	private class RowHighlighter implements OnFocusChangeListener, OnTouchListener
	{
	    private final TextView association;

        public RowHighlighter(TextView association)
		{
    		this.association = association;
		}
		
		public void onFocusChange(View v, boolean hasFocus)
		{
	        int bgColour = hasFocus?Color.GRAY:Color.TRANSPARENT;
	        v.setBackgroundColor(bgColour);
		}
		
   		public boolean onTouch(View v, MotionEvent event)
   		{
   			if(event.getAction() != MotionEvent.ACTION_UP)
   			{
   				v.requestFocus();
   			}
   			// Returning false leaves the event to the view's own handling, so clicks still happen.
   			return false;
   		}
	}	
}
