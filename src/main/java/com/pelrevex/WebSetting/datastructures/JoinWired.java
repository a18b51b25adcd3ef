/*
 * Holds the JoinWired parameter; the field names are the keys sent and read, so renaming one
 * changes what the speaker receives.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The speaker's wired link: enabled ON or OFF, WiredMode DHCP or StaticIP, and its static address.
 */
public class JoinWired implements Serializable {
	private static final long serialVersionUID = 1L;
	public String JoinWired_enable;
	public String WiredMode;
	public String ip;
	public String mask;
	public String gateway;
	public String dns1;
	public String dns2;
}
