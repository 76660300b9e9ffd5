package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Call;
import standin.Dispatcher;

/**
 * The consignment screens (goods in, modes dsr, po and cpo), driven from the login against the
 * stand-in. Each test uses its own supplier account and arrival date, so saved tickets do not meet.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsJobsTest {

	/**
	 * Idles until the view is there and enabled: AppDriver.idle may return before a background
	 * thread starts its next call (a search and the lookups it starts run one after the other).
	 */
	static View await(Activity a, int id) {
		// Up to 100 pauses of 50 ms plus an idle each. The view is returned even if it is still
		// missing or disabled, so the caller's cast or assertion fails.
		for (int i = 0; i < 100 && (a.findViewById(id) == null || !a.findViewById(id).isEnabled()); i++) {
			pause();
		}
		return a.findViewById(id);
	}

	/** Idles until the field shows the text, then asserts it. */
	static void await(Activity a, int id, String text) {
		// Only a TextView showing exactly the text ends the wait; the assertion below reports any
		// mismatch.
		for (int i = 0; i < 100 && !(await(a, id) instanceof TextView && text.equals(AppDriver.text(a, id))); i++) {
			pause();
		}
		assertEquals(text, AppDriver.text(a, id));
	}

	static void pause() {
		try {
			// The sleep before idling gives a background thread time to start its next call, which
			// idle alone may miss.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		AppDriver.idle();
	}

	/** Clicks result row i of the search picker (rows sit between divider lines). */
	static void pick(Activity a, int row) {
		((TableLayout) await(a, R.id.myTableLayoutT)).getChildAt(row * 2 + 1).performClick();
		AppDriver.idle();
	}

	static int pickerRows(Activity a) {
		// Dividers surround the rows, so n rows make 2n+1 children; for example, 5 children are 2
		// rows.
		return (((TableLayout) await(a, R.id.myTableLayoutT)).getChildCount() - 1) / 2;
	}

	static TableRow listRow(Activity a, int row) {
		// Item row n is child 2n+1, as in the picker.
		return (TableRow) ((TableLayout) await(a, R.id.orderTableLayout)).getChildAt(row * 2 + 1);
	}

	/** The list's cells of an item: product, quantity, price, comment. */
	static String cells(Activity a, int row) {
		TableRow tr = listRow(a, row);
		String s = "";
		// Cells 1 to 4 are read; cell 0 holds the traffic light.
		for (int i = 1; i < 5; i++) {
			s += (i > 1 ? "|" : "") + ((TextView) tr.getChildAt(i)).getText();
		}
		return s;
	}

	static int listRows(Activity a) {
		// Each row counts as two children, so 6 children are 3 rows.
		return ((TableLayout) await(a, R.id.orderTableLayout)).getChildCount() / 2;
	}

	static void openItem(Activity a, int row) {
		listRow(a, row).performClick();
		AppDriver.idle();
	}

	static void status(Activity a, int position) {
		((Spinner) a.findViewById(R.id.trans)).setSelection(position);
	}

	static String status(Activity a) {
		return ((Spinner) a.findViewById(R.id.trans)).getSelectedItem().toString();
	}

	/** The header with a supplier found by one hit, its first account and an arrival date. */
	static void header(Activity a, String supplier, String account, String arrDate) {
		AppDriver.click(a, R.id.buttonSupplier);
		AppDriver.typeAndLeave(a, R.id.supplier, supplier);
		// Waiting for the account name covers both the supplier search and the account lookup it
		// starts.
		await(a, R.id.tradeMethod, account);
		AppDriver.typeAndLeave(a, R.id.arrdate, arrDate);
	}

	/** The rows the client saved (header, item, cost) whose column has the value. */
	static List<Map<String, String>> saved(String rowName, String column, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// The store keeps the saves of every test, hence the filter on a column that only this
		// test uses.
		List<Map<String, String>> rows = AppDriver.server().getStore().saved(rowName);
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(rows.get(i).get(column))) {
				found.add(rows.get(i));
			}
		}
		return found;
	}

	/** Header, supplier and account of a new ticket, then its item list; run in both connection modes. */
	void headerJobs(boolean http) {
		Activity cons = AppDriver.open(AppDriver.custTab(http), R.id.stock);
		assertTrue(cons instanceof ConsignmentFMActivity);
		// Before the header is opened, the list is empty, without even an edit row.
		assertEquals(0, ((TableLayout) cons.findViewById(R.id.orderTableLayout)).getChildCount());

		AppDriver.click(cons, R.id.buttonSupplier);
		// Both dates default to today as dd/MM/yyyy.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(today, AppDriver.text(cons, R.id.date));
		assertEquals(today, AppDriver.text(cons, R.id.arrdate));
		assertEquals("Stock", status(cons));

		AppDriver.typeAndLeave(cons, R.id.supplier, "sunrise");
		await(cons, R.id.tradeMethod, "Sunrise Import");
		// With a single hit, the typed text is replaced by the account id and the name is filled.
		assertEquals("303", AppDriver.text(cons, R.id.supplier));
		assertEquals("Sunrise Fruit Import", AppDriver.text(cons, R.id.supname));

		AppDriver.typeAndLeave(cons, R.id.supplier, "green");
		// With two hits, the picker opens instead.
		assertEquals(2, pickerRows(cons));
		pick(cons, 0);
		await(cons, R.id.tradeMethod, "Green Valley Main");
		assertEquals("301", AppDriver.text(cons, R.id.supplier));
		assertEquals("Green Valley Growers", AppDriver.text(cons, R.id.supname));
		assertEquals("Consignment", AppDriver.text(cons, R.id.tradeType));

		AppDriver.typeAndLeave(cons, R.id.tradeMethod, "direct");
		assertEquals(2, pickerRows(cons));
		pick(cons, 1);
		assertEquals("Green Valley Direct", AppDriver.text(cons, R.id.tradeMethod));
		assertEquals("Cash", AppDriver.text(cons, R.id.payType));
		assertEquals("Green Valley Growers", AppDriver.text(cons, R.id.supname));

		// After the header closes, the list holds only the empty edit row, so the total stays
		// disabled.
		AppDriver.click(cons, R.id.back);
		assertEquals(1, listRows(cons));
		assertEquals("|||", cells(cons, 0));
		assertEquals("Green Valley Growers", AppDriver.text(cons, R.id.buttonSupplier));
		assertFalse(cons.findViewById(R.id.buttonT).isEnabled());
	}

	@Test
	public void headerJobsOverSoap() {
		headerJobs(true);
	}

	@Test
	public void headerJobsOverSocket() {
		headerJobs(false);
	}

	/**
	 * dsr: a new ticket entered, its items edited and the ticket saved, then loaded again with its items.
	 */
	@Test
	public void dsrTicketIsEnteredSavedAndLoaded() {
		Cust1TabActivity cust = AppDriver.custTab(true);
		Activity cons = AppDriver.open(cust, R.id.stock);
		header(cons, "green valley", "Green Valley Main", "03/04");
		// an arrival date without its year keeps the header open
		AppDriver.click(cons, R.id.back);
		assertEquals("03/04", AppDriver.text(cons, R.id.arrdate));
		AppDriver.typeAndLeave(cons, R.id.arrdate, "03/04/2031");
		// a light set on one field alone leaves the tab's light as it is
		TabHost host = ((FMActivity) cons).getTabActivity().getTabHost();
		ImageView tabLight = (ImageView) host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(android.R.id.icon);
		Drawable before = tabLight.getDrawable();
		((FMActivity) cons).getTrafficLight().setTrafficLight(new TextView(cons), true, false);
		assertSame(before, tabLight.getDrawable());
		((FMActivity) cons).getTrafficLight().setTrafficLight(new TextView(cons), false, false);
		assertSame(before, tabLight.getDrawable());
		AppDriver.click(cons, R.id.back);

		openItem(cons, 0);
		assertEquals("Green Valley Growers", AppDriver.text(cons, R.id.supname));
		AppDriver.typeAndLeave(cons, R.id.stockRef, "rosred");
		await(cons, R.id.desc, "Rose Red");
		assertEquals("ROSRED", AppDriver.text(cons, R.id.stockRef));
		assertEquals("Netherlands", AppDriver.text(cons, R.id.coo));
		assertEquals("0.45", AppDriver.text(cons, R.id.price1));
		AppDriver.typeAndLeave(cons, R.id.qty, "2*10@0.5");
		assertEquals("2*10", AppDriver.text(cons, R.id.qty));
		assertEquals("0.5", AppDriver.text(cons, R.id.price1));
		assertEquals("10", AppDriver.text(cons, R.id.total));

		AppDriver.click(cons, R.id.next);
		assertEquals("", AppDriver.text(cons, R.id.stockRef));
		AppDriver.typeAndLeave(cons, R.id.stockRef, "banana");
		await(cons, R.id.desc, "Banana");
		assertEquals("Cavendish", AppDriver.text(cons, R.id.var));
		assertEquals("Costa Rica", AppDriver.text(cons, R.id.coo));
		AppDriver.typeAndLeave(cons, R.id.coo, "spain");
		await(cons, R.id.coo, "ES");
		// "=50" sets the total directly with no price. Typing a price of 2 afterwards gives 4*5*2
		// = 40.
		AppDriver.typeAndLeave(cons, R.id.qty, "4*5=50");
		assertEquals("50", AppDriver.text(cons, R.id.total));
		assertEquals("", AppDriver.text(cons, R.id.price1));
		AppDriver.typeAndLeave(cons, R.id.price1, "2");
		assertEquals("40", AppDriver.text(cons, R.id.total));
		// Status position 1 is saved as On Order below.
		status(cons, 1);

		AppDriver.click(cons, R.id.prev);
		assertEquals("ROSRED", AppDriver.text(cons, R.id.stockRef));
		assertEquals("2*10", AppDriver.text(cons, R.id.qty));
		AppDriver.click(cons, R.id.labels);
		AlertDialog boxes = ShadowAlertDialog.getLatestAlertDialog();
		// The label count offered is the item's quantity, 2*10 = 20.
		assertEquals("20", ((EditText) shadowOf(boxes).getView()).getText().toString());
		boxes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(cons, R.id.back);

		AppDriver.click(cons, R.id.back);
		assertEquals(2, listRows(cons));
		// The list shows the quantity as outers times inner, 20.
		assertEquals("ROSRED|20|0.5|", cells(cons, 0));
		assertEquals("BANANA|20|2|", cells(cons, 1));
		// The total is 10 + 40, shown with two decimals.
		assertEquals("50.00", AppDriver.text(cons, R.id.buttonT));

		AppDriver.click(cons, R.id.buttonT);
		assertEquals("2", AppDriver.text(cons, R.id.nr));
		assertEquals("50.00", AppDriver.text(cons, R.id.value));
		AppDriver.click(cons, R.id.print);
		Activity fresh = cust.getLocalActivityManager().getActivity("pick");
		// Print replaces this screen with a fresh one.
		assertNotSame(cons, fresh);
		assertEquals("Supplier", AppDriver.text(fresh, R.id.buttonSupplier));

		// Green Valley Main was chosen, so the header is saved with account 401.
		List<Map<String, String>> headers = saved("ConsignmentHeader", "SupAccId", "401");
		assertEquals(1, headers.size());
		// 03/04/2031 is sent as yyyy-MM-dd.
		assertEquals("2031-04-03", headers.get(0).get("ArrDate"));
		String id = headers.get(0).get("Id");
		List<Map<String, String>> items = saved("ConsignmentItem", "HeaderId", id);
		assertEquals(2, items.size());
		assertTrue(items.get(0).get("UserTag").startsWith("2900101"));
		assertEquals("0.5", items.get(0).get("DelUnitPrice"));
		assertEquals("501", items.get(0).get("SupTermsId"));
		assertEquals("2", items.get(1).get("CooId"));
		assertEquals("On Order", items.get(1).get("StockStatus"));
		assertEquals("502", items.get(1).get("SupTermsId"));
		// The saved item has exactly one cost row.
		assertEquals(1, saved("ConsignmentCosts", "CItemId", items.get(1).get("Id")).size());

		// the ticket loaded again: not found on another arrival date, found on its own
		header(fresh, "green valley", "Green Valley Main", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		AppDriver.typeAndLeave(fresh, R.id.awb, "1");
		// Ticket 1 on the wrong date is cleared, not matched.
		await(fresh, R.id.awb, "");
		AppDriver.typeAndLeave(fresh, R.id.arrdate, "03/04/2031");
		AppDriver.typeAndLeave(fresh, R.id.awb, "1");
		// When the ticket is found, the field shows its header id.
		await(fresh, R.id.awb, id);
		assertEquals("Green Valley Growers", AppDriver.text(fresh, R.id.supname));
		AppDriver.click(fresh, R.id.back);
		// The loaded list shows one row more than its two items.
		assertEquals(3, listRows(fresh));
		assertEquals("ROSRED|20|0.5|", cells(fresh, 0));
		assertEquals("BANANA|20|2|", cells(fresh, 1));
		assertEquals("50.00", AppDriver.text(fresh, R.id.buttonT));
		openItem(fresh, 1);
		assertEquals("ES", AppDriver.text(fresh, R.id.coo));
		assertEquals("On Order", status(fresh));
		// printed again, the ticket keeps its import rules
		AppDriver.click(fresh, R.id.back);
		AppDriver.click(fresh, R.id.buttonT);
		AppDriver.click(fresh, R.id.print);
		assertEquals("No", saved("ConsignmentHeader", "Id", id).get(0).get("ImportRules"));
	}

	/**
	 * po enters an order (order quantities, status On Order); cpo loads only its items On Order,
	 * takes them in (delivery quantities, In Stock), and then finds the ticket no more.
	 */
	@Test
	public void poTicketIsTakenInByCpo() {
		Cust1TabActivity cust = AppDriver.custTab(false);
		Activity po = AppDriver.open(cust, R.id.stock1);
		AppDriver.click(po, R.id.buttonSupplier);
		// po starts the header as On Order, where dsr starts with Stock.
		assertEquals("On Order", status(po));
		AppDriver.typeAndLeave(po, R.id.supplier, "green hill");
		await(po, R.id.tradeMethod, "Green Hill UK");
		AppDriver.typeAndLeave(po, R.id.arrdate, "05/06/2031");
		AppDriver.click(po, R.id.back);
		openItem(po, 0);
		assertEquals("On Order", status(po));
		AppDriver.typeAndLeave(po, R.id.stockRef, "appgal");
		await(po, R.id.desc, "Apple Gala");
		AppDriver.typeAndLeave(po, R.id.qty, "3*4");
		// 3*4 = 12 at the product price of 8.50 gives 102.
		assertEquals("102", AppDriver.text(po, R.id.total));
		AppDriver.click(po, R.id.next);
		AppDriver.typeAndLeave(po, R.id.stockRef, "tulyel");
		await(po, R.id.desc, "Tulip Yellow");
		AppDriver.typeAndLeave(po, R.id.qty, "100");
		// Status position 0 for this item is saved as In Stock.
		status(po, 0);
		AppDriver.click(po, R.id.back);
		assertEquals("APPGAL|12|8.50|", cells(po, 0));
		assertEquals("TULYEL|100|0.25|", cells(po, 1));
		AppDriver.click(po, R.id.buttonT);
		// 102 + 100*0.25 = 127.00.
		assertEquals("127.00", AppDriver.text(po, R.id.value));
		AppDriver.click(po, R.id.print);
		String id = saved("ConsignmentHeader", "SupAccId", "403").get(0).get("Id");
		List<Map<String, String>> items = saved("ConsignmentItem", "HeaderId", id);
		// po writes the order columns and leaves the delivery columns unset.
		assertEquals("3", items.get(0).get("OrderOuter"));
		assertEquals("4", items.get(0).get("OrderInner"));
		assertEquals("8.50", items.get(0).get("OrderUnitPrice"));
		assertEquals(null, items.get(0).get("DelInner"));
		assertEquals("On Order", items.get(0).get("StockStatus"));
		assertEquals("In Stock", items.get(1).get("StockStatus"));

		Activity cpo = AppDriver.open(cust, R.id.stock2);
		header(cpo, "green hill", "Green Hill UK", "05/06/2031");
		((EditText) cpo.findViewById(R.id.arrdate)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(cpo.findViewById(R.id.awb).hasFocus());
		AppDriver.type(cpo, R.id.awb, "1");
		((EditText) cpo.findViewById(R.id.awb)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		await(cpo, R.id.awb, id);
		assertEquals("On Order", status(cpo));
		AppDriver.click(cpo, R.id.back);
		// Only the item On Order is loaded, plus the edit row.
		assertEquals(2, listRows(cpo));
		// The price shows as 8.5, the loaded value, not the 8.50 typed on entry.
		assertEquals("APPGAL|12|8.5|", cells(cpo, 0));
		openItem(cpo, 0);
		assertEquals("3*4", AppDriver.text(cpo, R.id.qty));
		assertEquals("102.0", AppDriver.text(cpo, R.id.total));
		status(cpo, 0);
		AppDriver.click(cpo, R.id.back);
		AppDriver.click(cpo, R.id.buttonT);
		AppDriver.click(cpo, R.id.print);
		Map<String, String> item = saved("ConsignmentItem", "HeaderId", id).get(0);
		assertEquals("In Stock", item.get("StockStatus"));
		// cpo fills the delivery columns from the order quantity 3*4.
		assertEquals("4", item.get("DelInner"));
		assertEquals("8.5", item.get("DelUnitPrice"));

		Activity again = cust.getLocalActivityManager().getActivity("pick");
		header(again, "green hill", "Green Hill UK", "05/06/2031");
		AppDriver.typeAndLeave(again, R.id.awb, "1");
		// No item On Order is left, so the ticket is not found.
		await(again, R.id.awb, "");
	}

	/**
	 * Makes the stand-in wait for the latch (at most 10 s) before it answers the find command;
	 * returns the command's handler, to be put back.
	 */
	@SuppressWarnings("unchecked")
	static Dispatcher.Handler holdFind(String command, final CountDownLatch latch) throws Exception {
		// The current handler is read from the private finds map, so it can be wrapped now and put
		// back later.
		Field finds = Dispatcher.class.getDeclaredField("finds");
		finds.setAccessible(true);
		final Dispatcher.Handler handler = ((Map<String, Dispatcher.Handler>) finds.get(AppDriver.server().getDispatcher())).get(command);
		AppDriver.server().getDispatcher().registerFind(command, new Dispatcher.Handler() {
			public String[] handle(Call c) {
				try {
					// The wait is bounded: if the latch is never counted down, a find is delayed
					// by 10 s, not forever.
					latch.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return handler.handle(c);
			}
		});
		// The caller must register this handler back, or the wrapper stays in place for later
		// tests on the shared server.
		return handler;
	}

	/**
	 * CiDetail's quantity syntax: a bare number is one outer of it, "x" is "*"; forms it cannot
	 * read change nothing. A quantity typed while the product is looked up is kept, and so is a
	 * price given with "@" when the country is searched after it.
	 */
	@Test
	public void quantityForms() throws Exception {
		Activity cons = AppDriver.open(AppDriver.custTab(true), R.id.stock);
		header(cons, "sunrise", "Sunrise Import", "07/08/2031");
		AppDriver.click(cons, R.id.back);
		openItem(cons, 0);
		CountDownLatch typed = new CountDownLatch(1);
		// The product lookup is held until the quantity has been typed.
		Dispatcher.Handler lookup = holdFind("findConsItemProduct", typed);
		try {
			EditText stockRef = (EditText) cons.findViewById(R.id.stockRef);
			stockRef.requestFocus();
			stockRef.setText("rosred");
			stockRef.clearFocus();
			// the product is taken (the buttons wait for its lookup); the quantity is typed meanwhile
			for (int i = 0; i < 200 && cons.findViewById(R.id.back).isEnabled(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// The quantity is typed while the lookup is held and must survive the lookup's answer.
			AppDriver.type(cons, R.id.qty, "10");
		} finally {
			// Releasing and restoring happen in finally, so a failed wait still leaves the shared
			// server as it was.
			typed.countDown();
			AppDriver.server().getDispatcher().registerFind("findConsItemProduct", lookup);
		}
		await(cons, R.id.desc, "Rose Red");
		assertEquals("10", AppDriver.text(cons, R.id.qty));
		AppDriver.typeAndLeave(cons, R.id.qty, "10");
		// A bare 10 becomes one outer of 10, and 1*10 at 0.45 gives 4.5.
		assertEquals("1*10", AppDriver.text(cons, R.id.qty));
		assertEquals("4.5", AppDriver.text(cons, R.id.total));
		AppDriver.typeAndLeave(cons, R.id.qty, "2x5");
		// "x" is read as "*", and 2*5 at 0.45 is still 4.5.
		assertEquals("2*5", AppDriver.text(cons, R.id.qty));
		String[] unread = { "10@", "3*" };
		// Forms with nothing after "@" or "*" stay as typed and leave the total at 4.5.
		for (int i = 0; i < unread.length; i++) {
			AppDriver.typeAndLeave(cons, R.id.qty, unread[i]);
			assertEquals(unread[i], AppDriver.text(cons, R.id.qty));
			assertEquals("4.5", AppDriver.text(cons, R.id.total));
		}
		AppDriver.typeAndLeave(cons, R.id.qty, "2*10@0.5");
		// Searching the country after a price was set with "@" must keep that price.
		AppDriver.typeAndLeave(cons, R.id.coo, "spain");
		await(cons, R.id.coo, "ES");
		assertEquals("0.5", AppDriver.text(cons, R.id.price1));
		AppDriver.click(cons, R.id.back);
		assertEquals("ROSRED|20|0.5|", cells(cons, 0));
	}
}
