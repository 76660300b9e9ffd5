// Stand-in for the ksoap2 library (no registry here serves it): only what the transports use.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP POST to the service URL.
 */
public class AndroidServiceConnection {

	HttpURLConnection connection;

	public AndroidServiceConnection(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
	}

	public void setRequestProperty(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public InputStream openInputStream() throws IOException {
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		return connection.getInputStream();
	}

	public void disconnect() {
		connection.disconnect();
	}
}
