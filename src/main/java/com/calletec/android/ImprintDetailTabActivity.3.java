package com.calletec.android;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Detail screen for one Imprint. Options menu items 17 to 22 open email, web, coupon, menu,
 * advertisement or video views, and the header is restyled on rotation.
 */
public class ImprintDetailTabActivity extends MapActivity
implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private RelativeLayout detailHeaderView;
	private TextView detailTextView;
	private ArrayList<ImprintAccessory> mAccessoryList;
	private LinearLayout mImprintElementLayout;
	
	private Imprint myImprint;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    /**
     * Forwarded to ImprintWebsiteViewActivity as "PageSearchType". When it is nonzero and
     * mHasWhiteButtonSet is set, the header uses the white backgrounds.
     */
    int mPageSearchOptionType = 0;
	private boolean mIsDrawableLeft = false;

	private int mShowListNumber = 1;
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Short-circuits: the superclass sees the item only when applyMenuChoice returns false.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking failures are printed and never interrupt the resume.
		try {
			if(mEnableGoogleAnalytics) {
				mTracker.setScreenName("ImprintDetailTabActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mEnableGoogleAnalytics)//if enable GoogleAnalytics
			GoogleAnalytics.getInstance(ImprintDetailTabActivity.this).reportActivityStart(ImprintDetailTabActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics)//if enable GoogleAnalytics
			GoogleAnalytics.getInstance(ImprintDetailTabActivity.this).reportActivityStop(ImprintDetailTabActivity.this);
	}

	/**
	 * Shown above the header text in portrait only. Landscape clears it, so it must stay set to be
	 * restored on the next rotation back.
	 */
	Drawable headerDrawableTop = null;
	private boolean mHasWhiteButtonSet = false;
	private ImprintAccessory mImprintAccessory = null;

	/**
	 * Reads the orientation from the current resources rather than newConfig. An OutOfMemoryError
	 * while setting the header background is swallowed after a gc request. The element list below
	 * is rebuilt either way, and super runs last.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	try
    	{
    		int headerBgIDSelected;
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
	            // full screen in landscape
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            
	            // Landscape never distinguishes mIsDrawableLeft. Only the white or plain header is
	            // chosen.
	            if(mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
	            	headerBgIDSelected = R.drawable.header_bg_white;
	            }
	            else {
	            	headerBgIDSelected = R.drawable.header_bg;
	            }
    			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			}
			else
			{
	            // leave full screen in portrait
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            
	            if(mPageSearchOptionType != 0 && mHasWhiteButtonSet) {
	            	// With the drawable on the left, portrait reuses the landscape backgrounds.
	            	// Otherwise it uses the taller portrait variants.
	            	if(mIsDrawableLeft) {
	            		headerBgIDSelected = R.drawable.header_bg_white;
	            	}
	            	else {
	            		headerBgIDSelected = R.drawable.header_bg_portrait_white;
	            	}
	            }
	            else {
	            	if(mIsDrawableLeft) {
	            		headerBgIDSelected = R.drawable.header_bg;
	            	}
	            	else {
	            		headerBgIDSelected = R.drawable.header_bg_portrait;
	            	}
	            }
    			detailTextView.setCompoundDrawablesWithIntrinsicBounds(null,headerDrawableTop,null,null);
			}
			detailHeaderView.setBackgroundResource(headerBgIDSelected);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	} catch (OutOfMemoryError oem) {
    		System.gc(); 
    	}
    	// Rows are rebuilt from scratch with a null convertView. removeAllViews must come first or
    	// rows would be duplicated on every rotation.
    	ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
    	mImprintElementLayout.removeAllViews();
    	
		for(int i = 0; i < iela.getCount(); i++ ) {
			mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
		}
    	
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Item ids must match the cases in applyMenuChoice. Email shows for any non-null address, even
	 * an empty one. Coupon and advertisement need a non-empty list, but Menu only needs a non-null
	 * list.
	 */
	public void populateMenu(Menu menu) {
		MenuItem menuItem;
		menu.setQwertyMode(true);

		if(myImprint.getEmailAddress() != null) {
            // Email
			menuItem = menu.add(Menu.NONE, 17, Menu.NONE, "Email");  
			menuItem.setAlphabeticShortcut('s');
			menuItem.setIcon(R.drawable.menu_email);
		}
		
		if(myImprint.isWebsite()) {
            // Website
			menuItem = menu.add(Menu.NONE, 18, Menu.NONE, "Web");
			menuItem.setAlphabeticShortcut('w');
			menuItem.setIcon(R.drawable.menu_web);
		}
		
		if(myImprint.getMenuList() != null) {
            // Menu
			menuItem = menu.add(Menu.NONE, 20, Menu.NONE, R.string.Menu);
			menuItem.setAlphabeticShortcut('m');
			menuItem.setIcon(R.drawable.menu_menu);
		}
        
		if(myImprint.getVideoUrl() != null) {
            // Video
			menuItem = menu.add(Menu.NONE, 22, Menu.NONE, "Video");
			menuItem.setAlphabeticShortcut('v');
			menuItem.setIcon(R.drawable.menu_video);
		}

		if(myImprint.getCouponImageList() != null) {
			if(myImprint.getCouponImageList().size() > 0) {
	            // Coupon
				menuItem = menu.add(Menu.NONE, 19, Menu.NONE, R.string.Coupon);
				menuItem.setAlphabeticShortcut('c');
				menuItem.setIcon(R.drawable.menu_coupon);
			}
		}
		
		if(myImprint.getADImageList() != null) {
			if(myImprint.getADImageList().size() > 0) {
	            // Advertisement
				menuItem = menu.add(Menu.NONE, 21, Menu.NONE, R.string.Advertisement);
				menuItem.setAlphabeticShortcut('a');
				menuItem.setIcon(R.drawable.menu_ad);
			}
		}
    }
	
    /**
     * Returns true when the item was handled. Video with a null or empty URL falls through to
     * false.
     */
    public boolean applyMenuChoice(MenuItem item) {
		Bundle bbi;
		Intent intent;
    	int i;
    	// Stays this default instance when mAccessoryList is empty, so the coupon, menu and ad
    	// cases then send a blank accessory.
    	ImprintAccessory bImprintAccessory = new ImprintAccessory();
    	
		switch (item.getItemId()) {
		case 17: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Send Email")
	            .build());
			}

			// EXTRA_EMAIL expects a String array, even for one recipient.
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
			sendIntent.setType("text/html");
			startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
			return true;
		}
		case 18: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Web")
	            .build());
			}
			bImprintAccessory = new ImprintAccessory("Online",myImprint.getWebSiteUrl(),0,"profile_web","profile_option_bg",myImprint.getWebSiteUrl());
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			// Explicit null so the website view receives no image list for a plain site.
			bbi.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		// use the first accessory whose title matches; the last one if none does
		case 19: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Coupon")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
	    			break;
			}
	    	// Kept as the accessory most recently opened from the menu.
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		case 20: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Menu")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
	    			break;
			}
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		case 22: {
			String videoURL = myImprint.getVideoUrl();

			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Play Video")
	            .build());
			}

			// A null or empty URL breaks out of the switch, so the method returns false.
			if(videoURL != null && videoURL.length()>0)
			{
				if(myImprint.isYouTube()) {
					startVideo(videoURL);
				} else {
					Intent tostart = new Intent(android.content.Intent.ACTION_VIEW);
					tostart.setDataAndType(Uri.parse(videoURL), "video/*");
					startActivity(tostart);
				}
				return true;
			}
			break;
		}
		case 21: {
			if(mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
	            .setCategory("Menu Category")
	            .setAction("click")
	            .setLabel("Show Advertisement")
	            .build());
			}
			for(i=0; i<mAccessoryList.size(); i++) {
				bImprintAccessory = mAccessoryList.get(i);
	    		if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
	    			break;
			}
	    	mImprintAccessory = bImprintAccessory;
			intent = new Intent(ImprintDetailTabActivity.this,ImprintWebsiteViewActivity.class);
			bbi = bImprintAccessory.toBundle();
			bbi.putInt("PageSearchType",mPageSearchOptionType);
			bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
			intent.putExtras(bbi);
			startActivity(intent);
			return true;
		}
		}
		return false;
	}
    
    /**
     * Builds accessories in the order Coupon, Online, Advertisement, Email, Menu, Video, Decals,
     * skipping absent data. Each image list with one entry keeps that URL as content. Longer lists
     * are wrapped in an HTML page.
     */
    @SuppressWarnings({ "unused" })
    private ArrayList<ImprintAccessory> createAccesoryList(){
		ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
		ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
		if(imprintCouponImageList != null) {
			if(imprintCouponImageList.size() > 0) {
				String temp = null;
				int couponImageWidth = 0;
				// Coupons have no side-by-side case. Two or more images stack vertically and the
				// width is the widest, e.g. 300 and 200 give 300.
				if(imprintCouponImageList.size()!=1) {
					for(int m=0; m<imprintCouponImageList.size(); m++) {
						int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
						if(itemADImageWidth > couponImageWidth )
							couponImageWidth = itemADImageWidth;
						// Each image gets its own div with a 10px bottom margin, appended to the
						// previous markup.
						if(temp==null){
							temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
									imprintCouponImageList.get(m));
						}else{
							temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
									temp,imprintCouponImageList.get(m));
						}
					}
					
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon",
							"profile_option_bg", 
							String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>",temp)
							));
				}else{
					// A single coupon's content is its image URL, not HTML.
					couponImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
					accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon",
							"profile_option_bg", 
							imprintCouponImageList.get(0)
							));
				}
			}
		}

		if(myImprint.isWebsite())
			accessoryList.add(new ImprintAccessory("Online",myImprint.getWebSiteUrl(),0,"profile_web","profile_option_bg",myImprint.getWebSiteUrl()));

		// The inner null check repeats this one. Only the size tests below change the outcome.
		if(myImprint.getADImageList() != null)
		{
			ArrayList<String> imprintADImageList = myImprint.getADImageList();
			if(imprintADImageList != null)
			{
				if(imprintADImageList.size() > 0)
				{
					String temp = null;
					int ADImageWidth = 0;
					
					if(imprintADImageList.size() ==1){
						ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0));
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintADImageList.get(0), ADImageWidth, "profile_ad",
									"profile_option_bg", 
									imprintADImageList.get(0)
									));
					}else{
						// Two images go in one table row and their widths add, e.g. 300 + 200 =
						// 500. Three or more stack vertically and take the largest width instead.
						if(imprintADImageList.size() ==2){
							// two images side by side, width is their sum
							ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(1));
							
							temp = String.format( Locale.getDefault(),"<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;\" /></td>" +
									"<td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",	imprintADImageList.get(0), imprintADImageList.get(1));
						}
						else{
							for(int m=0; m<imprintADImageList.size(); m++) {
								int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintADImageList.get(m));
								if(itemADImageWidth > ADImageWidth )
									ADImageWidth = itemADImageWidth;

								if(temp==null){
									temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
											imprintADImageList.get(m));
								}else{
									temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
											temp,imprintADImageList.get(m));
								}
							}
						}
					
						// The first image URL is the accessory's subtitle, while the content is
						// the full page built from every image.
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintADImageList.get(0), ADImageWidth, "profile_ad",
									"profile_option_bg", 
									String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>",temp)
									));
					}
				}
			}
		}
		
		// Content is the raw email address. No format check is made.
		if(myImprint.getEmailAddress() != null)
			accessoryList.add(new ImprintAccessory("Email","Send now!",0,"profile_mail","profile_option_bg",myImprint.getEmailAddress()));

		if(myImprint.getMenuList() != null)
		{
			ArrayList<String> imprintMenuList = myImprint.getMenuList();
			if(imprintMenuList != null)
			{
				if(imprintMenuList.size() > 0)
				{
					String temp = null;
					int menuImageWidth = 0;
					
					if(imprintMenuList.size() ==1){
						menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu",
									"profile_option_bg", 
									imprintMenuList.get(0)
									));
					}else{
						// Same layout rule as advertisements: side by side and summed for two
						// images, stacked and widest for three or more.
						if(imprintMenuList.size() ==2){
							// two images side by side, width is their sum
							menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
							
							temp = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td>" +
									"<td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>",imprintMenuList.get(0),imprintMenuList.get(1));
						}
						else{
							for(int m=0; m<imprintMenuList.size(); m++) {
								int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
								if(itemMenuImageWidth > menuImageWidth )
									menuImageWidth = itemMenuImageWidth;

								if(temp==null){
									temp = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
											imprintMenuList.get(m));
								}else{
									temp = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>",
											temp,imprintMenuList.get(m));
								}
							}
						}
						
						accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu",
									"profile_option_bg", 
									String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>",temp)
									));
					}
				}
			}
		}
		
		if(myImprint.getVideoUrl() != null)
			accessoryList.add(new ImprintAccessory("Video","Play now!",0,"profile_video","profile_option_bg",myImprint.getVideoUrl()));
		
		// Decals need a non-empty string and always produce a one-image HTML page. Even one image
		// is wrapped, unlike single coupons, ads or menus.
		if(myImprint.getMMPDecals() != null) {
			if(myImprint.getMMPDecals().length() > 0) {
				int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());

				String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>",
						myImprint.getMMPDecals());

				accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth, "profile_menu",
						"profile_option_bg", 
						String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>",mmpImage)
						));
			}
		}
		
		return accessoryList;
    }
}
