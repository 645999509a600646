// Stands in for Projection of the Google Maps v1 add-on library (com.google.android.maps):
// converts between geo points and the MapView's pixels, Web-Mercator with 256px tiles.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mMap;

	Projection(MapView map) {
		mMap = map;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double s = mMap.scale(), dx = x(in.getLongitudeE6()) - mMap.mX;
		dx -= Math.rint(dx); // nearest copy of the wrapped world
		out.x = (int) Math.round(dx * s + mMap.w() / 2.0);
		out.y = (int) Math.round((y(in.getLatitudeE6()) - mMap.mY) * s + mMap.h() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double s = mMap.scale();
		return geo(mMap.mX + (x - mMap.w() / 2.0) / s, mMap.mY + (y - mMap.h() / 2.0) / s);
	}

	// World coordinates run 0..1 from west to east (x) and from north to south (y).
	static double x(int lngE6) {
		return lngE6 / 360e6 + 0.5;
	}

	static double y(int latE6) {
		double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1e6)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	static int latE6(double y) {
		y = Math.max(0, Math.min(1, y));
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))) * 1e6);
	}

	static GeoPoint geo(double x, double y) {
		return new GeoPoint(latE6(y), (int) Math.round((x - Math.floor(x) - 0.5) * 360e6));
	}
}
