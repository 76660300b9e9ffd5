/*
 * Contract for leveled logging with an optional throwable and a level check.
 */
package com.veltatra.hht.logging;

public interface Log {
    public void log(Level level, String message);

    public void log(Level level, String message, Throwable t);

    public boolean isLevelEnabled(Level level);
}
