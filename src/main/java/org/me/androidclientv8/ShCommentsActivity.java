/*
 * Shows two read-only text fields for one order: the customer's order issues over the 30 days up
 * to the trading day, and the order's packing memo, both fetched through SearchLogic over the
 * connection held by MainActivity. Everything is built in onStart from the intent extras. Long
 * presses on the yes buttons open ItemActivity for the same order, and long presses on the no or
 * back buttons return to OrderActivity or close this screen. When the screen is hosted inside
 * Cust1TabActivity, navigation goes through the parent's replaceContentView instead of starting
 * activities.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.veltatra.hht.comm.Connection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.me.androidclient.bo.SearchLogic;

public class ShCommentsActivity extends Activity {
	
	private String tag;
	/**
	 * Read from MainActivity once, when the instance is created; it and serverId "0" are handed to
	 * every SearchLogic this screen builds.
	 */
	private Connection connection = MainActivity.getConnection();
	private String serverId = "0";
	
		
	@Override
	protected void onStart() {
		
	  super.onStart();
	  
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  
	  // The layout is set in onStart, not onCreate, so it is rebuilt and the listeners are
	  // attached again each time the activity becomes visible.
	  setContentView(R.layout.sh_comments);

	  EditText pick = (EditText) findViewById(R.id.pickComment);
	  pick.setEnabled(false);
	  EditText cust = (EditText) findViewById(R.id.custComment);
	  cust.setEnabled(false);
	  

	  // Without extras both fields stay empty and disabled, and no button gets a listener.
	  Bundle extras = getIntent().getExtras();
	
	  if (extras != null) {
		  
		  try {
					
		    final String date = extras.getString("tdy");
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	        // A "tdy" extra not in yyyy-MM-dd form throws ParseException, so the catch below skips
	        // the rest of this block, including every button listener.
	        Date tdy = format.parse(date);

	        final String custid = extras.getString("custId");
	        // tag must be set before the two fetch helpers run, because both pass it to
	        // SearchLogic.
	        tag = extras.getString("tag");
			final String shid = extras.getString("sh");
		    final String custName = extras.getString("custName");
		    final String salesRef = extras.getString("salesRef");
			
            this.setTitle("Order " + salesRef);
		    
		    String text = getOrderIssuesForLastMonth (custid, tdy);
		    cust.setText(text);
            pick.setText(getPackingMemo(shid));
		    
			Button buttonY = (Button) findViewById(R.id.buttonY);
			
			OnLongClickListener listener = new OnLongClickListener()
			{
				public boolean onLongClick(View v)
				{
					Intent myIntent = new Intent(ShCommentsActivity.this, ItemActivity.class);
					myIntent.putExtra("sh", shid);
					// The same order id is sent under both "sh" and "newSh".
					myIntent.putExtra("newSh", shid);
					myIntent.putExtra("tag", tag);
					myIntent.putExtra("custName", custName);
					myIntent.putExtra("salesRef", salesRef);
					myIntent.putExtra("tdy", date);
					// A parent is assumed to be a Cust1TabActivity; the item screen then replaces
					// the tab's content under the id "comm".
					if (getParent() != null) {
					    ((Cust1TabActivity) getParent()).replaceContentView("comm", myIntent);
					}
					else {
					  // Started with request code 0; onActivityResult closes this screen when
					  // ItemActivity returns RESULT_OK.
					  startActivityForResult(myIntent, 0);
					}
					return true;
				}
			};
			
			ImageButton buttonF = (ImageButton) findViewById(R.id.buttonF);

			buttonY.setOnLongClickListener(listener);
			buttonF.setOnLongClickListener(listener);
			
			// Shared by buttonN and buttonB. Inside a tab it clears the parent's history and shows
			// a fresh OrderActivity for the parent's trading day under the id "id"; standalone it
			// simply finishes.
			OnLongClickListener backlistener = new OnLongClickListener()
			{
				public boolean onLongClick(View v)
				{
					
					if (getParent() != null) {
					 
						((Cust1TabActivity) getParent()).clearHistory(false, null, null);
						Intent myIntent = new Intent(ShCommentsActivity.this, OrderActivity.class);
						myIntent.putExtra("newScreen", "yes");
						myIntent.putExtra("date", ((Cust1TabActivity) getParent()).getTDY());
						((Cust1TabActivity) getParent()).clearHistory(false, null, null);
					    ((Cust1TabActivity) getParent()).replaceContentView("id", myIntent);
					   
					}
					else {
					  ShCommentsActivity.this.finish();
					}
					return true;
				}
			};
			
			Button buttonN = (Button) findViewById(R.id.buttonN);
			ImageButton buttonB = (ImageButton) findViewById(R.id.buttonB);
			
			buttonN.setOnLongClickListener(backlistener);
			buttonB.setOnLongClickListener(backlistener);
		  }
		  catch (ParseException ex) {
			  // Only the parse message is logged; the user sees no dialog.
			  Log.e(ShCommentsActivity.class.getName(), ex.getMessage());
		  }
		    
	  }
		
		
	}
	

	/**
	 * Builds a SQL-style filter from the date range and customer, runs the "findOrderIssues"
	 * search, and joins the first two fields of each row into one line per row. For a row with
	 * fields A and B the text gains "  -  A  -  B" followed by the platform line separator. It
	 * returns "" when custId is null, blank or not numeric, or when no rows come back.
	 */
	private String getOrderIssuesForLastMonth (String custId, Date tradingDate)
	{
		
        SearchLogic searchTeamLogic = new SearchLogic(connection, tag, serverId);
   	    final String NEWLINE = System.getProperty("line.separator");

        String issues = "";
        String filter = "";
        final String DATE_FORMAT = "yyyy-MM-dd";
    	
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        Calendar tradingDay = Calendar.getInstance();
        String tdy = df.format(tradingDate);

        try {
        	
        	// delivery dates from 30 days before the trading day up to the trading day
        	tradingDay.setTime(tradingDate);
        	// Calendar.add with a negative day count rolls back across month and year boundaries,
        	// and SQL between includes both ends, so the range covers the trading day and the 30
        	// days before it.
        	tradingDay.add(Calendar.DAY_OF_MONTH, -30);
        	String earlierDate = df.format(tradingDay.getTime());
            filter = new StringBuilder()
                                      .append(filter)
                                      .append(" SalesHeader.DeliveryDate between '")
                                      .append(earlierDate)
                                      .append("' and '")
                                      .append(tdy)
                                      .append("'")
                                      .toString();
        	
        }
        catch (Exception e) { showMessage("error", "getOrderIssuesForLastMonth : error on parsing trading Day"); }
        
      
        if (custId != null) {
        	
        	if (!"".equals(custId.trim())) {
        	
                long customerId;
                try {
                    // Parsing to a long means only a number reaches the filter text; a non-numeric
                    // id returns "" without running the search.
                    customerId = Long.parseLong(custId.trim());
                }
                catch (NumberFormatException e) {
                    return issues;
                }
                
                filter = new StringBuilder()
                 .append(filter)
                 .append("and SalesHeader.CustId=")
                 .append(customerId)
                 .toString();
        
        
                searchTeamLogic.findSearchData("findOrderIssues", null, "\\", filter, false);
        
                int rows = searchTeamLogic.getRowCount();
        
                if (rows > 0) {
        	
        	      // next() is called before reading each row, so the cursor starts before the
        	      // first row.
        	      for (int i = 0; i < rows; i++) {
        		
        	        searchTeamLogic.next();
			            	    
        	        // Only fields 0 and 1 are shown; any further fields are ignored.
        	        for (int j = 0; j < 2; j++) {
		     	
		        	   issues += "  -  "+searchTeamLogic.getField(j);
		            }
		            issues += NEWLINE;
		        	    
        	      }
                }        
        	}
        }
       
        return issues;
	}
	
	
   	/**
   	 * The dialog is built on the parent when hosted inside a tab, otherwise on this activity; its
   	 * single OK button only dismisses it.
   	 */
   	public void showMessage(String title, String message)
	{
		AlertDialog mDialog;
		
		if (this.getParent() != null)
			mDialog = new AlertDialog.Builder(this.getParent()).create();
		else
			mDialog = new AlertDialog.Builder(this).create();
		
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		mDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog.show();
	}

   	/**
   	 * Runs the "getPackMemo" search for the order and returns the first row's fields 0 and 1
   	 * joined by a newline, or "" when there are no rows; later rows are ignored.
   	 */
   	private String getPackingMemo(String shId)
	{
        SearchLogic searchTeamLogic = new SearchLogic(connection, tag, serverId);
		
        String s;
        
        searchTeamLogic.findSearchData("getPackMemo", null, shId, null, true);
 
        int rows = searchTeamLogic.getRowCount();
 
        if (rows > 0) {
        	searchTeamLogic.next();
        	s = searchTeamLogic.getField(0) + "\n" + searchTeamLogic.getField(1);
        }
        else {
        	s = "";
        }
     	        
		return s;
	}

    	
   	/**
   	 * Any child that returns RESULT_OK closes this screen too, whatever the request code; other
   	 * results leave it open.
   	 */
   	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case RESULT_OK:
			{
			    
				finish();
				
				break;
			}
			default : break;
		}

	}

}
