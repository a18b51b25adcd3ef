/*
 * Holds the SSID parameter; its field names are the keys exchanged with the speaker, and ApDialog
 * shows them.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The speaker's own access point: its SSID, encryption and password.
 */
public class SSIDParameter implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String encrypt;
	public String password;
}
