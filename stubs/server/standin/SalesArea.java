// Stand-in for the back-end server: the sales order methods (server.md 3.3).
package standin;

/**
 * Handlers of the sales order screens; to be filled in.
 */
public class SalesArea {

	static void register(Dispatcher d, final Store s) {
	}
}
