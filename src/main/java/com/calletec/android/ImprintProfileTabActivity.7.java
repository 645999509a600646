package com.calletec.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import com.google.android.maps.MapActivity;
import java.net.URLEncoder;
import java.util.Locale;

public class ImprintProfileTabActivity  extends MapActivity
                                  implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private String SearchServerURL;
	private String DomainDeviceID;  

	private boolean mIsSearchLocationFixed = false;

	private GeoLocation ls_SearchLocation;
	private GeoLocation ls_DefaultHomeLocation;
	private GeoLocation ls_SearchHomeLocation;
	// search page type: 1 = white pages, 2 = government, otherwise no category path
	int mPageSearchOptionType = 0;
	boolean mIsCurrentMode = false;

	private void startVideo(String videoID) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
	
	    // fall back to the built-in player when no YouTube handler is installed
	    if(getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size()==0){
	        i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
	    }
	
	    // The extra is set on both intents, so either player receives the ID.
	    i.putExtra("VIDEO_ID", videoID);
	    startActivity(i);
	}
	
	protected boolean isRouteDisplayed() {
		// Method is required by MapActivity Class
		// we need it's abstract nature
		// but we do not use it
		return false;
	}
	
	private String mEncodeCharsetName = "Latin-1";
	private boolean mExcludeLatitudeLongitudeSearch = false;

	private String CreateImprintCategoryListURL(String ImprintName) {
		String UrlIdentifierWithFormat = null;
		try {
			String CategoryAppend = "";

			if (1 == mPageSearchOptionType)
				CategoryAppend = "/White-Pages";

			else if (2 == mPageSearchOptionType)
				CategoryAppend = "/Government";

			// The lat/long path is used only when lat/long search isn't excluded, the activity is
			// in current mode and the search location isn't fixed. Otherwise the location title
			// goes into pa instead.
			if (!mExcludeLatitudeLongitudeSearch && mIsCurrentMode && !mIsSearchLocationFixed) {
				// latitude search using home location
				UrlIdentifierWithFormat = String.format(
						java.util.Locale.getDefault(),
						"%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
						SearchServerURL,
						DomainDeviceID, CategoryAppend, (int) (ls_DefaultHomeLocation
								.getLat() * 1000000.0),
						(int) (ls_DefaultHomeLocation.getLng() * 1000000.0),
						URLEncoder.encode(ImprintName, mEncodeCharsetName).replaceAll("\\+", "%20"),
						(int) (ls_SearchHomeLocation.getLat() * 1000000.0),
						(int) (ls_SearchHomeLocation.getLng() * 1000000.0));
			} else
				UrlIdentifierWithFormat = String.format(
						java.util.Locale.getDefault(),
						"%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr",
						SearchServerURL,
						DomainDeviceID, 
						URLEncoder.encode(ls_SearchLocation.getTitle(), mEncodeCharsetName)
								.replaceAll("\\+", "%20"), CategoryAppend,
						URLEncoder.encode(ImprintName, mEncodeCharsetName).replaceAll("\\+",	"%20"),
						(int) (ls_SearchHomeLocation.getLat() * 1000000.0),
						(int) (ls_SearchHomeLocation.getLng() * 1000000.0));

		} catch (Exception e) {
		}
		// This is null if encoding or formatting threw, because the exception is swallowed.
		return UrlIdentifierWithFormat;

	}
}
