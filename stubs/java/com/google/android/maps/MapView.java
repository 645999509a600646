// Stands in for MapView of the Google Maps v1 add-on library (com.google.android.maps): the map
// host. It draws no tiles; it keeps a centre and zoom level, projects Web-Mercator with 256px
// tiles, draws its overlays, pans on drags and passes touches and taps to its overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	public enum ReticleDrawMode { DRAW_RETICLE_NEVER }

	static final int MIN_ZOOM = 1, MAX_ZOOM = 21;
	// Centre in world coordinates (see Projection) and zoom level.
	double mX = 0.5, mY = 0.5;
	int mZoom = MIN_ZOOM;
	private final List<Overlay> mOverlays = new ArrayList<>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private ZoomButtonsController mZoomButtons;
	private boolean mMoved;
	private float mDownX, mDownY, mLastX, mLastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	double scale() {
		return 256.0 * (1 << mZoom);
	}

	// Before layout the view takes the screen's size.
	int w() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	int h() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	int latSpan(int zoom) {
		double half = h() / 2.0 / (256.0 * (1 << zoom));
		return Projection.latE6(mY - half) - Projection.latE6(mY + half);
	}

	int lngSpan(int zoom) {
		return (int) Math.round(Math.min(1, w() / (256.0 * (1 << zoom))) * 360e6);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return Projection.geo(mX, mY);
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public int getLatitudeSpan() {
		return latSpan(mZoom);
	}

	public int getLongitudeSpan() {
		return lngSpan(mZoom);
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (mZoomButtons == null)
			mZoomButtons = new ZoomButtonsController(this);
		return mZoomButtons;
	}

	// No tiles are drawn and the platform's zoom buttons no longer show, so these change nothing.
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setReticleDrawMode(ReticleDrawMode mode) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : mOverlays.toArray(new Overlay[0]))
			o.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Overlay[] os = mOverlays.toArray(new Overlay[0]); // overlays may change the list
		for (int i = os.length - 1; i >= 0; i--)
			if (os[i].onTouchEvent(e, this))
				return true;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMoved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)
				mMoved = true;
			if (mMoved && e.getPointerCount() == 1) {
				mX -= (x - mLastX) / scale();
				mY = Math.max(0, Math.min(1, mY - (y - mLastY) / scale()));
				invalidate();
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				GeoPoint p = mProjection.fromPixels((int) x, (int) y);
				for (int i = os.length - 1; i >= 0; i--)
					if (os[i].onTap(p, this))
						break;
			}
			break;
		}
		return true;
	}
}
