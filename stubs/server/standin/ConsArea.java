// Stand-in for the back-end server: the consignment methods (server.md 3.4).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handlers of the consignment screens; so far the supplier search.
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
	}

	/** True if value holds the lower-case text, any case. */
	static boolean contains(String value, String lowerText) {
		return value != null && value.toLowerCase().indexOf(lowerText) != -1;
	}
}
