/*
 * Keeps consignment header rows as String arrays whose positions follow the column order in
 * columnMapping, with a parallel list holding each column's xsi:nil attribute value. The
 * constructor starts with one blank row, and setField and getField always address row 0 by column
 * name. findConsignmentHeader asks the server's find call for a record, parses the reply into rows
 * through fillData, then overwrites the trade, pay and supplier fields from a search lookup.
 * saveConsignmentHeader turns the rows into XML wrapped in CDATA and stores the server-assigned id
 * for new records. setParseXML must be called before findConsignmentHeader, which uses the parser
 * without a null check.
 */
package org.me.androidclient.bo;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** ConsignmentHeaderXML
 * Provide methods to create & parse xml file.
 */
public class ConsignmentHeaderXML
{
	/**
	 * Columns listed here are written as empty elements when blank, instead of being written as
	 * nil or left out.
	 */
	private static final List cannotBeEmptyFields = Arrays.asList (new String[] {
		"Reference", "AWB", "Comment", "TimeFrame"
	});
	
	private Connection	hhtServerConnection_	= null;
	private String		panelTag_ 			= null;
	private	String		serverId_			= null;
	private ParseXMLInterface		parseXMLDocument_	= null;
	
	/**
	 * Parallel to consignmentHeaderAttr: entry i of each list describes the same row, and every
	 * array has one slot per columnMapping entry.
	 */
	private ArrayList 				consignmentHeaderTags 			= null;
	private	ArrayList				consignmentHeaderAttr			= null;
	private HashMap					columnMapping					= null;
	private boolean		newConsignmentHeader 			= true; 
	private	boolean		isValidConsignmentHeader		= false;
		
	public ConsignmentHeaderXML (Connection hhtServerConnection, String panelTag, String serverId)
	{
		this.hhtServerConnection_	= hhtServerConnection;
		this.panelTag_ 			= panelTag;
		this.serverId_			= serverId;
		
		// init must run first, because the row arrays below are sized from columnMapping.
		init();
		
		consignmentHeaderTags = new ArrayList ();
		consignmentHeaderAttr = new ArrayList ();	
		
		int size = columnMapping.size();
		
		String[] tagRow = new String[size];
		String[] attribute = new String[size];
		
		for (int ndx = 0; ndx < size; ndx++)
		{
			tagRow [ndx] = "";
			// A blank new header therefore writes its blank columns as xsi:nil = "true" elements.
			attribute [ndx] = Boolean.toString(true);
		}
		
		consignmentHeaderTags.add (tagRow);
		consignmentHeaderAttr.add (attribute);		
	}
	
	public void setParseXML (ParseXMLInterface xmlParser)
	{
		this.parseXMLDocument_ = xmlParser;
	}
	/**
	 * Keys run without gaps from 0 to 22, giving 23 columns; getColumnIndex and every row loop
	 * walk the keys by counting up from 0.
	 */
	protected void init()
	{	
		columnMapping	= new HashMap();
				
		columnMapping.put (new Integer(0), "Id");
		columnMapping.put (new Integer (1), "SmanId");
		columnMapping.put (new Integer (2), "SupId");
		columnMapping.put (new Integer (3), "SupFastAKey");
		columnMapping.put (new Integer (4), "SupAccId");
		columnMapping.put (new Integer (5), "OrdDate");
		columnMapping.put (new Integer (6), "ArrDate");
		columnMapping.put (new Integer (7), "Reference");
		columnMapping.put (new Integer (8), "AWB");
		columnMapping.put (new Integer (9), "Status");
		columnMapping.put (new Integer (10), "Comment");
		columnMapping.put (new Integer (11), "TimeFrame");
		columnMapping.put (new Integer (12), "LocId");
		columnMapping.put (new Integer (13), "LocDesc");
		columnMapping.put (new Integer (14), "Spreadsheet");
		columnMapping.put (new Integer (15), "Script");
		columnMapping.put (new Integer (16), "Userid");
		columnMapping.put (new Integer (17), "ImportRules");
		columnMapping.put (new Integer (18), "ModifiedTime");
		columnMapping.put (new Integer (19), "PayType");
		columnMapping.put (new Integer (20), "TradeType");
		columnMapping.put (new Integer (21), "TradeName");
		columnMapping.put (new Integer (22), "Supplier");
	}

