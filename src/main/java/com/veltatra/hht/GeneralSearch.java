/*
 * Sends search requests to the HHT server through a Connection and turns each reply into a list of
 * column headers and a list of rows. Every call passes a server method name, the panel tag and the
 * server id. Only a two-element reply that starts with "ok" and whose text lacks "No record
 * found." is parsed, headers first and then rows. Callers then step through the rows with hasNext
 * and next and read fields by column index or header name. Each search returns false on a
 * not-found reply, an unexpected reply or any exception.
 */
package com.veltatra.hht;

import com.veltatra.common.Util;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Level;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.LightWeightXMLParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GeneralSearch is a general purpose class that is used for searching on the Server.
 * The results are returned as XML and parsed into table headers and rows.
 */
public class GeneralSearch {
    
    private static final Log LOG = LogFactory.getLogger(GeneralSearch.class, "[CVS] $Revision: 1.3 $");
    
    /**
     * Interface to the HHT server
     */
    private Connection hhtServerConnection = null;
    
    /**
     * panelTag and serverId are fixed at construction and sent unchanged as the second and third
     * callServer arguments of every search.
     */
    private String panelTag = null;
    private String serverId = null;
    private ArrayList tableHeaders_ = null;
    private ArrayList tableRows_ = null;
    /**
     * The cursor starts at -1, so the first next() lands on row 0; searches do not move it, so
     * setCurrentRow(-1) is needed before walking a new result.
     */
    private int currentRow_ = -1;
    //// Maps table headers to tableRows index (Integer values)
    private HashMap tableDataMapping_ = null;
    //// Default module used for searches
    private String module = "Search";
    //// Used for parsing the returned XMLs
    private LightWeightXMLParser lightWeightXMLParser = null;
    
    /**
     * All collections start empty, so isEmpty and hasNext give true and false before any search
     * has been run.
     */
    public GeneralSearch(Connection connection,String tag,String id) {
        hhtServerConnection = connection;
        panelTag = tag;
        serverId = id;
        tableRows_ = new ArrayList();
        tableHeaders_ = new ArrayList();
        tableDataMapping_ = new HashMap();
        lightWeightXMLParser = new LightWeightXMLParser();
    }
    
    /**
     * The parser is given the header count from the preceding fillTableHeaders call, so headers
     * must be loaded before rows, as every search method does.
     */
    protected void fillTableRows() {
        tableRows_ = lightWeightXMLParser.getXMLSubTagValues("tableRow", "tableData", "xmlns=\"\"", tableHeaders_.size());
    }
    
    /**
     * Stores each header text with its column position, so headers [Code, Name] give Code→0 and
     * Name→1. A repeated header keeps the later index. Entries are only added here, never removed.
     */
    protected void fillTableHeaders() {
        tableHeaders_ = lightWeightXMLParser.getXMLTagValues("tableHeader", "xmlns=\"\"");
        for (int ndx = 0; ndx < tableHeaders_.size();ndx++)
            tableDataMapping_.put(tableHeaders_.get(ndx),new Integer(ndx));
    }
    
    /**
     * True when the row list is null or has no rows.
     */
    public boolean isEmpty(){
        boolean result = true;
        if (tableRows_ != null)
            if (tableRows_.size() == 0)
                result = true;
            else
                result = false;
        return result;
    }
    /**
     * True only when a row exists after the cursor. With three rows, a cursor of -1 gives 0 < 3,
     * which is true, and a cursor of 2 gives 3 < 3, which is false.
     */
    public boolean hasNext(){
        boolean result = false;
        if (tableRows_ != null)
            if ( currentRow_ + 1 < tableRows_.size() )
                result = true;
            else
                result = false;
        return result;
    }
    /**
     * No bounds check is made, so call hasNext first; reads at a cursor past the end fail.
     */
    public void next(){
        currentRow_++;
    }

    /**
     * Moves the cursor, e.g. back to -1 (before the first row) after a new search.
     */
    public void setCurrentRow(int row){
        currentRow_ = row;
    }
    
    /**
     * Unlike getField, nothing is caught here, so a cursor of -1 or past the last row makes
     * ArrayList.get throw.
     */
    public int fieldnumberOfCurrentRow(){
        int result = 0;
        if (tableRows_ != null)
            result = ((ArrayList) tableRows_.get(currentRow_)).size();
        return result;
    }
    
    /**
     * A cursor or index out of range makes the RuntimeException be logged and "" be returned
     * instead.
     */
    public String getField(int index) {
        String result = "";
        try {
            if (tableRows_ != null)
                result = (String)((ArrayList) tableRows_.get(currentRow_)).get(index);
        }
        catch (RuntimeException e) {
            LOG.log(Level.ERROR, "Error getting value for field index = " + index, e);
		}
		return result;
    }
    
    /**
     * An unknown header returns null from the map, and unboxing it throws a NullPointerException.
     * That exception is logged, and the method returns "".
     */
    public String getField(String field) {
        String result = "";
        try {
            if(tableDataMapping_ != null)
                result = getField(((Integer)tableDataMapping_.get(field)).intValue());
        }
        catch (RuntimeException e) {
            LOG.log(Level.ERROR, "Error getting value for field: " + field, e);
        }
        return result;
    }
    
