/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends its action as a SOAP request to the service's control URL when the control point runs
 * it, then reports success, with the answer's arguments in the invocation, or failure.
 */
public abstract class ActionCallback implements Runnable {
	private static final int TIMEOUT = 10000;
	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

	@Override
	public void run() {
		Action action = actionInvocation.getAction();
		String type = action.getService().getServiceType();
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		body.append("<u:").append(action.getName()).append(" xmlns:u=\"").append(type).append("\">");
		for (Map.Entry<String, Object> arg : actionInvocation.getInput().entrySet()) {
			body.append('<').append(arg.getKey()).append('>').append(escape(String.valueOf(arg.getValue())))
					.append("</").append(arg.getKey()).append('>');
		}
		body.append("</u:").append(action.getName()).append("></s:Body></s:Envelope>");
		HttpURLConnection conn = null;
		try {
			// Needs no control point; cling's run throws IllegalStateException unless the callback
			// was executed through one.
			conn = (HttpURLConnection) action.getService().getControlURL().openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			conn.setRequestProperty("SOAPACTION", "\"" + type + "#" + action.getName() + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Only the HTTP status is reported; the SOAP fault body is not read, whereas cling
			// records it as the invocation's failure.
			if (code != HttpURLConnection.HTTP_OK) {
				failure(actionInvocation, new UpnpResponse(code, conn.getResponseMessage()), "HTTP " + code);
				return;
			}
			Element answer = firstElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(conn.getInputStream()).getDocumentElement());
			for (Node n = answer == null ? null : answer.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					actionInvocation.setOutput(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
				}
			}
			success(actionInvocation);
		} catch (Exception e) {
			// With no answer cling passes a null UpnpResponse; here it has status 0.
			failure(actionInvocation, new UpnpResponse(0, e.toString()), e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The element inside the envelope's Body: the action's response. */
	private static Element firstElement(Element envelope) {
		for (Node body = envelope.getFirstChild(); body != null; body = body.getNextSibling()) {
			if (body instanceof Element) {
				for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						return (Element) n;
					}
				}
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
