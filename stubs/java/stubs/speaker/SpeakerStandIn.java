/*
 * The constructor fills the settings that the web handler reads and changes. The start method
 * opens both sockets, each served by a daemon accept thread that gives every connection its own
 * thread, and then announces over mDNS. A rename through the web interface re-announces under the
 * new name.
 */
package stubs.speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for the wireless speaker, a device that can't be had here. One small program, on
 * 127.0.0.1 only:
 *
 * - It announces itself over mDNS (jmdns) as an AirPlay receiver, "_raop._tcp" named MAC@NAME, and
 *   takes the audio stream of the app's RAOP player on its port: a line "PCM rate channels bits",
 *   then the samples. It keeps what each connection sent, so a run can see it.
 * - Its web interface (port 80 unless told otherwise) holds the speaker's settings in memory:
 *   GET /cgi-bin/param?name=NAME[&amp;count=N] answers lines key=value, one record after another
 *   with a blank line between two records; POST /cgi-bin/param?name=NAME with such lines as its
 *   body changes the record and answers "delay=SECONDS" and "text=ok", the restart the speaker
 *   needs. Renaming the speaker (NAME airplay) changes the name it announces. A firmware upload,
 *   multipart POST /cgi-bin/SysUpgrade, is kept and answered with the marker line that the app
 *   waits for; the GET /cgi-bin/sysupdate that follows on the same connection is noted.
 *
 * Start it alone with: java -cp CLASSPATH stubs.speaker.SpeakerStandIn [NAME] [RAOP_PORT] [WEB_PORT]
 */
public class SpeakerStandIn {
	public static final String MARKER = "nidaye";
	private static final String MAC = "0A1B2C3D4E5F";

