package com.veltatra.hht.comm;

/**
 * A connection of the client to the server.
 */
public interface Connection {
	/**
	 * Calls a server method and returns {code, value}; the code is "ok" on success.
	 */
	String[] callServer(String methodName, String tag, String instance, String[] params)
			throws CommunicationWithServerException;

	/**
	 * Sets the user name sent with every call.
	 */
	void setUsername(String username);
}
