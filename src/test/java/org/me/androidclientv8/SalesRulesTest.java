/*
 * Checks the rules the sales jobs rest on: how quantity strings are read, and how the header,
 * delivery address, line and discount documents are written and read back. The connection tests
 * share one Echo instance. A save call stores the outgoing document, and a later find returns that
 * same text. So each test can see the exact XML that was written and then parse it again through a
 * fresh object.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltatra.hht.SalesDelAddressXML;
import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.SalesHeaderXML;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.QuantityParser;

import org.junit.Test;
import org.me.androidclient.bo.SalesItemDiscountXML;
import org.me.androidclient.util.DomParser;

/**
 * The rules under the sales jobs: the quantity forms and the header and line documents.
 */
public class SalesRulesTest {

	/**
	 * A connection that answers find calls with the document saved last, as the server sends a
	 * stored document back: outer CDATA gone, "&amp;" read as "&" as the connections do.
	 */
	static class Echo implements Connection {
		/**
		 * The last saved document with its CDATA wrapper removed. Tests that find before any save
		 * set this field directly.
		 */
		String saved;

		/**
		 * The call is chosen by method name only. Any name ending in ".save" answers "ok" with id
		 * "12", so every record saved here gets Id 12. Every other call returns the stored text
		 * whatever the tag, instance or params.
		 */
		public String[] callServer(String methodName, String tag, String instance, String[] params) {
			if (methodName.endsWith(".save")) {
				// Strips the wrapper by length, so "<![CDATA[<a/>]]>" becomes "<a/>". params[0]
				// must carry both markers.
				saved = params[0].substring("<![CDATA[".length(), params[0].length() - "]]>".length());
				return new String[] { "ok", "12" };
			}
			return new String[] { "ok", saved.replace("&amp;", "&") };
		}

		public void setUsername(String username) {
		}
	}

	@Test
	public void quantityForms() {
		// A bare number is valid, has no price and still reports "@" as its calculation type.
		assertTrue(QuantityParser.isQuantityValid("5", false));
		assertEquals("5.0", QuantityParser.getQuantity("5", false));
		assertNull(QuantityParser.getPrice("5"));
		assertEquals("@", QuantityParser.getCalcType("5"));
		// q@price
		assertTrue(QuantityParser.isQuantityValid("3@1.5", false));
		assertEquals("3.0", QuantityParser.getQuantity("3@1.5", false));
		assertEquals("1.5", QuantityParser.getPrice("3@1.5"));
		assertEquals("@", QuantityParser.getCalcType("3@1.5"));
		// q=total
		assertTrue(QuantityParser.isQuantityValid("10=9", false));
		assertEquals("10.0", QuantityParser.getQuantity("10=9", false));
		// In the "=" form the total comes back as typed, "9". The quantity is formatted, "10.0".
		assertEquals("9", QuantityParser.getPrice("10=9"));
		assertEquals("=", QuantityParser.getCalcType("10=9"));
		// multiples and fractions
		assertEquals("6.0", QuantityParser.getQuantity("2x3", false));
		assertEquals("1.5", QuantityParser.getQuantity("1 1/2", false));
		// "2x3" multiplies to 6.0, but "2*3@1" gives 2.0 and not 6.0, so "*" is not read as "x"
		// is.
		assertEquals("2.0", QuantityParser.getQuantity("2*3@1", false));
		// not quantities
		assertFalse(QuantityParser.isQuantityValid("", false));
		assertFalse(QuantityParser.isQuantityValid("5@", false));
		assertFalse(QuantityParser.isQuantityValid("x", false));
		assertFalse(QuantityParser.isQuantityValid("2*a", false));
		assertFalse(QuantityParser.isQuantityValid("1/0", false));
		assertFalse(QuantityParser.isQuantityValid("1 1/0", false));
	}

	@Test
	public void headerDocumentRoundTrip() {
		Echo server = new Echo();
		SalesHeaderXML header = new SalesHeaderXML(server, "A1", "0");
		header.setParseXML(new DomParser());
		header.setField("Id", "-1");
		header.setField("CustId", "401");
		header.setField("CustOrd", "Tom&Jerry");
		header.setField("Transaction", "CreditNote");
		// The header is sent with Id -1, and the id "12" returned by the server replaces it.
		assertTrue(header.saveSalesHeader());
		assertEquals("12", header.getField("Id"));
		// unset fields go as nil, CustOrd as text escaped once
		assertTrue(server.saved.indexOf("<SalesRef xsi:nil = \"true\"/>") != -1);
		assertTrue(server.saved.indexOf("<CustOrd>Tom&amp;Jerry</CustOrd>") != -1);
		SalesHeaderXML found = new SalesHeaderXML(server, "A1", "0");
		found.setParseXML(new DomParser());
		// Echo ignores the key and returns the saved text, where Id is still -1. The returned "12"
		// is never written into that text.
		assertTrue(found.findSalesHeader("-1"));
		assertEquals("-1", found.getField("Id"));
		assertEquals("401", found.getField("CustId"));
		assertEquals("Tom&Jerry", found.getField("CustOrd"));
		assertEquals("CreditNote", found.getField("Transaction"));
		// A nil element reads back as an empty string, not null.
		assertEquals("", found.getField("SalesRef"));
	}

