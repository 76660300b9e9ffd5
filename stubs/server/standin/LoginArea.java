// Stand-in for the back-end server: login, company properties, salesmen, products, transactions.
package standin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The login and start methods and the Despatcher transaction calls.
 */
public class LoginArea {

	static void register(Dispatcher d, final Store s) {
		d.register("Login.login", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String hash = c.param(1);
				if (c.params.length == 2) {
					// the salesman mode sends the plain password
					hash = hash(hash == null ? "" : hash);
				}
				Map<String, String> user = user(s, c.param(0), hash);
				if (user == null) {
					return Xml.error("Wrong username or password");
				}
				return Xml.ok(userDoc(user));
			}
		});
		d.register("Despatcher.getCompanyProperty", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return Xml.ok(c.param(0) == null ? "" : s.property(c.param(0)));
			}
		});
		d.registerTs("findSalesman", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				String typed = c.param(1) == null ? "" : c.param(1).trim();
				List<Map<String, String>> salesmen = s.table("Salesmen");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < salesmen.size(); i++) {
					Map<String, String> row = salesmen.get(i);
					if (typed.equalsIgnoreCase(row.get("FastAKey"))) {
						rows.add(Xml.cells(row, "Id", "FastAKey", "Name"));
					}
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "ID", "FASTAKEY", "NAME" }, rows));
			}
		});
		d.registerFind("findProduct", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				List<Map<String, String>> products = s.table("Products");
				List<String[]> rows = new ArrayList<String[]>();
				for (int i = 0; i < products.size(); i++) {
					rows.add(Xml.cells(products.get(i), "Id", "FastAKey", "Name"));
				}
				if (rows.isEmpty()) {
					return Xml.noRecord();
				}
				return Xml.ok(Xml.table(new String[] { "ID", "FASTAKEY", "NAME" }, rows));
			}
		});
		d.register("Despatcher.startTransaction", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				return Xml.ok("");
			}
		});
		// saved data stays on commit and rollback; only the tag's locks go
		Dispatcher.Handler release = new Dispatcher.Handler() {
			public String[] handle(Call c) {
				s.releaseLocks(c.tag);
				return Xml.ok("");
			}
		};
		d.register("Despatcher.commitTransaction", release);
		d.register("Despatcher.rollbackTransaction", release);
		d.register("Despatcher.closeAll", new Dispatcher.Handler() {
			public String[] handle(Call c) {
				s.releaseLocks(c.param(0) == null ? c.tag : c.param(0));
				return Xml.ok("");
			}
		});
	}

	/** The Users row with this name (case-sensitive) and hash, or null. */
	static Map<String, String> user(Store s, String name, String hash) {
		List<Map<String, String>> users = s.table("Users");
		for (int i = 0; i < users.size(); i++) {
			Map<String, String> row = users.get(i);
			if (name != null && name.equals(row.get("Name")) && hash != null && hash.equals(row.get("Hash"))) {
				return row;
			}
		}
		return null;
	}

	/** <UsersTable><Users>Id, Name, TokenTable with the smanid token</Users></UsersTable>. */
	static String userDoc(Map<String, String> user) {
		String smanId = user.get("SmanId") == null || user.get("SmanId").length() == 0 ? "1" : user.get("SmanId");
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("Id", user.get("Id"));
		row.put("Name", user.get("Name"));
		row.put("TokenTable", "<Token><TokenName>smanid</TokenName><TokenValue>" + smanId
				+ "</TokenValue></Token>");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return Xml.doc("UsersTable", "Users", rows);
	}

	/**
	 * The password hash as the client's Common.encrypt makes it: MD5 of the UTF-8 bytes, each
	 * byte in hex without zero padding.
	 */
	static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hex.append(Integer.toHexString(digest[i] & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
