/*
 * Defines five log levels, from DEBUG lowest to FATAL highest. The private constructor makes these
 * constants the only instances, and each carries a priority used for ordering and for its printed
 * name.
 */
package com.veltatra.hht.logging;

public final class Level {
	
    public static final Level DEBUG = new Level(1);
	
    public static final Level INFO = new Level(2);

    public static final Level WARN = new Level(3);

    public static final Level ERROR = new Level(4);
    
	public static final Level FATAL = new Level(5);

	private final int PRIORITY;

    private Level(int priority) {
        PRIORITY = priority;
    }

    /**
     * INFO and WARN carry a trailing space so every name is five characters wide.
     */
    public String toString() {
    	String string;
    	
    	switch (PRIORITY) {
    		case 1:
    			string = "DEBUG";
    			break;
    		case 2:
    			string = "INFO ";
    			break;
    		case 3:
    			string = "WARN ";
    			break;
    		case 4:
    			string = "ERROR";
    			break;
            case 5:
                string = "FATAL";
                break;
    		default:
    			string = "";
    	}
    	return string;
    }

    /**
     * A null argument counts as priority 0, so any level compares greater than null; WARN against
     * DEBUG gives 3 - 1 = 2.
     */
    public int compareTo(Level toCompare) {
    	final int otherPriority = toCompare != null ? toCompare.PRIORITY : 0;
    	return this.PRIORITY - otherPriority;
    }
}
