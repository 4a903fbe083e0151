package com.dorbevel.googleWidget;

import com.google.android.maps.GeoPoint;
import com.obmemex.logger.LogCat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * Reads the Directions answer that HttpConnection saved as GoogleDirection.xml in the given folder:
 * the first route's overview polyline, in Google's encoded polyline format. An answer without a
 * route gives a route without points.
 */
public class GoogleParser implements Parser {
	private final File file;

	public GoogleParser(File dir) {
		file = new File(dir, "GoogleDirection.xml");
	}

	public Route parse() {
		Route route = new Route();
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			int read = 0;
			while (read < buffer.length) {
				read += in.read(buffer, read, buffer.length - read);
			}
			in.close();
			JSONArray routes = new JSONObject(new String(buffer, "UTF-8")).getJSONArray("routes");
			if (routes.length() > 0) {
				decode(routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points"), route);
			}
		} catch (Exception e) {
			LogCat.v("GoogleParser", String.valueOf(e));
		}
		return route;
	}

	/** Each value is a zigzag-coded delta in 1e-5 degrees, in 5-bit groups offset by 63. */
	private static void decode(String encoded, Route route) {
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			route.addPoint(new GeoPoint(lat * 10, lng * 10));
		}
	}
}
