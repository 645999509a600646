package com.calletec.android;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.os.Handler;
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

public class ProfileMapActivity  extends MapActivity  implements LocationListener, GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener  {
    /**
     * Title of the home marker. drawInfoWindow identifies that marker by comparing titles against
     * this value.
     */
    public static String mCurrentLocation = "Current Location";

    private ListView imprintSearchListView;

    private GeoPoint mGeoPoint_DefaultHomeLocation; //main geopoint should be set by search or current location

    /**
     * Microdegrees, as GeoPoint expects (degrees × 1,000,000).
     */
    public int mSearchHomeLocationLatitudeE6;
    public int mSearchHomeLocationLongitudeE6;

    private String mSearchHomeLocation;

    ArrayList<Imprint> mImprintList;

    private boolean mIsSearchListScrollable=true;

    private boolean mIsSearchLocationFixed=false;

    private Imprint myImprint=null;
    private Handler mAppDataHandler = new Handler();

    /**
     * -1 means nothing is selected. mSelectedImprintIndex indexes mImprintList, and
     * mSelectAnnotationIndex indexes the overlay's marker list.
     */
    int mSelectedImprintIndex=-1;
    int mSelectAnnotationIndex=-1;

    private Tracker mTracker=null;
    private boolean mEnableGoogleAnalytics=false;

    class IPMapOverlay extends Overlay {


        private RectF mDetailRectRange=new RectF();
        private boolean isDoubleTap=false;

        private PlaceMarker selectedPlaceMarker = null;
        private ArrayList<PlaceMarker> items = new ArrayList<PlaceMarker>();

        private Bitmap letterIcon;
        private Bitmap homeIcon;

        private Bitmap pinDot;

        private Bitmap bubbleShadow;

        private Bitmap detailButton;

        private Bitmap arrowDown;

        private Bitmap arrowUp;

