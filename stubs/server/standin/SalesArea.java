// Stand-in for the back-end server: the sales order methods (server.md 3.3).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Handlers of the sales order screens; the stock-ref search and free stock are used by the EPOP
 * screen too.
 */
public class SalesArea {

	static final String[] STOCK_COLUMNS = { "VARIETY", "SIZE", "QTYINSTOCK", "PFASTAKEY", "PRODID", "DESCRIPTION",
			"MARK", "FASTAKEY", "TRADINGTYPE", "QUANTITYRECEIVED", "BOXCOSTPRICE", "COST", "TAG", "STOCKREF", "DELDATE",
			"AVGSALEPRICE", "COUNTRY", "STOCKTYPE", "CONID", "AVGSALESVALUE", "AVGSALESQTY", "VATCODE", "AVGWEIGHT",
			"DEFER", "LOADSEQ", "BULKGROUP", "BULKSECTION", "BOXPRICING", "NONSTOCK" };

	static void register(Dispatcher d, final Store s) {
		// params: findStockRef, null, typed, filter, "false", origin, transaction, date dd/MM/yy,
		// custId, autoQuery, "1", avoidNextIdZero, ocRate, plist, location, "HHT", buyer ids
		d.register("Search.findStockList", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(2) == null ? "" : c.param(2).trim().toLowerCase();
				boolean exact = "true".equals(c.param(9));
				List<String> buyers = c.param(16) == null || c.param(16).equals("") ? null
						: Arrays.asList(c.param(16).split(","));
				List<Map<String, String>> refs = s.table("StockRefs");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < refs.size(); i++) {
					Map<String, String> ref = refs.get(i);
					boolean hit = exact ? ref.get("StockRef").equalsIgnoreCase(typed)
							: ConsArea.contains(ref.get("StockRef"), typed) || ConsArea.contains(ref.get("PFastAKey"), typed)
									|| ConsArea.contains(ref.get("Description"), typed);
					if (hit && (buyers == null || buyers.contains(ref.get("Buyer")))) {
						rows.add(stockRow(s, ref));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(STOCK_COLUMNS, rows));
			}
		});
		d.register("Stock.getAfs", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> ref = stockRef(s, c.param(0));
				return ref == null ? Xml.ok("0") : Xml.ok(number(free(s, ref)));
			}
		});
	}

	static Map<String, String> stockRef(Store s, String stockRef) {
		List<Map<String, String>> refs = s.table("StockRefs");
		for (int i = 0; i < refs.size(); i++) {
			if (refs.get(i).get("StockRef").equalsIgnoreCase(stockRef == null ? "" : stockRef.trim())) {
				return refs.get(i);
			}
		}
		return null;
	}

	/**
	 * Quantity of a line: DelStockQty when set, else the number typed before '@' or '=', where
	 * "AxB" is A times B.
	 */
	static double quantity(Map<String, String> line) {
		String stockQty = line.get("DelStockQty");
		try {
			if (stockQty != null && !stockQty.trim().equals("")) {
				return Double.parseDouble(stockQty.trim());
			}
		} catch (NumberFormatException e) {
		}
		String typed = line.get("DelUserQty") == null ? "" : line.get("DelUserQty").trim();
		typed = typed.split("[@=]")[0].trim();
		try {
			String[] factors = typed.toLowerCase().split("[x*]");
			double qty = 1;
			for (int i = 0; i < factors.length; i++) {
				qty *= Double.parseDouble(factors[i].trim());
			}
			return typed.equals("") ? 0 : qty;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Held quantity less what saved, undispatched lines of the ref take.
	 */
	static double free(Store s, Map<String, String> ref) {
		double free = Double.parseDouble(ref.get("Held"));
		List<Map<String, String>> lines = s.saved("SalesItem");
		for (int i = 0; i < lines.size(); i++) {
			Map<String, String> line = lines.get(i);
			if (ref.get("StockRef").equalsIgnoreCase(line.get("DelStockRef")) && !"Yes".equals(line.get("Dispatched"))) {
				free -= quantity(line);
			}
		}
		return free;
	}

	static String number(double value) {
		return value == Math.floor(value) ? "" + (long) value : "" + value;
	}

	static String[] stockRow(Store s, Map<String, String> ref) {
		double salesValue = 0;
		double salesQty = 0;
		List<Map<String, String>> lines = s.saved("SalesItem");
		for (int i = 0; i < lines.size(); i++) {
			Map<String, String> line = lines.get(i);
			if (ref.get("StockRef").equalsIgnoreCase(line.get("DelStockRef"))) {
				salesQty += quantity(line);
				try {
					salesValue += Double.parseDouble(line.get("UserLineTotal"));
				} catch (Exception e) {
				}
			}
		}
		String delDate = ref.get("DelDate");
		if (delDate == null || delDate.equals("")) {
			try {
				delDate = new SimpleDateFormat("dd/MM/yy").format(new SimpleDateFormat("yyyy-MM-dd").parse(s.property("TDY")));
			} catch (Exception e) {
				delDate = "";
			}
		}
		return new String[] { ref.get("Variety"), ref.get("Size"), number(free(s, ref)), ref.get("PFastAKey"),
				ref.get("ProdId"), ref.get("Description"), ref.get("Mark"), ref.get("FastAKey"), ref.get("TradingType"),
				ref.get("Held"), ref.get("BoxCostPrice"), ref.get("Cost"), ref.get("Tag"), ref.get("StockRef"), delDate,
				salesQty == 0 ? "No sale yet" : number(salesValue / salesQty), ref.get("Country"), ref.get("StockType"),
				ref.get("ConId"), number(salesValue), number(salesQty), ref.get("VatCode"), ref.get("AvgWeight"), "No", "0",
				"", "", ref.get("BoxPricing"), ref.get("NonStock") };
	}
}
