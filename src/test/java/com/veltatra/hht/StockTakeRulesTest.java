package com.veltatra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The transaction rules of stock-take sessions: save and close.
 */
public class StockTakeRulesTest {

	/**
	 * Answers "ok" and keeps the methods called; commit and rollback fail when no transaction is
	 * open. The customer search gives one customer.
	 */
	static class Server implements Connection {
		List<String> calls = new ArrayList<String>();
		boolean open;

		public String[] callServer(String methodName, String tag, String instance, String[] params) {
			calls.add(methodName);
			if (methodName.equals("Despatcher.startTransaction")) {
				open = true;
			} else if (methodName.endsWith("Transaction")) {
				if (!open) {
					return new String[] { "error", "no transaction" };
				}
				open = false;
			} else if (methodName.equals("Search.hhtTsFind")) {
				return new String[] { "ok", "<table><tableHeader xmlns=\"\">NAME</tableHeader><tableHeader xmlns=\"\">ID</tableHeader>"
						+ "<tableRow xmlns=\"\"><tableData>Ann</tableData><tableData>401</tableData></tableRow></table>" };
			}
			// Every other call answers "31", which saveSession stores as the session id.
			return new String[] { "ok", "31" };
		}

		public void setUsername(String username) {
		}
	}

	private StockTakeLogic logic(final Server server) {
		return new StockTakeLogic(new HHTClientInterface() {
			public ModalDialogInterface createModalDialog(HHTClientInterface parentFrame, String title) {
				return null;
			}

			public Connection getServerConnection() {
				return server;
			}

			public String getSManId() {
				return "3";
			}

			public String getSystemDate() {
				return "12/12/2026";
			}

			public String getUserId_2() {
				return "7";
			}
		}, "A1", "0");
	}

	@Test
	public void sessionTransactions() {
		// saved without dummy items: no transaction to finish
		Server server = new Server();
		// Element 0 is empty and receives the id that the save returns.
		String[] session = { "", "S1", "memo", "", "", "Open" };
		assertEquals(Boolean.TRUE, logic(server).saveSession(session, false));
		assertEquals("31", session[0]);
		// Only the save is called, so no transaction is started.
		assertEquals("[StockTake.save2]", server.calls.toString());

		// closed, but the stock adjustment cannot be built without a trade method: rolled back
		server = new Server();
		// The customer list is filled from the one-row search answer before the close uses it.
		CustomerLogic customers = new CustomerLogic(server, "A1", "0");
		customers.customersSearch(".", false);
		assertFalse(logic(server).closeSession("31", "memo", customers, 0));
		// The rollback must be the last call, so the failed close leaves no transaction open.
		assertEquals("Despatcher.rollbackTransaction", server.calls.get(server.calls.size() - 1));
	}
}
