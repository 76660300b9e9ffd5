/*
 * Exercises the consignment business objects against an in-memory Connection that records each
 * call and answers a few server methods. Each test builds fresh ConsFmLogic or SupplierLogic
 * objects on server(). A save stores its document in the saved field, and later finds read that
 * same document back, so a find only returns data after a save in the same test. JUnit makes a new
 * instance per test, so calls and saved start empty each time. Assertions cover row defaults per
 * mode, list columns, totals, and the escaping and number forms in documents written and read.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.me.androidclient.bo.ConsFmLogic;
import org.me.androidclient.bo.ConsignmentHeaderXML;
import org.me.androidclient.bo.ConsignmentItemXML;
import org.me.androidclient.bo.SupplierLogic;
import org.me.androidclient.util.DomParser;

/**
 * The rules under the consignment jobs: new rows per mode, the list per mode, the ticket value,
 * and the header and item documents read back as they were written.
 */
public class ConsLogicTest {

	/** Every call made, as "method param0 param1 ...". */
	List<String> calls = new ArrayList<String>();

	/** The last saved document, without its CDATA wrapper, with the Id the save gave. */
	String saved;

	/**
	 * A server that keeps the last saved document (new: Id 77) and gives it back on find, with "&amp;" turned
	 * into "&" as the client's connections do; findCiProdData names product 104.
	 */
	Connection server() {
		// The answer is chosen by method name first and then by the first parameter; anything
		// unmatched gets the reply "No record found.".
		return new Connection() {
			public String[] callServer(String method, String tag, String instance, String[] params) {
				calls.add(method + " " + java.util.Arrays.asList(params));
				if (method.endsWith(".save")) {
					// The first parameter must carry the CDATA wrapper, since the 9 leading and 3
					// trailing characters are cut off. A new record's Id of -1 is rewritten to 77,
					// the same id the reply returns.
					saved = params[0].substring("<![CDATA[".length(), params[0].length() - "]]>".length())
							.replace("<Id>-1</Id>", "<Id>77</Id>");
					return new String[] { "ok", "77" };
				}
				if (method.equals("ConsignmentHeader.find") || method.equals("ConsignmentItem.findAllWithFilter")) {
					// Both finds return the last saved document, so saved must have been set by an
					// earlier save in the same test.
					return new String[] { "ok", saved.replace("&amp;", "&") };
				}
				// Product lookup returns one row with columns NAME, PAGID, FASTAKEY and COUNTRY;
				// FASTAKEY and NAME show up as ProdFastAKey and Description of the items read
				// back.
				if ("findCiProdData".equals(params[0])) {
					return new String[] { "ok", "<table><tableHeader xmlns=\"\">NAME</tableHeader><tableHeader xmlns=\"\">"
							+ "PAGID</tableHeader><tableHeader xmlns=\"\">FASTAKEY</tableHeader><tableHeader xmlns=\"\">"
							+ "COUNTRY</tableHeader><tableRow xmlns=\"\"><tableData>Apple Gala</tableData><tableData>2"
							+ "</tableData><tableData>APPGAL</tableData><tableData>ES</tableData></tableRow></table>" };
				}
				// Supplier account search returns one row whose ID, OCRATE, CREDITLIMIT and WEEK4
				// values supplierAccountKeepsItsFigures expects on the selected account.
				if ("findSupplierAccounts".equals(params[0])) {
					return new String[] { "ok", "<table><tableHeader xmlns=\"\">ID</tableHeader><tableHeader xmlns=\"\">OCRATE"
							+ "</tableHeader><tableHeader xmlns=\"\">CREDITLIMIT</tableHeader><tableHeader xmlns=\"\">WEEK4"
							+ "</tableHeader><tableRow xmlns=\"\"><tableData>11</tableData><tableData>1.17</tableData>"
							+ "<tableData>5000</tableData><tableData>12.5</tableData></tableRow></table>" };
				}
				return new String[] { "ok", "No record found." };
			}

			public void setUsername(String username) {
			}
		};
	}

	ConsFmLogic logic() {
		// Each call builds a new logic object on a new Connection that shares this test's calls
		// and saved fields; setParseXML gives it the DomParser used to read replies.
		ConsFmLogic logic = new ConsFmLogic(server(), "A1", "0");
		logic.setParseXML(new DomParser());
		return logic;
	}

