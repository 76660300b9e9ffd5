package org.me.androidclient.bo;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.HHTClientInterface;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplier handler
 */
public class SupplierLogic {
  /**
   * Each search builds its own GeneralSearch with server id "0". A list is kept until the user
   * picks a row, and picking copies that row and drops the list.
   */
  private static final Log       LOG          = LogFactory.getLogger(SupplierLogic.class,
                                                 "[CVS] $Revision: 1.1 $");
  private HHTClientInterface     hhtClient_   = null;

  private String                 tag_         = null;

  private ArrayList              suppliersList_      = null;

  private String[]               selectedSupplierRow    = null;

  private ArrayList              suppliersTickets_         = null;

  private String[]               selectedTicketRow  = null;

  private ArrayList              suppliersTradeMethods_    = null;

  private String[]               selectedTradeMethods = null;

  private String                 prefferedTradeType_   = null;

  private String                 prefferedPayType_     = null;

  private String                 tdyDate_              = null;

  private HashMap                shdrTradeTypeMap_     = null;

  private HashMap                shdrPayTypeMap_       = null;

  private Connection connection;

  public SupplierLogic(Connection conn, String tag, String serverId) {
    connection=conn;
    tag_=tag;
  }

  /**
   * Searches suppliers matching the inputted query.
   * 
   */
  public ArrayList suppliersSearch(String condition, boolean nonTradingSearch) {
    GeneralSearch suppliersearch = new GeneralSearch(connection, tag_, "0");
    String search = "findSuppliers";
    // The boolean result is not checked. The list is built from whatever rows the search object
    // exposes.
    suppliersearch.hhtTsFind(search, condition, null);
    this.suppliersList_ = new ArrayList();
    // Reset so that getSelectedSupplierId takes its row from this new list.
    this.selectedSupplierRow = null;
    while (suppliersearch.hasNext()) {
      suppliersearch.next();
      // Column order matters: index 0 (NAME) and 4 (ID) are read by the selection methods. Index 9
      // is always "".
      String[] row = new String[10];
      row[0] = suppliersearch.getField("NAME");
      row[1] = suppliersearch.getField("CONTACTNAME");
      row[2] = suppliersearch.getField("ADDR2");
      row[3] = suppliersearch.getField("ADDR3");
      row[4] = suppliersearch.getField("ID");
      row[5] = suppliersearch.getField("ADDR1");
      row[6] = suppliersearch.getField("FASTAKEY");
      row[7] = suppliersearch.getField("ADDR4");
      row[8] = suppliersearch.getField("PCDE");
      row[9] = "";
      suppliersList_.add(row);
    }
    return this.suppliersList_;
  }

  /**
   * Gets the id of the user selected suppliers row.
   * 
   * @param index
   *          index of the selected supplier row.
   * @return Supplier Id
   */
  public String getSelectedSupplierId(int index) {
    //check if we already have filtered list
    if (selectedSupplierRow == null) {
      // Only the first call after a search picks a row. Later calls return the same id whatever
      // the index, because the list is gone until suppliersSearch runs again.
      selectedSupplierRow = (String[]) this.suppliersList_.get(index);
      suppliersList_ = null;
    }
    return selectedSupplierRow[4];
  }
  
  /**
   * The id argument is not used. This returns the selected row's name, or "" if no row is
   * selected.
   */
  public String getSupplierNameById(String customerId) {
    String result = "";
    if(selectedSupplierRow != null) {
      result = selectedSupplierRow[0];
    }
    return result;
  }

