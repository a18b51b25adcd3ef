/*
 * Holds the Client parameter; setClient sends a fresh one with only enable set.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The speaker's wireless client, enable ON or OFF.
 */
public class Client implements Serializable {
	private static final long serialVersionUID = 1L;
	public String enable;
}
