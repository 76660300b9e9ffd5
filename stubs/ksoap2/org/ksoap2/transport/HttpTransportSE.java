// Stand-in for the ksoap2 library (no registry here serves it): only what WSServerConnection uses.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP 1.1 envelope to the URL and reads the answer into the same envelope.
 */
public class HttpTransportSE {

	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected AndroidServiceConnection getServiceConnection() throws IOException {
		return new AndroidServiceConnection(url);
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		KXmlSerializer writer = new KXmlSerializer();
		writer.setOutput(request, "UTF-8");
		soapEnvelope.write(writer);
		byte[] body = request.toByteArray();

		AndroidServiceConnection connection = getServiceConnection();
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("Content-Length", "" + body.length);
		try {
			OutputStream os = connection.openOutputStream();
			os.write(body);
			os.close();
			// Any status but 200 throws IOException here, so a fault sent with status 500 is never
			// parsed; ksoap2 reads the error stream instead.
			InputStream is = connection.openInputStream();
			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(is, null);
			soapEnvelope.parse(parser);
			is.close();
		} finally {
			connection.disconnect();
		}
	}
}
