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

public class ImprintDetailTabActivity extends MapActivity
    implements
    GestureDetector.OnGestureListener,
    View.OnTouchListener {
	/**
	 * Read by the overlay constructor, so it must be set before an ImprintElementOverlay is
	 * created.
	 */
	private Imprint myImprint; 
	/**
	 * Index into the full element list. onTap sets it to -1 when a tap hits no marker.
	 */
	int currentImprintElementIndex = 0;

  class ImprintElementOverlay extends Overlay {
    public ImprintElementOverlay() {
        this.letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);  
        this.bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
        this.arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
        this.arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);

        // currentImprintElementIndex = this is the overall imprintElement index
        // mAnnotationIndex = this.mAnnotationIndex is the index into the map placemarkers excluding any elements
        // with a distance of -1
        mAnnotationIndex = -1;
        // Elements with distance -1 get no marker, so marker indexes run behind element indexes.
        // With distances 5, -1, 3, element 2 is marker 1 and gets the letter 'b'.
        int markerIndex = 0;
        for (int i = 0; i < ImprintDetailTabActivity.this.myImprint.getElementList().size(); i++) {
          ImprintElement localImprintElment = ImprintDetailTabActivity.this.myImprint.getElementList().get(i);
          // This is checked before the distance test, so a selected element without a marker takes
          // the index of the next marker that follows it.
          if (currentImprintElementIndex == i) {
            mAnnotationIndex = markerIndex;
          }
          if (localImprintElment.getDistance() > -1) {
            // The letter picks the drawable: marker 0 uses pin_a, marker 2 uses pin_c, and the
            // selected marker uses pin_c_on.
            char markerChar = (char) ('a' + markerIndex);
            markerIndex++;
            String elementAddress = localImprintElment.getStreet();
            String elementCityAddress = localImprintElment.getCityStateZip();
            PlaceMarker imOverItem = new PlaceMarker(
                new GeoPoint((int) (localImprintElment.getLat()*1E6), (int)(localImprintElment.getLng()*1E6)),
                localImprintElment.getName(),
                elementAddress
                );
            imOverItem.setCityAddress (elementCityAddress);
            imOverItem.setDrawableChar(markerChar);
            imOverItem.setImprintIndex(i);
            items.add(imOverItem); 
          }
        }
    }

       public boolean onTap(GeoPoint p, MapView mapView)  { 
            boolean isRemovePriorPopup = false;
            Point tapScreenCoords=new Point();
            mapView.getProjection().toPixels(p, tapScreenCoords);

            if (currentImprintElementIndex > -1) {
              isRemovePriorPopup = true;
            }
            int hitMapPlacemarkerIndex = this.getHitMapPlaceMarker (mapView, p);
            // A miss stores -1, which clears the selection, so drawInfoWindow draws no bubble on
            // the next pass.
            currentImprintElementIndex = hitMapPlacemarkerIndex;
            mAnnotationIndex = -1;
            if (hitMapPlacemarkerIndex > -1) {
              int markerIndex = 0;
              for (int i = 0; i < ImprintDetailTabActivity.this.myImprint.getElementList().size(); i++) {
                ImprintElement localImprintElment = ImprintDetailTabActivity.this.myImprint.getElementList().get(i);
                if (currentImprintElementIndex == i) {
                  mAnnotationIndex = markerIndex;
                  break;
                }
                if (localImprintElment.getDistance() > -1) {
                  markerIndex++;
                }
              }
            }

            // Redraws only when a bubble may need removing or a new one must appear.
            if (isRemovePriorPopup || hitMapPlacemarkerIndex > -1) {
              mapView.invalidate();
            }
            // Returns true only on a marker hit, so taps on empty map are not consumed here.
            return (hitMapPlacemarkerIndex > -1);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            // Markers are drawn first so the selected "_on" pin and its bubble paint over the
            // plain pins.
            drawMapMarkers(canvas, mapView, shadow);
            drawInfoWindow(canvas, mapView);
        }

        private void drawMapMarkers(Canvas canvas, MapView mapView, boolean shadow){
          final Point screenCoords = new Point();
          for (int k = 0; k < items.size(); k++) {
              final PlaceMarker imOverItem = items.get(k);
              mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);
              char markerChar = imOverItem.getDrawableChar();
              String resourceImageID =  String.format(Locale.getDefault(), "pin_%c", markerChar);
              Bitmap markerIcon = BitmapFactory.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this,"drawable", resourceImageID));
              canvas.drawBitmap(markerIcon, screenCoords.x, screenCoords.y - markerIcon.getHeight(), null);
          } // End of items for-loop
        }

        private void drawInfoWindow(Canvas canvas, MapView mapView) {
            // draws the selected placemarker and its info window with title and address

            GeoPoint geoPoint;
            Point point;
            RectF rect;
            Projection myprojection=mapView.getProjection();
            String resourceImageID;
            Point screenCoords;
            Bitmap markerIcon;
            PlaceMarker selectedPlaceMarker = null;

            if (mAnnotationIndex > -1 && mAnnotationIndex < items.size()) {
              selectedPlaceMarker = items.get(mAnnotationIndex);
            }
            if (selectedPlaceMarker != null) {
              PlaceMarker localPlaceMarker = selectedPlaceMarker;
              screenCoords = new Point();
              mapView.getProjection().toPixels(localPlaceMarker.getPoint(), screenCoords);

              resourceImageID =  String.format(Locale.getDefault(), "pin_%c_on", localPlaceMarker.getDrawableChar());
              markerIcon = BitmapFactory.decodeResource(getResources(), IP_Methods.getResId(ImprintDetailTabActivity.this, "drawable", resourceImageID));
              canvas.drawBitmap(markerIcon, screenCoords.x, screenCoords.y - markerIcon.getHeight(), null);

              geoPoint = localPlaceMarker.getPoint();
              point = new Point();
              myprojection.toPixels(geoPoint, point);  

              int INFO_WINDOW_WIDTH;
              final int INFO_WINDOW_HEIGHT;
              final int TITLE_FONT_SIZE;
              final int ADDRESS_FONT_SIZE;

              final int TEXT_OFFSET_X;
              final int TEXT_OFFSET_Y;

              int cWidth = canvas.getWidth();

              int bubbleWidth = cWidth;
              // All sizes scale with canvas width capped at 480. At 320 px the fraction is 0.667,
              // giving a title font of 14, an address font of 5+5=10 and a height of
              // (int)(43.3+0.5)=43. Each constant is truncated separately, so the address font is
              // not (int)(16*0.667)=10 by luck alone.
              if (bubbleWidth > 480) {
                bubbleWidth = 480;
              }
              double fontFraction = (bubbleWidth / 480.0);
              int two_ADJUST_INT = (int) (2 * fontFraction);
              int five_ADJUST_INT = (int) (5 * fontFraction);
              int seven_ADJUST_INT = (int) (7 * fontFraction);
              int eight_ADJUST_INT = (int) (8 * fontFraction);
              int ten_ADJUST_INT = (int) (10 * fontFraction);
              int thirteen_ADJUST_INT = (int) (13 * fontFraction);
              int twentytwo_ADJUST_INT = (int) (22 * fontFraction);
              int thirty_ADJUST_INT = (int) (30 * fontFraction);

              TITLE_FONT_SIZE = twentytwo_ADJUST_INT ;
              ADDRESS_FONT_SIZE = eight_ADJUST_INT + eight_ADJUST_INT; 

              INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
              INFO_WINDOW_HEIGHT = (int) (65 * fontFraction +0.5);
              TEXT_OFFSET_X = ten_ADJUST_INT ;
              TEXT_OFFSET_Y = (int) (27 * fontFraction);

              int offsetWidthAdjust = (letterIcon.getWidth() / 2);
              int offsetHeightAdjust = arrowDown.getHeight() - eight_ADJUST_INT ;

              // Compute the width of the panel
              Paint textPaint = new Paint();
              textPaint.setTextSize(TITLE_FONT_SIZE);
              textPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
              textPaint.setARGB(255, 255, 255, 255);           
              textPaint.setTypeface(Typeface.DEFAULT_BOLD);
              textPaint.setAntiAlias(true);
              // do title display
              int largestWidth;
              String imprintTitle = localPlaceMarker.getTitle().trim();
              int largestHeightY;
              largestWidth = INFO_WINDOW_WIDTH - thirty_ADJUST_INT;
              boolean isTitleLarger = false;
              int titleSize = imprintTitle.length();
              float titleWidth = textPaint.measureText(imprintTitle, 0, titleSize);
              // Shrinks the measured prefix until it fits or only 4 characters remain. The last 3
              // kept characters are then swapped for "...", so at least 1 original character
              // survives. Titles of 4 characters or fewer are never cut.
              while (titleWidth > largestWidth && titleSize > 4) {
                titleSize--;
                titleWidth = textPaint.measureText(imprintTitle, 0,  titleSize);
                isTitleLarger = true;
              }
              if (isTitleLarger) {
                imprintTitle = imprintTitle.substring(0, titleSize-3) + "...";
              }
              // The width is measured again because "..." differs in width from the 3 characters
              // it replaced.
              titleWidth = textPaint.measureText(imprintTitle, 0, imprintTitle.length());
              // do address display
              Paint textPaint2 = new Paint();
              textPaint2.setTextSize(ADDRESS_FONT_SIZE);
              textPaint2.setStyle(Paint.Style.FILL_AND_STROKE); 
              textPaint2.setARGB(255, 255, 255, 255);                
              textPaint2.setAntiAlias(true);
              String imprintStreetAddress = localPlaceMarker.getSnippet();
              // The address may be null. The city part is appended only when it has non-blank
              // text.
              if (imprintStreetAddress == null) {
                imprintStreetAddress = "";
              } 
              String cityAddress = localPlaceMarker.getCityAddress();
              if (cityAddress != null && cityAddress.trim().length() > 0 ) {
                imprintStreetAddress = imprintStreetAddress + ", " + cityAddress.trim();
              }
              boolean isaddressLarger = false;
              int addressSize = imprintStreetAddress.length();
              float addressWidth = textPaint2.measureText(imprintStreetAddress, 0, addressSize);
              while (addressWidth > largestWidth && addressSize > 4) {
                addressSize--;
                addressWidth = textPaint2.measureText(imprintStreetAddress, 0,addressSize);
                isaddressLarger = true;
              }
              if (isaddressLarger) {
                imprintStreetAddress = imprintStreetAddress.substring(0, addressSize-3) + "...";
              }
              addressWidth = textPaint2.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());
              titleWidth = (titleWidth > addressWidth) ? titleWidth : addressWidth;
              // The bubble narrows to the wider of the two lines plus a 30-unit margin. The
              // earlier width was only the upper limit used for truncation.
              INFO_WINDOW_WIDTH = (int) titleWidth + thirty_ADJUST_INT;

              // define the rectangular title info window 
              rect=new RectF(0, 0, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT);  
              // check if title info window dimensions can be displayed within the current display bounds
              int infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH/2 + offsetWidthAdjust ;
              // While the pin is on screen, the bubble is centred over the pin and clamped to the
              // canvas edges. Off the left edge it starts at the point. Off the right edge its
              // right side lines up with the pin's right side.
              if (point.x > 0 && point.x <= cWidth - letterIcon.getWidth()) {
                if (infoWindowOffsetX < 0) {
                  infoWindowOffsetX = 0;
                } else if (infoWindowOffsetX + INFO_WINDOW_WIDTH > cWidth) {
                   infoWindowOffsetX = cWidth - INFO_WINDOW_WIDTH;
                }
              } else if (point.x <= 0 ){
                infoWindowOffsetX = point.x;
              } else {
                infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
              }

               // compute height of marker upward - hard code to above anchor point for marker
              int infoWindowOffsetY = point.y - INFO_WINDOW_HEIGHT - markerIcon.getHeight() - offsetHeightAdjust;
              int arrowTopPoint;
              int arrowLeftPoint;
              boolean bottomArrow = true;

              // If the bubble would go above the top edge, it is moved below the point and the
              // arrow then points up.
              if (infoWindowOffsetY < 0) {
                // recompute for below anchor point for marker
                bottomArrow = false;
                infoWindowOffsetY = point.y + arrowUp.getHeight() - five_ADJUST_INT;
              } 
              rect.offset(infoWindowOffsetX, infoWindowOffsetY);

              Bitmap copyBubble = Bitmap.createScaledBitmap(bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, false);
              // The shadow is drawn before the bubble so the bubble covers it, shifted by the
              // scaled 7 and 13 units.
              canvas.drawBitmap (copyBubble , infoWindowOffsetX + seven_ADJUST_INT, infoWindowOffsetY + thirteen_ADJUST_INT, getInnerPaint());

              canvas.drawRoundRect(rect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());

              largestHeightY = infoWindowOffsetY + TEXT_OFFSET_Y ;

              canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, textPaint);
              largestHeightY = largestHeightY + TITLE_FONT_SIZE + two_ADJUST_INT;
              canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, textPaint2);

              // Draw the arrow connecting the panel to the marker
              Paint pGray=new Paint();
              pGray.setARGB(255, 65, 64, 62);   
              pGray.setStyle(Paint.Style.FILL_AND_STROKE);

              // compute the left anchor point for the right angled down anchor point
              arrowLeftPoint = point.x + offsetWidthAdjust - arrowDown.getWidth()/2 ;
      
              // The down arrow hangs from the bubble's bottom edge. The up arrow sits just above
              // the bubble's top edge.
              arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
              if (bottomArrow) {
                canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
              } else {
                arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
                canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint, getInnerPaint());
              }
            }

        }

        private ArrayList<PlaceMarker> items=new ArrayList<PlaceMarker>();
        private Bitmap letterIcon;
        private Bitmap bubbleShadow;
        private Bitmap arrowDown;
        private Bitmap arrowUp;

        private int mAnnotationIndex = -1; 

        private Paint innerPaint, arrowDownPaint, outerBorderPaint, textPaint;

        /**
         * Created on first use and reused on every draw, so each call returns the same Paint.
         */
        public Paint getInnerPaint() {
            if ( innerPaint == null) {
                innerPaint = new Paint();
                innerPaint.setARGB(225, 72, 72, 72);
                innerPaint.setStyle(Paint.Style.FILL);
                innerPaint.setAntiAlias(true);
            }
            return innerPaint;
        }

        public Paint getArrowDownPaint() {
            if ( arrowDownPaint == null) {
                arrowDownPaint = new Paint();
                arrowDownPaint.setARGB(170, 68, 68, 68);
                arrowDownPaint.setStyle(Paint.Style.FILL);
                arrowDownPaint.setAntiAlias(true);
            }
            return arrowDownPaint;
        }

        public Paint getBorderPaint() {
            if ( outerBorderPaint == null) {
                outerBorderPaint = new Paint();
                outerBorderPaint.setARGB(255, 58, 57, 57);
                outerBorderPaint.setAntiAlias(true);
                outerBorderPaint.setStyle(Paint.Style.STROKE);
                outerBorderPaint.setStrokeWidth(2);
            }
            return outerBorderPaint;
        }

        public Paint getTextPaint() {
            if ( textPaint == null) {
                textPaint = new Paint();
                textPaint.setARGB(255, 255, 255, 255);
                textPaint.setAntiAlias(true);
            }
            return textPaint;
        }

        private int getHitMapPlaceMarker (MapView mapView, GeoPoint tapPoint) { 
          int hitMapPlacemarkerIndex = -1; 

          RectF hitTestRecr; 
          PlaceMarker testPlacemarker;
          Point screenCoords = new Point();
          hitTestRecr = new RectF(); 
          int startindex = -1;

          if (currentImprintElementIndex > -1) {
            startindex = currentImprintElementIndex - 1;
          }
          int markerLength = items.size();
          int index;
          // begin with last active marker tested and progress decending with prior markers in items and
           // if necessary, when zero is reached, reset to top of items list (size - 1)
          for (int k = 0; k < markerLength; k++) {
            // Walks markers downward from the one before the current selection and wraps around.
            // With 4 markers and currentImprintElementIndex 2, startindex is 1 and k=0..3 gives 1,
            // 0, 3, 2. With no selection (-1) it gives 3, 2, 1, 0. The sum is never negative, so
            // the modulo stays in range.
            index = (markerLength - k + startindex) % markerLength;
            testPlacemarker = items.get(index);
            // The index equal to currentImprintElementIndex is skipped, so tapping the already
            // selected marker reports no hit.
            if (currentImprintElementIndex != index) {
              mapView.getProjection().toPixels(testPlacemarker.getPoint(), screenCoords);
              // The hit box is the pin bitmap standing on the marker point, matching how
              // drawMapMarkers draws it (bottom-left at the point). Its size comes from pin_a for
              // every marker.
              hitTestRecr.set(0, -letterIcon.getHeight(), letterIcon.getWidth(), 0);
              hitTestRecr.offset(screenCoords.x, screenCoords.y);
              mapView.getProjection().toPixels(tapPoint, screenCoords);
              if (hitTestRecr.contains(screenCoords.x,screenCoords.y)) {
                hitMapPlacemarkerIndex = index; 
                return hitMapPlacemarkerIndex;
              }
            }
          }
          return hitMapPlacemarkerIndex;
        }
  }

  class ImprintRateListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final ImprintRateAndReviewList mItems;
    private int iShowNumbers = 0;

    public ImprintRateListAdapter (int showNumbers, ImprintRateAndReviewList items) {
        mItems = items;
        iShowNumbers = showNumbers;
        mInflater = (LayoutInflater) ImprintDetailTabActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Reports showNumbers rows whenever a list is present, and 0 only when the list is null.
        return mItems == null ? 0 : iShowNumbers; 
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Reuses the recycled row when one is given, so every field below must be set on each
        // call.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.imprint_review_view_item, null);
        } else {
            v = convertView;
        }

        int currentImprintRateIndex = position;

        ImprintRateElement cImprintRateElement = mItems.get(currentImprintRateIndex);
        TextView rateUserView = (TextView)v.findViewById(R.id.imprint_rate_user);
        rateUserView.setText(cImprintRateElement.getReviewer());

        // show the rating as a star image
        ImageView imprintElementRateImage = (ImageView)v.findViewById(R.id.imprint_rate_image);

        double rateValue = cImprintRateElement.getRate();
        String rateString = "0";
        // Values within 0.1 of a whole number use that whole-star image, and the rest use the half
        // step below. 3.0 gives stars3, 3.5 gives stars3_5, 0.5 gives stars0_5. Zero or negative
        // values give stars0.
        if (rateValue > 0) {
          if (rateValue < 0.9) {
            rateString = "0_5";
          } else if (rateValue >= .9 && rateValue < 1.1) {
            rateString = "1";
          } else if (rateValue >= 1.1 && rateValue < 1.9) {
            rateString = "1_5";
          } else if (rateValue >= 1.9 && rateValue < 2.1) {
            rateString = "2";
          }  else if (rateValue >= 2.1 && rateValue < 2.9) {
            rateString = "2_5";
          } else if (rateValue >= 2.9 && rateValue < 3.1) {
            rateString = "3";
          } else if (rateValue >= 3.1 && rateValue < 3.9) {
            rateString = "3_5";
          } else if (rateValue >= 3.9 && rateValue < 4.1) {
            rateString = "4";
          } else if (rateValue >= 4.1 && rateValue < 4.9) {
            rateString = "4_5";
          } else if (rateValue >= 4.9) {
            rateString = "5";
          }
        } 
        try {
          String resourceName = String.format(Locale.getDefault(), "stars%s", rateString); 
          int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
          imprintElementRateImage.setImageResource(resID);
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          System.gc();
        }

        TextView rateDateView = (TextView)v.findViewById(R.id.imprint_rate_date);
        rateDateView.setText(cImprintRateElement.getSubmitDate());
        TextView rateSubjectView = (TextView)v.findViewById(R.id.imprint_rate_subject);
        rateSubjectView.setText(cImprintRateElement.getSummary());
        TextView rateReviewView = (TextView)v.findViewById(R.id.imprint_rate_review);
        rateReviewView.setText(cImprintRateElement.getText());  
        return v;
    }
  }
}
