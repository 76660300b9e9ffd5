// Stand-in for the back-end server: the picking methods.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers of the picking screens. Orders are the seeded PickOrders rows and the SalesHeader
 * documents the sales screens saved; items are the seeded PickItems rows and the saved SalesItem
 * rows of an order. Picking, deferring and the packing note mark those rows (PickUser, DefUser,
 * DNotePrintedOn), so they drop out of the finds.
 */
public class PickingArea {

	static final Pattern DELIVERY_DATE = Pattern.compile("deliverydate='([^']*)'", Pattern.CASE_INSENSITIVE);
	static final Pattern ISSUE_FILTER = Pattern.compile("between '([^']*)' and '([^']*)'.*CustId=(\\d+)");

	static void register(Dispatcher d, final Store s) {
		d.registerFind("findShDetails", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = DELIVERY_DATE.matcher(c.param(3) == null ? "" : c.param(3));
				String date = m.find() ? m.group(1) : s.property("TDY");
				List<String[]> rows = new ArrayList<String[]>();
				List<Map<String, String>> orders = orders(s);
				for (int i = 0; i < orders.size(); i++) {
					Map<String, String> order = orders.get(i);
					String holder = s.lockedBy(lockKey(order.get("Id")));
					if ("Orders".equalsIgnoreCase(order.get("Origin")) && date.equals(deliveryDate(s, order))
							&& SalesArea.isEmpty(order.get("DNotePrintedOn")) && (holder == null || holder.equals(c.tag))) {
						String[] row = Xml.cells(order, "Id", "CustName", "SalesRef", "CustId", "CACId", "Transaction",
								"DNotePrinted");
						if (row[1].length() == 0) {
							row[1] = customerName(s, row[3]);
						}
						rows.add(row);
					}
				}
				return Xml.ok(Xml.table(new String[] { "ID", "CUSTNAME", "SALESREF", "CUSTID", "CACID", "STATUS",
						"PRINTED" }, rows));
			}
		});
		d.register("SalesHeader.lockOrderForPicking", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> order = SalesArea.find(orders(s), c.param(0));
				if (order == null) {
					return Xml.error("Order " + c.param(0) + " not found");
				}
				if (!s.lock(lockKey(order.get("Id")), c.tag)) {
					return Xml.error("Order " + order.get("SalesRef") + " is being picked on terminal "
							+ s.lockedBy(lockKey(order.get("Id"))));
				}
				return Xml.ok("");
			}
		});
		d.registerFind("findItemsBySh", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String[]> rows = new ArrayList<String[]>();
				List<Map<String, String>> items = items(s);
				for (int i = 0; i < items.size(); i++) {
					Map<String, String> item = items.get(i);
					if (item.get("SHDRId") != null && item.get("SHDRId").equals(c.param(2))
							&& SalesArea.isEmpty(item.get("PickUser")) && SalesArea.isEmpty(item.get("DefUser"))
							&& !"0=0".equals(item.get("DelUserQty"))) {
						String[] row = Xml.cells(item, "Id", "SHDRId", "ItemNumber", "DelUserQty", "DelSplitChar",
								"UserLineTotal", "DelDescription", "DelVar", "DelMark", "DelCoo", "CustomerMemo",
								"PreferenceMemo", "SplitDesc", "EachDesc", "OtherDesc", "BoxDesc", "DelSize");
						if (!item.containsKey("BoxDesc")) {
							// a saved item has one unit text for whatever split it was sold in
							row[12] = row[13] = row[14] = row[15] = Xml.cells(item, "QtyUnitDesc")[0];
						}
						rows.add(row);
					}
				}
				return Xml.ok(Xml.table(new String[] { "ID", "SHDRID", "ITEMNUMBER", "QTY", "SPLITCHAR", "TOTAL",
						"PRODUCT", "VAR", "MARK", "COO", "CUSTOMERMEMO", "PREFERENCEMEMO", "SPLITDESC", "EACHDESC",
						"OTHERDESC", "BOXDESC", "SIZE" }, rows));
			}
		});
		d.registerFind("findOrderIssues", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = ISSUE_FILTER.matcher(c.param(3) == null ? "" : c.param(3));
				if (!m.find()) {
					return Xml.error("No date window and customer in " + c.param(3));
				}
				List<String[]> rows = new ArrayList<String[]>();
				List<Map<String, String>> issues = s.table("PickIssues");
				for (int i = 0; i < issues.size(); i++) {
					Map<String, String> issue = issues.get(i);
					String date = daysBefore(s.property("TDY"), issue.get("DaysAgo"));
					if (m.group(3).equals(issue.get("CustId")) && date.compareTo(m.group(1)) >= 0
							&& date.compareTo(m.group(2)) <= 0) {
						rows.add(new String[] { date, issue.get("Text") });
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "DELIVERYDATE", "ISSUE" }, rows));
			}
		});
		d.registerFind("getPackMemo", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> order = SalesArea.find(orders(s), c.param(2));
				if (order == null || SalesArea.isEmpty(order.get("PackMemo")) && SalesArea.isEmpty(order.get("PackNote"))) {
					return Xml.noRecord();
				}
				List<String[]> rows = new ArrayList<String[]>();
				rows.add(Xml.cells(order, "PackMemo", "PackNote"));
				return Xml.ok(Xml.table(new String[] { "PACKMEMO", "PACKNOTE" }, rows));
			}
		});
		d.registerFind("getBarcodeForSi", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> item = SalesArea.find(items(s), c.param(2));
				String barcode = item == null ? "" : Xml.cells(item, "Barcode")[0];
				if (item != null && barcode.length() == 0) {
					Map<String, String> product = SalesArea.find(s.table("Products"), "FastAKey", item.get("ProdFastAKey"));
					barcode = product == null ? "" : Xml.cells(product, "Ean13")[0];
				}
				if (barcode.length() == 0) {
					return Xml.noRecord();
				}
				List<String[]> rows = new ArrayList<String[]>();
				rows.add(new String[] { barcode });
				return Xml.ok(Xml.table(new String[] { "BARCODE" }, rows));
			}
		});
		d.register("SalesItem.pickItem", mark(s, "PickUser"));
		d.register("SalesItem.defItem", mark(s, "DefUser"));
		d.register("SalesTotals.createPackingNote", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> order = SalesArea.find(orders(s), c.param(0));
				if (order == null) {
					return Xml.error("Order " + c.param(0) + " not found");
				}
				order.put("DNotePrintedOn", s.property("TDY"));
				s.unlock(lockKey(order.get("Id")));
				return Xml.ok("");
			}
		});
	}

	/** Marks the item of params[0] as picked or deferred by the caller (field PickUser or DefUser). */
	static Dispatcher.Handler mark(final Store s, final String field) {
		return new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> item = SalesArea.find(items(s), c.param(0));
				if (item == null) {
					return Xml.error("Item " + c.param(0) + " not found");
				}
				item.put(field, SalesArea.isEmpty(c.username) ? c.tag : c.username);
				return Xml.ok("");
			}
		};
	}

	/** The seeded orders followed by the saved sales headers. */
	static List<Map<String, String>> orders(Store s) {
		List<Map<String, String>> orders = new ArrayList<Map<String, String>>(s.table("PickOrders"));
		orders.addAll(s.saved("SalesHeader"));
		return orders;
	}

	/** The seeded items followed by the saved sales items. */
	static List<Map<String, String>> items(Store s) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>(s.table("PickItems"));
		items.addAll(s.saved("SalesItem"));
		return items;
	}

	static String lockKey(String orderId) {
		return "SalesHeader:" + orderId;
	}

	/** The delivery date of an order; an empty one is today (property TDY). */
	static String deliveryDate(Store s, Map<String, String> order) {
		return SalesArea.isEmpty(order.get("DeliveryDate")) ? s.property("TDY") : order.get("DeliveryDate").trim();
	}

	/** The Name of the Customers row with that Id, else the id itself. */
	static String customerName(Store s, String custId) {
		Map<String, String> customer = SalesArea.find(s.table("Customers"), "Id", custId);
		return customer == null || SalesArea.isEmpty(customer.get("Name")) ? custId : customer.get("Name");
	}

	/** The date days before a yyyy-MM-dd date (empty days: the date itself). */
	static String daysBefore(String date, String days) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(df.parse(date));
			day.add(Calendar.DAY_OF_MONTH, -(SalesArea.isEmpty(days) ? 0 : Integer.parseInt(days.trim())));
			return df.format(day.getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}
