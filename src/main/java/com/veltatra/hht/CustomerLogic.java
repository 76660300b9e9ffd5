/*
 * Runs customer, sales-ticket and trading-method searches over a Connection through GeneralSearch
 * and keeps the results as String[] rows whose column order the getters rely on. Each search
 * stores a fresh list; a later select-by-index call copies one row into a selected field and sets
 * the list to null, so each list can be selected from once. Callers must search first, then
 * select, then read the getters, which index straight into the selected row. The today date from
 * company control is cached per instance.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerLogic {

    private static final Log LOG = LogFactory.getLogger(CustomerLogic.class, "[CVS] $Revision: 1.2 $");

    private HHTClientInterface hhtClient_ = null;

    private String tag_ = null;
    private ArrayList customersList_ = null;
    /**
     * Set by the first getSelectedCustomerId after a search and cleared by the next
     * customersSearch; null means no customer is chosen.
     */
    private String[] selectedCustomerRow = null;
    private ArrayList customersTickets_ = null;
    /**
     * Five slots, filled either from a ticket list row or by setNewSelectedTicket, and the two do
     * not put the same fields in slots 2 to 4.
     */
    private String[] selectedTicketRow = null;
    private ArrayList customersTradeMethods_ = null;
    /**
     * Copy of one 21-column trading-method row; every trading-method accessor below indexes into
     * it, so getSelectedTradingMethodRow must have run first.
     */
    private String[] selectedTradeMethods = null;
    private String prefferedTradeType_ = null;
    private String prefferedPayType_ = null;
    /**
     * Cache for getTDY; stays null until a lookup returns a row.
     */
    private String tdyDate_ = null;
    /**
     * Replaced with empty maps by each getCustomersTickets call and read by sales reference in the
     * get...BySalesRef methods.
     */
    private HashMap shdrTradeTypeMap_ = null;
    private HashMap shdrPayTypeMap_ = null;
    private Connection connection;

    /**
     * The connection and tag are handed to every GeneralSearch built here; the last constructor
     * argument is not stored.
     */
    public CustomerLogic(Connection conn, String tag, String serverId) {
        this.connection = conn;
        this.tag_ = tag;
    }

    /**
     * Runs the non-trading or trading customer search on the condition, replaces the list and
     * clears any selected customer, so an earlier selection does not carry over to the new
     * results.
     */
    public ArrayList customersSearch(String condition, boolean nonTradingSearch) {

        GeneralSearch customerSearch =
                new GeneralSearch(connection, tag_, "0");
        String search;
        if (nonTradingSearch) {
            search = "findNonTradingCustomers";
        } else {
            search = "findTradingCustomers";
        }
        customerSearch.hhtTsFind(search, condition, null);
        customersList_ = new ArrayList();
        selectedCustomerRow = null;

        while (customerSearch.hasNext()) {
            customerSearch.next();
            String[] row = {customerSearch.getField("NAME"),//0
                customerSearch.getField("CONTACTNAME"),//1
                customerSearch.getField("ADDR2"),   //2
                customerSearch.getField("ADDR3"),   //3
                customerSearch.getField("ID"),  //4
                customerSearch.getField("ADDR1"),   //5
                customerSearch.getField("FASTAKEY"),//6
                customerSearch.getField("ADDR4"),   //7
                customerSearch.getField("PCDE"),    //8
                ""  //9
            };
            customersList_.add(row);
        }

        return customersList_;
    }

    /**
     * Picks a row only when none is selected yet, then drops the list; later calls ignore index.
     * Example: after a search, getSelectedCustomerId(1) returns row 1's ID, and a following
     * getSelectedCustomerId(2) returns that same ID until customersSearch runs again.
     */
    public String getSelectedCustomerId(int index) {

        if (selectedCustomerRow == null) {
            selectedCustomerRow = (String[]) customersList_.get(index);
            customersList_ = null;
        }

        return selectedCustomerRow[4];
    }

    /**
     * The customerId argument is not used; the name comes from the selected row, or "" when no
     * customer is selected.
     */
    public String getCustomerNameById(String customerId) {
        String result = "";

        if (selectedCustomerRow != null) {
            result = selectedCustomerRow[0];
        }

        return result;
    }

    public ArrayList getCustomersTickets(String tsText, String custumerId, String systemDate, String salesManId,
            boolean includeEmptySalesRef) {

        GeneralSearch ticketSearch =
                new GeneralSearch(connection, tag_, "0");
        // Values are appended as they are and only the date is quoted. Example: custumerId 42, no
        // date and salesManId " 7 " give " # SalesHeader.CustId = 42 and SalesHeader.SMANID = 7".
        StringBuffer filter = new StringBuffer(" # SalesHeader.CustId = ").append(custumerId);
        if (systemDate != null && systemDate.length() > 0) {
            filter.append(" and SalesHeader.DeliveryDate = '").append(systemDate).append("' ");
        }
        if (salesManId != null && salesManId.trim().length() > 0) {
            filter.append(" and SalesHeader.SMANID = ").append(salesManId.trim());
        }
        ticketSearch.hhtTsFind("findSalesHeader3", tsText, filter.toString());

        customersTickets_ = new ArrayList();
        shdrTradeTypeMap_ = new HashMap();
        shdrPayTypeMap_ = new HashMap();

        while (ticketSearch.hasNext()) {
            ticketSearch.next();
            String[] row = new String[7];

            row[1] = ticketSearch.getField("SALESREF");
            // A null or blank sales reference drops the row unless includeEmptySalesRef is true;
            // the check runs before the other fields are read.
            if (!includeEmptySalesRef && (row[1] == null || row[1].trim().length() <= 0)) {
                continue;
            }

            row[0] = ticketSearch.getField("ID");
            row[2] = ticketSearch.getField("DELADDR");
            // An empty delivery address falls back to the customer name, then to "", so column 2
            // is never null.
            if (row[2] == null || row[2].trim().length() == 0) {
                row[2] = ticketSearch.getField("CUSTNAME");
                if (row[2] == null) {
                    row[2] = "";
                }
            }
            row[3] = ticketSearch.getField("TOTINVVALUE");
            if (row[3] == null) {
                row[3] = "";
            }
            row[4] = ticketSearch.getField("TRANS");
            row[5] = ticketSearch.getField("ORIGIN");
            row[6] = ticketSearch.getField("DELIVERYDATE");

            customersTickets_.add(row);
        }

        return customersTickets_;
    }

    /**
     * Copies the first five of the seven ticket columns (ID, SALESREF, DELADDR, TOTINVVALUE,
     * TRANS), leaving out origin and delivery date, then drops the list, so another
     * getCustomersTickets call is needed before selecting again.
     */
    public String getSelectedSalesRef(int index) {
        selectedTicketRow = new String[5];

        for (int ndx = 0; ndx < selectedTicketRow.length; ndx++) {
            selectedTicketRow[ndx] = ((String[]) customersTickets_.get(index))[ndx];
        }
        customersTickets_ = null;

        return selectedTicketRow[1];
    }

    public String getSalesHeaderId() {
        String result = "";

        if (selectedTicketRow != null) {
            result = selectedTicketRow[0];
        }

        return result;
    }

    /**
     * Builds the selected ticket from an XML sales header instead of a search row; here slots 2 to
     * 4 hold transaction, origin and delivery date.
     */
    public void setNewSelectedTicket(SalesHeaderXML salesHeaderXml) {

        selectedTicketRow = new String[5];
        selectedTicketRow[0] = salesHeaderXml.getField("Id");
        selectedTicketRow[1] = salesHeaderXml.getField("SalesRef");
        selectedTicketRow[2] = salesHeaderXml.getField("Transaction");
        selectedTicketRow[3] = salesHeaderXml.getField("Origin");
        selectedTicketRow[4] = salesHeaderXml.getField("DeliveryDate");

    }

    public ArrayList getCustomersTradingMethods(String tsText, String custumerId, boolean getOnlyPreferred) {

        GeneralSearch tradeMethodSearch =
                new GeneralSearch(connection, tag_, "0");

        String preferredFilter = "";
        if (getOnlyPreferred) {
            preferredFilter = " AND a.pref='Yes'";
        }
        // Example: custumerId 42 with getOnlyPreferred true gives "cu.Id = 42 AND a.pref='Yes'".
        String filter = "cu.Id = " + custumerId + preferredFilter;
        tradeMethodSearch.hhtTsFind("findSHeaderTradeType", tsText, filter);

        customersTradeMethods_ = new ArrayList();

        while (tradeMethodSearch.hasNext()) {
            tradeMethodSearch.next();

            String[] row = {tradeMethodSearch.getField("ID"), //0
                tradeMethodSearch.getField("ACCOUNTSTRADINGNAME"),//1
                tradeMethodSearch.getField("TRADETYPE"), //2
                tradeMethodSearch.getField("PAYTYPE"),  //3
                tradeMethodSearch.getField("OCURID"),   //4
                tradeMethodSearch.getField("SYMBOL"),   //5
                tradeMethodSearch.getField("SELL"), //6
                tradeMethodSearch.getField("EXTACCTNO"),//7
                tradeMethodSearch.getField("PRICELISTID"),  //8
                tradeMethodSearch.getField("PRICELATER"),   //9
                tradeMethodSearch.getField("LIMIT"),    //10
                tradeMethodSearch.getField("BALANCE"),  //11
                tradeMethodSearch.getField("DATELASTUSED"), //12
                tradeMethodSearch.getField("INUSE"),    //13
                tradeMethodSearch.getField("AMOUNTLASTUSED"),   //14
                tradeMethodSearch.getField("CURBAL"),   //15
                tradeMethodSearch.getField("CURBAL1"),  //16
                tradeMethodSearch.getField("CURBAL2"),  //17
                tradeMethodSearch.getField("CURBAL3"),  //18
                tradeMethodSearch.getField("CURBALPLUS"),   //19
                tradeMethodSearch.getField("OCUR")  //20
            };

            customersTradeMethods_.add(row);

        }

        return customersTradeMethods_;
    }

    /**
     * Though it returns nothing, this is the select step: it copies all 21 columns of the chosen
     * row and drops the list, making the trading-method getters below readable.
     */
    public void getSelectedTradingMethodRow(int index) {
        selectedTradeMethods = new String[21];

        for (int ndx = 0; ndx < selectedTradeMethods.length; ndx++) {
            selectedTradeMethods[ndx] = ((String[]) customersTradeMethods_.get(index))[ndx];
        }
        customersTradeMethods_ = null;

    }

    public String getSelectedTradingMethod() {
        return selectedTradeMethods[1];
    }

    public String getSelectedTradingType() {
        return selectedTradeMethods[2];
    }

    public String getSelectedPayType() {
        return selectedTradeMethods[3];
    }

    public String getCACId() {
        return selectedTradeMethods[0];
    }

    public String getOCurId() {
        return selectedTradeMethods[4];
    }

    /**
     * Returns column 6, the SELL field.
     */
    public String getOcRate() {
        return selectedTradeMethods[6];
    }

    public String getOcSymbol() {
        return selectedTradeMethods[5];
    }

    /**
     * Returns column 20, the OCUR field.
     */
    public String getOcFasta() {
        return selectedTradeMethods[20];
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

    /**
     * getCurrent and getWeek1 to getWeek4 return columns 15 to 19: CURBAL, CURBAL1, CURBAL2,
     * CURBAL3 and CURBALPLUS.
     */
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

    /**
     * Returns null for a sales reference not in the map.
     */
    public String getTradeTypeBySalesRef(String salesRef) {
        return (String) shdrTradeTypeMap_.get(salesRef);
    }

    public String getPayTypeBySalesRef(String salesRef) {
        return (String) shdrPayTypeMap_.get(salesRef);
    }

    /**
     * Retrieve the TDY date from company control; cached after the first
     * lookup.
     *
     * @return
     */
    public String getTDY() {
        // If the search returns no row, the cache stays null and the next call searches again.
        if (tdyDate_ == null) {
            GeneralSearch dateSearch =
                    new GeneralSearch(connection, tag_, "0");
            dateSearch.findSearchData("findTDYFromCompanyControl", null, "\\", null, null);

            if (dateSearch.hasNext()) {
                dateSearch.next();
                tdyDate_ = dateSearch.getField("TDY");
            }
        }
        return tdyDate_;
    }
}
