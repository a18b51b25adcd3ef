/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs each action callback on a thread of its own, so that the caller can wait for it. */
public class ControlPoint {
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ControlPoint");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Returns no Future, unlike cling's execute.
	 */
	public void execute(ActionCallback callback) {
		executor.execute(callback);
	}
}