  /**
   * Retrieves the ticket information of the given salesman and customer.
   * 
   * @param custumerId
   *          selected supplier id.
   * @param tsText
   *          user inputted search query. <code>null</code> if no search
   *          query specified.
   * @param systemDate -
   *           date in default short format
   * @param salesManId
   *           id of the salesman              
   * @return list consisting of the fetched tickets
   */
  public ArrayList getsuppliersTickets(String tsText, String custumerId, String systemDate,
      String salesManId, boolean includeEmptySalesRef) {
    GeneralSearch ticketSearch = new GeneralSearch(connection, tag_, "0");
    // Ids are appended as given. For customer 42 and salesman "7", the filter ends " #
    // SalesHeader.CustId = 42 ... and SalesHeader.SMANID = 7".
    StringBuffer filter = new StringBuffer(" # SalesHeader.CustId = ").append(custumerId);
    if (systemDate != null) {
      String date = DateFormatUtil.defaultShort2defaultDB(systemDate);
      // The date clause is added only when the conversion yields a non-empty string.
      if (date.length() > 0)
        filter.append(" and SalesHeader.DeliveryDate = '").append(date).append("' ");
    }
    if (salesManId != null && salesManId.trim().length() > 0)
      filter.append(" and SalesHeader.SMANID = ").append(salesManId.trim());
    String search = "findSalesHeader3";
    ticketSearch.hhtTsFind(search, tsText, filter.toString());
    suppliersTickets_ = new ArrayList();
    shdrTradeTypeMap_ = new HashMap();
    shdrPayTypeMap_ = new HashMap();
    while (ticketSearch.hasNext()) {
      ticketSearch.next();
      String[] row = new String[7];
      row[1] = ticketSearch.getField("SALESREF");
      // SALESREF is read first so that rows with a blank reference can be skipped before the other
      // fields are read.
      if (!includeEmptySalesRef && (row[1] == null || row[1].trim().length() <= 0)) {
        continue;
      }
      row[0] = ticketSearch.getField("ID");
      row[2] = ticketSearch.getField("DELADDR");
      // A blank delivery address falls back to the customer name.
      if (row[2] == null || row[2].trim().length() == 0) {
        row[2] = ticketSearch.getField("CUSTNAME");// no delivery address
        // use custname;
        if (row[2] == null)
          row[2] = "";
      }
      row[3] = ticketSearch.getField("TOTINVVALUE");
      if (row[3] == null)
        row[3] = "";
      row[4] = ticketSearch.getField("TRANS");
      row[5] = ticketSearch.getField("ORIGIN");
      row[6] = ticketSearch.getField("DELIVERYDATE");

      this.suppliersTickets_.add(row);
    }
    return this.suppliersTickets_;
  }

  /**
   * Get the selected sales id from the suppliers ticket list
   * 
   * @param index
   *          selected row having the sales ref.
   * @return string representation of sales ref.
   */
  public String getSelectedSalesRef(int index) {
    // Only the first 5 of the 7 columns are copied, so ORIGIN and DELIVERYDATE are not kept. The
    // list is dropped, so a second selection needs a new fetch.
    selectedTicketRow = new String[5];
    for (int ndx = 0; ndx < selectedTicketRow.length; ndx++) {
      selectedTicketRow[ndx] = ((String[]) suppliersTickets_.get(index))[ndx];
    }
    suppliersTickets_ = null;
    return selectedTicketRow[1];
  }

  /**
   * Gets the selected salesheader id of the record.
   * 
   * @return String representation of SALESHEADERID
   */
  public String getSalesHeaderId() {
    String result = "";
    if (selectedTicketRow != null) {// index 0
      result = selectedTicketRow[0];
    }

    return result;
  }

  /**
   * Gets the trading methods of the customer id.
   * 
   * @param custumerId
   *          user selected customer id
   * @param tsText
   *          search parameter if any
   * @param getOnlyPreferred
   *          whether to return preferred trade methods only
   * @return list of trade methods.
   */
  public ArrayList getsuppliersTradingMethods(String tsText, String custumerId,
      boolean getOnlyPreferred) {
    GeneralSearch tradeMethodSearch = new GeneralSearch(connection, tag_, "0");
    String preferredFilter = "";
    // Narrows the result to preferred accounts only.
    if (getOnlyPreferred)
      preferredFilter = " AND a.pref='Yes'";

    // For customer 42 with getOnlyPreferred set, this gives "cu.Id = 42 AND a.pref='Yes'".
    String filter = "cu.Id = " + custumerId + preferredFilter;
    tradeMethodSearch.hhtTsFind("findSupplierAccounts", tsText, filter);
    suppliersTradeMethods_ = new ArrayList();
    while (tradeMethodSearch.hasNext()) {
      tradeMethodSearch.next();
      //0 - ID
      //1 - ACCOUNTSTRADINGNAME
      //2 - TRADETYPE
      //3 - PAYTYPE
      //4 - OCURID
      //5 - SYMBOL
      //6 - OCRATE
      //7 - EXTACCTNO
      //8 - PRICELISTID
      //9 - DISCOUNT
      //10 - CREDITLIMIT
      //11 - BALANCE
      //12 - DATELASTUSED
      //13 - INUSE
      //14 - LASTPAYMENT
      //15 - CURRENT
      //16 - WEEK1
      //17 - WEEK2
      //18 - WEEK3
      //19 - WEEK4
      String[] row = new String[20];
      row[0] = tradeMethodSearch.getField("ID");
      row[1] = tradeMethodSearch.getField("ACCOUNTSTRADINGNAME");
      row[2] = tradeMethodSearch.getField("TRADETYPE");
      row[3] = tradeMethodSearch.getField("PAYTYPE");
      row[4] = tradeMethodSearch.getField("OCURID");
      row[5] = tradeMethodSearch.getField("SYMBOL");
      row[6] = tradeMethodSearch.getField("OCRATE");
      row[7] = tradeMethodSearch.getField("EXTACCTNO");
      row[8] = tradeMethodSearch.getField("PRICELISTID");
      row[9] = tradeMethodSearch.getField("DISCOUNT");
      row[10] = tradeMethodSearch.getField("CREDITLIMIT");
      row[11] = tradeMethodSearch.getField("BALANCE");
      row[12] = tradeMethodSearch.getField("DATELASTUSED");
      row[13] = tradeMethodSearch.getField("INUSE");
      row[14] = tradeMethodSearch.getField("LASTPAYMENT");
      row[15] = tradeMethodSearch.getField("CURRENT");
      row[16] = tradeMethodSearch.getField("WEEK1");
      row[17] = tradeMethodSearch.getField("WEEK2");
      row[18] = tradeMethodSearch.getField("WEEK3");
      row[19] = tradeMethodSearch.getField("WEEK4");
      this.suppliersTradeMethods_.add(row);
    }
    return this.suppliersTradeMethods_;
  }

