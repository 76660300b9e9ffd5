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
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sales order jobs S1-S26, driven from the login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Idles until the view shows the text (at most about 10 s); returns what it showed last. */
	static String await(Activity a, int id, String expected) {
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

	/** The sales screen of a fresh login (S1); prefs are preference pairs. */
	static SalesFMActivity openSales(boolean http, String... prefs) {
		return (SalesFMActivity) AppDriver.open(AppDriver.custTab(http, prefs), R.id.sales);
	}

	/** Opens the header and picks the one customer the text finds (S2, S3). */
	static void customer(Activity sales, String text, String account) {
		AppDriver.click(sales, R.id.buttonCustomer);
		AppDriver.typeAndLeave(sales, R.id.customer, text);
		assertEquals(account, await(sales, R.id.tradeMethod, account));
	}

	/** Header to lines (S8); the list. */
	static TableLayout lines(Activity sales) {
		AppDriver.click(sales, R.id.back);
		await(sales, R.id.buttonCustomer, customerButton(sales));
		return (TableLayout) sales.findViewById(R.id.orderTableLayout);
	}

	static String customerButton(Activity sales) {
		return ((SalesFMActivity) sales).getSalesHeaderLogic().getCustomer();
	}

	/** Clicks line i of the list (S9). */
	static void openLine(Activity sales, int i) {
		((TableLayout) sales.findViewById(R.id.orderTableLayout)).getChildAt(2 * i + 1).performClick();
		AppDriver.idle();
	}

	/** Types the text into the stock ref, takes the first hit of the picker and waits for its price (S10). */
	static void stockRef(Activity sales, String text, String price) {
		AppDriver.typeAndLeave(sales, R.id.stockRef, text);
		TableLayout picker = (TableLayout) sales.findViewById(R.id.myTableLayoutT);
		assertNotNull("no stock ref picker for " + text, picker);
		picker.getChildAt(2).performClick();
		assertEquals(price, await(sales, R.id.price1, price));
	}

	/** Types a quantity and waits for the line total (S11). */
	static void quantity(Activity sales, String qty, String total) {
		AppDriver.typeAndLeave(sales, R.id.qty, qty);
		assertEquals(total, await(sales, R.id.total, total));
	}

	/** The row of the picker table whose first cell reads the text. */
	static View pickerRow(Activity a, String firstCell) {
		TableLayout t = (TableLayout) a.findViewById(R.id.myTableLayoutT);
		for (int i = 0; i < t.getChildCount(); i++) {
			View v = t.getChildAt(i);
			if (v instanceof TableRow && ((TextView) ((TableRow) v).getChildAt(0)).getText().toString().equals(firstCell)) {
				return v;
			}
		}
		throw new AssertionError("no row " + firstCell);
	}

	static Map<String, String> saved(String rowName, String column, String value) {
		List<Map<String, String>> rows = AppDriver.server().getStore().saved(rowName);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (value.equals(rows.get(i).get(column))) {
				return rows.get(i);
			}
		}
		return null;
	}

	static String headerId(Activity sales) {
		return ((SalesFMActivity) sales).getSalesHeaderLogic().getSalesHeaderXML().getField("Id");
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** S1-S3, S8-S11: a new order with one line, whose quantity is typed in the three forms. */
	static SalesFMActivity orderWithLine(boolean http) {
		SalesFMActivity sales = openSales(http);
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
		assertEquals("401", saved("SalesHeader", "Id", headerId(sales)).get("CustId"));
		openLine(sales, 0);
		assertEquals("", AppDriver.text(sales, R.id.stockRef));
		stockRef(sales, "lily", "1.20");
		assertEquals("Lily White", AppDriver.text(sales, R.id.desc));
		quantity(sales, "5", "6.00");
		quantity(sales, "3@1.5", "4.50");
		assertEquals("1.5", AppDriver.text(sales, R.id.price1));
		quantity(sales, "10=9", "9.00");
		assertEquals("0.90", AppDriver.text(sales, R.id.price1));
		Map<String, String> line = saved("SalesItem", "SHDRId", headerId(sales));
		assertEquals("10=9", line.get("DelUserQty"));
		assertEquals("9.00", line.get("UserLineTotal"));
		return sales;
	}

	@Test
	public void orderOverSocketToPrint() {
		SalesFMActivity sales = orderWithLine(false);
		String id = headerId(sales);
		// S15
		AppDriver.click(sales, R.id.back);
		assertEquals("9.00", await(sales, R.id.buttonT, "9.00"));
		assertEquals("LILWHT", ((TextView) ((TableRow) ((TableLayout) sales.findViewById(R.id.orderTableLayout))
				.getChildAt(1)).getChildAt(1)).getText().toString());
		// S21
		AppDriver.click(sales, R.id.buttonT);
		assertEquals("9.00", await(sales, R.id.goods, "9.00"));
		assertEquals("1", AppDriver.text(sales, R.id.nr));
		assertEquals("1.80", AppDriver.text(sales, R.id.vat));
		assertEquals("10.80", AppDriver.text(sales, R.id.pay));
		assertTrue(sales.findViewById(R.id.print).isEnabled());
		// S22
		AppDriver.typeAndLeave(sales, R.id.pay, "20.00");
		((RadioButton) sales.findViewById(R.id.radiobutton2)).performClick();
		// S23
		AppDriver.click(sales, R.id.print);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 50 && (done == null || !done.isShowing()); i++) {
			sleep(100);
			AppDriver.idle();
			done = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Done!", message(done));
		Map<String, String> header = saved("SalesHeader", "Id", id);
		assertEquals("T" + id, header.get("SalesRef"));
		assertEquals("Yes", header.get("DNotePrinted"));
		Map<String, String> receipt = saved("SalesReceipt", "SHDRId", id);
		assertEquals("20.00", receipt.get("Amount"));
		assertEquals("Cheque", receipt.get("ReceiptType"));
		Cust1TabActivity cust = (Cust1TabActivity) sales.getParent();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Activity next = cust.getLocalActivityManager().getActivity("pick");
		assertNotSame(sales, next);
		assertTrue(sales.isDestroyed());
		// the printed order comes back read-only under its sales ref (S7)
		customer(next, "blooms", "Blooms Cash");
		AppDriver.click(next, R.id.ticket);
		pickerRow(next, "T" + id).performClick();
		AppDriver.idle();
		assertEquals("T" + id, AppDriver.text(next, R.id.ticket));
		assertFalse(next.findViewById(R.id.tradeMethod).isEnabled());
	}

	@Test
	public void orderOverHttp() {
		SalesFMActivity sales = orderWithLine(true);
		AppDriver.click(sales, R.id.back);
		assertEquals("9.00", await(sales, R.id.buttonT, "9.00"));
	}
}
