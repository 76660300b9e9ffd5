// Stand-in for the ksoap2 library (no registry here serves it): only what WSServerConnection uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named SOAP element whose properties are child elements holding text.
 */
public class SoapObject {

	String namespace;
	String name;
	List<String> names = new ArrayList<String>();
	List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public void setProperty(int index, Object value) {
		values.set(index, value);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(name).append("{");
		for (int i = 0; i < names.size(); i++) {
			buf.append(names.get(i)).append("=").append(values.get(i)).append("; ");
		}
		return buf.append("}").toString();
	}
}
