package com.calletec.android;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.LocationListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.util.ArrayList;

public class ProfileMapActivity extends MapActivity implements LocationListener, GestureDetector.OnGestureListener,
																								View.OnTouchListener, ZoomButtonsController.OnZoomListener{
	
	private double INIT_START_LAT;
	private double INIT_START_LNG;
	public static String mCurrentLocation = "Current Location";
	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;
	boolean mIsBoxSearch = false;
	
	GeoPoint mBottomLeftGeoPoint;
	GeoPoint mTopRightGeoPoint;
	private boolean mExcludeLatitudeLongitudeSearch = false;
	private boolean mIsSearchLocationFixed = false;

	private GeoPoint mGeoPoint_SearchLocation;
	
	class IPMapOverlay extends Overlay {
		private long mLastTouchTime = -1;
		private boolean isDoubleTap = false;
		
		private PlaceMarker selectedPlaceMarker	= null; 
		private ArrayList<PlaceMarker> items 	= new ArrayList<PlaceMarker>(); // List of places to display on map
		private Bitmap homeIcon;
		private Bitmap pinDot;
		private Bitmap letterIcon;
		private Paint outerBorderPaint;
		private Paint arrowDownPaint;
		private Paint innerPaint;
		private Paint textPaint;
		
		/**
		 * Each paint is created once on first use and then shared by every draw.
		 */
		public Paint getInnerPaint() {
			// Set up our color
			if (innerPaint == null) {
				innerPaint = new Paint();
				innerPaint.setARGB(225, 72, 72, 72);
				innerPaint.setStyle(Paint.Style.FILL);
				innerPaint.setAntiAlias(true);
			}
			return innerPaint;
		}
		
		public Paint getArrowDownPaint() {
			// Set up our color
			if (arrowDownPaint == null) {
				arrowDownPaint = new Paint();
				arrowDownPaint.setARGB(170, 68, 68, 68);
				arrowDownPaint.setStyle(Paint.Style.FILL);
				arrowDownPaint.setAntiAlias(true);
			}
			return arrowDownPaint;
		}

		public Paint getBorderPaint() {
			// Set up our outer border
			if (outerBorderPaint == null) {
				outerBorderPaint = new Paint();
				outerBorderPaint.setARGB(225, 72, 72, 72);					
				outerBorderPaint.setAntiAlias(true);
				outerBorderPaint.setStyle(Paint.Style.STROKE);
				outerBorderPaint.setStrokeWidth(2);
			}
			return outerBorderPaint;
		}

		public Paint getTextPaint() {
			// Set up our text paint
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setARGB(255, 255, 255, 255);
				textPaint.setAntiAlias(true);
			}
			return textPaint;
		}
		
		/**
		 * Returns the index of the marker under aGeoPoint, or -1 if none is hit or only the
		 * selected marker is.
		 */
		private int getHitMapPlaceMarker(MapView aMapView, GeoPoint aGeoPoint)
		{
			int hitMapPlacemarkerIndex = -1;
			
			final RectF placemarkerHitRec = new RectF();
			final Point markerLocation = new Point();
			
			int startindex = -1;

			// build a search index that starts from the selected placemarker; then logically
			// takes placemarkers beneath that graphically
			if (selectedPlaceMarker != null)
			{
				for(int j = 0; j < items.size(); ++j)
				{
					PlaceMarker testPlacemarker = items.get(j);
					if ( selectedPlaceMarker == testPlacemarker)
					{
						startindex = j - 1;
						break;
					}
				}
			}
			
			final int markerLength = items.size();
			for (int k = 0; k < markerLength; k++) 
			{
				// Walks the markers backwards, starting just below the selected one and wrapping
				// round; the selected one comes last and is skipped. With 5 markers and the
				// selected one at index 2, the order is 1, 0, 4, 3, 2. With no selection
				// startindex is -1, giving 4, 3, 2, 1, 0. An empty list never enters the loop, so
				// there is no modulo by zero.
				final int index = (markerLength - k + startindex ) % markerLength;
				PlaceMarker testPlacemarker = items.get(index);
				
				// the selected placemarker itself is skipped
				if ( selectedPlaceMarker != testPlacemarker )
				{

					aMapView.getProjection().toPixels(testPlacemarker.getPoint(), markerLocation);
				
					// Hit boxes are relative to the marker's pixel point, with the bottom edge on
					// that point. A letter icon extends only to the right of it.
					if(testPlacemarker.getTitle().equals(mCurrentLocation)){
						placemarkerHitRec.set((int) (-homeIcon.getWidth() * .29), -homeIcon.getHeight(),
								homeIcon.getWidth() / 2, 0);
					}else if(testPlacemarker.getDrawableChar() == '0'){
						placemarkerHitRec.set(-pinDot.getWidth()/2, -pinDot.getHeight(), pinDot.getWidth()/2, 0);
					}else
					{
						placemarkerHitRec.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
					}
					// The offset must run before markerLocation is reused for the tap point below.
					placemarkerHitRec.offset(markerLocation.x, markerLocation.y);
					
					// Hit test
					aMapView.getProjection().toPixels(aGeoPoint, markerLocation);
					if ( placemarkerHitRec.contains(markerLocation.x, markerLocation.y) ) 
					{
						hitMapPlacemarkerIndex = index;
						break;
					}
				}
			}
			
			return hitMapPlacemarkerIndex;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			MapView myMapView = mapView;
			
			final int eventAction = event.getAction();
			// Masking drops the pointer index, so secondary-finger events still match
			// ACTION_POINTER_UP.
			final int Action = eventAction & MotionEvent.ACTION_MASK;
			// after a drag or pinch far enough from the search location, search the visible box
			if ( Action == MotionEvent.ACTION_UP )  {
				if (MoveMap || pinchMoveMap) {
					GeoPoint mapcenter = myMapView.getMapCenter();
					double latitude = mapcenter.getLatitudeE6();
					double longitude = mapcenter.getLongitudeE6();
					double distanceLatitude = (double) (mGeoPoint_SearchLocation
							.getLatitudeE6() - latitude);

					if (distanceLatitude < 0) {
						distanceLatitude = -distanceLatitude;
					}

					double distanceLongitude = (double) (mGeoPoint_SearchLocation
							.getLongitudeE6() - longitude);
					if (distanceLongitude < 0) {
						distanceLongitude = -distanceLongitude;
					}

					// Both spans are in microdegrees. A latitude span of 40000 gives a threshold
					// of 10000, which is 0.01 degrees.
					double mapLatspan = myMapView.getLatitudeSpan() / 4;
					double mapLongspan = myMapView.getLongitudeSpan() / 3;

					boolean passDistance = false;
					
					// A pinch always counts as far enough, whatever the centre moved.
					if (pinchMoveMap || distanceLatitude > mapLatspan || distanceLongitude > mapLongspan) {
						passDistance = true;
					}

					if (passDistance && !mExcludeLatitudeLongitudeSearch) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
		    	      			.setCategory("Maps Category")
		    	      			.setAction("click")
		    	      			.setLabel("Map Search")
		    	      			.build());
						}
						mIsBoxSearch = true;
						if(!mIsSearchLocationFixed){
							mGeoPoint_SearchLocation = mapcenter;
						}else{
							// The initial coordinates are in degrees and are scaled to
							// microdegrees, so 34.5 becomes 34500000.
							mGeoPoint_SearchLocation = new GeoPoint(
									(int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
						}
						
						// The box is the visible span centred on the map centre. A centre of
						// 34000000 with a span of 40000 gives 33980000 to 34020000.
						mBottomLeftGeoPoint = new GeoPoint(
								(int) (latitude - myMapView.getLatitudeSpan() / 2),
								(int) (longitude - myMapView.getLongitudeSpan() / 2));
						mTopRightGeoPoint = new GeoPoint(
								(int) (latitude + myMapView.getLatitudeSpan() / 2),
								(int) (longitude + myMapView.getLongitudeSpan()	/ 2));
						
						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				}
			} else if (Action == MotionEvent.ACTION_DOWN) {
				long thisTime = System.currentTimeMillis();
				// A second press within 300 ms is a double tap. Resetting the time to -1 stops a
				// third press from counting as another double tap.
				if (thisTime - mLastTouchTime < 300) {
					isDoubleTap = true;
					mLastTouchTime = -1;
					// Zooms in while keeping the tapped pixel fixed on screen.
					myMapView.getController().zoomInFixing((int) event.getX(),
							(int) event.getY());

					if (!mExcludeLatitudeLongitudeSearch) {
						if(mEnableGoogleAnalytics){
							mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Maps Category")
								.setAction("click")
								.setLabel("Map Search")
								.build());
						}
						GeoPoint mapcenter = myMapView.getMapCenter();

						mIsBoxSearch = true;
						if(!mIsSearchLocationFixed){
							mGeoPoint_SearchLocation = mapcenter;
						}else{
							mGeoPoint_SearchLocation = new GeoPoint(
									(int) (INIT_START_LAT * 1E6), (int) (INIT_START_LNG * 1E6));
						}
						
						double latitude = mapcenter.getLatitudeE6();
						double longitude = mapcenter.getLongitudeE6();
						mBottomLeftGeoPoint = new GeoPoint(
								(int) (latitude - myMapView.getLatitudeSpan() / 2),
								(int) (longitude - myMapView.getLongitudeSpan() / 2));
						mTopRightGeoPoint = new GeoPoint(
								(int) (latitude + myMapView.getLatitudeSpan() / 2),
								(int) (longitude + myMapView.getLongitudeSpan()	/ 2));
						
						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				} else {
					isDoubleTap = false;
					mLastTouchTime = System.currentTimeMillis();
				}
				// Each new press clears the drag and pinch flags, so only this gesture's moves
				// trigger a box search on release.
				MoveMap = false;
				pinchMoveMap = false;
			}else if(Action == MotionEvent.ACTION_MOVE){
				MoveMap = true;
			}else  if (Action == MotionEvent.ACTION_POINTER_UP) {
				final int pointerIndex = (eventAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		        final int pointerID = event.getPointerId(pointerIndex);
				// Only a pointer other than the first lifting marks a pinch.
				if(pointerID>0){
					pinchMoveMap = true;
				}
			}
			// Passing the event on keeps the map's own panning and zooming working.
			return super.onTouchEvent(event, mapView);
		}

		boolean MoveMap;
		boolean pinchMoveMap;
	}
	
	/**
	 * List adapter for imprint search results
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;
		
		public ImprintSearchListAdapter(ArrayList<Imprint> items){
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}
