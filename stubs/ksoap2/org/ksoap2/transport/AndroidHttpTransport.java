// Stand-in for the ksoap2 library (no registry here serves it): only what the client code uses.
package org.ksoap2.transport;

/**
 * The HTTP transport as the Android client names it.
 */
public class AndroidHttpTransport extends HttpTransportSE {

	public AndroidHttpTransport(String url) {
		super(url);
	}
}
