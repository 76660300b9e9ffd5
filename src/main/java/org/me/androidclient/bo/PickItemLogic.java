/*
 * Loads the not-yet-picked items of a sales header into a map and sends item pick, item def and
 * packing-note requests to the server. populateItems runs a SearchLogic query that shares the
 * connection, panel tag and server id used by the other calls. It copies each result row into a
 * list keyed by its 1-based position. The server calls report success only for a two-element reply
 * whose first element is "ok", and they turn any exception into a logged false result.
 */
package org.me.androidclient.bo;

import android.util.Log;

import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickItemLogic {

	/**
	 * Static, so the PACKINGNOTE value read by the first instance that asks is kept for every
	 * later instance in the process.
	 */
	private static String PACKING = null;
	private Map<String, List<String>> items;
	private Connection connection;
	private String tag;
	String serverId;
	SearchLogic logic;

	public Map<String, List<String>> getItems() {
		return items;
	}

	/**
	 * A null answer from getCompanyProperty leaves PACKING null, so the property is requested
	 * again on the next call.
	 */
	private String getPacking() {
		if (PACKING == null) {
			PACKING = logic.getCompanyProperty("PACKINGNOTE");
		}
		return PACKING;
	}

	public void populateItems(String shId, String salesRef) {
		// Replaced with a fresh map on every call, so rows from an earlier header do not survive.
		items = new HashMap<String, List<String>>();

		String searchCommand = "findItemsBySh";
		// True only when the PACKINGNOTE property is exactly "Old"; it is passed as the last
		// argument of findSearchData.
		boolean old = false;
		if ("Old".equals(getPacking()))
			old = true;

		logic.findSearchData(searchCommand, null, shId, " PickUser is  null "
				+ " and DefUser is null" + " and DeluserQty!='0=0'", old);

		int index = 0;
		while (logic.hasNext()) {
			logic.next();
			// index is incremented before use, so the first row gets key "1", the second "2", and
			// so on.
			index++;
			// Each row list holds 16 entries in this order: field 0, the row number, salesRef,
			// fields 3 to 7, two "No" entries, fields 8 to 11, the chosen bulk description, then
			// field 16.
			List<String> list = new ArrayList<String>();
			list.add(logic.getField(0));
			String itemNr = "" + index;
			list.add(itemNr);
			list.add(salesRef);
			list.add(logic.getField(3));
			String delSplitChar = logic.getField(4);
			list.add(delSplitChar);
			list.add(logic.getField(5));
			list.add(logic.getField(6));
			list.add(logic.getField(7));
			list.add("No");
			list.add("No");
			list.add(logic.getField(8));
			list.add(logic.getField(9));
			list.add(logic.getField(10));
			list.add(logic.getField(11));
			String bulkDesc = "";
			// The description column follows field 4: "B" takes field 15, "S" field 12, "E" field
			// 13 and "O" field 14. For example, field 4 = "S" stores field 12, and any other value
			// stores an empty string.
			if ("B".equals(delSplitChar)) {
				bulkDesc = logic.getField(15);
			} else if ("S".equals(delSplitChar)) {
				bulkDesc = logic.getField(12);
			} else if ("E".equals(delSplitChar)) {
				bulkDesc = logic.getField(13);
			} else if ("O".equals(delSplitChar)) {
				bulkDesc = logic.getField(14);
			}
			list.add(bulkDesc);
			list.add(logic.getField(16));
			items.put(itemNr, list);
		}
		

	}

	public PickItemLogic(Connection serverConnection, String panelTag, String serverId) {
		this.connection = serverConnection;
		this.tag = panelTag;
		this.serverId = serverId;
		// Built on this object's connection, tag and server id, so populateItems queries the same
		// server panel as the pick calls.
		logic = new SearchLogic(connection, tag, serverId);

	}

	public Connection getServerConnection() {
		return connection;
	}

	public String getPanelTag() {
		return tag;
	}

	public String getServerId() {
		return serverId;
	}
	

	/**
	 * this method is used to pick an item.
	 * 
	 * @return true if the item was picked successfully
	 */
	public boolean pickItem(String id) {
		boolean response = false;

		try {
			String[] res = getServerConnection().callServer("SalesItem.pickItem", getPanelTag(), getServerId(), new String[] { id });

			// A reply of any other length, or whose first element is not "ok", leaves response
			// false.
			if (res.length == 2) {
				if (res[0].equals("ok")) {
					response = true;
				}
			}
		}

		catch (Exception e) {
			Log.e(PickItemLogic.class.getName(), e.getMessage());
			e.printStackTrace();

		}

		return response;
	}

	public boolean defItem(String id) {
		boolean response = false;

		try {
			String[] res = getServerConnection().callServer("SalesItem.defItem", getPanelTag(), getServerId(), new String[] { id });

			if (res.length == 2) {
				if (res[0].equals("ok")) {
					response = true;
				}
			}
		}

		catch (Exception e) {
			Log.e(PickItemLogic.class.getName(), e.getMessage());
			e.printStackTrace();

		}

		return response;
	}

	/**
	 * @param id
	 * @param readOnly
	 * @param preview
	 *            if true we will create just a preview of the packing note
	 * @param returnedId
	 *            receives the id returned by the server for a preview
	 * @param printerId
	 * @param docName
	 * @return true if transaction was ok.
	 */
	public boolean createPackingNote(String id, boolean readOnly, boolean preview, StringBuffer returnedId, String printerId,
			String docName) {

		boolean updated = false;

		try {

			// Parameters are sent as strings in the order id, readOnly, preview, printerId,
			// docName.
			String[] res = getServerConnection().callServer("SalesTotals.createPackingNote", getPanelTag(), getServerId(),
					new String[] { id, String.valueOf(readOnly), String.valueOf(preview), printerId, docName });

			if (res.length == 2 && res[0].equals("ok")) {
				// returnedId is appended to only in preview mode when the second element is not
				// blank. A null buffer there throws, and the catch turns that into a false result.
				if (preview && res[1].trim().length() > 0)
					returnedId.append(res[1]);
				updated = true;
			}
		}

		catch (Exception e) {
			// Unlike pickItem and defItem, failures here are only logged, without a stack trace.
			Log.e(PickItemLogic.class.getName(), e.getMessage());
		}

		return updated;

	}

}
