package com.calletec.android;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.LocationListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import java.util.ArrayList;

public class MainWithPagers extends MapActivity implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener {

	public static GeoPoint mGeoPoint_SearchLocation = null;

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	public static boolean mExcludeLatitudeLongitudeSearch = false;

	public static String mCurrentLocation = "Current Location";

	boolean mIsBoxSearch = false;
	GeoPoint mBottomLeftGeoPoint = null;
	GeoPoint mTopRightGeoPoint = null;

	private boolean mIsSearchLocationFixed = false; 
	
	private double INIT_START_LAT;
	private double INIT_START_LNG;

	class IPMapOverlay extends Overlay {

		private long mLastTouchTime = -1;
		private boolean isDoubleTap = false;

		private PlaceMarker selectedPlaceMarker = null;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();

		private Bitmap pinDot;
		private Bitmap letterIcon;
		private Bitmap homeIcon;

		/**
		 * Returns the index of the tapped marker other than the selected one, or -1. An empty list
		 * gives -1.
		 */
		private int getHitMapPlaceMarker(MapView mapView, GeoPoint tapPoint) {

			int hitMapPlacemarkerIndex = -1;
			RectF hitTestRecr = new RectF();
			Point screenCoords = new Point();

			//get the index just before the last opened place marker; the search starts there.
			int startindex = -1;
			if(selectedPlaceMarker != null) {
				for (int j = 0; j < items.size(); j++) {
					PlaceMarker testPlacemarker = items.get(j);	        	
					// Compared by identity, so only the exact selected instance matches.
					if ( selectedPlaceMarker ==  testPlacemarker) {						
						startindex = j - 1;
						break;
					}
				}
			}

			// find a place marker containing the touched location, if any, walking backwards from startindex.
			int markerLength = items.size();				 
			for (int k = 0; k < markerLength; k++) {
				// Walks the list backwards from startindex and wraps around. For example, with 5
				// markers and the selection at 2, startindex is 1 and the order is 1, 0, 4, 3, 2.
				// With no selection, startindex is -1 and the walk starts at the last marker.
				int index = (markerLength - k + startindex) % markerLength;
				PlaceMarker testPlacemarker = items.get(index);
				if ( selectedPlaceMarker !=  testPlacemarker) { // skip the currently selected marker
					mapView.getProjection().toPixels(testPlacemarker.getPoint(),screenCoords);

					//for current location 
					if (testPlacemarker.getTitle().equals(mCurrentLocation)) {
						hitTestRecr.set(-homeIcon.getWidth()/2, -homeIcon.getHeight()/2, homeIcon.getWidth()/2, homeIcon.getHeight()/2);
					} else {
						if(testPlacemarker.getDrawableChar() == '0')
							hitTestRecr.set( -pinDot.getWidth()/2, -pinDot.getHeight()/2, pinDot.getWidth()/2, pinDot.getHeight()/2);
						else {
							// hit box is the letter icon drawn above and to the right of the point
							hitTestRecr.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
						}
					}
					hitTestRecr.offset(screenCoords.x,screenCoords.y);
					// screenCoords is reused for the tap point, so the marker's pixel offset must
					// be applied to the box before this overwrites it.
					mapView.getProjection().toPixels(tapPoint, screenCoords);

					if(hitTestRecr.contains(screenCoords.x,screenCoords.y)) {
						hitMapPlacemarkerIndex = index;
						break;
					}
				}
			}
			return hitMapPlacemarkerIndex;
		}

