/*
 * Inflates one balloon view on the first tap and reuses it. Each later tap refills its title and
 * snippet, moves it above the tapped marker and shows it again. currentIndex keeps the last tapped
 * index, so the click listener, set only once, reports the right item.
 */
package com.obmemex.mapOverlayView;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.obmemex.pccwHotspotFinder_Tourist.R;

/**
 * Markers that open a balloon (layout balloon_overlay) with the tapped item's title and snippet
 * above it on the map. A tap on the balloon goes to onBalloonTap with the item's index; its close
 * button hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private View balloonView;
	/**
	 * This is set on every tap before the balloon is filled; the balloon's listener reads this
	 * field rather than an index captured when the listener was made.
	 */
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	protected boolean onBalloonTap(int index) {
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		currentIndex = index;
		if (balloonView == null) {
			// The view is inflated against the map but not attached, so the addView below adds it
			// exactly once.
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex);
				}
			});
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hideBalloon();
				}
			});
			mapView.addView(balloonView);
		}
		Item item = createItem(index);
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// Measuring with UNSPECIFIED gives the balloon's natural size before layout, which the
		// margins below need.
		balloonView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) balloonView.getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Centres the balloon over the marker with its bottom edge at the marker's point, clamped
		// at the map's left and top. Example: a marker at (300, 200) and a 240 by 80 balloon give
		// margins 180 and 120.
		params.leftMargin = Math.max(0, p.x - balloonView.getMeasuredWidth() / 2);
		params.topMargin = Math.max(0, p.y - balloonView.getMeasuredHeight());
		balloonView.setLayoutParams(params);
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}

	public void hideBalloon() {
		if (balloonView != null) {
			// GONE hides the view but keeps it attached for reuse by the next tap.
			balloonView.setVisibility(View.GONE);
		}
	}
}
