package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The speaker's 3G link, enable ON or OFF.
 */
public class ThreeG implements Serializable {
	private static final long serialVersionUID = 1L;
	public String enable;
}
