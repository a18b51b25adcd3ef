/*
 * The start method binds both servers and must run before stop. The HTTP handler turns each SOAP
 * call into an action name and an argument map and passes it to the synchronized run, so state
 * changes and position reads never interleave.
 */
package stubs.renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jupnp.model.ModelUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for a UPnP media renderer, a device: on 127.0.0.1 only, it answers SSDP searches sent
 * to 127.0.0.1:1900, serves its device description, and runs the AVTransport and
 * RenderingControl actions that DLNAPlayer sends (SetAVTransportURI, Play, Pause, Stop, Seek,
 * GetPositionInfo, GetTransportInfo, GetVolume, SetVolume) on a state kept in memory. The time of
 * a playing track advances with the clock; every track lasts trackSeconds. With silent set, it
 * takes the requests but never answers them in time.
 *
 * Start it alone with: java -cp CLASSPATH stubs.renderer.RendererStandIn [FRIENDLY_NAME]
 */
public class RendererStandIn {
	public volatile String transportState = "NO_MEDIA_PRESENT";
	public volatile String uri = "";
	public volatile int volume = 30;
	public volatile long trackSeconds = 240;
	public volatile boolean silent;
	private long positionMillis;
	private long playingSince;

	private final String friendlyName;
	private DatagramSocket ssdp;
	private HttpServer http;

	public RendererStandIn(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, 0), 5);
		http.createContext("/description.xml", e -> reply(e, 200, description()));
		http.createContext("/control/", this::control);
		http.start();
		ssdp = new DatagramSocket(new InetSocketAddress(local, 1900));
		Thread answer = new Thread("renderer SSDP") {
			public void run() {
				byte[] buf = new byte[2048];
				while (!ssdp.isClosed()) {
					try {
						DatagramPacket search = new DatagramPacket(buf, buf.length);
						ssdp.receive(search);
						if (new String(search.getData(), 0, search.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
							byte[] ok = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://127.0.0.1:"
									+ http.getAddress().getPort() + "/description.xml\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
									+ "USN: uuid:renderer-stand-in::urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n")
									.getBytes(StandardCharsets.US_ASCII);
							ssdp.send(new DatagramPacket(ok, ok.length, search.getSocketAddress()));
						}
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		answer.setDaemon(true);
		answer.start();
	}

	public void stop() {
		ssdp.close();
		http.stop(0);
	}

	private String description() {
		StringBuilder d = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + friendlyName
				+ "</friendlyName><UDN>uuid:renderer-stand-in</UDN><serviceList>");
		for (String service : new String[] { "AVTransport", "RenderingControl" }) {
			d.append("<service><serviceType>urn:schemas-upnp-org:service:").append(service).append(":1</serviceType>")
					.append("<serviceId>urn:upnp-org:serviceId:").append(service).append("</serviceId>")
					.append("<controlURL>/control/").append(service).append("</controlURL></service>");
		}
		return d.append("</serviceList></device></root>").toString();
	}

	/** Where the track stands now, in milliseconds. */
	public synchronized long position() {
		long now = positionMillis + ("PLAYING".equals(transportState) ? System.currentTimeMillis() - playingSince : 0);
		return Math.min(now, trackSeconds * 1000);
	}

	private synchronized Map<String, String> run(String action, Map<String, String> in) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		switch (action) {
		case "SetAVTransportURI":
			uri = in.get("CurrentURI");
			positionMillis = 0;
			transportState = "STOPPED";
			break;
		case "Play":
			positionMillis = position();
			playingSince = System.currentTimeMillis();
			transportState = "PLAYING";
			break;
		case "Pause":
			positionMillis = position();
			transportState = "PAUSED_PLAYBACK";
			break;
		case "Stop":
			positionMillis = 0;
			transportState = "STOPPED";
			break;
		case "Seek":
			// Reads Target as a time and ignores Unit and InstanceID, where AVTransport Seek also
			// takes other units; the transport state stays as it was.
			positionMillis = ModelUtil.fromTimeString(in.get("Target")) * 1000;
			playingSince = System.currentTimeMillis();
			break;
		case "GetPositionInfo":
			out.put("Track", "1");
			out.put("TrackDuration", ModelUtil.toTimeString(trackSeconds));
			out.put("TrackMetaData", "");
			out.put("TrackURI", uri);
			out.put("RelTime", ModelUtil.toTimeString(position() / 1000));
			out.put("AbsTime", ModelUtil.toTimeString(position() / 1000));
			out.put("RelCount", "0");
			out.put("AbsCount", "0");
			break;
		case "GetTransportInfo":
			out.put("CurrentTransportState", transportState);
			out.put("CurrentTransportStatus", "OK");
			out.put("CurrentSpeed", "1");
			break;
		case "GetVolume":
			out.put("CurrentVolume", String.valueOf(volume));
			break;
		case "SetVolume":
			volume = Integer.parseInt(in.get("DesiredVolume"));
			break;
		default:
			return null;
		}
		return out;
	}

	private void control(HttpExchange e) throws IOException {
		try {
			Element call = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(e.getRequestBody())
					.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					call = (Element) n;
				}
			}
			String action = call.getLocalName();
			Map<String, String> in = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getLocalName(), n.getTextContent());
				}
			}
			if (silent) {
				Thread.sleep(5000);
			}
			Map<String, String> out = run(action, in);
			if (out == null) {
				// An unknown action gets HTTP 500 with an empty body, where a UPnP device sends a
				// SOAP fault envelope carrying an error code.
				reply(e, 500, "");
				return;
			}
			String type = e.getRequestURI().getPath().substring("/control/".length());
			StringBuilder answer = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:")
					.append(action).append("Response xmlns:u=\"urn:schemas-upnp-org:service:").append(type).append(":1\">");
			for (Map.Entry<String, String> arg : out.entrySet()) {
				answer.append('<').append(arg.getKey()).append('>').append(arg.getValue()).append("</").append(arg.getKey()).append('>');
			}
			reply(e, 200, answer.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString());
		} catch (Exception x) {
			reply(e, 500, "");
		}
	}

	private static void reply(HttpExchange e, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		e.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		RendererStandIn renderer = new RendererStandIn(args.length > 0 ? args[0] : "weltalor");
		renderer.start();
		System.out.println("renderer " + renderer.friendlyName + " on 127.0.0.1, SSDP port 1900");
		Thread.currentThread().join();
	}
}
