package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Call;
import standin.Dispatcher;
import standin.Xml;

/**
 * The sales order screens (header, lines, totals), driven from the login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {

	/**
	 * The media store of a device, as far as a capture intent with a file output needs it: the
	 * scan of the file gives its content uri.
	 */
	public static class MediaStand extends ContentProvider {
		/**
		 * Returns true so the provider counts as started.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every method with the same content uri under EXTRA_STREAM, whatever the file.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		/**
		 * Only call() answers; every other operation returns null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Idles until the view shows the text (at most about 10 s); returns what it showed last. */
	static String await(Activity a, int id, String expected) {
		// 100 turns of idle plus 100 ms. The last text seen is returned so a failing assert shows
		// it; null when the view is missing or not a TextView.
		String seen = null;
		for (int i = 0; i < 100; i++) {
			AppDriver.idle();
			View v = a.findViewById(id);
			seen = v instanceof TextView ? ((TextView) v).getText().toString() : null;
			if (expected.equals(seen)) {
				return seen;
			}
			sleep(100);
		}
		return seen;
	}

	/** The sales screen of a fresh login; prefs are preference pairs. */
	static SalesFMActivity openSales(boolean http, String... prefs) {
		return (SalesFMActivity) AppDriver.open(AppDriver.custTab(http, prefs), R.id.sales);
	}

	/** Opens the header and picks the one customer the text finds, and waits for its account. */
	static void customer(Activity sales, String text, String account) {
		// With a single hit no picker shows; the account name in tradeMethod marks the customer as
		// loaded.
		AppDriver.click(sales, R.id.buttonCustomer);
		AppDriver.typeAndLeave(sales, R.id.customer, text);
		assertEquals(account, await(sales, R.id.tradeMethod, account));
	}

	/** Idles until the screen holds the view (at most about 10 s). */
	static View awaitView(Activity a, int id) {
		// Checks before each wait, so a view already there costs no sleep; returns null after the
		// last turn.
		for (int i = 0; i < 100 && a.findViewById(id) == null; i++) {
			AppDriver.idle();
			sleep(100);
		}
		return a.findViewById(id);
	}

	/** Idles until the view is enabled (at most about 10 s). */
	static void awaitEnabled(Activity a, int id) {
		// Throws if the view is absent: findViewById is not checked for null.
		for (int i = 0; i < 100 && !a.findViewById(id).isEnabled(); i++) {
			AppDriver.idle();
			sleep(100);
		}
	}

	/** Header to lines; the list. */
	static TableLayout lines(Activity sales) {
		// Going from the header to the lines saves the header.
		AppDriver.click(sales, R.id.back);
		return (TableLayout) awaitView(sales, R.id.orderTableLayout);
	}

	/** Clicks line i of the list. */
	static void openLine(Activity sales, int i) {
		((TableLayout) sales.findViewById(R.id.orderTableLayout)).getChildAt(2 * i + 1).performClick();
		AppDriver.idle();
	}

	/** Types the text into the stock ref, takes the first hit of the picker and waits for its price. */
	static void stockRef(Activity sales, String text, String price) {
		AppDriver.typeAndLeave(sales, R.id.stockRef, text);
		TableLayout picker = (TableLayout) awaitView(sales, R.id.myTableLayoutT);
		assertNotNull("no stock ref picker for " + text, picker);
		// Child 2 is taken as the first hit.
		picker.getChildAt(2).performClick();
		assertEquals(price, await(sales, R.id.price1, price));
	}

	/** Types a quantity and waits for the line total. */
	static void quantity(Activity sales, String qty, String total) {
		AppDriver.typeAndLeave(sales, R.id.qty, qty);
		assertEquals(total, await(sales, R.id.total, total));
	}

	/** The row of the picker table whose first cell reads the text. */
	static View pickerRow(Activity a, String firstCell) {
		TableLayout t = (TableLayout) awaitView(a, R.id.myTableLayoutT);
		for (int i = 0; i < t.getChildCount(); i++) {
			View v = t.getChildAt(i);
			// Throws rather than returning null when no row's first cell matches.
			if (v instanceof TableRow && ((TextView) ((TableRow) v).getChildAt(0)).getText().toString().equals(firstCell)) {
				return v;
			}
		}
		throw new AssertionError("no row " + firstCell);
	}

	static Map<String, String> saved(String rowName, String column, String value) {
		List<Map<String, String>> rows = AppDriver.server().getStore().saved(rowName);
		// Searches from the end, so the latest save wins; null when none match.
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (value.equals(rows.get(i).get(column))) {
				return rows.get(i);
			}
		}
		return null;
	}

	static String headerId(Activity sales) {
		// Reads "-1" until the header has been saved.
		return ((SalesFMActivity) sales).getSalesHeaderLogic().getSalesHeaderXML().getField("Id");
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** A new order with one line, whose quantity is typed in the three forms. */
	static SalesFMActivity orderWithLine(boolean http) {
		SalesFMActivity sales = openSales(http);
		// No lines are shown before a customer is chosen.
		assertEquals(0, ((TableLayout) sales.findViewById(R.id.orderTableLayout)).getChildCount());
		customer(sales, "blooms", "Blooms Cash");
		assertEquals("401", AppDriver.text(sales, R.id.customer));
		assertEquals("Blooms Flower Shop", AppDriver.text(sales, R.id.custname));
		assertEquals("5000", AppDriver.text(sales, R.id.credit));
		assertEquals("120.00", AppDriver.text(sales, R.id.balance));
		assertEquals("Cash", AppDriver.text(sales, R.id.payType));
		assertTrue(sales.findViewById(R.id.back).isEnabled());
		TableLayout list = lines(sales);
		// one empty row: divider, row, closing divider
		assertEquals(3, list.getChildCount());
		// Going to the lines has saved the header with the customer.
		assertEquals("401", saved("SalesHeader", "Id", headerId(sales)).get("CustId"));
		openLine(sales, 0);
		assertEquals("", AppDriver.text(sales, R.id.stockRef));
		stockRef(sales, "lily", "1.20");
		assertEquals("Lily White", AppDriver.text(sales, R.id.desc));
		// 5 × 1.20 = 6.00 at the looked-up price.
		quantity(sales, "5", "6.00");
		quantity(sales, "3@1.5", "4.50");
		assertEquals("1.5", AppDriver.text(sales, R.id.price1));
		// "10=9" is a quantity for a total: the price becomes 9 / 10 = 0.90.
		quantity(sales, "10=9", "9.00");
		assertEquals("0.90", AppDriver.text(sales, R.id.price1));
		Map<String, String> line = saved("SalesItem", "SHDRId", headerId(sales));
		// The quantity is saved as typed, not as the worked-out 10.
		assertEquals("10=9", line.get("DelUserQty"));
		assertEquals("9.00", line.get("UserLineTotal"));
		return sales;
	}

	@Test
	public void orderOverSocketToPrint() {
		SalesFMActivity sales = orderWithLine(false);
		String id = headerId(sales);
		// back to the list: the line and the order total
		AppDriver.click(sales, R.id.back);
		assertEquals("9.00", await(sales, R.id.buttonT, "9.00"));
		assertEquals("LILWHT", ((TextView) ((TableRow) ((TableLayout) sales.findViewById(R.id.orderTableLayout))
				.getChildAt(1)).getChildAt(1)).getText().toString());
		// the totals
		AppDriver.click(sales, R.id.buttonT);
		assertEquals("9.00", await(sales, R.id.goods, "9.00"));
		assertEquals("1", AppDriver.text(sales, R.id.nr));
		// 1.80 on 9.00 is 20 %; 9.00 + 1.80 = 10.80 to pay.
		assertEquals("1.80", AppDriver.text(sales, R.id.vat));
		assertEquals("10.80", AppDriver.text(sales, R.id.pay));
		assertTrue(sales.findViewById(R.id.print).isEnabled());
		// the payment: amount and type
		AppDriver.typeAndLeave(sales, R.id.pay, "20.00");
		((RadioButton) sales.findViewById(R.id.radiobutton3)).performClick();
		// print
		AlertDialog done = print(sales);
		assertEquals("Done!", message(done));
		Map<String, String> header = saved("SalesHeader", "Id", id);
		// Printing gives the order the sales ref T plus its header id.
		assertEquals("T" + id, header.get("SalesRef"));
		assertEquals("Yes", header.get("DNotePrinted"));
		Map<String, String> receipt = saved("SalesReceipt", "SHDRId", id);
		assertEquals("20.00", receipt.get("Amount"));
		assertEquals("CreditCard", receipt.get("ReceiptType"));
		// Taken before the dialog is closed, since closing it destroys sales.
		Cust1TabActivity cust = (Cust1TabActivity) sales.getParent();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// A new sales screen opens under "pick".
		Activity next = cust.getLocalActivityManager().getActivity("pick");
		assertNotSame(sales, next);
		assertTrue(sales.isDestroyed());
		// the printed order comes back read-only under its sales ref
		customer(next, "blooms", "Blooms Cash");
		AppDriver.click(next, R.id.ticket);
		pickerRow(next, "T" + id).performClick();
		AppDriver.idle();
		assertEquals("T" + id, AppDriver.text(next, R.id.ticket));
		// A printed order is read-only: tradeMethod is disabled.
		assertFalse(next.findViewById(R.id.tradeMethod).isEnabled());
	}

	@Test
	public void orderOverHttp() {
		SalesFMActivity sales = orderWithLine(true);
		AppDriver.click(sales, R.id.back);
		assertEquals("9.00", await(sales, R.id.buttonT, "9.00"));
	}

	/** A customer with several hits (picker), another account, transaction type, delivery name, header again and back. */
	@Test
	public void headerJobs() {
		SalesFMActivity sales = openSales(false);
		AppDriver.click(sales, R.id.buttonCustomer);
		AppDriver.typeAndLeave(sales, R.id.customer, "petal");
		View north = pickerRow(sales, "Petal Stall North");
		assertNotNull(pickerRow(sales, "Petal Stall South"));
		assertEquals("petal", AppDriver.text(sales, R.id.search));
		north.performClick();
		assertEquals("Petal North Cash", await(sales, R.id.tradeMethod, "Petal North Cash"));
		assertEquals("402", AppDriver.text(sales, R.id.customer));
		// another account: "." lists every account of the customer
		AppDriver.typeAndLeave(sales, R.id.tradeMethod, ".");
		// 503 is an account id, in the picker's first cell.
		pickerRow(sales, "503").performClick();
		AppDriver.idle();
		assertEquals("Petal North Credit", AppDriver.text(sales, R.id.tradeMethod));
		assertEquals("Nett", AppDriver.text(sales, R.id.tradeType));
		assertEquals("Credit", AppDriver.text(sales, R.id.payType));
		// the transaction type (a Sale on a Nett account is a NettSale) and the delivery name
		assertEquals("Sale", ((Spinner) sales.findViewById(R.id.trans)).getSelectedItem());
		AppDriver.type(sales, R.id.name, "Back door");
		lines(sales);
		String id = headerId(sales);
		Map<String, String> header = saved("SalesHeader", "Id", id);
		assertEquals("503", header.get("CACId"));
		assertEquals("2", header.get("PList"));
		assertEquals("NettSale", header.get("Transaction"));
		assertEquals("Back door", saved("SalesDelAddress", "SHDRId", id).get("Name"));
		// the header again, and back to the lines: nothing changed, nothing saved again
		AppDriver.click(sales, R.id.buttonCustomer);
		assertEquals("402", AppDriver.text(sales, R.id.customer));
		assertEquals("Petal North Credit", AppDriver.text(sales, R.id.tradeMethod));
		assertEquals("Back door", AppDriver.text(sales, R.id.name));
		assertEquals(3, lines(sales).getChildCount());
		// The same map object: no new SalesHeader row was saved.
		assertTrue(header == saved("SalesHeader", "Id", id));
		// another transaction type saves the header again
		AppDriver.click(sales, R.id.buttonCustomer);
		((Spinner) sales.findViewById(R.id.trans)).setSelection(1);
		AppDriver.idle();
		assertTrue(sales.findViewById(R.id.back).isEnabled());
		lines(sales);
		// The same header id: the header is saved again, not created anew.
		assertEquals(id, headerId(sales));
		assertEquals("CreditNote", saved("SalesHeader", "Id", id).get("Transaction"));
	}

	/** An open order retrieved: its transaction shows and stays; a memo on a line that came back nil. */
	@Test
	public void retrieveOpenOrder() {
		SalesFMActivity sales = openSales(false);
		customer(sales, "viola", "Viola Cash");
		AppDriver.click(sales, R.id.ticket);
		assertNotNull(pickerRow(sales, "T8102"));
		pickerRow(sales, "T8101").performClick();
		AppDriver.idle();
		assertEquals("T8101", AppDriver.text(sales, R.id.ticket));
		// The retrieved order's transaction is selected, and the header stays open to change.
		assertEquals("CreditNote", ((Spinner) sales.findViewById(R.id.trans)).getSelectedItem());
		assertTrue(sales.findViewById(R.id.tradeMethod).isEnabled());
		TableLayout list = lines(sales);
		assertEquals("8101", headerId(sales));
		// the line and the empty row
		assertEquals(5, list.getChildCount());
		assertEquals("CreditNote", saved("SalesHeader", "Id", "8101").get("Transaction"));
		openLine(sales, 0);
		assertEquals("LILWHT", AppDriver.text(sales, R.id.stockRef));
		assertEquals("2", AppDriver.text(sales, R.id.qty));
		AppDriver.type(sales, R.id.comment, "Keep cool & dry");
		AppDriver.click(sales, R.id.back);
		awaitView(sales, R.id.buttonT);
		// The memo is saved with & escaped as &amp;.
		assertEquals("Keep cool &amp; dry", saved("SalesItem", "Id", "8111").get("CustomerMemo"));
	}

	/** An open order retrieved whose lock fails: it is shown read-only. */
	@Test
	public void retrieveOrderThatCannotBeLocked() throws Exception {
		// Put back in finally so later tests get the working handler.
		Dispatcher.Handler lockRows = failing("SalesHeader.lockRows");
		try {
			SalesFMActivity sales = openSales(false);
			customer(sales, "viola", "Viola Cash");
			AppDriver.click(sales, R.id.ticket);
			pickerRow(sales, "T8101").performClick();
			AppDriver.idle();
			assertEquals("T8101", AppDriver.text(sales, R.id.ticket));
			// When the lock fails the header is read-only.
			assertFalse(sales.findViewById(R.id.tradeMethod).isEnabled());
		} finally {
			putBack("SalesHeader.lockRows", lockRows);
		}
	}

	/** A delivery name typed after a header save that failed goes with the header saved later. */
	@Test
	public void deliveryNameAfterFailedHeaderSave() throws Exception {
		SalesFMActivity sales = openSales(false);
		customer(sales, "blooms", "Blooms Cash");
		AppDriver.type(sales, R.id.name, "Front door");
		Dispatcher.Handler save = failing("SalesHeader.save");
		try {
			// The header save fails while going to the lines.
			lines(sales);
		} finally {
			putBack("SalesHeader.save", save);
		}
		// "-1": the failed save gave no id.
		assertEquals("-1", headerId(sales));
		AppDriver.click(sales, R.id.buttonCustomer);
		AppDriver.type(sales, R.id.name, "Back door");
		// Choosing transaction 1 keeps Back enabled.
		assertTrue(backAfter(sales, 1));
		lines(sales);
		// The address is saved under the id the later header save gave.
		Map<String, String> address = saved("SalesDelAddress", "SHDRId", headerId(sales));
		assertNotNull(address);
		assertEquals("Back door", address.get("Name"));
	}

	/** A printed order retrieved: read-only header and lines, no empty row. */
	@Test
	public void retrievePrintedOrder() {
		SalesFMActivity sales = openSales(true);
		customer(sales, "viola", "Viola Cash");
		AppDriver.click(sales, R.id.ticket);
		pickerRow(sales, "T8102").performClick();
		AppDriver.idle();
		assertFalse(sales.findViewById(R.id.tradeMethod).isEnabled());
		assertFalse(sales.findViewById(R.id.trans).isEnabled());
		TableLayout list = lines(sales);
		// two lines, no empty row
		assertEquals(5, list.getChildCount());
		openLine(sales, 1);
		assertEquals("PEOPNK", AppDriver.text(sales, R.id.stockRef));
		assertFalse(sales.findViewById(R.id.qty).isEnabled());
		assertFalse(sales.findViewById(R.id.price1).isEnabled());
		// next on the last line stays there
		AppDriver.click(sales, R.id.next);
		// Waits for next to be enabled again before reading the stock ref.
		awaitEnabled(sales, R.id.next);
		assertTrue(sales.findViewById(R.id.next).isEnabled());
		assertEquals("PEOPNK", AppDriver.text(sales, R.id.stockRef));
	}

	/** Price (below cost: No, then Yes), next/prev line, zero and free lines, stock beyond what is held. */
	@Test
	public void lineJobs() {
		SalesFMActivity sales = openSales(false);
		customer(sales, "daisy", "Daisy Cash");
		lines(sales);
		openLine(sales, 0);
		stockRef(sales, "lily", "1.20");
		quantity(sales, "5", "6.00");
		// the price
		AppDriver.typeAndLeave(sales, R.id.price1, "1.50");
		// 5 × 1.50 = 7.50.
		assertEquals("7.50", await(sales, R.id.total, "7.50"));
		AppDriver.typeAndLeave(sales, R.id.price1, "0.40");
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// A price below cost asks first; No clears the price field.
		assertEquals("Selling price is less than cost.", message(question));
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertEquals("", AppDriver.text(sales, R.id.price1));
		AppDriver.typeAndLeave(sales, R.id.price1, "0.40");
		question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes keeps it: 5 × 0.40 = 2.00.
		assertEquals("2.00", await(sales, R.id.total, "2.00"));
		// next goes to the empty row and stays there, prev back (the quantity still focused)
		AppDriver.click(sales, R.id.next);
		assertEquals("", await(sales, R.id.stockRef, ""));
		AppDriver.click(sales, R.id.next);
		awaitEnabled(sales, R.id.back);
		assertTrue(sales.findViewById(R.id.back).isEnabled());
		stockRef(sales, "gerbera", "0.80");
		// 3 × 0.80 = 2.40.
		quantity(sales, "3", "2.40");
		sales.findViewById(R.id.qty).requestFocus();
		AppDriver.click(sales, R.id.prev);
		assertEquals("LILWHT", await(sales, R.id.stockRef, "LILWHT"));
		assertEquals("2.00", AppDriver.text(sales, R.id.total));
		AppDriver.click(sales, R.id.next);
		assertEquals("GERMIX", await(sales, R.id.stockRef, "GERMIX"));
		// "more" shows zero (next) and free of charge (prev)
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.prev);
		assertEquals("0.00", await(sales, R.id.total, "0.00"));
		// Free: quantity 3.0 for a total of 0.
		assertEquals("3.0=0", AppDriver.text(sales, R.id.qty));
		AppDriver.click(sales, R.id.next);
		// Zero on the next line: 0=0.
		assertEquals("0=0", await(sales, R.id.qty, "0=0"));
		awaitEnabled(sales, R.id.back);
		assertEquals("0.00", AppDriver.text(sales, R.id.total));
		// back to navigation, to the empty row: more than is held
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.next);
		assertEquals("", await(sales, R.id.stockRef, ""));
		stockRef(sales, "orchid", "9.50");
		AppDriver.typeAndLeave(sales, R.id.qty, "10");
		AlertDialog stock = ShadowAlertDialog.getLatestAlertDialog();
		// The stock check answers later, so its dialog is polled for up to 50 × 100 ms.
		for (int i = 0; i < 50 && !"Not Enough in Stock".equals(message(stock)); i++) {
			sleep(100);
			AppDriver.idle();
			stock = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Not Enough in Stock", message(stock));
		// The refused quantity is cleared.
		assertEquals("", AppDriver.text(sales, R.id.qty));
		quantity(sales, "2", "19.00");
		AppDriver.click(sales, R.id.back);
		// 2.00 + 0.00 + 19.00 = 21.00: the lily, the free gerbera and 2 orchids at 9.50.
		assertEquals("21.00", await(sales, R.id.buttonT, "21.00"));
	}

	/** Clearance offer, past bids, buyer filter, photo and video. */
	@Test
	public void offersBuyersAndMedia() {
		// DEFBUYER 60 and PERMBUYER 59: at first only buyer 60 is searched.
		SalesFMActivity sales = openSales(false, "DEFBUYER", "60", "PERMBUYER", "59");
		customer(sales, "blooms", "Blooms Cash");
		lines(sales);
		openLine(sales, 0);
		// the buyer filter (60) hides the lilies of buyer 59
		AppDriver.typeAndLeave(sales, R.id.stockRef, "lily");
		// lily finds nothing, so the stock ref stays blank.
		assertEquals("", await(sales, R.id.stockRef, ""));
		stockRef(sales, "peony", "2.50");
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.buttonoM);
		// past bids: the sale of the printed order, in whole numbers: 4 at 3 with unit cost 2
		Map<String, String> sale = saved("SalesItem", "Id", "8122");
		Map<String, String> peony = stockRefRow("6004");
		// The changes hold only across the prev click that builds the bids; the stored values are
		// put back for later. Margin (3 - 2) / 3 = 33 %.
		sale.put("UserUnitPrice", "3");
		peony.put("Cost", "2");
		AppDriver.click(sales, R.id.prev);
		sale.put("UserUnitPrice", "2.50");
		peony.put("Cost", "0.90");
		Dialog bids = ShadowDialog.getLatestDialog();
		TableRow bid = (TableRow) ((TableLayout) bids.findViewById(R.id.myTableLayout)).getChildAt(0);
		assertEquals("4", ((TextView) bid.getChildAt(0)).getText().toString());
		assertEquals("3.00", ((TextView) bid.getChildAt(1)).getText().toString());
		assertEquals("33", ((TextView) bid.getChildAt(2)).getText().toString());
		bids.findViewById(R.id.cancel).performClick();
		// clearance offer: offers from the average price down to zero; the first is taken
		AppDriver.click(sales, R.id.next);
		Dialog offers = ShadowDialog.getLatestDialog();
		TableLayout table = (TableLayout) offers.findViewById(R.id.myTableLayout);
		// 22 rows in all; the first offers 36 at 2.50.
		assertEquals(22, table.getChildCount());
		TableRow offer = (TableRow) table.getChildAt(0);
		assertEquals("36", ((TextView) offer.getChildAt(0)).getText().toString());
		assertEquals("2.50", ((TextView) offer.getChildAt(1)).getText().toString());
		// Use with no row chosen does nothing; the dialog stays open.
		offers.findViewById(R.id.use).performClick();
		assertTrue(offers.isShowing());
		offer.performClick();
		offers.findViewById(R.id.use).performClick();
		// 36 × 2.50 = 90.00.
		assertEquals("90.00", await(sales, R.id.total, "90.00"));
		assertEquals("36@2.50", AppDriver.text(sales, R.id.qty));
		// the buyers list, the default buyer ticked for good; tick the other one
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.next);
		Dialog buyers = ShadowDialog.getLatestDialog();
		ListView list = (ListView) buyers.findViewById(R.id.myListView);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("59", ((TextView) first.findViewById(R.id.listview_id)).getText().toString());
		assertEquals("John Smith", ((TextView) first.findViewById(R.id.listview_name)).getText().toString());
		assertFalse(((CheckBox) first.findViewById(R.id.myCheckBox)).isChecked());
		// The default buyer 60 is ticked; 59 is not.
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.myCheckBox)).isChecked());
		((CheckBox) first.findViewById(R.id.myCheckBox)).performClick();
		// the row drawn again keeps the tick
		assertTrue(((CheckBox) list.getAdapter().getView(0, first, list).findViewById(R.id.myCheckBox)).isChecked());
		buyers.findViewById(R.id.buttonStart).performClick();
		assertFalse(buyers.isShowing());
		// After Start the filter holds both, 59 then 60.
		assertEquals("59,60", MainActivity.getBuyerFilter());
		// photo (prev) and video (the next function set)
		Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY);
		AppDriver.click(sales, R.id.prev);
		Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", photo.getAction());
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.next);
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.media.action.VIDEO_CAPTURE", video.getAction());
		// now the lilies of buyer 59 are found
		AppDriver.click(sales, R.id.buttonoM);
		AppDriver.click(sales, R.id.next);
		assertEquals("", await(sales, R.id.stockRef, ""));
		stockRef(sales, "lily", "1.20");
	}

	static Map<String, String> stockRefRow(String stockRef) {
		// The store's own rows: a put changes what the server answers.
		List<Map<String, String>> rows = AppDriver.server().getStore().table("StockRefs");
		for (int i = 0; i < rows.size(); i++) {
			if (stockRef.equals(rows.get(i).get("StockRef"))) {
				return rows.get(i);
			}
		}
		return null;
	}

	static void property(String name, String value) {
		// Sets every row of that name; callers reset it in finally.
		List<Map<String, String>> rows = AppDriver.server().getStore().table("Properties");
		for (int i = 0; i < rows.size(); i++) {
			if (name.equals(rows.get(i).get("Name"))) {
				rows.get(i).put("Value", value);
			}
		}
	}

	/** Makes the stand-in answer the method with an error; returns its handler, to be put back. */
	@SuppressWarnings("unchecked")
	static Dispatcher.Handler failing(String method) throws Exception {
		Dispatcher d = AppDriver.server().getDispatcher();
		// The private methods map is read only to keep the handler being replaced.
		Field methods = Dispatcher.class.getDeclaredField("methods");
		methods.setAccessible(true);
		// Same lock as putBack, so the swap does not race a call in progress.
		synchronized (d) {
			Dispatcher.Handler old = ((Map<String, Dispatcher.Handler>) methods.get(d)).get(method);
			d.register(method, new Dispatcher.Handler() {
				public String[] handle(Call c) {
					// Every call of the method gets this error until putBack.
					return Xml.error("Server down");
				}
			});
			return old;
		}
	}

	static void putBack(String method, Dispatcher.Handler handler) {
		synchronized (AppDriver.server().getDispatcher()) {
			AppDriver.server().getDispatcher().register(method, handler);
		}
	}

	/** A new order of blooms with one line, on its totals; sum as the list shows it. */
	static SalesFMActivity totals(boolean http, String qty, String total, String sum) {
		SalesFMActivity sales = openSales(http);
		customer(sales, "blooms", "Blooms Cash");
		lines(sales);
		openLine(sales, 0);
		stockRef(sales, "lily", "1.20");
		quantity(sales, qty, total);
		AppDriver.click(sales, R.id.back);
		assertEquals(sum, await(sales, R.id.buttonT, sum));
		AppDriver.click(sales, R.id.buttonT);
		return sales;
	}

	/** Prints, waits for the outcome and returns its dialog. */
	static AlertDialog print(Activity sales) {
		AppDriver.click(sales, R.id.print);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// Polls up to 50 × 100 ms until a dialog shows.
		for (int i = 0; i < 50 && (done == null || !done.isShowing()); i++) {
			sleep(100);
			AppDriver.idle();
			done = ShadowAlertDialog.getLatestAlertDialog();
		}
		return done;
	}

	/** The payment type chosen first: the amount typed after it is the one saved. */
	@Test
	public void paymentTypeBeforeAmount() {
		// the type is clicked while the amount keeps the focus, as on a touch screen
		SalesFMActivity sales = totals(true, "5", "6.00", "6.00");
		// 6.00 plus 20 % VAT 1.20 is offered as the amount.
		assertEquals("7.20", await(sales, R.id.pay, "7.20"));
		((RadioButton) sales.findViewById(R.id.radiobutton3)).performClick();
		AppDriver.type(sales, R.id.pay, "15.00");
		assertEquals("Done!", message(print(sales)));
		Map<String, String> receipt = saved("SalesReceipt", "SHDRId", headerId(sales));
		assertEquals("15.00", receipt.get("Amount"));
		assertEquals("CreditCard", receipt.get("ReceiptType"));
		// with keys the focus goes to the type, then back to the amount, which is left
		sales = totals(true, "5", "6.00", "6.00");
		assertEquals("7.20", await(sales, R.id.pay, "7.20"));
		RadioButton cheque = (RadioButton) sales.findViewById(R.id.radiobutton2);
		cheque.requestFocus();
		cheque.performClick();
		AppDriver.typeAndLeave(sales, R.id.pay, "12.00");
		assertEquals("Done!", message(print(sales)));
		receipt = saved("SalesReceipt", "SHDRId", headerId(sales));
		assertEquals("12.00", receipt.get("Amount"));
		assertEquals("Cheque", receipt.get("ReceiptType"));
	}

	/** Totals that cannot be read: Back and Abandon still work. */
	@Test
	public void totalsThatCannotBeRead() throws Exception {
		Dispatcher.Handler getTotals = failing("SalesTotals.getTotals");
		try {
			SalesFMActivity sales = totals(false, "5", "6.00", "6.00");
			awaitEnabled(sales, R.id.back);
			assertTrue(sales.findViewById(R.id.back).isEnabled());
			assertTrue(sales.findViewById(R.id.abort).isEnabled());
			assertEquals("Totals could not be read", message(ShadowAlertDialog.getLatestAlertDialog()));
		} finally {
			putBack("SalesTotals.getTotals", getTotals);
		}
	}

	/** Totals on a terminal that writes decimals with a comma, with margins that have fractions. */
	@Test
	public void totalsInCommaLocale() {
		Locale locale = Locale.getDefault();
		NumberFormat format = SalesTotals.localNumberFormat;
		Locale.setDefault(Locale.GERMANY);
		// localNumberFormat is static: it is replaced with one made under the new default, and
		// both are put back in finally.
		SalesTotals.localNumberFormat = NumberFormat.getNumberInstance();
		try {
			// margin 3 * 1.25 - 3 * 0.60 = 1.95, 52 %
			SalesFMActivity sales = totals(false, "3@1.25", "3.75", "3,75");
			awaitEnabled(sales, R.id.back);
			assertTrue(sales.findViewById(R.id.abort).isEnabled());
			// Margins read with a point, while the list total reads "3,75".
			assertEquals("1.95", AppDriver.text(sales, R.id.margin));
			// 1.95 / 3.75 = 52.0 %.
			assertEquals("52.0", AppDriver.text(sales, R.id.marginp));
		} finally {
			Locale.setDefault(locale);
			SalesTotals.localNumberFormat = format;
		}
	}

	/** Totals with porterage (rate 0.5, minimum 10), back from the totals, abandon. */
	@Test
	public void totalsWithPorterage() {
		// The property stays changed for later tests until the finally resets it.
		property("PORTERAGETRUE", "Yes");
		try {
			SalesFMActivity sales = openSales(false);
			customer(sales, "blooms", "Blooms Cash");
			lines(sales);
			openLine(sales, 0);
			stockRef(sales, "lily", "1.20");
			quantity(sales, "5", "6.00");
			AppDriver.click(sales, R.id.next);
			assertEquals("", await(sales, R.id.stockRef, ""));
			stockRef(sales, "gerbera", "0.80");
			quantity(sales, "3", "2.40");
			AppDriver.click(sales, R.id.back);
			assertEquals("8.40", await(sales, R.id.buttonT, "8.40"));
			// the totals add porterage: 8 units at 0.5 is 4, raised to the minimum 10
			AppDriver.click(sales, R.id.buttonT);
			// Three lines: lily, gerbera and porterage.
			assertEquals("3", await(sales, R.id.nr, "3"));
			// 8.40 + 10 = 18.40.
			assertEquals("18.40", AppDriver.text(sales, R.id.goods));
			// Saved as 8 units for a total of 10.
			assertEquals("8=10", saved("SalesItem", "DelStockRef", "6099").get("DelUserQty"));
			// back from the totals: the porterage line is in the list
			AppDriver.click(sales, R.id.back);
			assertEquals("18.40", await(sales, R.id.buttonT, "18.40"));
			// more units: 28 at 0.5 is 14, the porterage line is changed in place
			openLine(sales, 0);
			// 25 × 1.20 = 30.00.
			quantity(sales, "25", "30.00");
			AppDriver.click(sales, R.id.back);
			// 30.00 + 2.40 + the old porterage 10 = 42.40; porterage is worked out again only on
			// the totals.
			assertEquals("42.40", await(sales, R.id.buttonT, "42.40"));
			AppDriver.click(sales, R.id.buttonT);
			// 30.00 + 2.40 + 14 = 46.40, still three lines.
			assertEquals("46.40", await(sales, R.id.goods, "46.40"));
			assertEquals("3", AppDriver.text(sales, R.id.nr));
			assertEquals("28=14", saved("SalesItem", "DelStockRef", "6099").get("DelUserQty"));
			// abandon
			Cust1TabActivity cust = (Cust1TabActivity) sales.getParent();
			AppDriver.click(sales, R.id.abort);
			AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure ?", message(sure));
			sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			Activity next = cust.getLocalActivityManager().getActivity("pick");
			assertNotSame(sales, next);
			// A fresh sales screen with no lines.
			assertEquals(0, ((TableLayout) next.findViewById(R.id.orderTableLayout)).getChildCount());
		} finally {
			property("PORTERAGETRUE", "No");
		}
	}

	static void pref(String name, String value) {
		// commit writes at once; the value stays for the rest of the test.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString(name, value).commit();
	}

	static boolean backAfter(Activity sales, int transaction) {
		((Spinner) sales.findViewById(R.id.trans)).setSelection(transaction);
		AppDriver.idle();
		return sales.findViewById(R.id.back).isEnabled();
	}

	/** The account rules that turn Back off: stopped account, over the limit, unpaid weeks (ViewAccounts). */
	@Test
	public void accountRulesDisableBack() {
		SalesFMActivity sales = openSales(false);
		customer(sales, "holly", "Holly Account");
		// Holly's account is stopped: a Sale cannot go on, transaction 1 can.
		assertFalse(sales.findViewById(R.id.back).isEnabled());
		assertTrue(backAfter(sales, 1));
		assertFalse(backAfter(sales, 0));
		AppDriver.typeAndLeave(sales, R.id.customer, "overdrawn");
		assertEquals("Overdrawn Account", await(sales, R.id.tradeMethod, "Overdrawn Account"));
		assertFalse(sales.findViewById(R.id.back).isEnabled());
		// SellOnStop Yes lets both go on
		pref("SellOnStop", "Yes");
		AppDriver.typeAndLeave(sales, R.id.customer, "holly");
		assertEquals("Holly Account", await(sales, R.id.tradeMethod, "Holly Account"));
		assertTrue(sales.findViewById(R.id.back).isEnabled());
		AppDriver.typeAndLeave(sales, R.id.customer, "overdrawn");
		assertEquals("Overdrawn Account", await(sales, R.id.tradeMethod, "Overdrawn Account"));
		assertTrue(sales.findViewById(R.id.back).isEnabled());
		// 50 unpaid in week 2 and 3: P2 fails, P4 (older only) passes, when a Sale is chosen again
		pref("ViewAccounts", "P2");
		AppDriver.typeAndLeave(sales, R.id.customer, "aged");
		assertEquals("Aged Account", await(sales, R.id.tradeMethod, "Aged Account"));
		// Transaction 2 passes; a Sale fails under P2.
		assertTrue(backAfter(sales, 2));
		assertFalse(backAfter(sales, 0));
		pref("ViewAccounts", "P4");
		// P4 passes a Sale as well.
		assertTrue(backAfter(sales, 1));
		assertTrue(backAfter(sales, 0));
	}
}
