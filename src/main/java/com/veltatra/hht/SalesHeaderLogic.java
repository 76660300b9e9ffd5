package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.DateFormatUtil;
import com.veltatra.hht.util.ParseXMLInterface;
import com.veltatra.hht.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *
 * Model Class for all the manipulation of the fields of the Sales Item
 * table.
 *
 **/
public class SalesHeaderLogic extends FMLogic {
	private static final Log LOG = LogFactory.getLogger(SalesHeaderLogic.class, "[CVS] $Revision: 1.7 $");

	private Connection hhtServerConnection_ = null;
	private String panelTag_ = null;
	private String serverId_ = null;
	private ParseXMLInterface parseXMLDocument_ = null;
	private ArrayList salesItemList_ = null;
	private ArrayList attributeList_ = null;
	/**
	 * Results from Stock Ref F2 Search
	 */
	protected ArrayList stockRefsList = null;
	private String[] selectedStockRef = null;
	private ArrayList changedFlag_ = null;
	private HashMap columnMapping_ = null;
	private String customer = null; //Customer id
	private SalesHeaderXML salesHeaderXML = null;
	/**
	 * holds the totals from Sales Totals.
	 */
	private ArrayList totalsList_ = null;
	private HashMap columnMappingTotals_ = null;
	private ArrayList savedFlags = null;
	private boolean readOnly = false;
	private boolean transactionStarted = false;
	
	public SalesHeaderLogic() {
		super();
	}


	public SalesHeaderLogic(final Connection hhtServerConnection, final String panelTag, final String serverId) {

		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;
		salesHeaderXML = new SalesHeaderXML(hhtServerConnection, panelTag, serverId);
		salesHeaderXML.setParseXML(parseXMLDocument_);
		salesItemList_ = new ArrayList();
		attributeList_ = new ArrayList();
		savedFlags = new ArrayList();
		changedFlag_ = new ArrayList();
		init();
	}

	/**
	 * Sets the parseXMLDocument_
	 * @param xmlParser the ParseXMLInterface to set
	 */
	@Override
	public void setParseXML(ParseXMLInterface xmlParser) {
		parseXMLDocument_ = xmlParser;
	}

	/**
	 * Returns the salesHeaderXML.
	 * @return Returns the salesHeaderXML.
	 */
	@Override
	public SalesHeaderXML getSalesHeaderXML() {
		return salesHeaderXML;
	}

