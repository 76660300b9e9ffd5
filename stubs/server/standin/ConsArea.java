// Stand-in for the back-end server: the consignment methods.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers of the consignment screens: suppliers and their accounts, products with details and
 * terms, countries, and the tickets (ConsignmentHeader with its ConsignmentItem rows) the client
 * saved.
 */
public class ConsArea {

	static void register(Dispatcher d, final Store s) {
		d.registerTs("findSuppliers1", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				List<Map<String, String>> suppliers = s.table("Suppliers");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < suppliers.size(); i++) {
					Map<String, String> row = suppliers.get(i);
					if (contains(row.get("Name"), typed) || contains(row.get("FastAKey"), typed)) {
						rows.add(Xml.cells(row, "Name", "ContactName", "Addr1", "FastAKey", "Addr2", "Addr3",
								"Addr4", "Pcde", "Id"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "NAME", "CONTACTNAME", "ADDR1", "FASTAKEY", "ADDR2",
						"ADDR3", "ADDR4", "PCDE", "ID" }, rows));
			}
		});
		// the accounts of the supplier whose id is the text, the preferred one first
		d.registerTs("findConsHeaderTradeType", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String[]> rows = new ArrayList<String[]>();
				List<Map<String, String>> accounts = rows(s.table("SupplierAccounts"), "SupId", c.param(1));
				for (int i = 0; i < accounts.size(); i++) {
					rows.add(Xml.cells(accounts.get(i), "TradeType", "TradingName", "PayType", "OCur", "LocId",
							"LocName", "Script", "Spreadsheet", "Id"));
				}
				return table(new String[] { "TRADETYPE", "TRADINGNAME", "PAYTYPE", "OCUR", "LOCID", "LOCNAME",
						"SCRIPT", "SPREADSHEET", "ID" }, rows);
			}
		});
		d.registerFind("findConsHeaderTradeTypeACC", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String[]> rows = new ArrayList<String[]>();
				Map<String, String> account = row(s.table("SupplierAccounts"), "Id", c.param(2));
				if (account != null) {
					Map<String, String> supplier = row(s.table("Suppliers"), "Id", account.get("SupId"));
					String[] cells = Xml.cells(account, "TradeType", "PayType", "TradingName", "SupId");
					cells[3] = supplier == null ? "" : supplier.get("Name");
					rows.add(cells);
				}
				return table(new String[] { "TRADETYPE", "PAYTYPE", "TRADINGNAME", "SUPPLIER" }, rows);
			}
		});
		d.registerTs("findProductWithDummy", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				List<Map<String, String>> products = s.table("Products");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < products.size(); i++) {
					Map<String, String> row = products.get(i);
					if (contains(row.get("FastAKey"), typed) || contains(row.get("Name"), typed)) {
						rows.add(Xml.cells(row, "FastAKey", "Name", "Var", "Mark", "Size", "UserTag", "Ean13", "Vbn",
								"Cost", "NotionalCost", "Id"));
					}
				}
				return table(new String[] { "FASTAKEY", "NAME", "VAR", "MARK", "SIZE", "USERTAG", "EAN13", "VBN",
						"COST", "NOTIONALCOST", "ID" }, rows);
			}
		});
		d.registerFind("findConsItemProduct", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String[]> rows = new ArrayList<String[]>();
				Map<String, String> product = row(s.table("Products"), "Id", c.param(2));
				if (product != null) {
					String[] cells = Xml.cells(product, "Split1", "Split2", "Split3", "CountryId", "PagId", "CountryId",
							"ExDesc", "Weight", "Commodity", "OnPriceList", "IntraStat", "Url");
					Map<String, String> country = row(s.table("Countries"), "Id", product.get("CountryId"));
					cells[5] = country == null ? "" : country.get("Name");
					rows.add(cells);
				}
				return table(new String[] { "SPLIT1", "SPLIT2", "SPLIT3", "CTRYCDEID", "PAGID", "NAME", "EXDESC",
						"WEIGHT", "Commodity", "OnPriceList", "IntraStat", "URL" }, rows);
			}
		});
		// filter " pagId = <pag> and sacId = <acc>" or " sacId = <acc> and pagId = 0"
		d.registerFind("findCommissionsOnSupplierAccount", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String pagId = match(c.param(3), "pagId\\s*=\\s*(\\d+)");
				List<Map<String, String>> terms = rows(s.table("SupplierTerms"), "SacId",
						match(c.param(3), "sacId\\s*=\\s*(\\d+)"));
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < terms.size(); i++) {
					if (terms.get(i).get("PagId").equals(pagId)) {
						rows.add(Xml.cells(terms.get(i), "Comm", "CommBasis", "Hndlng", "HndlngBasis", "Other",
								"OtherBasis", "Id"));
					}
				}
				return table(new String[] { "COMM", "COMMBASIS", "HNDLNG", "HNDLNGBASIS", "OTHER", "OTHERBASIS",
						"ID" }, rows);
			}
		});
		d.registerTs("findCountry", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				List<Map<String, String>> countries = s.table("Countries");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < countries.size(); i++) {
					Map<String, String> row = countries.get(i);
					if (contains(row.get("FastAKey"), typed) || contains(row.get("Name"), typed)) {
						rows.add(Xml.cells(row, "FastAKey", "Name", "Id"));
					}
				}
				return table(new String[] { "FASTAKEY", "NAME", "ID" }, rows);
			}
		});
		// saved tickets of an account and arrival date, or of a supplier (arrdate 'null' = any);
		// only those with items, and for cpo only those with items On Order
		d.registerTs("findHeader4", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String filter = c.param(2) == null ? "" : c.param(2);
				String accId = match(filter, "supaccid=(\\w+)");
				String supId = match(filter, "supid=(\\w+)");
				String arrDate = match(filter, "arrdate='([^']*)'");
				boolean onOrder = filter.indexOf("'On Order'") != -1;
				List<Map<String, String>> headers = s.saved("ConsignmentHeader");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < headers.size(); i++) {
					Map<String, String> h = headers.get(i);
					if ((accId == null || accId.equals(h.get("SupAccId"))) && (supId == null || supId.equals(h.get("SupId")))
							&& (arrDate == null || arrDate.equals("null") || arrDate.equals(h.get("ArrDate")))
							&& !items(s, h.get("Id"), onOrder).isEmpty()) {
						String[] cells = Xml.cells(h, "Reference", "ArrDate", "AWB", "Status", "SupId", "SupId",
								"SupId", "Id");
						Map<String, String> supplier = row(s.table("Suppliers"), "Id", h.get("SupId"));
						cells[5] = supplier == null ? "" : supplier.get("FastAKey");
						cells[6] = supplier == null ? "" : supplier.get("Name");
						rows.add(cells);
					}
				}
				return table(new String[] { "REFERENCE", "ARRDATE", "AWB", "STATUS", "SUPID", "FASTAKEY", "NAME",
						"ID" }, rows);
			}
		});
		d.register("ConsignmentHeader.find", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = row(s.saved("ConsignmentHeader"), "Id", c.param(0));
				if (header == null) {
					return Xml.noRecord();
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				rows.add(header);
				// the header document came escaped; its values go back as stored
				return Xml.ok(Xml.doc("ConsignmentHeaderTable", "ConsignmentHeader", rows));
			}
		});
		// params ["6", headerId, filter]; cpo filters on stockstatus 'On Order'
		d.register("ConsignmentItem.findAllWithFilter", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				boolean onOrder = c.param(2) != null && c.param(2).indexOf("'On Order'") != -1;
				List<Map<String, String>> items = items(s, c.param(1), onOrder);
				if (items.isEmpty()) {
					return Xml.noRecord();
				}
				// item documents come escaped; they go back escaped once, as the server stores them
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = 0; i < items.size(); i++) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (Map.Entry<String, String> field : items.get(i).entrySet()) {
						row.put(field.getKey(), field.getValue() == null ? null : Xml.escape(Xml.unescape(field.getValue())));
					}
					rows.add(row);
				}
				return Xml.ok(Xml.doc("ConsignmentItemTable", "ConsignmentItem", rows));
			}
		});
		// the product of a saved item; COUNTRY is the item's own country code
		d.registerFind("findCiProdData", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<String[]> rows = new ArrayList<String[]>();
				Map<String, String> item = row(s.saved("ConsignmentItem"), "Id", c.param(2));
				Map<String, String> product = item == null ? null : row(s.table("Products"), "Id", item.get("Prodid"));
				if (product != null) {
					Map<String, String> country = row(s.table("Countries"), "Id", item.get("CooId"));
					String[] cells = Xml.cells(product, "Name", "PagId", "FastAKey", "CountryId");
					cells[3] = country == null ? "" : country.get("FastAKey");
					rows.add(cells);
				}
				return table(new String[] { "NAME", "PAGID", "FASTAKEY", "COUNTRY" }, rows);
			}
		});
		// params ["false", "teamConsignment.printLabels", boxes, PalletLabelTable doc, ...]
		d.register("StockUpdates.printBoxLabels", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String doc = c.param(3) == null ? "" : c.param(3);
				Map<String, String> label = new LinkedHashMap<String, String>();
				label.put("Id", "-1");
				label.put("ProdId", match(doc, "<Product>\\s*<Id>([^<]*)</Id>"));
				label.put("SupId", match(doc, "<Contact>\\s*<Id>([^<]*)</Id>"));
				label.put("Boxes", c.param(2));
				String id = s.put("BoxLabel", label);
				String barcode = "29" + pad(label.get("ProdId"), 5) + pad(id, 6);
				label.put("Barcode", barcode);
				return Xml.ok(barcode);
			}
		});
		d.register("ConsignmentHeader.save", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return Xml.ok(s.save("ConsignmentHeader", c.param(0) == null ? "" : c.param(0)));
			}
		});
		d.register("ConsignmentItem.save", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return Xml.ok(s.save("ConsignmentItem", c.param(0) == null ? "" : c.param(0)));
			}
		});
		// the next NextId among the items of that item's ticket
		d.register("ConsignmentHeader.nextHeaderId", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> item = row(s.saved("ConsignmentItem"), "Id", c.param(0));
				List<Map<String, String>> items = item == null ? new ArrayList<Map<String, String>>()
						: items(s, item.get("HeaderId"), false);
				int max = 0;
				for (int i = 0; i < items.size(); i++) {
					try {
						max = Math.max(max, Integer.parseInt(items.get(i).get("NextId").trim()));
					} catch (RuntimeException e) {
						// an item without a number counts as 0
					}
				}
				return Xml.ok(String.valueOf(max + 1));
			}
		});
		// params [citemId, cheaderId, ocEstimate, supAcc]
		d.register("ConsignmentCosts.createDefaultCostsRow", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> cost = new LinkedHashMap<String, String>();
				cost.put("Id", "-1");
				cost.put("CItemId", c.param(0));
				cost.put("CHeaderId", c.param(1));
				cost.put("OcEstimate", c.param(2));
				cost.put("SupAccId", c.param(3));
				return Xml.ok(s.put("ConsignmentCosts", cost));
			}
		});
	}

	/** True if value holds the lower-case text, any case. */
	static boolean contains(String value, String lowerText) {
		return value != null && value.toLowerCase().indexOf(lowerText) != -1;
	}

	/** A search table, or "No record found." when there is no row. */
	static String[] table(String[] headers, List<String[]> rows) {
		return rows.isEmpty() ? Xml.noRecord() : Xml.ok(Xml.table(headers, rows));
	}

	/** The rows whose column equals the value (trimmed). */
	static List<Map<String, String>> rows(List<Map<String, String>> table, String column, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; value != null && i < table.size(); i++) {
			if (value.trim().equals(table.get(i).get(column))) {
				found.add(table.get(i));
			}
		}
		return found;
	}

	/** The first row whose column equals the value, or null. */
	static Map<String, String> row(List<Map<String, String>> table, String column, String value) {
		List<Map<String, String>> found = rows(table, column, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The saved items of a ticket; onOrder keeps those with StockStatus On Order. */
	static List<Map<String, String>> items(Store s, String headerId, boolean onOrder) {
		List<Map<String, String>> items = rows(s.saved("ConsignmentItem"), "HeaderId", headerId);
		for (int i = items.size() - 1; onOrder && i >= 0; i--) {
			if (!"On Order".equals(items.get(i).get("StockStatus"))) {
				items.remove(i);
			}
		}
		return items;
	}

	/** Group 1 of the first match of the pattern (any case), or null. */
	static String match(String text, String pattern) {
		Matcher m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text == null ? "" : text);
		return m.find() ? m.group(1) : null;
	}

	/** The digits of a value, left-padded with zeros to the width. */
	static String pad(String value, int width) {
		String digits = value == null ? "" : value.replaceAll("\\D", "");
		while (digits.length() < width) {
			digits = "0" + digits;
		}
		return digits.substring(digits.length() - width);
	}
}
