/*
 * Parses XML text into a tree of linked three-slot arrays {key, value, next} and answers lookups
 * on that tree. Each element starts with a {":class", tagName, null} entry, followed by entries
 * for its attributes, its text under ":text" and its first child of each tag name. Later children
 * with the same name hang off the earlier one through its ":next" entry. parse pushes and pops a
 * stack of open elements as it reads, and set, get and insertItem edit or walk the entry lists.
 * Keys are compared with ==, so tag and attribute names are interned when stored.
 */
package org.me.androidclient.util;

import android.util.Log;

import com.veltatra.hht.util.ParseXMLInterface;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class DomParser implements ParseXMLInterface {

	/**
	 * Root element from the last successful parseDOMDocument; clearDOM sets it back to null.
	 */
	private Object rootObject = null;

	/**
	 * Reads one character at a time and returns the root element node once the root's closing tag
	 * is read. Mode 'D' builds nodes; in any other mode no node is made and null is returned.
	 * taglist is a stack of open elements, each frame being {parent node, previous frame, tag
	 * name}. Malformed input throws IllegalArgumentException, and handler is only passed on to
	 * finishParse.
	 */
	private Object parse(InputStream inputStream, char mode, Object handler)
			throws IOException {
		Reader reader = new BufferedReader(new InputStreamReader(inputStream));
		try {
			Object tag = null;
			Object[] taglist = null;
			String key;
			Vector<Object> entityMap = null;
			StringBuffer stringBuffer = new StringBuffer();

			int ndx = 0;
			int ch = reader.read();

			while (ch != -1) {
				if (ch != '<') {
					// Runs of whitespace become one space, and whitespace before any text is
					// dropped, so "  a \n b" is collected as "a b".
					if (" \t\n\r".indexOf(ch) != -1) {
						if (stringBuffer.length() > 0) {
							if (stringBuffer.charAt(stringBuffer.length() - 1) != ' ')
								stringBuffer.append(' ');
						}
					} else if (ch == '&') {
						// Entity references are decoded as in attribute values; an '&' that starts
						// none is kept as written, so "Bob & Co" stays as it is.
						StringBuffer entity = new StringBuffer();
						ch = reader.read();
						while (ch != -1 && (ch == '#' || Character.isLetterOrDigit(ch))) {
							entity.append((char) ch);
							ch = reader.read();
						}
						String decoded = ch == ';' ? entityText(entity.toString()) : null;
						if (decoded == null) {
							stringBuffer.append('&').append(entity);
							// ch already holds the character after the name, so it is handled on
							// the next pass instead of being read again; "&foo;" therefore stays
							// "&foo;".
							continue;
						}
						stringBuffer.append(decoded);
					} else
						stringBuffer.append((char) ch);
					ch = reader.read();

				} else {
					ch = reader.read();
					if (ch == '/') {
						// Drops the one trailing space that whitespace collapsing can leave, so "a
						// b " is stored as "a b".
						if (stringBuffer.length() > 0) {
							if (stringBuffer.charAt(stringBuffer.length() - 1) == ' ')
								stringBuffer
										.setLength(stringBuffer.length() - 1);
						}
						if (stringBuffer.length() > 0) {
							// Only text read since the last tag reaches here, because reading a
							// child's start tag clears the buffer; set overwrites any earlier
							// ":text" entry.
							if (mode == 'D')
								// node set text-part;
								set(tag, ":text", new String(
										stringBuffer.toString()));
							stringBuffer.setLength(0);

						}
						key = (String) taglist[2];
						// The closing name must match the open element's name character by
						// character; "</ab>" for an open "a" reaches the '>' check holding 'b' and
						// throws.
						for (ndx = 0; ndx < key.length(); ndx++) {
							ch = reader.read();
							if (ch != key.charAt(ndx))
								throw new IllegalArgumentException(key);
						}
						ndx = 0;
						do {
							ch = reader.read();
						} while (" \t\n\r".indexOf(ch) != -1);

						if (ch != '>')
							throw new IllegalArgumentException();
						// A null parent means the root element has just closed, so parsing ends
						// here and nothing after it is read.
						if (taglist[0] == null) {
							reader.close();
							finishParse(entityMap, tag, handler);
							return tag;
						}
						ch = reader.read();
						tag = taglist[0];
						// Pops the stack, so the parent becomes the current element again.
						taglist = (Object[]) taglist[1];

					} else if (ch == '!') {
						StringBuffer tempBuffer = new StringBuffer();
						// Any text collected before the "<!" is discarded here.
						stringBuffer.setLength(0);
						ndx = 1;
						boolean b = true;
						// Reads at most seven characters, stopping early at '>', to test for
						// "[CDATA["; b stays true only if no '>' was seen.
						while (b && ndx <= 7) {
							ch = reader.read();
							if (ch != '>')
								b = true;
							else
								b = false;
							ndx++;
							tempBuffer.append((char) ch);
						}

						if (b && tempBuffer.toString().equals("[CDATA[")) {
							boolean analized = false;
							while (!analized) {
								ch = reader.read();
								// CDATA content is copied as is, with no whitespace collapsing or
								// entity decoding, until "]]>". A ']' not followed by "]>" is kept
								// together with the two characters read after it.
								while (ch != ']' && ch != -1) {
									stringBuffer.append((char) ch);
									ch = reader.read();
								}
								if (ch != ']')
									throw new IllegalArgumentException();
								int ch1 = reader.read();
								int ch2 = reader.read();
								if (ch1 != ']' || ch2 != '>') {
									if (ch1 == -1 || ch2 == -1)
										throw new IllegalArgumentException();
									stringBuffer.append((char) ch);
									stringBuffer.append((char) ch1);
									stringBuffer.append((char) ch2);
								} else {
									analized = true;
								}
							}
						} else {
							// Any other "<!" construct, such as a declaration, is skipped up to
							// its first '>'.
							do {
								ch = reader.read();
							} while (ch != '>');

						}

						// node set text-part;
						ch = reader.read();
						// CDATA text is stored as the element's ":text" at once; after a skipped
						// declaration the buffer is empty and nothing is stored.
						if (stringBuffer.length() > 0) {
							if (mode == 'D')
								set(tag, ":text", new String(
										stringBuffer.toString()));
							stringBuffer.setLength(0);
						}

					} else {
						stringBuffer.setLength(0);
						boolean b = false;
						while (">/ \t\n\r".indexOf(ch) == -1) {
							stringBuffer.append((char) ch);
							ch = reader.read();
							if (stringBuffer.length() == 3)
								b = stringBuffer.charAt(0) == '!'
										&& stringBuffer.charAt(1) == '-'
										&& stringBuffer.charAt(2) == '-';

						}

						if (b) {
							ndx = 0;
							while (true) {
								ch = reader.read();
								if (ch == '-') {
									ndx++;
									continue;
								} else if (ch != '>' || ndx < 2)
									ndx = 0;
								else
									break;
							}
							continue;
						}

						// An empty name, as in "< a>" or "<>", is rejected.
						if (stringBuffer.length() == 0)
							throw new IllegalArgumentException();
						// A name starting with '?' marks a processing instruction such as "<?xml
						// ...?>". It opens no element and must end with "?>".
						boolean pi = stringBuffer.charAt(0) == '?';
						String tagName = stringBuffer.toString();
						if (!pi) {
							// The frame is pushed even outside mode 'D', so closing tags can still
							// be matched.
							taglist = new Object[] { tag, taglist, tagName };
							if (mode == 'D') {

								// XML Tag
								tagName = tagName.intern();
								Object node = createImpl(tagName);
								if (tag != null) {
									// With lastIndex -1, insertItem appends the node after the
									// last existing child of the same name.
									insertItem(tag, tagName, node, -1);
								}
								tag = node;
							}
						}
						stringBuffer.setLength(0);
						for (;;) {
							b = false;
							while (" \t\n\r".indexOf(ch) != -1) {
								ch = reader.read();
								b = true;
							}
							if (pi && ch == '?') {
								ch = reader.read();
								if (ch != '>')
									throw new IllegalArgumentException();
								break;
							} else if (ch == '>')
								break;
							if (ch != '/') {
								// An attribute must be preceded by whitespace, so "<a x='1'y='2'>"
								// throws at y.
								if (!b)
									throw new IllegalArgumentException();
								for (;;) {
									if ("= \t\n\r".indexOf(ch) != -1)
										break;
									stringBuffer.append((char) ch);
									ch = reader.read();
								}
								// Tag property Name:
								key = stringBuffer.toString();
								stringBuffer.setLength(0);
								while (" \t\n\r".indexOf(ch) != -1)
									ch = reader.read();
								if (ch != '=')
									throw new IllegalArgumentException();

								do {
									ch = reader.read();
								} while (" \t\n\r".indexOf(ch) != -1);

								char quote = (char) ch;
								if (ch != '"' && ch != '\'')
									throw new IllegalArgumentException();

								// reading Tag property Value:
								for (;;) {
									ch = reader.read();
									if (quote == ch)
										break;
									// Here an '&' must start an entity ending in ';'; unlike in
									// element text, an unknown name throws.
									if (ch == '&') {
										StringBuffer stringBuffer2 = new StringBuffer();
										for (;;) {
											ch = reader.read();
											if (';' == ch)
												break;
											stringBuffer2.append((char) ch);
										}
										String entity = stringBuffer2
												.toString();
										if ("lt".equals(entity)) {
											stringBuffer.append('<');
										} else if ("gt".equals(entity)) {
											stringBuffer.append('>');
										} else if ("amp".equals(entity)) {
											stringBuffer.append('&');
										} else if ("quot".equals(entity)) {
											stringBuffer.append('"');
										} else if ("apos".equals(entity)) {
											stringBuffer.append('\'');
										} else if (entity.startsWith("#")) {
											boolean hex = entity.charAt(1) == 'x';
											// Numeric references: "&#65;" and "&#x41;" both give
											// 'A'.
											stringBuffer.append((char) Integer
													.parseInt(
															entity.substring(hex ? 2
																	: 1),
															hex ? 16 : 10));
										} else {
											throw new IllegalArgumentException(
													"unknown entity " + entity);
										}
									} else {
										stringBuffer.append((char) ch);
									}
								}

								if (pi) {
									// check that the declared encoding is supported
									if ("?xml".equals(tagName)
											&& "encoding".equals(key)) {
										// Building a String with the declared charset name throws
										// UnsupportedEncodingException when the platform lacks it.
										// The message is printed and parsing goes on.
										try {
											String enc = stringBuffer
													.toString();
											new String(new byte[0], 0, 0, enc);
											new String(enc);
										} catch (UnsupportedEncodingException uee) {
											System.err.println(uee.getMessage());
										}
									}
								} else if (mode == 'D') {
									// Tag value transforming to array item
									// value;
									set(tag, key.intern(), new String(
											stringBuffer.toString()));
								}
								stringBuffer.setLength(0);
								ch = reader.read();
							} else {
								// A '/' inside a start tag marks an empty element such as "<b/>",
								// which is closed at once.
								ch = reader.read();
								if (ch != '>')
									throw new IllegalArgumentException();
								// An empty root such as "<r/>" ends the parse here, just as a
								// closing tag would.
								if (taglist[0] == null) {
									reader.close();
									finishParse(entityMap, tag, handler);
									return tag;
								}
								tag = taglist[0];
								taglist = (Object[]) taglist[1];
								break;
							}
						}
						// Steps past the '>' that ended the start tag.
						ch = reader.read();
					}
				}
			}
			// The input ran out before the root element closed.
			throw new IllegalArgumentException();
		} finally {
			// Closes the reader on every exit, exceptions included; after a successful parse it is
			// already closed, and closing it again has no effect.
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Sets, replaces or removes the entry for key in the list starting at tag, matching keys with
	 * ==. A non-null value replaces a matching entry and returns whether it differs by equals;
	 * with no match it is appended at the list end. A null value unlinks the matching entry and
	 * returns true, or returns false when there is none. Example: setting ":text" to "x" on
	 * {":class","a",null} appends {":text","x",null} and returns true.
	 */
	private static boolean set(Object tag, Object key, Object value) {
		Object[] tagNode = (Object[]) tag;
		Object[] previous = tagNode;
		while (tagNode != null) {
			if (tagNode[0] != key) {
				previous = tagNode;
				tagNode = (Object[]) tagNode[2];
			} else {
				if (value != null) {
					Object oldvalue = tagNode[1];
					tagNode[1] = value;
					return !value.equals(oldvalue);
				} else {
					previous[2] = tagNode[2];
					tagNode[2] = null;
					return true;
				}
			}
		}

		if (value != null) {
			previous[2] = new Object[] { key, value, null };
			return true;
		} else {
			return false;
		}
	}

	/** The text of an entity reference in element text, e.g. "lt" or "#38", or null if unknown. */
	private static String entityText(String entity) {
		if ("lt".equals(entity))
			return "<";
		if ("gt".equals(entity))
			return ">";
		if ("amp".equals(entity))
			return "&";
		if ("quot".equals(entity))
			return "\"";
		if ("apos".equals(entity))
			return "'";
		// Hex needs a lower-case "#x"; "#X41" and a bare "#" fail to parse and give null. Values
		// above 65535 keep only their low 16 bits, so "#65601" gives 'A'.
		try {
			if (entity.startsWith("#x"))
				return String.valueOf((char) Integer.parseInt(entity.substring(2), 16));
			if (entity.startsWith("#"))
				return String.valueOf((char) Integer.parseInt(entity.substring(1)));
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * Runs just before parse returns the root, with the handler that parse received.
	 */
	private void finishParse(Vector<?> entityMap, Object object, Object handler) {
		// define actions be done after parsing
	}

	/**
	 * A new node holds only its ":class" entry, whose value is the tag name; set appends
	 * attributes, text and children after it.
	 */
	private static Object createImpl(String type) {
		return new Object[] { ":class", type, null };
	}

	/**
	 * Walks from root's first child named key along ":next" until lastIndex steps are taken or the
	 * chain ends. It then links item after the last node visited and points item's ":next" at
	 * whatever followed. With -1 the count never matches, so item goes last: for children a1 then
	 * a2, a2's ":next" becomes item. With 0, item replaces root's entry and the old first child
	 * follows it.
	 */
	private void insertItem(Object root, Object key, Object item, int lastIndex) {
		Object previous = root;
		Object current = get(root, key);
		for (int i = 0; i != lastIndex && current != null; i++) {
			previous = current;
			current = get(current, ":next");
			key = ":next";
		}
		set(previous, key, item);
		set(item, ":next", current);

	}

	/**
	 * Returns the value of the first entry whose key is the same object as key, or null when no
	 * key matches.
	 */
	private static Object get(Object component, Object key) {
		Object[] components = (Object[]) component;
		while (components != null) {
			if (components[0] == key)
				return components[1];
			components = (Object[]) components[2];
		}
		return null;
	}

	@Override
	public void parseDOMDocument(String xmlDocument) {
		// getBytes and the InputStreamReader in parse both use the platform default charset. Only
		// IOException is caught: malformed XML throws IllegalArgumentException out of this method,
		// and rootObject keeps its previous value.
		InputStream stream = new ByteArrayInputStream(xmlDocument.getBytes());
		try {
			rootObject = parse(stream, 'D', null);
		} catch (IOException ex) {
			Log.e(DomParser.class.getName(), ex.getMessage());
		}
	}

	@Override
	public Object getRootNode() {
		return rootObject;
	}

	@Override
	public String getAttribute(Object doc, String attName) {
		// Interned because get compares keys with ==.
		return (String) get(doc, attName.intern());
	}

	@Override
	public int getCount(Object doc, String name) {
		return getItemCountImpl(doc, name);
	}

	@Override
	public Object getNode(Object doc, String name, int ndx) {
		// ndx counts from 0 along the chain of same-named children; past the end, null is
		// returned.
		return getItemImpl(doc, name.intern(), ndx);
	}

	@Override
	public String getText(Object doc) {
		return (String) get(doc, ":text");
	}

	@Override
	public void clearDOM() {
		rootObject = null;
	}

	private static Object getItemImpl(Object component, Object key, int index) {
		Object item = get(component, key);
		for (int i = 0; item != null; i++) {
			if (i == index)
				return item;
			item = get(item, ":next");
		}
		return null;
	}

	private static int getItemCountImpl(Object component, String key) {
		// Counts the chain of children named key through ":next"; 0 when there is none.
		int ndx = 0;
		Object item = get(component, key);
		while (item != null) {
			ndx++;
			item = get(item, ":next");
		}
		return ndx;
	}
}
