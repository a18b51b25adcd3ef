/*
 * Holds the G3 parameter with all values as text; the 3G view builds one with enable always ON and
 * the other keys from its fields.
 */
package com.pelrevex.WebSetting.datastructures;

import java.io.Serializable;

/**
 * The speaker's 3G link: enable ON or OFF, WorkMode auto or manual, and for manual the APN with
 * its user name and password.
 */
public class ThreeG implements Serializable {
	private static final long serialVersionUID = 1L;
	public String enable;
	public String WorkMode;
	public String APN;
	public String UserName;
	public String PassWord;
}
