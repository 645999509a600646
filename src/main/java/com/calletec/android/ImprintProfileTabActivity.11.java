package com.calletec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that shows an imprint's profile tab, including a map overlay that draws
 * markers and an info bubble, and list adapters that show rate and recommended entries.
 */
public class ImprintProfileTabActivity extends MapActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private Imprint myImprint;
	int currentImprintElementIndex = 0;

	class ImprintElementOverlay extends Overlay {
		
		public ImprintElementOverlay() {
			
  		int markerIndex = 0;
			
  		for(int i=0; i < myImprint.getElementList().size() ; i++){
  			
  		  ImprintElement localImprintElment = myImprint.getElementList().get(i);

  			// Records the selected element's position in items, before markerIndex moves past it.
  			if (currentImprintElementIndex == i) {
  				mAnnotationIndex = markerIndex;
  			}
  			
  		  // Only elements with a distance above -1 get a marker, so positions in items and the
  		  // element list differ.
  		  if (localImprintElment.getDistance() > -1){
	  			// Markers are lettered in order: the third marker gets 'c' and drawable pin_c.
	  			char markerChar = (char)('a' + markerIndex);
	  			markerIndex ++;
		  		String elementAddress = localImprintElment.getStreet();
		  		String elementCityAddress = localImprintElment.getCityStateZip();
		  		// GeoPoint takes microdegrees; 37.7749 becomes 37774900, truncated by the cast.
		  		PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int) (localImprintElment.getLat() * 1E6), (int) (localImprintElment.getLng() * 1E6)), localImprintElment.getName(), elementAddress);
		  		imOverItem.setCityAddress(elementCityAddress);
		  		imOverItem.setDrawableChar(markerChar);
		  		imOverItem.setImprintIndex(i);
		  		items.add(imOverItem);
  		  }
  		}
		}
		
  	private int mAnnotationIndex=-1;
		private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();
		private Bitmap letterIcon = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.pin_a); 
		private Bitmap bubbleShadow = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.bubble_shadow); 
		private Bitmap arrowDown = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.arrow_down); 
		private Bitmap arrowUp = BitmapFactory.decodeResource(getResources (),com.calletec.android.R.drawable.arrow_up);

	  private Paint innerPaint, arrowDownPaint,outerBorderPaint, textPaint;

	  @Override
		public boolean onTap(GeoPoint p, MapView mapView) {
	  	
			boolean result = true;
			
	  	Point tapScreenCoords = new Point();
	    mapView.getProjection().toPixels(p, tapScreenCoords);
	    
			// Read before currentImprintElementIndex is overwritten below, because a bubble that
			// was showing still needs a redraw to disappear.
			boolean isRemovePriorPopup = currentImprintElementIndex >  -1;
			
			// First test to see if the user tapped on another point.
			int hitMapPlacemarkerIndex = this.getHitMapPlaceMarker(mapView, p);
			currentImprintElementIndex = hitMapPlacemarkerIndex;
			mAnnotationIndex = -1;
			
			// Counts the markers before element currentImprintElementIndex to find which entry of
			// items the bubble draws, matching the constructor's numbering.
			if (hitMapPlacemarkerIndex > -1){
	  		int markerIndex = 0;
				for(int i=0; i < myImprint.getElementList().size() ; i++){
		  		ImprintElement localImprintElment = myImprint.getElementList().get(i);
					if (currentImprintElementIndex == i) {
						mAnnotationIndex = markerIndex;
						break;
					}
			  	if (localImprintElment.getDistance() > -1){
			  		markerIndex ++;
			  	}
				}
			}
			
			if (isRemovePriorPopup || hitMapPlacemarkerIndex > -1) {
				mapView.invalidate();
			}
			
			// Returning false leaves an unmatched tap to other overlays and the map.
			if (hitMapPlacemarkerIndex <= -1){
				result = false;
			}
			
			return(result);
		}
		
	  @Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	  		// The shadow flag is not used, so each pass draws the same content; the bubble goes
	  		// last to sit on top of the markers.
	  		drawMapMarkers(canvas, mapView, shadow);

				drawInfoWindow(canvas, mapView);
			}
	  
	  private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow){
		  	Point screenCoords = new Point();
				for(int k = 0; k < items.size(); k++ ) {
					PlaceMarker imOverItem = items.get(k);
					mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);
		    
					char markerChar = imOverItem.getDrawableChar();
					String resourceImageID = String.format(Locale.getDefault(), "pin_%c", markerChar);
					Bitmap markerIcon = BitmapFactory.decodeResource(getResources (), IP_Methods.getResId(ImprintProfileTabActivity.this,"drawable", resourceImageID)); 
					// The icon's bottom-left corner sits on the anchor point; the hit test below
					// uses the same box.
					canvas.drawBitmap(markerIcon, screenCoords.x , screenCoords.y  - markerIcon.getHeight(), null);
				}
	  }
	  
	  private void drawInfoWindow(Canvas canvas, MapView mapView){
		  	Projection myprojection = mapView.getProjection();
		  	PlaceMarker selectedPlaceMarker = null;
  			if (mAnnotationIndex >  -1 && mAnnotationIndex < items.size()){
  				selectedPlaceMarker = items.get(mAnnotationIndex);
  			}
  			
  			if (selectedPlaceMarker != null){
  				PlaceMarker localPlaceMarker = selectedPlaceMarker;
					String resourceImageID = String.format(Locale.getDefault(), "pin_%c_on", localPlaceMarker.getDrawableChar());
					Point screenCoords = new Point();
					mapView.getProjection().toPixels(localPlaceMarker.getPoint(), screenCoords);
					Bitmap selectedMarkerIcon = BitmapFactory.decodeResource(getResources (), IP_Methods.getResId(ImprintProfileTabActivity.this, "drawable", resourceImageID)); 
					canvas.drawBitmap(selectedMarkerIcon, screenCoords.x , screenCoords.y  - selectedMarkerIcon.getHeight(), null);
					
		  		GeoPoint gpoint1 = localPlaceMarker.getPoint();
		  		Point point1 = new Point();
		  		myprojection.toPixels(gpoint1, point1);
						
					int cWidth = canvas.getWidth();
					
					int bubbleWidth = cWidth;
					
					if (bubbleWidth > 480){
						bubbleWidth = 480;
					}
					
					// All sizes are scaled against a 480-pixel design width. On a 320-pixel canvas
					// the fraction is about 0.667, giving ten 6, twenty-two 14, thirty 20 and an
					// address font of 5 + 5 = 10; casts truncate.
					double fontFraction = bubbleWidth / 480.0;
			  	final int two_ADJUST_INT = (int)( 2.0 * fontFraction);
			  	final int five_ADJUST_INT = (int)( 5.0 * fontFraction);
			  	final int seven_ADJUST_INT = (int)( 7.0 * fontFraction);
			  	final int eight_ADJUST_INT = (int)( 8.0 * fontFraction);
			  	final int ten_ADJUST_INT = (int)( 10.0 * fontFraction);
			  	final int thirteen_ADJUST_INT = (int)( 13.0 * fontFraction);
			  	final int twentytwo_ADJUST_INT = (int)( 22.0 * fontFraction);
			  	final int thirty_ADJUST_INT = (int)( 30.0 * fontFraction);
					  	
					final int TITLE_FONT_SIZE = twentytwo_ADJUST_INT;
					final int ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT;
					
					int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
					// Unlike the other sizes this one rounds: 65 * 0.667 + 0.5 gives 43.
					final int INFO_WINDOW_HEIGHT = (int) (65 * fontFraction + 0.5) ;
					final int TEXT_OFFSET_X = ten_ADJUST_INT;
					final int TEXT_OFFSET_Y = (int)( 27 * fontFraction);
					
	        int offsetWidthAdjust = letterIcon.getWidth() / 2;
	        int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT ;
	        
					int infoWindowOffsetY;
					int infoWindowOffsetX;
					boolean bottomArrow = true;
					int arrowTopPoint, arrowLeftPoint;
					Paint titlePaint = new Paint();
					
					titlePaint.setTextSize(TITLE_FONT_SIZE);
					titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					titlePaint.setARGB(255, 255, 255, 255);
					titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
					titlePaint.setAntiAlias(true);

					String imprintTitle = localPlaceMarker.getTitle().trim();
					
					boolean isTitleLarger = false;
					float titleWidth;
					int largestWidth = INFO_WINDOW_WIDTH -thirty_ADJUST_INT; // Allow some padding.
					
					int titleSize = imprintTitle.length();
					titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
					
					// Drops characters until the text fits or only 4 are left. Titles of 4
					// characters or fewer are never shortened.
					while (titleWidth > largestWidth && titleSize > 4){
						titleSize --;
						titleWidth = titlePaint.measureText(imprintTitle, 0, titleSize);
						isTitleLarger = true;
					}
					
					if (isTitleLarger){
						// Three more characters give way to "..."; titleSize is at least 4 here,
						// so substring(0, 1) is the shortest cut. The result can run slightly past
						// largestWidth, so it is measured again below.
						imprintTitle = imprintTitle.substring(0, titleSize -3) + "...";
					}

					titleWidth = titlePaint.measureText(imprintTitle, 0, imprintTitle.length());
								

					Paint addressPaint = new Paint();
					addressPaint.setTextSize(ADDRESS_FONT_SIZE);
					addressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					addressPaint.setARGB(255, 255, 255, 255);
					addressPaint.setAntiAlias(true);
					
					
					String imprintStreetAddress = localPlaceMarker.getSnippet();
					
					// A null snippet becomes empty so the city can still be appended, e.g. "12
					// Main St, Springfield, IL".
					if (imprintStreetAddress == null) {
						imprintStreetAddress = "";
					}
					
					String cityAddress = localPlaceMarker.getCityAddress();
					if (cityAddress != null && cityAddress.trim().length() > 0) {
						imprintStreetAddress = imprintStreetAddress + ", " + cityAddress.trim();
					}
					
					boolean isaddressLarger = false;
					float addressWidth;
					
					int addressSize = imprintStreetAddress.length();
					addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
					
					while (addressWidth > largestWidth && addressSize > 4){
						addressSize --;
						addressWidth = addressPaint.measureText(imprintStreetAddress, 0, addressSize);
						isaddressLarger = true;
					}
					
					if (isaddressLarger){
						imprintStreetAddress = imprintStreetAddress.substring(0, addressSize -3) + "...";
					}

					addressWidth = addressPaint.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
					
					float largerWidth = addressWidth;
					if (titleWidth > addressWidth){
						largerWidth = titleWidth;
					}
					
					
					// The bubble shrinks to the wider of the two text lines plus padding, so
					// largestWidth above is only an upper bound.
					INFO_WINDOW_WIDTH = (int) largerWidth + thirty_ADJUST_INT;
					
					RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
	        // Centres the bubble on the icon's centre, because the icon's left edge sits on the
	        // anchor x.
	        infoWindowOffsetX = point1.x-INFO_WINDOW_WIDTH/2+offsetWidthAdjust;
	        
	        // A fully visible marker keeps the bubble inside the canvas. A marker off the left
	        // edge aligns the bubble's left edge with it, and one off the right edge aligns its
	        // right edge with the icon's right edge.
	        if ( point1.x > 0 && point1.x <= cWidth - letterIcon.getWidth()){
	        	if (infoWindowOffsetX < 0){
	        		infoWindowOffsetX = 0;
	        	}
	        	else if (infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth){
	        		infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH; // Move Left
	        	}
	        }
	        else if (point1.x <= 0){
	        	infoWindowOffsetX = point1.x;
	        }
	        else {
	        	infoWindowOffsetX = point1.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
	        }
					
	        // Puts the bubble above the selected icon with room for the down arrow.
	        infoWindowOffsetY = point1.y-INFO_WINDOW_HEIGHT - selectedMarkerIcon.getHeight()-offsetHeightAdjust;
	        
	        // If the bubble would leave the top edge, it flips below the anchor and points up
	        // instead.
	        if (infoWindowOffsetY < 0) {
	        	bottomArrow = false;
	        	infoWindowOffsetY = point1.y + arrowUp.getHeight() - five_ADJUST_INT;
	        }
	        
	        infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);
					// Draw shadow bubble
	        Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT,false);
					// The shadow is drawn first, offset by (7, 13) scaled, so the rounded
					// rectangle covers all but its lower right edge.
					canvas.drawBitmap(copyBubble, infoWindowOffsetX + seven_ADJUST_INT , infoWindowOffsetY + thirteen_ADJUST_INT , getInnerPaint());
					canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());
					
					int largestHeightY = infoWindowOffsetY + TEXT_OFFSET_Y;
					canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, titlePaint);
					largestHeightY += TITLE_FONT_SIZE + two_ADJUST_INT;
					canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, addressPaint);
					
					Paint pGray = new Paint();
					pGray.setARGB(255, 65, 64, 62);
					pGray.setStyle(Paint.Style.FILL_AND_STROKE);
					
					// The arrow is centred on the icon, not on the bubble, so it still points at
					// the marker after clamping.
					arrowLeftPoint = point1.x + offsetWidthAdjust - arrowDown.getWidth()/2;
					arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
					
					if (bottomArrow){
						canvas.drawBitmap(arrowDown, arrowLeftPoint,arrowTopPoint , getArrowDownPaint());
					}
					else {
						arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
						canvas.drawBitmap(arrowUp, arrowLeftPoint,arrowTopPoint , getInnerPaint());
					}
		  	}
		  }
			
	    /**
	     * Created on first use and shared by the shadow, bubble and up arrow.
	     */
	    public Paint getInnerPaint() {
	      if ( innerPaint == null) {
	        innerPaint = new Paint();
	        innerPaint.setARGB(225, 72, 72, 72); //gray
	        innerPaint.setStyle(Paint.Style.FILL);
	        innerPaint.setAntiAlias(true);
	      }
	      return innerPaint;
	    }
	    
	    public Paint getArrowDownPaint() {
	      if ( arrowDownPaint == null) {
	        arrowDownPaint = new Paint();
	        arrowDownPaint.setARGB(170, 68, 68, 68); //gray
	        arrowDownPaint.setStyle(Paint.Style.FILL);
	        arrowDownPaint.setAntiAlias(true);
	      }
	      return arrowDownPaint;
	    }

	    public Paint getBorderPaint() {
	      if ( outerBorderPaint == null ) {
	        outerBorderPaint = new Paint();
	        outerBorderPaint.setARGB(255, 58, 57, 57); 
	        outerBorderPaint.setAntiAlias(true);
	        outerBorderPaint.setStyle(Paint.Style.STROKE);
	        outerBorderPaint.setStrokeWidth(2.0f);
	      }
	      return outerBorderPaint;
	    }

	    public Paint getTextPaint() {
	      if ( textPaint == null ) {
	        textPaint = new Paint();
	        textPaint.setARGB(255, 255, 255, 255); 
	        textPaint.setAntiAlias(true);
	      }
	      
	      return textPaint;
	    }
	    
	  private int getHitMapPlaceMarker(MapView mapView, GeoPoint tapPoint) {
	    int hitMapPlacemarkerIndex = -1;
	    RectF hitTestRecr = new RectF();
	    Point screenCoords = new Point();
	    int startindex = -1;
	    
	    if ( currentImprintElementIndex > -1 ) {
	      startindex = currentImprintElementIndex - 1;
	    }

	    int markerLength = items.size();
	    // With no markers the loop never runs, so the modulo never divides by zero.
	    for ( int k = 0; k < markerLength; k++ ) {

	      // Walks items backwards from the marker just below the selected one and wraps round.
	      // With 5 markers and selection 2 the order is 1, 0, 4, 3, 2. With no selection it starts
	      // at the last marker, which is drawn last and so sits on top.
	      int index = ( markerLength - k + startindex ) % markerLength;
	      
	      PlaceMarker  testPlacemarker = items.get(index);
	      
	      // The selected marker is skipped, so repeated taps on stacked markers cycle through
	      // them, and a tap hitting only the selected marker returns -1 and closes the bubble.
	      if ( currentImprintElementIndex != index ) {

	        mapView.getProjection().toPixels(testPlacemarker.getPoint(), screenCoords);
	        // Hit area is the marker icon drawn above its anchor point.
	        hitTestRecr.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
	        // screenCoords holds the marker position for the box, then is reused for the tap
	        // position.
	        hitTestRecr.offset(screenCoords.x, screenCoords.y);
	        mapView.getProjection().toPixels(tapPoint, screenCoords);

	        if (hitTestRecr.contains(screenCoords.x, screenCoords.y)) {
	          hitMapPlacemarkerIndex = index;
	          break;
	        }
	      }
	    }
	    return hitMapPlacemarkerIndex;
	  }

	}
	
	class ImprintRecommendedListAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;

		public ImprintRecommendedListAdapter(ArrayList<Imprint> items) {
			
			mItems = items;
			mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() { return(mItems == null ? 0 : mItems.size()); }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }
	}
	
	class ImprintRateListAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		private final ImprintRateAndReviewList mItems;
		private int iShowNumbers = 0;

		public ImprintRateListAdapter(int showNumbers, ImprintRateAndReviewList items) {
			mItems = items;
			iShowNumbers = showNumbers;
			mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The count comes from showNumbers, not from the list, so showNumbers must not exceed the
		 * entries getView reads through mItems.get(position).
		 */
		public int getCount() { return(mItems == null ? 0 : iShowNumbers); }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_review_view_item, null);
			}
			
			int currentImprintRateIndex = position;
			ImprintRateElement cImprintRateElement = mItems.get(currentImprintRateIndex);
			
			TextView rateUserView = (TextView) v.findViewById(R.id.imprint_rate_user);
			rateUserView.setText(cImprintRateElement.getReviewer());
			
			ImageView imprintElementRateImage = (ImageView) v.findViewById(R.id.imprint_rate_image);
			
			double rateValue = cImprintRateElement.getRate();
			String rateString = "0";
			
			// Ratings fall into half steps with a 0.1 band round each whole number. 1.2 and 1.8
			// both give "1_5", 4.95 gives "5", and 0 or less keeps "0", which selects drawable
			// stars0.
			if (rateValue > 0) {
				if (rateValue < .9){
					rateString = "0_5";
				}
				else if (rateValue >= .9 && rateValue < 1.1){
					rateString = "1";
				}
				else if (rateValue >= 1.1 && rateValue < 1.9){
					rateString = "1_5";
				}
				else if (rateValue >= 1.9 && rateValue < 2.1){
					rateString = "2";
				}
				else if (rateValue >= 2.1 && rateValue < 2.9){
					rateString = "2_5";
				}
				else if (rateValue >= 2.9 && rateValue < 3.1){
					rateString = "3";
				}
				else if (rateValue >= 3.1 && rateValue < 3.9){
					rateString = "3_5";
				}
				else if (rateValue >= 3.9 && rateValue < 4.1){
					rateString = "4";
				}
				else if (rateValue >= 4.1 && rateValue < 4.9){
					rateString = "4_5";
				}
				else if (rateValue >= 4.9) {
					rateString = "5";
				}
			}
			
			try {
				String resourceImageID = String.format(Locale.getDefault(), "stars%s", rateString);
				// getIdentifier returns 0 when no drawable has that name.
				int resID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
				imprintElementRateImage.setImageResource(resID);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e){
				System.gc();
			}
			
			TextView rateDateView = (TextView) v.findViewById(R.id.imprint_rate_date);
			rateDateView.setText(cImprintRateElement.getSubmitDate());
			
			TextView rateSubjectView = (TextView) v.findViewById(R.id.imprint_rate_subject);
			rateSubjectView.setText(cImprintRateElement.getSummary());
			
			TextView rateReviewView = (TextView) v.findViewById(R.id.imprint_rate_review);
			rateReviewView.setText(cImprintRateElement.getText());
			return v;
		}
	}

}
