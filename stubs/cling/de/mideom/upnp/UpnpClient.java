/*
 * Stand-in for the UPnP client library (de.mideom.upnp) and, with the classes beside it under
 * org/teleal/cling, for cling 1.0, which no registry serves. Only the members that
 * com.media.dlna.DLNAPlayer calls are here. jupnp's own discovery skips the loopback interface and
 * its HTTP transport wants Jetty, so this client makes the calls itself, on 127.0.0.1 only: an
 * SSDP search sent to 127.0.0.1:1900, the device description of each answer read over HTTP, and
 * each action sent as a SOAP request (ActionCallback). jupnp's types check the values.
 */
package de.mideom.upnp;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** Searches for media renderers as it is made, and keeps the devices that answer. */
public class UpnpClient {
	private static final String SEARCH = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
			+ "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n";
	private final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<String, Device>());
	private final ControlPoint controlPoint = new ControlPoint();

	public UpnpClient() {
		Thread search = new Thread("UpnpClient search") {
			public void run() {
				search(3000);
			}
		};
		search.setDaemon(true);
		search.start();
	}

	public Collection<Device> getDevices() {
		synchronized (devices) {
			return new ArrayList<Device>(devices.values());
		}
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	private void search(int millis) {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			byte[] request = SEARCH.getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), 1900));
			long end = System.currentTimeMillis() + millis;
			byte[] buf = new byte[2048];
			while (System.currentTimeMillis() < end) {
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				for (String line : new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII).split("\r\n")) {
					if (line.toUpperCase().startsWith("LOCATION:")) {
						String location = line.substring(9).trim();
						if (!devices.containsKey(location)) {
							devices.put(location, describe(new URL(location)));
						}
					}
				}
			}
		} catch (Exception e) {
			// nothing more is found
		}
	}

	/** The device that a description document tells of: its friendly name and its services. */
	private static Device describe(URL location) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(location.openStream()).getDocumentElement();
		Element device = (Element) root.getElementsByTagName("device").item(0);
		List<RemoteService> services = new ArrayList<RemoteService>();
		NodeList list = device.getElementsByTagName("service");
		for (int i = 0; i < list.getLength(); i++) {
			Element service = (Element) list.item(i);
			String[] id = text(service, "serviceId").split(":");
			services.add(new RemoteService(text(service, "serviceType"), new ServiceId(id[1], id[3]),
					new URL(location, text(service, "controlURL"))));
		}
		return new Device(new DeviceDetails(text(device, "friendlyName")), services);
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