	@Test
	public void addEmptyRowTakesTheHeaderAndTheModesOuter() {
		ConsFmLogic logic = logic();
		ConsignmentHeaderXML header = logic.getConsignmentHeaderXML();
		header.setField("OrdDate", "2031-04-01");
		header.setField("ArrDate", "2031-04-03");
		header.setField("SupAccId", "401");
		header.setField("LocDesc", "Cold Store");
		header.setField("Status", "Stock");
		// With header Status "Stock", a dsr row shows "In Stock" and starts with OrderOuter 1 and
		// DelOuter blank. The dates, supplier account and location come from header fields of
		// other names.
		logic.addEmptyRow("dsr");
		assertEquals("-1", logic.getField(0, "Id"));
		assertEquals("2031-04-01", logic.getField(0, "OrderDate"));
		assertEquals("2031-04-03", logic.getField(0, "DelDate"));
		assertEquals("401", logic.getField(0, "SupAcc"));
		assertEquals("Cold Store", logic.getField(0, "LocDesc"));
		assertEquals("In Stock", logic.getField(0, "StockStatus"));
		assertEquals("1", logic.getField(0, "OrderOuter"));
		assertEquals("", logic.getField(0, "DelOuter"));

		header.setField("Status", "On Order");
		// po and cpo rows instead start with DelOuter 1 and OrderOuter blank, and take "On Order"
		// as it stands.
		logic.addEmptyRow("po");
		logic.addEmptyRow("cpo");
		for (int row = 1; row <= 2; row++) {
			assertEquals("On Order", logic.getField(row, "StockStatus"));
			assertEquals("", logic.getField(row, "OrderOuter"));
			assertEquals("1", logic.getField(row, "DelOuter"));
		}
		assertFalse(logic.isValidConsItem(2));
	}

	/** Clearing or marking one row leaves the others as they were. */
	@Test
	public void clearAndMarkOneRow() {
		ConsFmLogic logic = logic();
		logic.getConsignmentHeaderXML().setField("Status", "Stock");
		logic.addEmptyRow("dsr");
		logic.addEmptyRow("dsr");
		logic.setField(0, "Comment", "keep");
		logic.setField(1, "Comment", "drop");
		// Clearing row 1 blanks its fields but keeps the row, so the count stays 2.
		logic.clearCurrentRow(1);
		assertEquals(2, logic.numberRow());
		assertEquals("keep", logic.getField(0, "Comment"));
		assertEquals("", logic.getField(1, "Comment"));
		logic.setChanged(0);
		assertFalse(logic.hasChangedItem());
	}

	/** The chosen supplier account carries the rate, limit and balances of its search row. */
	@Test
	public void supplierAccountKeepsItsFigures() {
		SupplierLogic supplier = new SupplierLogic(server(), "A1", "0");
		// The single row comes from the findSupplierAccounts reply; selecting index 0 copies its
		// four columns into the getters below.
		assertEquals(1, supplier.getsuppliersTradingMethods(".", "301", false).size());
		supplier.getSelectedTradingMethodRow(0);
		assertEquals("11", supplier.getCACId());
		assertEquals("1.17", supplier.getOcRate());
		assertEquals("5000", supplier.getCreditLimit());
		assertEquals("12.5", supplier.getWeek4());
	}

	@Test
	public void productListShowsTheModesQuantityAndPrice() {
		ConsFmLogic logic = logic();
		logic.getConsignmentHeaderXML().setField("Status", "Stock");
		// Asking for the list with true on an empty logic adds a row, giving size 1 and a row 0
		// for setField.
		assertEquals(1, logic.getProductList(true, "dsr").size());
		logic.setField(0, "ProdFastAKey", "ROSRED");
		logic.setField(0, "DelOuter", "2");
		logic.setField(0, "DelInner", "10");
		logic.setField(0, "DelUnitPrice", "0.5");
		logic.setField(0, "OrderOuter", "3");
		logic.setField(0, "OrderInner", "4");
		logic.setField(0, "OrderUnitPrice", "0.4");
		logic.setField(0, "Comment", "late");
		// Columns are fast key, quantity, unit price and comment. dsr and cpo use the delivered
		// figures: 2 outers of 10 inners give 20 at 0.5. po uses the order figures: 3 by 4 gives
		// 12 at 0.4.
		assertArrayEquals(new String[] { "ROSRED", "20", "0.5", "late" }, (String[]) logic.getProductList(false, "dsr").get(0));
		assertArrayEquals(new String[] { "ROSRED", "20", "0.5", "late" }, (String[]) logic.getProductList(false, "cpo").get(0));
		assertArrayEquals(new String[] { "ROSRED", "12", "0.4", "late" }, (String[]) logic.getProductList(false, "po").get(0));
		logic.setField(0, "DelInner", "");
		// With DelInner blank the dsr quantity is blank rather than 0.
		assertEquals("", ((String[]) logic.getProductList(false, "dsr").get(0))[1]);
		assertTrue(logic.isValidConsItem(0));
		// A blank OrderUnitPrice makes the row invalid even in Stock status.
		logic.setField(0, "OrderUnitPrice", "");
		assertFalse(logic.isValidConsItem(0));

		// The true flag adds a second row; once read-only is set, the same call adds none and the
		// size stays 2.
		assertEquals(2, logic.getProductList(true, "po").size());
		logic.setReadOnly(true);
		assertEquals(2, logic.getProductList(true, "po").size());
	}

	@Test
	public void ticketValueSumsTheTotalsAndSkipsBlankAndBadOnes() {
		ConsFmLogic logic = logic();
		logic.getConsignmentHeaderXML().setField("Status", "Stock");
		assertEquals(0, logic.calculateTotalPrice(), 0);
		String[] totals = { "10", "", "2.5", "abc" };
		for (int i = 0; i < totals.length; i++) {
			logic.addEmptyRow("dsr");
			logic.setField(i, "Total", totals[i]);
		}
		// 10 plus 2.5 gives 12.5; the blank and the unparsable "abc" totals add nothing.
		assertEquals(12.5, logic.calculateTotalPrice(), 0.0001);
	}

