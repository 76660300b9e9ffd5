// Stand-in for the back-end server: builders of the reply strings the client parses.
package standin;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The reply wrapper, the search table and the document formats the client reads.
 */
public class Xml {

	public static final String NO_RECORD = "No record found.";

	public static String[] ok(String value) {
		return new String[] { "ok", value };
	}

	public static String[] error(String text) {
		return new String[] { "error", text };
	}

	/** ok with "No record found.", the client's "no data". */
	public static String[] noRecord() {
		return ok(NO_RECORD);
	}

	/** <result><code>CODE</code><value>VALUE</value></result>, the value raw. */
	public static String reply(String[] codeValue) {
		String code = codeValue[0] == null ? "" : codeValue[0];
		String value = codeValue[1] == null ? "" : codeValue[1];
		// the </result> after </value> keeps the client's 9-character look-ahead in range
		return "<result><code>" + code + "</code><value>" + value + "</value></result>";
	}

	/**
	 * A search table: one tableHeader per header, one tableRow per row with one tableData per
	 * header (missing or null cells empty). Values are written raw.
	 */
	public static String table(String[] headers, List<String[]> rows) {
		StringBuffer buf = new StringBuffer("<table>");
		for (int i = 0; i < headers.length; i++) {
			buf.append("<tableHeader xmlns=\"\">").append(headers[i]).append("</tableHeader>");
		}
		for (int r = 0; r < rows.size(); r++) {
			String[] row = rows.get(r);
			buf.append("<tableRow xmlns=\"\">");
			for (int i = 0; i < headers.length; i++) {
				String cell = i < row.length && row[i] != null ? row[i] : "";
				buf.append("<tableData>").append(cell).append("</tableData>");
			}
			buf.append("</tableRow>");
		}
		return buf.append("</table>").toString();
	}

	/** The values of the given columns of a row, "" for a missing or null one. */
	public static String[] cells(Map<String, String> row, String... columns) {
		String[] cells = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String value = row.get(columns[i]);
			cells[i] = value == null ? "" : value;
		}
		return cells;
	}

	/**
	 * A document <tableName xmlns="http://xml.veltatra.com/rowName" ...><rowName xmlns="">
	 * fields</rowName>...</tableName>; a null field is written as <F xsi:nil="true"/>.
	 */
	public static String doc(String tableName, String rowName, List<Map<String, String>> rows) {
		StringBuffer buf = new StringBuffer();
		buf.append("<").append(tableName).append(" xmlns=\"http://xml.veltatra.com/").append(rowName)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		for (int r = 0; r < rows.size(); r++) {
			buf.append("<").append(rowName).append(" xmlns=\"\">");
			Iterator<Map.Entry<String, String>> it = rows.get(r).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> field = it.next();
				if (field.getValue() == null) {
					buf.append("<").append(field.getKey()).append(" xsi:nil=\"true\"/>");
				} else {
					buf.append("<").append(field.getKey()).append(">").append(field.getValue())
							.append("</").append(field.getKey()).append(">");
				}
			}
			buf.append("</").append(rowName).append(">");
		}
		buf.append("</").append(tableName).append(">");
		return buf.toString();
	}

	/** Escapes &, < and > for XML text. */
	public static String escape(String text) {
		StringBuffer buf = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				buf.append("&amp;");
			} else if (c == '<') {
				buf.append("&lt;");
			} else if (c == '>') {
				buf.append("&gt;");
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/** Decodes &lt; &gt; &amp; &quot; &apos; and numeric references; others stay as they are. */
	public static String unescape(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int semi = c == '&' ? text.indexOf(';', i) : -1;
			if (semi == -1 || semi - i > 10) {
				buf.append(c);
				i++;
				continue;
			}
			String entity = text.substring(i + 1, semi);
			String decoded = null;
			if (entity.equals("lt")) {
				decoded = "<";
			} else if (entity.equals("gt")) {
				decoded = ">";
			} else if (entity.equals("amp")) {
				decoded = "&";
			} else if (entity.equals("quot")) {
				decoded = "\"";
			} else if (entity.equals("apos")) {
				decoded = "'";
			} else if (entity.startsWith("#")) {
				try {
					int code = entity.startsWith("#x") || entity.startsWith("#X")
							? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
					decoded = new String(Character.toChars(code));
				} catch (IllegalArgumentException e) {
					decoded = null;
				}
			}
			if (decoded == null) {
				buf.append(c);
				i++;
			} else {
				buf.append(decoded);
				i = semi + 1;
			}
		}
		return buf.toString();
	}
}
