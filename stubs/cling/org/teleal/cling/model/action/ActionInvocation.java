/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.Action;

import java.util.LinkedHashMap;
import java.util.Map;

/** One call of an action: the arguments that go in, in their order, and those that came back. */
public class ActionInvocation {
	private final Action action;
	private final Map<String, Object> input = new LinkedHashMap<String, Object>();
	private final Map<String, String> output = new LinkedHashMap<String, String>();

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * Takes any name, unlike cling.
	 */
	public void setInput(String name, Object value) {
		input.put(name, value);
	}

	public Map<String, Object> getInput() {
		return input;
	}

	public void setOutput(String name, String value) {
		output.put(name, value);
	}

	/**
	 * Gives the raw string; cling gives an ActionArgumentValue.
	 */
	public String getOutput(String name) {
		return output.get(name);
	}
}
