package com.calletec.android;

import android.app.Activity;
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
import java.util.ArrayList;

/**
 * Profile screen for one Imprint. It shows a header, the Imprint's element list and its
 * recommended businesses, and offers an options menu with only the entries the Imprint has data
 * for.
 */
public class ImprintProfileActivity extends Activity implements GestureDetector.OnGestureListener,
															    View.OnTouchListener 
{
	private RelativeLayout		detailHeaderView;

	private TextView detailTextView;
	
	private ArrayList<ImprintAccessory>  mAccessoryList;
	
	private LinearLayout		mImprintElementLayout;
	private LinearLayout		mImprintRecommendedLayout;
	
	private Imprint				myImprint;
	
	private   boolean             mEnableGoogleAnalytics = false;
	private   Tracker             mTracker = null;
	
	int      mPageSearchOptionType = 0;
	
	private boolean    	mIsDrawableLeft = false;
	
	ArrayList<Imprint>  mImprintRecommendedList = null;
	private int         mShowListNumber     = 1;
	
	Drawable            headerDrawableTop = null;
	
	private boolean     mHasWhiteButtonSet = false;
	
	private ImprintAccessory   mImprintAccessory = null;
	
	/**
	 * Adds a menu with the present menu choice options.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu men) 
	{
		populateMenu(men);
		return super.onCreateOptionsMenu(men);
	}
	
	/**
	 * Handles the menu item selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		boolean result = applyMenuChoice(item);
		
		// The item goes to the superclass only when applyMenuChoice did not handle it.
		return result || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try
		{
		  
		  // If Google Analytics is enabled then report the screen view.
		  if(mEnableGoogleAnalytics)
		  {
		     // mTracker must be non-null whenever analytics is enabled; any failure while sending
		     // is only printed, so resuming still succeeds.
		     mTracker.setScreenName("ProfileActivity");
		     mTracker.send(new HitBuilders.ScreenViewBuilder().build());   
		  }
		} catch(Exception e){
			e.printStackTrace();
		  }
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Activity start and stop are reported to Google Analytics only while analytics is
		// enabled, and these calls are not wrapped in a try.
		if(mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics)
		  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	// Event handler for the switch of screen orientation
	public void onConfigurationChanged(Configuration newConfig) 
	{
		int              hdrBgIDSelected;
		
		try
		{
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
				// The white header is used only when a page search type is set and the white
				// button set is on, in either orientation.
				if(mPageSearchOptionType != 0 && mHasWhiteButtonSet)
					hdrBgIDSelected = R.drawable.header_bg_white;
				else	
				    hdrBgIDSelected = R.drawable.header_bg;
				
				// Landscape is full screen and drops the top header drawable; portrait clears full
				// screen and puts headerDrawableTop back.
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
				if(mPageSearchOptionType != 0 && mHasWhiteButtonSet)
				{	if(mIsDrawableLeft)
						hdrBgIDSelected = R.drawable.header_bg_white;
					else
						hdrBgIDSelected = R.drawable.header_bg_portrait_white;
				}	
				else
				{
					// When mIsDrawableLeft is set, portrait reuses the landscape header background
					// instead of the portrait one.
					if(mIsDrawableLeft)
						hdrBgIDSelected = R.drawable.header_bg;
					else
					    hdrBgIDSelected = R.drawable.header_bg_portrait;
				}    
				detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, headerDrawableTop, null, null);
			}
			
			detailHeaderView.setBackgroundResource(hdrBgIDSelected);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError error)
		{
			// Running out of memory while loading the header background is tolerated, and the
			// header keeps its previous background.
			System.gc();
		}		
		
		// The element and recommended layouts are rebuilt outside the try block, so an exception
		// here is not caught; myImprint and both layouts must already be set before a
		// configuration change arrives.
		ImprintElementListAdapter  iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
		
		mImprintElementLayout.removeAllViews();
		
		for(int i = 0; i < iela.getCount(); i++)
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		
		if(mImprintRecommendedList != null && mImprintRecommendedList.size() != 0)
		{
	        mImprintRecommendedLayout.setVisibility(View.VISIBLE);
		
            ImprintRecommendedListAdapter  irla;
		
		    irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
		
		    mImprintRecommendedLayout.removeAllViews();
		
		    int      recommendedTitleID = R.string.OtherRecommendedBusinesses;
		
		    // Singular title for exactly one recommendation; an empty or null list hides the whole
		    // section below.
		    if(mImprintRecommendedList.size() == 1)
		    	recommendedTitleID = R.string.OtherRecommendedBusiness;
		
		    TextView     itemDescription = new TextView(this);
			
			itemDescription.setText(recommendedTitleID);
			
			itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
		    
			itemDescription.setPadding(0, 0, 0, 8);
		
            mImprintRecommendedLayout.addView(itemDescription);
				
            LinearLayout.LayoutParams ll;

			// Each recommended entry is followed by a 2 px #333333 divider, so three entries add
			// seven views including the title.
			for(int k = 0; k < irla.getCount(); k++)
			{
				mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
			
				// Divider line below each recommended business
				ImageView     btnDividorImage = new ImageView(this);
				btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
				ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
				btnDividorImage.setLayoutParams(ll);
				
				mImprintRecommendedLayout.addView(btnDividorImage);
			}
		}
		else
	    	mImprintRecommendedLayout.setVisibility(View.GONE);
		
		// super runs last, after the views have been rebuilt for the new orientation.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Add corresponding menu item based on the selected item availability
	 * @param menu
	 */
	public void populateMenu(Menu menu) 
	{
		menu.setQwertyMode(true);
		MenuItem itemEmail = null, itemWeb = null, itemMenu = null, itemCoupon = null, itemAdvertisement = null;
		MenuItem itemVideo = null;
		// Add a menu item for sending an Email to the place
		if(myImprint.getEmailAddress() != null)
		{ 
		   
		  // Item ids 17 to 22 must match the cases in applyMenuChoice; Email 17, Web 18, Coupon
		  // 19, Menu 20, Ad 21, Video 22.
		  itemEmail = menu.add(0, 17, 0, "Email");
		  itemEmail.setAlphabeticShortcut('s');
		  itemEmail.setIcon(R.drawable.menu_email);
		}
		
		// Add a menu item for the web site if the Imprint has one
		if(myImprint.isWebsite() == true)
		{ 
		  itemWeb = menu.add(0, 18, 0, "Web");
		  itemWeb.setAlphabeticShortcut('w');
		  itemWeb.setIcon(R.drawable.menu_web);
		}
		
		if(myImprint.getMenuList() != null)
		{
			itemMenu = menu.add(0, 20, 0, R.string.Menu);
			itemMenu.setAlphabeticShortcut('m');
			itemMenu.setIcon(R.drawable.menu_menu);
		}
		
		if(myImprint.getVideoUrl() != null) {
			
			 itemVideo = menu.add(0, 22, 0, "Video");
			 itemVideo.setAlphabeticShortcut('v');
			 itemVideo.setIcon(R.drawable.menu_video);
       }
		
		// Coupon and advertisement items need a non-empty list, while the menu item needs only a
		// non-null one.
		if(myImprint.getCouponImageList() != null && myImprint.getCouponImageList().size() > 0)
		{
		  itemCoupon = menu.add(0, 19, 0, R.string.Coupon);
		  itemCoupon.setAlphabeticShortcut('c');
		  itemCoupon.setIcon(R.drawable.menu_coupon);
		}
		
		if(myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
		{
		  itemAdvertisement = menu.add(0, 21, 0, R.string.Advertisement);
		  itemAdvertisement.setAlphabeticShortcut('a');
		  itemAdvertisement.setIcon(R.drawable.menu_ad);
		}
	}
	
	/**
	 * Determine the menu item selected and apply the corresponding processing
	 * @param item
	 * @return true if the item was handled, otherwise false.
	 */	
	public boolean applyMenuChoice(MenuItem item) 
	{
		boolean result;
		ImprintAccessory bImprintAccessory = new ImprintAccessory();
		
		result = false;
		
		switch (item.getItemId()) 
		{
		  case 17: // Email
             if(mEnableGoogleAnalytics)
		       mTracker.send(new HitBuilders.EventBuilder()
		                     .setCategory("Menu Category")
		                     .setAction("click")
		                     .setLabel("Send Email")
		                     .build());
		      
		     Intent sendIntent = new Intent(Intent.ACTION_SEND);
		     sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ myImprint.getEmailAddress() });
		     sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
		     sendIntent.setType("text/html");
		     startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
			  
		     result = true;
		     break;
		  case 18: // Web
             if(mEnableGoogleAnalytics)
			   mTracker.send(new HitBuilders.EventBuilder()
			                 .setCategory("Menu Category")
			                 .setAction("click")
			                 .setLabel("Show Web")
			                 .build());
			  
			 bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
             Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             Bundle bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 // The website viewer gets no file list for a plain web page, unlike the coupon, menu
         	 // and ad cases.
         	 bbi.putStringArrayList("WebFileURLList", null);
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		   case 19: // Coupon
             if(mEnableGoogleAnalytics)
		        mTracker.send(new HitBuilders.EventBuilder()
		                      .setCategory("Menu Category")
		                      .setAction("click")
		                      .setLabel("Show Coupon")
		                      .build());
		     
			 int            i;
			 
			 // The title is matched case-insensitively against the localized Coupon string. If
			 // nothing matches, the last accessory in the list is used, and an empty list leaves
			 // the blank accessory created above.
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
			    	break;
			 }
			 
             intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		
		   case 20: // Menu
            if(mEnableGoogleAnalytics)
		      mTracker.send(new HitBuilders.EventBuilder()
		                    .setCategory("Menu Category")
		                    .setAction("click")
		                    .setLabel("Show Menu")
		                    .build());
		     
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
			    	break;
			 }
			 
			 // The chosen accessory is kept in mImprintAccessory for the menu and ad cases only.
			 mImprintAccessory = bImprintAccessory;
			 
             intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		  case 21: // Advertisement
            if(mEnableGoogleAnalytics)
		      mTracker.send(new HitBuilders.EventBuilder()
		                    .setCategory("Menu Category")
		                    .setAction("click")
		                    .setLabel("Show Advertisement")
		                    .build());
		     
			 for(i = 0; i < mAccessoryList.size(); i++)
			 {	 
			    bImprintAccessory = mAccessoryList.get(i);
			    
			    if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
			    	break;
			 }
			 mImprintAccessory = bImprintAccessory;
			 
			 intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
             
             bbi = bImprintAccessory.toBundle();
             bbi.putInt("PageSearchType", mPageSearchOptionType);
         	 bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
             intent.putExtras(bbi);
             startActivity(intent);
             
			 result = true;
			 break;
		  case 22: // Video
			 String videoUrl = myImprint.getVideoUrl();
			 
			 if(mEnableGoogleAnalytics)
			   mTracker.send(new HitBuilders.EventBuilder()
			                 .setCategory("Menu Category")
			                 .setAction("click")
			                 .setLabel("Play Video")
			                 .build());
			  
			 // An empty or null video URL leaves result false, so onOptionsItemSelected passes the
			 // item on to super.
			 if(videoUrl != null && videoUrl.length() > 0)
			 {
				if(myImprint.isYouTube() == true)
				  startVideo(videoUrl);	
				else
				{
					Intent tostart = new Intent(Intent.ACTION_VIEW);
					tostart.setDataAndType(Uri.parse(videoUrl), "video/*");
					startActivity(tostart);
				}
				result = true;
			 }
			 break;
		}
		return result;
	}

}
