/*
 * Holds the WorkMode parameter as its single text key workMode, which nothing here parses.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The link that the speaker uses for the internet, as a number.
 */
public class WorkMode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String workMode;
}