    /**
     * The module only prefixes the method names in hhtTsFind and tsFind; the other searches call
     * fixed server methods.
     */
    public void setSearchModule(String module) {
        if(module == null || module.trim().length() == 0) {
            throw new IllegalArgumentException("module is null");
        }
        if (LOG.isLevelEnabled(Level.DEBUG)) {
            LOG.log(Level.DEBUG, "Setting module to: " + module);
        }
        this.module = module;
    }
    
    /**
     * Calls module + ".hhtTsFind", which is "Search.hhtTsFind" with the default module. A
     * CommunicationWithServerException returns false without being logged, while other exceptions
     * are logged.
     */
    public boolean hhtTsFind(String findCommand, String tsText, String externalFilter) {
        try {
            String[] res;
            try {
                res = hhtServerConnection.callServer(module + ".hhtTsFind", panelTag, serverId, new String[]{ findCommand, tsText, externalFilter });
                if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        // Clearing in finally leaves the parser empty for the next search even if
                        // header or row parsing throws.
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error during search", e);
        }
        return false;
    }
    
    /**
     * Works the same as hhtTsFind but calls module + ".find".
     */
    public boolean tsFind(String findCommand, String tsText, String externalFilter) {
        try {
            String[] res;
            try {
                res = hhtServerConnection.callServer(module + ".find", panelTag, serverId, new String[]{ findCommand, tsText, externalFilter });
                if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error during search", e);
        }
        return false;
    }
    
    /**
     * The caller supplies the method name, which is appended to "StockTake.". The query string and
     * five filters are sent in the order of the parameters.
     */
    public boolean hhtStockTakeTsFindCandidateCItem(String findMethod, String queryString, String orderFilter, String prodGrFilter, String prodBinFilter, String ciStatusFilter, String buyerFilter){
        try {
            String[] res;
            try {
                res = hhtServerConnection.callServer("StockTake." + findMethod, panelTag, serverId, new String[]{ queryString, orderFilter, prodGrFilter, prodBinFilter, ciStatusFilter, buyerFilter });
                if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error during search", e);
        }
        return false;
    }
    
    /**
     * Always calls "Search.findStockList" regardless of the module set.
     */
    public boolean hhtStockRefTsFind(String findCommand, String tsText, String externalFilter,
                                     String origin, String transaction, String delDate,
                                     String cust_id, boolean find_mult_pages, boolean freeStock,
                                     String ratePast, String plistId, String locSrc,
                                     String buyerFilter){
        try {
            String[] res;
            try {
                // The argument order matters to the server. The second slot is null and three
                // slots are fixed literals: "false", "1" and "HHT". Booleans are sent as "true" or
                // "false".
                res = hhtServerConnection.callServer("Search.findStockList", panelTag, serverId, new String[]{
                        findCommand, null, tsText, externalFilter,
                        "false", origin, transaction, delDate, cust_id,
                        Boolean.toString(find_mult_pages), "1",Boolean.toString(freeStock),
                        ratePast, plistId, locSrc, "HHT", buyerFilter });
                if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error during stockRef search", e);
        }
        return false;
    }
    
    /**
     * Always calls "Search.find", unlike tsFind, which uses the configurable module.
     */
    public boolean findSearchData(String findCommand, int[] searchColumn, String textToSearch, String otherSearchCriteria, Boolean fastNKeyMode){
        try {
            String[] res;
            try {
                // The column array is turned into text by Util.intArrayToString, or sent as null
                // when absent. String.valueOf turns a null fastNKeyMode into "null".
                res = hhtServerConnection.callServer("Search.find", panelTag, serverId,
                        new String[]{ findCommand, searchColumn != null ? Util.intArrayToString(searchColumn) : null,
                                textToSearch, otherSearchCriteria, String.valueOf(fastNKeyMode)
                });
                if (res.length == 2 && res[0].equals("ok") && (res[1].indexOf("No record found.") == -1)) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error during data search", e);
        }
        return false;
    }
    
    /**
     * Asks "StockTake.getQuantitiesFor" with the pallet flag, both ids and the current and
     * previous session ids. A null session throws inside the try, so it is logged and the method
     * returns false.
     */
    public boolean findQuantitiesFor(boolean palletSearch, String palletID, String consID,
                                     ActiveStockTakeSession session)
    {
        // The level is checked once, so the debug message text is built only when debug logging is
        // on.
        final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);

        if (DEBUG) {
            LOG.log(Level.DEBUG, "findQuantitiesFor((palletSearch = " + palletSearch + ", palletID = " + palletID + ", consID = " + consID + ", session = " + session + ")");
        }

        try {
            String[] res;

            try {
                res = hhtServerConnection.callServer("StockTake.getQuantitiesFor", panelTag, serverId,
                                                     new String[]{Boolean.toString(palletSearch), palletID,
                                                                  consID, session.getCurrentSessionID(),
                                                                  session.getPreviousSessionID()});
                if (res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
                    try {
                        lightWeightXMLParser.setXml(res[1]);
                        fillTableHeaders();
                        fillTableRows();
                    }
                    finally {
                        lightWeightXMLParser.clear();
                    }
                    return true;
                }
            } catch (CommunicationWithServerException e) {
            }
        } catch (Exception e) {
            LOG.log(Level.ERROR, "Error in findQuantitiesFor(palletID = " + palletID + ", consID = " + consID + ", session = " + session + ")", e);
        }
        return false;
    }

}
