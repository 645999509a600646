/*
 * Shows driving directions from a Google Maps page in a WebView between two GeoLocation points
 * passed as Intent extras. onCreate reads the extras, optionally enables analytics, chooses the
 * header background and logo from orientation and resource flags, and then loads a maps URL built
 * from the encoded addresses and, on newer API levels, the coordinates. onConfigurationChanged
 * repeats the header selection when the orientation changes. A spinner overlay stays visible until
 * the WebView reports a finished page. A right swipe closes the screen the same way the back
 * button does.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class DrivingDirectionsActivity extends Activity implements GestureDetector.OnGestureListener {
	private RelativeLayout drivingHeaderView;
	private ImageView mLeftHeaderLogo;
	ImageView mBackButton;
	private TextView drivingTextView;
	
	private WebView drivingDirectionsWebView;
	GeoLocation srcGeoLocation;
	GeoLocation destGeoLocation;
	ProgressBar mProgressbar;
	LayoutInflater mInfoPagesInflater;
	private GestureDetector mGestureDetector;
	/**
	 * Stays false unless a usable tracking id resource is found; every mTracker use is guarded by
	 * this flag.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private int mPageSearchOptionType = 0;
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	int headerDrawableTopID;
	/**
	 * Kept in a field so onConfigurationChanged can restore it when returning to portrait.
	 */
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape runs fullscreen and portrait clears the flag, before the layout is set.
		boolean mIsPortrait = true;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mIsPortrait = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.driving_directions);
		mInfoPagesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Spinner overlay laid over the whole content; onPageFinished hides it.
		View localview = mInfoPagesInflater.inflate(R.layout.progressbar_spin_center, null);
		addContentView(localview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		/*
		 * Detect Fling, Swipe Left/Right and Up/Down
		 */
		mGestureDetector = new GestureDetector(this, this);
		// Both GeoLocation extras are required. The block below reads them without null checks.
		Bundle extras = getIntent().getExtras();
		srcGeoLocation = extras.getParcelable("drivingDirection_SourcePoint");
		destGeoLocation = extras.getParcelable("drivingDirection_DestinationPoint");
		 
		// A nonzero value, together with hasWhiteButtonSet, selects the white header backgrounds.
		mPageSearchOptionType = extras.getInt("PageSearchType" , 0);
		// If any lookup here throws, the empty catch leaves every later flag at its field default,
		// while assignments made before the failure remain.
		try {
			int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
			if (mga_trackingId > 0) {
				String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
				// Analytics is enabled only for a non-empty id that differs from the literal
				// rejected here.
				if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
					mEnableGoogleAnalytics = true;
					mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
				}
			}
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			headerDrawableTopID = IP_Methods.getResId(this, "drawable", "header_logo");
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
		} catch (Exception e) {}
		drivingHeaderView = (RelativeLayout) findViewById(R.id.driving_headerview);
		mLeftHeaderLogo = (ImageView) findViewById(R.id.left_header_logo);
		mBackButton = (ImageView) findViewById(R.id._back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click")
							.setLabel("Back button").build());
				}
				// A result is set only when this screen was started for a result.
				if (getCallingActivity()!=null) {
					Intent resultIntent = new Intent();
					setResult(RESULT_OK, resultIntent);
				}
				finish();
			}
		});
		 
		drivingTextView = (TextView) findViewById(R.id.driving_textview);
		try {
			if (mIsDrawableLeft) {
				mLeftHeaderLogo.setVisibility(View.VISIBLE);
				mLeftHeaderLogo.setImageResource(IP_Methods.getResId(this, "drawable", "header_logo_left"));
			} else {
				mLeftHeaderLogo.setVisibility(View.GONE);
				mLeftHeaderLogo.setImageResource(0);
			}
			int header_bg = R.drawable.header_bg;
			int headerBgIDSelected;
			// Example: portrait with no left logo, a nonzero search type and the white set selects
			// header_bg_portrait_white; in landscape the plain or white header_bg is used whether
			// or not a left logo is shown.
			if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) { 
				if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg_white;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait_white;
					} 
				} else {
					headerBgIDSelected = R.drawable.header_bg_white;
				}
			 } else {
				 if (mIsPortrait) {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait;
					} 
				} else {
					headerBgIDSelected = R.drawable.header_bg;
				}
			 }
			drivingHeaderView.setBackgroundResource(headerBgIDSelected);
			// headerDrawableTop stays null unless the top-drawable flag is set and a header_logo
			// id was resolved, so the portrait text then shows no top image.
			if (mIsDrawableTop&&headerDrawableTopID>0) {
				headerDrawableTop = ContextCompat.getDrawable(this, headerDrawableTopID);
			}
			if (mIsPortrait)
				drivingTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			else
				drivingTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			System.gc();
		} 
		drivingDirectionsWebView = (WebView) findViewById(R.id.drivingdirections_webview);
		// JavaScript is enabled because the maps page needs it.
		drivingDirectionsWebView.getSettings().setJavaScriptEnabled(true);
		drivingDirectionsWebView.getSettings().setBuiltInZoomControls(true);
		drivingDirectionsWebView.setWebViewClient(new DrivingDirectionWebViewClient());
		
		// onCreate already runs on the UI thread, so runOnUiThread runs this block immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String srcHomeAddress = srcGeoLocation.getTitle();
				// With street S and title T the source text becomes "S, T"; without a street only
				// the title is used.
				if (srcGeoLocation.getStreet() != null) {
					srcHomeAddress = srcGeoLocation.getStreet() + ", " + srcHomeAddress;
				}
				// Encoding escapes spaces, commas and other reserved characters so the values fit
				// in query parameters.
				srcHomeAddress = Uri.encode(srcHomeAddress);
				String destAddress = Uri.encode(destGeoLocation.getTitle());
				
				String webUrl = String.format(Locale.US,
						"http://maps.google.com/maps?saddr=%s&daddr=%s&dirflg=d", srcHomeAddress,
						destAddress);
				// On API 11 and later the source coordinates are appended after @; destination
				// coordinates are added only when neither is NaN. Locale.US keeps a dot as the
				// decimal separator, and %f prints six decimals, so 40.5 becomes 40.500000.
				if (Build.VERSION.SDK_INT >= 11) {
					webUrl = String.format(Locale.US,
							"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s&dirflg=d",
							srcHomeAddress, srcGeoLocation.getLat(), srcGeoLocation.getLng(),
							destAddress);
					
					if (!Double.isNaN(destGeoLocation.getLat()) && !Double.isNaN(destGeoLocation.getLng())) {
						webUrl = String.format(Locale.US,
								"http://maps.google.com/maps?saddr=%s@%f,%f&daddr=%s@%f,%f&dirflg=d",
								srcHomeAddress, srcGeoLocation.getLat(), srcGeoLocation.getLng(),
								destAddress, destGeoLocation.getLat(), destGeoLocation.getLng());
					}
				}
				
				drivingDirectionsWebView.loadUrl(webUrl);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("DrivingDirectionsActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private class DrivingDirectionWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps navigation inside this WebView; URLs with the
			// pinterest scheme return false and get the WebView's default handling.
			if (!url.toLowerCase().startsWith("pinterest://")) {
				view.loadUrl(url);
				return true;
			} else {
				return false;
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including later navigations, so the spinner is not
			// shown again after the first load.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			int headerBgIDSelected;
			// Reads the current resource configuration rather than newConfig and applies the same
			// background choices as onCreate.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) { 
					headerBgIDSelected = R.drawable.header_bg_white;
				} else {
					headerBgIDSelected = R.drawable.header_bg;
				}
				drivingTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) { 
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg_white;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait_white;
					} 
				} else {
					if (mIsDrawableLeft) {
						headerBgIDSelected = R.drawable.header_bg;
					} else {
						headerBgIDSelected = R.drawable.header_bg_portrait;
					} 
				} 
				// Restores the top drawable, which is null if none was loaded in onCreate.
				drivingTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}
			if (headerBgIDSelected>0) {
				drivingHeaderView.setBackgroundResource(headerBgIDSelected);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			System.gc();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that reach the activity go to the detector, which calls back into onFling below.
		return mGestureDetector.onTouchEvent(me);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		try {
			// Flings that drift more than 250 px vertically are rejected.
			if (Math.abs(e1.getY() - e2.getY()) > 250) return false;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// A quarter of the screen width; on a 1080 px wide screen a right swipe must move more
			// than 270 px at more than 200 px/s horizontally.
			int SWIPE_MIN_DISTANCE = dm.widthPixels / 4;
			// Only the right-swipe branch has an effect: it logs an event and finishes the
			// activity. Any exception leaves result false.
			if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > 200)) {
				// left swipe
			} else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > 200)) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category")
							.setAction("onFling").setLabel("Go Back").build());
				}
				finish();
				result = true;
				// right swipe
			} else if ((e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > 200)) {
				// up swipe
			} else if ((e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > 200)) {
				// down swipe
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
