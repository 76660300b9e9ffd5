/*
 * Hosts child screens inside a tab by starting them through the local activity manager and showing
 * their windows as this group's content. The options menu drives it: onPrepareOptionsMenu hides
 * entries according to client properties, and onOptionsItemSelected builds an intent carrying a
 * date and sometimes a menu code. replaceContentView then starts that intent under the id "pick"
 * and pushes its view onto history. back and setLastScreen walk that stack, while clearHistory
 * resets it to a placeholder and can relaunch a screen. onCreate must run before the menu
 * handlers, since they read the dates it stores.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Cust1TabActivity extends ActivityGroup {

	// extending ActivityGroup for dynamically loading next activity into View
	private ArrayList<View> history = new ArrayList<View>();
	/**
	 * Today's date formatted as four-digit year, month and day joined by dashes; it is sent to the
	 * consignment screens.
	 */
	String currentDate;
	/**
	 * Date handed in by the launching intent; it is passed on to the order, sales and epop
	 * screens.
	 */
	String tdy;

	/**
	 * Every caller passes the id "pick", so the manager keeps a single child under that id, and
	 * FLAG_ACTIVITY_CLEAR_TOP asks it to replace whatever runs there. The child's decor view
	 * becomes this group's content and the top of history.
	 */
	public void replaceContentView(String id, Intent newIntent) {
		View view = getLocalActivityManager()
				.startActivity(id, newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		this.setContentView(view);
		history.add(view);
	}

	/**
	 * Pops the current view and shows the one below it. For example, with views A, B and C, back
	 * shows B and leaves A and B. When the popped view was the only one, history becomes empty and
	 * the content view stays as it was.
	 */
	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() > 0)
				setContentView(history.get(history.size() - 1));
		}
	}

	/**
	 * Re-shows the top view without changing the stack; nothing happens when history is empty.
	 */
	public void setLastScreen() {
		if (history.size() > 0) {
			setContentView(history.get(history.size() - 1));
		}
	}

	public String getTDY() {
		return tdy;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Copied from the parent in onCreate only when that parent is a TabsActivity; otherwise it
	 * stays null.
	 */
	private String tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; tdy is null when they hold no "date" key.
		tdy = getIntent().getExtras().getString("date");
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TextView textview = new TextView(this);
		textview.setText("This is the Cust1 tab");
		setContentView(textview);
		if (getParent() != null && getParent() instanceof TabsActivity)

			tag = ((TabsActivity) getParent()).getTag();

	}

	private TabHost tabHost;

	public TabHost getTabHost() {
		return tabHost;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Assumes the parent is a TabActivity; getTabHost returns null until the first onStart.
		tabHost = ((TabActivity) getParent()).getTabHost();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Id of the last menu item handled; -1 matches no item, so the first choice is always handled.
	 */
	private int selectedMenu = -1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		int id = item.getItemId();
		// Choosing the item that is already shown returns true without reloading. For example,
		// picking sales twice starts SalesFMActivity once. clearHistory does not reset this value.
		if (selectedMenu != id) {
			selectedMenu = id;
			switch (id) {

			case R.id.picker:
				Intent myIntent = new Intent(this, OrderActivity.class);
				myIntent.putExtra("newScreen", "yes");
				myIntent.putExtra("date", tdy);
				replaceContentView("pick", myIntent);
				ret = true;
				break;

			case R.id.sales:

				Intent myIntent1 = new Intent(this, SalesFMActivity.class);
				myIntent1.putExtra("newScreen", "yes");
				myIntent1.putExtra("date", tdy);
				replaceContentView("pick", myIntent1);
				ret = true;
				break;

			// The three consignment entries start the same activity with today's date and differ
			// only in the menu code "cpo", "dsr" or "po".
			case R.id.stock2:
				Intent myIntent4 = new Intent(this, ConsignmentFMActivity.class);
				myIntent4.putExtra("newScreen", "yes");
				myIntent4.putExtra("date", currentDate);
				myIntent4.putExtra("menu", "cpo");
				replaceContentView("pick", myIntent4);
				ret = true;
				break;

			case R.id.stock:
				Intent myIntent2 = new Intent(this, ConsignmentFMActivity.class);
				myIntent2.putExtra("newScreen", "yes");
				myIntent2.putExtra("date", currentDate);
				myIntent2.putExtra("menu", "dsr");
				replaceContentView("pick", myIntent2);
				ret = true;
				break;

			case R.id.stock1:
				Intent myIntent3 = new Intent(this, ConsignmentFMActivity.class);
				myIntent3.putExtra("newScreen", "yes");
				myIntent3.putExtra("date", currentDate);
				myIntent3.putExtra("menu", "po");
				replaceContentView("pick", myIntent3);
				ret = true;
				break;

			case R.id.epop:

				Intent myIntent5 = new Intent(this, EpopFMActivity.class);
				myIntent5.putExtra("newScreen", "yes");
				myIntent5.putExtra("date", tdy);
				replaceContentView("pick", myIntent5);
				ret = true;
				break;

			default:
				// Unknown ids go to the default handler, but selectedMenu has already been set to
				// them.
				ret = super.onOptionsItemSelected(item);
			}

		} else
			ret = true;
		return ret;
	}

	/**
	 * Starts the order screen as a separate activity with request code 0, outside the history
	 * stack.
	 */
	private void showOrdersPanel() {

		Intent myIntent = new Intent(this, OrderActivity.class);
		myIntent.putExtra("newScreen", "yes");
		myIntent.putExtra("date", tdy);
		startActivityForResult(myIntent, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Picker, Sales and Cons default to "yes", so their items show unless set to "no". Epop
		// defaults to "no", so it stays hidden unless its property holds another value. Indexes 0
		// to 3 follow the item order of the inflated menu.
		String pickerC = MainActivity.getClientProperty("Picker", "yes");
		if ("no".equalsIgnoreCase(pickerC)) {
			menu.getItem(0).setVisible(false);
		}

		String salesC = MainActivity.getClientProperty("Sales", "yes");
		if ("no".equalsIgnoreCase(salesC)) {
			menu.getItem(1).setVisible(false);
		}

		String consC = MainActivity.getClientProperty("Cons", "yes");
		if ("no".equalsIgnoreCase(consC)) {
			menu.getItem(2).setVisible(false);
		}

		String epopC = MainActivity.getClientProperty("Epop", "no");
		if ("no".equalsIgnoreCase(epopC)) {
			menu.getItem(3).setVisible(false);
		}
		return true;
	}

	private void showSalesFMPanel() {
		Intent myIntent = new Intent(this, OrderActivity.class);
		myIntent.putExtra("newScreen", "yes");
		myIntent.putExtra("date", tdy);

		startActivityForResult(myIntent, 0);

	}

	/**
	 * Empties history, destroys the "pick" child and makes a fresh placeholder the only entry.
	 * When reloadSales is true, a new instance of act's class is then started under "pick" on top
	 * of it.
	 */
	public void clearHistory(boolean reloadSales, Activity act, String menu) {
		history.clear();
		getLocalActivityManager().destroyActivity("pick", true);
		TextView textview = new TextView(this);
		textview.setText("This is the Cust1 tab");
		setContentView(textview);
		history.add(textview);
		if (reloadSales) {
			Intent intent = new Intent(this, act.getClass());// initialise
			intent.putExtra("newScreen", "yes");
			// SalesFMActivity gets tdy. Any other class gets today's date plus the given menu
			// code, matching what the options menu sends.
			if (act.getClass().equals(SalesFMActivity.class))
				intent.putExtra("date", tdy);
			else {
				intent.putExtra("date", currentDate);
				intent.putExtra("menu", menu);
			}
			replaceContentView("pick", intent);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back and home keys, so the framework's default back action
		// does not run and history is not popped here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
