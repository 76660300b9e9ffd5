/*
 * Builds, loads and saves one sales header record as XML exchanged with a server through the given
 * Connection. Each record is a String[] row indexed by column, with a parallel row of xsi:nil
 * attribute values, and init() supplies the index-to-tag map that every other method loops over.
 * findSalesHeader parses a server reply and fillData turns it into rows, while saveSalesHeader
 * serialises the rows through createXML and escapeXML. setField and getField act only on the first
 * row. setParseXML must be called before findSalesHeader, since the parser field is not set by the
 * constructor.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.ParseXMLInterface;
import com.veltatra.hht.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SalesHeaderXML {
	
	private static final Log LOG 
	= LogFactory.getLogger(
			SalesHeaderXML.class, "[CVS] $Revision: 1.3 $");
	
	private Connection hhtServerConnection_ = null;
	private String panelTag_ = null;
	private String serverId_ = null;
	private ParseXMLInterface parseXMLDocument_ = null;	
	/**
	 * Rows of field text as String[] indexed by column; entry k pairs with entry k of
	 * salesHeaderAttr, so both lists must stay the same length.
	 */
	private ArrayList salesHeaderTags = null;
	private ArrayList salesHeaderAttr = null;
	/**
	 * Integer column index to XML tag name; filled by init() with contiguous keys starting at 0,
	 * which the size-bounded loops depend on.
	 */
	private HashMap columnMapping = null;
	private boolean newSalesHeader = true;
	/**
	 * Only set and read through setValid and isValid; nothing else in this class changes it.
	 */
	private boolean isValidSalesHeader = false;

	
	/**
	 * Creates a sales header with a single empty row whose fields are all nil.
	 */
	public SalesHeaderXML(Connection hhtServerConnection,
			String panelTag, String serverId) {
		
		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;
		
		// init() must run before the row arrays are sized, because their length is
		// columnMapping.size().
		init();
	        
		salesHeaderTags = new ArrayList();
		salesHeaderAttr = new ArrayList();
	        
		int size = columnMapping.size();
		String[] tagRow = new String[size];
		String[] attribute = new String[size];
	        
		// The default row has every text empty and every attribute "true", so createXML writes
		// each field except CustOrd as xsi:nil = "true".
		for (int ndx = 0; ndx < size; ndx++) {
			tagRow[ndx] = "";
			attribute[ndx] = Boolean.toString(true);
		}
	        
		salesHeaderTags.add(tagRow);
		salesHeaderAttr.add(attribute);
	}

	
	public void setParseXML(ParseXMLInterface xmlParser) {		
		parseXMLDocument_ = xmlParser;
	}
	
	
	/**
	 * Defines 43 columns, indices 0 to 42; the order fixes each field's position in every row
	 * array.
	 */
	protected void init() {
		
		columnMapping = new HashMap();
		columnMapping.put(new Integer(0), "Id");
		columnMapping.put(new Integer(1), "InvId");
		columnMapping.put(new Integer(2), "TDY");
		columnMapping.put(new Integer(3), "SWN");
		columnMapping.put(new Integer(4), "SMN");
		columnMapping.put(new Integer(5), "SFQ");
		columnMapping.put(new Integer(6), "SYR");
		columnMapping.put(new Integer(7), "SalesRef");
		columnMapping.put(new Integer(8), "DeliveryDate");
		columnMapping.put(new Integer(9), "CustId");
		columnMapping.put(new Integer(10), "SManid");
		columnMapping.put(new Integer(11), "CustOrd");
		columnMapping.put(new Integer(12), "OrderIssues");
		columnMapping.put(new Integer(13), "CACId");
		columnMapping.put(new Integer(14), "OCurId");
		columnMapping.put(new Integer(15), "OcRate");
		columnMapping.put(new Integer(16), "PayType");
		columnMapping.put(new Integer(17), "TradeType");
		columnMapping.put(new Integer(18), "AnalysisReq");
		columnMapping.put(new Integer(19), "PendingReason");
		columnMapping.put(new Integer(20), "PendingEnd");
		columnMapping.put(new Integer(21), "AnalysedOn");
		columnMapping.put(new Integer(22), "DNotePrinted");
		columnMapping.put(new Integer(23), "DNoteType");
		columnMapping.put(new Integer(24), "DNotePrintedOn");
		columnMapping.put(new Integer(25), "PNoteType");
		columnMapping.put(new Integer(26), "PNotePrintedOn");
		columnMapping.put(new Integer(27), "PList");
		columnMapping.put(new Integer(28), "PListVersion");
		columnMapping.put(new Integer(29), "Origin");
		columnMapping.put(new Integer(30), "Transaction");
		columnMapping.put(new Integer(31), "PLLineTotal");
		columnMapping.put(new Integer(32), "UserLineTotal");
		columnMapping.put(new Integer(33), "LineDiscTotal");
		columnMapping.put(new Integer(34), "InvDiscTotal");
		columnMapping.put(new Integer(35), "DocLineTotal");
		columnMapping.put(new Integer(36), "OCLineRevenue");
		columnMapping.put(new Integer(37), "BCLineRevenue2");
		columnMapping.put(new Integer(38), "CustIssues");
		columnMapping.put(new Integer(39), "Userid");
		columnMapping.put(new Integer(40), "ModifiedTime");
		columnMapping.put(new Integer(41), "OCSymbol");
		columnMapping.put(new Integer(42), "OCFastA");	
		
	}

	protected String getModuleName() {
		return "SalesHeader";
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
	 * Returns the column index of the given tag name, or -1 if it is unknown.
	 */
	protected int getColumnIndex(String columnName) {
		// Linear scan from index 0: "Id" gives 0 and "OCFastA" gives 42, while a name not in the
		// map runs to size and yields -1.
		int result = 0;
		
		while ((result < columnMapping.size()) &&
				(!((String)columnMapping.get(new Integer(result))).equals(columnName))) {
			result++;
		}
		
		return (result < columnMapping.size()) ? result : -1; 
	}

	
	/**
	 * Writes only row 0, and the name must be one of the mapped tags, since -1 is not a valid
	 * array index and the access throws.
	 */
	public void setField(String fieldName, String newValue) {
		((String[])salesHeaderTags.get(0))[getColumnIndex(fieldName)] = newValue;
	}

	
	public String getField(String fieldName) {
		return ((String[])salesHeaderTags.get(0))[getColumnIndex(fieldName)];
	}
	
	
	public void setValid(boolean valid) {
		isValidSalesHeader = valid;
	}
	
	
	public boolean isValid() {
		return isValidSalesHeader;
	}
	
	
	/**
	 * Asks the server for the next header id; falls back to "1".
	 */
	public String nextHeaderId(String itemId) {
		// Stays "1" unless the server answers with exactly two entries and "ok" first; a
		// CommunicationWithServerException also leaves it, without printing anything.
		String nextId = "1";

		try {
			String[] res = getServerConnection().callServer(
					getModuleName() + ".nextHeaderId",
					getPanelTag(),
					getServerId(),
					new String[] {itemId});

			if (res.length == 2 && res[0].equals("ok"))
				nextId = res[1];

		} catch (CommunicationWithServerException e) {
		} catch(Exception e) {
			e.printStackTrace();
		}

		return nextId;
	}

	
	/**
	 * Because escapeXML turns every '>' into &gt;, no field text can form the sequence that would
	 * close this CDATA section early.
	 */
	public String getDocToSave() {
		return "<![CDATA[" + createXML() + "]]>";
	}

	
	private String createXML() {

		StringBuffer salesHeaderXML = new StringBuffer();

		salesHeaderXML.append("<SalesHeaderTable xmlns = \"http://xml.veltatra.com/SalesHeader\" " +
				"xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");

		// Writes one SalesHeader element per row, so a header loaded with several rows is saved
		// with all of them.
		for (int ndx = 0; ndx < salesHeaderTags.size(); ndx++) {
			salesHeaderXML.append("<SalesHeader xmlns = \"\">");

			String[] tagRow = (String[])salesHeaderTags.get(ndx);
			String[] attributeRow = (String[])salesHeaderAttr.get(ndx);

			for (int ndy = 0; ndy < columnMapping.size(); ndy++) {
				String tag = (String)columnMapping.get(new Integer(ndy));
				// An empty field with a non-empty attribute becomes a self-closing nil element,
				// and one with an empty attribute is left out; a non-empty field, or CustOrd in
				// every case, is written with its escaped text, e.g. <CustOrd></CustOrd>.
				if (tagRow[ndy].equals("") && !"CustOrd".equals(tag)) { // "CustOrd" is written as an empty element instead
					if (!attributeRow[ndy].equals(""))  {
						salesHeaderXML.append("<" + tag);
						salesHeaderXML.append(" xsi:nil = \"" + escapeXML(attributeRow[ndy]) + "\"/>");
					}
				} else 
					salesHeaderXML.append("<" + tag + ">" + escapeXML(tagRow[ndy]) + "</" + tag + ">");
			}
			salesHeaderXML.append("</SalesHeader>");
		}

		salesHeaderXML.append("</SalesHeaderTable>");

		return salesHeaderXML.toString(); 

	}

	/**
	 * Replaces &, <, > and the double quote with entities and leaves other characters, including
	 * the apostrophe, as they are.
	 */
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

    protected void fillData() {

    	// Discards the current rows, including the constructor's default row; if the document
    	// holds no SalesHeader, both lists stay empty and getField then has no row 0.
    	salesHeaderTags = new ArrayList();
    	salesHeaderAttr = new ArrayList();

    	int salesHeaderCount = parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(),"SalesHeader");

    	for (int ndy=0; ndy<salesHeaderCount; ndy++) {
    		Object salesHeader = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "SalesHeader", ndy);

    		int size = columnMapping.size();
    		String row[] = new String[size];
    		String attributeRow[] = new String[size];

    		/*
    		 * loop tagname. get text of the tag and populate row 
    		 */
    		for (int ndx = 0; ndx < columnMapping.size(); ndx++) {
    			String tag = (String)columnMapping.get(new Integer(ndx));

    			String tagText = parseXMLDocument_.getText(parseXMLDocument_.getNode(salesHeader, tag, 0));
    			if (tagText == null) tagText = "";     // avoid NullPointerException
    			row[ndx] = tagText;

    			// Attributes are also kept as "" when absent, so createXML can compare them with
    			// equals without a null check.
    			String attribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(salesHeader, tag, 0), "xsi:nil");
    			if (attribute == null) attribute = "";
    			attributeRow[ndx] = attribute;
    		}

    		salesHeaderTags.add(row);
    		salesHeaderAttr.add(attributeRow);
    	}
    }

	
	/**
	 * Saves the header; a new header ("-1" Id) receives the Id returned by the server.
	 */
	public boolean saveSalesHeader() {

		String[] parameters = new String[5];
		// Only an Id of exactly "-1" counts as new; the constructor's default Id is "", so a
		// caller must set "-1" for the server to assign an Id.
		boolean newlyCreated = getField("Id").equals("-1");

		parameters[0] = getDocToSave();
		parameters[1] = Integer.toString(0);
		parameters[2] = Boolean.toString(true);
		parameters[3] = null;
		parameters[4] = Boolean.toString(newlyCreated);

		try {
			String[] res = getServerConnection().callServer(
					getModuleName() + ".save",
					getPanelTag(),
					getServerId(),
					parameters);

			// A two-entry "ok" reply still counts as failure when its text contains "No record
			// found."; only a new header takes res[1] as its Id.
			if (res.length == 2 &&
					res[0].equals("ok") &&
					(res[1].indexOf("No record found.") == -1)) {
				if (newlyCreated)
					setField("Id", res[1]);
				return true;
			}

		} catch (CommunicationWithServerException e) {
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return false;
	}

    
	public boolean findSalesHeader(String salesHeaderId) {

		try {
			String[] res = getServerConnection().callServer(
					getModuleName() + ".find",
					getPanelTag(),
					getServerId(),
					new String[] {salesHeaderId, null});

			if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
				// clearDOM runs in the finally block, so the parsed document is released even when
				// fillData throws.
				try {
					parseXMLDocument_.parseDOMDocument(res[1]);

					fillData();

				} finally {
					parseXMLDocument_.clearDOM();
				}
				return true;
			}
		} catch (CommunicationWithServerException e) {
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return false;
	}

	public HashMap generateSalesReferences() {
		
		List shSalesIdsToGenerateSalesRef = 
			new ArrayList();
		
		List shNoteAllowanceIdsToGenerateSalesRef = 
			new ArrayList(); 
			
		HashMap genSalesRef = null;
		
		final String shOrigin = getField("Origin");
		final String shTrans = getField("Transaction");
		String salesRef = getField("SalesRef");
      	String shId = getField("Id");
		
      	
      	// Generates a reference only for a saved header (Id not "-1") with a blank SalesRef whose
      	// Origin is "Orders" or "HHT".
      	if (shId != null && !shId.equals("-1") && // Exclude new unsaved sales
      			(salesRef == null || salesRef.trim().length() == 0) && // Only if SalesRef not populated yet   
      			("Orders".equals(shOrigin) || "HHT".equals(shOrigin) ) /* Only if from 'Orders' or from 'HHT' */ ) {
      		
    		// Exactly one Id is queued: credit notes and allowances go to the second list, and
    		// every other transaction goes to the first.
    		if ("CreditNote".equals(shTrans) || "Allowance".equals(shTrans))	      		
    			shNoteAllowanceIdsToGenerateSalesRef.add(shId);
    		else
    			shSalesIdsToGenerateSalesRef.add(shId);

		   	try {	        
				
				 genSalesRef = 
					 generateSalesReferences(shSalesIdsToGenerateSalesRef, shNoteAllowanceIdsToGenerateSalesRef);
					
		        if (genSalesRef != null && !genSalesRef.isEmpty()) {
					Iterator iter = genSalesRef.keySet().iterator();
					
					// Takes the first key the HashMap iterator yields, which is a generated
					// reference, and stores it as this header's SalesRef.
					salesRef = (String)iter.next();
					
				    setField("SalesRef", salesRef);
		        }
		        
		        
	        } catch(Exception ex) {
	        	ex.printStackTrace();
	        }
	        
		}
		
		
		// Null when the header did not qualify or the server call threw; an empty map when the
		// server returned no result text.
		return genSalesRef;
	}
	
	
	private HashMap generateSalesReferences(
			List shSalesIdsToGenerateSalesRef,
			List shNoteAllowanceIdsToGenerateSalesRef) throws Exception {
		
		HashMap generatedSalesRefMap = null;
 		
	    // Returns null without calling the server when both lists are empty.
	    if (!(shNoteAllowanceIdsToGenerateSalesRef.isEmpty() && 
	    	  shSalesIdsToGenerateSalesRef.isEmpty())) {
			
			StringBuffer shNoteAllowanceIdsToGenerateSalesRefStr = 
				new StringBuffer();
			
			// Joins the Ids with single spaces; the trailing space is trimmed when the arguments
			// are built.
			for (Iterator naIter = shNoteAllowanceIdsToGenerateSalesRef.iterator(); naIter.hasNext();) {
				final String next = (String)naIter.next();
				shNoteAllowanceIdsToGenerateSalesRefStr
					.append(next)
					.append(" ");
			}
			
			
			StringBuffer shSalesIdsToGenerateSalesRefStr = 
				new StringBuffer();
			
			for (Iterator shIter = shSalesIdsToGenerateSalesRef.iterator(); shIter.hasNext();) {
				final String next = (String)shIter.next();
				shSalesIdsToGenerateSalesRefStr
					.append(next)
					.append(" ");
			}
			
			
			String[] res = null;
			String strResults = null;
			
			try {

				res = getServerConnection()
					.callServer(
							getModuleName() + ".generateSalesReferences", 
							getPanelTag(), 
							getServerId(),
							
							new String[] { 
								shSalesIdsToGenerateSalesRefStr.toString().trim(),
								shNoteAllowanceIdsToGenerateSalesRefStr.toString().trim()
							});

				// Any reply other than two entries starting with "ok" is turned into an Exception
				// whose message is the reply's second entry.
				if (res.length == 2 && res[0].equals("ok")) {
					strResults = res[1];
				} else 
					throw new Exception(res[1]);
				
			} catch (CommunicationWithServerException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			
			generatedSalesRefMap =
				new HashMap();
			
			// Empty or null result text leaves the map empty rather than null.
			if (strResults != null && strResults.length() > 0) {
				
				/*
				 * strResults has two parts separated by '#':
				 * (1) customer fast keys, separated by " , "
				 * (2) generated sales references, separated by spaces
				 */
				res = Util.split(strResults, "#");						
				
				final String custFastAKeyList = res[0].trim();
				final String generatedSalesRefs = res[1].trim();							
				
				final String[] gsr = Util.split(generatedSalesRefs, " ");
				final String[] cfak = Util.split(custFastAKeyList, " , ");
				
				// Pairs the lists by position, so for "C1 , C2#R1 R2" the map holds R1 to C1 and
				// R2 to C2; the key list must be at least as long as the reference list.
				for (int k = 0; k < gsr.length; k++) {
					
					final String sr = gsr[k];
					
					generatedSalesRefMap.put(sr, cfak[k]);
				}

			}
			
		} 
   
		
		return generatedSalesRefMap;
	}		
}