	/**
	 * Internal method to initialize this class.
	 */
	protected void init() {
		// Keys must run 0..93 without gaps, because fillData, addEmptyRow and getColumnIndex treat
		// the key as the position in each row array. Inserting a column shifts every later index,
		// including the fixed index 4 used by clearCurrentRow.
		columnMapping_ = new HashMap();
		columnMapping_.put(new Integer(0), "Id");
		columnMapping_.put(new Integer(1), "SHDRId");
		columnMapping_.put(new Integer(2), "SitemId");
		columnMapping_.put(new Integer(3), "ReasonCode");
		columnMapping_.put(new Integer(4), "ItemNumber");
		columnMapping_.put(new Integer(5), "OrdSplitChar");
		columnMapping_.put(new Integer(6), "OrdBulk");
		columnMapping_.put(new Integer(7), "OrdUserQty");
		columnMapping_.put(new Integer(8), "OrdDecimalQty");
		columnMapping_.put(new Integer(9), "OrdStockQty");
		columnMapping_.put(new Integer(10), "DelSplitChar");
		columnMapping_.put(new Integer(11), "DelBulk");
		columnMapping_.put(new Integer(12), "DelUserQty");
		columnMapping_.put(new Integer(13), "DelDecimalQty");
		columnMapping_.put(new Integer(14), "DelStockQty");
		columnMapping_.put(new Integer(15), "DelDeferredQty");
		columnMapping_.put(new Integer(16), "OrdStockRef");
		columnMapping_.put(new Integer(17), "ProdFastAKey");
		columnMapping_.put(new Integer(18), "OrdDescription");
		columnMapping_.put(new Integer(19), "OrdVar");
		columnMapping_.put(new Integer(20), "OrdMark");
		columnMapping_.put(new Integer(21), "OrdSize");
		columnMapping_.put(new Integer(22), "OrdCoo");
		columnMapping_.put(new Integer(23), "OrdUserTag");
		columnMapping_.put(new Integer(24), "DelStockRef");
		columnMapping_.put(new Integer(25), "DelDescription");
		columnMapping_.put(new Integer(26), "DelVar");
		columnMapping_.put(new Integer(27), "DelMark");
		columnMapping_.put(new Integer(28), "DelSize");
		columnMapping_.put(new Integer(29), "DelCoo");
		columnMapping_.put(new Integer(30), "DelUserTag");
		columnMapping_.put(new Integer(31), "calcType");
		columnMapping_.put(new Integer(32), "PLUnitPrice");
		columnMapping_.put(new Integer(33), "PLLineTotal");
		columnMapping_.put(new Integer(34), "UserUnitPrice");
		columnMapping_.put(new Integer(35), "UserLineTotal");
		columnMapping_.put(new Integer(36), "LineDiscTotal");
		columnMapping_.put(new Integer(37), "InvDiscTotal");
		columnMapping_.put(new Integer(38), "DocLineTotal");
		columnMapping_.put(new Integer(39), "OCLineRevenue");
		columnMapping_.put(new Integer(40), "BCLineRevenue2");
		columnMapping_.put(new Integer(41), "VATCodeId");
		columnMapping_.put(new Integer(42), "CustomerMemo");
		columnMapping_.put(new Integer(43), "PreferenceMemo");
		columnMapping_.put(new Integer(44), "Userid");
		columnMapping_.put(new Integer(45), "ModifiedTime");
		columnMapping_.put(new Integer(46), "PriceLater");
		columnMapping_.put(new Integer(47), "BoxPrice");
		columnMapping_.put(new Integer(48), "SplitFactor1Price");
		columnMapping_.put(new Integer(49), "SplitFactor2Price");
		columnMapping_.put(new Integer(50), "SplitFactor3Price");
		columnMapping_.put(new Integer(51), "SplitFactorSplitPrice");
		columnMapping_.put(new Integer(52), "SplitFactorEachPrice");
		columnMapping_.put(new Integer(53), "SplitFactorOtherPrice");
		columnMapping_.put(new Integer(54), "MarketMemo");
		columnMapping_.put(new Integer(55), "Q1");
		columnMapping_.put(new Integer(56), "Q2");
		columnMapping_.put(new Integer(57), "Q3");
		columnMapping_.put(new Integer(58), "Q4");
		columnMapping_.put(new Integer(59), "UP1");
		columnMapping_.put(new Integer(60), "UP2");
		columnMapping_.put(new Integer(61), "UP3");
		columnMapping_.put(new Integer(62), "UP4");
		columnMapping_.put(new Integer(63), "Location");
		columnMapping_.put(new Integer(64), "LoadSeq");
		columnMapping_.put(new Integer(65), "LoadEarly");
		columnMapping_.put(new Integer(66), "SuppFastA");
		columnMapping_.put(new Integer(67), "Consigment");
		columnMapping_.put(new Integer(68), "Barcode");
		columnMapping_.put(new Integer(69), "QtyUnitDesc");
		columnMapping_.put(new Integer(70), "Weighed");
		columnMapping_.put(new Integer(71), "PrevDelUserQty");
		columnMapping_.put(new Integer(72), "PrevDelSplitChar");
		columnMapping_.put(new Integer(73), "PrevStockRef");
		columnMapping_.put(new Integer(74), "OrdProdFastN");
		columnMapping_.put(new Integer(75), "OrdProdFastA");
		columnMapping_.put(new Integer(76), "DelProdFastN");
		columnMapping_.put(new Integer(77), "DelProdFastA");
		columnMapping_.put(new Integer(78), "PrintedOnPNote");
		columnMapping_.put(new Integer(79), "PrevBCLineRevenue");
		columnMapping_.put(new Integer(80), "BoxCostPrice");
		columnMapping_.put(new Integer(81), "Average");
		columnMapping_.put(new Integer(82), "Cost");

		columnMapping_.put(new Integer(83), "Margin1");
		columnMapping_.put(new Integer(84), "Prcnt1");

		columnMapping_.put(new Integer(85), "DelGroup");
		columnMapping_.put(new Integer(86), "OrdGroup");

		columnMapping_.put(new Integer(87), "DelSection");
		columnMapping_.put(new Integer(88), "OrdSection");
		columnMapping_.put(new Integer(89), "PrevDelStockQty");
		columnMapping_.put(new Integer(90), "BoxPricing");
		columnMapping_.put(new Integer(91), "InStock");
		columnMapping_.put(new Integer(92), "NonStock");
		columnMapping_.put(new Integer(93), "NonStockValue");

		/**
		 * Totals
		 */
		columnMappingTotals_ = new HashMap();
		columnMappingTotals_.put(new Integer(0), "SalesItemsNr");
		columnMappingTotals_.put(new Integer(1), "GoodsValue");
		columnMappingTotals_.put(new Integer(2), "TotalDiscounts");
		columnMappingTotals_.put(new Integer(3), "TotalGoods");
		columnMappingTotals_.put(new Integer(4), "VATTotal");
		columnMappingTotals_.put(new Integer(5), "InvoiceTotal");
		columnMappingTotals_.put(new Integer(6), "NonStockValue");

	}

