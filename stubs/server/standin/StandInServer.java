// Stand-in for the back-end server: the socket and HTTP/SOAP listeners on 127.0.0.1.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the client's calls over a plain socket and over SOAP/HTTP; both
 * go to one Dispatcher. Listens on 127.0.0.1 only.
 */
public class StandInServer {

	static final String CALL_END = "</met:methodcall>";
	static final String PATH = "/axis2/services/FreshmetricsService";

	Store store;
	Dispatcher dispatcher;
	ServerSocket serverSocket;
	HttpServer http;
	List<Socket> clients = new ArrayList<Socket>();
	/** Session id sent in every SOAP reply header. */
	String sessionId = "urn:uuid:standin-" + System.currentTimeMillis();

	/** Usage: StandInServer socketPort httpPort [dataFile]; runs until killed. */
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.out.println("usage: java standin.StandInServer socketPort httpPort [dataFile]");
			System.exit(2);
		}
		String dataFile = args.length > 2 ? args[2] : "stubs/server/data.txt";
		StandInServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), dataFile);
		System.out.println("Stand-in server on 127.0.0.1: socket port " + server.getSocketPort() + ", HTTP port "
				+ server.getHttpPort() + " (http://127.0.0.1:" + server.getHttpPort() + PATH + "/), data "
				+ dataFile);
	}

	/** Loads the data file and starts both listeners; port 0 picks a free port. */
	public static StandInServer start(int socketPort, int httpPort, String dataFile) throws IOException {
		StandInServer server = new StandInServer();
		server.store = new Store(dataFile);
		server.dispatcher = new Dispatcher(server.store);
		server.startSocket(socketPort);
		server.startHttp(httpPort);
		return server;
	}

	static InetAddress localhost() throws IOException {
		return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
	}

	public int getSocketPort() {
		return serverSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/** Closes both listeners and the open client connections. */
	public void stop() {
		http.stop(0);
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (clients) {
			for (int i = 0; i < clients.size(); i++) {
				try {
					clients.get(i).close();
				} catch (IOException e) {
					// already closed
				}
			}
			clients.clear();
		}
	}

	void startSocket(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, localhost());
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						synchronized (clients) {
							clients.add(socket);
						}
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}, "standin-client");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "standin-accept");
		acceptor.start();
	}

	/**
	 * Reads methodcalls up to </met:methodcall> (values may hold newlines) and answers each with
	 * one line; the line end after a call is skipped as leading whitespace of the next.
	 */
	void serve(Socket socket) {
		try {
			Reader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			StringBuffer buf = new StringBuffer();
			int ch;
			while ((ch = in.read()) != -1) {
				if (buf.length() == 0 && Character.isWhitespace((char) ch)) {
					continue;
				}
				buf.append((char) ch);
				if (ch == '>' && buf.length() >= CALL_END.length()
						&& buf.substring(buf.length() - CALL_END.length()).equals(CALL_END)) {
					String reply = dispatcher.answer(buf.toString());
					buf.setLength(0);
					out.write(reply.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ') + "\n");
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			synchronized (clients) {
				clients.remove(socket);
			}
		}
	}

	void startHttp(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(localhost(), port), 0);
		http.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					if (!"POST".equals(exchange.getRequestMethod())) {
						exchange.sendResponseHeaders(405, -1);
						return;
					}
					String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
					String input = input(body);
					String reply;
					if (input == null) {
						reply = Xml.reply(Xml.error("No input element in the request"));
					} else {
						reply = dispatcher.answer(input);
					}
					byte[] bytes = envelope(reply).getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
					exchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] block = new byte[4096];
		int n;
		while ((n = in.read(block)) != -1) {
			bytes.write(block, 0, n);
		}
		return bytes.toByteArray();
	}

	/**
	 * The unescaped text of the first element named input (any prefix) in a SOAP request, or
	 * null if there is none.
	 */
	static String input(String body) {
		int i = 0;
		while ((i = body.indexOf('<', i)) != -1) {
			int j = i + 1;
			while (j < body.length() && " \t\r\n/>".indexOf(body.charAt(j)) == -1) {
				j++;
			}
			String name = body.substring(i + 1, j);
			int gt = body.indexOf('>', j);
			if (gt == -1) {
				return null;
			}
			if (name.substring(name.indexOf(':') + 1).equals("input")) {
				if (body.charAt(gt - 1) == '/') {
					return "";
				}
				if (body.startsWith(Call.CDATA, gt + 1)) {
					int end = body.indexOf(Call.CDATA_END, gt + 1);
					return end == -1 ? null : body.substring(gt + 1 + Call.CDATA.length(), end);
				}
				int end = body.indexOf("</", gt + 1);
				return end == -1 ? null : Xml.unescape(body.substring(gt + 1, end));
			}
			i = gt + 1;
		}
		return null;
	}

	/** The SOAP 1.1 answer: the ReplyTo header with the session id and the escaped reply. */
	String envelope(String reply) {
		return "<?xml version='1.0' encoding='utf-8'?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Header><wsa:ReplyTo xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">"
				+ "<wsa:Address>http://www.w3.org/2005/08/addressing/anonymous</wsa:Address>"
				+ "<wsa:ReferenceParameters><axis2:ServiceGroupId xmlns:axis2=\"http://ws.apache.org/namespaces/axis2\">"
				+ sessionId + "</axis2:ServiceGroupId></wsa:ReferenceParameters></wsa:ReplyTo></soapenv:Header>"
				+ "<soapenv:Body><ns:sendrcvStringResponse xmlns:ns=\"http://server.ro\"><ns:return>"
				+ Xml.escape(reply) + "</ns:return></ns:sendrcvStringResponse></soapenv:Body></soapenv:Envelope>";
	}
}
