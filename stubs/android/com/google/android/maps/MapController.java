/*
 * Stand-in for com.google.android.maps.MapController of the retired Google Maps add-on for
 * Android, which no registry serves: moves and zooms its MapView at once.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
