/*
 * Pulls text out of an XML string by searching for literal tag strings instead of parsing the
 * document. Both getters search the string stored by setXml, so it must be non-null before they
 * run; clear drops it. Sections are visited in document order, with each search resuming at the
 * previous section's closing tag, and each section gives one result entry.
 */
package com.veltatra.hht.util;

import java.util.ArrayList;

public class LightWeightXMLParser {
	private String			xmlString	= null;

	public LightWeightXMLParser() {
	}

	public void setXml(String xml) {
		xmlString = xml;
	}

	public void clear() {
		setXml(null);
	}

	/**
	 * tagAttribute must equal the opening tag's text after the name, and subSectionCount must be
	 * at least one. For example, <row><c>1</c><c>2</c></row> with subsection c and count 2 gives
	 * the row ["1", "2"]; a child that is absent or unclosed gives "".
	 */
	public ArrayList getXMLSubTagValues(String section, String subsection,
			String tagAttribute, int subSectionCount) {
		ArrayList result = new ArrayList();

		int index = -1;
		String beginTagToSearch = null;
		if (tagAttribute != null && !tagAttribute.equals(""))
			beginTagToSearch = "<" + section + " " + tagAttribute + ">";
		else
			beginTagToSearch = "<" + section + ">";
		String endTagToSearch = "</" + section + ">";
		String subBeginTagToSearch = "<" + subsection;
		String subEndTagToSearch = "</" + subsection + ">";
		index = xmlString.indexOf(beginTagToSearch);

		while (index != -1) {
			int lastIndex = -1;
			lastIndex = xmlString.indexOf(endTagToSearch, index);
			// A section without its closing tag (a cut-off reply) ends the search.
			if (lastIndex == -1)
				break;

			ArrayList tableRow = new ArrayList();

			int[] startIndexes = new int[subSectionCount];
			startIndexes[0] = xmlString.indexOf(subBeginTagToSearch, index);

			for (int ndx = 1; ndx < subSectionCount; ndx++) {
				startIndexes[ndx] = startIndexes[ndx - 1] == -1 ? -1 : xmlString.indexOf(subBeginTagToSearch,
						startIndexes[ndx - 1] + 1);
			}

			for (int ndx = 0; ndx < subSectionCount; ndx++) {
				if (ndx == subSectionCount - 1) {
					int lastsubindex = xmlString.indexOf(subEndTagToSearch, startIndexes[ndx]);
					if (startIndexes[ndx] != -1 && lastsubindex != -1 && lastsubindex <= lastIndex ) {
						// The +1 skips the '>' of a child tag written without attributes.
						tableRow.add(xmlString.substring(startIndexes[ndx]
								+ subBeginTagToSearch.length() + 1,
								lastsubindex));
					} else {
						tableRow.add("");
					}
				} else {
					int lastsubindex = xmlString.indexOf(subEndTagToSearch,
							startIndexes[ndx]);
					// A child counts only if its end tag comes before the next child's start, or
					// before the section end when no next child was found.
					if (startIndexes[ndx] != -1 && lastsubindex != -1
							&& lastsubindex <= (startIndexes[ndx + 1] == -1 ? lastIndex : startIndexes[ndx + 1])) {
						tableRow.add(xmlString.substring(startIndexes[ndx]
								+ subBeginTagToSearch.length() + 1,
								lastsubindex));
					} else {
						tableRow.add("");
					}
				}
			}

			result.add(tableRow);

			// Continues after the closing tag.
			index = xmlString.indexOf(beginTagToSearch, lastIndex);
		}

		return result;
	}

	/**
	 * Each section must have a closing tag after it, or substring fails; the text between the tags
	 * is returned unchanged.
	 */
	public ArrayList getXMLTagValues(String section, String tagAttribute) {
		ArrayList result = new ArrayList();

		int index = -1;
		String beginTagToSearch = null;
		if (tagAttribute != null && !tagAttribute.equals(""))
			beginTagToSearch = "<" + section + " " + tagAttribute + ">";
		else
			beginTagToSearch = "<" + section + ">";
		String endTagToSearch = "</" + section + ">";
		index = xmlString.indexOf(beginTagToSearch);
		while (index != -1) {
			int lastIndex = -1;
			lastIndex = xmlString.indexOf(endTagToSearch, index);
			String subs = xmlString.substring(beginTagToSearch.length() + index, lastIndex);
			result.add(subs);
			index = xmlString.indexOf(beginTagToSearch, lastIndex);
		}

		return result;
	}

}
