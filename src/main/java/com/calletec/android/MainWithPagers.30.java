package com.calletec.android;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import java.util.ArrayList;
import java.util.Locale;

public class MainWithPagers extends MapActivity implements GestureDetector.OnGestureListener, LocationListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener
{
	public static GeoPoint mGeoPoint_DefaultHomeLocation;
	private GeoLocation ls_DefaultHomeLocation;

	public static boolean mIsCurrentMode = false;
	public static String mCurrentLocation = "Current Location";

	public static String mSearchLocation;
	public static GeoPoint mGeoPoint_SearchLocation;
	/**
	 * The search home location is kept as microdegree integers; drawMapMarkers builds a GeoPoint
	 * from them, and onTap divides by 1E6 to get degrees.
	 */
	public static String mSearchHomeLocation;
	public static int mSearchHomeLocationLatitudeE6;
	public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchKeyword = "";

	private ListView imprintSearchListView;
	ArrayList<Imprint> mImprintList;

	private Tracker mTracker = null;
	private boolean mEnableGoogleAnalytics = false;

	private String PROJECT_TAG;

	int mPageSearchOptionType = 0;

	boolean mHasHomeCityWhite = true;

	int mSelectedImprintIndex = -1;
	int mSelectAnnotationIndex = -1;

	HorizontalPager mPager;
	int loadingCategoryPageNumber = 0;

	private boolean mIsSearchListScrollable = true;
	private Imprint myImprint = null;

	private boolean mIsTabletApp = false;
	private boolean mIsSearchLocationFixed = false;

	/**
	 * Map overlay that draws the home marker, one pin per item and a popup for the selected pin,
	 * and turns taps into selection or opening the selected imprint.
	 */
	class IPMapOverlay extends Overlay
	{
		private Bitmap bubbleShadow;
		private Bitmap arrowUp;
		private Bitmap arrowDown;
		private Bitmap pinDot;

		private Bitmap letterIcon;
		private Bitmap homeIcon;
		private Bitmap detailButton;

		private RectF mDetailRectRange = new RectF();
		private Paint innerPaint;
		private Paint outerBorderPaint;
		private Paint arrowDownPaint;
		private Paint textPaint;
		private boolean isDoubleTap = false;

		private PlaceMarker selectedPlaceMarker = null;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();
	
		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			if (mEnableGoogleAnalytics)
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Maps Category").setAction("click").setLabel("Map Tap").build());

			boolean isHandled = false;// Return true if the event was handled or false otherwise.

			mIsSearchListScrollable = true;

			if(isDoubleTap)
			{
				return true;
			}

			// convert the coordinates to Point position relative to the MapView.
			Point tapScreenCoords = new Point();
			mapView.getProjection().toPixels(p, tapScreenCoords);

			//try the tap location with the detail button
			if ( mDetailRectRange.contains( tapScreenCoords.x, tapScreenCoords.y) && mSelectedImprintIndex > -1 )
			{
				if (mEnableGoogleAnalytics)
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Maps Category").setAction("click").setLabel("Map Tap").build());

				myImprint = mImprintList.get(mSelectedImprintIndex);
				HideBannerCircularPost(); //remove banner/circular if shown

				if (mIsTabletApp)
				{
					GeoLocation ls_SearchHomeLocation = new GeoLocation(mSearchHomeLocation, (mSearchHomeLocationLatitudeE6/1E6), (mSearchHomeLocationLongitudeE6/1E6));
					GeoLocation ls_SearchLocation = new GeoLocation(mSearchLocation, (mGeoPoint_SearchLocation.getLatitudeE6()/1E6), (mGeoPoint_SearchLocation.getLongitudeE6()/1E6));
					Intent intent = new Intent(MainWithPagers.this, ImprintProfileTabActivity.class);
					Bundle b = myImprint.toBundle();

					b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", ls_DefaultHomeLocation);

					if (mIsSearchLocationFixed)
						b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_DefaultHomeLocation);
					else
						b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation);

					b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);

