package com.calletec.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;

/**
 * Profile screen for one Imprint. Menu entries appear only for data the Imprint has, and analytics
 * calls run only when mEnableGoogleAnalytics is true.
 */
public class ImprintProfileTabActivity extends MapActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

 	/**
 	 * Off by default, and mTracker stays null. Every tracker call is guarded by this flag, so
 	 * enabling it requires assigning mTracker first or the menu handlers will throw.
 	 */
 	private boolean mEnableGoogleAnalytics = false;
 	
 	// Google Analytics
 	private Tracker mTracker = null;
	private Imprint myImprint; 
    private RelativeLayout detailHeaderView;
	private TextView detailTextView; 
	int mPageSearchOptionType = 0;
	private boolean mIsDrawableLeft = false;
	private LinearLayout mImprintElementLayout;
	private LinearLayout mImprintRecommendedLayout;
	private ArrayList<ImprintAccessory> mAccessoryList;
	ArrayList<Imprint> mImprintRecommendedList = null;
	private int mShowListNumber = 1;
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	private ImprintAccessory mImprintAccessory = null; 
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	populateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Unknown item IDs return false from applyMenuChoice and fall through to the base class.
    	return applyMenuChoice(item) || super.onOptionsItemSelected(item); 
    }
 
	@Override
	protected void onResume() {
		super.onResume();
		  // A failed screen hit is only logged, so the screen still resumes.
		  try {
	    	// google analytics
      		if (mEnableGoogleAnalytics) {
      			mTracker.setScreenName("ProfileTabActivity");
      			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
      		}
		  }
	      	catch (Exception e) {
	      		e.printStackTrace(); 
	      	}
		
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		// google analytics
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
 
	@Override 
	protected void onStop() {
		super.onStop();
		// google analytics
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape always uses the wide header. Portrait uses it only when the small image sits
		// on the left. The white variants need both a non-zero search type and mHasWhiteButtonSet.
		int headerBgIDSelected;
		try{
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
				headerBgIDSelected = R.drawable.header_bg_white;
			}
			else {
				headerBgIDSelected = R.drawable.header_bg; 
			}
			// Do not show small image in landscape mode - hide it
			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
				if (mIsDrawableLeft) {
					headerBgIDSelected = R.drawable.header_bg_white;
				}
				else {
					headerBgIDSelected = R.drawable.header_bg_portrait_white;
				}
			}
			else {
				if (mIsDrawableLeft) {
					headerBgIDSelected = R.drawable.header_bg;
				}
				else {
					headerBgIDSelected = R.drawable.header_bg_portrait; 
				}
			}
			// Show the small image in portrait mode
			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
		}
		detailHeaderView.setBackgroundResource(headerBgIDSelected);
		
		} catch(Exception e){
			e.printStackTrace();
	    }catch(OutOfMemoryError er) {
			// Running out of memory while loading the header background is absorbed here. The
			// header may keep its previous background, and the lists below are still rebuilt.
			System.gc();
		}
        
		ImprintElementListAdapter elementAdapter = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		// Clearing first keeps each rotation from appending a second copy of every row.
		mImprintElementLayout.removeAllViews();
		for (int i=0; i < elementAdapter.getCount(); i++) {
			mImprintElementLayout.addView(elementAdapter.getView(i, null, mImprintElementLayout));
		}		
		//add recommended businesses if any here
		if(mImprintRecommendedList !=null && !(mImprintRecommendedList.size() == 0)){
			mImprintRecommendedLayout.setVisibility(View.VISIBLE);
			ImprintRecommendedListAdapter recommendedAdapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);
			mImprintRecommendedLayout.removeAllViews();
			int recommendedTitleID = R.string.OtherRecommendedBusinesses; 
			// Exactly one recommendation takes the singular title.
			if (mImprintRecommendedList.size() == 1) {
				recommendedTitleID = R.string.OtherRecommendedBusiness;
			}
			TextView itemDescription = new TextView(this);
			itemDescription.setText(recommendedTitleID);
			itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
			itemDescription.setPadding(0, 0, 0, 8);
			mImprintRecommendedLayout.addView(itemDescription);
			// A 2-pixel dark divider follows every row, including the last.
			for (int i=0; i < recommendedAdapter.getCount(); i++) {
				mImprintRecommendedLayout.addView(recommendedAdapter.getView(i, null, mImprintRecommendedLayout));
				
				ImageView btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				btnDividorImage.setLayoutParams(params);
				mImprintRecommendedLayout.addView(btnDividorImage);


			}
		}else{
			mImprintRecommendedLayout.setVisibility(View.GONE);
		}
	
		// The base call comes after the views are rebuilt.
		super.onConfigurationChanged(newConfig);
	}  
	
	public void populateMenu(Menu menu) { 
        menu.setQwertyMode(true);  // QWERTY keyboard assignment

        // IDs 17 to 22 must match the cases in applyMenuChoice.
        if (myImprint.getEmailAddress() != null) {
	        MenuItem itemEmail = menu.add(0, 17, 0, "Email");
	        itemEmail.setAlphabeticShortcut('s');
	        itemEmail.setIcon(R.drawable.menu_email); 
        }
        
        if (myImprint.isWebsite()) {
	        MenuItem itemWeb = menu.add(0, 18, 0, "Web");
	        itemWeb.setAlphabeticShortcut('w');
	        itemWeb.setIcon(R.drawable.menu_web);
        }
        
        // Only null hides the Menu entry. An empty list still shows it, unlike coupons and ads,
        // which also need at least one image.
        if (myImprint.getMenuList() != null) {
        	MenuItem itemMenu = menu.add(0, 20, 0, R.string.Menu);
        	itemMenu.setAlphabeticShortcut('m');
        	itemMenu.setIcon(R.drawable.menu_menu);        	
        }
        
        if (myImprint.getVideoUrl() != null) {
	        MenuItem itemMenu = menu.add(0, 22, 0, "Video");
	        itemMenu.setAlphabeticShortcut('v');
	        itemMenu.setIcon(R.drawable.menu_video);
        }

        if (myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0) {
            MenuItem itemCoupon = menu.add(0, 19, 0, R.string.Coupon);
            itemCoupon.setAlphabeticShortcut('c');
            itemCoupon.setIcon(R.drawable.menu_coupon);        	
        }

        if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {
        	MenuItem itemAdvertisement = menu.add(0, 21, 0, R.string.Advertisement);
        	itemAdvertisement.setAlphabeticShortcut('a');
        	itemAdvertisement.setIcon(R.drawable.menu_ad);        	
        }
 
	}  

	public boolean applyMenuChoice(MenuItem item) {  
		boolean processed = false;
		// This blank accessory is used only when the accessory list is empty. The web case
		// replaces it.
		ImprintAccessory accessory = new ImprintAccessory();

		switch (item.getItemId()){
		case 17:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Send Email").build());
			}
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{myImprint.getEmailAddress()});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
			i.setType("text/html");
			startActivity(Intent.createChooser(i, getApplicationContext().getString(R.string.emailSend)));
			processed  = true;
			break;
		}
		case 18:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Web").build());
			}

			accessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());

			Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
			Bundle bundle = accessory.toBundle();
			bundle.putInt("PageSearchType", mPageSearchOptionType);
			// The website case passes no file list. The coupon, menu and ad cases pass their image
			// lists instead.
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
			processed  = true;
			break;
		}
		case 19:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Coupon").build());
			}
			
			// Matches by title against the localized string, ignoring case. If nothing matches,
			// the last entry in the list is used, not the blank one.
			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) 
				{
					break;
				}
			}

			// Records which accessory was opened last.
			mImprintAccessory = accessory; 
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	        processed  = true;
	        break; 
		}
		case 20:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Menu").build());
			}

			// Same title lookup as the coupon case. An unmatched title falls back to the last list
			// entry.
			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) 
				{
					break;
				}
			}
			 
			mImprintAccessory = accessory;
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();	        
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getMenuList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	        processed  = true;
	        break;

		}
		case 21:
		{
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Advertisement").build());
			}
			// Same title lookup as the coupon case. An unmatched title falls back to the last list
			// entry.
			for (int i=0; i < mAccessoryList.size(); i++) {
				accessory = mAccessoryList.get(i);
				if (accessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) 
				{
					break;
				}
			} 
			
			mImprintAccessory = accessory;
			
	        Intent intent = new Intent(this, ImprintWebsiteViewActivity.class);
	        Bundle bundle = accessory.toBundle();
	        bundle.putInt("PageSearchType", mPageSearchOptionType);
	        bundle.putStringArrayList("WebFileURLList", myImprint.getADImageList());
	        intent.putExtras(bundle);
	        startActivity(intent);
	
	        processed  = true;
	        break;
		}
		case 22:
		{
			String imprintVideoUrl = myImprint.getVideoUrl();
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Play Video").build());
			}

			// With a null or empty URL nothing starts and false is returned, so the base class
			// handles the item.
			if(imprintVideoUrl != null && imprintVideoUrl.length()>0){
				// The break inside this branch leaves the switch, so YouTube videos skip the
				// generic viewer below.
				if (myImprint.isYouTube()) {
					startVideo(imprintVideoUrl);
					processed  = true;
					break;
				}
				Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
				// The wildcard video type lets any installed video player take the URL. If none is
				// installed, startActivity throws ActivityNotFoundException.
				tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
				startActivity(tostart);
				processed  = true;
			}
			break;
		}  
		}
		return processed;
	} 

}
