/*
 * Checks the parsing rules that the client's login and search rest on, each test building its
 * input inline. ResultXML splits a reply into its code and value, and MethodCall wraps call
 * parameters so that a standard DOM parser reads their text back unchanged. SearchLogic and
 * GeneralSearch walk a search table that comes back through a Connection built by reply, which
 * answers every call with the same code and value pair. The search tests therefore see exactly the
 * table string they pass in. Common.encrypt is checked against fixed hex strings.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.comm.Connection;
import com.veltatra.xml.MethodCall;
import com.veltatra.xml.ResultXML;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.util.Common;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The rules the login and search jobs rest on: the call and reply envelopes, the search table and
 * the password hash.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	@Test
	public void replyCodeAndValue() {
		// A plain value comes back as its inner markup, so the nested tags stay as text.
		ResultXML plain = new ResultXML("<result><code>ok</code><value><a>1</a></value></result>");
		assertEquals("ok", plain.getCode());
		assertEquals("<a>1</a>", plain.getValueArray());

		// A CDATA value comes back unwrapped: the angle brackets inside it are kept as they are.
		ResultXML cdata = new ResultXML("<result><code>error</code><value><![CDATA[x <b> y]]></value></result>");
		assertEquals("error", cdata.getCode());
		assertEquals("x <b> y", cdata.getValueArray());

		// A null reply gives empty strings for both the code and the value.
		ResultXML none = new ResultXML(null);
		assertEquals("", none.getCode());
		assertEquals("", none.getValueArray());

		// a short code at the very end of the reply
		assertEquals("0", new ResultXML("<value>7</value><code>0</code>").getCode());
	}

	@Test
	public void callValuesKeepTheirText() throws Exception {
		String doc = "<![CDATA[<SalesItemTable><SalesItem><Id>-1</Id></SalesItem></SalesItemTable>]]>";
		// The null third parameter still yields a parameter element, which is why four are counted
		// below.
		String call = new MethodCall("Search.hhtTsFind", "A1", "0", "bob",
				new String[] { "findTradingCustomers", "Fish & Chips <Ltd>", null, doc }).getMethodCallXML();
		NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(call))).getElementsByTagName("met:parameter");
		assertEquals(4, params.getLength());
		// The ampersand and brackets survive the XML round trip as plain text.
		assertEquals("Fish & Chips <Ltd>", params.item(1).getTextContent());
		assertEquals("<SalesItemTable><SalesItem><Id>-1</Id></SalesItem></SalesItemTable>", params.item(3).getTextContent());
	}

	/**
	 * Answers callServer with code at index 0 and value at index 1, whatever the method name or
	 * parameters.
	 */
	private Connection reply(final String code, final String value) {
		return new Connection() {
			public String[] callServer(String methodName, String tag, String instance, String[] params) {
				return new String[] { code, value };
			}

			public void setUsername(String username) {
			}
		};
	}

	private SearchLogic search(final String code, final String value) {
		return new SearchLogic(reply(code, value), "A1", "0");
	}

	@Test
	public void searchTableByNameAndIndex() {
		// Two header columns; the second row has an empty NAME cell.
		SearchLogic logic = search("ok", "<table><tableHeader xmlns=\"\">ID</tableHeader><tableHeader xmlns=\"\">NAME</tableHeader>"
				+ "<tableRow xmlns=\"\"><tableData>7</tableData><tableData>Bob & Co</tableData></tableRow>"
				+ "<tableRow xmlns=\"\"><tableData>8</tableData><tableData></tableData></tableRow></table>");
		assertTrue(logic.hhtTsFind("findSalesman", "b", null));
		assertEquals(2, logic.getRowCount());
		// The cursor starts before the first row, so next comes before the first getField.
		logic.next();
		assertEquals("7", logic.getField(0));
		assertEquals("Bob & Co", logic.getField("NAME"));
		logic.next();
		assertEquals("8", logic.getField("ID"));
		assertEquals("", logic.getField(1));
		assertFalse(logic.hasNext());

		// A reply value of "No record found." counts as no hit even though the code is ok.
		assertFalse(search("ok", "No record found.").hhtTsFind("findSalesman", "b", null));
		assertFalse(search("error", "<table></table>").findSearchData("findProduct", null, "\\", null, false));
		// The property is read only when the code is ok, and it is trimmed: " 2026-12-12 " becomes
		// "2026-12-12".
		assertEquals("", search("error", "2026-12-12").getCompanyProperty("TDY"));
		assertEquals("2026-12-12", search("ok", " 2026-12-12 ").getCompanyProperty("TDY"));
	}

	/**
	 * A last row short of cells leaves the missing ones empty; a reply cut off inside a row ends
	 * the table before that row, in both search parsers.
	 */
	@Test(timeout = 30000)
	public void shortLastRowAndCutOffReply() {
		String table = "<table><tableHeader xmlns=\"\">ID</tableHeader><tableHeader xmlns=\"\">NAME</tableHeader>"
				+ "<tableRow xmlns=\"\"><tableData>7</tableData><tableData>Bob</tableData></tableRow>";
		String shortRow = table + "<tableRow xmlns=\"\"><tableData>8</tableData></tableRow></table>";
		SearchLogic logic = search("ok", shortRow);
		assertTrue(logic.hhtTsFind("findSalesman", "b", null));
		logic.next();
		logic.next();
		assertEquals("8", logic.getField("ID"));
		assertEquals("", logic.getField("NAME"));
		GeneralSearch general = new GeneralSearch(reply("ok", shortRow), "A1", "0");
		assertTrue(general.hhtTsFind("findSalesman", "b", null));
		general.next();
		general.next();
		// "8 " is ID "8", the space, then an empty NAME.
		assertEquals("8 ", general.getField("ID") + " " + general.getField("NAME"));

		String cutOff = table + "<tableRow xmlns=\"\"><tableData>8</tableData>";
		logic = search("ok", cutOff);
		assertTrue(logic.hhtTsFind("findSalesman", "b", null));
		// The row cut off after its first cell is dropped, so only row 7 is counted.
		assertEquals(1, logic.getRowCount());
		general = new GeneralSearch(reply("ok", cutOff), "A1", "0");
		assertTrue(general.hhtTsFind("findSalesman", "b", null));
		general.next();
		assertEquals("Bob", general.getField("NAME"));
		assertFalse(general.hasNext());
	}

	@Test
	public void passwordHashIsUnpaddedMd5() {
		// This expected value has 31 hex digits rather than 32, so the hash is written without its
		// leading zero.
		assertEquals("cc175b9c0f1b6a831c399e269772661", Common.encrypt("a".toCharArray()));
		assertEquals("92eb5ffee6ae2fec3ad71c777531578f", Common.encrypt("b".toCharArray()));
	}
}
