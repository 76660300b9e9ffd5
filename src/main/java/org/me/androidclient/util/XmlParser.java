package org.me.androidclient.util;

import java.util.ArrayList;

/**
 * Plain substring search over the stored XML, not a parser; setXml must be called first.
 */
public class XmlParser {

	private String xmlString = null;

	public void setXml(String xml) {
		xmlString = xml;
	}

	public void clear() {
		setXml(null);
	}

	public ArrayList getXMLSubTagValues(String section, String subsection,
			String tagAttribute, int subSectionCount) {
		ArrayList result = new ArrayList();

		String beginTagToSearch = "";

		if ((tagAttribute != null) && !(tagAttribute.equals(""))) {
			// The start tag must match exactly, attribute text included, e.g. "<row id='1'>".
			beginTagToSearch = "<" + section + " " + tagAttribute + ">";
		} else {
			beginTagToSearch = "<" + section + ">";
		}

		String endTagToSearch = "</" + section + ">";

		String subBeginTagToSearch = "<" + subsection;
		String subEndTagToSearch = "</" + subsection + ">";

		int lastIndex = 0;

		for (int index = xmlString.indexOf(beginTagToSearch); index != -1; index = xmlString
				.indexOf(beginTagToSearch, lastIndex)) {
			lastIndex = xmlString.indexOf(endTagToSearch, index);
			// A section without its closing tag (a cut-off reply) ends the search; else the next
			// search would start over at 0 and find the same section for ever.
			if (lastIndex == -1)
				break;
			ArrayList tableRow = new ArrayList();
			// subSectionCount must be at least 1; the n-th "<subsection" found from the section
			// start fills slot n. Once none is left, the later slots stay -1 too.
			int[] startIndexes = new int[subSectionCount];
			startIndexes[0] = xmlString.indexOf(subBeginTagToSearch, index);
			int ndx;
			for (ndx = 1; ndx < subSectionCount; ndx++) {
				startIndexes[ndx] = startIndexes[ndx - 1] == -1 ? -1 : xmlString.indexOf(subBeginTagToSearch,
						startIndexes[ndx - 1] + 1);
			}

			for (ndx = 0; ndx < subSectionCount; ndx++) {
				if (ndx == subSectionCount - 1) {
					int lastsubindex = xmlString.indexOf(subEndTagToSearch,
							startIndexes[ndx]);
					if ((startIndexes[ndx] != -1) && (lastsubindex != -1) && (lastsubindex <= lastIndex)) {
						// Skips "<subsection" plus one character, assuming '>' follows the name:
						// "<name>Bob</name>" yields "Bob".
						tableRow.add(xmlString.substring(startIndexes[ndx]
								+ subBeginTagToSearch.length() + 1,
								lastsubindex));
					} else {
						tableRow.add("");
					}

				} else {
					int lastsubindex = xmlString.indexOf(subEndTagToSearch,
							startIndexes[ndx]);
					// A value must end before the next sibling starts, or the section ends when none
					// is left; otherwise it is recorded as empty.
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
		}

		return result;
	}

	public ArrayList getXMLTagValues(String section, String tagAttribute) {
		ArrayList result = new ArrayList();

		String beginTagToSearch = "";

		if ((tagAttribute != null) && !(tagAttribute.equals(""))) {
			beginTagToSearch = "<" + section + " " + tagAttribute + ">";
		} else {
			beginTagToSearch = "<" + section + ">";
		}

		String endTagToSearch = "</" + section + ">";

		int lastIndex = 0;

		for (int index = xmlString.indexOf(beginTagToSearch); index != -1; index = xmlString
				.indexOf(beginTagToSearch, lastIndex)) {
			// Each section needs a closing tag; the next search resumes from it.
			lastIndex = xmlString.indexOf(endTagToSearch, index);
			String subs = xmlString.substring(beginTagToSearch.length() + index,
					lastIndex);
			result.add(subs);
		}

		return result;
	}
}