	/**
	 * Returns the corresponding table name in the database for
	 * the current Field Manager logic class.
	 */
	private String getModuleName() {
		return "SalesItem";
	}

	protected Connection getServerConnection() {
		return hhtServerConnection_;
	}

	protected String getPanelTag() {
		return panelTag_;
	}

	private String getServerId() {
		return serverId_;
	}

	@Override
	public void setCustomer(final String customer) {
		this.customer = customer;
	}

	@Override
	public String getCustomer() {
		return customer;
	}

	@Override
	public void clearAll() {
		salesItemList_.clear();
		attributeList_.clear();
		savedFlags.clear();
	}

	/**
	 * does Not check the attribute info yet
	 */
	@Override
	public boolean isValidSalesItem(final int index) {
		boolean valid = true;
		if ((getField(index, "ProdFastAKey").equals("")) ||
		    (getField(index, "OrdUserQty").equals("")) ||
		    (getField(index, "UserUnitPrice").equals("")) ||
		    (getField(index, "UserLineTotal").equals(""))) {
			valid = false;
		}
		return valid;
	}

	@Override
	public boolean isValidAll() {
		boolean validAll = true;
		if (isReadOnly()) {
			return validAll;
		}
		// The last row is always the trailing empty input row, so a list holding only that row has
		// no real items and is invalid. An empty list gives -1 here, skips the loop and counts as
		// valid.
		if (salesItemList_.size() - 1 == 0) {
			validAll = false;
		}
		// The bound stops before the trailing empty row so it is never validated, and the loop
		// ends at the first invalid item.
		for (int ndx = 0; (ndx < salesItemList_.size() - 1) && validAll; ++ndx) {
			validAll = isValidSalesItem(ndx);
		}
		return validAll;
	}