	@Test
	public void headerDocumentIsReadBackAsWritten() {
		ConsignmentHeaderXML header = logic().getConsignmentHeaderXML();
		header.setField("Id", "-1");
		header.setField("SupId", "301");
		header.setField("ArrDate", "2031-04-03");
		header.setField("Status", "On Order");
		header.setField("TradeName", "Fruit & Veg");
		// Saving a header with Id -1 takes the id 77 from the reply.
		assertTrue(header.saveConsignmentHeader());
		assertEquals("77", header.getField("Id"));
		// The first save's parameters end with 0, true, null, true; the later save of the header
		// found with Id 77 ends with false instead.
		assertTrue(calls.get(0).endsWith(", 0, true, null, true]"));
		// The ampersand is written escaped, and a field never set is written as an empty element.
		assertTrue(saved.indexOf("<TradeName>Fruit &amp; Veg</TradeName>") != -1);
		assertTrue(saved.indexOf("<AWB></AWB>") != -1);

		ConsignmentHeaderXML found = logic().getConsignmentHeaderXML();
		assertTrue(found.findConsignmentHeader("77"));
		assertEquals("301", found.getField("SupId"));
		assertEquals("2031-04-03", found.getField("ArrDate"));
		assertEquals("On Order", found.getField("Status"));
		assertEquals("Fruit & Veg", found.getField("TradeName"));
		// A field absent from the saved document reads back as an empty string.
		assertEquals("", found.getField("Supplier"));
		assertTrue(found.saveConsignmentHeader());
		assertTrue(calls.get(calls.size() - 1).endsWith(", false]"));
	}

	/**
	 * An order item comes back with its numbers in plain form; cpo takes the order quantities and
	 * price as delivered, po and dsr total their own quantities.
	 */
	@Test
	public void itemDocumentIsReadBackPerMode() {
		ConsignmentItemXML items = logic().getConsignmentItemXML();
		items.addEmptyRow();
		items.setField(0, "Prodid", "104");
		items.setField(0, "OrderOuter", "3");
		// Numbers given as 4.0 and 8.50 are read back below as 4 and 8.5.
		items.setField(0, "OrderInner", "4.0");
		items.setField(0, "OrderUnitPrice", "8.50");
		items.setField(0, "DelOuter", "1");
		items.setField(0, "Comment", "<A&B>");
		assertTrue(items.saveCurrentConsignmentItem(0));
		assertEquals("77", items.getField(0, "Id"));
		// DelInner was never set, so it is written as an xsi:nil element; the comment's angle
		// brackets and ampersand are escaped.
		assertTrue(saved.indexOf("<DelInner xsi:nil = \"true\"/>") != -1);
		assertTrue(saved.indexOf("<Comment>&lt;A&amp;B&gt;</Comment>") != -1);

		ConsignmentItemXML dsr = logic().getConsignmentItemXML();
		assertTrue(dsr.findSalesItmesforSalesHeader("5", "6", "dsr"));
		// calls.get(0) is the save. The filter call passes the second argument before the first,
		// with a blank filter for dsr.
		assertEquals("ConsignmentItem.findAllWithFilter [6, 5,   ]", calls.get(1));
		assertEquals("4", dsr.getField(0, "OrderInner"));
		assertEquals("8.5", dsr.getField(0, "OrderUnitPrice"));
		assertEquals("<A&B>", dsr.getField(0, "Comment"));
		// Fast key and description come from the findCiProdData row, not from the saved item.
		assertEquals("APPGAL", dsr.getField(0, "ProdFastAKey"));
		assertEquals("Apple Gala", dsr.getField(0, "Description"));
		// dsr totals its delivered quantities, and with DelInner nil there is no total.
		assertEquals("", dsr.getField(0, "Total"));

		ConsignmentItemXML po = logic().getConsignmentItemXML();
		assertTrue(po.findSalesItmesforSalesHeader("5", "6", "po"));
		// po totals the order: 3 outers by 4 inners by 8.5 gives 102.0.
		assertEquals("102.0", po.getField(0, "Total"));
		assertEquals("", po.getField(0, "DelInner"));

		ConsignmentItemXML cpo = logic().getConsignmentItemXML();
		assertTrue(cpo.findSalesItmesforSalesHeader("5", "6", "cpo"));
		// The cpo filter adds the On Order stock status; it is second to last because the product
		// lookup follows it.
		assertEquals("ConsignmentItem.findAllWithFilter [6, 5,  and ConsignmentItem.stockstatus='On Order']",
				calls.get(calls.size() - 2));
		// cpo copies the order outers, inners and price into the delivered fields, so its total is
		// also 102.0.
		assertEquals("3", cpo.getField(0, "DelOuter"));
		assertEquals("4", cpo.getField(0, "DelInner"));
		assertEquals("8.5", cpo.getField(0, "DelUnitPrice"));
		assertEquals("102.0", cpo.getField(0, "Total"));
	}
}
