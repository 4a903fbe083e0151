/*
 * Keeps a list of map markers for a balloon-style itemized overlay and passes balloon taps on to
 * the main view, which shows details for the tapped marker. Each addOverlay call is followed by
 * populate(), which makes the base class read the items again through size() and createItem().
 */
package com.obmemex.mapOverlayView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.obmemex.pccwHotspotFinder_Tourist.R;
import com.obmemex.pccwHotspotFinder_Tourist.mainView;

import java.util.ArrayList;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context c;
	mainView mV;
	
	
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView, mainView mView) {
	  super(boundCenter(defaultMarker), mapView);
	  c = mapView.getContext();
	  this.mV = mView;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    // Only the non-shadow pass is drawn, so the markers appear without shadows.
	    if (!shadow) {
	      super.draw(canvas, mapView, false);
	    }
	}
	
	public void addOverlay(OverlayItem overlay) {
	    m_overlays.add(overlay);
	    populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
	    return m_overlays.get(i);
	}
	
	public int size() {
	    return m_overlays.size();
	}
	
	@Override
	protected boolean onBalloonTap(int index) {
		
		// A tap opens no detail if it is on the user's own-location marker (matched by its English
		// or Chinese snippet) or on an end-point marker (matched by title text); every tap still
		// returns true as handled.
		if (!( m_overlays.get(index).getSnippet().equals(c.getText(R.string.ENG_SELF_LOC).toString()) ) && !( m_overlays.get(index).getTitle().contains("End Point:") )
				&& !( m_overlays.get(index).getSnippet().equals(c.getText(R.string.CHI_SELF_LOC).toString()) ) && !( m_overlays.get(index).getTitle().contains("終點:") )) {
			mV.DisplayLocationDetail(index,c);
		}
		return true;
	}
	
	public void ClearArrayListItem() {
		m_overlays.clear();
	}
	
	
}
