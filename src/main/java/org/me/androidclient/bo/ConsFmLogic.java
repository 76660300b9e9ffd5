/*
 * Backs a consignment panel: item rows live in a ConsignmentItemXML, header values in a
 * ConsignmentHeaderXML, and most methods forward to one of them. New rows are seeded from header
 * fields, and totals are summed over the item rows. The pallet-label document is built from both
 * helpers and sent with the panel tag and server id through the Connection's callServer.
 * setParseXML must be called after construction, because the constructor hands the helpers a
 * parser that is not set yet.
 */
package org.me.androidclient.bo;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsFmLogic {

	/**
	 * Plain holder for a delivery ticket value that callers set and read; nothing else in this
	 * class uses it.
	 */
	private String delTicket;
	
	private ParseXMLInterface xml;
	private Connection hhtServerConnection_ = null;
	private String panelTag_ = null;
	private String serverId_ = null;
	private ArrayList salesItemList_ = null;
	private ArrayList attributeList_ = null;
	private ArrayList stockRefsList = null;
	private String[] selectedStockRef = null;
	private ArrayList changedFlag_ = null;
	private HashMap columnMapping_ = null;
	private String supplier = null;
	private ConsignmentHeaderXML headerXML = null;
	private ConsignmentItemXML itemXML = null;
    private ArrayList totalsList_ = null;
	private HashMap columnMappingTotals_ = null;
    private ArrayList savedFlags = null;
    /**
     * When true, isValidAll skips the item checks and getProductList adds no empty row.
     */
    private boolean readOnly = false;
    private boolean transactionStarted = false;

	/**
	 * The connection, panel tag and server id are kept here and also passed to both helpers, which
	 * are built before init fills the column maps.
	 */
	public ConsFmLogic(Connection hhtServerConnection, String panelTag,
			String serverId) {
		this.hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;
		headerXML = new ConsignmentHeaderXML(hhtServerConnection, panelTag, serverId);
		// xml has not been assigned yet, so both helpers receive null here; setParseXML later sets
		// the parser on this class and on both helpers.
		headerXML.setParseXML(this.xml);
		itemXML = new ConsignmentItemXML(hhtServerConnection, panelTag, serverId);
		itemXML.setParseXML(this.xml);
		init();
	}

	public String getDelTicket() {
		return this.delTicket;
	}
	
	public void setDelTicket(String delTicket) {
		this.delTicket = delTicket;
	}
	
	   /**
     * Get the hht server connection.
     * @return a com.veltatra.hht.comm.Connection
     *                containing the passed connection.
     */
    public Connection getConnection() {
        return hhtServerConnection_;
    }

    /**
     * Get the panel (tag that uniquely identifies the panel on the server).
     * @return the panel of the TeamPanel.
     */
    public String getTag() {
        return panelTag_;
    }


    /**
     * Maps column numbers 0 to 84, with no gaps, to item field names. getColumnIndex depends on
     * the keys running contiguously from 0, so a new column must take the next free number.
     */
    protected void init() {
        /* Initialise the column-number mapping. */
         this.columnMapping_ = new HashMap();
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
         columnMapping_.put(new Integer(39), "BCLineRevenue");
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

         // Totals names are kept in a separate map, and getColumnIndex never looks at it.
         columnMappingTotals_ = new HashMap();
         columnMappingTotals_.put(new Integer(0), "SalesItemsNr");
         columnMappingTotals_.put(new Integer(1), "GoodsValue");
         columnMappingTotals_.put(new Integer(2), "TotalDiscounts");
         columnMappingTotals_.put(new Integer(3), "TotalGoods");
         columnMappingTotals_.put(new Integer(4), "VATTotal");
         columnMappingTotals_.put(new Integer(5), "InvoiceTotal");

    }
    
    /**
     * Hands the same parser to the header and item helpers, so all three share one instance.
     */
    public void setParseXML(ParseXMLInterface xmlParser) {
    	xml = xmlParser;
    	headerXML.setParseXML(xml);
    	itemXML.setParseXML(xmlParser);
    }

    private String getModuleName() {
        return "SalesItem";
    }

    Connection getServerConnection() {
        return this.hhtServerConnection_;
    }

    private String getPanelTag() {
        return panelTag_;
    }

    private String getServerId() {
        return this.serverId_;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getSupplier() {
        return this.supplier;
    }
    
    public void clearAll() {
    	itemXML.clearAll();
    } 

    public boolean isValidConsItem(int index) {
    	return itemXML.isValidConsItem(index);
    }
    
    /**
     * Is the current panel valid.
     * @return true if the current panel is valid, false otherwise.
     */
    public boolean isValidAll() {
        return isReadOnly() ? true : itemXML.isValidAll();
    }
    
    
    public boolean isReadOnly() {
        return this.readOnly;
    }
    
    
    public void setReadOnly(boolean ro) {
        this.readOnly = ro;
    }
    
    /**
     * Marks the item row as not saved; the rows and their flags live in the item XML.
     */
    public void setChanged(int index) {
    	itemXML.setChanged(index);
    }
    
    public int numberRow() {
    	return itemXML.numberRow();
    }
    
    /**
     * Appends a row and fills it from the header; menu must not be null, since equals is called on
     * it.
     */
    public void addEmptyRow(String menu) {
    	itemXML.addEmptyRow();
    	// The new row is always the last one, so its index is the row count minus one.
    	int row = itemXML.numberRow()-1;
    	itemXML.setField(row, "ORDERDATE", headerXML.getField("ORDDATE"));
    	itemXML.setField(row, "DELDATE", headerXML.getField("ARRDATE"));
    	itemXML.setField(row, "SUPACC", headerXML.getField("SUPACCID"));
    	itemXML.setField(row, "LOCID", headerXML.getField("LOCID"));
    	itemXML.setField(row, "LOCDESC", headerXML.getField("LOCDESC"));
    	String status = headerXML.getField("STATUS");
    	// A header status of 'Stock', in any letter case, is shown as 'In Stock' on the row; other
    	// statuses are copied as they are.
    	if(status.equalsIgnoreCase("Stock")) {
    		status = "In Stock";
    	}
    	itemXML.setField(row, "StockStatus",status);
    	itemXML.setField(row, "AcctStatus", "UnPaid");
    	itemXML.setField(row, "Transport","0");
    	itemXML.setField(row, "Uplift", "0");
    	itemXML.setField(row, "Comm", "0");
    	itemXML.setField(row, "SSCId", "0");
    	itemXML.setField(row, "Hndlng", "0");
    	itemXML.setField(row, "Other", "0");
    	itemXML.setField(row, "Stock", "0");
    	itemXML.setField(row, "Weight", "0");
    	itemXML.setField(row, "SupTermsId", "0");
    	
    	// Only menu 'dsr' seeds OrderOuter with 1; any other menu seeds DelOuter instead.
    	if(menu.equals("dsr")) {
    		itemXML.setField(row, "OrderOuter", "1");
    	} else {
    		itemXML.setField(row, "DelOuter", "1");
    	}
    }
    
    public void clearCurrentRow(int index) {
    	itemXML.clearCurrentRow(index);
    }
    
    /**
     * Sums the Total field of every row; empty values are skipped, and values that fail to parse
     * are printed and skipped. Totals '12.5', '', 'abc' and '3' give 15.5.
     */
    public double calculateTotalPrice() {
    	double totalPrice = 0;
    	for(int ndx = 0; ndx < itemXML.numberRow(); ndx++) {
    		String price = getField(ndx, "Total");
    		if(!price.equals("")) {
    			try {
        			Double p = new Double(price);
        			totalPrice += p;
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	return totalPrice;
    }
    
    /**
     * Menu 'po' reads the order inner and outer quantities, and any other menu reads the delivery
     * ones; each row adds inner times outer.
     */
    public double calculateTotalQty(String menu) {
    	double totalQty = 0;
    	for(int ndx = 0; ndx < itemXML.numberRow(); ndx++) {
    		String inner;
    		String outer;
    		if(menu.equals("po")) {
    			inner = getField(ndx, "OrderInner");
    			outer = getField(ndx, "OrderOuter");
    		} else {
    			inner = getField(ndx, "DelInner");
    			outer = getField(ndx, "DelOuter");
    		}
    		// A row counts only when inner is filled. If outer is empty or not a number, the parse
    		// fails and the whole row is left out: inner '2' with outer '6' adds 12, but inner '2'
    		// with outer '' adds nothing.
    		if(!inner.equals("")) {
    			try {
        			Double innerQty = new Double(inner);
        			Double outerQty = new Double(outer);
        			Double qty = innerQty * outerQty;
        			totalQty += qty;
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	return totalQty;
    }
    
    
    /**
     * True if any item flag is TRUE; the flags live in the item XML with the rows.
     */
    public boolean hasChangedItem() {
        return itemXML.hasChangedItem();
    }

  
    

    public void setField(int row, String fieldName, String newValue) {

        itemXML.setField(row,fieldName, newValue); 

    }
    
  
    /**
     * Only the last row counts as newly created, which matches addEmptyRow always appending.
     */
    public boolean isNewlyCreated(int row) {
    	return (row == itemXML.numberRow()-1);
    }

    

    public String getField(int row, String fieldName) {

        return itemXML.getField(row, fieldName);
    }


    /**
     * Linear scan over keys 0, 1, 2 and so on. 'ReasonCode' gives 3, while an unknown name runs
     * past all 85 entries and gives -1.
     */
    protected int getColumnIndex(String columnName) {
        int result = 0;
        while (result < columnMapping_.size() &&
               !((String) columnMapping_.get(new Integer(result))).equals(columnName)) {
            result++;
        }
        return result < columnMapping_.size() ? result : -1;
    }


    public ArrayList getProductList(boolean doCreate, String menu) {
    	ArrayList prodList = new ArrayList();
        // In read-only mode no row is added, but doCreate is still passed unchanged to the item
        // helper.
        if(doCreate && !isReadOnly()) {
        	addEmptyRow(menu);
        }
        // The list created above is discarded in favour of the one the item helper returns.
        prodList = itemXML.getProductList(doCreate,menu);
    	
        return prodList;
    }
    
    public ConsignmentHeaderXML getConsignmentHeaderXML() {
    	return headerXML;
    }
    
    public ConsignmentItemXML getConsignmentItemXML() {
    	return itemXML;
    }
    
    public boolean createDefaultConImportCostRow(String citemId, String cheaderId,String ocEstimate, String supAcc )
    {
        String res[];
        try
        {
            // The four values are sent in this order: item id, header id, estimate, supplier
            // account.
            res = getServerConnection().callServer("ConsignmentCosts.createDefaultCostsRow", getPanelTag(), getServerId(),
               new String[] {citemId, cheaderId, ocEstimate, supAcc});  
            // Success needs exactly two reply entries with 'ok' first. Any other reply, a
            // communication failure (ignored silently) or another exception (printed) gives false.
            if (res.length == 2 && res[0].equals("ok"))
                return true;
        }
        catch (CommunicationWithServerException cwse)
        {
         // Could not connect to Server. Don't give error !
        }
        catch (Exception jpe)
        {
        	System.out.println(jpe.toString());
        }
        return false;
    }
    
    /**
     * Rebuilt on each call from the current header and the given row: product and supplier ids, an
     * empty pallets table, then the header XML and that row's item XML.
     */
    public String createPalletLabelTableDocument(int itemIndex) {
          StringBuffer XML = new StringBuffer();
              
          String prodId = itemXML.getField(itemIndex, "ProdId");
          String supId  = headerXML.getField("SupId");

          // The whole document is wrapped in one CDATA section, the form that MethodCall.escape
          // leaves unescaped.
          XML.append("<![CDATA[");
          XML.append("<PalletLabelTable xmlns = " +
                     "\"http://xml.veltatra.com/palletPrint\" " +
                     "xmlns:prod = \"http://xml.veltatra.com/Product\" " +
                     "xmlns:con = \"http://xml.veltatra.com/Contact\" " +
                     "xmlns:pal = \"http://xml.veltatra.com/pallets\">");
          // xmlns="" clears the default namespace, so the unprefixed elements written inside the
          // item, such as Product and Id, are in no namespace.
          XML.append("<PalletLabelItem xmlns = \"\">");
          XML.append("<prod:ProductTable><Product>  <Id>" + prodId + "</Id></Product> </prod:ProductTable>");
          XML.append(" <con:ContactTable><Contact><Id>" +  supId + "</Id></Contact> </con:ContactTable>");
          XML.append("<pal:PalletsTable/>");
          
          // Header XML comes before item XML, and both sit inside the single PalletLabelItem.
          XML.append(headerXML.createXML());
          XML.append(itemXML.createXML(itemIndex));
          XML.append("</PalletLabelItem>");
          XML.append("</PalletLabelTable>");
          XML.append("]]>");

   return XML.toString();
   }
    

	public boolean printBoxLabels(int currentRow, String count,
			StringBuffer returnedMessage) {
		
		String doc = createPalletLabelTableDocument(currentRow);
		try
        {
            // Line breaks in the document become spaces before sending. The parameters are a false
            // flag, the label key, the count, the document and the label key again.
            String[] res = getServerConnection().callServer("StockUpdates.printBoxLabels", getPanelTag(), getServerId(), 
                new String[] {String.valueOf(false), "teamConsignment.printLabels", "" + count,
                              "" + doc.replace('\n', ' ').replace('\r', ' '), "teamConsignment.printLabels" });
            // On an 'ok' reply the second entry is appended to returnedMessage. On any other reply
            // or any exception nothing is appended and false is returned.
            if (res.length == 2 && res[0].equals("ok"))
            {
                returnedMessage.append(res[1]);
                return true;
            }
        }
        catch (Exception ccwse)
        {
        }
		return false;
		
	}
	
	public void setHeaderId(int i, String chId) {
		itemXML.setFieldNew(i, "HEADERID", chId);
	}
	
	
}
