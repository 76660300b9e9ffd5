/*
 * Turns a button into a one-tap lookup of the selected customer's existing tickets, run on the UI
 * thread through CustomerLogic.getCustomersTickets with the fixed query ".". Nothing happens while
 * a call is marked in progress or when no customer is selected. With no tickets the button is
 * relabelled. With one or more tickets, the activity content is replaced by a pick table that
 * lists each ticket, even when there is only one. Tapping a row restores the caller's screen
 * through setVisible and passes the row index to setTicket.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import org.me.androidclientv8.MainActivity;
import org.me.androidclientv8.R;

public class AndroidTicketButton extends TextViewCreator
{
	private TicketPanelInterface parent = null;
	private Activity activity = null;
	private Button ticket;
	/**
	 * List position of the last tapped row, parsed from its hidden cell.
	 */
	private int currentRow;
	private boolean search = true;
	
	CustomerLogic customerLogic;
	/**
	 * Set to the button's label when a row is picked.
	 */
	String previousQuery = "";
			
	public AndroidTicketButton(Activity activity, Button ticket, final TicketPanelInterface parent, CustomerLogic customerLogic)
	{
        this.activity = activity;
        this.ticket = ticket;
        this.parent = parent;
        this.customerLogic = customerLogic;
        
        // The starting label; a lookup with no tickets changes it to a different one, and nothing
        // here sets it back.
        ticket.setText("Retrieve Existing Sales");
        
        
        ticket.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
            	if(MainActivity.CALL_IN_PROGRESS)
            	{
            		return;
            	}
            	
            	// The lookup always sends "."; the same text fills the read-only search box of the
            	// table.
            	final String searchQuery =  ".";
            	
            	// A null id and a blank id both stop here, before the keyboard is hidden or any
            	// lookup runs.
            	if(parent.getSelectedCustomerId() == null || parent.getSelectedCustomerId().trim().length() <=0)
            	{
            		return;
            	}
            	
            	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(AndroidTicketButton.this.ticket.getWindowToken(), 0);
                           
            	
            	// Synchronous: the click handler waits for the result on the UI thread.
            	ArrayList ticketList = AndroidTicketButton.this.customerLogic.getCustomersTickets(searchQuery, parent.getSelectedCustomerId(), parent.getSystemDate(), parent.getSManId(), false);
            	 
            	
                int count = ticketList.size();
                
                // Only an empty result skips the table; a single ticket still opens it.
                if(count == 0)
                {
                	AndroidTicketButton.this.ticket.setText("Retrieve Existing Orders");
                }
                else
                {
                	showTicketTSPanel(AndroidTicketButton.this.parent, ticketList, searchQuery);
                }
                
            }
        });
	}

	
    /**
     * Replaces the content view with the ticketts layout and adds one row per ticket, each with a
     * hidden index cell; buttonB returns to the caller without a choice.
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
		// Six columns: on an 800x480 display each cell is 800/6 = 133 px wide (integer division)
		// and (480-70)/4 = 102 px high.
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
	        
	        // Starts at 1, so the first element of each ticket array is never shown; a
	        // seven-element array gives six visible cells at children 0 to 5.
	        for(int j=1; j<values.length; j++) 
	        {
	        	cell = createTextView(activity, values[j], width, height);
		        tr.addView(cell); 
	        }
	        
	        // The hidden index follows the visible cells; for seven-element arrays it is child 6,
	        // the position RowSelector reads.
	        TextView indexCell = createTextView(activity, i + "", 0, height);
	        indexCell.setVisibility(View.GONE);
	        tr.addView(indexCell);
	        
	        tr.setFocusable(true);
	        tr.setFocusableInTouchMode(true); // stop textview getting focus
	        
	        // The listeners get the last visible cell, or null when a row has only one value.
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
	 * Reads child 6 as the row index, so it relies on every ticket array having seven elements; it
	 * restores the caller's screen before calling setTicket.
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
			// Records the button's current label as previousQuery before the table is left.
			previousQuery = ticket.getText().toString().trim();
			parent.setVisible(true);
			parent.setTicket(currentRow);
        }
	}

	/**
	 * Grey background while a row has focus, transparent otherwise; a touch other than a release
	 * asks for focus, and returning false lets the click proceed.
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
   			return false;
   		}
	}
}
