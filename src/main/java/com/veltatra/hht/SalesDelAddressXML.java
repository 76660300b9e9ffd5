/*
 * Holds the delivery address rows of one sales header as strings, loads them from the server's
 * find reply and sends them back as XML to be saved. The constructor starts with a single blank
 * row, and findSalesDelAddressForSH replaces the rows with those of an accepted reply through
 * fillData. setField, getField and saveSalesDelAddress work on the first row only. Each row is
 * ordered by the index-to-tag map built in init, which both fillData and createXML walk.
 * setParseXML must be called before findSalesDelAddressForSH.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.Arrays;
import java.util.List;

public class SalesDelAddressXML {
	private final static Log LOG = LogFactory.getLogger(SalesDelAddressXML.class, "[CVS] $Revision: 1.1 $");
	
	/**
	 * Fields written as an element even when blank; a blank field outside this list is written as
	 * a nil element or left out, depending on its attribute.
	 */
	private final static List canBeEmptyFields = Arrays.asList(new String[] {"Name", "Addr1", "Addr2", "Addr3", "Addr4", "PCode", "Telno"});
	
	private Connection hhtServerConnection_ = null;
	
	private String panelTag_ = null; 
	private String serverId_ = null;
	
	private ParseXMLInterface parseXMLDocument_ = null;
	
	private java.util.ArrayList salesDelAddressTags = null;
	private java.util.ArrayList salesDelAddressAttr = null;
	private java.util.HashMap columnMapping = null;	/* Sales del address column to tag element mapping */ 
	
	private boolean newSalesDelAddress = true;
	/* Whether the delivery address document is ready for updating */
	private boolean isValidSalesDelAddress = false;
	public SalesDelAddressXML(Connection hhtServerConnection, String panelTag, String serverId) {
		
		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;

		init();

		// The blank row has every text "" and every attribute "true", so a fresh object writes Id,
		// SHDRId, CtryCodeId, Userid and ModifiedTime as elements with xsi:nil = "true", and the
		// other seven as empty elements such as <Name></Name>.
		salesDelAddressTags = new java.util.ArrayList();
		salesDelAddressAttr = new java.util.ArrayList();
		/* Create blank field */
		int size = columnMapping.size();
		String[] tagRow = new String[size];
		String[] attribute = new String[size];
		for (int ndx = 0; ndx < size; ndx++) {
			tagRow[ndx] = "";
			attribute[ndx] = Boolean.toString(true);
		}
		salesDelAddressTags.add(tagRow);
		salesDelAddressAttr.add(attribute);
	
	}
	
	/**
	 * Injection method which set up the xml parser
	 * @param xmlParser - xml parser instance
	 */
	public void setParseXML(ParseXMLInterface xmlParser)
	{
		parseXMLDocument_ = xmlParser;
	}
	
	protected void init() {
		
		columnMapping = new java.util.HashMap();
		columnMapping.put(new Integer(0), "Id");
		columnMapping.put(new Integer(1), "SHDRId");
		columnMapping.put(new Integer(2), "Name");
		columnMapping.put(new Integer(3), "Addr1");
		columnMapping.put(new Integer(4), "Addr2");
		columnMapping.put(new Integer(5), "Addr3");
		columnMapping.put(new Integer(6), "Addr4");
		columnMapping.put(new Integer(7), "CtryCodeId");
		columnMapping.put(new Integer(8), "PCode");
		columnMapping.put(new Integer(9), "Telno");
		columnMapping.put(new Integer(10), "Userid");
		columnMapping.put(new Integer(11), "ModifiedTime"); 
	}
	
	private String getModuleName() {
		return "SalesDelAddress";
	}
	
	private Connection getServerConnection() {
		return hhtServerConnection_;
	}
	
	private String getPanelTag() {
		return panelTag_;
	}
	
	private String getServerId() {
		return serverId_;
	}

	/**
	 * Returns the index of the first matching name, or -1; setField and getField index the row
	 * with it directly, so an unknown name throws ArrayIndexOutOfBoundsException.
	 */
	protected int getColumnIndex(String columnName) {
		int result = 0;
		
		while ((result < columnMapping.size()) && !((String)columnMapping.get(new Integer(result))).equals(columnName)) {
			result++;
		}
		
		result = (result < columnMapping.size()) ? result : -1;
		return result;
	}
	
	public void setField(String fieldName, String newValue) {
		((String[])salesDelAddressTags.get(0))[getColumnIndex(fieldName)] = newValue;
	}
	
	public String getField(String fieldName) {
		return ((String[])salesDelAddressTags.get(0))[getColumnIndex(fieldName)];
	}
	
	public void setValid(boolean valid) {
		this.isValidSalesDelAddress = valid;
	}
	
	public boolean isValid() {
		return this.isValidSalesDelAddress;
	}
	
	/**
	 * Wraps the generated table in a CDATA section before it is used as a call parameter.
	 */
	public String getDocToSave() {
		return "<![CDATA[" + createXML() + "]]>";
	}
	
	private String createXML() {
		StringBuffer salesDelAddressXML = new StringBuffer();
		salesDelAddressXML.append("<SalesDelAddressTable xmlns = \"http://xml.veltatra.com/SalesDelAddress\" xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");
		for (int ndx = 0; ndx < salesDelAddressTags.size(); ndx++) {
			// xmlns = "" takes each row and its child elements out of the table's default
			// namespace.
			salesDelAddressXML.append("<SalesDelAddress xmlns = \"\">");

			String[] textRow = (String[])salesDelAddressTags.get(ndx);
			String[] attributeRow = (String[])salesDelAddressAttr.get(ndx);
			for (int ndy = 0; ndy < columnMapping.size(); ndy++) {
				String tag = (String)columnMapping.get(new Integer(ndy));
				// A blank or null field outside canBeEmptyFields becomes a nil element when its
				// attribute is set, and is left out entirely when the attribute is "".
				if ((textRow[ndy] == null || textRow[ndy].equals("")) && !canBeEmptyFields.contains(tag)) {
					if (!(attributeRow[ndy]).equals(""))
						salesDelAddressXML.append("<" + tag).append(" xsi:nil = \"" + escapeXml(attributeRow[ndy]) + "\"/>");
			    }
				else {
					salesDelAddressXML.append("<" + tag + ">" + escapeXml(textRow[ndy]) + "</" + tag + ">");
				}
			}
			salesDelAddressXML.append("</SalesDelAddress>");
		}
		salesDelAddressXML.append("</SalesDelAddressTable>");
		
		return salesDelAddressXML.toString();
	}
	
	/**
	 * Replaces the five XML special characters with entities, and null becomes ""; for example
	 * "A&B <1>" becomes "A&amp;B &lt;1&gt;".
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return "";
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Initializes the data previously received in the XMl from the server
	 */
	protected void fillData() {
		int ndx, ndy;
		int size;
		String tag;
		String attribute;
		salesDelAddressTags = new java.util.ArrayList();
		salesDelAddressAttr = new java.util.ArrayList();
		int salesDelAddressCount = ((parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "SalesDelAddress")));
		for (ndy = 0; ndy < salesDelAddressCount; ndy++) {
		
			Object salesDelAddress = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "SalesDelAddress", ndy); 
			size = columnMapping.size();
			String[] row = new String[size];
			String[] attributeRow = new String[size];
			for (ndx = 0; ndx < columnMapping.size(); ndx++) {
				tag = (String)columnMapping.get(new Integer(ndx));
				
				String tagText = parseXMLDocument_.getText(
					parseXMLDocument_.getNode(salesDelAddress, tag, 0)
				);
				if (tagText == null)
					tagText = "";

				row[ndx] = tagText;
				// nillable attribute 
				attribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(salesDelAddress, tag, 0), "xsi:nil");
				if (attribute == null)
					attribute = "";
				
				attributeRow[ndx] = attribute;
			}/* for(int ndx = 0; ndx < columnMapping.size(); ndx++) */
			salesDelAddressTags.add(row);
			salesDelAddressAttr.add(attributeRow);
		}
	}

	public boolean saveSalesDelAddress() {
		String res[] = null;
		/* params for .save call */
		String params[] = new String[5];
		
		// An Id of "-1" marks an address not yet stored; the flag goes out as params[4], and on
		// success the reply text becomes the new Id, so a later save sends false.
		boolean newlyCreated = "-1".equals(getField("Id"));
		params[0] = getDocToSave();
		params[1] = Integer.toString(/*connId*/0);
		params[2] = Boolean.toString(true);	/* checkIC - always true */
		params[3] = null; /* tt52key */
		params[4] = Boolean.toString(newlyCreated);
		
		try {
			res = getServerConnection().callServer(getModuleName() + ".save", getPanelTag(), getServerId(), params);

			/* is everything ok? */
			if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
					if (newlyCreated) { 
						setField("Id", res[1]);
					}

					return true;
			}
		} catch (CommunicationWithServerException ex) {
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}

	// find or .find method 
	public boolean findSalesDelAddressForSH(String salesHeaderId) {

		String res[] = null;
		
		/* params for .find call */
		String params[] = new String[2];

		params[0] = salesHeaderId;
		params[1] = "2"; // SHDRIds - SH
		
		try {
			res = getServerConnection().callServer(getModuleName() + ".find", getPanelTag(), getServerId(), params);

			/* is everything ok? */
			if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
				try {
					parseXMLDocument_.parseDOMDocument(res[1]);
	
					fillData();
				}
				finally {
					parseXMLDocument_.clearDOM();
				}

				return true;
			}
		} catch (CommunicationWithServerException ex) {
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
		
	}
}
