package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	int mPageSearchOptionType = 0; //0 is yellow-page , 1 is white-page, 2 is government.
	private boolean mIsSearchLocationFixed = false;
	private boolean mIsCurrentMode = false;
	
	private void startVideo(String videoID)
    {
    	Intent videoClient = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + videoID));
        // fall back to the in-app player when no activity handles the YouTube intent
        List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(videoClient, PackageManager.MATCH_DEFAULT_ONLY);
        if ( handlers.size() == 0 ) {
        	videoClient =  new Intent(null,
                     Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
        }
        // The extra goes on whichever intent was chosen.
        videoClient.putExtra("VIDEO_ID", videoID);
    	startActivity(videoClient);
    }
    
	private String CreateImprintCategoryListURL(String imprintName)
	{
		String UrlIdentifierWithFormat = null;
		try
		{
			String extraPara = "";
			// Type 0 or any other value adds no path suffix.
			if( mPageSearchOptionType == 1) //white page
			{
				extraPara = "/White-Pages";
			}
			else if( mPageSearchOptionType == 2) //government
			{
				extraPara = "/Government";
			}
			int l_UserLocationLatitude = MainWithPagers.mSearchHomeLocationLatitudeE6;
			int l_UserLocationLongitude= MainWithPagers.mSearchHomeLocationLongitudeE6;
			// A fixed location sends the default home point in k instead of the search home
			// coordinates.
			if( mIsSearchLocationFixed)
			{
				l_UserLocationLatitude = MainWithPagers.mGeoPoint_DefaultHomeLocation.getLatitudeE6();
				l_UserLocationLongitude= MainWithPagers.mGeoPoint_DefaultHomeLocation.getLongitudeE6();
			}
			if(MainWithPagers.mExcludeLatitudeLongitudeSearch == false &&
					mIsCurrentMode == true
					&& mIsSearchLocationFixed != true)
			{
				// Taken only when coordinate search is allowed, current mode is on and the
				// location is not fixed: y and x come from the search point, while k carries the
				// user or home point.
				UrlIdentifierWithFormat = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr", MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,extraPara,
						MainWithPagers.mGeoPoint_SearchLocation.getLatitudeE6(), MainWithPagers.mGeoPoint_SearchLocation.getLongitudeE6(), URLEncoder.encode(imprintName,MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), l_UserLocationLatitude, l_UserLocationLongitude);
			}
			else
			{
				// URLEncoder turns spaces into '+', so each encoded value swaps them for %20.
				UrlIdentifierWithFormat = String.format(Locale.getDefault(), "%s/callback?gp=%s&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;&f=pr", MainWithPagers.SearchServerURL, MainWithPagers.DomainDeviceID,
						URLEncoder.encode(MainWithPagers.mSearchLocation, MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), extraPara,
						URLEncoder.encode(imprintName,MainWithPagers.mEncodeCharsetName).replaceAll("\\+","%20"), l_UserLocationLatitude, l_UserLocationLongitude);
			}

		}
		catch( Exception e)
		{
		}
		// Stays null when encoding or formatting throws, because the catch block swallows the
		// exception, so callers must handle a null URL.
		return UrlIdentifierWithFormat;
	}
}
