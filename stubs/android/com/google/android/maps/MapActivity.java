/*
 * Stand-in for com.google.android.maps.MapActivity of the retired Google Maps add-on for Android,
 * which no registry serves: the screen that holds a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
