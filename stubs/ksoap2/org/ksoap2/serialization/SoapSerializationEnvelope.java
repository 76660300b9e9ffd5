// Stand-in for the ksoap2 library (no registry here serves it): only what WSServerConnection uses.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the outgoing SoapObject as the body, its properties as typed strings, and reads the answer
 * back: the header elements as kdom Elements, the body's first element as a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		for (int i = 0; headerOut != null && i < headerOut.length; i++) {
			headerOut[i].write(writer);
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		SoapObject body = (SoapObject) bodyOut;
		writer.setPrefix("n0", body.namespace);
		writer.startTag(body.namespace, body.name);
		for (int i = 0; i < body.names.size(); i++) {
			writer.startTag("", body.names.get(i));
			// Every property is written with the type d:string, whatever its value, unlike ksoap2,
			// which picks the xsi:type from the class of the value.
			writer.attribute(XSI, "type", "d:string");
			writer.text(String.valueOf(body.values.get(i)));
			writer.endTag("", body.names.get(i));
		}
		writer.endTag(body.namespace, body.name);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.flush();
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Document doc = new Document();
		doc.parse(parser);
		Element envelope = doc.getRootElement();
		headerIn = new Element[0];
		bodyIn = null;
		for (int i = 0; i < envelope.getChildCount(); i++) {
			if (envelope.getType(i) != Node.ELEMENT) {
				continue;
			}
			Element part = envelope.getElement(i);
			if (part.getName().equals("Header")) {
				headerIn = elements(part);
			} else if (part.getName().equals("Body")) {
				Element[] content = elements(part);
				if (content.length > 0) {
					// A Fault in the body comes back as a plain SoapObject, and nested properties
					// come back only as their text, unlike ksoap2, which reads a Fault into a
					// SoapFault and nested elements into nested SoapObjects.
					SoapObject result = new SoapObject(content[0].getNamespace(), content[0].getName());
					Element[] properties = elements(content[0]);
					for (int j = 0; j < properties.length; j++) {
						result.addProperty(properties[j].getName(), text(properties[j]));
					}
					bodyIn = result;
				}
			}
		}
	}

	static Element[] elements(Element parent) {
		int count = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getType(i) == Node.ELEMENT) {
				count++;
			}
		}
		Element[] result = new Element[count];
		count = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getType(i) == Node.ELEMENT) {
				result[count++] = parent.getElement(i);
			}
		}
		return result;
	}

	static String text(Element element) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.isText(i)) {
				buf.append(element.getText(i));
			}
		}
		return buf.toString();
	}
}
