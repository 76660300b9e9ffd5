/*
 * Pulls the text of the code and value elements out of a server response string by plain substring
 * search, not by XML parsing. A null response is stored as an empty string, so both getters then
 * return an empty string.
 */
package com.veltatra.xml;

public class ResultXML {
	
    private static final String CDATA_DELIM = "<![CDATA[";
    private static final String CODE_TAG = "code";
    private static final String VALUE_TAG = "value";

    // The xml document as string :
    private String xmlString = null;

    public ResultXML(String response) {
        xmlString = (response == null) ? "" : response;
    }

    public String getCode() {
        return getXMLTagValue(CODE_TAG);
    }

    public String getValueArray() {
        return getXMLTagValue(VALUE_TAG);
    }

    /**
     * Uses the first begin tag and the first end tag, and gives an empty result if either is
     * absent. For '<value><![CDATA[abc]]></value>' the content starts at 16 and the end tag at 22,
     * so substring(16, 19) gives 'abc' and drops the three characters of ']]>'.
     */
    private String getXMLTagValue(String section) {
        String beginTagToSearch = "<" + section + ">";
        String endTagToSearch = "</" + section + ">";
        String result = "";
        // get the beginning and the end of the section between the tags
        int index = xmlString.indexOf(beginTagToSearch);
        int lastIndex = xmlString.indexOf(endTagToSearch);

        if (index != -1 && lastIndex != -1) {
            if (xmlString.startsWith(CDATA_DELIM, beginTagToSearch.length() + index))
                result = xmlString.substring(beginTagToSearch.length() + index + 
                                             CDATA_DELIM.length(), 
                                             lastIndex - 3).replaceAll("]]]]>>", "").
                                            replaceAll("<\\!\\[CDATA\\[", "");

            else
                result = xmlString.substring(beginTagToSearch.length() + index, lastIndex);

        }
        return result;
    }

}
