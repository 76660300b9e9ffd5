/*
 * Declares a DOM-style parser contract: load an XML string, walk nodes passed as untyped Objects,
 * read their text, attributes and counts, then clear.
 */
package com.veltatra.hht.util;

public interface ParseXMLInterface {
	
	public void parseDOMDocument(String xml);
	
    public void clearDOM();
    
    public Object getNode(Object ele, String tagName, int i);

    public String getText(Object node);

    public String getAttribute(Object node, String sName);

    public int getCount(Object ele, String lookup);

	public Object getRootNode();

}
