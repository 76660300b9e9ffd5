package org.me.androidclient.bo;

import static org.junit.Assert.assertEquals;

import com.veltatra.hht.comm.Connection;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The item list PickItemLogic builds from findItemsBySh, which the item form reads by position.
 */
public class PickItemLogicTest {

	/** B, S, E and O choose the unit text of columns 15, 12, 13 and 14; another char none. */
	@Test
	public void splitCharChoosesTheUnitText() {
		final String[] chars = { "B", "S", "E", "O", "X" };
		Connection server = new Connection() {
			public String[] callServer(String method, String tag, String instance, String[] params) {
				// Any method other than Search.find gets {"ok", "New"}.
				if (!method.equals("Search.find")) {
					return new String[] { "ok", "New" };
				}
				StringBuffer table = new StringBuffer("<table>");
				for (int c = 0; c < 17; c++) {
					table.append("<tableHeader xmlns=\"\">C" + c + "</tableHeader>");
				}
				for (int r = 0; r < chars.length; r++) {
					table.append("<tableRow xmlns=\"\">");
					for (int c = 0; c < 17; c++) {
						// Column 4 holds the row's split character, column 0 holds "id" plus the
						// row number, and every other column holds "c" plus its index. This way,
						// each output value shows which column it came from.
						String cell = c == 4 ? chars[r] : c == 0 ? "id" + r : "c" + c;
						table.append("<tableData>").append(cell).append("</tableData>");
					}
					table.append("</tableRow>");
				}
				return new String[] { "ok", table.append("</table>").toString() };
			}

			public void setUsername(String username) {
			}
		};
		PickItemLogic logic = new PickItemLogic(server, "A1", "0");
		logic.populateItems("701", "SO701");
		Map<String, List<String>> items = logic.getItems();
		// Row 0 (split char B) keeps columns 0, 3 to 11 and 16, and adds "1", "SO701" and two "No"
		// values. Columns 1, 2 and 12 to 14 are dropped, and c15 sits at position 14 as its unit
		// text.
		assertEquals(Arrays.asList("id0", "1", "SO701", "c3", "B", "c5", "c6", "c7", "No", "No", "c8", "c9", "c10",
				"c11", "c15", "c16"), items.get("1"));
		// Rows S, E and O give c12, c13 and c14 at position 14; X gives "", which leaves the
		// trailing space.
		assertEquals("c12 c13 c14 ", items.get("2").get(14) + " " + items.get("3").get(14) + " "
				+ items.get("4").get(14) + " " + items.get("5").get(14));
	}
}