		boolean MoveMap, pinchMoveMap;

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) 
		{   
			MapView myMapView = mapView;

			int eventAction = event.getAction(); 
			int Action = eventAction & MotionEvent.ACTION_MASK;

			if(Action == MotionEvent.ACTION_UP) {

				if(MoveMap == true || pinchMoveMap == true)
				{
					GeoPoint centerPoint = myMapView.getMapCenter();
					double centerPoint_Lat = centerPoint.getLatitudeE6();
					double centerPoint_Lng = centerPoint.getLongitudeE6();

					// mGeoPoint_SearchLocation must be set before any drag or pinch ends, since it
					// is dereferenced here.
					double compLat = mGeoPoint_SearchLocation.getLatitudeE6() - centerPoint_Lat ;
					if (compLat < 0) compLat = -compLat;
					double compLng = (mGeoPoint_SearchLocation.getLongitudeE6() - centerPoint_Lng);
					if (compLng < 0) compLng = -compLng;

					//Center has changed
					double changeThresh_Lat = myMapView.getLatitudeSpan() / 4.0;
					double changeThresh_Lng = myMapView.getLongitudeSpan() / 3.0;

					// A pinch always triggers a box search; a plain drag needs to pass a
					// threshold. Neither searches when mExcludeLatitudeLongitudeSearch is set.
					if ( (pinchMoveMap == true || compLat > changeThresh_Lat || compLng > changeThresh_Lng) && !mExcludeLatitudeLongitudeSearch)
					{					
						if(mEnableGoogleAnalytics) {
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Maps Category")
							.setAction("click")
							.setLabel("Map Search")
							.build());
						}
						mIsBoxSearch = true;

						if (!mIsSearchLocationFixed) {
							mGeoPoint_SearchLocation = centerPoint;
						} else {
							// With a fixed search location, the initial degrees are converted to
							// E6 and truncated.
							mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT*1e6), (int)(INIT_START_LNG*1e6));							
						}					

						//Create a new box geopoint						
						mBottomLeftGeoPoint = new GeoPoint(
								(int)((double)centerPoint_Lat - myMapView.getLatitudeSpan() / 2.0 )
								, (int)( (double)centerPoint_Lng - myMapView.getLongitudeSpan() / 2.0 )
								);

						mTopRightGeoPoint = new GeoPoint(
								( int ) ( (double)myMapView.getLatitudeSpan() / 2 + (double)centerPoint_Lat )
								, ( int ) ( (double)myMapView.getLongitudeSpan() / 2 + (double)centerPoint_Lng )  
								);

						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				}

			} else if (Action == MotionEvent.ACTION_DOWN) {
				// Double tap event.

				long thisTime = System.currentTimeMillis();
				// Taps within 300 ms form a double tap. Resetting mLastTouchTime to -1 stops a
				// third quick tap from counting as another.
				if (thisTime - mLastTouchTime < 300) {
					isDoubleTap = true;
					mLastTouchTime = -1;
					myMapView.getController().zoomInFixing((int)event.getX(), (int)event.getY());

					if(!mExcludeLatitudeLongitudeSearch) {
						if(mEnableGoogleAnalytics) {
							mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Maps Category")
							.setAction("click")
							.setLabel("Map Search")
							.build());
						}
						mIsBoxSearch = true;			

						GeoPoint centerPoint = myMapView.getMapCenter();

						if (!mIsSearchLocationFixed) {
							mGeoPoint_SearchLocation = centerPoint;
						} else {
							mGeoPoint_SearchLocation = new GeoPoint((int)(INIT_START_LAT*1e6), (int)(INIT_START_LNG*1e6));							
						}	

						double centerPoint_Lat = centerPoint.getLatitudeE6();
						double centerPoint_Lng = centerPoint.getLongitudeE6();

						//Create a new box geopoint						                       
						mBottomLeftGeoPoint = new GeoPoint(
								(int)((double)centerPoint_Lat - myMapView.getLatitudeSpan() / 2.0)
								, (int)((double)centerPoint_Lng - myMapView.getLongitudeSpan() / 2.0)
								);

						mTopRightGeoPoint = new GeoPoint(                                
								 (int)( (double)myMapView.getLatitudeSpan() / 2 + ( double )centerPoint_Lat  )
								 , (int)( (double)myMapView.getLongitudeSpan() / 2 + ( double )centerPoint_Lng  )                                        
								);

						searchImprintResultForBox(mBottomLeftGeoPoint, mTopRightGeoPoint);
					}
				} else {
					isDoubleTap = false;
					mLastTouchTime = System.currentTimeMillis();
				}

				// Clearing on every down means an up only searches if movement happened since this
				// touch began.
				MoveMap = false;
				pinchMoveMap = false;
			}
			else if(Action == MotionEvent.ACTION_MOVE )
			{
				MoveMap = true;
			}
			else if(Action == MotionEvent.ACTION_POINTER_UP)
			{
				// The masked pointer bits give the index of the lifted pointer. An id above 0
				// means a finger other than the first went up, which is taken as the end of a
				// pinch.
				int upPointerID = event.getPointerId((eventAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);            
				if(upPointerID > 0)  
				{
					pinchMoveMap = true;
				}
			}

			// Passing the event on keeps the map's own panning and zooming.
			return super.onTouchEvent(event, mapView);
		}
	}


	class ImprintElementListAdapter extends BaseAdapter {

		//The data to visualize
		private final ImprintElementList mItems;

		//The Inflater used to inflate the Views
		private final LayoutInflater mInflater;		

		private int iShowNumbers = 0;

		public ImprintElementListAdapter(int ShowNumbers, ImprintElementList items) {
			mItems = items;
			iShowNumbers = ShowNumbers;
			mInflater = (LayoutInflater) MainWithPagers.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		}


		@Override
		public int getCount() {
			// Shows iShowNumbers rows rather than the list size, and none when there is no list.
			return mItems == null ? 0 : iShowNumbers;
		}

		@Override
		public Object getItem(int position) {
			// The position itself stands in for the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}		
	}	
}
