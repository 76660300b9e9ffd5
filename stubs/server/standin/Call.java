// Stand-in for the back-end server: one client methodcall, read by text scanning.
package standin;

/**
 * The method name, tag, instance, user and positional parameters of one methodcall. Values are
 * the text between the tags with entities decoded, as the client escapes them; a parameter that
 * is one CDATA section is taken as it stands.
 */
public class Call {

	static final String PARAM = "<met:parameter";
	static final String PARAM_END = "</met:parameter>";
	static final String CDATA = "<![CDATA[";
	static final String CDATA_END = "]]>";

	public String method = "";
	public String tag = "";
	public String instance = "";
	public String username = "";
	/** null for an xsi:nil parameter, "" for an empty one. */
	public String[] params = new String[0];

	public Call(String method, String tag, String instance, String username, String[] params) {
		this.method = method;
		this.tag = tag;
		this.instance = instance;
		this.username = username;
		this.params = params;
	}

	/**
	 * Reads a methodcall as MethodCall.save writes it; missing parts stay "".
	 */
	public Call(String text) {
		int[] pos = { 0 };
		method = element(text, "met:methodname", pos);
		tag = element(text, "met:tag", pos);
		instance = element(text, "met:instance", pos);
		username = element(text, "met:username", pos);
		java.util.List<String> list = new java.util.ArrayList<String>();
		int i = pos[0];
		while ((i = text.indexOf(PARAM, i)) != -1) {
			int after = i + PARAM.length();
			if (after >= text.length()) {
				break;
			}
			if (text.charAt(after) == '>') {
				int start = after + 1;
				int end;
				String value;
				if (text.startsWith(CDATA, start) && text.indexOf(CDATA_END, start) != -1) {
					int cdEnd = text.indexOf(CDATA_END, start);
					end = text.indexOf(PARAM_END, cdEnd + CDATA_END.length());
					if (end == -1) {
						end = text.length();
					}
					// only an outer CDATA that ends right before the closing tag is removed
					if (cdEnd + CDATA_END.length() == end) {
						value = text.substring(start + CDATA.length(), cdEnd);
					} else {
						value = text.substring(start, end);
					}
				} else {
					end = text.indexOf(PARAM_END, start);
					if (end == -1) {
						end = text.length();
					}
					value = Xml.unescape(text.substring(start, end));
				}
				list.add(value);
				i = end + PARAM_END.length();
			} else if (Character.isWhitespace(text.charAt(after))) {
				// the self-closing xsi:nil form
				int end = text.indexOf("/>", after);
				list.add(null);
				if (end == -1) {
					break;
				}
				i = end + 2;
			} else {
				i = after;
			}
		}
		params = list.toArray(new String[list.size()]);
	}

	/**
	 * Text of the next <name>...</name> from pos[0] on; moves pos[0] past it.
	 */
	static String element(String text, String name, int[] pos) {
		String open = "<" + name + ">";
		String close = "</" + name + ">";
		int start = text.indexOf(open, pos[0]);
		if (start == -1) {
			return "";
		}
		start += open.length();
		int end = text.indexOf(close, start);
		if (end == -1) {
			return "";
		}
		pos[0] = end + close.length();
		return Xml.unescape(text.substring(start, end));
	}

	/** Parameter i, or null when it is nil or missing. */
	public String param(int i) {
		return i < params.length ? params[i] : null;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(method).append("[");
		for (int i = 0; i < params.length; i++) {
			buf.append(i > 0 ? ", " : "").append(params[i] == null ? "null" : "\"" + params[i] + "\"");
		}
		return buf.append("] tag ").append(tag).toString();
	}
}
