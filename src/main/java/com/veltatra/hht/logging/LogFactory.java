/*
 * Hands every caller one shared console logger; the class and revision arguments do not change the
 * result.
 */
package com.veltatra.hht.logging;

public class LogFactory {
    private static final Log LOG = new ConsoleLogger();

    public static Log getLogger(Class clazz) {
    	return getLogger(clazz, null);
    }
    
    public static Log getLogger(Class clazz, String revision) {
        return LOG;
    }
}