	/** The settings, by parameter name: each a list of records (one, but for APList). */
	public final Map<String, List<Map<String, String>>> settings = Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, String>>>());
	/** Each stream received: its first line, then its samples. */
	public final List<String> streamHeaders = Collections.synchronizedList(new ArrayList<String>());
	public final List<ByteArrayOutputStream> streams = Collections.synchronizedList(new ArrayList<ByteArrayOutputStream>());
	public volatile String restartDelay = "3";
	public volatile boolean giveMarker = true;
	public volatile byte[] upgradeFile;
	public volatile boolean sysupdateRequested;

	private final int raopPort;
	private final int webPort;
	private JmDNS jmdns;
	private ServiceInfo announced;
	private ServerSocket raopServer;
	private ServerSocket webServer;
	private final java.util.Set<Socket> clients = Collections.synchronizedSet(new java.util.HashSet<Socket>());

	public SpeakerStandIn(String name, int raopPort, int webPort) {
		this.raopPort = raopPort;
		this.webPort = webPort;
		record("Version", "fw1", "1.0.2", "fw2", "2.1.0");
		record("airplay", "name", name);
		record("SSID", "name", "Speaker-AP", "encrypt", "WPA2-PSK", "password", "12345678");
		record("Client", "enable", "ON");
		record("RemoteAP", "ssid", "Home", "password", "homepass", "encrypt", "WPA2-PSK", "channel", "6", "tkip_aes", "AES", "status", "0");
		record("WorkMode", "workMode", "1");
		record("JoinWired", "JoinWired_enable", "ON", "WiredMode", "DHCP", "ip", "", "mask", "", "gateway", "", "dns1", "", "dns2", "");
		record("G3", "enable", "OFF");
		List<Map<String, String>> aps = new ArrayList<Map<String, String>>();
		aps.add(map("name", "Home", "rssi", "-50", "encrypt", "WPA2-PSK", "channel", "6", "tkip_aes", "AES"));
		aps.add(map("name", "Cafe", "rssi", "-80", "encrypt", "NONE", "channel", "1", "tkip_aes", ""));
		aps.add(map("name", "Home", "rssi", "-70", "encrypt", "WPA2-PSK", "channel", "11", "tkip_aes", "AES"));
		settings.put("APList", aps);
	}

	private static Map<String, String> map(String... keyValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	public void record(String name, String... keyValues) {
		settings.put(name, new ArrayList<Map<String, String>>(Arrays.asList(map(keyValues))));
	}

	public String get(String name, String key) {
		return settings.get(name).get(0).get(key);
	}

	public void start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		raopServer = new ServerSocket(raopPort, 5, local);
		webServer = new ServerSocket(webPort, 5, local);
		accept(raopServer, true);
		accept(webServer, false);
		jmdns = JmDNS.create(local, "speaker");
		announce();
	}

	public void stop() throws IOException {
		jmdns.close();
		raopServer.close();
		webServer.close();
		synchronized (clients) {
			for (Socket s : clients) {
				s.close();
			}
		}
	}

	/** Takes a new name, as a rename through the web interface does, and announces it. */
	public void rename(String name) throws IOException {
		settings.get("airplay").get(0).put("name", name);
		announce();
	}

	private synchronized void announce() throws IOException {
		if (announced != null) {
			jmdns.unregisterService(announced);
		}
		// Publishes only the tp=TCP TXT entry, where AirPlay receivers also list their codecs,
		// sample rate and channel count in further TXT keys.
		announced = ServiceInfo.create("_raop._tcp.local.", MAC + "@" + get("airplay", "name"), raopPort, "tp=TCP");
		jmdns.registerService(announced);
	}

	private void accept(final ServerSocket server, final boolean raop) {
		Thread t = new Thread() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						clients.add(s);
						new Thread() {
							public void run() {
								try {
									if (raop) {
										takeStream(s);
									} else {
										serveWeb(s);
									}
								} catch (IOException e) {
									// the peer went away
								} finally {
									try {
										s.close();
									} catch (IOException e) {
									}
									clients.remove(s);
								}
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void takeStream(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		String header = readLine(in);
		ByteArrayOutputStream samples = new ByteArrayOutputStream();
		streamHeaders.add(header);
		streams.add(samples);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			synchronized (samples) {
				samples.write(buf, 0, n);
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				return line.size() == 0 ? null : line.toString("UTF-8");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	private void serveWeb(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		String requestLine;
		while ((requestLine = readLine(in)) != null && !requestLine.isEmpty()) {
			int length = 0;
			// Only Content-Length sets the body size, so a chunked body, which an HTTP/1.1 server
			// must accept, is left unread and taken as the next request.
			for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
				if (h.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(h.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int got = 0, n; got < length && (n = in.read(body, got, length - got)) > 0;) {
				got += n;
			}
			String[] parts = requestLine.split(" ");
			String answer = handle(parts[0], parts[1], body);
			String status = answer == null ? "404 Not Found" : "200 OK";
			byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(bytes);
			out.flush();
			if (answer != null && answer.startsWith("busy")) {
				break; // no marker: the upload is refused and the connection closed
			}
		}
	}

	/** The answer's body, or null for a 404. */
	private String handle(String method, String target, byte[] body) throws IOException {
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (target.contains("?")) {
			for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		if (path.equals("/cgi-bin/SysUpgrade") && method.equals("POST")) {
			upgradeFile = multipartFile(body);
			return giveMarker ? MARKER + "\r\n" : "busy\r\n";
		}
		if (path.equals("/cgi-bin/sysupdate")) {
			sysupdateRequested = true;
			return "ok\r\n";
		}
		if (!path.equals("/cgi-bin/param") || !settings.containsKey(query.get("name"))) {
			return null;
		}
		String name = query.get("name");
		if (method.equals("POST")) {
			Map<String, String> record = settings.get(name).get(0);
			for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					record.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
			if (name.equals("airplay")) {
				rename(record.get("name"));
			}
			return "delay=" + restartDelay + "\ntext=ok\n";
		}
		List<Map<String, String>> records = settings.get(name);
		int count = query.containsKey("count") ? Math.min(records.size(), Integer.parseInt(query.get("count"))) : records.size();
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < count; i++) {
			for (Map.Entry<String, String> e : records.get(i).entrySet()) {
				answer.append(e.getKey()).append('=').append(e.getValue()).append('\n');
			}
			answer.append('\n');
		}
		return answer.toString();
	}

	/** The file part of a multipart body: between the part's blank line and the closing boundary. */
	private static byte[] multipartFile(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		// Finds the file by the first blank line and the last CRLF-- rather than by the boundary
		// named in Content-Type, as a multipart parser does, so only a one-part body comes out
		// whole.
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.lastIndexOf("\r\n--");
		return Arrays.copyOfRange(body, start, Math.max(start, end));
	}

	public static void main(String[] args) throws Exception {
		SpeakerStandIn speaker = new SpeakerStandIn(args.length > 0 ? args[0] : "Speaker",
				args.length > 1 ? Integer.parseInt(args[1]) : 5000, args.length > 2 ? Integer.parseInt(args[2]) : 80);
		speaker.start();
		System.out.println("speaker " + speaker.get("airplay", "name") + " on 127.0.0.1: RAOP port " + speaker.raopPort
				+ ", web port " + speaker.webPort);
		while (true) {
			Thread.sleep(5000);
			for (int i = 0; i < speaker.streams.size(); i++) {
				System.out.println("stream " + i + ": " + speaker.streamHeaders.get(i) + ", " + speaker.streams.get(i).size() + " bytes");
			}
		}
	}
}
