/*
 * Holds the airplay parameter, read and written as the single key name.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The name under which the speaker announces itself to AirPlay.
 */
public class AirDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
}
