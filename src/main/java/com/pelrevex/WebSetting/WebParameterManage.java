/*
 * Keeps the last value read of each speaker setting and sends changes through request, which talks
 * HTTP and splits the answer into records of key=value lines, and fill, which copies those lines
 * into the public String fields of a datastructures object by reflection. A read replaces the
 * stored object only when its request succeeds; a write builds the body from the object's non-null
 * public fields and stores the answer as the Return. Nothing is synchronized; each
 * GetWebSettingTask has its own instance.
 */
package com.pelrevex.WebSetting;

import android.util.Log;

import com.norlerix.GlobalFiled;
import com.pelrevex.WebSetting.datastructures.AP;
import com.pelrevex.WebSetting.datastructures.AirDevice;
import com.pelrevex.WebSetting.datastructures.Client;
import com.pelrevex.WebSetting.datastructures.JoinWired;
import com.pelrevex.WebSetting.datastructures.RemoteAP;
import com.pelrevex.WebSetting.datastructures.SSIDParameter;
import com.pelrevex.WebSetting.datastructures.ThreeG;
import com.pelrevex.WebSetting.datastructures.WorkMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The speaker's settings, read and written over HTTP at GlobalFiled.IP_ADDRESS.
 *
 * A parameter is read with GET /cgi-bin/param?name=NAME (and &count=N for a list); the speaker
 * answers with lines key=value, one record after another with a blank line between two records.
 * It is written with POST /cgi-bin/param?name=NAME and the same lines as the body; the speaker
 * answers with the lines of a Return (delay, the seconds it needs to restart, and text). The keys
 * are the public fields of the classes in datastructures.
 */
public class WebParameterManage {
	private static final String TAG = "WebParameterManage";
	/**
	 * Milliseconds, used for both connecting and reading, so a silent speaker fails a request
	 * after about 5 s in either phase.
	 */
	private static final int TIMEOUT = 5000;

	public static class Version {
		public String fw1;
		public String fw2;
	}

	/**
	 * Left with null fields where the answer lacks those keys.
	 */
	public static class Return {
		public String delay;
		public String text;
	}

	private Version mVersion;
	private AirDevice mAirDevice;
	private SSIDParameter mSSIDParameter;
	private Client mClient;
	private RemoteAP mRemoteAP;
	private WorkMode mWorkMode;
	private JoinWired mJoinWired;
	private ThreeG mThreeG;
	private List<AP> mAPList;
	private Return mReturn;

	/**
	 * Same as count 0, so no count is added to the query.
	 */
	public boolean getParameterFromWeb(String name) {
		return getParameterFromWeb(name, 0);
	}

	/**
	 * Reads one parameter from the speaker; count limits a list (APList) where it is above 0.
	 * Returns false where the speaker does not answer or has no such parameter.
	 */
	public boolean getParameterFromWeb(String name, int count) {
		// E.g. APList with count 20 gives the query APList&count=20, which request appends after
		// name=.
		List<List<String>> records = request(name + (count > 0 ? "&count=" + count : ""), null);
		if (records == null) {
			return false;
		}
		// Each record becomes one AP in answer order; an answer with no records gives an empty
		// list, not a failure.
		if (name.equals("APList")) {
			List<AP> list = new ArrayList<AP>();
			for (List<String> record : records) {
				list.add(fill(new AP(), record));
			}
			mAPList = list;
			return true;
		}
		// Single-value parameters use the first record only; an empty answer still stores an
		// object with all fields null. Names are case-sensitive, and for an unknown name the
		// request is still sent but nothing is stored.
		List<String> record = records.isEmpty() ? new ArrayList<String>() : records.get(0);
		if (name.equals("Version")) {
			mVersion = fill(new Version(), record);
		} else if (name.equals("airplay")) {
			mAirDevice = fill(new AirDevice(), record);
		} else if (name.equals("SSID")) {
			mSSIDParameter = fill(new SSIDParameter(), record);
		} else if (name.equals("Client")) {
			mClient = fill(new Client(), record);
		} else if (name.equals("RemoteAP")) {
			mRemoteAP = fill(new RemoteAP(), record);
		} else if (name.equals("WorkMode")) {
			mWorkMode = fill(new WorkMode(), record);
		} else if (name.equals("JoinWired")) {
			mJoinWired = fill(new JoinWired(), record);
		} else if (name.equals("G3")) {
			mThreeG = fill(new ThreeG(), record);
		} else {
			return false;
		}
		return true;
	}