  /**
   * Gets the row containing infos about the trade method user selected.
   * 
   * @param index
   *          row index of selected trade method.
   */
  public void getSelectedTradingMethodRow(int index) {
    // Copies all 20 columns in the order listed above. The getters below index this copy and fail
    // if no row has been selected.
    selectedTradeMethods = new String[20];
    for (int ndx = 0; ndx < selectedTradeMethods.length; ndx++) {
      selectedTradeMethods[ndx] = ((String[]) suppliersTradeMethods_.get(index))[ndx];
    }
    suppliersTradeMethods_ = null;
  }

  /**
   * Gets the selected trading method description.
   * 
   * @return trading method description.
   */
  public String getSelectedTradingMethod() {
    return selectedTradeMethods[1];
  }

  /**
   * Gets the trade type by user selected trade method.
   * 
   * @return trade type.
   */
  public String getSelectedTradingType() {
    return selectedTradeMethods[2];
  }

  /**
   * Gets the pay type of user selected trade method.
   * 
   * @return pay type.
   */
  public String getSelectedPayType() {
    return selectedTradeMethods[3];
  }

  /**
   * Get the account id of the user selected trade method.
   * 
   * @return account id.
   */
  public String getCACId() {
    return selectedTradeMethods[0];
  }

  public String getOCurId() {
    return selectedTradeMethods[4];
  }

  public String getOcRate() {
    return selectedTradeMethods[6];
  }

  public String getPriceListId() {
    return selectedTradeMethods[8];
  }

  public String getCreditLimit() {
    return selectedTradeMethods[10];
  }

  public String getBalance() {
    return selectedTradeMethods[11];
  }

  public String getDateLastUsed() {
    return selectedTradeMethods[12];
  }

  public String getInUse() {
    return selectedTradeMethods[13];
  }

  public String getLastPayment() {
    return selectedTradeMethods[14];
  }

  public String getCurrent() {
    return selectedTradeMethods[15];
  }

  public String getWeek1() {
    return selectedTradeMethods[16];
  }

  public String getWeek2() {
    return selectedTradeMethods[17];
  }

  public String getWeek3() {
    return selectedTradeMethods[18];
  }

  public String getWeek4() {
    return selectedTradeMethods[19];
  }

  public String prefferedTradeType() {
    return prefferedTradeType_;
  }

  public String prefferedPayType() {
    return prefferedPayType_;
  }

  public String getTradeTypeBySalesRef(String salesRef) {
    return (String) shdrTradeTypeMap_.get(salesRef);
  }

  public String getPayTypeBySalesRef(String salesRef) {
    return (String) shdrPayTypeMap_.get(salesRef);
  }

  public String getTDY() {
    // Cached after the first value is found. If no row comes back, it stays null and the next call
    // queries again.
    if (tdyDate_ == null) {
      GeneralSearch dateSearch = new GeneralSearch(connection, tag_, "0");
      dateSearch.findSearchData("findTDYFromCompanyControl", null, "\\", null, null);
      if (dateSearch.hasNext()) {
        dateSearch.next();
        tdyDate_ = dateSearch.getField("TDY");
      }
    }
    return tdyDate_;
  }

}
