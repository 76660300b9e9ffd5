// Stand-in for the back-end server: the picking methods (server.md 3.2).
package standin;

/**
 * Handlers of the picking screens; to be filled in.
 */
public class PickingArea {

	static void register(Dispatcher d, final Store s) {
	}
}
