/*
 * Loads and saves stock-take sessions through the server's StockTake calls. Both query methods
 * send a request, and on an "ok" reply they clear the shared sessions list and refill it with
 * fillData. fillData reads from the document parsed by the parser set with setParseXML, and the
 * no-argument getSessions returns that same list. Each row holds the six XML_KEYS values with
 * dates converted for display, followed by the two raw date strings. saveSession writes one such
 * row back and reports TRUE, FALSE or null.
 */
package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Level;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.DateFormatUtil;
import com.veltatra.hht.util.ParseXMLInterface;
import com.veltatra.hht.util.Util;

import java.util.ArrayList;

/**
 * Class that handles stock sessions list.
 * 
 */
public class StockSessionsXML {

    private static final Log LOG = LogFactory.getLogger(StockSessionsXML.class, "[CVS] $Revision: 1.1 $");
    /**
     * Element names read for each Session, in row order; the two ending in "Date" also get raw
     * copies after the sixth slot.
     */
    private static final String[] XML_KEYS =
        new String[] {"Id", "ParentId", "Ref", "StartDate", "EndDate", "Memo"};

    private Connection hhtServerConnection = null;
    private String panelTag = null;
    private String serverId = null;
    
    private ParseXMLInterface parseXMLDocument = null;
    
    /**
     * Callers get this same instance from getSessions(), and the query methods clear and refill it
     * in place.
     */
    private ArrayList sessions = new ArrayList(); //elements are String arrays
    
    public StockSessionsXML(Connection hhtServerConnection, String panelTag, String serverId) {
        this.hhtServerConnection = hhtServerConnection;
        this.panelTag = panelTag;
        this.serverId = serverId;
    }
    
    public void setParseXML(ParseXMLInterface xmlParser) {
        parseXMLDocument = xmlParser;
    }
    
    public ArrayList getSessions() {
        return sessions;
    }
    
    /**
     * 
     * @param query
     * @param openSessions true for currently open only, false for closed only, null for both 
     * @return true if the server returned a valid answer
     */
    public boolean getSessions(String query, Boolean openSessions) {
        boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
        if (DEBUG) LOG.log(Level.DEBUG,
                "getSessions(query = " + query + ", openSessions = " + openSessions+ ")"); 
            try {
            String sufix;
            // The chosen code and the query form the two parameters of StockTake.findAll.
            if (openSessions != null) {
                if (Boolean.TRUE.equals(openSessions)) {
                    sufix = "5"; //only open sessions
                } else {
                    sufix = "6"; //only closed sessions
                }
            }
            else {
                sufix = "4"; //open and closed sessions
            }
            String[] res = hhtServerConnection.callServer("StockTake.findAll",
                    panelTag, serverId, new String[]{sufix, query});
            // A rejected reply returns false before the list is cleared, so earlier results stay.
            if (res.length != 2 || !res[0].equals("ok")) return false;
            sessions.clear();
            // A "No record found." reply still counts as success and leaves sessions empty.
            if (res[1].indexOf("No record found.") == -1) {
                try {
                        parseXMLDocument.parseDOMDocument(res[1]);
                    fillData();
                } finally {
                    parseXMLDocument.clearDOM();
                }
            }
            return true;
            } catch (CommunicationWithServerException e) {}
            catch (Exception e) {
            // Communication failures are swallowed silently while other exceptions are logged;
            // both end in false.
            LOG.log(Level.ERROR, "Error getting sessions for: query = " + query
                    + ", openSessions = " + openSessions, e); 
        }
        return false;
    }

    public boolean getSessionByID(String ID) {
        boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
        if (DEBUG) LOG.log(Level.DEBUG,
                "getSessionByID(ID = " + ID + ")"); 
            try {
            // The second parameter is sent as null, and the reply is handled exactly as in
            // getSessions.
            String[] res = hhtServerConnection.callServer("StockTake.find",
                    panelTag, serverId, new String[]{ID, null});
            if (res.length != 2 || !res[0].equals("ok")) return false;
            sessions.clear();
            if (res[1].indexOf("No record found.") == -1) {
                try {
                        parseXMLDocument.parseDOMDocument(res[1]);
                    fillData();
                } finally {
                    parseXMLDocument.clearDOM();
                }
            }
            return true;
            } catch (CommunicationWithServerException e) {}
            catch (Exception e) {
            LOG.log(Level.ERROR, "Error getting session for: ID = " + ID, e); 
        }
        return false;
    }
    
    private void fillData() {
        Object root = parseXMLDocument.getRootNode();
        int sessionsNo = parseXMLDocument.getCount(root, "Session");
        int keysNo = XML_KEYS.length;
        for (int i = 0; i < sessionsNo; i++) {
            Object session = parseXMLDocument.getNode(root, "Session", i);
            // The row is keysNo + 2 long because exactly two keys end in "Date"; another date key
            // would need a longer row.
            String[] row = new String[keysNo + 2];
            int index = 0;
            for (int j = 0; j < keysNo; j++) {
                Object object = parseXMLDocument.getNode(
                    session, XML_KEYS[j], 0);
                String value = parseXMLDocument.getText(object);
                if (value == null) value = ""; 
                // StartDate (j = 3) meets index 0, so its raw value goes to slot 6 and slot 3 gets
                // the DATE_FORMAT_LONG form; EndDate (j = 4) then uses slot 7.
                if (XML_KEYS[j].endsWith("Date")) {
                    int newPos = keysNo + index;
                    row[newPos] = value;
                    row[j] = DateFormatUtil.xmlBeanDatetime2datetime(
                        row[newPos], DateFormatUtil.DATE_FORMAT_LONG);
                    index++;
                } else {
                    row[j] = value; 
                }
            }
            sessions.add(row);
        }
    }

	public Boolean saveSession(String[] session, boolean generateDummyCItems) {
	    try {
	        // Sends slots 0, 1, 2 and 5 (Id, ParentId, Ref, Memo) plus a fixed "false" and the
	        // dummy-item flag; date slots are not sent, and the array needs at least six entries.
	        String[] res = hhtServerConnection.callServer(
	                "StockTake.save2", panelTag, serverId,
	                new String[] {session[0], session[1], session[2],
	                    session[5], "false", Boolean.toString(generateDummyCItems)});
	        if (res.length != 2) {
	            LOG.log(Level.ERROR,
	                "Error saving session: " + Util.toString(session) + "\n" +
	                res[0] + ": " + res[1]); 
	        } else if (res[0].equals("ok")) {
	            //Update ID for newly created session
	            if (session[0] == null || session[0].trim().length() == 0) {
	                session[0] = res[1];
	            }
				return Boolean.TRUE;
	        } else if (res[1] != null && res[1].indexOf("BadAttributeValueExpException") != -1) {
				return Boolean.FALSE;
	        } else {
	            LOG.log(Level.ERROR,
	                    "Error saving session: " + Util.toString(session) + "\n" +
	                    res[0] + ": " + res[1]); 
	        }
	    } catch (CommunicationWithServerException e) {}
	    catch (Exception e) {
	        LOG.log(Level.ERROR,
	            "Error saving session: " + Util.toString(session), e); 
	    }
	    // Reached after a wrong-sized reply, any other server error, or an exception.
	    return null;
	}

}