	protected String getModuleName()
	{
		return "ConsignmentHeader";
	}
	
	protected Connection getServerConnection()
	{
		return hhtServerConnection_;
	}

	protected String getPanelTag()
	{
		return panelTag_;
	}

	protected String getServerId()
	{
		return serverId_;
	}
	
	/**
	 * Linear, case-insensitive search over the keys; "SUPACCID" finds "SupAccId" at 4, and a name
	 * not in the map gives -1.
	 */
	protected int getColumnIndex(String columnName)
	{
		int result = 0;
		
		while ((result < columnMapping.size()) && !((String) columnMapping.get(new Integer(result))).equalsIgnoreCase (columnName))
			result++;
		
		return ((result < columnMapping.size()) == true ? result : -1);
	}
	
	/**
	 * fieldName must be a mapped column; for any other name the index is -1 and the array access
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setField (String fieldName, String newValue)
	{		
		((String[])consignmentHeaderTags.get(0))[getColumnIndex(fieldName)] = newValue;
	}
	
	public String getField (String fieldName)
	{		
		return ((String[])consignmentHeaderTags.get(0))[getColumnIndex(fieldName)];
	}
	
	public void setValid (boolean valid)
	{
		isValidConsignmentHeader = valid;
	}
	public boolean isValid()
	{
		return isValidConsignmentHeader;
	}
	
	/**
	 * Falls back to "1" when the call fails or the reply is not exactly ["ok", id].
	 */
	public String nextHeaderId (String itemId)
	{		
		String nextId = "1";
		
		try
		{
			String[] res = getServerConnection().callServer (getModuleName() + ".nextHeaderId", getPanelTag(), getServerId(),
					new String[] { itemId });
			
			if ((res.length == 2) && res [0].equals("ok"))
			{
				nextId = res [1];
			}
		}
		catch (CommunicationWithServerException ce)
		{
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nextId;
	}

	public String getDocToSave()
	{
		return "<![CDATA[" + createXML() + "]]>";
	}
	
	/**
	 * For each column: null text is skipped. Empty text outside cannotBeEmptyFields becomes a nil
	 * element only if the row has a nil attribute value, and otherwise it is left out. All other
	 * text is written escaped. For example, Status "" with "true" gives <Status xsi:nil =
	 * "true"/>, and Comment "" gives <Comment></Comment>.
	 */
	public String createXML()
	{
		StringBuffer consignmentHeaderXML = new StringBuffer();
	
		consignmentHeaderXML.append("<ConsignmentHeaderTable xmlns = \"http://xml.veltatra.com/ConsignmentHeader\" xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");
	
		for (int ndx = 0; ndx < consignmentHeaderTags.size(); ndx++)
		{
			consignmentHeaderXML.append("<ConsignmentHeader xmlns = \"\">");
			
			String[] textRow = (String[])consignmentHeaderTags.get(ndx);
			String[] attributeRow = (String[])consignmentHeaderAttr.get(ndx);
			
			for (int ndy = 0; ndy < columnMapping.size(); ndy++)	
		    {
				String tag = (String) columnMapping.get (new Integer (ndy));
				
				if(textRow [ndy] != null)
				{ 
					if (textRow [ndy].equals("") && !cannotBeEmptyFields.contains(tag))
					{
						if(!(attributeRow[ndy].equals("")))
						{
							consignmentHeaderXML.append ("<" + tag);
							consignmentHeaderXML.append (" xsi:nil = " + "\"" + attributeRow[ndy] + "\"" + "/>");
						}
					}
					else
					{
						consignmentHeaderXML.append ("<" + tag + ">" + escapeXml(textRow[ndy])+ "</" + tag + ">");
					}
				}
			}
			consignmentHeaderXML.append("</ConsignmentHeader>");
		}
	
		consignmentHeaderXML.append("</ConsignmentHeaderTable>");
	
		return consignmentHeaderXML.toString();
	}
	
	// Escapes markup characters so field values cannot break the generated XML; the item, label
	// and discount documents of this package use it too
	static String escapeXml (String text)
	{
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Replaces all rows with those found in the parsed DOM, so the DOM must already be parsed. A
	 * missing tag yields "" for both text and attribute, so createXML later leaves that column out
	 * unless it is listed in cannotBeEmptyFields.
	 */
	protected void fillData()
	{
		consignmentHeaderTags = new ArrayList();
		consignmentHeaderAttr = new ArrayList();
		
		int consignmentHeaderCount = parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "ConsignmentHeader");
		
		for (int ndy = 0; ndy < consignmentHeaderCount; ndy++)
		{
			Object consignmentHeader = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "ConsignmentHeader", ndy);
				
			int size = columnMapping.size();
			String[] row = new String[size];
			String[] attributeRow = new String[size];
			
			for (int ndx = 0; ndx < columnMapping.size(); ndx++)
			{
				String tag = (String) columnMapping.get(new Integer (ndx));
				
				String tagText = parseXMLDocument_.getText(parseXMLDocument_.getNode(consignmentHeader, tag, 0));
				tagText = (tagText == null ? "" : tagText);
				row [ndx] = tagText;

				String attribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(consignmentHeader, tag, 0), "xsi:nil");
				attribute = (attribute == null) ? "" : attribute;
				attributeRow [ndx] = attribute;
			}
			
			consignmentHeaderTags.add (row);
			consignmentHeaderAttr.add (attributeRow);
		}
	}

	public boolean saveConsignmentHeader()
	{
		String[] parameters = new String[5];
		// An Id of "-1" marks a header not yet stored on the server; this flag is sent as the last
		// parameter.
		boolean newlyCreated = getField("Id").equals("-1");
		
		parameters [0] = getDocToSave();
		parameters [1] = Integer.toString (0);
		parameters [2] = Boolean.toString (true);
		parameters [3] = null;
		parameters [4] = Boolean.toString (newlyCreated);
										 
		try
		{
			String[] res = getServerConnection().callServer (getModuleName() + ".save", getPanelTag(), getServerId(), parameters);
			
			// A reply containing "No record found." counts as a failure even when its status is
			// "ok".
			if ((res.length == 2) && res [0].equals("ok") && (res [1].indexOf("No record found.") == -1))
			{
				if (newlyCreated)
				{
					// For a new record the server's second reply element becomes the Id, so a
					// later save sends it as an existing record.
					setField ("Id", res [1]);
				}
				return true;
			}
		}
		catch (CommunicationWithServerException ce)
		{

		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		return false;
	}
	
	/**
	 * Returns true only when the server finds the record; communication failures and other
	 * exceptions both end in false, and the rows are left unchanged if the call or parse fails
	 * first.
	 */
	public boolean findConsignmentHeader (String consignmentHeaderId)
	{
		try
		{
			try
			{
				String[] res = getServerConnection().callServer (getModuleName() + ".find", getPanelTag(), getServerId(),
						new String[] { consignmentHeaderId, null });
				
				if ((res.length == 2) && res [0].equals("ok") && (res[1].indexOf("No record found.") == -1))
				{
					try
					{
						parseXMLDocument_.parseDOMDocument (res [1]);
						fillData();
						// "SUPACCID" resolves to SupAccId through the case-insensitive lookup,
						// using the row 0 value just filled.
						populateSupplierDetails (getField("SUPACCID"));
					}
					finally
					{
						// Clearing in finally releases the parsed DOM even when fillData or the
						// supplier lookup throws.
						parseXMLDocument_.clearDOM();
					}
					
					return true;
				}
			}
			catch (CommunicationWithServerException ce)
			{
				
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
		
		return false;
	}
	
	private void populateSupplierDetails (String supAccId)
	{
		GeneralSearch searchTeamLogic = new GeneralSearch (hhtServerConnection_, panelTag_, "0");
		
		// Uses the first matching result only; the four fields below keep their parsed values if
		// nothing is found.
		searchTeamLogic.findSearchData ("findConsHeaderTradeTypeACC", null, supAccId, null, true);
		
		//if a supplier record is found for the account, populate trade type, pay type, trade name & supplier from it
		if (searchTeamLogic.hasNext())
		{
			// next() moves to the first result before getField reads from it.
			searchTeamLogic.next();
			setField ("TradeType", searchTeamLogic.getField("TRADETYPE"));
			setField ("PayType", searchTeamLogic.getField("PAYTYPE"));
			
			setField ("TradeName", searchTeamLogic.getField("TRADINGNAME"));
			setField ("Supplier", searchTeamLogic.getField("SUPPLIER"));
		}
	}
}
