package com.veltatra.hht.comm;

/**
 * Thrown when a call to the server cannot be made.
 */
public class CommunicationWithServerException extends Exception {

	/**
	 * Only the message is kept; no cause is chained.
	 */
	public CommunicationWithServerException(String message) {
		super(message);
	}
}