	protected void fillData() {
		int salesItemCount = parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "SalesItem");
		for (int ndx = 0; ndx < salesItemCount; ++ndx) {
			Object salesItem = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "SalesItem", ndx);
			/**
			 * First, the names of all the fields should be read
			 * and the tuples of the list should be built.
			 */
			int columnCount = columnMapping_.size();
			String[] salesItemRow = new String[columnCount];
			String[] attributeRow = new String[columnCount];
			for (int ndy = 0; ndy < columnCount; ++ndy) {
				// A missing element stores "" so row cells are never null and callers can compare
				// with equals("").
				String text = parseXMLDocument_.getText(parseXMLDocument_.getNode(salesItem, (String) columnMapping_.get(new Integer(ndy)), 0));
				if (text == null) {
					salesItemRow[ndy] = "";
				} else {
					salesItemRow[ndy] = text;
				}
				// The xsi:nil attribute of each cell is kept in a parallel array at the same
				// position, so an explicit nil can be told apart from an empty value.
				String attribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(salesItem,
					    (String) columnMapping_.get(new Integer(ndy)), 0), "xsi:nil");
				if (attribute == null) {
					attributeRow[ndy] = "";
				} else {
					attributeRow[ndy] = attribute;
				}
			}
			// salesItemList_, attributeList_ and savedFlags are appended together and must stay
			// index-aligned; every row method indexes all three by the same number.
			salesItemList_.add(salesItemRow);
			attributeList_.add(attributeRow);
			// Rows just loaded from the server start as not saved.
			savedFlags.add(new Boolean(false));
		}
		/**
		 * Then, the changed flags are reset.
		 */
		changedFlag_ = new ArrayList();
		for (int ndx = 0; ndx < changedFlag_.size(); ++ndx) {
			changedFlag_.add(new Boolean(false));
		}
	}

	/**
	 * Returns the index of the specified column.
	 * @param columnName the column name to get the index for.
	 */
	protected int getColumnIndex(final String columnName) {
		int result = 0;
		while ( (result < columnMapping_.size())    &&
			(!((String) columnMapping_.get(new Integer(result))).equals(columnName)) ) {
			++result;
		}
		// Unknown names yield -1, so getField and setField with an unmapped name throw
		// ArrayIndexOutOfBoundsException.
		return ((result < columnMapping_.size())? result : -1);
	}

	/**
	 *
	 * @param addEmptyRow 	true if an additional row to be added
	 */
	@Override
	public ArrayList getProductList(final boolean addEmptyRow) {
		ArrayList productList = new ArrayList();
		/**
		 * Rows are added only when not in read-only state.
		 */
		if (addEmptyRow && (!isReadOnly())) {
			addEmptyRow();
		}
		for (int ndx = 0; ndx < salesItemList_.size(); ++ndx) {
			String[] salesItemRow = (String[]) salesItemList_.get(ndx);
			// Each product row holds, in order: fast key, ordered user quantity, unit price and
			// variety.
			String[] productRow =
				new String[] {
			    salesItemRow[getColumnIndex("ProdFastAKey")],
			    salesItemRow[getColumnIndex("OrdUserQty")],
			    salesItemRow[getColumnIndex("UserUnitPrice")],
			    salesItemRow[getColumnIndex("OrdVar")]};
			productList.add(productRow);
		}
		return productList;
	}

	/**
	 * Returns true if the row with the specified index is the last one,
	 * i.e. the newly created row.
	 * <b>Note:</b> We do not know whether this row has up to this point any
	 * data or not.
	 * @param row the row index to check.
	 */
	@Override
	public boolean isNewlyCreated(final int row) {
		// The newest row is always the last one, because rows are only ever appended.
		return (row == salesItemList_.size() - 1);
	}

	/**
	 * Returns the flag indicating whether the sales item
	 * was already sent to the server.
	 * @param index the index of the sales item to get the flag for.
	 */
	@Override
	public boolean isSaved(final int index) {
		return ((Boolean) savedFlags.get(index)).booleanValue();
	}

	/** Sets the flag indicating that the sales item
	 * was already sent to the server.
	 * @param index the index of sales item to set flag to true for.
	 */
	@Override
	public void setSaved(final int index) {
		savedFlags.set(index, Boolean.TRUE);
	}

	/** Sets the flag indicating that the row was changed after the
	 * the last time it was save to the server.
	 * @param index the index of sales item to set flag to false for.
	 */
	@Override
	public void setChanged(final int index) {
		// "Changed" is stored as not saved, because savedFlags is the only per-row state.
		savedFlags.set(index, Boolean.FALSE);
	}

	/**
	 * Appends an empty row to the row list.
	 */
	public void addEmptyRow() {
		int columnCount = columnMapping_.size();
		String[] emptySalesItemRow = new String[columnCount];
		String[] emptyAttribListRow = new String[columnCount];
		// An Id of "-1" marks a row that has never been stored on the server; every other cell
		// starts as "" rather than null.
		emptySalesItemRow[0] = "-1";
		emptyAttribListRow[0] = "";
		for (int ndx = 1; ndx < columnCount; ++ndx) {
			emptySalesItemRow[ndx] = "";
			emptyAttribListRow[ndx] = "";
		}
		salesItemList_.add(emptySalesItemRow);
		attributeList_.add(emptyAttribListRow);
		savedFlags.add(new Boolean(false));
	}

	/**
	 * Returns the number of visible rows.
	 */
	@Override
	public int numberRow() {
		return salesItemList_.size();
	}

	/**
	 * Clears the data in the row specified by the index,
	 * keeping the Id and ItemNumber columns.
	 */
	@Override
	public void clearCurrentRow(final int index) {
		int size = columnMapping_.size();
		String[] currentRow = (String[]) salesItemList_.get(index);
		for (int ndx = 1; ndx < size; ndx++) {
			// Column 4 is ItemNumber, and column 0 (Id) is skipped because the loop starts at 1,
			// so a cleared row keeps its identity and line number.
			if (ndx != 4) {
				currentRow[ndx] = "";
			}
		}
		// A cleared row must be sent to the server again.
		savedFlags.set(index, Boolean.FALSE);
	}

	/**
	 * Retrieves the sum of the prices of all the child rows.
	 * @return total price
	 */
	@Override
	public double calculateTotalPrice() {
		double totalPrice = 0.00;
		for (int ndx = 0; ndx < salesItemList_.size(); ndx++) {
			String price = getField(ndx, "UserLineTotal");
			if (!price.equals("")) {
				try {
					// Totals that cannot be parsed as numbers are skipped, so they count as zero
					// in the sum.
					Double p = new Double(price);
					totalPrice += p.doubleValue();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return totalPrice;
	}

	/**
	 * Checks whether one or more items are changed.
	 * @return true in case of any changed items.
	 */
	@Override
	public boolean hasChangedItem() {
		int ndx = 0;
		// This scans for the first true flag and reports whether one was found before the end.
		while ((ndx < changedFlag_.size()) && (!((Boolean) changedFlag_.get(ndx)).booleanValue())) {
			++ndx;
		}
		return ndx < changedFlag_.size();
	}

	/**
	 * Sets the new value in the field
	 */
	@Override
	public void setField(final int row, final String fieldName, final String newValue) {
		((String[]) salesItemList_.get(row))[getColumnIndex(fieldName)] = newValue;
		// a value set here is no longer the nil the server sent
		((String[]) attributeList_.get(row))[getColumnIndex(fieldName)] = "";
	}

	/**
	 * Returns the value in the field
	 */
	@Override
	public String getField(final int row, final String fieldName) {
		return ((String[]) salesItemList_.get(row))[getColumnIndex(fieldName)];
	}

	/**
	 * Returns the XML creator for saving the sales items.
	 * @return a new SalesItemXML over the current rows.
	 */
	@Override
	public SalesItemXML getSalesItemXML() {
		return new SalesItemXML(hhtServerConnection_, panelTag_, serverId_, salesItemList_, attributeList_, columnMapping_);
	}

	@Override
	public boolean saveCurrentSalesItem(final int index) {
		SalesItemXML xmlCreator = new SalesItemXML(hhtServerConnection_, panelTag_, serverId_, salesItemList_, attributeList_,
			    columnMapping_);
		return xmlCreator.saveCurrentSalesItem(index);
	}

	/**
	 * Loads the sales items of a sales header from the server.
	 * @param id the sales header id, may be null
	 * @return true if records were found and loaded
	 */
	@Override
	public boolean findSalesItmesforSalesHeader(final String id, final String suffix) {
		try {
			try {
				String[] res =
					getServerConnection().callServer(
						getModuleName() + ".findAll",
					    getPanelTag(),
					    getServerId(),
					    id == null ? new String[] {suffix} : new String[] {suffix, id});

				// A reply counts as data only when it has exactly two parts, the first is "ok",
				// and the body does not contain "No record found.".
				if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
					try {
						parseXMLDocument_.parseDOMDocument(res[1]);
						fillData();
					} finally {
						// The DOM is cleared even when parsing or filling fails, so the shared
						// parser does not hold a stale document.
						parseXMLDocument_.clearDOM();
					}
					return true;
				}
			} catch (CommunicationWithServerException e) {
				;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}

	/**
	 * Correct the response from the server.
	 *
	 * Replaces each escaped &lt; in the response with its proper
	 * character before the response is parsed as XML.
	 */
	private String correctResponse(String response) {
		StringBuffer strbuf = new StringBuffer(response);
		String replace = "&lt;";
		String with = "<";
		int startindex = strbuf.indexOf(replace);
		while (startindex != -1) {
			// 4 is the length of "&lt;". For example, "a&lt;b&lt;c" becomes "a<b<c".
			strbuf.replace(startindex, startindex + 4, with);
			// Searching resumes one past the inserted character, so the new "<" is not scanned
			// again.
			startindex = strbuf.indexOf(replace, startindex + 1);
		}
		return strbuf.toString();
	}

	/**
	 * Gets all the totals for the sales document.
	 * @param shdrId the Id to search for.
	 * @return totalsList_
	 */
	@Override
	public ArrayList getTotals(final String shdrId, final boolean isReadOnly, final boolean isChanged) {
		try {
			String[] res =
				getServerConnection().callServer(
					"SalesTotals.getTotals",
					getPanelTag(),
					getServerId(),
					new String[] {shdrId, String.valueOf(isReadOnly), String.valueOf(isChanged)});

			// When the server returns no record, totalsList_ is left as it was and the previous
			// totals are returned, or null if none were loaded yet.
			if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
				String fixedResponse = correctResponse(res[1]);
				try {
					parseXMLDocument_.parseDOMDocument(fixedResponse);

					totalsList_ = new ArrayList();

					int columnCount = columnMappingTotals_.size();
					// The totals come back as a single row whose columns follow
					// columnMappingTotals_.
					String[] totalsRow = new String[columnCount];
					for (int ndy = 0; ndy < columnCount; ++ndy) {
						String text = parseXMLDocument_.getText(parseXMLDocument_.getNode(
						                                                        parseXMLDocument_.getRootNode(), (String) columnMappingTotals_.get(new Integer(ndy)), 0));
						if (text == null) {
							totalsRow[ndy] = "";
						} else {
							totalsRow[ndy] = text;
						}
					}
					totalsList_.add(totalsRow);

				} finally {
					parseXMLDocument_.clearDOM();
				}
			}
		} catch (CommunicationWithServerException e) {
			;
		} catch (Exception e) {
			System.out.println(e);
		}
		return totalsList_;
	}

//	 Start Transaction
	@Override
	public boolean startTransaction() {
		boolean isOk = true;
		// Only the first call opens a server transaction, and further calls return true without
		// calling the server until a commit or rollback.
		if (transactionStarted == false) {
			isOk = callTransactionOperation("startTransaction");
			if (isOk == true) {
				transactionStarted = true;
			}
		}
		return isOk;
	}

	// Commit Transaction
	@Override
	public boolean commitTransaction() {
		boolean isOk = true;
		// With no open transaction nothing is sent and true is returned.
		if (transactionStarted == true) {
			isOk = callTransactionOperation("commitTransaction");
			if (isOk == true) {
				transactionStarted = false;
			}
		}
		return isOk;
	}

	// Rollback Transaction
	@Override
	public boolean rollBackTransaction() {
		// Rollback is sent even when no transaction is marked as started.
		boolean isOk = callTransactionOperation("rollbackTransaction");
		if (isOk == true) {
			transactionStarted = false;
		}
		return isOk;
	}

	private boolean callTransactionOperation(final String transactionOperation) {
		boolean callResult = false;
		try {
			String[] res =
				getServerConnection().callServer(
					"Despatcher." + transactionOperation,
				    getPanelTag(),
				    getServerId(),
				    new String[0]);
			// Only the status part is checked, and any body in the reply is ignored.
			if ((res.length == 2) && (res[0].equals("ok"))) {
				callResult = true;
			}
		} catch (CommunicationWithServerException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callResult;
	}

	/**
	 * Finds the stock ref data
	 * @param searchString
	 * @param autoQuery responding only to one field (stock ref)
	 * @param avoidNextIdZero
	 * @param locId
	 * @param buyerFilter
	 * @return the found stock refs, one String[30] row each
	 */
	@Override
	public ArrayList findStockRefData(final String searchString, final boolean autoQuery, final boolean avoidNextIdZero,
	    final String locId, final String buyerFilter) {
		GeneralSearch stockRefSearch = new GeneralSearch(getServerConnection(), panelTag_, "0");
		String convertedDate = DateFormatUtil.defaultDB2defaultShort(salesHeaderXML.getField("DeliveryDate"));
		stockRefSearch.hhtStockRefTsFind(
			"findStockRef", searchString, null, salesHeaderXML.getField("Origin"), salesHeaderXML.getField("Transaction"),
		    convertedDate, salesHeaderXML.getField("CustId"), autoQuery, avoidNextIdZero, salesHeaderXML.getField("OcRate"),
		    salesHeaderXML.getField("PList"), locId, buyerFilter);
		stockRefsList = new ArrayList();
		while (stockRefSearch.hasNext()) {
			stockRefSearch.next();
			// The row width of 30 must match the copy loop in getSelectedStockRef.
			String[] row = new String[30];
			row[0] = stockRefSearch.getField("VARIETY");
			row[1] = stockRefSearch.getField("SIZE");
			row[2] = stockRefSearch.getField("QTYINSTOCK");
			row[3] = stockRefSearch.getField("PFASTAKEY");
			row[4] = stockRefSearch.getField("PRODID");
			row[5] = stockRefSearch.getField("DESCRIPTION");
			String mark = stockRefSearch.getField("MARK");
			row[6] = mark;
			row[7] = stockRefSearch.getField("FASTAKEY");
			row[8] = stockRefSearch.getField("TRADINGTYPE");
			row[9] = stockRefSearch.getField("QUANTITYRECEIVED");
			String notional = stockRefSearch.getField("BOXCOSTPRICE");
			// A zero box cost of "0.000" is replaced by COST in column 10 only, while column 25
			// still holds the raw BOXCOSTPRICE.
			if ("0.000".equals(notional)) {
				notional = stockRefSearch.getField("COST");
			}
			row[10] = notional;
			row[11] = stockRefSearch.getField("TAG");
			row[12] = stockRefSearch.getField("STOCKREF");
			row[13] = stockRefSearch.getField("FASTAKEY");
			row[14] = stockRefSearch.getField("DELDATE");
			// This shortens the text for display, and it assumes the server always sends the
			// field, since a null would throw here.
			row[15] = stockRefSearch.getField("AVGSALEPRICE").replace("No sale yet", "NSale");
			row[16] = stockRefSearch.getField("COUNTRY");
			row[17] = stockRefSearch.getField("STOCKTYPE");
			row[18] = stockRefSearch.getField("CONID");
			row[19] = stockRefSearch.getField("AVGSALESVALUE");
			row[20] = stockRefSearch.getField("AVGSALESQTY");
			row[21] = stockRefSearch.getField("VATCODE");
			row[22] = stockRefSearch.getField("AVGWEIGHT");
			row[23] = stockRefSearch.getField("DEFER");
			row[24] = stockRefSearch.getField("LOADSEQ");
			row[25] = stockRefSearch.getField("BOXCOSTPRICE");
			/** @todo: here we should use Field Constant class, instead of hard-coded values. */
			row[26] = stockRefSearch.getField("BULKGROUP");
			row[27] = stockRefSearch.getField("BULKSECTION");
			row[28] = stockRefSearch.getField("BOXPRICING");
			row[29] = stockRefSearch.getField("NONSTOCK"); 
			stockRefsList.add(row);
		}
		return stockRefsList;
	}

	/**
	 * @return the selected StockRef if exist or null
	 */
	public String[] getSelectedStockRef(final int selectedRow) {
		if (stockRefsList != null) {
			selectedStockRef = new String[30];
			for (int ndx = 0; ndx < selectedStockRef.length; ++ndx) {
				// The chosen row is copied and the search results are then discarded, so a second
				// call without a new search returns null.
				selectedStockRef[ndx] = ((String[]) stockRefsList.get(selectedRow))[ndx];
			}
			stockRefsList.clear();
			stockRefsList = null;
			return selectedStockRef;
		} else {
			return null;
		}
	}


	/**
	 * Saves all the sales of the specified sales header
	 *
	 * @param shId sales header Id to use for saving
	 * @return true for success and false for failure
	 */
	@Override
	public boolean saveSales(final String shId) {
		String[] params =
			new String[] {
		    shId, "true"};
		boolean updated = true;
		try {
			String[] res = getServerConnection().callServer("SalesTotals.saveSales", getPanelTag(), getServerId(), params);

			// An empty reply is treated as success. Only an explicit "error" status fails.
			if (res.length <= 0) {
				return updated;
			}

			if (res[0].equals("error")) {
				return false;
			}
		} catch (CommunicationWithServerException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return updated;
	}

	@Override
	public boolean createDespatchNote(final String id, final boolean readOnly, final StringBuffer returnedId) {
		boolean despatchPrinted = false;
		try {
			String[] res =
				getServerConnection().callServer(
					"SalesTotals.createDespatchNote",
				    getPanelTag(),
				    getServerId(),
				    new String[] {id, String.valueOf(readOnly), "false"});

			if ((res.length == 2) && (res[0].equals("ok"))) {
				if (res[1].indexOf("Warning") > -1) {
					// A reply that mentions Warning is passed back only when its first
					// '#'-separated token is exactly "Warning". Otherwise nothing is appended, and
					// the call still counts as success.
					if ("Warning".equals(Util.split(res[1], "#")[0])) {
						returnedId.append(res[1]);
					}
				} else {
					// Blank replies are not appended, so returnedId stays unchanged.
					if (res[1].trim().length() > 0) {
						returnedId.append(res[1]);
					}
				}
				despatchPrinted = true;
			} else {
				System.out.println("Error: " + res[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return despatchPrinted;
	}

	/**
	 * Check if Despatch Note already printed
	 */
	@Override
	public boolean isDNotePrinted() {
		boolean dNotePrinted = false;
		String dNotePrintedStr = salesHeaderXML.getField("DNotePrinted");
		// Only the exact value "Yes" counts as printed.
		if ((null != dNotePrintedStr) && ("Yes".equals(dNotePrintedStr))) {
			dNotePrinted = true;
		}
		return dNotePrinted;
	}

	@Override
	public boolean lockSalesHeader(final String shId) throws Exception {
		boolean success = true;
		// A null id sends no request and reports success.
		if (shId != null) {
			String toBeLocked = shId;
			String[] res = getServerConnection().callServer("SalesHeader.lockRows", getPanelTag(), getServerId(), new String[] {
				    toBeLocked});

			// Any reply that is not a two-part "ok" is raised as an exception carrying the server
			// text.
			if ((res.length != 2) || (!res[0].equals("ok"))) {
				throw new Exception(res[1]);
			}
			String alreadyLockedIds = res[1];
			// A non-blank body lists ids that are already locked, which means the lock did not
			// succeed.
			if ((null != alreadyLockedIds) && (alreadyLockedIds.trim().length() > 0)) {
				success = false;
			}
		}
		return success;
	}

	@Override
	public String commitStock(final String headerId, final String itemId) {
		String message = "";
		try {
			String[] res =
				getServerConnection().callServer(
					"Stock.dispatchSalesOrder",
				    getPanelTag(),
				    getServerId(),
				    new String[] {"SalesHeader", headerId, itemId, String.valueOf("false")});
			if ((res.length == 2) && (res[0].equals("ok"))) {
				message = res[1];
			}
		} catch (CommunicationWithServerException e) {
			;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	@Override
	public boolean commitReservedStock(final String headerId) {
		boolean response = false;
		try {
			String batchIdFilter = "-1";
			// A null or blank header id is sent as "-1".
			if (headerId != null && headerId.trim().length() > 0) {
				batchIdFilter = headerId;
			}
			String[] res = getServerConnection().callServer("Stock.commitReservedStock", getPanelTag(), getServerId(),
				    new String[] {"SalesHeader", batchIdFilter});
			if ((res.length == 2) && (res[0].equals("ok"))) {
				System.out.println("Reserved Stock commited succesfully for the sales headers" + " that have the ids: " + headerId);
				response = true;
			}
		} catch (CommunicationWithServerException e) {
			;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean ro) {
		readOnly = ro;
	}

	public String lockOrderForPicking(String headerId) {
		boolean response = false;
		try {
			String batchIdFilter = "-1";
			// A null or blank header id is sent as "-1".
			if (headerId != null && headerId.trim().length() > 0) {
				batchIdFilter = headerId;
			}
			String[] res = getServerConnection().callServer("SalesHeader.lockOrderForPicking", getPanelTag(), getServerId(),
					new String[] {batchIdFilter});
			// On failure the server text is returned instead of "false", so callers must compare
			// the result with "true".
			if (res.length != 2 || !res[0].equals("ok")) {
				return res[1];
			} else {
				response = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns "true" on success or "false" when an exception was caught.
		return response + "";
	}

	public boolean pickItem(String id) {
		boolean response = false;
		try {
			String[] res = getServerConnection().callServer("SalesItem.pickItem", getPanelTag(), getServerId(), new String[] {id});
			if ((res.length == 2) && (res[0].equals("ok"))) {
				response = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public boolean defItem(String id) {
		boolean response = false;
		try {
			String[] res = getServerConnection().callServer("SalesItem.defItem", getPanelTag(), getServerId(),
				    new String[] {id});
			if ((res.length == 2) && (res[0].equals("ok"))) {
				response = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public boolean resetPickInProgressFlag(String orderRef) {
		return false;
	}

	/**
	 * Creates the packing note on the server.
	 * @param id the sales header id
	 * @param readOnly
	 * @param preview when true, the server reply is appended to returnedId
	 * @return true if the server answered ok
	 */
	public boolean createPackingNote(final String id, final boolean readOnly, final boolean preview,
	    final StringBuffer returnedId, String printerId, String docName) {
		boolean updated = false;
		try {
			String[] res =
				getServerConnection().callServer(
					"SalesTotals.createPackingNote",
				    getPanelTag(),
				    getServerId(),
				    new String[] {id, String.valueOf(readOnly), String.valueOf(preview), printerId, docName});

			if ((res.length == 2) && (res[0].equals("ok"))) {
				// The reply is passed back only for previews, and only when it is not blank.
				if (preview) {
					if (res[1].trim().length() > 0) {
						returnedId.append(res[1]);
					}
				}
				updated = true;
			}
		} catch (Exception e) {
		}
		return updated;
	}

	/**
	 * @param id
	 * @param readOnly
	 * @param returnedId
	 * @return true if the server answered ok
	 */
	@Override
	public boolean printAndCommit(final String id, final boolean readOnly, final StringBuffer returnedId) {
		boolean despatchPrinted = false;
		try {
			try {
				String[] res =
					getServerConnection().callServer(
						"SalesTotals.printAndCommit",
					    getPanelTag(),
					    getServerId(),
					    new String[] {id, String.valueOf(readOnly), "false"});

				if ((res.length == 2) && (res[0].equals("ok"))) {
					// This applies the same Warning filtering as createDespatchNote.
					if (res[1].indexOf("Warning") > -1) {
						if ("Warning".equals(Util.split(res[1], "#")[0])) {
							returnedId.append(res[1]);
						}
					} else {
						if (res[1].trim().length() > 0) {
							returnedId.append(res[1]);
						}
					}
					despatchPrinted = true;
				} else {
					System.out.println("Error: " + res[0]);
				}

			} catch (CommunicationWithServerException e) {
				;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return despatchPrinted;
	}
}
