// Stand-in for the back-end server: the EPOP label methods (server.md 3.5).
package standin;

/**
 * Handlers of the EPOP label screen; to be filled in.
 */
public class EpopArea {

	static void register(Dispatcher d, final Store s) {
	}
}
