/*
 * Sends method calls as SOAP 1.1 requests to an Axis2 service through ksoap2, with the MethodCall
 * XML carried in a single "input" property. On the first successful call it sends WS-Addressing
 * headers and reads a ServiceGroupId from the response header. Later calls send that id back so
 * they stay in the same server session. One envelope and one request object are reused by every
 * call, which is why callServer is synchronized. A failed attempt sounds an alarm tone, waits, and
 * retries up to the RETRIES setting. A shared MainActivity flag marks when a call is in progress.
 */
package org.me.androidclient.comm;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.util.Log;

import com.veltatra.hht.comm.Connection;
import com.veltatra.xml.MethodCall;
import com.veltatra.xml.ResultXML;

import java.util.logging.Level;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.me.androidclient.util.Logger;
import org.me.androidclientv8.MainActivity;

public class WSServerConnection implements Connection {

        String URL;
	SoapSerializationEnvelope envelope;
	HttpTransportSE httpTransport;

	SoapObject request;
	protected String username;
	private Handler myHandler;
	private String sessionId = "-1";
	private int timeout = 0;
	private int retriesNr = 1;

	/**
	 * RETRIES is the maximum number of attempts per call and defaults to 50; a value that is not a
	 * number makes the constructor throw NumberFormatException.
	 */
	public WSServerConnection(String host, String port, String timeout) {
		URL = "http://" + host + ":" + port + "/axis2/services/FreshmetricsService/";
		initServiceClient();
		retriesNr = Integer.parseInt(MainActivity.getClientProperty("RETRIES", "50"));
		Log.e("WS", "RETRIES=" + retriesNr);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setHandler(Object handler) {
		myHandler = (Handler) handler;
	}

	/**
	 * Creates the envelope, transport and request that every later call reuses.
	 */
	public void initServiceClient() {

		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		System.setProperty("http.keepAlive", "true");
		httpTransport= new HttpTransportSE(URL);
		
		AndroidHttpTransport httpTransport= new AndroidHttpTransport(URL);
		
		// TIMEOUT is given in seconds, so the default "15" becomes 15000 ms; that value is both
		// the busy-tone length and the pause between retries.
		this.timeout = Integer.parseInt(MainActivity.getClientProperty("TIMEOUT", "15")) * 1000;

		// The request gets exactly one property at index 0, and callServer overwrites it with
		// setProperty(0, ...) on each call.
		request = new SoapObject("http://server.ro", "soapenv");
		request.addProperty("input", "");
	}

	/**
	 * Returns the code and value on success, or the last error pair once every attempt has failed.
	 * If retriesNr is 0 or less the loop never runs and the method returns null. Worst case with
	 * the defaults: 50 failed attempts, each followed by a 15 s pause.
	 */
	public synchronized String[] callServer(String methodName, String tag, String instance, String params[]) {
		boolean processed = false;
		int retry = 0;
		String returnValue[] = null;
                MainActivity.CALL_IN_PROGRESS = true;
		while (!processed && retry < retriesNr) {
			returnValue = null;
			if (returnValue == null) {

                            long requestStart = System.currentTimeMillis();
				
				returnValue = new String[2];
				try {

					MethodCall mcall = new MethodCall(methodName, tag, instance, username, params);
					request.setProperty(0, mcall.getMethodCallXML());
					envelope.setOutputSoapObject(request);

					if (!sessionId.equals("-1")) {
						// reuse the axis2 service group of the established session
						Element[] headerOut = new Element[1] ;
						final Element groupId = new Element().createElement("http://ws.apache.org/namespaces/axis2", "ServiceGroupId");
						groupId.addChild(Node.TEXT, sessionId);
						headerOut[0] = groupId;
						envelope.headerOut = headerOut;
						Log.e("WS session=", groupId.toString());
					} else {
						// first call: WS-Addressing headers so the server opens a session
						Element[] headerOut = new Element[3] ;
						final Element to = new Element().createElement("http://www.w3.org/2005/08/addressing", "To");
						to.addChild(Node.TEXT, URL);

						final Element action = new Element().createElement("http://www.w3.org/2005/08/addressing", "Action");
						action.addChild(Node.TEXT, "urn:sendrcvString");

						final Element messageId = new Element().createElement("http://www.w3.org/2005/08/addressing", "MessageID");
						messageId.addChild(Node.TEXT, "urn:uuid:1");

						headerOut[ 0 ] = to;
						headerOut[ 1 ] = action;
						headerOut[ 2 ] = messageId;
						envelope.headerOut = headerOut;
					}

					if (MainActivity.TIMER_ON) {
						long requestTime = System.currentTimeMillis() - requestStart;
						Log.e("TIMER ", "time for creating request=" + requestTime);
						Logger.e("TIMER ", "time for creating request=" + requestTime);
						System.out.println("---------------------TIMER time for creating request=" + requestTime);
					}
					long callStart = System.currentTimeMillis();
					httpTransport.call("urn:sendrcvString", envelope);
					if (MainActivity.TIMER_ON) {
						long callTime = System.currentTimeMillis() - callStart;
						Log.e("TIMER " + methodName, "time for call=" + callTime);
						Logger.e("TIMER " + methodName, "time for call=" + callTime);
						System.out.println("---------------------TIMER time for call=" + callTime);
					}
					// The session id is read only after the first successful call: it is the text
					// of the first child of the second child of the first response header. If the
					// header has another shape, the cast or lookup throws and the attempt counts
					// as a failure.
					if (sessionId.equals("-1")) {
						final Element groupIdElement = ((Element) ((Element) envelope.headerIn[0].getChild(1)).getChild(0));
						sessionId = groupIdElement.getChild(0).toString();
					}

					String response = envelope.bodyIn.toString();
					// Everything after the first '=' in the string form of the body is taken as
					// the result XML.
					final String fromServer = response.substring(response.indexOf("=") + 1);
					ResultXML result = new ResultXML(fromServer);
					returnValue[0] = result.getCode();
					returnValue[1] = result.getValueArray().replace("&amp;", "&");
                                        MainActivity.CALL_IN_PROGRESS = false;
                                        processed = true;
				} catch (Throwable error) {
					System.out.println(error);
					// Log.e throws on a null message, e.g. that of a NullPointerException.
					Log.e("WS exception", "" + error.getMessage());
					Logger.e(WSServerConnection.class.getName(), "Communication error " + error.getMessage());
					returnValue[0] = "error";
					returnValue[1] = "Communication error " + retry + "\n" + error.getMessage();
					retry++;
					// The tone plays on the alarm stream for timeout ms while the thread sleeps
					// for the same time, holding the lock so other callers wait.
					ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
					tg.startTone(ToneGenerator.TONE_SUP_BUSY, timeout);
					try {
						// An interrupt only gets logged, and the retry loop carries on.
						Thread.sleep(timeout);
					} catch (InterruptedException ex) {
						java.util.logging.Logger.getLogger(WSServerConnection.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}
		}
                // Cleared here too, so the flag is reset even when every attempt failed.
                MainActivity.CALL_IN_PROGRESS = false;
		return returnValue;
	}

	public void clearCache(String tag) {
	}

	/**
	 * Sends Despatcher.closeAll with the tag as both the tag and the only parameter and an
	 * instance of "0"; the result is discarded.
	 */
	public  void closeAll(String tag){
		String params[] = { tag };
		callServer ( "Despatcher.closeAll" , tag, "0" , params);
	}

	public String getTag() {

		return "tc";

	}
}
