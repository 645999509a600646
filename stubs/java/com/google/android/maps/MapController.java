// Stands in for MapController of the Google Maps v1 add-on library (com.google.android.maps):
// moves the MapView's centre and zoom level.
package com.google.android.maps;

public class MapController {
	private final MapView mMap;

	MapController(MapView map) {
		mMap = map;
	}

	public void setCenter(GeoPoint p) {
		mMap.mX = Projection.x(p.getLongitudeE6());
		mMap.mY = Projection.y(p.getLatitudeE6());
		mMap.invalidate();
	}

	public int setZoom(int zoom) {
		mMap.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		mMap.invalidate();
		return mMap.mZoom;
	}

	public boolean zoomIn() {
		int z = mMap.mZoom;
		return setZoom(z + 1) != z;
	}

	public boolean zoomOut() {
		int z = mMap.mZoom;
		return setZoom(z - 1) != z;
	}

	/** Zooms in one level keeping the point under pixel (x, y) in place. */
	public boolean zoomInFixing(int x, int y) {
		double dx = (x - mMap.w() / 2.0) / mMap.scale(), dy = (y - mMap.h() / 2.0) / mMap.scale();
		if (!zoomIn())
			return false;
		mMap.mX += dx / 2;
		mMap.mY += dy / 2;
		return true;
	}

	/** The deepest zoom level whose visible span still holds the given span. */
	public void zoomToSpan(int latSpanE6, int lngSpanE6) {
		int z = MapView.MAX_ZOOM;
		while (z > MapView.MIN_ZOOM && (mMap.latSpan(z) < latSpanE6 || mMap.lngSpan(z) < lngSpanE6))
			z--;
		setZoom(z);
	}
}
