package org.me.androidclient.bo;

import android.util.Log;

import com.veltatra.common.Util;
import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;
import java.util.HashMap;

import org.me.androidclient.util.XmlParser;

/**
 * Holds the result table of one search: header names, rows as lists of field strings in header
 * order, and a row cursor. Each successful find replaces the table; a failed one leaves the
 * previous table in place.
 */
public class SearchLogic {

    private Connection serverConnection = null;

    private String panelTag = null;

    private String serverId = null;

    private ArrayList tableHeaders_ = null;

    private ArrayList tableRows_ = null;

    /**
     * -1 means the cursor is before the first row, so next() must be called before any field read.
     */
    private int currentRow_ = -1;

    /**
     * Maps each header name to its column index. If a name appears twice, the later index wins.
     */
    private HashMap tableDataMapping_ = null;

    /**
     * used as service name.
     * For example, for HHTContractorLogic, users of this class
     * may pass "HHTContractor".
     */
    private String module = "Search";

    private XmlParser xmlParser = null;

    /**
     * Creates a new search data object associated with the request.
     * @param serverConnection remote server handler.
     * @param panelTag scanner identification.
     * @param serverId unique server identification for the request.
     */
    public SearchLogic(Connection serverConnection, String panelTag, String serverId) {
        this.serverConnection = serverConnection;
        this.panelTag = panelTag;
        this.serverId = serverId;
        this.tableRows_ = new ArrayList();
        this.tableHeaders_ = new ArrayList();
        this.tableDataMapping_ = new HashMap();
        this.xmlParser = new XmlParser();
    }

    public int getRowCount() {
        return tableRows_.size();
    }

    protected void fillTableRows() {
        // Uses the header count, so this must run after fillTableHeaders for the same XML.
        tableRows_ = xmlParser.getXMLSubTagValues("tableRow", "tableData", "xmlns=\"\"", tableHeaders_.size());
    }

    protected void fillTableHeaders() {
        tableHeaders_ = xmlParser.getXMLTagValues("tableHeader", "xmlns=\"\"");
        // Cleared so header names from an earlier result cannot point at columns of this one.
        tableDataMapping_.clear();
        for (int ndx = 0; ndx < tableHeaders_.size(); ndx++) {
            tableDataMapping_.put( (String) tableHeaders_.get(ndx), new Integer(ndx));
        }
    }

