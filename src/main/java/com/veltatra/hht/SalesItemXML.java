/*
 * Saves one row of an externally owned sales item table to a server as XML. The constructor keeps
 * references to the caller's row list, attribute list and column map, so the rows it saves and
 * updates are the caller's own. saveCurrentSalesItem sends the row built by createXML and, for a
 * new item, writes the Id returned by the server back into column 0 of that row.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SalesItemXML {
	
	private static final Log LOG 
	= LogFactory.getLogger(
			SalesItemXML.class, "[CVS] $Revision: 1.2 $");
		
	// fields written to the save xml even when they are empty
	private static final List canBeEmptyFields = Arrays.asList( new String[] {"OrdMark", "OrdUserTag", "CustomerMemo", "PreferenceMemo", "PrintedOnPNote" });
    	
	private Connection hhtServerConnection_= null;
	private String panelTag_ = null;
	private String serverId_ = null;
	/**
	 * Each entry is a String[] row indexed like columnMap_, and attributeList_ holds the matching
	 * xsi:nil values at the same position.
	 */
	public ArrayList salesItems_ = null;
	private ArrayList attributeList_ = null;
	private HashMap columnMap_ = null;
	
	
	/**
	 * Stores the given objects themselves, so later changes by either side are seen by both.
	 */
	public SalesItemXML(Connection hhtServerConnection,
			String panelTag, String serverId,
			ArrayList salesItems,
			ArrayList attributeList, HashMap columnMap) {
		
		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;
		salesItems_ = salesItems;
		attributeList_ = attributeList;
		columnMap_ = columnMap;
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
	
	private String getModuleName() {
		return "SalesItem";
	}
	
	/**
	 * Returns true only for a two-entry "ok" reply that does not contain "No record found."; a
	 * CommunicationWithServerException returns false without printing.
	 */
	public boolean saveCurrentSalesItem(int index) {
		
		String[] parameters = new String[5];
    	// Decided before saving, because a successful save of a new item replaces column 0 with
    	// the id the server returns. A blank id is new as well, as createXML sends it as -1.
    	boolean newSalesItem = ((String[])salesItems_.get(index))[0].equals("-1")
    			|| ((String[])salesItems_.get(index))[0].equals("");
	
	    
	    	parameters[0] = getDocToSave(index);
	    	parameters[1] = Integer.toString(0);
	    	parameters[2] = Boolean.toString(true);
	    	parameters[3] = null;
	    	parameters[4] = Boolean.toString(newSalesItem);

	        try {
	            String[] res = getServerConnection().callServer(
	            		getModuleName() + ".save",
	            		getPanelTag(),
	            		getServerId(), 
	            		parameters); 

	            if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
	            	if (newSalesItem)
	            		((String[])salesItems_.get(index))[0] = res[1];
	            	return true;
	            }

	        } catch (CommunicationWithServerException e) {
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
	    }
	    
	    public String getDocToSave(int row) {
	        return "<![CDATA[" + createXML(row) + "]]>";
	    }

	    
	    private String createXML(int row) {
	        StringBuffer salesItemXML = new StringBuffer();

	        salesItemXML.append("<SalesItemTable xmlns = \"http://xml.veltatra.com/SalesItem\" " +
	        	"xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");
	        salesItemXML.append("<SalesItem xmlns = \"\">");

	        String[] salesItemRow = (String[])salesItems_.get(row);
	        String[] attributeList = (String[])attributeList_.get(row);

	        // Columns are visited by index from 0 to columnMap_.size() - 1, so the map needs
	        // contiguous Integer keys and each row at least that many entries.
	        for (int ndy = 0; ndy < columnMap_.size(); ndy++) {
		        String text = salesItemRow[ndy];
		        String attribute = attributeList[ndy];

		        String tagname = (String)columnMap_.get(new Integer(ndy));

		        // a blank Id means a new record, which is sent as -1
		        if (tagname.equals("Id") && text.equals(""))
		        	text = Integer.toString(-1);
		        
		        // A field is written when it has text or an attribute, or is listed in
		        // canBeEmptyFields; an empty OrdMark without an attribute gives
		        // <OrdMark></OrdMark>, while other empty fields are left out.
		        if (!text.equals("") || !attribute.equals("") || canBeEmptyFields.contains(tagname)) {
		        	salesItemXML.append("<"); //startTag
		        	salesItemXML.append(tagname);
		        	// A non-empty attribute always produces a nil element, and any text in that
		        	// field is then not written.
		        	if (!attribute.equals("")) {
		        		salesItemXML.append(" xsi:nil = \"");
		        		salesItemXML.append(escapeXML(attribute));
		        		salesItemXML.append("\"/>");
		        	} else {
			        	salesItemXML.append( ">");
		               	salesItemXML.append(escapeXML(text));
		               	salesItemXML.append("</");	//endTag
		               	salesItemXML.append(tagname);
		               	salesItemXML.append( ">");
		        	}
		        }
	        }
	        salesItemXML.append("</SalesItem>");
	        salesItemXML.append("</SalesItemTable>");

	        return salesItemXML.toString();

	    }

	    private static String escapeXML(String value) {
	        StringBuffer out = new StringBuffer(value.length());
	        for (int i = 0; i < value.length(); i++) {
	            char c = value.charAt(i);
	            switch (c) {
	            case '&': out.append("&amp;"); break;
	            case '<': out.append("&lt;"); break;
	            case '>': out.append("&gt;"); break;
	            case '"': out.append("&quot;"); break;
	            default: out.append(c);
	            }
	        }
	        return out.toString();
	    }
	
}
