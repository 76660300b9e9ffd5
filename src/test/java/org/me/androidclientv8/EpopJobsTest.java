/*
 * Drives the EPOP label screen through the Cust tab, against the server AppDriver starts, over
 * both the soap and the socket connection. Helpers open the screen with EPOP switched on, pick
 * stock refs from the picker table, and read a slot's fields through the SLOT id arrays. Tests
 * load the seeded FRONT-A1 label, edit and save its memos, abort, meet a label locked under
 * another terminal tag, and build, clear, save and publish a new label. Results are read from
 * toasts, field texts and the published rows in the server store.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TableLayout;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Call;
import standin.Dispatcher;

/**
 * The EPOP label screen, driven from the login against the stand-in (seeded label FRONT-A1).
 */
@RunWith(RobolectricTestRunner.class)
public class EpopJobsTest {

	/**
	 * Each slot array holds the view ids for stock ref, description, price and stock quantity, in
	 * that order; slot reads the first three and assertFree the fourth.
	 */
	static final int[] SLOT1 = { R.id.stockref, R.id.desc, R.id.price, R.id.stockqty };
	static final int[] SLOT2 = { R.id.stockref2, R.id.desc2, R.id.price2, R.id.stockqty2 };
	static final int[] SLOT3 = { R.id.stockref3, R.id.desc3, R.id.price3, R.id.stockqty3 };

	/** Opens the label screen of a Cust tab with EPOP enabled. */
	static Activity open(boolean http) {
		Cust1TabActivity cust = AppDriver.custTab(http, "Epop", "yes");
		Activity ef = AppDriver.open(cust, R.id.epop);
		assertTrue(ef instanceof EpopFMActivity);
		// The label field starts empty on a freshly opened screen.
		assertEquals("", AppDriver.text(ef, R.id.epop));
		return ef;
	}

	/** Searches a stock ref in a slot field and takes the first row of the picker. */
	static void pick(Activity ef, int field, String query) {
		AppDriver.typeAndLeave(ef, field, query);
		((TableLayout) ef.findViewById(R.id.myTableLayoutT)).getChildAt(2).performClick();
		AppDriver.idle();
	}

	/** Stock ref (the product id shown), description and price of a slot. */
	static String slot(Activity ef, int[] ids) {
		// Parts are joined with single spaces, so an empty slot reads as two spaces and a slot
		// without a price ends in a space.
		return AppDriver.text(ef, ids[0]) + " " + AppDriver.text(ef, ids[1]) + " " + AppDriver.text(ef, ids[2]);
	}

	static void assertFree(Activity ef, int[] ids) {
		// The stock quantity must be a whole or decimal number; the text itself is the failure
		// message.
		assertTrue(AppDriver.text(ef, ids[3]), AppDriver.text(ef, ids[3]).matches("\\d+(\\.\\d+)?"));
	}

	/** Load, memos, save and abort on the seeded label. */
	void loadEditSaveAbort(boolean http) {
		Activity ef = open(http);
		AppDriver.typeAndLeave(ef, R.id.epop, "FRONT-A1");
		assertEquals("101 Rose Red 1.20", slot(ef, SLOT1));
		assertEquals("104 Apple Gala 14.50", slot(ef, SLOT2));
		assertEquals("104 Apple Gala small 12.90", slot(ef, SLOT3));
		assertFree(ef, SLOT1);
		assertFree(ef, SLOT2);
		assertFree(ef, SLOT3);
		assertEquals("14/05 13/05 12/05", AppDriver.text(ef, R.id.date) + " " + AppDriver.text(ef, R.id.date2) + " "
				+ AppDriver.text(ef, R.id.date3));

		// The mode string makes the soap and socket runs save different memo text.
		String mode = http ? "soap" : "socket";
		// The angle brackets and ampersand check that the memo survives the save and reload
		// unchanged.
		AppDriver.typeAndLeave(ef, R.id.memo, "Front <1> & " + mode);
		AppDriver.typeAndLeave(ef, R.id.memo1, "Roses " + mode);
		AppDriver.typeAndLeave(ef, R.id.memo3, "Small " + mode);
		AppDriver.click(ef, R.id.buttonS);
		assertEquals("Saved ok", ShadowToast.getTextOfLatestToast());
		// A successful save clears the label and memo fields.
		assertEquals("", AppDriver.text(ef, R.id.epop));
		assertEquals("", AppDriver.text(ef, R.id.memo));

		AppDriver.typeAndLeave(ef, R.id.epop, "FRONT-A1");
		assertEquals("Front <1> & " + mode, AppDriver.text(ef, R.id.memo));
		assertEquals("Roses " + mode, AppDriver.text(ef, R.id.memo1));
		assertEquals("Small " + mode, AppDriver.text(ef, R.id.memo3));
		assertEquals("104 Apple Gala 14.50", slot(ef, SLOT2));
		assertEquals("14/05 13/05 12/05", AppDriver.text(ef, R.id.date) + " " + AppDriver.text(ef, R.id.date2) + " "
				+ AppDriver.text(ef, R.id.date3));

		// Abort empties the label, the slots and the memos.
		AppDriver.click(ef, R.id.buttonA);
		assertEquals("", AppDriver.text(ef, R.id.epop));
		assertEquals("  ", slot(ef, SLOT1));
		assertEquals("", AppDriver.text(ef, R.id.memo1));
	}

