// Stand-in for the back-end server: the EPOP label methods.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers of the EPOP label screen. Labels live as saved "Epop" rows (the seeded ones are put
 * there at start); lockRows records the locked labels under a transaction number in saved
 * "EpopLock" rows, and epopPrint adds one saved "EpopPublished" row per label it publishes. The
 * stock-ref search and free stock (Search.findStockList, Stock.getAfs) are SalesArea's.
 */
public class EpopArea {

	static final Pattern IN = Pattern.compile("(sscid|conid)\\s+in\\s*\\(([^)]*)\\)");
	static final Pattern ID = Pattern.compile("id\\s*=\\s*(\\S+)");
	static final Pattern SAVED_ID = Pattern.compile("<Id>([^<]*)</Id>");
	static final Pattern PLIST = Pattern.compile("plistid\\s*=\\s*(\\w+)");

	static void register(Dispatcher d, final Store s) {
		List<Map<String, String>> seeded = s.table("EpopLabels");
		for (int i = 0; i < seeded.size(); i++) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			Iterator<Map.Entry<String, String>> it = seeded.get(i).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> field = it.next();
				// an empty cell is a nil field, as the client writes empty slot values
				row.put(field.getKey(), field.getValue().equals("") ? null : field.getValue());
			}
			s.put("Epop", row);
		}
		// params: findPriceListCtrlDetail, null, plist id, null, "true"
		d.registerFind("findPriceListCtrlDetail", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<Map<String, String>> lists = s.table("PriceListCtrl");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).get("Id").equals(c.param(2))) {
						rows.add(Xml.cells(lists.get(i), "Type", "Name", "Id"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "TYPE", "NAME", "ID" }, rows));
			}
		});
		// params: findEpopPrice, null, plist, "# sscid in (<ref>) ..." or "# conid in (<conid>)", "true";
		// a price belongs to the consignment of a stock ref; no price gives a table without rows
		d.registerFind("findEpopPrice", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String> conIds = new ArrayList<String>();
				Matcher m = IN.matcher(c.param(3) == null ? "" : c.param(3));
				if (m.find()) {
					String[] ids = m.group(2).split(",");
					for (int i = 0; i < ids.length; i++) {
						String id = ids[i].trim();
						if (m.group(1).equals("conid")) {
							conIds.add(id);
						} else if (SalesArea.stockRef(s, id) != null) {
							conIds.add(SalesArea.stockRef(s, id).get("ConId"));
						}
					}
				}
				List<Map<String, String>> prices = s.table("EpopPrices");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < prices.size(); i++) {
					Map<String, String> price = prices.get(i);
					if (price.get("PList").equals(c.param(2)) && conIds.contains(price.get("ConId"))) {
						rows.add(Xml.cells(price, "Price", "DelInner", "DelOuter"));
					}
				}
				return Xml.ok(Xml.table(new String[] { "PRICE", "DELINNER", "DELOUTER" }, rows));
			}
		});
		// params: findEpop, typed, null
		d.registerTs("findEpop", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				List<Map<String, String>> labels = s.saved("Epop");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < labels.size(); i++) {
					Map<String, String> label = labels.get(i);
					if (ConsArea.contains(label.get("LabelRef"), typed) || ConsArea.contains(label.get("Memo"), typed)) {
						String[] cells = Xml.cells(label, "LabelRef", "Memo", "Id");
						for (int j = 0; j < cells.length; j++) {
							// label text is saved escaped and goes in escaped once; a search table holds
							// no '<'; line ends would break the socket reply
							cells[j] = Xml.escape(Xml.unescape(cells[j])).replaceAll("[\r\n]+", " ");
						}
						rows.add(cells);
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "LABELREF", "MEMO", "ID" }, rows));
			}
		});
		// params: " id=<ID>"; answers "<transaction number>#<rows locked>"
		d.register("ModuleEpop.lockRows", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = ID.matcher(c.param(0) == null ? "" : c.param(0));
				Map<String, String> label = m.find() ? label(s, m.group(1)) : null;
				if (label == null) {
					return Xml.error("No label to lock");
				}
				if (!s.lock("Epop:" + label.get("Id"), c.tag)) {
					return Xml.error("Label " + label.get("LabelRef") + " is locked by " + s.lockedBy("Epop:" + label.get("Id")));
				}
				String transNr = String.valueOf(50001 + s.saved("EpopLock").size());
				Map<String, String> lock = new LinkedHashMap<String, String>();
				lock.put("TransactionNo", transNr);
				lock.put("Id", label.get("Id"));
				lock.put("Tag", c.tag);
				s.saved("EpopLock").add(lock);
				return Xml.ok(transNr + "#1");
			}
		});
		// params: id, null
		d.register("ModuleEpop.find", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> label = label(s, c.param(0));
				if (label == null) {
					return Xml.noRecord();
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				Iterator<Map.Entry<String, String>> it = label.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> field = it.next();
					String value = field.getValue() == null ? null : field.getValue().replaceAll("[\r\n]+", " ");
					if (value != null && value.indexOf('<') != -1) {
						// the client saves label text escaped, as it goes back; a '<' in a seeded label goes
						// in CDATA
						value = Call.CDATA + value + Call.CDATA_END;
					}
					row.put(field.getKey(), value);
				}
				for (int i = 1; i <= 3; i++) {
					row.put("Date" + i, date(s, label.get("Date" + i)));
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				rows.add(row);
				return Xml.ok(Xml.doc("EpopTable", "Epop", rows));
			}
		});
		// params: doc, "0", "true", null, isNew
		d.register("ModuleEpop.save", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String doc = c.param(0) == null ? "" : c.param(0);
				Matcher m = SAVED_ID.matcher(doc);
				String holder = s.lockedBy("Epop:" + (m.find() ? m.group(1).trim() : ""));
				if (holder != null && !holder.equals(c.tag)) {
					return Xml.error("Label is locked by " + holder);
				}
				String id = s.save("Epop", doc);
				if (id.equals("")) {
					return Xml.error("No Epop row in the document");
				}
				return Xml.ok(id);
			}
		});
		// params: transaction number, preview, "PUBLISH", printer, "# e.transactionno=? ... pli.plistid=<plist>..."
		d.register("ModuleEpop.epopPrint", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = PLIST.matcher(c.param(4) == null ? "" : c.param(4));
				String plist = m.find() ? m.group(1) : "";
				List<Map<String, String>> locks = s.saved("EpopLock");
				int published = 0;
				for (int i = 0; i < locks.size(); i++) {
					Map<String, String> label = label(s, locks.get(i).get("Id"));
					if (locks.get(i).get("TransactionNo").equals(c.param(0)) && label != null) {
						Map<String, String> row = new LinkedHashMap<String, String>();
						row.put("TransactionNo", c.param(0));
						row.put("Id", label.get("Id"));
						row.put("LabelRef", label.get("LabelRef"));
						row.put("PList", plist);
						row.put("Published", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new java.util.Date()));
						s.saved("EpopPublished").add(row);
						published++;
					}
				}
				if (published == 0) {
					return Xml.error("No labels locked under transaction " + c.param(0));
				}
				return Xml.ok(String.valueOf(published));
			}
		});
	}

	/** The saved label with this Id, or null. */
	static Map<String, String> label(Store s, String id) {
		List<Map<String, String>> labels = s.saved("Epop");
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i).get("Id").equals(id == null ? "" : id.trim())) {
				return labels.get(i);
			}
		}
		return null;
	}

	/**
	 * A slot date as yyyy-MM-dd. The client saves the dd/MM it shows (or dd/MM/yy): such a date
	 * is taken as the last one on or before TDY, as a delivery date is. Anything else is nil.
	 */
	static String date(Store s, String saved) {
		String date = saved == null ? "" : saved.trim();
		SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return date;
			}
			if (date.matches("\\d{2}/\\d{2}/\\d{2}")) {
				return db.format(new SimpleDateFormat("dd/MM/yy").parse(date));
			}
			if (date.matches("\\d{2}/\\d{2}")) {
				String tdy = s.property("TDY");
				String full = tdy.substring(0, 4) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
				if (full.compareTo(tdy) > 0) {
					full = (Integer.parseInt(tdy.substring(0, 4)) - 1) + full.substring(4);
				}
				return full;
			}
		} catch (Exception e) {
			// not a date
		}
		return null;
	}
}
