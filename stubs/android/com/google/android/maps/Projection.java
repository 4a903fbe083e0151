/*
 * Stand-in for com.google.android.maps.Projection of the retired Google Maps add-on for Android,
 * which no registry serves: converts between a MapView's pixels and map points.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
