/*
 * Sends the current sales header and one sales item line to the server for customer pricing, stock
 * update and post-price-list discounts, and keeps the first matching record of each reply as a row
 * of strings whose fields can be read and written by name. Each public server call serializes the
 * header and the item at currentRow through the shared SalesHeaderLogic. It then calls the server,
 * parses an accepted reply into the injected XML parser and copies the named child elements into a
 * row ordered by a fixed index-to-tag map. setParseXML must be called before any server call. The
 * field accessors of a group only work after that group's call has succeeded.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.ParseXMLInterface;

public class ProductLogic {
	/**
	 * Opening marker of a CDATA section; getXMLTagValue compares the characters right after a
	 * begin tag against it to decide whether the value must be unwrapped.
	 */
	private final static String CDATA_DELIM = "<![CDATA["; 
	
	private final static Log LOG = LogFactory.getLogger(ProductLogic.class, "[CVS] $Revision: 1.2 $");
	
	private Connection hhtServerConnection = null;
	
	/**
	 * Passed unchanged as the second argument of every callServer call, as serverId is as the
	 * third.
	 */
	private String panelTag = null; 
	private String serverId = null;
	
	private SalesHeaderLogic shLogic = null;
	/**
	 * Index of the sales item row serialized for the server; it is read at each call, so changing
	 * it does not alter results already stored.
	 */
	private int currentRow = -1;
	
	private ParseXMLInterface parseXMLDocument_ = null;

	/**
	 * Each map gives column indexes 0 to size-1, with no gaps, their XML element names; the
	 * process loops and the index lookups both walk the indexes in that order.
	 */
	private java.util.HashMap priceTableColumnMapping = null;	/* price column to tag element mapping */
	/**
	 * Holds at most one String[] row, from the first PriceList element of the last accepted reply;
	 * the attributes list keeps each element's xsi:nil value at the same index.
	 */
	private java.util.ArrayList priceListTags = null;
	private java.util.ArrayList priceListAttributes = null;
	
	private java.util.HashMap stockQuantityMapping = null;	/* stock quantity column to tag element mapping */
	private java.util.ArrayList stockQuantityTags = null;
	private java.util.ArrayList stockQuantityAttributes = null;
	
	private java.util.HashMap postPriceDiscountsMap = null;	/* post price discounts row to tag element mapping */
	private java.util.ArrayList postPriceDiscountsTags = null;
	private java.util.ArrayList postPriceDiscountsAttributes = null;
	/**
	 * Raw inner text of the DiscountArray element from the last accepted discounts reply; it is
	 * reset to null at the start of every discounts call.
	 */
	private String discountsDoc = null;
	
	public ProductLogic(Connection hhtServerConnection, String panelTag, String serverId, 
						SalesHeaderLogic shLogic, int currentRow) {
		this.hhtServerConnection = hhtServerConnection;
		this.panelTag = panelTag;
		this.serverId = serverId;
		this.shLogic = shLogic;
		this.currentRow = currentRow;
		// init must run before anything else, because every index search and every process loop
		// reads the maps it builds.
		init();
	}

	/**
	 * Injection method which set up the xml parser
	 * @param xmlParser - xml parser instance
	 */
	public void setParseXML(ParseXMLInterface xmlParser)
	{
		parseXMLDocument_ = xmlParser;
	}

	/**
	 * The insertion order fixes the column of each value in every row, so putting a new name in
	 * the middle shifts all later columns.
	 */
	private void init() {
		priceTableColumnMapping = new java.util.HashMap();
		priceTableColumnMapping.put(new Integer(0), "PriceLater");
		priceTableColumnMapping.put(new Integer(1), "BoxPrice");
		priceTableColumnMapping.put(new Integer(2), "SplitFactor1Price");
		priceTableColumnMapping.put(new Integer(3), "SplitFactor2Price");
		priceTableColumnMapping.put(new Integer(4), "SplitFactor3Price");
		priceTableColumnMapping.put(new Integer(5), "SplitFactorSplitPrice");
		priceTableColumnMapping.put(new Integer(6), "SplitFactorEachPrice");
		priceTableColumnMapping.put(new Integer(7), "SplitFactorOtherPrice");
		priceTableColumnMapping.put(new Integer(8), "PreferenceMemo");
		priceTableColumnMapping.put(new Integer(9), "MarketMemo");
		
		stockQuantityMapping = new java.util.HashMap();
		stockQuantityMapping.put(new Integer(0), "DelDecimalQty");
		stockQuantityMapping.put(new Integer(1), "DelStockQty");
		stockQuantityMapping.put(new Integer(2), "Q1");
		stockQuantityMapping.put(new Integer(3), "Q2");
		stockQuantityMapping.put(new Integer(4), "Q3");
		stockQuantityMapping.put(new Integer(5), "Q4");
		stockQuantityMapping.put(new Integer(6), "DelSplitChar");
		stockQuantityMapping.put(new Integer(7), "calcType");
		stockQuantityMapping.put(new Integer(8), "UserUnitPrice");
		
		postPriceDiscountsMap = new java.util.HashMap();
		postPriceDiscountsMap.put(new Integer(0), "PLLineTotal");
		postPriceDiscountsMap.put(new Integer(1), "UserLineTotal");
		postPriceDiscountsMap.put(new Integer(2), "LineDiscTotal");
		postPriceDiscountsMap.put(new Integer(3), "InvDiscTotal");
		postPriceDiscountsMap.put(new Integer(4), "DocLineTotal");
		postPriceDiscountsMap.put(new Integer(5), "OCLineRevenue");
		postPriceDiscountsMap.put(new Integer(6), "BCLineRevenue2");
		postPriceDiscountsMap.put(new Integer(7), "VATCodeId");
		postPriceDiscountsMap.put(new Integer(8), "DiscountArray");
	}
	
	private Connection getServerConnection() {
		return hhtServerConnection;
	}
	
	/**
	 * Only changes which item row the next server call sends; stored price, stock and discount
	 * rows stay as they are.
	 */
	public void setCurrentRow(int curRow) {
		currentRow = curRow;
	}
	
	protected int getCurrentRow() {
		return currentRow;
	}
	
	private String getPanelTag() {
		return panelTag;
	}
	
	private String getServerId() {
		return serverId;
	}
	
	/**
	 * Linear search from index 0 comparing names; returns the first match, or -1 when none
	 * matches. For example "BoxPrice" gives 1 and "Unknown" gives -1, and the array access in the
	 * callers then throws ArrayIndexOutOfBoundsException.
	 */
	private int getPriceColumnIndex(String columnName) {
		int result = 0;
		
		while ((result < priceTableColumnMapping.size()) && !((String)priceTableColumnMapping.get(new Integer(result))).equals(columnName)) {
			result++;
		}
		
		result = (result < priceTableColumnMapping.size()) ? result : -1;
		return result;
	}

	/**
	 * Writes into the single row built by processPriceTable: before the first accepted call the
	 * list is null, and after a reply with no PriceList it is empty, so in both cases this throws.
	 */
	public void setPriceField(String fieldName, String newValue) {
		((String[])priceListTags.get(0))[getPriceColumnIndex(fieldName)] = newValue;
	}
	
	public String getPriceField(String fieldName) {
		return ((String[])priceListTags.get(0))[getPriceColumnIndex(fieldName)];
	}
	
	private int getStockColumnIndex(String columnName) {
		int result = 0;
		
		while ((result < stockQuantityMapping.size()) && !((String)stockQuantityMapping.get(new Integer(result))).equals(columnName)) {
			result++;
		}
		
		result = (result < stockQuantityMapping.size()) ? result : -1;
		return result;
	}

	public void setStockField(String fieldName, String newValue) {
		((String[])stockQuantityTags.get(0))[getStockColumnIndex(fieldName)] = newValue;
	}
	
	public String getStockField(String fieldName) {
		return ((String[])stockQuantityTags.get(0))[getStockColumnIndex(fieldName)];
	}
	
	/**
	 * Fills in the data from the XMl previously sent by the server for a customer prices calculation
	 */
	private boolean processPriceTable() {
		boolean success = false;

		priceListTags = new java.util.ArrayList();
		priceListAttributes = new java.util.ArrayList();
		int ndx, ndy;
		int size;
		int priceListCount = ((parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "PriceList")));

		for (ndx = 0; ndx < priceListCount; ndx++) {
			Object priceList = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "PriceList", ndx);
			size = priceTableColumnMapping.size();
			String[] priceListTagsRow = new String[size];
			String[] priceListAttributesRow = new String[size];
			for (ndy = 0; ndy < size; ndy++) {
				String tag = (String)priceTableColumnMapping.get(new Integer(ndy));
				String tagText = parseXMLDocument_.getText(
					parseXMLDocument_.getNode(priceList, tag, 0)
				);
				// A missing element gives "" instead of null, so every stored value is a non-null
				// string.
				if (tagText == null)
					tagText = "";
				priceListTagsRow[ndy] = tagText;
                                
				String tagAttributes = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(priceList, tag, 0), "xsi:nil");
				if (tagAttributes == null)
					tagAttributes = "";
				priceListAttributesRow[ndy] = tagAttributes;
			}
			priceListTags.add(priceListTagsRow);
			priceListAttributes.add(priceListAttributesRow);
			success = true;
			/* Only the first "PriceList" is used. */
			break;
		}

		return success;
	}
	
	/**
	 * A reply is accepted only with two parts, the first "ok" and the second not containing "No
	 * record found."; any other reply returns false without touching the stored price row, and
	 * exceptions also end in false.
	 */
	public boolean calculateCustomerPrices() {		
		String res[] = null;
		String params[] = new String[3];
		
		SalesHeaderXML salesHeaderXML = shLogic.getSalesHeaderXML();
		SalesItemXML salesItemXML = shLogic.getSalesItemXML();

		params[0] = salesHeaderXML.getDocToSave();
		params[1] = salesItemXML.getDocToSave(currentRow);
		params[2] = "0";

		try {
			res = getServerConnection().callServer("Pricing.calculateCustomerPrices", getPanelTag(), getServerId(), params);

			/* is everything ok? */
			if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
				// The reply must be parsed into the shared parser first, since processPriceTable
				// reads only from the parser's current root.
				parseXMLDocument_.parseDOMDocument(res[1]);
                
				return processPriceTable();
			}
		} catch (CommunicationWithServerException ex) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same one-row extraction as processPriceTable, for the first StockQuantity element and the
	 * columns of stockQuantityMapping.
	 */
	private boolean processStockQuantity() {
		stockQuantityTags = new java.util.ArrayList();
		stockQuantityAttributes = new java.util.ArrayList();
		int ndx, ndy;
		int size;
		boolean success = false;
		int stockQuantityCount = ((parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "StockQuantity")));

		for (ndx = 0; ndx < stockQuantityCount; ndx++) {
			Object stockQuantity = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "StockQuantity", ndx);
			size = stockQuantityMapping.size();
			String[] stockQuantityTagsRow = new String[size];
			String[] stockQuantityAttributesRow = new String[size];
			for (ndy = 0; ndy < size; ndy++) {
				String tag = (String)stockQuantityMapping.get(new Integer(ndy));
				String tagText = parseXMLDocument_.getText(
					parseXMLDocument_.getNode(stockQuantity, tag, 0)
				);
				if (tagText == null)
					tagText = "";
				stockQuantityTagsRow[ndy] = tagText;
				
				String tagAttribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(stockQuantity, tag, 0), "xsi:nil");
				if (tagAttribute == null)
					tagAttribute = "";
				stockQuantityAttributesRow[ndy] = tagAttribute;
			}
			stockQuantityTags.add(stockQuantityTagsRow);
			stockQuantityAttributes.add(stockQuantityAttributesRow);
			success = true;
			/* Only the first "StockQuantity" is used. */
			break;
		}
		
		return success;
	}
	
	public boolean updateStock(HHTClientInterface hhtClient, StringBuffer returnedMessage) {
		String res[] = null;
		String params[] = new String[5];
		
		// Cleared before serializing, so the item document sent here always carries an empty
		// calcType.
		shLogic.setField(currentRow, "calcType", "");
		SalesHeaderXML salesHeaderXML = shLogic.getSalesHeaderXML();
		SalesItemXML salesItemXML = shLogic.getSalesItemXML();
		
		String trans = salesHeaderXML.getField("Transaction");

		params[0] = "SalesItem";
		params[1] = salesHeaderXML.getDocToSave();
		params[2] = salesItemXML.getDocToSave(currentRow);
		// "true" only when the header's Transaction field equals "Allowance"; for example "Sale",
		// or a null field, gives "false".
		params[3] = String.valueOf("Allowance".equals(trans));		
		params[4] = "false";

		try {
			res = getServerConnection().callServer("Stock.updateStock", getPanelTag(), getServerId(), params);

			/* is everything ok? */
			if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
				// This reply is reported rather than parsed. The dialog appears only when both the
				// client and its dialog exist, while the message is always appended, so
				// returnedMessage must be non-null. The stored stock row keeps its previous
				// contents.
				if (res[1].indexOf("Not Enough in Stock") > -1) {
					if (hhtClient != null) {
						ModalDialogInterface modalDialog = hhtClient.createModalDialog(hhtClient, "OK");
						if (modalDialog != null) {
							modalDialog.setDialogTitle("Update stock...");
							modalDialog.setDialogText("Not Enough in Stock");
							modalDialog.show();
						}
					}
					returnedMessage.append("Not Enough in Stock");
					return false;
				} else {
					parseXMLDocument_.parseDOMDocument(res[1]);

					return processStockQuantity();
				}
			}
		} catch (CommunicationWithServerException ex) {
		}
		catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}
	
	private int getPostPriceDiscountColumnIndex(String columnName) {
		int result = 0;
		
		while ((result < postPriceDiscountsMap.size()) && !((String)postPriceDiscountsMap.get(new Integer(result))).equals(columnName)) {
			result++;
		}
		
		result = (result < postPriceDiscountsMap.size()) ? result : -1;
		return result;
	}

	public void setPostPriceDiscountField(String fieldName, String newValue) {
		((String[])postPriceDiscountsTags.get(0))[getPostPriceDiscountColumnIndex(fieldName)] = newValue;
	}
	
	public String getPostPriceDiscountField(String fieldName) {
		return ((String[])postPriceDiscountsTags.get(0))[getPostPriceDiscountColumnIndex(fieldName)];
	}
	
	/**
	 * Takes the first PriceListDiscount, then its first DiscountArray, then its first
	 * SalesItemDiscountTable in whatever document the parser holds now, and counts
	 * SalesItemDiscount children. The count reflects the discounts reply only right after
	 * calculatePostPriceListDiscounts, because the other server calls parse into the same parser.
	 */
	public int getDiscountItemRowCount() {
		Object discTnode = parseXMLDocument_.getNode(
			parseXMLDocument_.getNode(
				parseXMLDocument_.getNode(
					parseXMLDocument_.getRootNode(), "PriceListDiscount", 0
				), "DiscountArray", 0
			), "SalesItemDiscountTable", 0
		);
		
		return (parseXMLDocument_.getCount(discTnode, "SalesItemDiscount"));
	}
	
	public String getDiscountItemDocument() {
		return discountsDoc;
	}
	
	/**
	 * Keeps the first PriceListDiscount; its DiscountArray column holds the text the parser gives
	 * for that element, while discountsDoc keeps the raw inner string.
	 */
	private boolean processPostPriceListDiscounts() {
		postPriceDiscountsTags = new java.util.ArrayList();
		postPriceDiscountsAttributes = new java.util.ArrayList();
		int ndx, ndy;
		int size;
		boolean success = false;
		int postPriceDiscountsCount = ((parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "PriceListDiscount")));

		for (ndx = 0; ndx < postPriceDiscountsCount; ndx++) {
			Object postPriceDiscount = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "PriceListDiscount", ndx);
			size = postPriceDiscountsMap.size();
			String[] postPriceDiscountsTagsRow = new String[size];
			String[] postPriceDiscountsAttributesRow = new String[size];
			for (ndy = 0; ndy < size; ndy++) {
				String tag = (String)postPriceDiscountsMap.get(new Integer(ndy));
				String tagText = parseXMLDocument_.getText(
					parseXMLDocument_.getNode(postPriceDiscount, tag, 0)
				);
				if (tagText == null)
					tagText = "";
				postPriceDiscountsTagsRow[ndy] = tagText;
				
				String tagAttributes = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(postPriceDiscount, tag, 0), "xsi:nil");
				if (tagAttributes == null)
					tagAttributes = "";
				postPriceDiscountsAttributesRow[ndy] = tagAttributes;
			}
			postPriceDiscountsTags.add(postPriceDiscountsTagsRow);
			postPriceDiscountsAttributes.add(postPriceDiscountsAttributesRow);
			success = true;
			/* Only the first "PriceListDiscount" is used. */
			break;
		}
		return success;
	}

	public boolean calculatePostPriceListDiscounts() {
		String res[] = null;
		String params[] = new String[3];
		
		SalesHeaderXML salesHeaderXML = shLogic.getSalesHeaderXML();
		SalesItemXML salesItemXML = shLogic.getSalesItemXML();

		params[0] = salesHeaderXML.getDocToSave();
		params[1] = salesItemXML.getDocToSave(currentRow);
		params[2] = "0";

		try {
			// Reset before the call, so a rejected reply or an exception leaves null rather than
			// the previous reply's discounts.
			discountsDoc = null; 
			res = getServerConnection().callServer("Discounts.calculatePostPriceListDiscounts", getPanelTag(), getServerId(), params);

			/* is everything ok? */
			if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
				parseXMLDocument_.parseDOMDocument(res[1]);
				// Taken from the raw reply string instead of the parsed tree, so the nested
				// discount document is kept as text.
				discountsDoc = getXMLTagValue("DiscountArray", res[1]);
				return processPostPriceListDiscounts();
			}
		} catch (CommunicationWithServerException ex) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses the first begin tag and the first end tag of the section; if either is missing the
	 * result is "". Without a CDATA start the text between them is returned as it stands, e.g.
	 * section "A" in "<A>hello world</A>" gives index 0, lastIndex 14 and substring(3, 14), which
	 * is "hello world".
	 */
	private String getXMLTagValue(String section, String xmlString) {
		String beginTagToSearch = "<" + section + ">";
		String endTagToSearch = "</" + section + ">";  
		String result = "";
		
		int index = xmlString.indexOf(beginTagToSearch);
		int lastIndex = xmlString.indexOf(endTagToSearch);
		
		if ((index != -1) && (lastIndex != -1)) {
			// Reads exactly as many characters after the begin tag as CDATA_DELIM has, and
			// compares them with it.
			String cdataStart = xmlString.substring(beginTagToSearch.length() + index, beginTagToSearch.length() + index + CDATA_DELIM.length()); 
			if (cdataStart.equals(CDATA_DELIM)) {
				/* " - 3" drops the three characters that close the CDATA section before the end tag */
				result =  xmlString.substring(beginTagToSearch.length() + index + CDATA_DELIM.length(), lastIndex - 3).replaceAll("]]]]>>", "").replaceAll("<\\!\\[CDATA\\[", "");				
			} else {
				result =  xmlString.substring(beginTagToSearch.length() + index, lastIndex);
			}
		}
		
		return result;
		
	}
}
