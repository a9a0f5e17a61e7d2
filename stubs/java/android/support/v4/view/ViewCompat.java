/*
 * Stand-in for the Android support library v4 class android.support.v4.view.ViewCompat
 * (the members the etsy StaggeredGridView calls).
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}

	public static boolean hasTransientState(View view) {
		return view.hasTransientState();
	}
}
