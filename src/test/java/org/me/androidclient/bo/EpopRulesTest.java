package org.me.androidclient.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.me.androidclient.util.DomParser;

/**
 * The label document of EpopXML: what a save writes comes back the same through a load, and the
 * slot dates Date1-3 are shown as dd/MM.
 */
public class EpopRulesTest {

	static EpopXML load(String doc) {
		// There is no connection, because a load only parses a document and needs no server.
		EpopXML xml = new EpopXML(null, "A1", "0");
		DomParser parser = new DomParser();
		xml.setParseXML(parser);
		// fillData reads what the parser holds, so the document must be parsed first.
		parser.parseDOMDocument(doc);
		xml.fillData();
		return xml;
	}

	@Test
	public void labelDocumentRoundTrip() {
		EpopXML label = new EpopXML(null, "A1", "0");
		label.addEmptyRow();
		// The characters &, < and > check escaping, and they must come back unchanged after a
		// load.
		label.setField(0, "LabelRef", "B&Q 7");
		label.setField(0, "Memo", "Front <shelf>");
		label.setField(0, "StockRef1", "5001");
		label.setField(0, "Prodid1", "101");
		label.setField(0, "Price1", "1.20");
		label.setField(0, "Updated1", "2024-05-14T08:30:00.000");
		String doc = label.createXML(0);
		assertTrue(doc, doc.startsWith("<EpopTable xmlns = \"http://xml.veltatra.com/epop\""));
		// A new row is written with Id -1, and &, < and > are written as entities.
		assertTrue(doc, doc.contains("<Epop xmlns = \"\"><Id>-1</Id><LabelRef>B&amp;Q 7</LabelRef><Memo>Front &lt;shelf&gt;</Memo>"));
		// An unset StockRef2 is written as nil, while an unset Memo1 is written as an empty
		// element.
		assertTrue(doc, doc.contains("<StockRef2 xsi:nil = \"true\"/>"));
		assertTrue(doc, doc.contains("<Memo1></Memo1>"));

		EpopXML loaded = load(doc);
		assertEquals(1, loaded.numberRow());
		assertEquals("B&Q 7", loaded.getField(0, "LabelRef"));
		assertEquals("Front <shelf>", loaded.getField(0, "Memo"));
		assertEquals("5001", loaded.getField(0, "StockRef1"));
		assertEquals("2024-05-14T08:30:00.000", loaded.getField(0, "Updated1"));
		assertEquals("", loaded.getField(0, "StockRef2"));
		// The reloaded row must write the same document character for character, so a load neither
		// loses nor adds anything.
		assertEquals(doc, loaded.createXML(0));
	}

	/**
	 * A label has none of the consignment columns: they read "", so the checks, the list and the
	 * item search run on labels.
	 */
	@Test
	public void consignmentColumnsReadEmpty() {
		EpopXML label = new EpopXML(new Connection() {
			public String[] callServer(String method, String tag, String instance, String[] params) {
				// Only the list call gets the label document. Every other call gets a one-row NAME
				// table.
				if (method.endsWith(".findAllWithFilter")) {
					return new String[] { "ok", "<EpopTable><Epop><Id>9</Id><LabelRef>L9</LabelRef></Epop></EpopTable>" };
				}
				return new String[] { "ok", "<table><tableHeader xmlns=\"\">NAME</tableHeader><tableRow xmlns=\"\">"
						+ "<tableData>Apple</tableData></tableRow></table>" };
			}

			public void setUsername(String username) {
			}
		}, "A1", "0");
		label.setParseXML(new DomParser());
		assertFalse(label.hasChangedItem());
		// The load succeeds even though the label has none of the consignment columns.
		assertTrue(label.findSalesItmesforSalesHeader("5", "6", "po"));
		assertEquals("L9", label.getField(0, "LabelRef"));
		label.addEmptyRow();
		// The added empty row fails the checks, so isValidAll is false.
		assertFalse(label.isValidAll());
		// Row 1, the added empty row, lists an empty first cell instead of failing on the missing
		// columns.
		assertEquals("", ((String[]) label.getProductList(false, "dsr").get(1))[0]);
	}

	@Test
	public void slotDatesShowDayAndMonth() {
		// Date1 is a full date, Date2 is already day/month, and Date3 is nil.
		EpopXML loaded = load("<EpopTable xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Epop><Id>9</Id>"
				+ "<Date1>2024-05-14</Date1><Date2>14/05</Date2><Date3 xsi:nil=\"true\"/></Epop></EpopTable>");
		assertEquals("14/05", loaded.getField(0, "Date1"));
		// Only a yyyy-MM-dd value is shown; a stored dd/MM value reads as "".
		assertEquals("", loaded.getField(0, "Date2"));
		assertEquals("", loaded.getField(0, "Date3"));
		// and go back to the server with the year of the last such day up to today
		String doc = loaded.createXML(0);
		// The year depends on today, so only the form of the date is checked.
		assertTrue(doc, doc.matches(".*<Date1>\\d{4}-05-14</Date1><Date2 xsi:nil = \"true\"/><Date3 xsi:nil = \"true\"/>.*"));
		String sent = doc.substring(doc.indexOf("<Date1>") + 7, doc.indexOf("</Date1>"));
		// For 14/05, today 10 May 2025 sends 2024-05-14, while today 20 May 2025 sends 2025-05-14.
		assertTrue(sent, sent.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) <= 0);
		assertEquals("14/05", load(doc).getField(0, "Date1"));
		// the stock-ref picker shows and hands on the delivery date the same way
		assertEquals("14/05", DateFormatUtil.defaultShort2defaultNoYear("14/05/24"));
	}
}