	@Test
	public void loadEditSaveAbortOverSoap() {
		loadEditSaveAbort(true);
	}

	@Test
	public void loadEditSaveAbortOverSocket() {
		loadEditSaveAbort(false);
	}

	/** Load and save while another terminal holds the seeded label: refused, and a failed save keeps the edits. */
	@Test
	public void labelHeldByAnotherTerminal() {
		Cust1TabActivity cust = AppDriver.custTab(false, "Epop", "yes");
		Activity ef = AppDriver.open(cust, R.id.epop);
		Dispatcher d = AppDriver.server().getDispatcher();
		// Tag A9 locks the row of the seeded label, as another terminal would.
		d.dispatch(new Call("ModuleEpop.lockRows", "A9", "0", "ann", new String[] { " id=901" }));
		try {
			AppDriver.typeAndLeave(ef, R.id.epop, "FRONT-A1");
			assertEquals("Label cannot be locked", ShadowToast.getTextOfLatestToast());
			assertEquals("  ", slot(ef, SLOT1));

			// Rolling back A9's transaction releases the lock, so the next load succeeds.
			d.dispatch(new Call("Despatcher.rollbackTransaction", "A9", "0", "ann", new String[0]));
			AppDriver.typeAndLeave(ef, R.id.epop, "FRONT-A1");
			AppDriver.typeAndLeave(ef, R.id.memo, "Kept");
			// the server ends this terminal's transaction and the other terminal takes the label
			d.dispatch(new Call("Despatcher.rollbackTransaction", cust.getTag(), "0", "bob", new String[0]));
			d.dispatch(new Call("ModuleEpop.lockRows", "A9", "0", "ann", new String[] { " id=901" }));
			// The save fails because this terminal's transaction was rolled back and A9 holds the
			// row again; the label and memo stay on screen.
			AppDriver.click(ef, R.id.buttonS);
			assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
			assertEquals("FRONT-A1 Kept", AppDriver.text(ef, R.id.epop) + " " + AppDriver.text(ef, R.id.memo));
			AppDriver.click(ef, R.id.buttonA);
		} finally {
			// Runs even when an assertion fails, so A9's lock is always released.
			d.dispatch(new Call("Despatcher.rollbackTransaction", "A9", "0", "ann", new String[0]));
		}
	}

	/** A new label: slots filled, cleared, saved, loaded again and published. */
	@Test
	public void newLabelFillClearSavePublish() {
		Activity ef = open(false);
		AppDriver.typeAndLeave(ef, R.id.epop, "SIDE-B2");
		assertEquals("SIDE-B2", AppDriver.text(ef, R.id.epop));
		assertEquals("  ", slot(ef, SLOT1));

		pick(ef, R.id.stockref, "5001");
		pick(ef, R.id.stockref2, "5003");
		pick(ef, R.id.stockref3, "5005");
		assertEquals("101 Rose Red 1.20", slot(ef, SLOT1));
		assertEquals("104 Apple Gala 14.50", slot(ef, SLOT2));
		assertEquals("104 Apple Gala small 12.90", slot(ef, SLOT3));
		assertFree(ef, SLOT3);
		assertTrue(AppDriver.text(ef, R.id.date2).matches("\\d\\d/\\d\\d"));
		assertEquals("SIDE-B2", AppDriver.text(ef, R.id.epop));
		// Inner and outer show the figures of the stock ref picked last; the next pick without a
		// price blanks them.
		assertEquals("10 5", AppDriver.text(ef, R.id.inner) + " " + AppDriver.text(ef, R.id.outer));
		// a stock ref without a price in the same slot takes none of the previous one's values
		pick(ef, R.id.stockref, "6001");
		assertEquals("106 Lily White ", slot(ef, SLOT1));
		assertEquals(" ", AppDriver.text(ef, R.id.inner) + " " + AppDriver.text(ef, R.id.outer));

		// Clear empties every slot but keeps the label ref.
		AppDriver.click(ef, R.id.buttonC);
		assertEquals("  ", slot(ef, SLOT1));
		assertEquals("  ", slot(ef, SLOT2));
		assertEquals("  ", slot(ef, SLOT3));
		assertEquals("SIDE-B2", AppDriver.text(ef, R.id.epop));

		pick(ef, R.id.stockref2, "5004");
		AppDriver.click(ef, R.id.buttonS);
		assertEquals("Saved ok", ShadowToast.getTextOfLatestToast());

		AppDriver.typeAndLeave(ef, R.id.epop, "SIDE-B2");
		assertEquals("  ", slot(ef, SLOT1));
		assertEquals("105 Banana 14.50", slot(ef, SLOT2));
		// Publish clears the screen; the store's last EpopPublished row names the label.
		AppDriver.click(ef, R.id.buttonP);
		assertEquals("", AppDriver.text(ef, R.id.epop));
		assertEquals("  ", slot(ef, SLOT2));
		List<Map<String, String>> published = AppDriver.server().getStore().saved("EpopPublished");
		assertEquals("SIDE-B2", published.get(published.size() - 1).get("LabelRef"));
	}
}