        /**
         * Builds the marker list in a fixed order: index 0 is the home marker, then dot markers,
         * then lettered markers. mSelectAnnotationIndex and getHitMapPlaceMarker results are
         * positions in this list. startIndex..includedEndIndex must be valid positions in
         * mImprintList.
         */
        public IPMapOverlay(int startIndex, int includedEndIndex)
        {
            letterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_a);
            homeIcon  = BitmapFactory.decodeResource(getResources(), R.drawable.home_pin);
            pinDot = BitmapFactory.decodeResource(getResources(), R.drawable.pin_0);
            bubbleShadow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_shadow);
            detailButton = BitmapFactory.decodeResource(getResources(), R.drawable.next);
            arrowDown = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down);
            arrowUp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);

            mDetailRectRange.set(0,0,0,0);

            //add Current / Search Location
            if(mIsSearchLocationFixed){
                // When the search location is fixed, the home marker uses
                // mGeoPoint_DefaultHomeLocation; otherwise it uses the two E6 fields.
                items.add(new PlaceMarker(new GeoPoint(mGeoPoint_DefaultHomeLocation.getLatitudeE6(),mGeoPoint_DefaultHomeLocation.getLongitudeE6()) ,
                        mCurrentLocation,
                        mSearchHomeLocation));
            }
            else{
                items.add(new PlaceMarker(new GeoPoint(mSearchHomeLocationLatitudeE6,mSearchHomeLocationLongitudeE6) ,
                        mCurrentLocation,
                        mSearchHomeLocation));
            }


            //add element dot markers, from the last imprint to the first
            for (int i= includedEndIndex; i>= startIndex; i--) {

                    Imprint localImprint = mImprintList.get(i);
                    int mGeoLocationIndex = localImprint.getGeoLocationIndex();


                    if(mGeoLocationIndex > -1){

                        ImprintElementList myIPEList = localImprint.getElementList();
                        // Stops before index 0, so the first element of the list never gets a dot
                        // marker.
                        for(int e = myIPEList.size()-1; e > 0; e--){
                            ImprintElement localIE = myIPEList.get(e);
                            // Elements whose distance is -1.0 or lower get no marker.
                            if(localIE.getDistance()>-1.0){
                                // '0' marks a dot marker. Drawing, the selection scan and the info
                                // window all tell dots from lettered pins by this char.
                                char mapCharPositionIE =  '0';
                                String mImprintElementAddress = localIE.getStreet();
                                String mImprintElementCityAddress = localIE.getCityStateZip();
                                // Degrees are scaled to microdegrees and truncated toward zero,
                                // e.g. 37.4219999 becomes 37421999.
                                PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int)(localIE.getLat()*1E6),(int)(localIE.getLng()*1E6)), localIE.getName(), mImprintElementAddress);
                                imOverItem.setCityAddress(mImprintElementCityAddress);
                                imOverItem.setDrawableChar(mapCharPositionIE);
                                imOverItem.setImprintIndex(i);
                                items.add(imOverItem);
                            }
                    }
                }
            }

            //add lettered imprint markers, from the last imprint to the first
            for (int i= includedEndIndex; i>= startIndex; i--) {

                {

                    Imprint localImprint = mImprintList.get(i);
                    int mGeoLocationIndex = localImprint.getGeoLocationIndex();


                    if(mGeoLocationIndex > -1){

                        if(mGeoLocationIndex > 25)
                            mGeoLocationIndex = mGeoLocationIndex % 26;//wrap around to letters a..z
                        // 97 is 'a', so a geo location index of 0 gives 'a' and 27 wraps to 1,
                        // giving 'b'. A drawable pin_<letter> must exist for each letter drawn.
                        char mapCharPosition = (char)(mGeoLocationIndex +97);

                        String mImprintAddress=localImprint.getStreet();
                        String mImprintCityAddress=localImprint.getCityStateZip();
                        PlaceMarker imOverItem = new PlaceMarker(new GeoPoint((int)(localImprint.getLat()*1E6),(int)(localImprint.getLng()*1E6)), localImprint.getName(), mImprintAddress);
                        imOverItem.setCityAddress(mImprintCityAddress);
                        imOverItem.setDrawableChar(mapCharPosition);
                        imOverItem.setImprintIndex(i);
                        items.add(imOverItem);
                    }
                }
            }


            // A stored annotation index that is out of range for this list is ignored, and the
            // fallback below applies.
            if(mSelectAnnotationIndex>-1){

                if(mSelectAnnotationIndex < items.size())
                    selectedPlaceMarker = items.get(mSelectAnnotationIndex);

            }

            else if(mSelectedImprintIndex>-1){

                //scan from the end for the first lettered marker of the selected imprint or a later one
                for (int i= items.size()-1; i>0; i--) {
                    PlaceMarker temp = items.get(i);
                    char mDChar = temp.getDrawableChar();

                    if(temp.getImprintIndex() >= mSelectedImprintIndex && mDChar != '0')
                    {
                        selectedPlaceMarker = temp;
                        mSelectAnnotationIndex=i;
                        break;}
                }

            }



            // When lettered markers are present, the last item is the one with the lowest imprint
            // index. When there is only the home marker, it is the home marker itself.
            if(selectedPlaceMarker==null){
                selectedPlaceMarker = items.get(items.size()-1);
                mSelectAnnotationIndex=items.size()-1;
            }
            mSelectedImprintIndex=selectedPlaceMarker.getImprintIndex();


        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView)
        {

            mIsSearchListScrollable=true;

            //taps are ignored while a double tap is in progress
            if(!isDoubleTap)
            {

                Point tapScreenCoords = new Point();
                mapView.getProjection().toPixels(p, tapScreenCoords);

                // mDetailRectRange holds where the detail button was last painted, so this hit
                // test depends on the most recent draw.
                if (mDetailRectRange.contains(tapScreenCoords.x, tapScreenCoords.y) && mSelectedImprintIndex>-1)
                {

                    if(mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Maps Category")
                                .setAction("click")
                                .setLabel("Map Tap")
                                .build());
                    }

                    myImprint=mImprintList.get(mSelectedImprintIndex);

                    //hide popover
                    HideBannerCircularPost();

                    // The profile update runs later through the handler, after the popover has
                    // been hidden.
                    mAppDataHandler.post(mImprintDetailProfileUpdate);

                }
                else{
                    // Remembers whether a popup was showing, so the map is redrawn to remove it
                    // even when the tap hits nothing.
                    boolean isRemovePriorPopup=false;
                    if (selectedPlaceMarker != null) {
                        isRemovePriorPopup=true;
                    }

                    int index = getHitMapPlaceMarker(mapView, p);

                    mSelectAnnotationIndex = index;

                    if(mSelectAnnotationIndex>-1){
                        selectedPlaceMarker =  items.get(mSelectAnnotationIndex);
                        mSelectedImprintIndex=selectedPlaceMarker.getImprintIndex();
                    }
                    else{
                        selectedPlaceMarker =null;
                        mSelectedImprintIndex=-1;
                    }

                    if(mSelectedImprintIndex>-1)
                    imprintSearchListView.setSelection(mSelectedImprintIndex);

                    if(isRemovePriorPopup || selectedPlaceMarker != null)
                        mapView.invalidate();
                    if (selectedPlaceMarker == null) {
                        // Returning false when nothing was hit lets other overlays and the map
                        // handle the tap.
                        return false;
                    }
                }

            }

            return true;

        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow)
        {

                {
                    // The info window is drawn after the markers so it lies on top of them.
                    drawMapMarkers(canvas, mapView, shadow);
                    drawInfoWindow(canvas, mapView);
                }
            }



        private void drawMapMarkers(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow)
        {

            Point screenCoords = new Point();
            if(mIsSearchLocationFixed)
            mapView.getProjection().toPixels(mGeoPoint_DefaultHomeLocation, screenCoords);
            else
            mapView.getProjection().toPixels(new GeoPoint(mSearchHomeLocationLatitudeE6,mSearchHomeLocationLongitudeE6), screenCoords);


            // Centres the home icon on the location with its bottom edge at the point.
            int homeWidthDelta=homeIcon.getWidth()/2;

            if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
                homeWidthDelta = (int)(homeIcon.getWidth()*0.29);
            }


            canvas.drawBitmap(homeIcon, screenCoords.x-homeWidthDelta, screenCoords.y-homeIcon.getHeight(), null);

            int pinArrowLeftDelta=0;
            if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                pinArrowLeftDelta = letterIcon.getWidth()/4;
            }

            // Starts at 1 because index 0, the home marker, is drawn above with its own icon.
            for (int i= 1; i<items.size(); i++)
            {
                PlaceMarker imOverItem = (PlaceMarker)items.get(i);
                mapView.getProjection().toPixels(imOverItem.getPoint(), screenCoords);

                {
                    char markerChar = imOverItem.getDrawableChar();
                    if(markerChar == '0'){
                        canvas.drawBitmap(pinDot, screenCoords.x-pinDot.getWidth()/2, screenCoords.y-pinDot.getHeight(), null);
                    }
                    else
                    {
                        String resourceImageID = String.format("pin_%c",markerChar);
                        int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());
                        Bitmap markerIcon =  BitmapFactory.decodeResource(getResources(), markResourceID);

                        canvas.drawBitmap(markerIcon, screenCoords.x-pinArrowLeftDelta, screenCoords.y-markerIcon.getHeight(), null);
                    }
                }


            }




        }

        private void drawInfoWindow(Canvas canvas,MapView mapView){
            {

                Projection myprojection = mapView.getProjection();

                // Cleared on every draw so a tap area from a previous selection is not used once
                // nothing is selected.
                mDetailRectRange.set(0,0,0,0);

                if(selectedPlaceMarker != null) {
                    PlaceMarker localPlaceMarker = selectedPlaceMarker;

                    Bitmap selectedMarkerIcon=null;
                    int markerType=-1;//0-current location,1- dot, 2-alt marker
                    // The home marker is recognised by its title matching mCurrentLocation.
                    if (localPlaceMarker.getTitle().equals(mCurrentLocation)) {
                        selectedMarkerIcon = homeIcon;
                        markerType=0;
                    }
                    else {
                        char markerChar = localPlaceMarker.getDrawableChar();
                        // Selected markers use the pin_<char>_on drawable, including pin_0_on for
                        // dots.
                        String resourceImageID = String.format(Locale.getDefault(),"pin_%c_on",localPlaceMarker.getDrawableChar());
                        int markResourceID = getResources().getIdentifier(resourceImageID, "drawable", getPackageName());

                        Point screenCoords = new Point();
                        Projection projection = mapView.getProjection();
                        projection.toPixels(localPlaceMarker.getPoint(), screenCoords);
                        selectedMarkerIcon = BitmapFactory.decodeResource(getResources(), markResourceID);
                        if(markerChar == '0'){
                            markerType=1; //just a dot
                            // Placed using pinDot's size so the highlighted dot covers the plain
                            // one.
                            canvas.drawBitmap(selectedMarkerIcon, screenCoords.x - pinDot.getWidth()/2, screenCoords.y - pinDot.getHeight(), null);
                        }
                        else {

                            markerType = 2; //special marker
                            int pinArrowLeftDelta=0;
                            if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                                pinArrowLeftDelta = selectedMarkerIcon.getWidth()/4;
                            }

                            canvas.drawBitmap(selectedMarkerIcon, screenCoords.x-pinArrowLeftDelta, screenCoords.y-selectedMarkerIcon.getHeight(), null);

                        }
                    }


                    GeoPoint geoPoint=localPlaceMarker.getPoint();
                    Point point = new Point();
                    myprojection.toPixels(geoPoint, point);

                    int cWidth = canvas.getWidth();
                    int cHeight = canvas.getHeight();

                    // bubbleWidth is the smaller canvas side, capped at 480, and every size below
                    // scales with it. On a 320x480 canvas fontFraction is about 0.667, so the
                    // title font is 14, the address font 10 and the window 43 high.
                    int bubbleWidth = cWidth;
                    if(bubbleWidth>cHeight)
                    {bubbleWidth=cHeight;}
                    if(bubbleWidth > 480)
                    {bubbleWidth=480;}

                    double fontFraction = (double)bubbleWidth/(double)480;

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

                    int INFO_WINDOW_WIDTH = bubbleWidth - ten_ADJUST_INT;
                    int INFO_WINDOW_HEIGHT = (int)(65 * fontFraction + 0.5);
                    int TEXT_OFFSET_X = ten_ADJUST_INT;
                    int TEXT_OFFSET_Y = (int)(27 * fontFraction);

                    //to keep the window aligned with the pin
                    int offsetWidthAdjust=letterIcon.getWidth()/2;
                    if(getPackageName().equalsIgnoreCase("com.localscout.www")){
                        offsetWidthAdjust = letterIcon.getWidth()/4;
                    }
                    // Lifts the window by the arrow height, less a small overlap of eight scaled
                    // pixels.
                    int offsetHeightAdjust=arrowDown.getHeight() - eight_ADJUST_INT;

                    if(markerType==0)
                        offsetWidthAdjust=0;
                    else if(markerType==1) {
                        offsetWidthAdjust = 0;
                        offsetHeightAdjust -= pinDot.getHeight() / 4;
                    }

                    //paint title
                    Paint titleTP=new Paint();
                    titleTP.setTextSize(TITLE_FONT_SIZE);
                    titleTP.setStyle(Paint.Style.FILL_AND_STROKE);
                    titleTP.setARGB(255, 255, 255, 255);
                    titleTP.setTypeface(Typeface.DEFAULT_BOLD);
                    titleTP.setAntiAlias(true);

                    String imprintTitle = localPlaceMarker.getTitle().trim();

                    int largestWidth = INFO_WINDOW_WIDTH-detailButton.getWidth()-fifteen_ADJUST_INT;
                    boolean isTitleLarger=false;

                    int titleSize=imprintTitle.length();
                    float titleWidth=titleTP.measureText(imprintTitle, 0, titleSize);

                    // Trims one char at a time until the text fits or only 4 remain, then swaps
                    // the last 3 for "...". Text that fits at 20 chars shows 17 chars plus "...".
                    // The result can still be wider than largestWidth, so it is measured again
                    // below.
                    while(titleWidth>largestWidth && titleSize>4){
                        titleSize--;
                        isTitleLarger=true;
                        titleWidth=titleTP.measureText(imprintTitle, 0, titleSize);
                    }
                    if(isTitleLarger)
                        imprintTitle=imprintTitle.substring(0,titleSize-3)+"...";

                    titleWidth= titleTP.measureText(imprintTitle, 0, imprintTitle.length());






                    // paint address
                    Paint snippetTP=new Paint();
                    snippetTP.setTextSize(ADDRESS_FONT_SIZE);
                    snippetTP.setStyle(Paint.Style.FILL_AND_STROKE);
                    snippetTP.setARGB(255, 255, 255, 255);
                    snippetTP.setAntiAlias(true);
                    String imprintStreetAddress = localPlaceMarker.getSnippet();
                    // A null snippet becomes empty, and a non-blank city is appended after ", ".
                    if(imprintStreetAddress==null)imprintStreetAddress="";
                    String cityAddress = localPlaceMarker.getCityAddress();
                    if(cityAddress != null && cityAddress.trim().length()>0)imprintStreetAddress += ", " + cityAddress.trim();


                    boolean isaddressLarger=false;

                    int addressSize=imprintStreetAddress.length();
                    float addressWidth=snippetTP.measureText(imprintStreetAddress, 0, addressSize);

                    while(addressWidth>largestWidth && addressSize>4){
                        addressSize--;
                        isaddressLarger=true;
                        addressWidth=snippetTP.measureText(imprintStreetAddress, 0, addressSize);
                    }
                    if(isaddressLarger)
                        imprintStreetAddress=imprintStreetAddress.substring(0,addressSize-3)+"...";

                    addressWidth= snippetTP.measureText(imprintStreetAddress, 0, imprintStreetAddress.length());



                    float largerWidth;

                    if(titleWidth > addressWidth) largerWidth = titleWidth;
                    else largerWidth = addressWidth;

                    // The window shrinks to the wider of the two texts plus the detail button. The
                    // earlier width only set the limit for trimming.
                    INFO_WINDOW_WIDTH = (int)largerWidth + detailButton.getWidth() + fifteen_ADJUST_INT;

                    RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);

                    int infoWindowOffsetX = point.x-INFO_WINDOW_WIDTH/2 + offsetWidthAdjust;

                    // While the pin is on screen, the window is clamped inside the canvas. Left of
                    // the screen it starts at the pin, and near the right edge it ends one
                    // letter-icon width past the pin.
                    if(point.x>0 && point.x <= cWidth-letterIcon.getWidth())
                    {
                        if(infoWindowOffsetX<0)
                        {infoWindowOffsetX=0;}
                        else if(infoWindowOffsetX+INFO_WINDOW_WIDTH>cWidth)
                        {infoWindowOffsetX=cWidth-INFO_WINDOW_WIDTH;}
                    }
                    else if(point.x<=0) {
                        infoWindowOffsetX=point.x;
                    }
                    else { //point.x > cWidth-letterIcon.getWidth()
                        infoWindowOffsetX = point.x - INFO_WINDOW_WIDTH + letterIcon.getWidth();
                    }

                    // The window sits above the pin. If that would cross the top of the canvas, it
                    // is moved below the pin and an up arrow is drawn instead.
                    int infoWindowOffsetY = point.y - INFO_WINDOW_HEIGHT - selectedMarkerIcon.getHeight() - offsetHeightAdjust;

                    boolean bottomArrow=true;
                    if(infoWindowOffsetY<0)
                    {
                        bottomArrow=false; // to accomodate top arrow
                        infoWindowOffsetY = point.y + arrowUp.getHeight()-ten_ADJUST_INT;

                        if(markerType==1) {
                            infoWindowOffsetY -= pinDot.getHeight() / 4;
                        }
                    }

                    infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);


                    // The shadow bitmap is rescaled to the window size on each draw. It is drawn
                    // offset down and right before the window, so the window covers it.
                    Bitmap copyBubble = Bitmap.createScaledBitmap(this.bubbleShadow, INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT, true);

                    int shadowLeftPoint = infoWindowOffsetX + seven_ADJUST_INT;
                    if(markerType==0)
                        shadowLeftPoint = infoWindowOffsetX + five_ADJUST_INT;



                    canvas.drawBitmap(copyBubble, shadowLeftPoint, infoWindowOffsetY + thirteen_ADJUST_INT, getInnerPaint());

                    canvas.drawRoundRect(infoWindowRect, five_ADJUST_INT, five_ADJUST_INT, getInnerPaint());


                    // title
                    int largestHeightY=infoWindowOffsetY+TEXT_OFFSET_Y;


                    canvas.drawText(imprintTitle, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY, titleTP);

                    // address
                    largestHeightY+=TITLE_FONT_SIZE+two_ADJUST_INT;
                    canvas.drawText(imprintStreetAddress, infoWindowOffsetX + TEXT_OFFSET_X, largestHeightY , snippetTP);

                    // The arrow is centred on the pin, not the window, so it still points at the
                    // marker when the window is clamped.
                    int arrowLeftPoint = point.x+offsetWidthAdjust-arrowDown.getWidth()/2;

                    int arrowTopPoint = infoWindowOffsetY + INFO_WINDOW_HEIGHT;
                    if(bottomArrow)
                        canvas.drawBitmap(arrowDown, arrowLeftPoint, arrowTopPoint, getArrowDownPaint());
                    else {
                        arrowTopPoint = infoWindowOffsetY - arrowUp.getHeight();
                        canvas.drawBitmap(arrowUp, arrowLeftPoint, arrowTopPoint, getInnerPaint());
                    }

                    //draw chevron arrow if not current location marker
                    if(markerType>0){
                        int leftPoint = infoWindowOffsetX+ INFO_WINDOW_WIDTH - detailButton.getWidth();
                        int topPoint = infoWindowOffsetY+two_ADJUST_INT;
                        canvas.drawBitmap(detailButton,leftPoint,topPoint, getTextPaint());
                        // Stored in screen pixels, matching the tap point that onTap converts with
                        // the projection.
                        mDetailRectRange.set(leftPoint,topPoint,leftPoint+detailButton.getWidth(),topPoint+detailButton.getHeight());
                    }

                }
            }


        }

    }

}