    public boolean isEmpty() {
        boolean result = true;
        // A null row list counts as empty.
        if (tableRows_ != null) {
            if (tableRows_.size() == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void clear() {
        // Puts the cursor back before the first row.
        tableRows_ = new ArrayList();
        tableHeaders_ = new ArrayList();
        currentRow_ = -1;
    }

    public void resetCurrentRow() {
        currentRow_ = -1;
    }

    public boolean hasNext() {
        boolean result = false;
        if (tableRows_ != null) {
            // With 3 rows and the cursor on 2, 2+1 < 3 is false, so the last row has been read.
            if (currentRow_+1 < tableRows_.size()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void next() {
        // Not bounds-checked. Call only after hasNext() returns true.
        currentRow_++;
    }

    public int fieldnumberOfCurrentRow() {
        int result = 0;
        if (tableRows_ != null) {
            // Not guarded like getField: with the cursor at -1 or past the end, the list access
            // throws to the caller.
            result = ((ArrayList)tableRows_.get(currentRow_)).size();
        }
        return result;
    }

    public String getField(int index) {
        String result = "";
        // A bad cursor or column index is logged and gives "" instead of throwing.
        try {
            if (tableRows_ != null) {
                result = (String) ((ArrayList)tableRows_.get(currentRow_)).get(index);
            }
        } catch(RuntimeException e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return result;
    }

    public String getField(String field) {
        String result = "";
        try {
            if (tableDataMapping_ != null) {
                // An unknown field name finds no index, and the failed unboxing is logged, so ""
                // is returned.
                result = getField(((Integer)tableDataMapping_.get(field)).intValue());
            }
        } catch(RuntimeException e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return result;
    }

    /**
     * Set the service name will be always called
     * by java bas for fastn-key mode and find mode.
     * @param module string.
     * @throws IllegalArgumentException if module is null or empty
     */
    public void setSearchModule(String module) {
        // Whitespace-only names are rejected as well as null and empty ones.
        if (module == null || module.trim().length() == 0) {
            throw new IllegalArgumentException("module is null");
        }
        this.module = module;
    }

    /**
     * Entry point to the server for the generic search
     * modality for all the master and transaction download
     * servers.
     * Appropriate parameters are passed in.
     * @return true is successful, false is error
     */
    public boolean hhtTsFind(String findCommand, String tsText, String externalFilter) {
        try {
            // The service name is the module plus ".hhtTsFind", so the default module calls
            // "Search.hhtTsFind".
            String[] res = serverConnection.callServer(module + ".hhtTsFind", panelTag, serverId, new String[] {findCommand, tsText, externalFilter});
            // Success needs exactly two elements, "ok" first, and a payload without "No record
            // found.". Anything else returns false.
            if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
                try {
                    xmlParser.setXml(res[1]);
                    // Headers are filled before rows because the row parse takes the header count.
                    fillTableHeaders();
                    fillTableRows();
                } finally {
                    // The parser is cleared even when filling throws. The outer catch then returns
                    // false, and the headers may already have been replaced.
                    xmlParser.clear();
                }
                return true;
            }
        } catch(Exception e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return false;
    }

    /**
     * The following is a special version of the above which receives the stock
     * select data. *
     * @return true is successful, false is error
     */
    public boolean hhtStockRefTsFind(String findCommand, String tsText, String externalFilter, String origin, String transaction, String delDate, String custId, boolean autoQuery, boolean avoidNextIdZero) {
        try {

            // findCommand, findColumns, tsText, externalFilter, numberMode
            // origin, trans, delivDate, custId, autoQuery, resource, avoidNextId0, (fastnkey)
            String[] res = serverConnection.callServer("Search.findStockList", panelTag, serverId, new String[] {findCommand, null, tsText, externalFilter, "false", origin, transaction, delDate, custId, new Boolean(autoQuery).toString(), "1", new Boolean(avoidNextIdZero).toString(), "HHT"});
            if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
                try {
                    xmlParser.setXml(res[1]);
                    fillTableHeaders();
                    fillTableRows();
                } finally {
                    xmlParser.clear();
                }
                return true;
            }
        } catch(Exception e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return false;
    }

    /**
     * Entry point to the server for the generic search
     * modality for all the master and transaction download
     * servers.
     * Not use a tsText and build a tsText from data entered
     * by the operator in a field(s). These users entries
     * are identified by their corresponding column positions in
     * the table.
     * @param searchColumns is an array of column indexes. Eg
     * \[1,2] the users will enter the first and second field in the
     *       customer's page.
     * \[7]  only the orderby field will have a preset value
     *  null means none
     * @param  searchLetter - mode of finding a value.
     *  starts-with - "s"
     *  any-word - "a"
     *  whole-word - "w"
     *  exact-string - "e"
     * @param fastNKeyMode true to use the server finding code just according to search columns
     * @return true is successful, false is error
     */
    public boolean findSearchData(String findCommand, int[] searchColumns, String searchLetter, String externalFilter, Boolean fastNKeyMode) {
        try {
            // A null fastNKeyMode is sent as the string "null" by String.valueOf. Null
            // searchColumns are sent as null.
            String[] res = serverConnection.callServer("Search.find", panelTag, serverId, new String[] {findCommand, searchColumns != null ? Util.intArrayToString(searchColumns) : null, searchLetter, externalFilter , String.valueOf(fastNKeyMode) });
            if ((res.length == 2) && (res[0].equals("ok")) && (res[1].indexOf("No record found.") == -1)) {
                try {
                    xmlParser.setXml(res[1]);
                    fillTableHeaders();
                    fillTableRows();
                } finally {
                    xmlParser.clear();
                }
                return true;
            }
        } catch(Exception e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return false;
    }

    /**
     * get Company Property
     */
    public String getCompanyProperty(String propName) {
        // Returns "" when the call fails, throws, or returns a blank value. Otherwise the value is
        // trimmed.
        String propValue = "";
        try {
            String[] res = serverConnection.callServer("Despatcher.getCompanyProperty", panelTag, serverId, new String[] {propName});
            if ((res.length == 2) && (res[0].equals("ok")) && (res[1].trim().length() > 0)) {
                propValue = res[1].trim();
            }
        } catch(Exception e) {
            Log.e(SearchLogic.class.getName(),e.getMessage());
        }
        return propValue;
    }

    /**
     * Not checked against the row count. -1 puts the cursor before the first row again.
     */
    public void setCurrentRow(int row) {
        currentRow_ = row;
    }

}
