/*
 * Authenticates a user by calling Login.login on the server and, on success, keeps the user's Id
 * and salesman id from the reply XML. login parses the reply into a shared DomParser, and
 * getSmanId reads from that same parsed document, so it only gives a server value after a
 * successful login. oldlogin sends the two-argument call and sets fixed values instead of parsing.
 */
package org.me.androidclient.bo;

import android.util.Log;

import com.veltatra.hht.comm.Connection;

import org.me.androidclient.util.DomParser;

/**
 * Methods related to authentication
 */
public class LoginLogic {

    /**
     * Set by login from the parsed reply; both ids stay null before the first successful call.
     */
    private String smanId;
    private String userId;
    private DomParser parser = new DomParser();
    private Connection connection;
    private String tag;
    private String serverId;

    public LoginLogic(Connection connection, String tag, String serverId) {
        this.connection = connection;
        this.tag = tag;
        this.serverId = serverId;

    }

    public String getUserId(){
        return userId;
    }
    public String getSalesmanId(){
        return smanId;
    }

      /**
       * Defaults to "1". It scans every Token under Users/TokenTable and takes the TokenValue of
       * the last one named smanid.
       */
      public String getSmanId(){
		//	<TokenTable><Token><TokenName>smanid</TokenName><TokenValue>59</TokenValue></Token><Token><TokenName>instid</TokenName><TokenValue>1</TokenValue></Token></TokenTable>
		String sman="1";
		Object node=parser.getNode(parser.getNode(parser.getRootNode(), "Users", 0), "TokenTable", 0);
		int count=parser.getCount(node, "Token");
		Object token;
		for(int c=0;c<count;c++){
			token=parser.getNode(node, "Token", c);
			if("smanid".equals(parser.getText(parser.getNode(token, "TokenName", 0)))){
				sman=parser.getText(parser.getNode(parser.getNode(node, "Token", c), "TokenValue", 0));
			}
		}
		return sman;
	}
	

    /**
     * Returns the user's Name on success. Otherwise it returns the server's second reply part, or
     * the exception message, which may be null, when anything throws. On failure userId and smanId
     * keep their earlier values.
     */
    public String login(String username, String password) {
        String res = "";
        try {
            // call the webservice
            String[] result = connection.callServer("Login.login", tag, serverId, new String[]{username, password, "false"});
            if (result.length == 2 && result[0].equals("ok") && !result[1].contains("No record found.")) {
                connection.setUsername(username);

                parser.parseDOMDocument(result[1]);
                res = parser.getText(parser.getNode(parser.getNode(parser.getRootNode(), "Users", 0), "Name", 0));
                userId = parser.getText(parser.getNode(parser.getNode(parser.getRootNode(), "Users", 0), "Id", 0));
                smanId = getSmanId();
            } else {
                res = result[1];
            }
        } catch (Exception ex) {
            Log.e(LoginLogic.class.getName(), ex.getMessage());
            res = ex.getMessage();
        }
        return res;
    }


    /**
     * Accepts any ok reply without reading it, and returns "1" to signal success.
     */
    public String oldlogin(String username, String password) {
        String res = "";
        try {
        	
            // call the webservice
            String[] result = connection.callServer("Login.login", tag, serverId, new String[]{username, password});
            if (result.length == 2 && result[0].equals("ok") && !result[1].contains("No record found.")) {
                connection.setUsername(username);
                // FORCED FOR EPOP APPLICATION:
                userId = "0";
                res = "1";

            } else {
                res = result[1];
            }
        } catch (Exception ex) {
            Log.e(LoginLogic.class.getName(), ex.getMessage());
            res = ex.getMessage();
        }
        return res;
    }
}
