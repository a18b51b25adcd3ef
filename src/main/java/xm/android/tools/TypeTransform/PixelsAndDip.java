/*
 * Converts dip to pixels with the screen density.
 */
package xm.android.tools.TypeTransform;

import android.content.Context;

public class PixelsAndDip {
	/**
	 * Density-independent pixels to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 5 dip at density 1.5 is 7.5, and adding 0.5 before truncating gives 8.
		return (int) (dip * scale + 0.5f);
	}
}
