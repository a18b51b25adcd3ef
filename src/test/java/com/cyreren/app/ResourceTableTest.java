/*
 * Checks that R.string.app_name resolves to the resource entry named app_name, and that this app's
 * R and com.example.sharelibrary's R give that string the same id.
 */
package com.cyreren.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table that aapt makes answers to the numbers of the first commit's R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
	@Test
	public void pinnedNumbersReachTheirResources() {
		assertEquals("app_name", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.string.app_name));
		assertEquals(R.string.app_name, com.example.sharelibrary.R.string.app_name);
	}
}
