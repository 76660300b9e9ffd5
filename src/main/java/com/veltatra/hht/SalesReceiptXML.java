/*
 * Holds the sales receipt rows for one sales header as two parallel lists of String arrays. One
 * list holds element text and the other holds xsi:nil attribute values, both indexed by the 21
 * columns set up in init. A new instance starts with one blank row in which every column is marked
 * nil. findSalesReceiptForSH fetches a header's receipts from the server and replaces the rows,
 * using the parser installed with setParseXML. getField and setField touch row 0 only, and
 * saveSalesReceipt serialises every row with createXML, wraps it in CDATA and sends it to the
 * server's save call.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that handles Sales Receipt.
 * 
 * SalesReceipt is child of SHDR.
 */
public class SalesReceiptXML {

	private static final Log LOG = LogFactory.getLogger(
			SalesReceiptXML.class, "[CVS] $Revision: 1.1 $");

	/**
	 * Connection, panel tag and server id are passed unchanged to every callServer call made by
	 * the save and find methods.
	 */
	private Connection hhtServerConnection_ = null;
	private String panelTag_ = null;
	private String serverId_ = null;

	/**
	 * Must be set with setParseXML before findSalesReceiptForSH, which parses into it, reads it
	 * through fillData and then clears it.
	 */
	private ParseXMLInterface parseXMLDocument_ = null;

	/**
	 * Tag values of the SalesReceipt rows.
	 */
	private ArrayList salesReceiptTags = null;

	/**
	 * Attribute values of the SalesReceipt rows.
	 */
	private ArrayList salesReceiptAttr = null;
	

	/**
	 * Maps column position (Integer) to element name; its size fixes the length of every row array
	 * and its key order fixes element order in the generated XML.
	 */
	private HashMap columnMapping = null;
	
	/**
	 * If receipt is newly created.
	 */
	private boolean newSalesReceipt = true;
	
	private boolean isValidSalesReceipt = false;

	public SalesReceiptXML(Connection hhtServerConnection, String panelTag, String serverId) {
		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;
		// init must run before the arrays are sized because the row length comes from
		// columnMapping.
		init();
		salesReceiptTags = new ArrayList();
		salesReceiptAttr = new ArrayList();
		int size = columnMapping.size();
		String[] tagRow = new String[size];
		String[] attribute = new String[size];
		for (int ndx = 0; ndx < size; ndx++) {
			tagRow[ndx] = "";
			// Each column starts with empty text and nil attribute "true", so createXML writes
			// every unset field as an xsi:nil element instead of leaving it out.
			attribute[ndx] = Boolean.toString(true);
		}
		salesReceiptTags.add(tagRow);
		salesReceiptAttr.add(attribute);
	}
	
	//********************************************************************
	//  Set Parse Interface												 *
	//********************************************************************
	public void setParseXML(ParseXMLInterface xmlParser) {
		parseXMLDocument_ = xmlParser;
	}

	protected void init() {
		columnMapping = new HashMap();
		columnMapping.put(new Integer(0), "Id");
		columnMapping.put(new Integer(1), "SHDRId");
		columnMapping.put(new Integer(2), "ReceiptType");
		columnMapping.put(new Integer(3), "ReceiptRef");
		columnMapping.put(new Integer(4), "Amount");
		columnMapping.put(new Integer(5), "BankSortCode");
		columnMapping.put(new Integer(6), "BankAcctNumber");
		columnMapping.put(new Integer(7), "ChequeNumber");
		columnMapping.put(new Integer(8), "AccountName");
		columnMapping.put(new Integer(9), "CCIssuer");
		columnMapping.put(new Integer(10), "AnalysisReq");
		columnMapping.put(new Integer(11), "NameOnCard");
		columnMapping.put(new Integer(12), "CCNumber");
		columnMapping.put(new Integer(13), "CCstart");
		columnMapping.put(new Integer(14), "CCExpiry");
		columnMapping.put(new Integer(15), "CCSecurityCode");
		columnMapping.put(new Integer(16), "CCAuthorised");
		columnMapping.put(new Integer(17), "CCAuthCode");
		columnMapping.put(new Integer(18), "Memo");
		columnMapping.put(new Integer(19), "Userid");
		columnMapping.put(new Integer(20), "ModifiedTime");
	}
	
	protected String getModuleName() {
		return "SalesReceipt";
	}
	
	protected Connection getServerConnection() {
		return hhtServerConnection_;
	}

	protected String getPanelTag() {
		return panelTag_;
	}

	protected String getServerId() {
		return serverId_;
	}

	/**
	 * Scans positions 0, 1, 2 and so on until the mapped name equals columnName, so "Amount" stops
	 * at 4; an unknown or null name runs to the size and gives -1, which makes setField and
	 * getField throw ArrayIndexOutOfBoundsException.
	 */
	protected int getColumnIndex(String columnName) {
		int result = 0;
		while(result < columnMapping.size()) {
			if (((String)columnMapping.get(new Integer(result))).equals(
					columnName)) {
				break;
	}
			result++;
		}
		return (result < columnMapping.size()? result: -1);
	}
	
	//********************************************************************
	//  Set Field Value													 *
	//********************************************************************
	public void setField(String fieldName, String newValue) {
		((String[])salesReceiptTags.get(0))[getColumnIndex(
				fieldName)] = newValue;
	}

	//********************************************************************
	//  Get Field Value													 *
	//********************************************************************
	public String getField(String fieldName) {
		// Only the first row is read; if fillData found no receipts the list is empty and get(0)
		// throws IndexOutOfBoundsException.
		return ((String[])salesReceiptTags.get(0))[getColumnIndex(
				fieldName)];
	}

	public void setValid(boolean valid) {
		isValidSalesReceipt = valid;
	}

