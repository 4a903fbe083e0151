/*
 * Projects every point of the Route to screen pixels on each draw, so the line follows pans and
 * zooms, and strokes them as one path 6 pixels wide.
 */
package com.dorbevel.googleWidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** Draws a route on the map as a line of the given colour. */
public class RouteOverlay extends Overlay {
	private final Route route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Route route, int color) {
		this.route = route;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass is skipped so the line is drawn once per frame; an empty route draws
		// nothing.
		if (shadow || route.getPoints().isEmpty()) {
			return;
		}
		Path path = new Path();
		for (GeoPoint point : route.getPoints()) {
			Point p = mapView.getProjection().toPixels(point, null);
			// This is an identity check on the first point: that point starts the path and every
			// later point is joined to it with straight segments.
			if (point == route.getPoints().get(0)) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
