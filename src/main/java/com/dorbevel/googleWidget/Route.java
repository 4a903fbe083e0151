package com.dorbevel.googleWidget;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** The points of a route, from its start to its end. */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void addPoint(GeoPoint point) {
		points.add(point);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}
}
