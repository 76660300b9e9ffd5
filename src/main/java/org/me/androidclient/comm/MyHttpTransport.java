/*
 * Extends the ksoap2 Android HTTP transport so a stored service connection can be handed out in
 * place of a new one for each call.
 */
package org.me.androidclient.comm;

import java.io.IOException;

import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.AndroidServiceConnection;

public class MyHttpTransport extends AndroidHttpTransport {

	AndroidServiceConnection conn;
	String sessionId = "";
	String namespace;

	public MyHttpTransport(String url) {
		super(url);
	}

	public MyHttpTransport(String url, String namespace) {
		super(url);
		this.namespace = namespace;
	}

	@Override
	protected AndroidServiceConnection getServiceConnection() throws IOException {
		// Returns the held connection when one is set; otherwise a new AndroidServiceConnection to
		// the transport url is opened on every call.
		return conn == null ? new AndroidServiceConnection(url) : conn;
	}

	public AndroidServiceConnection getConnection(){
		return conn;
	}


}
