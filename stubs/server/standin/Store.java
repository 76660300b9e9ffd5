// Stand-in for the back-end server: the seed data from the data file and what the client saves.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed tables read from the data file, saved documents per row name, and row locks per tag.
 * Not thread safe: the Dispatcher calls it under its lock.
 */
public class Store {

	/** Seed tables by name; rows map column name to value, in column order. */
	Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	/** Saved documents by row name (e.g. "SalesHeader"); a nil field has the value null. */
	public Map<String, List<Map<String, String>>> docs = new HashMap<String, List<Map<String, String>>>();

	Map<String, Integer> nextIds = new HashMap<String, Integer>();

	Map<String, String> locks = new HashMap<String, String>();

	/**
	 * Reads the data file: "[Table]" starts a table, the next line holds the "|"-separated column
	 * names, the following lines the rows; "#" lines and blank lines are skipped.
	 */
	public Store(String dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			List<Map<String, String>> rows = null;
			String[] columns = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					rows = table(line.substring(1, line.length() - 1).trim());
					columns = null;
				} else if (rows == null) {
					throw new IOException(dataFile + ": row before any [Table]: " + line);
				} else if (columns == null) {
					columns = split(line);
				} else {
					String[] cells = split(line);
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int i = 0; i < columns.length; i++) {
						row.put(columns[i], i < cells.length ? cells[i] : "");
					}
					rows.add(row);
				}
			}
		} finally {
			in.close();
		}
	}

	static String[] split(String line) {
		String[] cells = line.split("\\|", -1);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = cells[i].trim();
		}
		return cells;
	}

	/** The rows of a seed table (the live list); an unknown table is empty. */
	public List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** A value of the Properties table (Name|Value); TDY defaults to today, others to "". */
	public String property(String name) {
		List<Map<String, String>> rows = table("Properties");
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			if (name.equals(row.get("Name"))) {
				return row.get("Value") == null ? "" : row.get("Value");
			}
		}
		if ("TDY".equals(name)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		return "";
	}

	/** The saved rows of one row name (the live list, possibly empty). */
	public List<Map<String, String>> saved(String rowName) {
		List<Map<String, String>> rows = docs.get(rowName);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			docs.put(rowName, rows);
		}
		return rows;
	}

	/**
	 * Stores every <rowName ...>...</rowName> element of a client document. An Id of -1 or ""
	 * gets a new number, another Id replaces the saved row with that Id. Returns the (last) Id.
	 */
	public String save(String rowName, String doc) {
		String id = "";
		String open = "<" + rowName;
		String close = "</" + rowName + ">";
		int i = 0;
		while ((i = doc.indexOf(open, i)) != -1) {
			int after = i + open.length();
			if (after >= doc.length()) {
				break;
			}
			char ch = doc.charAt(after);
			if (ch != '>' && ch != '/' && !Character.isWhitespace(ch)) {
				// another element whose name starts with rowName, e.g. the table element
				i = after;
				continue;
			}
			int gt = doc.indexOf('>', after);
			if (gt == -1) {
				break;
			}
			if (doc.charAt(gt - 1) == '/') {
				i = gt + 1;
				continue;
			}
			int end = doc.indexOf(close, gt);
			if (end == -1) {
				break;
			}
			id = put(rowName, fields(doc.substring(gt + 1, end)));
			i = end + close.length();
		}
		return id;
	}

	/**
	 * The fields of one row: <F>value</F>, <F/> (""), <F xsi:nil="true"/> (null); values raw.
	 */
	static Map<String, String> fields(String s) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		int i = 0;
		while ((i = s.indexOf('<', i)) != -1) {
			int j = i + 1;
			while (j < s.length() && " \t\r\n/>".indexOf(s.charAt(j)) == -1) {
				j++;
			}
			String name = s.substring(i + 1, j);
			int gt = s.indexOf('>', j);
			if (gt == -1) {
				break;
			}
			if (name.length() == 0) {
				i = gt + 1;
				continue;
			}
			if (s.charAt(gt - 1) == '/') {
				String attributes = s.substring(j, gt);
				boolean nil = attributes.indexOf("nil") != -1 && attributes.indexOf("true") != -1;
				row.put(name, nil ? null : "");
				i = gt + 1;
				continue;
			}
			String close = "</" + name + ">";
			int from = gt + 1;
			if (s.startsWith(Call.CDATA, from) && s.indexOf(Call.CDATA_END, from) != -1) {
				from = s.indexOf(Call.CDATA_END, from);
			}
			int end = s.indexOf(close, from);
			if (end == -1) {
				row.put(name, s.substring(gt + 1));
				break;
			}
			row.put(name, s.substring(gt + 1, end));
			i = end + close.length();
		}
		return row;
	}

	/** Adds or replaces one row, giving it a new Id when it has none; returns the Id. */
	String put(String rowName, Map<String, String> row) {
		List<Map<String, String>> rows = saved(rowName);
		Integer next = nextIds.get(rowName);
		int nextId = next == null ? 1000 : next.intValue();
		String id = row.get("Id") == null ? "" : row.get("Id").trim();
		if (id.length() == 0 || id.equals("-1")) {
			id = String.valueOf(nextId++);
			row.put("Id", id);
			rows.add(row);
		} else {
			row.put("Id", id);
			boolean found = false;
			for (int i = 0; i < rows.size() && !found; i++) {
				if (id.equals(rows.get(i).get("Id"))) {
					rows.set(i, row);
					found = true;
				}
			}
			if (!found) {
				rows.add(row);
			}
			try {
				nextId = Math.max(nextId, Integer.parseInt(id) + 1);
			} catch (NumberFormatException e) {
				// a non-numeric Id does not move the counter
			}
		}
		nextIds.put(rowName, Integer.valueOf(nextId));
		return id;
	}

	/** Locks key for tag; false if another tag holds it. */
	public boolean lock(String key, String tag) {
		String holder = locks.get(key);
		if (holder != null && !holder.equals(tag)) {
			return false;
		}
		locks.put(key, tag);
		return true;
	}

	/** The tag holding the lock on key, or null. */
	public String lockedBy(String key) {
		return locks.get(key);
	}

	public void unlock(String key) {
		locks.remove(key);
	}

	/** Releases every lock held by tag. */
	public void releaseLocks(String tag) {
		Iterator<Map.Entry<String, String>> it = locks.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().equals(tag)) {
				it.remove();
			}
		}
	}
}
