// Stand-in for the back-end server: routes each call to the handler registered for its method.
package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Handlers by method name; Search.find and Search.hhtTsFind go on by their find command
 * (params[0]). Calls run one at a time because all share one Store.
 */
public class Dispatcher {

	/** Answers one call with {code, value}. */
	public interface Handler {
		String[] handle(Call c);
	}

	Store store;
	Map<String, Handler> methods = new HashMap<String, Handler>();
	Map<String, Handler> finds = new HashMap<String, Handler>();
	Map<String, Handler> tsFinds = new HashMap<String, Handler>();

	public Dispatcher(Store store) {
		this.store = store;
		register("Search.find", new Handler() {
			public String[] handle(Call c) {
				return find(finds, c);
			}
		});
		register("Search.hhtTsFind", new Handler() {
			public String[] handle(Call c) {
				return find(tsFinds, c);
			}
		});
		LoginArea.register(this, store);
		PickingArea.register(this, store);
		SalesArea.register(this, store);
		ConsArea.register(this, store);
		EpopArea.register(this, store);
	}

	public Store getStore() {
		return store;
	}

	/** Handler for a method, e.g. "Login.login". */
	public void register(String method, Handler handler) {
		methods.put(method, handler);
	}

	/** Handler for a Search.find command, e.g. "findProduct". */
	public void registerFind(String command, Handler handler) {
		finds.put(command, handler);
	}

	/** Handler for a Search.hhtTsFind command, e.g. "findSalesman". */
	public void registerTs(String command, Handler handler) {
		tsFinds.put(command, handler);
	}

	String[] find(Map<String, Handler> handlers, Call c) {
		Handler handler = handlers.get(c.param(0));
		if (handler == null) {
			return unknown(c.method + " " + c.param(0));
		}
		return handler.handle(c);
	}

	static String[] unknown(String name) {
		System.out.println("Unknown method " + name);
		return Xml.error("Unknown method " + name);
	}

	/** Runs the handler of the call; an unknown method or a handler exception gives an error. */
	public synchronized String[] dispatch(Call c) {
		Handler handler = methods.get(c.method);
		if (handler == null) {
			return unknown(c.method);
		}
		try {
			String[] result = handler.handle(c);
			if (result == null || result.length != 2) {
				return Xml.error("No answer from " + c.method);
			}
			return result;
		} catch (RuntimeException e) {
			System.out.println(c + ": " + e);
			return Xml.error(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/** Parses a methodcall text and answers it with its reply string (Xml.reply). */
	public String answer(String methodCall) {
		Call c;
		try {
			c = new Call(methodCall);
		} catch (RuntimeException e) {
			System.out.println("Bad methodcall: " + e);
			return Xml.reply(Xml.error("Bad methodcall: " + e));
		}
		return Xml.reply(dispatch(c));
	}
}
