/*
 * Stand-in for com.google.android.maps.MapView of the retired Google Maps add-on for Android,
 * which no registry serves, and of the map tiles it showed: a plain view with no tiles. It keeps
 * its overlay list, a centre and a zoom level, pans when dragged, hands touches and taps to its
 * overlays and draws them through a plain projection, where one degree spans 256 * 2^zoom / 360
 * pixels both ways. Its built-in zoom controls are two plain buttons, "-" and "+", one level each.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int MAX_ZOOM = 22;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private double centerLat, centerLon;
	private int zoomLevel = 1;
	private float downX, downY, lastX, lastY;
	private boolean dragged;
	private LinearLayout zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		// The Maps add-on's MapView demands an android:apiKey attribute and a MapActivity as its
		// context; this constructor checks neither.
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new LinearLayout(getContext());
			zoomControls.addView(zoomButton("-", -1));
			zoomControls.addView(zoomButton("+", 1));
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.RIGHT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	private Button zoomButton(String label, final int step) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setZoom(zoomLevel + step);
			}
		});
		return button;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	int setZoom(int level) {
		// The zoom range here is fixed at 1 to 22, whereas the add-on's maximum follows the tiles
		// available at the map's centre.
		zoomLevel = Math.max(1, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	void setCenter(GeoPoint point) {
		centerLat = point.getLatitudeE6() / 1E6;
		centerLon = point.getLongitudeE6() / 1E6;
		invalidate();
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoomLevel) / 360;
	}

	public Projection getProjection() {
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				double lat = centerLat - (y - getHeight() / 2.0) / pixelsPerDegree();
				double lon = centerLon + (x - getWidth() / 2.0) / pixelsPerDegree();
				return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
			}

			public Point toPixels(GeoPoint in, Point out) {
				Point p = out == null ? new Point() : out;
				p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() / 1E6 - centerLon) * pixelsPerDegree());
				p.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() / 1E6 - centerLat) * pixelsPerDegree());
				return p;
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return true;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			dragged |= Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
			if (dragged) {
				centerLon -= (event.getX() - lastX) / pixelsPerDegree();
				centerLat += (event.getY() - lastY) / pixelsPerDegree();
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				GeoPoint tapped = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}
}
