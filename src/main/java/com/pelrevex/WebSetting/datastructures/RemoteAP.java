/*
 * Holds the RemoteAP parameter; the wireless view builds one from a picked AP and adds the
 * password only for a secured network.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The network that the speaker's client joins; status "1" while it is connected.
 */
public class RemoteAP implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ssid;
	public String password;
	public String encrypt;
	public String channel;
	public String tkip_aes;
	public String status;
}
