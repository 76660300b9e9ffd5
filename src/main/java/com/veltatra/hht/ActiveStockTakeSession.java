/*
 * Immutable holder for three strings: a current session ID, its reference and a previous session
 * ID. They are set once by the constructor and read back through getters, and toString joins them
 * into one bracketed line.
 */
package com.veltatra.hht;

public class ActiveStockTakeSession {

    private final String CURRENT_SESSION_ID;
    private final String CURRENT_SESSION_REF;
    private final String PREVIOUS_SESSION_ID;

    /**
     * Package-private, so only classes in com.veltatra.hht can create one; any argument may be
     * null, and toString then prints "null" in its place.
     */
    ActiveStockTakeSession(String currentSessionID, String currentSessionRef, String previousSessionID) {
        CURRENT_SESSION_ID = currentSessionID;
        CURRENT_SESSION_REF = currentSessionRef;
        PREVIOUS_SESSION_ID = previousSessionID;
    }

    public String getCurrentSessionID() {
        return CURRENT_SESSION_ID;
    }

    public String getCurrentSessionRef() {
        return CURRENT_SESSION_REF;
    }

    public String getPreviousSessionID() {
        return PREVIOUS_SESSION_ID;
    }

    @Override
    public String toString() {
        StringBuffer toStringBuilder = new StringBuffer("ActiveStockTakeSession [");
        toStringBuilder.append("Current Session: ");
        toStringBuilder.append(this.CURRENT_SESSION_ID);
        toStringBuilder.append(" - ");
        toStringBuilder.append(this.CURRENT_SESSION_REF);
        toStringBuilder.append(", Previous sesion: ");
        toStringBuilder.append(PREVIOUS_SESSION_ID);
        toStringBuilder.append("]");
        return toStringBuilder.toString();
    }
}