	public Version getVersion() { return mVersion; }
	public AirDevice getAirDevice() { return mAirDevice; }
	public SSIDParameter getSSIDParameter() { return mSSIDParameter; }
	public Client getClient() { return mClient; }
	public RemoteAP getRemoteAP() { return mRemoteAP; }
	public WorkMode getWorkMode() { return mWorkMode; }
	public JoinWired getJoinWired() { return mJoinWired; }
	public ThreeG get3G() { return mThreeG; }
	public List<AP> getAPList() { return mAPList; }

	/**
	 * The answer of the last setting sent; null until one is answered.
	 */
	public Return getReturn() { return mReturn; }

	/**
	 * The SSID of the speaker's own access point, once SSID has been read.
	 */
	public String getSSID() {
		return mSSIDParameter == null ? null : mSSIDParameter.name;
	}

	/**
	 * Each setter sends the whole object under its parameter name; fields left null are not sent.
	 */
	public boolean setAirDevice(AirDevice airDevice) { return set("airplay", airDevice); }
	public boolean setSSIDParameter(SSIDParameter ssid) { return set("SSID", ssid); }
	public boolean setJoinWireless(RemoteAP remoteAP) { return set("RemoteAP", remoteAP); }
	public boolean setJoinWired(JoinWired joinWired) { return set("JoinWired", joinWired); }
	public boolean set3G(ThreeG threeG) { return set("G3", threeG); }

	public boolean setClientOpen() { return setClient("ON"); }
	public boolean setClientClose() { return setClient("OFF"); }

	/**
	 * Sends a Client with only enable set, so only that key goes to the speaker.
	 */
	private boolean setClient(String enable) {
		Client client = new Client();
		client.enable = enable;
		return set("Client", client);
	}

	private boolean set(String name, Object value) {
		if (value == null) {
			return false;
		}
		StringBuilder body = new StringBuilder();
		// getFields lists only public fields, so the private serialVersionUID is not sent; e.g. a
		// Client with enable ON gives the body enable=ON followed by a newline.
		for (Field field : value.getClass().getFields()) {
			try {
				Object v = field.get(value);
				if (v != null) {
					// Values are written as they are, one key=value per line, with no escaping.
					body.append(field.getName()).append('=').append(v).append('\n');
				}
			} catch (IllegalAccessException e) {
				Log.e(TAG, "set " + name, e);
			}
		}
		List<List<String>> records = request(name, body.toString());
		if (records == null) {
			return false;
		}
		// The Return is replaced only when the speaker answers with 200; an empty answer stores a
		// Return with null fields.
		mReturn = fill(new Return(), records.isEmpty() ? new ArrayList<String>() : records.get(0));
		return true;
	}

	/**
	 * GET where body is null, else POST; the answer's records, or null where it failed.
	 */
	private List<List<String>> request(String query, String body) {
		HttpURLConnection conn = null;
		try {
			// query goes into the URL unencoded, right after name=.
			conn = (HttpURLConnection) new URL(GlobalFiled.IP_ADDRESS + "/cgi-bin/param?name=" + query).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Writing the body before getResponseCode sends the POST; getResponseCode then
				// waits for the answer.
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 is a failure, as is any exception below, both giving null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			List<List<String>> records = new ArrayList<List<String>>();
			List<String> record = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines that are blank or only spaces close the current record, and repeated blank
				// lines make no empty records; e.g. a=1, b=2, blank, blank, a=3 gives [[a=1, b=2],
				// [a=3]].
				if (line.trim().isEmpty()) {
					if (!record.isEmpty()) {
						records.add(record);
						record = new ArrayList<String>();
					}
				} else {
					record.add(line);
				}
			}
			// The last record need not end with a blank line.
			if (!record.isEmpty()) {
				records.add(record);
			}
			reader.close();
			return records;
		} catch (Exception e) {
			Log.e(TAG, "request " + query, e);
			return null;
		} finally {
			// disconnect runs on every path, after a failure too.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Splits each line at its first '=', so a value may itself hold '='; e.g. password=a=b sets
	 * password to a=b. Lines with no '=' or starting with it are skipped, and a key with no public
	 * String field of that name is logged and ignored.
	 */
	private static <T> T fill(T target, List<String> record) {
		for (String line : record) {
			int eq = line.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				target.getClass().getField(line.substring(0, eq)).set(target, line.substring(eq + 1));
			} catch (Exception e) {
				Log.i(TAG, "unknown key " + line.substring(0, eq));
			}
		}
		return target;
	}
}
