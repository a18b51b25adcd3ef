/*
 * Holds one entry of the speaker's APList answer, each field filled by fill from the key of the
 * same name, all kept as text.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * A network that the speaker sees: name, signal (rssi, in dBm), encryption (NONE for an open one).
 */
public class AP implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String rssi;
	public String encrypt;
	public String channel;
	public String tkip_aes;
}