	public boolean isValid() {
		return isValidSalesReceipt;
	}

	//********************************************************************
	//  Get SalesReceipt XML in CDATA section in order to be saved		 *
	//********************************************************************
	public String getDocToSave() {
		// The CDATA wrapper makes the generated markup travel as character data.
		return "<![CDATA[" + createXML() + "]]>";
	}

	//********************************************************************
	//	Create XML document												 *
	//********************************************************************
	private String createXML() {
		StringBuffer salesReceiptXML = new StringBuffer();

		salesReceiptXML.append("<SalesReceiptTable xmlns ="
				+ " \"http://xml.veltatra.com/SalesReceipt\""
				+ " xmlns:xsi ="
				+ " \"http://www.w3.org/2001/XMLSchema-instance\">");
		
		for (int ndx = 0; ndx < salesReceiptTags.size(); ndx++) {
			// The inner xmlns = "" resets the default namespace, so each row's child elements are
			// in no namespace.
			salesReceiptXML.append("<SalesReceipt xmlns = \"\">");
			String[] textRow = (String[])salesReceiptTags.get(ndx);
			String[] attributeRow =
					(String[])salesReceiptAttr.get(ndx);
			for (int ndy = 0; ndy < columnMapping.size(); ndy++) {
				String tag = (String)columnMapping.get(new Integer(ndy));
				// Empty text with a non-empty attribute writes <Tag xsi:nil = "value"/>, empty
				// text with an empty attribute writes nothing, and non-empty text is written
				// escaped with the attribute ignored.
				if (textRow[ndy].equals("")) {
					if (!attributeRow[ndy].equals("")) {
						salesReceiptXML.append("<" + tag);
						salesReceiptXML.append(" xsi:nil = \"" +
							attributeRow[ndy] + "\"/>");
	}
				} else salesReceiptXML.append("<" + tag + ">" +
						escapeXml(textRow[ndy]) + "</" + tag + ">");
			}
			salesReceiptXML.append("</SalesReceipt>");
		}

		salesReceiptXML.append("</SalesReceiptTable>");
	
		return salesReceiptXML.toString();
	}

	//********************************************************************
	//	Escape XML markup characters in element text					 *
	//********************************************************************
	private static String escapeXml(String text) {
		// Replaces only &, < and > because the text goes into element content; for example "A&B"
		// becomes "A&amp;B".
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Discards the current rows and rebuilds both lists with one row per SalesReceipt child of the
	 * root, in document order.
	 */
	protected void fillData() {
		salesReceiptTags = new ArrayList();
		salesReceiptAttr = new ArrayList();
		int salesReceiptCount = parseXMLDocument_.getCount(
				parseXMLDocument_.getRootNode(), "SalesReceipt");
		for (int ndy = 0; ndy < salesReceiptCount; ndy++) {
			Object salesReceipt = parseXMLDocument_.getNode(
					parseXMLDocument_.getRootNode(), "SalesReceipt", ndy);
			int size = columnMapping.size();
			String[] row = new String[size];
			String[] attributeRow = new String [size];
			for (int ndx = 0; ndx < columnMapping.size(); ndx++) {
				String tag = (String)columnMapping.get(new Integer(ndx));
				String tagText = parseXMLDocument_.getText(
						parseXMLDocument_.getNode(salesReceipt, tag, 0));
				if (tagText == null) tagText = "";
				row[ndx] = tagText;
				String attribute = parseXMLDocument_.getAttribute(
						parseXMLDocument_.getNode(
								salesReceipt, tag, 0), "xsi:nil");
				// When both the text and the nil attribute come back null, both slots hold "", so
				// a later save omits that element.
				if (attribute == null) attribute = "";
				attributeRow[ndx] = attribute;
			}
			salesReceiptTags.add(row);
			salesReceiptAttr.add(attributeRow);
		}
	}
	
	//********************************************************************
	//  Save SalesReceipt document										 *
	//********************************************************************
	public boolean saveSalesReceipt() {
		String[] parameters = new String[5];
		// Only an Id of exactly "-1" counts as new; the blank Id of a freshly constructed receipt
		// does not.
		boolean newlyCreated = getField("Id").equals("-1");
		parameters[0] = getDocToSave();
		parameters[1] = Integer.toString(0);
		parameters[2] = Boolean.toString(true);
		parameters[3] = null;
		parameters[4] = Boolean.toString(newlyCreated);
		try {
			String[] res = getServerConnection().callServer(
					getModuleName() + ".save", getPanelTag(),
					getServerId(), parameters);
			// Success needs a two-element reply whose first entry is "ok" and whose second does
			// not contain "No record found.".
			if (res.length != 2 || !res[0].equals("ok") ||
					res[1].indexOf("No record found.") != -1)
				return false;
			// For a new record the second reply entry becomes the Id in row 0, replacing "-1".
			if (newlyCreated) setField("Id", res[1]);
			return true;
		} catch (Exception e) {
			// Any exception, including a failed server call, is printed and reported as false.
			System.out.println(e);
		}
		return false;
	}

	public boolean findSalesReceiptForSH(String salesHeaderId) {
        try {
			String[] res = getServerConnection().callServer(
					getModuleName() + ".findAll", getPanelTag(),
					getServerId(), new String[]{"2", salesHeaderId});
			if (res.length != 2 || !res[0].equals("ok") ||
					res[1].indexOf("No record found.") != -1)
				return false;
			try {
				parseXMLDocument_.parseDOMDocument(res[1]);
				fillData();
			} finally {
				// Runs even when parsing or fillData throws, so the parser never keeps this
				// reply's DOM.
				parseXMLDocument_.clearDOM();
			}
			return true;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}
}
