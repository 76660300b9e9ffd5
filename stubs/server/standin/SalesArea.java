// Stand-in for the back-end server: the sales order methods.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handlers of the sales order screens; the stock-ref search and free stock are used by the EPOP
 * screen too. Customers, trading accounts, prices, discounts and VAT rates come from the seed
 * tables; headers, lines, delivery addresses, receipts and discount rows are the documents the
 * client saved (the SalesOrders and SalesOrderLines seed rows are stored as saved documents at
 * start). Headers are kept with Store.save, so the picking screens see them too.
 */
public class SalesArea {

	static final String[] STOCK_COLUMNS = { "VARIETY", "SIZE", "QTYINSTOCK", "PFASTAKEY", "PRODID", "DESCRIPTION",
			"MARK", "FASTAKEY", "TRADINGTYPE", "QUANTITYRECEIVED", "BOXCOSTPRICE", "COST", "TAG", "STOCKREF", "DELDATE",
			"AVGSALEPRICE", "COUNTRY", "STOCKTYPE", "CONID", "AVGSALESVALUE", "AVGSALESQTY", "VATCODE", "AVGWEIGHT",
			"DEFER", "LOADSEQ", "BULKGROUP", "BULKSECTION", "BOXPRICING", "NONSTOCK" };

	static final String[] ACCOUNT_COLUMNS = { "ID", "ACCOUNTSTRADINGNAME", "TRADETYPE", "PAYTYPE", "OCURID", "SYMBOL",
			"SELL", "EXTACCTNO", "PRICELISTID", "PRICELATER", "LIMIT", "BALANCE", "DATELASTUSED", "INUSE",
			"AMOUNTLASTUSED", "CURBAL", "CURBAL1", "CURBAL2", "CURBAL3", "CURBALPLUS", "OCUR" };

	static final Pattern CUST_ID = Pattern.compile("(?i)cu\\.Id\\s*=\\s*(\\d+)");
	static final Pattern HEADER_FILTER = Pattern.compile(
			"(?i)CustId\\s*=\\s*(\\d+)(?:.*DeliveryDate\\s*=\\s*'([^']*)')?(?:.*SMANID\\s*=\\s*(\\d+))?");
	static final Pattern ID_LIST = Pattern.compile("(?i)id\\s+in\\s*\\(([^)]*)\\)");

	static final String SALES_REF_PREFIX = "T";

