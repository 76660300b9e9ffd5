/*
 * Builds the main tab bar: a configurable number of customer tabs "Cust1" to "CustN", each running
 * Cust1TabActivity, followed by a "Sys" tab running Cust2TabActivity, with every tab given the
 * "date" extra. The specs array keeps each TabSpec by tab index, so later calls can re-target or
 * read the spec of the current tab. The child screens reach back into this host through
 * replaceContentView, startNewActivity and getTag. While MainActivity.CALL_IN_PROGRESS is set, key
 * and touch events are swallowed and content-change callbacks are suppressed.
 */
package org.me.androidclientv8;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class TabsActivity extends TabActivity {

	
	TabSpec[] specs;
	String tdy = null;
	public static Handler myHandler;
	int timeout = 0;

	public void onResume()
	{
		super.onResume();
	}
	
	public void onCreate(Bundle savedState) {
	
		super.onCreate(savedState);
		
		// The TIMEOUT property is in seconds and stored in milliseconds; the default "15" gives
		// 15000.
		timeout = Integer.parseInt(MainActivity.getClientProperty("TIMEOUT", "15")) * 1000;

		Bundle extras = getIntent().getExtras();
		
	    tdy = extras.getString("date");

		setContentView(R.layout.tabs);
		getResources();

		TabHost tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, Cust1TabActivity.class);
		intent.putExtra("date", tdy);
		
		String screens = MainActivity.getClientProperty("Screens", "3");
		
		// With the default "3" the tabs are Cust1, Cust2 and Cust3 at indexes 0 to 2 plus Sys at
		// index 3, so specs holds 4 entries.
		int screensNr = Integer.parseInt(screens);
		
		// one tab per customer screen plus the system tab
		specs = new TabSpec[screensNr + 1];
		
		for (int i=0;i<screensNr;i++) {
		
		 getSpec(i);
		
		 intent = new Intent().setClass(this, Cust1TabActivity.class);
		 intent.putExtra("date", tdy);
		
		 TabSpec spect = tabHost.newTabSpec("Cust"+(i+1))
		     .setIndicator("Cust"+(i+1))
		     .setContent(intent);
		 tabHost.addTab(spect);
		 specs[i] = spect;
		 // The tab indicator height is set in pixels on the tab widget's child at the same index
		 // as the new tab.
		 tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 40;
		 intent.putExtra("date", tdy);
		}

		intent = new Intent().setClass(this, Cust2TabActivity.class);
		intent.putExtra("date", tdy);

		TabSpec spec4 = tabHost.newTabSpec("Sys")
		.setIndicator("Sys")
		.setContent(intent);
		tabHost.addTab(spec4);
		// Sys is always the last tab, at index screensNr, which switchTab relies on when it checks
		// specs.length - 1.
		specs[screensNr] = spec4;
		tabHost.getTabWidget().getChildAt(screensNr).getLayoutParams().height = 40;

	}
	
	public void onStart() {
		super.onStart();
		
		
	}

	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	private TabSpec getSpec(int tab) {
		return specs[tab];
	}
	/**
	 * Moves to another tab first, then sets the new content on the old tab's spec and switches
	 * back, so the old tab is shown again. From tab 2 it moves to tab 1, from the last tab to the
	 * one before it, otherwise to the next tab.
	 */
	private void switchTab(int oldTab, TabHost tabHost, Intent intent) {
		tabHost.removeView(tabHost.getCurrentTabView());
		
		if (oldTab == 2) {
		 tabHost.setCurrentTab(1);
		}
		else if (oldTab == specs.length - 1) {
		 tabHost.setCurrentTab(oldTab - 1);
		}
		else {
	     tabHost.setCurrentTab(oldTab + 1);
		}
	    getSpec(oldTab).setContent(intent);
        tabHost.setCurrentTab(oldTab);
	}

	 /**
	  * Opens a fresh OrderActivity for this host's trading day with request code 0.
	  */
	 private void showOrdersPanel() {
			
		 Intent myIntent = new Intent(TabsActivity.this, OrderActivity.class);
         myIntent.putExtra("newScreen", "yes");
         myIntent.putExtra("date", tdy);
         startActivityForResult(myIntent, 0);
	 }

	 private void showSalesFMPanel() {
			
		 Intent myIntent = new Intent(TabsActivity.this, OrderActivity.class);
         myIntent.putExtra("newScreen", "yes");
         myIntent.putExtra("date", tdy);
         startActivityForResult(myIntent, 0);
	 }
	 
	/**
	 * Replaces the content of the current tab with the given intent by way of switchTab.
	 */
	void startNewActivity(Intent myIntent) {
		
		 TabHost tabHost = getTabHost();
		 int tab = tabHost.getCurrentTab();
		 switchTab(tab, tabHost, myIntent);
	}
	
	TabSpec getCurrentTabSpec() {
		 TabHost tabHost = getTabHost();
		 int tab = tabHost.getCurrentTab();
		 return getSpec(tab);
	}

	/**
	 * Uses the 1-based tab position, so the third tab (index 2) gives "A3", and with three screens
	 * the Sys tab gives "A4".
	 */
	public String getTag() {
		 TabHost tabHost = getTabHost();
		 int tab = tabHost.getCurrentTab() + 1 ;
		return "A" + tab;
	}

	/**
	 * Starts the intent in the embedded activity manager under the given id, with
	 * FLAG_ACTIVITY_CLEAR_TOP, and makes its window's decor view this activity's whole content in
	 * place of the tab layout.
	 */
	public void replaceContentView(String id, Intent newIntent) {
		    View view = getLocalActivityManager()
		                     .startActivity(id, newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		                     .getDecorView();
		    this.setContentView(view);
    }

	/**
	 * Selects the next tab and then the current one again, so the current tab is selected anew.
	 */
	void reloadTab() {
		 TabHost tabHost = getTabHost();
		 int tab = tabHost.getCurrentTab() ;
		 tabHost.setCurrentTab(tab + 1); 
		 tabHost.setCurrentTab(tab);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Returning true marks the event as consumed, so no view receives input while a call is
		// running.
		return (MainActivity.CALL_IN_PROGRESS) ?
			  true : super.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return (MainActivity.CALL_IN_PROGRESS) ?
			  true : super.dispatchTouchEvent(event);
	}


	@Override
	public void onContentChanged()
	{
		if(!MainActivity.CALL_IN_PROGRESS)
			super.onContentChanged();
	}

   	public void showMessage(String title, String message)
	{
		AlertDialog mDialog = new AlertDialog.Builder(this).create();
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
	 * The Handler binds to the calling thread's looper, so this must be called from a thread with
	 * one, such as the UI thread; time is in milliseconds.
	 */
	public void timerDelayRemoveDialog(int time, final AlertDialog d)
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				d.dismiss();
			}
		}, time);
	}

}
