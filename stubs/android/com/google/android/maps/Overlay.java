/*
 * Stand-in for com.google.android.maps.Overlay of the retired Google Maps add-on for Android,
 * which no registry serves: something drawn over a MapView that may take its touches and taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