	static void register(Dispatcher d, final Store s) {
		seedOrders(s);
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
		// params: findTradingCustomers, typed, null
		d.registerTs("findTradingCustomers", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				List<Map<String, String>> customers = s.table("Customers");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < customers.size(); i++) {
					Map<String, String> row = customers.get(i);
					if (ConsArea.contains(row.get("Name"), typed) || ConsArea.contains(row.get("FastAKey"), typed)) {
						rows.add(Xml.cells(row, "Name", "ContactName", "Addr2", "Addr3", "Id", "Addr1", "FastAKey", "Addr4",
								"Pcde"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "NAME", "CONTACTNAME", "ADDR2", "ADDR3", "ID", "ADDR1", "FASTAKEY",
						"ADDR4", "PCDE" }, rows));
			}
		});
		// params: findSHeaderTradeType, "." or typed, "cu.Id = <custId>[ AND a.pref='Yes']"
		d.registerTs("findSHeaderTradeType", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim().toLowerCase();
				String filter = c.param(2) == null ? "" : c.param(2);
				Matcher m = CUST_ID.matcher(filter);
				String custId = m.find() ? m.group(1) : "";
				boolean preferred = filter.toLowerCase().indexOf("pref='yes'") != -1;
				List<Map<String, String>> accounts = s.table("TradingAccounts");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < accounts.size(); i++) {
					Map<String, String> row = accounts.get(i);
					if (custId.equals(row.get("CustId")) && (!preferred || "Yes".equals(row.get("Pref")))
							&& (typed.equals(".") || ConsArea.contains(row.get("TradingName"), typed))) {
						rows.add(Xml.cells(row, "Id", "TradingName", "TradeType", "PayType", "OcurId", "Symbol", "Sell",
								"ExtAcctNo", "PriceListId", "PriceLater", "Limit", "Balance", "DateLastUsed", "InUse",
								"AmountLastUsed", "CurBal", "CurBal1", "CurBal2", "CurBal3", "CurBalPlus", "Ocur"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(ACCOUNT_COLUMNS, rows));
			}
		});
		// params: findSalesHeader3, ".", " # SalesHeader.CustId = <id> and ...DeliveryDate = '<d>' and ...SMANID = <s>"
		d.registerTs("findSalesHeader3", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = HEADER_FILTER.matcher(c.param(2) == null ? "" : c.param(2));
				if (!m.find()) {
					return Xml.noRecord();
				}
				List<Map<String, String>> headers = s.saved("SalesHeader");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < headers.size(); i++) {
					Map<String, String> h = headers.get(i);
					if (m.group(1).equals(h.get("CustId")) && (m.group(2) == null || m.group(2).equals(h.get("DeliveryDate")))
							&& (m.group(3) == null || m.group(3).equals(h.get("SManid")))) {
						Map<String, String> address = first(byHeader(s.saved("SalesDelAddress"), h.get("Id")));
						Map<String, String> customer = find(s.table("Customers"), h.get("CustId"));
						BigDecimal[] totals = totals(s, h.get("Id"));
						rows.add(new String[] { h.get("SalesRef"), h.get("Id"), address == null ? "" : address.get("Name"),
								customer == null ? "" : customer.get("Name"), money(totals[4]), h.get("Transaction"),
								h.get("Origin"), h.get("DeliveryDate") });
					}
				}
				return Xml.ok(Xml.table(new String[] { "SALESREF", "ID", "DELADDR", "CUSTNAME", "TOTINVVALUE", "TRANS",
						"ORIGIN", "DELIVERYDATE" }, rows));
			}
		});
		// params: headerId, null
		d.register("SalesHeader.find", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = find(s.saved("SalesHeader"), c.param(0));
				if (header == null) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.doc("SalesHeaderTable", "SalesHeader", one(header)));
			}
		});
		// params: headerId; an answer listing the id means another terminal holds it
		d.register("SalesHeader.lockRows", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return Xml.ok(s.lock(lockKey(c.param(0)), c.tag) ? "" : c.param(0));
			}
		});
		d.register("SalesHeader.save", save(s, "SalesHeader"));
		d.register("SalesDelAddress.save", save(s, "SalesDelAddress"));
		d.register("SalesItem.save", save(s, "SalesItem"));
		d.register("SalesReceipt.save", save(s, "SalesReceipt"));
		d.register("SalesItemDiscounts.save", save(s, "SalesItemDiscount"));
		// params: headerId, "2"
		d.register("SalesDelAddress.find", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return docOf(byHeader(s.saved("SalesDelAddress"), c.param(0)), "SalesDelAddressTable", "SalesDelAddress");
			}
		});
		// params: "2", headerId
		d.register("SalesItem.findAll", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return docOf(byHeader(s.saved("SalesItem"), c.param(1)), "SalesItemTable", "SalesItem");
			}
		});
		d.register("SalesReceipt.findAll", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return docOf(byHeader(s.saved("SalesReceipt"), c.param(1)), "SalesReceiptTable", "SalesReceipt");
			}
		});
		// params: headerId; the next line number of that header
		d.register("SalesHeader.nextHeaderId", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<Map<String, String>> lines = byHeader(s.saved("SalesItem"), c.param(0));
				int max = 0;
				for (int i = 0; i < lines.size(); i++) {
					try {
						max = Math.max(max, Integer.parseInt(lines.get(i).get("ItemNumber").trim()));
					} catch (RuntimeException e) {
						// a line without a number does not count
					}
				}
				return Xml.ok("" + (max + 1));
			}
		});
		// params: headerDoc, lineDoc, "0"
		d.register("Pricing.calculateCustomerPrices", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = row(c.param(0), "SalesHeader");
				Map<String, String> line = row(c.param(1), "SalesItem");
				Map<String, String> ref = stockRef(s, line.get("DelStockRef"));
				String product = ref != null ? ref.get("PFastAKey") : line.get("ProdFastAKey");
				Map<String, String> price = null;
				List<Map<String, String>> prices = s.table("SalesPrices");
				for (int i = 0; i < prices.size() && price == null; i++) {
					Map<String, String> p = prices.get(i);
					if (p.get("PList").equals(header.get("PList")) && p.get("PFastAKey").equalsIgnoreCase(product)) {
						price = p;
					}
				}
				if (price == null) {
					return Xml.noRecord();
				}
				Map<String, String> out = new LinkedHashMap<String, String>();
				out.put("PriceLater", "false");
				out.put("BoxPrice", price.get("BoxPrice"));
				out.put("SplitFactor1Price", "");
				out.put("SplitFactor2Price", "");
				out.put("SplitFactor3Price", "");
				out.put("SplitFactorSplitPrice", "");
				out.put("SplitFactorEachPrice", "");
				out.put("SplitFactorOtherPrice", "");
				out.put("PreferenceMemo", price.get("PreferenceMemo"));
				out.put("MarketMemo", price.get("MarketMemo"));
				return Xml.ok(Xml.doc("PriceListTable", "PriceList", one(out)));
			}
		});
		// params: headerDoc, lineDoc, "0"
		d.register("Discounts.calculatePostPriceListDiscounts", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = row(c.param(0), "SalesHeader");
				Map<String, String> line = row(c.param(1), "SalesItem");
				BigDecimal total = lineTotal(line);
				if (total == null) {
					return Xml.error("Quantity or price missing");
				}
				Map<String, String> discount = find(s.table("SalesDiscounts"), "CACId", header.get("CACId"));
				BigDecimal lineDisc = discount == null ? BigDecimal.ZERO
						: round(total.multiply(new BigDecimal(discount.get("Rate"))).movePointLeft(2));
				StringBuffer discounts = new StringBuffer();
				if (lineDisc.signum() != 0) {
					discounts.append("<SalesItemDiscountTable><SalesItemDiscount><Id>-1</Id><SitemId>")
							.append(line.get("Id")).append("</SitemId><DiscReason>").append(discount.get("Reason"))
							.append("</DiscReason><DiscPresentation>Line</DiscPresentation><DiscRateType>%</DiscRateType>")
							.append("<DiscType>Line</DiscType><DiscRate>").append(discount.get("Rate"))
							.append("</DiscRate><DiscAmount>").append(money(lineDisc))
							.append("</DiscAmount><UserAdjusted>No</UserAdjusted><VATCodeId>").append(line.get("VATCodeId"))
							.append("</VATCodeId><Userid>").append(line.get("Userid"))
							.append("</Userid></SalesItemDiscount></SalesItemDiscountTable>");
				}
				BigDecimal net = total.subtract(lineDisc);
				StringBuffer buf = new StringBuffer("<PriceListDiscountTable><PriceListDiscount>");
				buf.append("<PLLineTotal>").append(money(total)).append("</PLLineTotal>");
				buf.append("<UserLineTotal>").append(money(total)).append("</UserLineTotal>");
				buf.append("<LineDiscTotal>").append(money(lineDisc)).append("</LineDiscTotal>");
				buf.append("<InvDiscTotal>0.00</InvDiscTotal>");
				buf.append("<DocLineTotal>").append(money(net)).append("</DocLineTotal>");
				buf.append("<OCLineRevenue>").append(money(net)).append("</OCLineRevenue>");
				buf.append("<BCLineRevenue2>").append(money(net)).append("</BCLineRevenue2>");
				buf.append("<VATCodeId>").append(line.get("VATCodeId") == null ? "" : line.get("VATCodeId"))
						.append("</VATCodeId>");
				buf.append("<DiscountArray>").append(discounts).append("</DiscountArray>");
				buf.append("</PriceListDiscount></PriceListDiscountTable>");
				return Xml.ok(buf.toString());
			}
		});
		// params: "SalesItem", headerDoc, lineDoc, allowance, "false"
		d.register("Stock.updateStock", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = row(c.param(1), "SalesHeader");
				Map<String, String> line = row(c.param(2), "SalesItem");
				BigDecimal qty = typedQuantity(line.get("DelUserQty"));
				if (qty == null) {
					return Xml.error("Quantity missing");
				}
				Map<String, String> ref = stockRef(s, line.get("DelStockRef"));
				String trans = header.get("Transaction");
				// goods go out on a sale only; a non-stock ref is not held
				boolean check = ref != null && !"Yes".equals(ref.get("NonStock")) && !"true".equals(c.param(3))
						&& !"CreditNote".equals(trans);
				if (check && qty.doubleValue() > free(s, ref, line.get("Id"))) {
					return Xml.ok("Not Enough in Stock");
				}
				BigDecimal total = lineTotal(line);
				String unitPrice = "";
				String typed = line.get("DelUserQty");
				if (typed.indexOf('=') != -1 && total != null) {
					unitPrice = qty.signum() == 0 ? money(total)
							: money(total.divide(qty, 2, RoundingMode.HALF_UP));
				}
				Map<String, String> out = new LinkedHashMap<String, String>();
				out.put("DelDecimalQty", number(qty.doubleValue()));
				out.put("DelStockQty", number(qty.doubleValue()));
				out.put("Q1", "");
				out.put("Q2", "");
				out.put("Q3", "");
				out.put("Q4", "");
				out.put("DelSplitChar", "");
				out.put("calcType", "");
				out.put("UserUnitPrice", unitPrice);
				return Xml.ok(Xml.doc("StockQuantityTable", "StockQuantity", one(out)));
			}
		});
		// params: lineId
		d.register("SalesItemDiscounts.deleteSitemDiscounts", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Iterator<Map<String, String>> it = s.saved("SalesItemDiscount").iterator();
				while (it.hasNext()) {
					String sitemId = it.next().get("SitemId");
					if (sitemId != null && sitemId.trim().equals(c.param(0))) {
						it.remove();
					}
				}
				return Xml.ok("");
			}
		});
		// params: findSSCCalearDetails, null, stockRef, null, "true"; sales value, qty, unit cost
		d.registerFind("findSSCCalearDetails", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> ref = stockRef(s, c.param(2));
				if (ref == null) {
					return Xml.noRecord();
				}
				List<Map<String, String>> lines = sales(s, ref);
				BigDecimal value = BigDecimal.ZERO;
				BigDecimal qty = BigDecimal.ZERO;
				for (int i = 0; i < lines.size(); i++) {
					value = value.add(decimal(lines.get(i).get("UserLineTotal")));
					qty = qty.add(new BigDecimal(quantity(lines.get(i))));
				}
				List<String[]> rows = new ArrayList<String[]>();
				rows.add(new String[] { money(value), number(qty.doubleValue()), ref.get("Cost") });
				return Xml.ok(Xml.table(new String[] { "SALESVALUE", "SALESQTY", "UNITCOST" }, rows));
			}
		});
		// params: findSSCBidDetails, null, stockRef, null, "true"; per sale qty, unit price, unit cost
		d.registerFind("findSSCBidDetails", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> ref = stockRef(s, c.param(2));
				if (ref == null) {
					return Xml.noRecord();
				}
				List<Map<String, String>> lines = sales(s, ref);
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < lines.size(); i++) {
					Map<String, String> line = lines.get(i);
					if (quantity(line) > 0 && decimal(line.get("UserUnitPrice")).signum() > 0) {
						rows.add(new String[] { number(quantity(line)), line.get("UserUnitPrice"), ref.get("Cost") });
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "QTY", "PRICE", "UNITCOST" }, rows));
			}
		});
		// lines typed on the hand-helds (headers of Origin HHT) that have no stock quantity
		d.registerFind("findProductsForGivenItems", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<Map<String, String>> lines = s.saved("SalesItem");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < lines.size(); i++) {
					Map<String, String> line = lines.get(i);
					Map<String, String> header = find(s.saved("SalesHeader"), line.get("SHDRId"));
					if (header != null && "HHT".equals(header.get("Origin")) && isEmpty(line.get("DelStockQty"))
							&& !isEmpty(line.get("DelUserQty"))) {
						rows.add(Xml.cells(line, "Id", "ProdFastAKey", "DelUserQty"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "ID", "PRODFASTAKEY", "DELUSERQTY" }, rows));
			}
		});
		// params: findSalesman, null, "\", " id in (<ids>)", "false"
		d.registerFind("findSalesman", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Matcher m = ID_LIST.matcher(c.param(3) == null ? "" : c.param(3));
				List<String> ids = m.find() ? Arrays.asList(m.group(1).replace(" ", "").split(",")) : new ArrayList<String>();
				List<Map<String, String>> salesmen = s.table("Salesmen");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < salesmen.size(); i++) {
					if (ids.contains(salesmen.get(i).get("Id"))) {
						rows.add(Xml.cells(salesmen.get(i), "Id", "FastAKey", "Name"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "ID", "FASTAKEY", "NAME" }, rows));
			}
		});
		// params: headerId, readOnly, "true"
		d.register("SalesTotals.getTotals", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				BigDecimal[] t = totals(s, c.param(0));
				int count = byHeader(s.saved("SalesItem"), c.param(0)).size();
				return Xml.ok("<SalesTotals><SalesItemsNr>" + count + "</SalesItemsNr><GoodsValue>" + money(t[0])
						+ "</GoodsValue><TotalDiscounts>" + money(t[1]) + "</TotalDiscounts><TotalGoods>" + money(t[2])
						+ "</TotalGoods><VATTotal>" + money(t[3]) + "</VATTotal><InvoiceTotal>" + money(t[4])
						+ "</InvoiceTotal><NonStockValue>" + money(t[5]) + "</NonStockValue></SalesTotals>");
			}
		});
		// params: "<sale ids>", "<credit note and allowance ids>"; answer "key , key#ref ref"
		d.register("SalesHeader.generateSalesReferences", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				StringBuffer keys = new StringBuffer();
				StringBuffer refs = new StringBuffer();
				String ids = ((c.param(0) == null ? "" : c.param(0)) + " " + (c.param(1) == null ? "" : c.param(1))).trim();
				String[] list = ids.length() == 0 ? new String[0] : ids.split("\\s+");
				for (int i = 0; i < list.length; i++) {
					Map<String, String> header = find(s.saved("SalesHeader"), list[i]);
					if (header == null) {
						return Xml.error("Sales header " + list[i] + " not found");
					}
					if (isEmpty(header.get("SalesRef"))) {
						header.put("SalesRef", SALES_REF_PREFIX + header.get("Id"));
					}
					Map<String, String> customer = find(s.table("Customers"), header.get("CustId"));
					keys.append(i > 0 ? " , " : "").append(customer == null ? "CASH" : customer.get("FastAKey"));
					refs.append(i > 0 ? " " : "").append(header.get("SalesRef"));
				}
				return Xml.ok(keys + "#" + refs);
			}
		});
		// params: "SalesHeader", headerId, lineId, "false"
		d.register("Stock.dispatchSalesOrder", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> line = find(s.saved("SalesItem"), c.param(2));
				if (line == null) {
					return Xml.error("Sales item " + c.param(2) + " not found");
				}
				Map<String, String> ref = stockRef(s, line.get("DelStockRef"));
				if (ref != null && !"Yes".equals(line.get("Dispatched"))) {
					ref.put("Held", number(Double.parseDouble(ref.get("Held")) - quantity(line)));
				}
				line.put("Dispatched", "Yes");
				return Xml.ok("Dispatched " + line.get("Id"));
			}
		});
		// params: headerId, readOnly, "false"
		d.register("SalesTotals.printAndCommit", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				Map<String, String> header = find(s.saved("SalesHeader"), c.param(0));
				if (header == null) {
					return Xml.error("Sales header " + c.param(0) + " not found");
				}
				header.put("DNotePrinted", "Yes");
				header.put("DNotePrintedOn", s.property("TDY"));
				s.unlock(lockKey(header.get("Id")));
				return Xml.ok("");
			}
		});
	}

	/** Stores every row of the saved document; answers the (last) Id. */
	static Dispatcher.Handler save(final Store s, final String rowName) {
		return new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String id = s.save(rowName, c.param(0) == null ? "" : c.param(0));
				return id.length() == 0 ? Xml.error("No " + rowName + " in the document") : Xml.ok(id);
			}
		};
	}

	/**
	 * Stores the seeded SalesOrders and SalesOrderLines rows as saved SalesHeader and SalesItem
	 * documents; an empty cell is a nil field, an empty DeliveryDate today (property TDY).
	 */
	static void seedOrders(Store s) {
		List<Map<String, String>> headers = s.table("SalesOrders");
		for (int i = 0; i < headers.size(); i++) {
			Map<String, String> header = nil(headers.get(i));
			if (header.get("DeliveryDate") == null) {
				header.put("DeliveryDate", s.property("TDY"));
			}
			s.put("SalesHeader", header);
		}
		List<Map<String, String>> lines = s.table("SalesOrderLines");
		for (int i = 0; i < lines.size(); i++) {
			s.put("SalesItem", nil(lines.get(i)));
		}
	}

	static Map<String, String> nil(Map<String, String> seed) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		Iterator<Map.Entry<String, String>> it = seed.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> cell = it.next();
			row.put(cell.getKey(), cell.getValue().length() == 0 ? null : cell.getValue());
		}
		return row;
	}

	static String lockKey(String headerId) {
		return "SalesHeader:" + (headerId == null ? "" : headerId.trim());
	}

	/** The first row of that name in a client document, fields raw; empty if there is none. */
	static Map<String, String> row(String doc, String rowName) {
		String open = "<" + rowName;
		int i = doc == null ? -1 : doc.indexOf(open);
		while (i != -1 && !Character.isWhitespace(doc.charAt(i + open.length()))
				&& doc.charAt(i + open.length()) != '>') {
			i = doc.indexOf(open, i + 1);
		}
		if (i == -1) {
			return new LinkedHashMap<String, String>();
		}
		int gt = doc.indexOf('>', i);
		int end = doc.indexOf("</" + rowName + ">", gt);
		return Store.fields(doc.substring(gt + 1, end == -1 ? doc.length() : end));
	}

	static List<Map<String, String>> one(Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return rows;
	}

	/** The saved rows whose SHDRId is the header id. */
	static List<Map<String, String>> byHeader(List<Map<String, String>> rows, String headerId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; headerId != null && i < rows.size(); i++) {
			String shdrId = rows.get(i).get("SHDRId");
			if (shdrId != null && shdrId.trim().equals(headerId.trim())) {
				found.add(rows.get(i));
			}
		}
		return found;
	}

	static Map<String, String> first(List<Map<String, String>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	static String[] docOf(List<Map<String, String>> rows, String tableName, String rowName) {
		if (rows.isEmpty()) {
			return Xml.noRecord();
		}
		return Xml.ok(Xml.doc(tableName, rowName, rows));
	}

	static Map<String, String> find(List<Map<String, String>> rows, String id) {
		return find(rows, "Id", id);
	}

	/** The first row whose column equals the value, or null. */
	static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
		for (int i = 0; value != null && i < rows.size(); i++) {
			if (value.trim().equals(rows.get(i).get(column))) {
				return rows.get(i);
			}
		}
		return null;
	}

	static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Goods, discounts, goods less discounts, VAT, invoice total and non-stock value of the
	 * header's saved lines.
	 */
	static BigDecimal[] totals(Store s, String headerId) {
		BigDecimal[] t = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO };
		List<Map<String, String>> lines = byHeader(s.saved("SalesItem"), headerId);
		for (int i = 0; i < lines.size(); i++) {
			Map<String, String> line = lines.get(i);
			BigDecimal goods = decimal(line.get("UserLineTotal"));
			BigDecimal disc = decimal(line.get("LineDiscTotal"));
			Map<String, String> vat = find(s.table("VatCodes"), line.get("VATCodeId"));
			t[0] = t[0].add(goods);
			t[1] = t[1].add(disc);
			if (vat != null) {
				t[3] = t[3].add(round(goods.subtract(disc).multiply(new BigDecimal(vat.get("Rate"))).movePointLeft(2)));
			}
			if ("Yes".equals(line.get("NonStock"))) {
				t[5] = t[5].add(goods);
			}
		}
		t[2] = t[0].subtract(t[1]);
		t[4] = t[2].add(t[3]);
		return t;
	}

	/** The saved lines of that stock ref. */
	static List<Map<String, String>> sales(Store s, Map<String, String> ref) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		List<Map<String, String>> lines = s.saved("SalesItem");
		for (int i = 0; i < lines.size(); i++) {
			if (ref.get("StockRef").equalsIgnoreCase(lines.get(i).get("DelStockRef"))) {
				found.add(lines.get(i));
			}
		}
		return found;
	}

	/**
	 * The quantity typed as DelUserQty: the part before '@' or '=', where "AxB" is A times B and
	 * "a/b" or "w a/b" a fraction; null when there is none.
	 */
	static BigDecimal typedQuantity(String typed) {
		if (isEmpty(typed)) {
			return null;
		}
		try {
			String[] factors = typed.split("[@=]")[0].trim().toLowerCase().split("[x*]");
			BigDecimal qty = BigDecimal.ONE;
			for (int i = 0; i < factors.length; i++) {
				String[] parts = factors[i].trim().split("\\s+");
				BigDecimal factor = BigDecimal.ZERO;
				for (int j = 0; j < parts.length; j++) {
					int slash = parts[j].indexOf('/');
					factor = factor.add(slash == -1 ? new BigDecimal(parts[j]) : new BigDecimal(parts[j].substring(0, slash))
							.divide(new BigDecimal(parts[j].substring(slash + 1)), 4, RoundingMode.HALF_UP));
				}
				qty = qty.multiply(factor);
			}
			return qty;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The line total: "q=t" is t, "q@p" is q times p, else q times UserUnitPrice; null when the
	 * quantity or price is missing.
	 */
	static BigDecimal lineTotal(Map<String, String> line) {
		String typed = line.get("DelUserQty") == null ? "" : line.get("DelUserQty");
		BigDecimal qty = typedQuantity(typed);
		try {
			if (typed.indexOf('=') != -1) {
				return round(new BigDecimal(typed.substring(typed.indexOf('=') + 1).trim()));
			}
			String price = typed.indexOf('@') != -1 ? typed.substring(typed.indexOf('@') + 1) : line.get("UserUnitPrice");
			return qty == null ? null : round(qty.multiply(new BigDecimal(price.trim())));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static BigDecimal decimal(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	static BigDecimal round(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	static String money(BigDecimal value) {
		return round(value).toPlainString();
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
	 * Quantity of a line: DelStockQty when set, else the quantity typed as DelUserQty.
	 */
	static double quantity(Map<String, String> line) {
		String stockQty = line.get("DelStockQty");
		try {
			if (!isEmpty(stockQty)) {
				return Double.parseDouble(stockQty.trim());
			}
		} catch (NumberFormatException e) {
		}
		BigDecimal typed = typedQuantity(line.get("DelUserQty"));
		return typed == null ? 0 : typed.doubleValue();
	}

	/**
	 * Held quantity less what saved, undispatched lines of the ref take.
	 */
	static double free(Store s, Map<String, String> ref) {
		return free(s, ref, null);
	}

	/**
	 * Held quantity less what saved, undispatched lines of the ref take, leaving out the line
	 * with that Id (the one being changed).
	 */
	static double free(Store s, Map<String, String> ref, String lineId) {
		double free = Double.parseDouble(ref.get("Held"));
		List<Map<String, String>> lines = s.saved("SalesItem");
		for (int i = 0; i < lines.size(); i++) {
			Map<String, String> line = lines.get(i);
			if (ref.get("StockRef").equalsIgnoreCase(line.get("DelStockRef")) && !"Yes".equals(line.get("Dispatched"))
					&& (lineId == null || !lineId.trim().equals(line.get("Id")))) {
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
		List<Map<String, String>> lines = sales(s, ref);
		for (int i = 0; i < lines.size(); i++) {
			salesQty += quantity(lines.get(i));
			try {
				salesValue += Double.parseDouble(lines.get(i).get("UserLineTotal"));
			} catch (Exception e) {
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
