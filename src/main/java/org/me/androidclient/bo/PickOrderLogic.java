/*
 * Runs the server calls of order picking: starting, committing and rolling back a transaction
 * through Despatcher, locking a sales header for picking, and reloading the orders due on a
 * delivery date. Every call uses the connection, panel tag and server id given to the constructor.
 * refreshOrders builds a new SearchLogic on these each time and stores the result rows in orders,
 * keyed by 0-based position.
 */
package org.me.androidclient.bo;

import android.util.Log;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickOrderLogic {
	private Map<String, List<String>> orders;
	private int currentRow;
	private Connection connection;
	private String tag;
	private String serverId;
	private String tdy;

	public Map<String, List<String>> getOrders() {
		return orders;
	}

	public void setParseXML(ParseXMLInterface xmlParser) {

	}

	public PickOrderLogic(Connection hhtServerConnection, String panelTag, String serverId) {
		this.connection = hhtServerConnection;
		this.tag = panelTag;
		this.serverId = serverId;

	}

	public boolean startTransaction() {
		
		return callTransactionOperation("startTransaction");


	}

	

	public boolean commitTransaction() {
		
		return callTransactionOperation("commitTransaction");

	

	}

	

	public boolean rollBackTransaction() {
	

		return callTransactionOperation("rollbackTransaction");

		

	}

	/**
	 * Calls Despatcher.startTransaction, Despatcher.commitTransaction or
	 * Despatcher.rollbackTransaction on the server.
	 * 
	 * @return true if the server answered "ok"
	 */
	private boolean callTransactionOperation(String transactionOperation) {
		// Both catch blocks leave the result false, but only the general exception is logged; a
		// CommunicationWithServerException passes silently.
		boolean callResult = false;
		try {

			// No parameters are sent; the operation name selects the server method, e.g.
			// "commitTransaction" calls "Despatcher.commitTransaction".
			String[] res = connection.callServer("Despatcher." + transactionOperation, tag, serverId, new String[] {});

			if (res.length == 2) {
				if (res[0].equals("ok")) {

					callResult = true;
				}
			}
		}

		catch (CommunicationWithServerException ex) {
			callResult = false;

		}

		catch (Exception e) {
			Log.e(PickOrderLogic.class.getName(), e.getMessage());
			e.printStackTrace();
			callResult = false;
		}

		return callResult;

	}

	public String lockOrderForPicking(String orderRef) {
		boolean response = false;

		try {
			// A null or blank orderRef is sent as "-1".
			String balId = "-1";
			if (orderRef != null && orderRef.trim().length() > 0) {
				balId = orderRef;
			}
			String[] res = connection.callServer("SalesHeader.lockOrderForPicking", tag, serverId, new String[] { balId });

			// Returns "true" on a two-element "ok" reply; otherwise the server's second element is
			// returned as the message. A reply shorter than two elements throws on res[1], and the
			// catch turns that into "false".
			if (res.length == 2 && res[0].equals("ok")) {
				response = true;
			} else
				return res[1];
		}

		catch (Exception e) {
			Log.e(PickOrderLogic.class.getName(), e.getMessage());
			e.printStackTrace();

		}

		return "" + response;
	}

	public boolean resetPickInProgressFlag(String orderRef) {
		return false;
	}

	public void refreshOrders(String date) {

		// orders is replaced, not cleared, so a map obtained earlier from getOrders keeps the old
		// rows.
		orders = new HashMap<String, List<String>>();
		tdy = date;
		SearchLogic search = new SearchLogic(connection, tag, serverId);

		// quotes are doubled so the date cannot break out of the SQL literal
		String safeDate = tdy == null ? null : tdy.replace("'", "''");
		// A null date becomes the text null inside the quotes, giving deliverydate='null'.
		search.findSearchData("findShDetails", null, "\\", " deliverydate='" + safeDate + "' and dnoteprintedon is null "
				+ "and PickInProgress='No' and origin='Orders' ", false);

		// rowNr starts at -1 and is incremented before use, so the first row is stored under key
		// "0".
		int rowNr = -1;
		while (search.hasNext()) {
			search.next();
			// Each list holds fields 0, 1 and 2, then field 5, the text "no", then fields 4, 3 and
			// 6; fields 3 to 5 are not in column order.
			List<String> list = new ArrayList<String>();
			list.add(search.getField(0));
			rowNr++;
			list.add(search.getField(1));
			
			list.add(search.getField(2));
			list.add(search.getField(5));
			list.add("no");
			list.add(search.getField(4));
			list.add(search.getField(3));
			list.add(search.getField(6));
			orders.put("" + (rowNr), list);
			// Set to 0 only when at least one row comes back.
			currentRow = 0;
		}

	}

}