					b.putString(PROJECT_TAG+"_SearchKeyword", mSearchKeyword);
					b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(myImprint.getName()));
					b.putInt("PageSearchType", mPageSearchOptionType);
					b.putBoolean(PROJECT_TAG+"_CurrentMode", mIsCurrentMode);
					b.putBoolean("has_city_white", mHasHomeCityWhite);

					intent.putExtras(b);

					startActivityForResult(intent, 9012);
				}
				else
				{
					loadingCategoryPageNumber = 0;
					searchImprintCategoryList();

					mPager.setCurrentScreen(2, true);
				}

				isHandled = true;
			}
			else
			{
				// Remember whether a popup was showing, so a tap that closes it still forces a
				// redraw.
				boolean isRemovePriorPopup = selectedPlaceMarker != null;

				//try to find a marker within the tap area
				int hitMapPlacemarkerIndex = getHitMapPlaceMarker(mapView, p);
				mSelectAnnotationIndex = hitMapPlacemarkerIndex;

				if ( hitMapPlacemarkerIndex > -1 )
				{
					selectedPlaceMarker = items.get(hitMapPlacemarkerIndex);
					mSelectedImprintIndex = selectedPlaceMarker.getImprintIndex();
				}
				else
				{
					selectedPlaceMarker = null;
					mSelectedImprintIndex = -1;
				}

				if (mSelectedImprintIndex > -1)
					imprintSearchListView.setSelection(mSelectedImprintIndex);

				if (isRemovePriorPopup || selectedPlaceMarker != null)
					mapView.invalidate(); //redraw the map

				// A tap that hits no marker returns false, which leaves the event to the map and
				// to other overlays.
				isHandled = selectedPlaceMarker != null;
			}

			return(isHandled);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			drawMapMarkers(canvas, mapView, shadow);
			drawInfoWindow(canvas, mapView);
		}

		private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow)
		{
			//-------- draw home marker --------
			Point screenCoords = new Point();

			if (mIsSearchLocationFixed)
				mapView.getProjection().toPixels(mGeoPoint_DefaultHomeLocation, screenCoords);
			else
				mapView.getProjection().toPixels(new GeoPoint(mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6), screenCoords);

			int homeWidthDelta = (int)(homeIcon.getWidth() / 2);
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www"))
				homeWidthDelta = (int)(homeIcon.getWidth() * .29);

			// The home icon is centred on its point; for one package it is shifted by 29% of its
			// width instead of half.
			canvas.drawBitmap(homeIcon, screenCoords.x - homeWidthDelta,
					screenCoords.y - (int)(homeIcon.getHeight() / 2), null);

			//Setting up the marker pin
			//-------- draw imprint marker --------
			int nextIndex = 1;
			int pinArrowLeftDelta = 0;

			// Lettered pins have their bottom edge on the point; the left edge sits on the point,
			// or a quarter of the pin width to its left for one package.
			if (getPackageName().equalsIgnoreCase("com.localscout.www"))
				pinArrowLeftDelta = (int)(letterIcon.getWidth() / 4);

			// The loop starts at index 1, so the first item never gets a pin here; the home icon
			// above is drawn from the stored coordinates instead.
			for( int k = nextIndex; k < items.size(); k++)
			{
				PlaceMarker imOverItem = items.get(k);

				//Canvas contains a point where the number of pixels on the drawing surface is 
				//different to the measurements on the map used by GeoPoints
				mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);

				char markerChar = imOverItem.getDrawableChar();

				if ( markerChar == '0')
					canvas.drawBitmap(pinDot, screenCoords.x - (int)(pinDot.getWidth() / 2),
							screenCoords.y - (int)(pinDot.getHeight() / 2), null);
				else
				{
					//retrieve the marker icon by its drawable resource name
					String resourceImageID = String.format("pin_%c", markerChar);

					int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());

					Bitmap markerIcon = BitmapFactory.decodeResource(getResources(), markResourceID);

					//Draw the Icon at the marker point location
					canvas.drawBitmap(markerIcon, screenCoords.x - pinArrowLeftDelta, screenCoords.y - markerIcon.getHeight(), null);
				}
			}

		}


		private void drawInfoWindow(Canvas canvas, MapView mapView)
		{	
			Projection myprojection = mapView.getProjection();

			// Clearing the detail-button area on every draw means onTap only matches the button
			// that was actually drawn last, so no popup leaves a stale hit area.
			mDetailRectRange.set(0, 0, 0, 0);
			
			if (selectedPlaceMarker != null)
			{
				int markerType = 0;
				Bitmap markerIcon;
			
				PlaceMarker localPlaceMarker = selectedPlaceMarker;
				if ( localPlaceMarker.getTitle().equals(mCurrentLocation) )
				{
					markerIcon = homeIcon;
				}
				else
				{
					char markerChar = localPlaceMarker.getDrawableChar();
				
					//retrieve the selected marker icon by its drawable resource name
					String resourceImageID = String.format(Locale.getDefault(), "pin_%c_on", localPlaceMarker.getDrawableChar());
				
					int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());

					Point screenCoords = new Point();
					mapView.getProjection().toPixels(localPlaceMarker.getPoint(), screenCoords);

					markerIcon = BitmapFactory.decodeResource(getResources(), markResourceID);
				
					if ( markerChar == '0')
					{
						markerType = 1;
						canvas.drawBitmap(markerIcon, screenCoords.x - (int)(pinDot.getWidth() / 2),
							screenCoords.y - (int)(pinDot.getHeight() / 2), null);
					}
					else
					{
						markerType = 2;
						int pinArrowLeftDelta = 0;
						if (getPackageName().equalsIgnoreCase("com.localscout.www"))
							pinArrowLeftDelta = (int)(markerIcon.getWidth() / 4);
							
						//Draw the Icon at the marker point location
						canvas.drawBitmap(markerIcon, screenCoords.x - pinArrowLeftDelta, screenCoords.y - markerIcon.getHeight(), null);
					}
				}
			
				//Calculate the offset to the marker point
				GeoPoint geoPoint = localPlaceMarker.getPoint();
				Point point = new Point();
				myprojection.toPixels(geoPoint, point);
			
				//Setup the size of the info windows elements
				int cWidth = canvas.getWidth();
				int cHeight = canvas.getHeight();
				int bubbleWidth = cWidth;
				// Scale follows the shorter canvas side, so rotating the device keeps the popup
				// the same size.
				if (bubbleWidth > cHeight)
					bubbleWidth = cHeight;

				int TEXT_OFFSET_X;
				int TEXT_OFFSET_Y;
					
				//info windows variables can vary size according to the canvas size
				int INFO_WINDOW_HEIGHT;

				// Sizes are tuned for a 480-pixel side. For a 720x1280 canvas the fraction is 1.5,
				// the title font is 33, the address font is 24 and the popup height is (int)(97.5
				// + 0.5) = 98.
				double fontFraction = bubbleWidth/480.0;
				
				int two_ADJUST_INT = (int)(2 * fontFraction);
				int five_ADJUST_INT = (int)(5 * fontFraction);
				int seven_ADJUST_INT = (int)(7 * fontFraction);
				int eight_ADJUST_INT = (int)(8 * fontFraction);
				int ten_ADJUST_INT = (int)(10 * fontFraction);
				int thirteen_ADJUST_INT = (int)(13 * fontFraction);
				int fifteen_ADJUST_INT = (int)(15 * fontFraction);
				int twentytwo_ADJUST_INT = (int)(22 * fontFraction);

				int TITLE_FONT_SIZE = twentytwo_ADJUST_INT;
				int ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT;

				// This width only bounds the text while it is shortened; it is recomputed from the
				// real text widths further down.
				int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
				INFO_WINDOW_HEIGHT = (int) (65 * fontFraction + 0.5f);
					
				TEXT_OFFSET_X = ten_ADJUST_INT;
				TEXT_OFFSET_Y = (int) (27 * fontFraction);
					
				int offsetWidthAdjust = (int)(letterIcon.getWidth() / 2);
				if (getPackageName().equalsIgnoreCase("com.localscout.www"))
					offsetWidthAdjust = (int)(letterIcon.getWidth() / 4);

				//adjust the info window based on the bitmap image type
				//should point to the center of the marker
				int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT;
					
				if (markerType == 0) //home
				{
					offsetWidthAdjust = 0;
					offsetHeightAdjust -= homeIcon.getHeight() / 2;
				}
				else if (markerType == 1) //dot
				{
					offsetWidthAdjust = 0;
					offsetHeightAdjust -= pinDot.getHeight() / 2;
				}
			
				//Create the paint for the imprint title
				Paint p = new Paint();
				p.setTextSize(TITLE_FONT_SIZE);
				p.setStyle(Paint.Style.FILL_AND_STROKE);
				p.setARGB(255, 255, 255, 255);
				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setAntiAlias(true);
				
				String imprintTitle = localPlaceMarker.getTitle().trim();
				//Top portion of the info window, work out the size of the info window
				int largestWidth = INFO_WINDOW_WIDTH - detailButton.getWidth() - fifteen_ADJUST_INT;
				
				//Calculate the width of the text
				boolean isTitleLarger = false;
				int titleSize = imprintTitle.length();
				float titleWidth = p.measureText(imprintTitle, 0,  titleSize);
				
				// Characters are dropped until the text fits, but at least 4 are kept. The last 3
				// are then replaced by "...": if 20 chars fit, 17 chars plus "..." are drawn.
				while ( (titleWidth > largestWidth) && (titleSize > 4) )
				{
					isTitleLarger= true;
					titleSize--;
					titleWidth = p.measureText(imprintTitle, 0, titleSize);
				}
				
				if ( isTitleLarger )
				{
					imprintTitle = imprintTitle.substring(0, titleSize-3) + "...";
				}
				
				//re-measure the width of the title
				titleWidth = p.measureText(imprintTitle, 0, imprintTitle.length());
			
				//Create the paint for the address portion of the info window
				Paint addressPaint = new Paint();

				addressPaint.setTextSize(ADDRESS_FONT_SIZE);
				addressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				addressPaint.setARGB(255, 255, 255, 255);
				addressPaint.setAntiAlias(true);
				
				String imprintStreetAddress = localPlaceMarker.getSnippet();
				if (imprintStreetAddress == null)
					imprintStreetAddress = "";

				//add the city
				String cityAddress = localPlaceMarker.getCityAddress();
				// A city that is only spaces is left off, so the popup never shows a trailing ",
				// ".
				if (cityAddress != null)
					if (cityAddress.trim().length() > 0)
						imprintStreetAddress += ", " + cityAddress.trim();
				
				//Calculate the width of the text
				boolean isaddressLarger = false;
				int addressSize = imprintStreetAddress.length();
				float addressWidth = addressPaint.measureText(imprintStreetAddress, 0,  addressSize);
				
				while ( (addressWidth > largestWidth) && (addressSize > 4) )
				{
					isaddressLarger = true;
					addressSize--;
					addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
				}
				
				if ( isaddressLarger )
				{
					imprintStreetAddress = imprintStreetAddress.substring(0, addressSize-3) + "...";
				}
				
				//re-measure the width of the address
				addressWidth = addressPaint.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
			
				//Setup the info window and the widest width of the address or title elements
				
				float largerWidth = addressWidth;
				if (titleWidth > addressWidth)
					largerWidth = titleWidth;
				
				INFO_WINDOW_WIDTH = (int) largerWidth + detailButton.getWidth() + fifteen_ADJUST_INT;
				
				RectF infoWindowRect = new RectF(0,0, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT);

				//Keep the info window inside the left and right edges of the map
				int infoWindowOffsetX = point.x -  ( INFO_WINDOW_WIDTH / 2 )+ offsetWidthAdjust;

				// While the marker is on screen, the popup is centred on it and pushed back inside
				// the edges. With a canvas 720 wide, a popup 400 wide and x = 650, 450 becomes
				// 320. When the marker is off an edge, the popup is aligned to the marker instead.
				if (point.x > 0 && point.x <= cWidth - letterIcon.getWidth())
				{
					if (infoWindowOffsetX < 0)
						infoWindowOffsetX = 0;
					else if (infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth)
						infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH;
				}
				else
				{
					if (point.x <= 0)
						infoWindowOffsetX = point.x;
					else
						infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
				}
					
				//If there is no room above the marker, show the info window below it
				int infoWindowOffsetY = point.y -  INFO_WINDOW_HEIGHT - markerIcon.getHeight() - offsetHeightAdjust;
				boolean bottomArrow = true;
				if (infoWindowOffsetY < 0)
				{
					bottomArrow = false;
					//height is negative, then the gap will be at the top of the info window
					infoWindowOffsetY = point.y + arrowUp.getHeight() - ten_ADJUST_INT;
					
					if (markerType == 0) //home
						infoWindowOffsetY -= homeIcon.getHeight() / 2;
					else if (markerType == 1) //dot
						infoWindowOffsetY -= pinDot.getHeight() / 2;
				}

				//Move the InfoWindow to the final offset and draw the info window
				infoWindowRect.offset(infoWindowOffsetX, infoWindowOffsetY);
					
				//Apply the shadow drawable image for the info window background now offset to the point, measured in Y and X
				Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, true);
					
				// The shadow bitmap is rescaled to the final popup size on every draw and drawn 7
				// scaled pixels right (5 for home) and 13 down of the popup.
				int shadowLeftPoint = infoWindowOffsetX + seven_ADJUST_INT;
				if (markerType == 0) //home
					shadowLeftPoint = infoWindowOffsetX + five_ADJUST_INT;
					
				canvas.drawBitmap(copyBubble, shadowLeftPoint, infoWindowOffsetY + thirteen_ADJUST_INT, getInnerPaint());

				//Draw the info window background as a rounded rect
				canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());

				canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, infoWindowOffsetY + TEXT_OFFSET_Y, p);
				//Text stored in the address string
				canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, infoWindowOffsetY + TEXT_OFFSET_Y + TITLE_FONT_SIZE + two_ADJUST_INT, addressPaint);
				//draw the arrow below the info window
				int arrowLeftPoint = point.x - (arrowDown.getWidth() / 2) + offsetWidthAdjust;
				int arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;

				if (bottomArrow == true)
					canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
				else
				{
					arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
					canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint, getInnerPaint());
				}

				// Only imprint pins get a detail button and a hit area, so a home popup can never
				// open details from onTap.
				if (markerType > 0)
				{
					// if imprint use detail button
					int leftPoint = infoWindowOffsetX + INFO_WINDOW_WIDTH - detailButton.getWidth();
					int topPoint = infoWindowOffsetY + two_ADJUST_INT;
					canvas.drawBitmap(detailButton, leftPoint, topPoint, getTextPaint());
					
					mDetailRectRange.set(leftPoint, topPoint, leftPoint + detailButton.getWidth(), topPoint + detailButton.getHeight());
				}
			}
		}

		/**
		 * Paints are created on first use and then reused for every draw of this overlay.
		 */
		public Paint getInnerPaint()
		{
			if ( innerPaint == null)
			{
				innerPaint = new Paint();
				innerPaint.setARGB(225, 72, 72, 72);// gray
				innerPaint.setStyle(Paint.Style.FILL);
				innerPaint.setAntiAlias(true);
			}
			return innerPaint;
		}

		public Paint getArrowDownPaint()
		{
			if (arrowDownPaint == null)
			{
				arrowDownPaint = new Paint();
				arrowDownPaint.setARGB(170, 68, 68, 68);// gray
				arrowDownPaint.setStyle(Paint.Style.FILL);
				arrowDownPaint.setAntiAlias(true);
			}
			return arrowDownPaint;
		}
		
		public Paint getBorderPaint()
		{
			if ( outerBorderPaint == null )
			{
				outerBorderPaint = new Paint();
				outerBorderPaint.setARGB(225, 72, 72, 72);
				outerBorderPaint.setAntiAlias(true);
				outerBorderPaint.setStyle(Paint.Style.STROKE);
				outerBorderPaint.setStrokeWidth(2);
			}
			return outerBorderPaint;
		}
		
		public Paint getTextPaint()
		{
			if ( textPaint == null )
			{
				textPaint = new Paint();
				textPaint.setARGB(255, 255, 255, 255);
				textPaint.setAntiAlias(true);
			}
			return textPaint;
		}
	}
}
