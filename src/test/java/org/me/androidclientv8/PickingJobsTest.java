package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Call;
import standin.StandInServer;

/**
 * The picking screens, driven from the login against the stand-in (orders SO701-SO704 of its
 * data are read by these tests only).
 */
@RunWith(RobolectricTestRunner.class)
public class PickingJobsTest {

	/** Lock an order, then pick, defer, step, check barcodes, leave the summary, then pack the rest. */
	@Test
	public void pickAnOrderOverSocket() {
		// A fresh login as "Picker"; the socket connection is used, not HTTP.
		Cust1TabActivity cust = AppDriver.custTab(false, "Picker", "yes");
		Activity list = AppDriver.open(cust, R.id.picker);
		// row() waits until SO701 shows; with present false it returns null as soon as no visible
		// row matches, so SO705 is checked on the first scan only.
		assertNotNull(row(list, "SO701", true));
		assertNull(row(list, "SO705", false));

		Activity items = lock(cust, list, "SO701");
		assertEquals("Order SO701", items.getTitle().toString());
		String issues = AppDriver.text(items, R.id.custComment);
		assertTrue(issues, issues.contains("Two boxes of roses short") && !issues.contains("Delivered late"));
		assertEquals("Wrap roses in paper\nDeliver before 9:00", AppDriver.text(items, R.id.pickComment));
		// The first long click on Y leaves the comments panel for the first item.
		AppDriver.longClick(items, R.id.buttonY);
		assertEquals("1 of 3", AppDriver.text(items, R.id.number));
		assertEquals("Box of 20", AppDriver.text(items, R.id.bulkDesc));

		EditText product = (EditText) items.findViewById(R.id.product);
		// A code that is not the item's gives a WRONG toast and turns the product red; the
		// matching one turns it white and empties the barcode field for the next scan.
		scan(items, "8712345000024");
		assertEquals("WRONG", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, product.getCurrentTextColor());
		scan(items, "8712345000017");
		assertEquals(Color.WHITE, product.getCurrentTextColor());
		assertEquals("", AppDriver.text(items, R.id.barcode));

		// back to the comments panel before the pick is back: the panel stays
		items.findViewById(R.id.buttonY).performLongClick();
		AppDriver.longClick(items, R.id.buttonB);
		assertEquals("Order SO701", items.getTitle().toString());
		AppDriver.longClick(items, R.id.buttonY);
		// a second long click before the first pick is back picks the same item again
		items.findViewById(R.id.buttonY).performLongClick();
		AppDriver.longClick(items, R.id.buttonY);
		// text() waits, since the count moves only once both picks are back.
		assertEquals("2 of 3", text(items, R.id.number, "2 of 3"));
		AppDriver.longClick(items, R.id.buttonN);
		assertEquals("3 of 3", text(items, R.id.number, "3 of 3"));
		AppDriver.longClick(items, R.id.buttonB);
		assertEquals("2 of 3", AppDriver.text(items, R.id.number));
		AppDriver.longClick(items, R.id.buttonF);
		AppDriver.longClick(items, R.id.buttonF);
		// The three counters read as picked, deferred and missed, joined by spaces.
		assertEquals("1 1 1", AppDriver.text(items, R.id.picked) + " " + AppDriver.text(items, R.id.defered) + " "
				+ AppDriver.text(items, R.id.missed));
		AppDriver.longClick(items, R.id.buttonpB);
		assertEquals("3 of 3", AppDriver.text(items, R.id.number));
		AppDriver.longClick(items, R.id.buttonF);
		AppDriver.longClick(items, R.id.buttonpN);

		// With no old activity, screen() takes the list as soon as its table shows.
		list = screen(cust, "id", null, R.id.myTableLayout);
		// the item form is opened before the comments panel's reload is back
		row(list, "SO701", true).requestFocus();
		list.findViewById(R.id.buttonoY).performLongClick();
		// Polls at most 500 × 10 ms, running one main looper task per turn and reading the "comm"
		// activity again each time, since the tab replaces it when the form opens.
		for (int i = 0; i < 500 && items.findViewById(R.id.custComment) == null; i++) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			items = cust.getLocalActivityManager().getActivity("comm");
		}
		AppDriver.longClick(items, R.id.buttonY);
		assertEquals("1 of 1", AppDriver.text(items, R.id.number));
		assertEquals("Chrysanthemum White Each", AppDriver.text(items, R.id.product) + " "
				+ AppDriver.text(items, R.id.bulkDesc));
		AppDriver.longClick(items, R.id.buttonF);
		AppDriver.longClick(items, R.id.buttonpY);
		// Passing the old list makes screen() wait for a new list activity, not the one shown
		// before.
		list = screen(cust, "id", list, R.id.myTableLayout);
		// SO702 is never packed: once it shows, the list is loaded
		assertNotNull(row(list, "SO702", true));
		assertNull(row(list, "SO701", false));
	}

	/** Over HTTP: a new order after refresh, GET by ref, a key record, then leave the summary and the list. */
	@Test
	public void getAnOrderByRefOverHttp() {
		Cust1TabActivity cust = AppDriver.custTab(true, "Picker", "yes");
		Activity list = AppDriver.open(cust, R.id.picker);
		assertNotNull(row(list, "SO702", true));
		StandInServer server = AppDriver.server();
		// Holds the dispatcher's lock, as putBack does, so the save does not run alongside a call
		// being handled. Id -1 saves a new header dated with the TDY property.
		synchronized (server.getDispatcher()) {
			server.getStore().save("SalesHeader", "<SalesHeaderTable><SalesHeader xmlns = \"\"><Id>-1</Id>"
					+ "<SalesRef>SO7P2</SalesRef><DeliveryDate>" + server.getStore().property("TDY")
					+ "</DeliveryDate><CustId>812</CustId><Origin>Orders</Origin></SalesHeader></SalesHeaderTable>");
		}
		// Refresh: the new order shows without a new login.
		AppDriver.longClick(list, R.id.buttonoN);
		assertNotNull(row(list, "SO7P2", true));

		AppDriver.longClick(list, R.id.buttonoM);
		assertEquals("Less", AppDriver.text(list, R.id.buttonoM));
		LinearLayout ll = (LinearLayout) list.findViewById(R.id.ll);
		int expanded = ll.getChildCount();
		// A refresh keeps the expanded More panel: the child count is unchanged.
		AppDriver.longClick(list, R.id.buttonoN);
		assertEquals(expanded, ll.getChildCount());
		// The GET button is found by its text among the panel's children.
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (ll.getChildAt(i) instanceof Button && "GET".equals(((Button) ll.getChildAt(i)).getText().toString())) {
				ll.getChildAt(i).performLongClick();
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("SO702");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// null: the GET dialog has already started the lock, so no row is selected.
		Activity items = lock(cust, list, null);
		assertEquals("Order SO702", items.getTitle().toString());
		assertEquals("Keep bananas apart\n", AppDriver.text(items, R.id.pickComment));

		// #, 4, 2, # enters the key record 42, which the toast echoes.
		int[] keys = { KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_POUND };
		for (int i = 0; i < keys.length; i++) {
			items.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
		}
		assertEquals("42", ShadowToast.getTextOfLatestToast());

		AppDriver.longClick(items, R.id.buttonF);
		assertEquals("1 of 2", AppDriver.text(items, R.id.number));
		assertEquals("Tray", AppDriver.text(items, R.id.bulkDesc));
		AppDriver.longClick(items, R.id.buttonF);
		AppDriver.longClick(items, R.id.buttonF);
		assertEquals("2", AppDriver.text(items, R.id.missed));
		AppDriver.longClick(items, R.id.buttonpF);
		list = screen(cust, "id", null, R.id.myTableLayout);
		assertNotNull(row(list, "SO702", true));

		AppDriver.longClick(list, R.id.buttonoB);
		assertNull(cust.findViewById(R.id.buttonoB));
	}

	/** Lock and items refused: an order another terminal holds, an order with nothing to pick. */
	@Test
	public void lockRefusedAndOrderWithoutItems() {
		Cust1TabActivity cust = AppDriver.custTab(false, "Picker", "yes");
		Activity list = AppDriver.open(cust, R.id.picker);
		assertNotNull(row(list, "SO703", true));
		// Locks SO703 as terminal A9 straight through the dispatcher, so the app's own lock is
		// refused and the row leaves the list.
		AppDriver.server().getDispatcher().dispatch(new Call("SalesHeader.lockOrderForPicking", "A9", "0", "ann",
				new String[] { "703" }));
		row(list, "SO703", true).requestFocus();
		AppDriver.longClick(list, R.id.buttonoY);
		assertEquals("Order SO703 is being picked on terminal A9",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(row(list, "SO703", false));

		row(list, "SO704", true).requestFocus();
		AppDriver.longClick(list, R.id.buttonoY);
		// With no items the item screen finishes itself; view 0 makes screen() wait for that.
		assertTrue(screen(cust, "comm", null, 0).isFinishing());
		assertEquals("No item found !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** An item screen started without newSh: it loads the items of sh all the same. */
	@Test
	public void itemScreenWithoutNewSh() {
		Cust1TabActivity cust = AppDriver.custTab(false, "Picker", "yes");
		// newSh is not set; only sh, salesRef, custId, tag and tdy are passed.
		Intent intent = new Intent(cust, ItemActivity.class);
		intent.putExtra("sh", "703");
		intent.putExtra("salesRef", "SO703");
		intent.putExtra("custId", "813");
		intent.putExtra("tag", cust.getTag());
		intent.putExtra("tdy", AppDriver.server().getStore().property("TDY"));
		cust.replaceContentView("comm", intent);
		Activity items = screen(cust, "comm", null, R.id.custComment);
		assertEquals("Order SO703", items.getTitle().toString());
	}

	/** Selects the order's row (null: already done), long clicks Pick and returns the item screen. */
	static Activity lock(Cust1TabActivity cust, Activity list, String ref) {
		if (ref != null) {
			row(list, ref, true).requestFocus();
			AppDriver.longClick(list, R.id.buttonoY);
		}
		return screen(cust, "comm", null, R.id.custComment);
	}

	/**
	 * The screen of the tab started under id once it is another than old and shows the view (0:
	 * once it is finishing); at most 5 s.
	 */
	static Activity screen(Cust1TabActivity cust, String id, Activity old, int viewId) {
		Activity a = null;
		// 100 turns of pause(), each an idle plus 50 ms, about 5 s. The last activity seen is
		// returned even when it does not match, so the caller's assert fails with it.
		for (int i = 0; i < 100; i++) {
			a = cust.getLocalActivityManager().getActivity(id);
			if (a != null && a != old && (viewId == 0 ? a.isFinishing() : a.findViewById(viewId) != null)) {
				return a;
			}
			pause();
		}
		return a;
	}

	/** Types a code into the barcode field and sends it, as a scanner does. */
	static void scan(Activity items, String code) {
		EditText barcode = (EditText) items.findViewById(R.id.barcode);
		barcode.setText(code);
		barcode.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AppDriver.idle();
	}

	/** The row of the order list with that sales ref once it is there (or gone, present false). */
	static TableRow row(Activity list, String ref, boolean present) {
		TableRow found = null;
		for (int i = 0; i < 100; i++) {
			found = null;
			TableLayout table = (TableLayout) list.findViewById(R.id.myTableLayout);
			// Child 0 is skipped; cell 2 of a row holds the sales ref, and hidden rows do not
			// count. With several matches the last one is kept.
			for (int r = 1; r < table.getChildCount(); r++) {
				View v = table.getChildAt(r);
				if (v instanceof TableRow && v.getVisibility() == View.VISIBLE
						&& ref.equals(((TextView) ((TableRow) v).getChildAt(2)).getText().toString())) {
					found = (TableRow) v;
				}
			}
			if ((found != null) == present) {
				return found;
			}
			pause();
		}
		return found;
	}

	/** The text of a view once it is the expected one (else the last one seen, after 5 s). */
	static String text(Activity a, int id, String expected) {
		String text = null;
		for (int i = 0; i < 100; i++) {
			View v = a.findViewById(id);
			text = v == null ? null : ((TextView) v).getText().toString();
			if (expected.equals(text)) {
				return text;
			}
			pause();
		}
		return text;
	}

	/**
	 * Lets the main looper run pending work, then gives other threads 50 ms.
	 */
	static void pause() {
		AppDriver.idle();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}
}
