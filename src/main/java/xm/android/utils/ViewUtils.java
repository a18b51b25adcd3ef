/*
 * Two ways to get a view's bounds as a Rect: clipped to what shows, or at full size placed at its
 * screen position.
 */
package xm.android.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
	/**
	 * The part of the view that is visible, in the coordinates of the window's root.
	 */
	public static Rect getGlobalVisibleRect(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * The view's rectangle on the screen: its left and top on the screen and its size.
	 */
	public static Rect getOnScreenVisibleRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Not clipped by parents, so a half-hidden view still gets its full width and height.
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
}
