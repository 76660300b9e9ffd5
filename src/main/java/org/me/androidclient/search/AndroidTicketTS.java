/*
 * Looks up the selected customer's tickets from what is typed into an EditText when the field
 * loses focus, calling CustomerLogic.getCustomersTickets on the UI thread. Gaining focus records
 * the current text as previousQuery, so leaving without an edit skips the lookup, as do an empty
 * field and a switched-off search flag. No tickets clear the field, and one ticket is reported at
 * once through setTicket(0). Several tickets replace the activity content with a pick table whose
 * rows report their index when tapped. Both paths that pick a ticket also clear the trade method
 * text through setTSTradeMethodText("").
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltatra.hht.CustomerLogic;

import java.util.ArrayList;

import org.me.androidclient.util.Common;
import org.me.androidclientv8.R;

public class AndroidTicketTS extends TextViewCreator
{
	private TicketPanelInterface parent = null;
	private Activity activity = null;
	private EditText ticket;
	private int currentRow;
	/**
	 * One-shot switch: setSearch(false) skips only the next searchData, which sets it back to true
	 * either way.
	 */
	private boolean search = true;
	
	CustomerLogic customerLogic;
	/**
	 * Text the field had when it gained focus, or the last query that resolved to one ticket;
	 * searching for the same text is skipped.
	 */
	String previousQuery = "";
			
	public AndroidTicketTS(Activity activity, EditText ticket, final TicketPanelInterface parent, CustomerLogic customerLogic)
	{
        this.activity = activity;
        this.ticket = ticket;
        this.parent = parent;
        this.customerLogic = customerLogic;
        
        ticket.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(!hasFocus)
                {
                    // shrink the text back to its normal size
                    AndroidTicketTS.this.ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidTicketTS.this.ticket.getTextSize() - Common.INCREASE);
                    
                    // Runs on the UI thread after the size change and may replace the whole screen
                    // with the pick table.
                    searchData();
                }
                else
                {
                    // enlarge the text while editing
                    AndroidTicketTS.this.ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidTicketTS.this.ticket.getTextSize() + Common.INCREASE);

                    // Recording the text here makes an unedited field match previousQuery on the
                    // next focus loss.
                    setPreviousSearch();
                }
            }
        });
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
        setPreviousQuery(ticket.getText().toString());
    }
    
    public void searchData()
    {
        // The text is used untrimmed, so leading or trailing spaces make it a different query.
        final String searchQuery = ticket.getText().toString();
        
        if(search)
        {
            search(searchQuery, customerLogic);
        }
        
        search = true;
    }    
		
	
    private void search(final String searchQuery, CustomerLogic customerLogic)
    {
        // Ends here when the field is empty or still holds its text from focus time; e.g. it held
        // T1 on focus and T1 on leaving, so no lookup runs.
        if("".equals(searchQuery) || searchQuery.compareTo(previousQuery) == 0)
        {
            search = true;
            return;
        }
     
        // A null id and a blank id both stop the lookup before CustomerLogic is called.
        if(parent.getSelectedCustomerId() == null || parent.getSelectedCustomerId().trim().length() <=0)
        {
        	return;
        }
        
    	// Blocks the UI thread until CustomerLogic returns.
    	ArrayList ticketList = customerLogic.getCustomersTickets(searchQuery, parent.getSelectedCustomerId(), parent.getSystemDate(), parent.getSManId(), false);
        
        int count = ticketList.size();
        
        if(count == 0)
        {
            // previousQuery is left as it was, so typing the same text again searches again.
            ticket.setText("");
        }
        else if(count == 1)
        {
            // Only this branch and a row pick record previousQuery, so a repeat of a resolved
            // query is skipped.
            parent.setTicket(0);
            previousQuery = searchQuery;
            parent.setTSTradeMethodText("");
        }
        else
        {
            showTicketTSPanel(parent, ticketList, searchQuery);
        }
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
     * Builds the same six-column table as AndroidTicketButton: one row per ticket, the first array
     * element hidden, and a hidden index cell last.
     */
    private void showTicketTSPanel(TicketPanelInterface parent, ArrayList tickets, String searchQuery)
	{
        activity.setContentView(R.layout.ticketts);
        initButton();
        
        EditText search = (EditText)activity.findViewById(R.id.search);
        search.setEnabled(false);
        search.setFocusable(false);
        search.setText(searchQuery);
        
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		
		TableLayout tl = (TableLayout) activity.findViewById(R.id.myTableLayoutT);
		
        // Get the Display Metrics
        Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// On an 800x480 display each cell is 800/6 = 133 px wide and (480-70)/4 = 102 px high.
		width /= 6;
		
		int height =  (display.getHeight() - 70)/4; // leave room for the cancel button and padding
		
		// Create Contents
		for(int i=0; i<tickets.size(); i++)
	    {
		    // add horizontal line
	        {
	            TextView tvHSeparator = new TextView(activity);
	            tvHSeparator.setHeight(2);
	            tvHSeparator.setBackgroundColor(Color.RED);
	            tl.addView(tvHSeparator,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        }			

		    
	        TableRow tr = new TableRow(activity); 
	        tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); 
	        String[] values = (String[]) tickets.get(i);
		    TextView cell = null;
	        
	        // Starts at 1, so element 0 is not shown; a seven-element array fills children 0 to 5.
	        for(int j=1; j<values.length; j++) 
	        {
	        	cell = createTextView(activity, values[j], width, height);
		        tr.addView(cell); 
	        }
	        
	        // For seven-element arrays this index cell is child 6, which RowSelector parses.
	        TextView indexCell = createTextView(activity, i + "", 0, height);
	        indexCell.setVisibility(View.GONE);
	        tr.addView(indexCell);
	        
	        tr.setFocusable(true);
	        tr.setFocusableInTouchMode(true); // stop textview getting focus
	        
	        // Because the row is focusable in touch mode, the first tap on an unfocused row only
	        // focuses it; the next tap fires RowSelector.
	        tr.setOnFocusChangeListener(new RowSelectorColor(cell));
	        tr.setOnClickListener(new RowSelector(cell));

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
	 * Parses child 6 as the row index, which relies on seven-element ticket arrays; it restores
	 * the caller's screen, then reports the ticket and clears the trade method text, as the
	 * one-ticket path does.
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
			
			String row = ((TextView) selectedRow.getChildAt(6)).getText()
					.toString();
			currentRow = Integer.parseInt(row);
			previousQuery = ticket.getText().toString().trim();
			parent.setVisible(true);
			parent.setTicket(currentRow);
			parent.setTSTradeMethodText("");
        }
	}

	/**
	 * Grey background while a row has focus, transparent otherwise; any touch event other than a
	 * release asks for focus.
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