	@Test
	public void addressWithNullFieldIsSaved() {
		Echo server = new Echo();
		SalesDelAddressXML address = new SalesDelAddressXML(server, "A1", "0");
		address.setParseXML(new DomParser());
		address.setField("Id", "-1");
		address.setField("Name", "Dock 2");
		// Both fields are null, yet Userid goes out as nil while Telno is written as an empty
		// element.
		address.setField("Userid", null);
		address.setField("Telno", null);
		assertTrue(address.saveSalesDelAddress());
		assertEquals("12", address.getField("Id"));
		assertTrue(server.saved.indexOf("<Userid xsi:nil = \"true\"/>") != -1);
		assertTrue(server.saved.indexOf("<Telno></Telno>") != -1);
	}

	@Test
	public void lineDocumentRoundTrip() {
		Echo server = new Echo();
		// A stored line with a nil CustomerMemo and an escaped "&" in DelDescription.
		server.saved = "<SalesItemTable><SalesItem><Id>8</Id><SHDRId>12</SHDRId><OrdUserQty>2</OrdUserQty>"
				+ "<CustomerMemo xsi:nil=\"true\"/><DelDescription>Lily&amp;Rose</DelDescription></SalesItem></SalesItemTable>";
		SalesHeaderLogic lines = new SalesHeaderLogic(server, "A1", "0");
		lines.setParseXML(new DomParser());
		assertTrue(lines.findSalesItmesforSalesHeader("12", "2"));
		assertEquals(1, lines.numberRow());
		assertEquals("Lily&Rose", lines.getField(0, "DelDescription"));
		assertEquals("", lines.getField(0, "CustomerMemo"));
		// a nil field given a value is saved with it
		lines.setField(0, "CustomerMemo", "Keep cool");
		// The text read back as "Lily&Rose" is escaped again on save, so the "&" survives a second
		// round trip.
		assertTrue(lines.saveCurrentSalesItem(0));
		assertTrue(server.saved.indexOf("<CustomerMemo>Keep cool</CustomerMemo>") != -1);
		assertTrue(server.saved.indexOf("<DelDescription>Lily&amp;Rose</DelDescription>") != -1);
		// an untouched empty field is left out, a listed one written empty
		assertTrue(server.saved.indexOf("<Average") == -1);
		assertTrue(server.saved.indexOf("<OrdMark></OrdMark>") != -1);
		SalesHeaderLogic again = new SalesHeaderLogic(server, "A1", "0");
		again.setParseXML(new DomParser());
		assertTrue(again.findSalesItmesforSalesHeader("12", "2"));
		assertEquals("8", again.getField(0, "Id"));
		assertEquals("Keep cool", again.getField(0, "CustomerMemo"));
		assertEquals("Lily&Rose", again.getField(0, "DelDescription"));
		assertFalse(again.isValidSalesItem(0));
	}

	@Test
	public void lineWithoutIdIsSavedAsNew() {
		Echo server = new Echo();
		server.saved = "<SalesItemTable><SalesItem><SHDRId>12</SHDRId><OrdUserQty>2</OrdUserQty></SalesItem></SalesItemTable>";
		SalesHeaderLogic lines = new SalesHeaderLogic(server, "A1", "0");
		lines.setParseXML(new DomParser());
		// Before any find there are no rows, so nothing counts as changed.
		assertFalse(lines.hasChangedItem());
		assertTrue(lines.findSalesItmesforSalesHeader("12", "2"));
		assertEquals("", lines.getField(0, "Id"));
		assertTrue(lines.saveCurrentSalesItem(0));
		// A line read without an Id is saved with -1, and the server's "12" then fills its Id.
		assertTrue(server.saved.indexOf("<Id>-1</Id>") != -1);
		assertEquals("12", lines.getField(0, "Id"));
	}

	/** A discount reason with markup goes out escaped and reads back the same. */
	@Test
	public void discountDocumentRoundTrip() {
		// No connection is needed, because only createXML and fillData run here.
		SalesItemDiscountXML discount = new SalesItemDiscountXML(null, "A1", "0");
		discount.setParseXML(new DomParser());
		discount.addEmptyRow();
		discount.setField(0, "DiscReason", "Staff <10%> & more");
		String doc = discount.createXML(0);
		assertTrue(doc, doc.contains("<DiscReason>Staff &lt;10%&gt; &amp; more</DiscReason>"));
		// Mimics a connection that unescapes only "&amp;" before the text is parsed.
		discount.fillData(doc.replace("&amp;", "&"));
		assertEquals("Staff <10%> & more", discount.getField(0, "DiscReason"));
	}
}
