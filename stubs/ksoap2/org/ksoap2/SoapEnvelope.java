// Stand-in for the ksoap2 library (no registry here serves it): only what WSServerConnection uses.
package org.ksoap2;

import org.kxml2.kdom.Element;

/**
 * A SOAP 1.1 envelope: the header elements to send and those received, and the body received.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Element[] headerOut;
	public Element[] headerIn;
	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
