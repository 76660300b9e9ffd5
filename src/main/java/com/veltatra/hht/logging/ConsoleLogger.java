/*
 * Prints each non-DEBUG message to standard output as "LEVEL: message", and any given throwable's
 * stack trace to standard error.
 */
package com.veltatra.hht.logging;

class ConsoleLogger implements Log {

	public void log(Level level, String message) {
		// With no throwable, only the message line is printed.
		log(level, message, null);
	}

	public void log(Level level, String message, Throwable t) {
		
        if (level == null) {
            throw new IllegalArgumentException("Log level is null");
        }
        if (isLevelEnabled(level)) {
            System.out.println(level + ": " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
	}

	public boolean isLevelEnabled(Level level) {
		return level != Level.DEBUG;
	}
}
