/*
 * Serializes one remote method call into a met:methodcall XML element in a fixed namespace: method
 * name, tag, instance, username and an ordered list of string parameters. save streams the element
 * to a PrintWriter, ends it with a line break and flushes. getMethodCallXML returns the same
 * markup as a string, without the line break. Both paths pass each value through escape and write
 * a null parameter as a self-closing xsi:nil element, so parameter positions are kept.
 */
package com.veltatra.xml;

import java.io.PrintWriter;

public class MethodCall {
	
	private String methodName          = null;
    private String tagName             = null;
    private String instanceN           = null;
    private String[] parameters        = null;
    private String username;
    
    

    /**
     * The argument order differs from the field order, with username before the parameters array.
     * Only the array reference is stored, so later changes the caller makes to its elements show
     * up in the next save or getMethodCallXML.
     */
    public MethodCall(String methodName, String tagName, String instanceN, 
                      String username,String[] parameters) {
        this.methodName = methodName;
        this.tagName = tagName;
        this.instanceN = instanceN;
        this.parameters = parameters;
        this.username = username;
    }

    /**
     * Values are written XML-escaped, except a parameter that is one whole CDATA section (a
     * document the caller wrapped); a null field is written as the text "null".
     */
    public void save(PrintWriter out) {
        out.write("<met:methodcall " +
                  "xmlns:met=\"http://xml.veltatra.com/methodcall\">");
        out.write("<met:methodname>" + escape(methodName) + "</met:methodname>");
        out.write("<met:tag>" + escape(tagName) + "</met:tag>");
        out.write("<met:instance>" + escape(instanceN) + "</met:instance>");
        out.write("<met:username>" + escape(username) + "</met:username>");
        // A null array writes no parameter elements at all, while an empty-string parameter still
        // writes an empty met:parameter element.
        if (parameters != null)
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == null)
                    out.write("<met:parameter xsi:nil = \"true\" " +
                                "xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\"/>");
                else out.write("<met:parameter>" + escape(parameters[i]) +
                            "</met:parameter>");
            }
        out.write("</met:methodcall>");
        // Send the XML string to the HHT server.
        out.println();
        // Flushing pushes the line out at once, so the receiver gets the complete call without
        // waiting for more output.
        out.flush();
    }
    
    /**
     * Mirrors save element for element, so any change to the layout has to be made in both
     * methods.
     */
    public String getMethodCallXML() {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("<met:methodcall xmlns:met=\"http://xml.veltatra.com/methodcall\">");
    	sb.append("<met:methodname>").append(escape(methodName)).append("</met:methodname>");
    	sb.append("<met:tag>").append(escape(tagName)).append("</met:tag>");
    	sb.append("<met:instance>").append(escape(instanceN)).append("</met:instance>");
    	sb.append("<met:username>").append(escape(username)).append("</met:username>");
        if (parameters != null)
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == null)
                    sb.append("<met:parameter xsi:nil = \"true\" " +
                                "xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\"/>");
                else sb.append("<met:parameter>").append(escape(parameters[i]))
                            .append("</met:parameter>");
            }
                
        sb.append("</met:methodcall>");
        
        return sb.toString();
    }

    /**
     * Escapes '&', '<' and '>'; null and a value that is one whole CDATA section stay as they are.
     */
    private static String escape(String value) {
        // The CDATA test needs the first ']]>' to sit exactly at the end. '<![CDATA[a]]>' (length
        // 13, ']]>' at 10) passes untouched, while '<![CDATA[a]]>b]]>' has its first ']]>' at 10,
        // not 14, and is escaped.
        if (value == null || (value.startsWith("<![CDATA[") && value.indexOf("]]>") == value.length() - 3))
            return value;
        // '&' is replaced first; if it were replaced later, it would turn the '&' of each new
        // '&lt;' into '&amp;lt;'.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
