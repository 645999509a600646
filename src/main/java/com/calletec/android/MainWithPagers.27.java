package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Map activity that builds a listing's detail page in initImprintDetail from myImprint. The static
 * fields below hold search state shared by every instance.
 */
public class MainWithPagers extends MapActivity implements LocationListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, ZoomButtonsController.OnZoomListener{
	
    public static int PUB_ID;
    
    
    /**
     * Search-home coordinates in microdegrees (E6). They are divided by 1E06 when passed to other
     * screens.
     */
    public static int mSearchHomeLocationLatitudeE6;
    public static int mSearchHomeLocationLongitudeE6;
	public static String mSearchHomeLocation;
	public static GeoPoint  mGeoPoint_SearchLocation;

	public static String mDefaultHomeLocation;
	public static String mDefaultStreetLocation =null;   
	public static GeoPoint  mGeoPoint_DefaultHomeLocation;
	
    public static String mSearchLocation;
    public static String mSearchKeyword ="";
    public static boolean mIsCurrentMode =false;
 
    /**
     * Charset handed to URLEncoder when building the review form URL.
     */
    public static String mEncodeCharsetName ="Latin-1";
    
    /**
     * True lists reviews in the review section; false adds a rating summary to the description
     * area instead.
     */
    public static boolean mGetReviewFromCMS = false;
    
	/**
	 * Shows the text captions under the ad, coupon, email, menu, video, decal and web icons.
	 */
	public static boolean mShowImageMenuDescription = false;   

    private Tracker mTracker = null;
    private boolean mEnableGoogleAnalytics = false;
    
    /**
     * Passed as "PageSearchType" with every detail intent, and as "is_yellow_pages" to the profile
     * map.
     */
    int mPageSearchOptionType = 0;
    boolean mHasHomeCityWhite = true;
    

    /**
     * The listing drawn by initImprintDetail. It must be set before that method runs.
     */
    private Imprint myImprint = null;
    private ImprintRateAndReview myImprintRate =null;
    
    /**
     * Source for the blue profile banner and the recommended section. Null or empty hides both.
     */
    ArrayList<Imprint> mImprintRecommendedList = null;
    
    private boolean mShowFooterOnProfile = false;
    
    /**
     * Number of locations listed: 1 when collapsed, the element count when expanded.
     */
    private int mShowListNumber = 1;
    
    /**
     * When true, both banners pass the default home location as the search home.
     */
    private boolean mIsSearchLocationFixed = false;
    

    /**
     * The accessory most recently opened from this page.
     */
    private ImprintAccessory mImprintAccessory = null;
    
    
    private LinearLayout mImprintDetailLayout;
    private ImageView mImprintLogoImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private LinearLayout mImprintADContainer;
    
    private TextView mImprintTitle;
    private TextView mImprintSlogan;
    ImageView mImprintVerifiedImage; 

    RatingBar mRatingBar;
    ClearableEditText mRateUserEditText;
    ClearableEditText mRateEmailEditText;
    ClearableEditText mRateSummaryEditText;
    ClearableEditText mRateReviewEditText;
 
    ProgressBar mProgressbar;
    ImageView mImprintRateImage;
    TextView mImprintRateText;

    private Button mImprintWebUrlButton;
    private Button mImprintEmailButton;

    RelativeLayout mVideoLayout;
    TextView mVideoTextView;
    RelativeLayout mADLayout;
    TextView mADTextView;
    RelativeLayout mDecalsLayout;
    TextView mDecalDescTextview;
    RelativeLayout mCouponLayout;
    TextView mCouponTextView;
    RelativeLayout mWebLayout;
    TextView mWebTextView;
    
    RelativeLayout mFacebookLayout;
    RelativeLayout mTwitterLayout;
    RelativeLayout mLinkedLayout;
    RelativeLayout mInstagramLayout;
    RelativeLayout mMyspaceLayout;
    
    RelativeLayout mImprintRateLayout;
    RelativeLayout mEmailLayout;
    TextView mEmailTextView;
    RelativeLayout mMenuLayout;
    TextView mMenuTextView;

    private ImageView mMapButton;
    private LinearLayout mImprintElementLayout;
    private ImageView mExpandCollapseImage;
    private RelativeLayout mShowAllLayout;
    private RelativeLayout mMultipleLocationLayout;                     
    private TextView mMultipleLocationText;    
    private LinearLayout mImprintDescriptionLayout;   
    private LinearLayout mImprintRecommendedLayout;
    
    private LinearLayout mImprintReviewListLayout;
    private LinearLayout mImprintReviewLayout;

    RelativeLayout mProfileFooterView;
    
    private ImageView mImprintProfilePageBannerImage;
	private RelativeLayout mBlueProfileLayout;
	private ImageView mBlueProfileBackImage;
	private ImageView mBlueProfilelogoImage;
	private TextView mBlueProfileNameText;
	private TextView mBlueProfileCategoryText;
	
	LayoutInflater mAppInflater;
	
	/**
	 * Searched by title when the ad, coupon, menu or decal sections are tapped, so it must be
	 * non-null by then.
	 */
	private ArrayList<ImprintAccessory> mAccessoryList = null;  
	
	private String PROJECT_TAG;
	
	/**
	 * Source point for driving directions on the map screen.
	 */
	private GeoLocation ls_DefaultHomeLocation;
    
    /**
     * Base URL for the write-review page.
     */
    public static String ReviewServerURL;
    

	/**
	 * Fills every section of the detail page from myImprint. Views must already be bound,
	 * myImprint set, and mTracker present whenever analytics are enabled. The progress bar is
	 * shown while the page is built and hidden at the end. Listeners read fields at tap time, not
	 * when they are attached.
	 */
	protected void initImprintDetail(){
        
        DisplayMetrics  dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int imagePortraitWidth = dm.widthPixels;
        if(dm.widthPixels > dm.heightPixels){
            imagePortraitWidth = dm.heightPixels;
        }
        // Width for full-width images: the shorter screen side minus 20dp, so it is the same in
        // portrait and landscape. For example, 1080×1920 px at density 3.0 gives 1080 − 60 = 1020
        // px.
        int destWidth = (int)(imagePortraitWidth - 20 * dm.density);
        
        mProgressbar.setVisibility(View.VISIBLE);

        mImprintTitle.setText(myImprint.getName());
        
        if(mShowFooterOnProfile){
        	mProfileFooterView.setVisibility(View.VISIBLE);
        }else{
        	mProfileFooterView.setVisibility(View.GONE);
        }
        
            // Clears the rating form so nothing typed for a listing shown earlier remains.
            mRatingBar.setRating(0);
            mRateUserEditText.setText("");
            mRateEmailEditText.setText("");
            mRateSummaryEditText.setText("");
            mRateReviewEditText.setText("");
        
        
        if(myImprint.is_verified() ==true){
        	mImprintVerifiedImage.setVisibility(View.VISIBLE);
        	// The click-through to the verified-listings page is attached only for this package
        	// name. In other packages the check mark is shown with no listener. Errors while
        	// opening the page are ignored.
        	if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")){
            	mImprintVerifiedImage.setOnClickListener(new OnClickListener(){
            		public void onClick(View v){
            			try{

	                        if(mEnableGoogleAnalytics){
	                            mTracker.send(new HitBuilders.EventBuilder()
	                                    .setCategory("Button Category")
	                                    .setAction("click")
	                                    .setLabel("Verified Check Mark")
	                                    .build());
	                        }
            				
                    		String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
                    		
                    		ImprintAccessory bImprintAccessory = new ImprintAccessory(
                    				"Online", "Verified Listings", 0, "profile_web",
                                    "profile_option_bg", verifiedURL);
                    		
                    		Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                    		Bundle bbi = bImprintAccessory.toBundle();
                    		bbi.putInt("PageSearchType", mPageSearchOptionType);

                      		bbi.putStringArrayList("WebFileURLList", null);
                    		
                    		intent.putExtras(bbi);
                    		startActivity(intent);
                    		 
            			}catch(Exception e){
        
            			}
            		}

            	});
        	}
        }else{
        	mImprintVerifiedImage.setVisibility(View.GONE);
        }

        // Sections are hidden by giving them zero width and height rather than GONE, and shown
        // again with WRAP_CONTENT. The changed params only take effect once they are passed back
        // through setLayoutParams.
        LayoutParams sloganPa = mImprintSlogan.getLayoutParams();
        String imprintSlogan = myImprint.getSlogan();
        if(imprintSlogan!=null && imprintSlogan.length()>0){
            mImprintSlogan.setText(imprintSlogan);
            sloganPa.height = LayoutParams.WRAP_CONTENT;
            sloganPa.width = LayoutParams.WRAP_CONTENT;
        }else{
            sloganPa.height = 0;
            sloganPa.width = 0;
        }
        mImprintSlogan.setLayoutParams(sloganPa);
        
        
            // Show Social Media Site web layout ui
            LayoutParams facebookPa = mFacebookLayout.getLayoutParams();
            LayoutParams twitterPa = mTwitterLayout.getLayoutParams();
            LayoutParams linkedinPa = mLinkedLayout.getLayoutParams();
            LayoutParams instagramPa = mInstagramLayout.getLayoutParams();
            LayoutParams myspacePa = mMyspaceLayout.getLayoutParams();
            
            // All five network slots start at zero size and are opened only for a link of their
            // own network, so a listing with no social links shows none of them.
            facebookPa.height = 0;
            facebookPa.width = 0;
            twitterPa.height = 0;
            twitterPa.width = 0;
            linkedinPa.height = 0;
            linkedinPa.width = 0;
            instagramPa.height = 0;
            instagramPa.width = 0;
            myspacePa.height = 0;
            myspacePa.width = 0;
            
            ArrayList<String> myProfileList = myImprint.getProfileList();
            
            // Profile entries have the form "Key: Value;". The trailing semicolon is dropped and
            // the inner ones become " | ", e.g. "Hours: Mon 9-5; Tue 9-5;" gives key "Hours" and
            // value "Mon 9-5 | Tue 9-5". Entries without a colon are skipped.
            if(myProfileList!=null && myProfileList.size()>0){
                for(int n=0; n<myProfileList.size(); n++){  
                    String localString = myProfileList.get(n);
                    //Key : Value
                    int colonIndex = localString.indexOf(":");
                    if(colonIndex >=0){
                        String profileElementKey = localString.substring(0, colonIndex).trim();
                        String profileElementValue = localString.substring(colonIndex+1).trim();
                        // Remove ";" for the end of this record
                        if(profileElementValue.endsWith(";")){
                            profileElementValue = profileElementValue.substring(0,profileElementValue.length()-1).trim();
                        }
                        profileElementValue = profileElementValue.replaceAll(";", " | ");
                        if(profileElementValue != null && profileElementValue.length()>0){
                            if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))  {
                                // Values were joined with " | " above, so splitting on a pipe or a
                                // newline yields one link per piece. Surrounding spaces remain
                                // until the trim.
                                String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                for(int w=0; w<socialMediaLinks.length; w++){
                                    // HTML non-breaking-space entities are turned into spaces
                                    // before trimming, so a piece made only of them is skipped.
                                    String networkLinkURL = (socialMediaLinks[w].replaceAll("&nbsp;", " ")).trim();
                                    if(networkLinkURL!=null && networkLinkURL.length()>0){
                                        // Links are matched by substring, in this order. Any link
                                        // that contains none of facebook, twitter, linkedin or
                                        // instagram takes the MySpace slot. When a listing has two
                                        // links for one network, the later link's listener
                                        // replaces the earlier one, so the last link wins.
                                        if(networkLinkURL.contains("facebook")){
                                            facebookPa.height = LayoutParams.WRAP_CONTENT;
                                            facebookPa.width = LayoutParams.WRAP_CONTENT;

                                            mFacebookLayout.setOnClickListener(new OnClickListener(){
                                                public void onClick(View v){

                                                    if(mEnableGoogleAnalytics){
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("Button Category")
                                                                .setAction("click")
                                                                .setLabel("Show Social Network: Facebook")
                                                                .build());
                                                    }
                                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                            "Online", myImprint.getName(), 0, "profile_web",
                                                            "profile_option_bg", networkLinkURL);

                                                    Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                    Bundle bbi = bImprintAccessory.toBundle();
                                                    bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                    bbi.putStringArrayList("WebFileURLList", null);

                                                    intent.putExtras(bbi);
                                                    startActivity(intent);

                                                }

                                            });
                                            mFacebookLayout.setOnTouchListener(this);
                                        }
                                        else if(networkLinkURL.contains("twitter")){
                                            twitterPa.height = LayoutParams.WRAP_CONTENT;
                                            twitterPa.width = LayoutParams.WRAP_CONTENT;

                                            mTwitterLayout.setOnClickListener(new OnClickListener(){
                                                public void onClick(View v){

                                                    if(mEnableGoogleAnalytics){
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("Button Category")
                                                                .setAction("click")
                                                                .setLabel("Show Social Network: Twitter")
                                                                .build());
                                                    }
                                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                            "Online", myImprint.getName(), 0, "profile_web",
                                                            "profile_option_bg", networkLinkURL);

                                                    Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                    Bundle bbi = bImprintAccessory.toBundle();
                                                    bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                    bbi.putStringArrayList("WebFileURLList", null);

                                                    intent.putExtras(bbi);
                                                    startActivity(intent);

                                                }

                                            });          
                                            mTwitterLayout.setOnTouchListener(this);
                                        }
                                        else if(networkLinkURL.contains("linkedin")){
                                            linkedinPa.height = LayoutParams.WRAP_CONTENT;
                                            linkedinPa.width = LayoutParams.WRAP_CONTENT;

                                            mLinkedLayout.setOnClickListener(new OnClickListener(){
                                                public void onClick(View v){

                                                    if(mEnableGoogleAnalytics){
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("Button Category")
                                                                .setAction("click")
                                                                .setLabel("Show Social Network: Linkedin")
                                                                .build());
                                                    }
                                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                            "Online", myImprint.getName(), 0, "profile_web",
                                                            "profile_option_bg", networkLinkURL);

                                                    Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                    Bundle bbi = bImprintAccessory.toBundle();
                                                    bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                    bbi.putStringArrayList("WebFileURLList", null);

                                                    intent.putExtras(bbi);
                                                    startActivity(intent);

                                                }

                                            });
                                            mLinkedLayout.setOnTouchListener(this);
                                        }                    
                                        else if(networkLinkURL.contains("instagram")){
                                            instagramPa.height = LayoutParams.WRAP_CONTENT;
                                            instagramPa.width = LayoutParams.WRAP_CONTENT;

                                            mInstagramLayout.setOnClickListener(new OnClickListener(){
                                                public void onClick(View v){

                                                    if(mEnableGoogleAnalytics){
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("Button Category")
                                                                .setAction("click")
                                                                .setLabel("Show Social Network: Instagram")
                                                                .build());
                                                    }
                                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                            "Online", myImprint.getName(), 0, "profile_web",
                                                            "profile_option_bg", networkLinkURL);

                                                    Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                    Bundle bbi = bImprintAccessory.toBundle();
                                                    bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                    bbi.putStringArrayList("WebFileURLList", null);

                                                    intent.putExtras(bbi);
                                                    startActivity(intent);

                                                }

                                            });
                                            mInstagramLayout.setOnTouchListener(this);
                                        }                
                                        else{
                                            myspacePa.height = LayoutParams.WRAP_CONTENT;
                                            myspacePa.width = LayoutParams.WRAP_CONTENT;

                                            mMyspaceLayout.setOnClickListener(new OnClickListener(){
                                                public void onClick(View v){

                                                    if(mEnableGoogleAnalytics){
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("Button Category")
                                                                .setAction("click")
                                                                .setLabel("Show Social Network: MySpace")
                                                                .build());
                                                    }
                                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                            "Online", myImprint.getName(), 0, "profile_web",
                                                            "profile_option_bg", networkLinkURL);

                                                    Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                    Bundle bbi = bImprintAccessory.toBundle();
                                                    bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                    bbi.putStringArrayList("WebFileURLList", null);

                                                    intent.putExtras(bbi);
                                                    startActivity(intent);

                                                }

                                            });                          
                                            mMyspaceLayout.setOnTouchListener(this);
                                        }           
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The LayoutParams objects were changed in place. Each one has to be reapplied here,
            // after the loop, for the new sizes to reach layout.
            mFacebookLayout.setLayoutParams(facebookPa);
            mTwitterLayout.setLayoutParams(twitterPa);
            mLinkedLayout.setLayoutParams(linkedinPa);
            mInstagramLayout.setLayoutParams(instagramPa);
            mMyspaceLayout.setLayoutParams(myspacePa);
            
            
            // The caption under the ad icon reads "Info" for one package name and "AD" for every
            // other.
            if(mShowImageMenuDescription){
                mADTextView.setVisibility(View.VISIBLE);
                
                if(getPackageName().equalsIgnoreCase("com.myyp.www")){
                    mADTextView.setText("Info");
                }else{
                    mADTextView.setText("AD");
                }
            }else{
                mADTextView.setVisibility(View.GONE);
            }
            
            LayoutParams adPa = mADLayout.getLayoutParams();
            
            LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
            LayoutParams secondaryADViewPa = mImprintADImage2.getLayoutParams();
            
           ArrayList<String> imprintAdImageList = myImprint.getADImageList(); 
           
            if(imprintAdImageList!=null && imprintAdImageList.size()>0){
                adPa.height = LayoutParams.WRAP_CONTENT;
                adPa.width = LayoutParams.WRAP_CONTENT;
                
                primaryADViewPa.width = 0;
                primaryADViewPa.height = 0;
                secondaryADViewPa.width = 0;
                secondaryADViewPa.height = 0;
     
                
                // The first entry is the primary ad and the second is optional. Further entries
                // are not shown here but are passed on when the ad is tapped.
                String finalADImageUrl = imprintAdImageList.get(0); 
                String secondADImageUrl = null;
                if(imprintAdImageList.size()>1)  {
                    secondADImageUrl = imprintAdImageList.get(1);
                }
                 
                // With an empty first URL both images stay at zero size and the container gets no
                // listener. The ad row itself stays open and has its own listener below.
                if(finalADImageUrl!=null && finalADImageUrl.length() >0){
                    
                    mImprintADContainer.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                            if(mEnableGoogleAnalytics){
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Button Category")
                                        .setAction("click")
                                        .setLabel("Show Advertisement")
                                        .build());
                            }
                                
                            // Picks the accessory whose title matches R.string.Advertisement,
                            // ignoring case. If none matches, the loop ends on the last accessory
                            // in the list. With an empty list, the default-constructed accessory
                            // is used. The choice is also kept in mImprintAccessory.
                            ImprintAccessory bImprintAccessory = new ImprintAccessory();
                            for(int i=0; i<mAccessoryList.size(); i++){
                                bImprintAccessory = mAccessoryList.get(i);
                                if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))){
                                    break;
                                }
                            }
                            mImprintAccessory = bImprintAccessory;
                    
                            Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                            Bundle bbi = bImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            
                            // The receiver gets every ad image URL, not only the one or two shown
                            // on this page.
                            bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());

                             
                            intent.putExtras(bbi);
                            startActivity(intent);
                             
                        }
                    });
                     
                    try{
                        if(secondADImageUrl !=null){
                            // With two ad images, each is loaded at half the width (510 px in the
                            // example above), and only then does the second view get a size. A
                            // single image is loaded at the full width.
                            BitmapManager.INSTANCE.loadBitmap(finalADImageUrl,  mImprintADImage, (int)(destWidth/2), 0, true, 
                                                              BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
                            BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, (int)(destWidth/2), 0, true, 
                                                              BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));   
                            
                            secondaryADViewPa.width = LayoutParams.WRAP_CONTENT;
                            secondaryADViewPa.height = LayoutParams.WRAP_CONTENT;
                        }else{
                            BitmapManager.INSTANCE.loadBitmap(finalADImageUrl,  mImprintADImage, (int)(destWidth), 0, true, 
                                                                BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
                        }

                        // Reached only if starting the loads did not throw, so a failed load
                        // leaves the primary ad view at zero size.
                        primaryADViewPa.height = LayoutParams.WRAP_CONTENT;
                        primaryADViewPa.width = LayoutParams.WRAP_CONTENT;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }catch(OutOfMemoryError e){
                        // An out-of-memory error while loading is absorbed and a collection is
                        // requested, so the rest of the page still gets built.
                        System.gc();
                    }
        
                }
                
                mADLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Advertisement")
                                    .build());
                        }
                                
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for(int i=0; i<mAccessoryList.size(); i++){
                            bImprintAccessory = mAccessoryList.get(i);
                            if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))){
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                         
                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });  
            }else{

                adPa.height = 0;
                adPa.width = 0;
                
                primaryADViewPa.width = 0;
                primaryADViewPa.height = 0;
                secondaryADViewPa.width = 0;
                secondaryADViewPa.height = 0;
            }
            
            mADLayout.setLayoutParams(adPa);
            mImprintADImage.setLayoutParams(primaryADViewPa);
            mImprintADImage2.setLayoutParams(secondaryADViewPa);
            
            if(mShowImageMenuDescription){
                mCouponTextView.setVisibility(View.VISIBLE);
            }else{
                mCouponTextView.setVisibility(View.GONE);
            }
            
            LayoutParams couponPa = mCouponLayout.getLayoutParams();
            
             
           ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList(); 
            
            if(imprintCouponImageList!=null && imprintCouponImageList.size()>0){
                couponPa.height = LayoutParams.WRAP_CONTENT;
                couponPa.width = LayoutParams.WRAP_CONTENT;
                mCouponLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Coupon")
                                    .build());
                        }
                                
                        // Same title lookup as for the ad, keyed on R.string.Coupon. The full
                        // coupon image list is passed on.
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for(int i=0; i<mAccessoryList.size(); i++){
                            bImprintAccessory = mAccessoryList.get(i);
                            if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))){
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                         
                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        
                        bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });  
            }else{

                couponPa.height = 0;
                couponPa.width = 0;
            }
            mCouponLayout.setLayoutParams(couponPa);
            
            
            if(mShowImageMenuDescription){
                mEmailTextView.setVisibility(View.VISIBLE);
            }else{
                mEmailTextView.setVisibility(View.GONE);
            }
            
            // Without an address only the button's height is collapsed; its width is left as laid
            // out.
            LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
            mImprintEmailButton.setOnTouchListener(this);
            
            LayoutParams emailPa = mEmailLayout.getLayoutParams();
            
            String imprintEmailAddress = myImprint.getEmailAddress(); 
            
            if(imprintEmailAddress!=null && imprintEmailAddress.length()>0){
            	emailButtonPa.height = LayoutParams.WRAP_CONTENT;
                
            	emailPa.height = LayoutParams.WRAP_CONTENT;
                emailPa.width = LayoutParams.WRAP_CONTENT;
                
                mEmailLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Send Email")
                                    .build());
                        }
                        
                        // Sent as text/html through a chooser. The address is read from myImprint
                        // at tap time, not taken from the text shown on the button.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject)); 
                        sendIntent.setType("text/html");
                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                     
                    }
                });
                
                mImprintEmailButton.setText(imprintEmailAddress);
                
                mImprintEmailButton.setOnClickListener(new OnClickListener(){
                     

                    public void onClick(View v){
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Advertisement")
                                    .build());
                        }

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject)); 
                        sendIntent.setType("text/html");
                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));

                     
                    }
                });
                
                
            }else{
                emailButtonPa.height = 0;
                
                emailPa.height = 0;
                emailPa.width = 0;
            }
            mImprintEmailButton.setLayoutParams(emailButtonPa);
            mEmailLayout.setLayoutParams(emailPa);
            
            
            if(mShowImageMenuDescription){
                mMenuTextView.setVisibility(View.VISIBLE);
            }else{
                mMenuTextView.setVisibility(View.GONE);
            }
            
            LayoutParams menuPa = mMenuLayout.getLayoutParams();
            
             
           ArrayList<String> imprintMenuList = myImprint.getMenuList(); 
            
            if(imprintMenuList!=null && imprintMenuList.size()>0){
                menuPa.height = LayoutParams.WRAP_CONTENT;
                menuPa.width = LayoutParams.WRAP_CONTENT;
                mMenuLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Menu")
                                    .build());
                        }
                                
                        // Same title lookup as for the ad, keyed on R.string.Menu, with the full
                        // menu list passed on.
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for(int i=0; i<mAccessoryList.size(); i++){
                            bImprintAccessory = mAccessoryList.get(i);
                            if(bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))){
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                         
                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        
                        bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });  
            }else{

                menuPa.height = 0;
                menuPa.width = 0;
            }
            mMenuLayout.setLayoutParams(menuPa);
            
            
            if(mShowImageMenuDescription){
                mVideoTextView.setVisibility(View.VISIBLE);
            }else{
                mVideoTextView.setVisibility(View.GONE);
            }
            
            LayoutParams videoPa = mVideoLayout.getLayoutParams();
            
            String imprintVideoUrl = myImprint.getVideoUrl(); 
            
            if(imprintVideoUrl!=null && imprintVideoUrl.length()>0){
                videoPa.height = LayoutParams.WRAP_CONTENT;
                videoPa.width = LayoutParams.WRAP_CONTENT;
                mVideoLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Play Video")
                                    .setAction("click")
                                    .setLabel("Show Menu")
                                    .build());
                        }
                        
                        if(myImprint.isYouTube()){
                            startVideo(imprintVideoUrl);
                        }else{
                            Intent tostart = new Intent(Intent.ACTION_VIEW);
                            tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
                            startActivity(tostart) ;
                        }
                    }
                });  
            }else{

                videoPa.height = 0;
                videoPa.width = 0;
            }
            mVideoLayout.setLayoutParams(videoPa);
            
            
            if(mShowImageMenuDescription){
                mDecalDescTextview.setVisibility(View.VISIBLE);
            }else{
                mDecalDescTextview.setVisibility(View.GONE);
            }
            
            LayoutParams decalPa = mDecalsLayout.getLayoutParams();
            mDecalsLayout.setOnTouchListener(this);
            
            String imprintDecalsUrl = myImprint.getMMPDecals(); 
            
            if(imprintDecalsUrl!=null && imprintDecalsUrl.length()>0){
                decalPa.height = LayoutParams.WRAP_CONTENT;
                decalPa.width = LayoutParams.WRAP_CONTENT;
                mDecalsLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                         
                        // Looks for the literal title "Decals" rather than a string resource. This
                        // handler sends no analytics event.
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for(int i=0; i<mAccessoryList.size(); i++){
                            bImprintAccessory = mAccessoryList.get(i);
                            if(bImprintAccessory.getTitle().equalsIgnoreCase("Decals")){
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                         
                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = mImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);

                        bbi.putStringArrayList("WebFileURLList", null);

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });  
            }else{

                decalPa.height = 0;
                decalPa.width = 0;
            }
            mDecalsLayout.setLayoutParams(decalPa);
 
            if(mShowImageMenuDescription){
                mWebTextView.setVisibility(View.VISIBLE);
            }else{
                mWebTextView.setVisibility(View.GONE);
            }
            
            LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
            LayoutParams webPa = mWebLayout.getLayoutParams();
            mImprintWebUrlButton.setOnTouchListener(this);

            String imprintWebUrl = myImprint.getWebSiteUrl(); 
            
            if(imprintWebUrl!=null && imprintWebUrl.length()>0){
            
            	webUrlPa.height = LayoutParams.WRAP_CONTENT;
                mImprintWebUrlButton.setText(imprintWebUrl);
                webPa.height = LayoutParams.WRAP_CONTENT;
                webPa.width = LayoutParams.WRAP_CONTENT;
                
                mImprintWebUrlButton.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Web Site")
                                    .build());
                        }
                                
                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getWebSiteUrl(), 0, "profile_web",
                                "profile_option_bg", myImprint.getWebSiteUrl());

                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        
                        bbi.putStringArrayList("WebFileURLList", null);

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });
                
                mWebLayout.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){
                     
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Web Site")
                                    .build());
                        }
                            
                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getWebSiteUrl(), 0, "profile_web",
                                "profile_option_bg", myImprint.getWebSiteUrl());

                        Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        
                        bbi.putStringArrayList("WebFileURLList", null);

                        intent.putExtras(bbi);
                        startActivity(intent);

                    }
                });  
                
            }else{
            	webUrlPa.height = 0;
                webPa.height = 0;
                webPa.width = 0;
            }
            
            mWebLayout.setLayoutParams(webPa);
            mImprintWebUrlButton.setLayoutParams(webUrlPa);
            
            LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
            double avarageRateValue = myImprint.getAverageRating();
            
            if(avarageRateValue > 0){
                String avarageString = "0";
                String rateDisplayText ="";

                // Maps the average to a half-star step, with a band of 0.1 on each side of every
                // whole number. For example, 0.95 gives "1", 1.5 gives "1_5", 3.95 gives "4", 4.2
                // gives "4_5" and 4.95 gives "5". Anything above 0 and below 0.9 shows as half a
                // star. The string becomes part of the drawable name, e.g. "stars4_5".
                if(avarageRateValue < 0.9){
                    avarageString = "0_5";
                    rateDisplayText = "Rating: 0.5";
                }else if(avarageRateValue >= 0.9 && avarageRateValue <1.1){
                    avarageString = "1";
                    rateDisplayText = "Rating: 1";
                }else if(avarageRateValue >= 1.1 && avarageRateValue < 1.9){
                    avarageString = "1_5";
                    rateDisplayText = "Rating: 1.5";
                }else if(avarageRateValue >= 1.9 && avarageRateValue < 2.1){
                    avarageString = "2";
                    rateDisplayText = "Rating: 2";
                }else if(avarageRateValue >= 2.1 && avarageRateValue < 2.9){
                    avarageString = "2_5";
                    rateDisplayText = "Rating: 2.5";
                }else if(avarageRateValue >= 2.9 && avarageRateValue < 3.1){
                    avarageString = "3";
                    rateDisplayText = "Rating: 3";
                }else if(avarageRateValue >= 3.1 && avarageRateValue < 3.9){
                    avarageString = "3_5";
                    rateDisplayText = "Rating: 3.5";
                }else if(avarageRateValue >= 3.9 && avarageRateValue < 4.1){
                    avarageString = "4";
                    rateDisplayText = "Rating: 4";
                }else if(avarageRateValue >= 4.1 && avarageRateValue < 4.9){
                    avarageString = "4_5";
                    rateDisplayText = "Rating: 4.5";
                }else if(avarageRateValue >= 4.9){
                    avarageString = "5";
                    rateDisplayText = "Rating: 5";
                }
                
                try{
                    // getIdentifier returns 0 when the package has no drawable of that name, so
                    // every name from stars0_5 to stars5 has to exist as a drawable.
                    String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                    int resID = getResources().getIdentifier( resourceName, "drawable", getPackageName());
                    mImprintRateImage.setImageResource(resID);
                }catch (Exception e) {
                    e.printStackTrace();
                }catch(OutOfMemoryError e){
                    System.gc();
                }

                mImprintRateText.setText(rateDisplayText);
                
                ratePa.height = LayoutParams.WRAP_CONTENT;
            }else{
                ratePa.height = 0;
            }
            mImprintRateLayout.setLayoutParams(ratePa);
  
            LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
            // The location toggle is offered only when the listing has more than one element. With
            // zero or one element the row collapses to height 0.
            if(myImprint.getElementList()!=null && myImprint.getElementList().size()>1){
            	mutiplePa.height = LayoutParams.WRAP_CONTENT;
                
                int addressNumber = 0;
                for(int em=0; em<myImprint.getElementList().size(); em++)  {
                    ImprintElement localElement = myImprint.getElementList().get(em);
                    // A location counts as an address when it has a street, a city/state/zip line,
                    // or a geo location index of 0 or more.
                    if(( (localElement.getStreet()!=null && localElement.getStreet().length() >0) ||
                        (localElement.getCityStateZip()!=null && localElement.getCityStateZip().length() >0))   ||
                        localElement.getGeoLocationIndex() > -1   ){
                        addressNumber++;
                    }
                }
                
                // The caption depends on how many elements carry an address, but the number in
                // brackets is always the full element count. For example, three elements with only
                // one address show the MoreDetails text followed by "(3)".
                if(addressNumber>1){
                    mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MutipleLocations), myImprint.getElementList().size()));
                }else{
                    mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MoreDetails), myImprint.getElementList().size()));
                }
                
                mShowAllLayout.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Toggle Show All")
                                    .build());
                        }

                        
                        try{
                            // Switches between showing one location and showing all of them. The
                            // list starts expanded (see below), so the first tap collapses it to
                            // one entry.
                            if (mShowListNumber==1){
                                mShowListNumber = myImprint.getElementList().size();
                                mExpandCollapseImage.setImageResource(R.drawable.contract);
                            }else{
                                mShowListNumber = 1;
                                mExpandCollapseImage.setImageResource(R.drawable.expand);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }catch(OutOfMemoryError e){
                            System.gc();
                        }
                        
                        // The element views are rebuilt on every toggle. removeAllViews comes
                        // first so the entries are not appended a second time.
                        final ImprintElementListAdapter iela1 = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList()  );
                         
                        mImprintElementLayout.removeAllViews();
                        for (int i = 0; i < iela1.getCount(); i++) {
                            View listItem = iela1.getView(i, null, mImprintElementLayout);
                            mImprintElementLayout.addView(listItem);
                        }
                    }         
                });
            }else{
                mutiplePa.height = 0;
            }
            mMultipleLocationLayout.setLayoutParams(mutiplePa); 
            
            
            // A distance of -1 or lower hides the map button and clears its listener, so a handler
            // set for a listing shown earlier cannot fire.
            if(myImprint.getDistance()>-1){
                mMapButton.setVisibility(View.VISIBLE);
                mMapButton.setOnClickListener(new OnClickListener(){
                    public void onClick(View v){   
                        if(mEnableGoogleAnalytics){
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("click")
                                    .setLabel("Show Element Map")
                                    .build());
                        }
                         
                            Intent intent = new Intent(MainWithPagers.this,ImprintDetailMapActivity.class);
                            Bundle  b = new Bundle();
                            b.putString("imprintName", myImprint.getName());
                            b.putString("Search_Location_City", mSearchLocation);
                            b.putInt("currentImprintElementIndex", 0);
                            // The map screen receives the whole element list and starts at index
                            // 0. The driving-direction source is the ls_DefaultHomeLocation field,
                            // not the current search location.
                            b.putParcelable("currentImprintElementList", myImprint.getElementList());   
                            b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);
                            b.putInt("PageSearchType", mPageSearchOptionType);

                            intent.putExtras(b);
                            startActivity(intent);
                    }
                });  
            }else{
                mMapButton.setVisibility(View.GONE);
                mMapButton.setOnClickListener(null);
            }
            
            try{
                // Start with every location shown and the collapse icon, which is the state the
                // Show All handler expects on its first tap.
                mShowListNumber = myImprint.getElementList().size();
                mExpandCollapseImage.setImageResource(R.drawable.contract);
            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError  e){
                System.gc();
            }
            
            final ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList()  );
             
            mImprintElementLayout.removeAllViews();
            for (int i = 0; i < iela.getCount(); i++) {
                View listItem = iela.getView(i, null, mImprintElementLayout);
                mImprintElementLayout.addView(listItem);
            }
        
        String searchHeaderName = "";
        boolean hasCategory = false;

        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        if (headerCategoryList != null) {
            // The first category with at least two characters wins, e.g. ["", "X", "Pizza",
            // "Cafe"] gives "Pizza". If none qualifies, hasCategory stays false and
            // searchHeaderName holds the last entry examined.
            for (int k = 0; k < headerCategoryList.size(); k++) {
                searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null && searchHeaderName.length() >= 2) {
                    hasCategory = true;
                    break;
                }
            }
        }
        // Copied into a final variable because searchHeaderName is rebuilt further down into a " |
        // "-joined list of all categories. The banner text and the profile-banner click must keep
        // only the first category found here that has two or more characters.
        final String searchCategoryKeyword = searchHeaderName;
        
         
        
        String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        
        LayoutParams blueProfileLayoutPa = mBlueProfileLayout.getLayoutParams();

        boolean showBlueprofilebanner = false;
        // The blue banner needs all three of these: a profile level below 1, a non-empty banner
        // URL, and at least one recommended listing, because one of those listings is featured in
        // it.
        if(myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length()>0 && mImprintRecommendedList!=null && mImprintRecommendedList.size()>0){
            showBlueprofilebanner = true;
        }
        
        if(showBlueprofilebanner){
            blueProfileLayoutPa.height = LayoutParams.WRAP_CONTENT;
            
            if(hasCategory){
                // Set only when a category was found. Otherwise the text keeps whatever it held
                // before.
                mBlueProfileCategoryText.setText(String.format("Looking for great %s", searchCategoryKeyword));
            };

            try{
                String backImageURL = "http://www.banners.example/sys/images/68/topbluebanner.png";
                
                BitmapManager.INSTANCE.loadBitmap(backImageURL,mBlueProfileBackImage, (int)(destWidth),0, true, 
                                                  BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               

            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                System.gc();
            }                     
            
            // A new random pick is made each time the page is built, so the featured listing can
            // change on every refresh. nextInt never receives a size of 0 here, because the banner
            // condition requires a non-empty list.
            Random r = new Random();
            int indexImprint = r.nextInt(mImprintRecommendedList.size());
            
            final Imprint bluePfofileImprint = mImprintRecommendedList.get(indexImprint);

            mBlueProfileNameText.setText(bluePfofileImprint.getName());
 
            
            try{
                if(bluePfofileImprint.getImageLogo() !=null && bluePfofileImprint.getImageLogo().length() >0){
                    // The featured listing's logo is 48dp square, e.g. 144 px at density 3.0.
                    // Without a logo URL the image is cleared.
                    int bWidth = (int)(48 * dm.density);
                    int bHeight = (int)(48 * dm.density);
                    
                    BitmapManager.INSTANCE.loadBitmap(bluePfofileImprint.getImageLogo(), mBlueProfilelogoImage, bWidth, bHeight, false, 
                                                      BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));
                }else{
                    mBlueProfilelogoImage.setImageDrawable(null);
                }

            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                System.gc();
            }

             /// Blue Profile Click Event
            mBlueProfileLayout.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    if(mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("click")
                                .setLabel("Show Blue Profile Banner")
                                .build());
                    }
               
                    HideBannerCircularPost();
                    
                    // The E6 values are microdegrees, and dividing by 1E06 gives degrees, e.g.
                    // 40712776 becomes 40.712776. mGeoPoint_DefaultHomeLocation and
                    // mGeoPoint_SearchLocation are dereferenced on tap, so both must hold points
                    // by then.
                    GeoLocation  localDefaultSearchLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E06, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E06);
                    GeoLocation  ls_SearchHomeLocation = new GeoLocation(mSearchHomeLocation, mSearchHomeLocationLatitudeE6/1E06, mSearchHomeLocationLongitudeE6/1E06);
                    GeoLocation  ls_SearchLocation = new GeoLocation(mSearchLocation, mGeoPoint_SearchLocation.getLatitudeE6()/1E06, mGeoPoint_SearchLocation.getLongitudeE6()/1E06);

                    Intent intent = new Intent(MainWithPagers.this,ImprintDetailActivity.class);
                    
                    Bundle b = bluePfofileImprint.toBundle();
                     

                    // These keys are prefixed with PROJECT_TAG, so the receiving activity must
                    // read them with the same prefix.
                    b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", localDefaultSearchLocation); 
                    // With a fixed search location the receiver gets the ls_DefaultHomeLocation
                    // field as the search home. Otherwise it gets the home built from the static
                    // search-home fields.
                    if(mIsSearchLocationFixed){
                        b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_DefaultHomeLocation);
                    }else{
                        b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", ls_SearchHomeLocation); 
                    }
                    b.putParcelable(PROJECT_TAG+"_SearchLocation", ls_SearchLocation);
                    b.putString(PROJECT_TAG+"_SearchKeyword", mSearchKeyword); 
                    b.putBoolean("has_city_white", mHasHomeCityWhite);   
                    
                    b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bluePfofileImprint.getName()));

                    
                    b.putInt("PageSearchType", mPageSearchOptionType);
                    
                    intent.putExtras(b);
                    startActivityForResult(intent, 9012);
                }
            });
            
        }else{
            blueProfileLayoutPa.height = 0;
            
            mBlueProfileLayout.setOnClickListener(null);
        }
        
        mBlueProfileLayout.setLayoutParams(blueProfileLayoutPa);
        
        LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        
        if(hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length()>0){
            // Starts collapsed. The height is given back below only once loading the banner has
            // started without an exception.
            primaryProfileBannerPa.height = 0;

            mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    if(mEnableGoogleAnalytics){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("click")
                                .setLabel("Show Profile Banner")
                                .build());
                    }
              
                    GeoLocation  DefaultHomeLocation = new GeoLocation(mDefaultHomeLocation, mDefaultStreetLocation, mGeoPoint_DefaultHomeLocation.getLatitudeE6()/1E06, mGeoPoint_DefaultHomeLocation.getLongitudeE6()/1E06);
                    GeoLocation  searchHomeLocation = new GeoLocation(mSearchHomeLocation, mSearchHomeLocationLatitudeE6/1E06, mSearchHomeLocationLongitudeE6/1E06);
                    GeoLocation  searchLocation = new GeoLocation(mSearchLocation, mGeoPoint_SearchLocation.getLatitudeE6()/1E06, mGeoPoint_SearchLocation.getLongitudeE6()/1E06);

                    Intent intent = new Intent(MainWithPagers.this,ProfileMapActivity.class);
                    Bundle b = new Bundle();

                     
                    b.putParcelable(PROJECT_TAG+"_DefaultHomeLocation", DefaultHomeLocation); 
                    // Same choice as for the blue banner, except that the fixed case passes the
                    // default home location built during this tap.
                    if(mIsSearchLocationFixed){
                        b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", DefaultHomeLocation);
                    }else{
                        b.putParcelable(PROJECT_TAG+"_SearchHomeLocation", searchHomeLocation); 
                    }
                    b.putParcelable(PROJECT_TAG+"_SearchLocation", searchLocation);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    b.putString("keyword_search", searchCategoryKeyword);
                    b.putInt("is_yellow_pages", mPageSearchOptionType);
                    b.putBoolean("is_current_mode", mIsCurrentMode);

                    intent.putExtras(b);
                    startActivityForResult(intent,41260);
                    
                    
                }
            });
            
            try{
                BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl,mImprintProfilePageBannerImage, (int)(destWidth),0, true, 
                                                  BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
                
                // The banner gets a height only after loadBitmap returns without throwing. On
                // failure it stays at height 0.
                primaryProfileBannerPa.height = LayoutParams.WRAP_CONTENT;
                
            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                System.gc();
            }
        
        }else{
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
        

        if(mImprintRecommendedList == null || mImprintRecommendedList.size() ==0){
            mImprintRecommendedLayout.setVisibility(View.GONE);
        }else{
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);
            ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);

            mImprintRecommendedLayout.removeAllViews();
            
            int recommendedTitleID = R.string.OtherRecommendedBusinesses;
            // The singular title is used only when there is exactly one recommended listing.
            if(mImprintRecommendedList.size()==1){
                recommendedTitleID = R.string.OtherRecommendedBusiness;
            }
            TextView itemDescription = new TextView (this);
            itemDescription.setText(recommendedTitleID);
            itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            itemDescription.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(itemDescription);
            
            for(int k=0; k<irla.getCount(); k++){
                View listItem = irla.getView(k, null, mImprintRecommendedLayout);
                mImprintRecommendedLayout.addView(listItem);
                
                //  Add split Line
                ImageView btnDividorImage = new ImageView (this);
                
                btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
                // The divider is 2 px high (not dp), spans the parent's width, and follows every
                // item, including the last one.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
                btnDividorImage.setLayoutParams(ll);
                
                mImprintRecommendedLayout.addView(btnDividorImage);
            }
        }
        
        // Add business Description list
        
        boolean isClientImprint = true;

        
        // For PUB_ID 68 or this package name, the business description is shown only for listings
        // with a profile level above 0. Every other case always shows it.
        if( (68 == PUB_ID ) || getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){ 
            if(myImprint.getProfileLevel() > 0){
                isClientImprint = true;
            }else{
                isClientImprint = false;  // Don't show the business description
            }
        }
        
        String imprintDesc = myImprint.getDescription();
        
        // The description area is cleared and hidden here. Each section below makes it visible
        // when it adds something. Sections appear in this order: hours, description, categories,
        // other profile entries, rating, PDFs and flyers, photos.
        mImprintDescriptionLayout.removeAllViews();
        mImprintDescriptionLayout.setVisibility(View.GONE);
        // Show business hours first
        if(myProfileList!=null && myProfileList.size()>0){
            
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            String oldProfileElementKey="";
            String oldProfileElementValue="";

            for(int n=0; n<myProfileList.size(); n++){  
                String localString = myProfileList.get(n);
                //Key : Value
                int colonIndex = localString.indexOf(":");
                if(colonIndex >=0){
                    String profileElementKey = localString.substring(0, colonIndex).trim();
                    // Only "Hours" entries are handled in this pass, and the later pass skips
                    // them, so hours always come first.
                    if(profileElementKey.equalsIgnoreCase("Hours")){  // Hours  First
                        String profileElementValue = localString.substring(colonIndex+1).trim();
                        // Remove ";" for the end of this record
                        if(profileElementValue.endsWith(";")){
                            profileElementValue = profileElementValue.substring(0,profileElementValue.length()-1).trim();
                        }
                        profileElementValue = profileElementValue.replaceAll(";", " | ");
                        if(profileElementValue != null && profileElementValue.length()>0){
                            // Adjacent "Hours" entries merge into one block. The label and text
                            // views added for the previous entry are the last two children, so
                            // both are removed and added again with the values joined by a
                            // newline. Only consecutive entries merge, because the old key tracks
                            // the previous entry alone.
                            if(profileElementKey.equalsIgnoreCase(oldProfileElementKey))  {
                                profileElementValue = oldProfileElementValue + "\n" + profileElementValue;
                                profileElementKey = oldProfileElementKey;
                                mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount()-1);
                                mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount()-1);
                            }

                            oldProfileElementKey = profileElementKey;
                            oldProfileElementValue = profileElementValue;
                            
                            TextView itemDescription = new TextView (this);
                            itemDescription.setText(profileElementKey);
                            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                            mImprintDescriptionLayout.addView(itemDescription);
  
                            TextView itemText = new TextView(this);
                            itemText.setText(Html.fromHtml(profileElementValue));
                            itemText.setPadding(0, 0, 0, 5);
                            
                            itemText.setGravity(Gravity.LEFT);

                            itemText.setTextAppearance(this, R.style.Text12Appearance);
                            mImprintDescriptionLayout.addView(itemText);
                        }
                    }
                }
            }
        }   

            
        // business Description
        if(isClientImprint && imprintDesc != null && imprintDesc.length()>0){
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                
            TextView itemDescription = new TextView (this);
            itemDescription.setText(R.string.BusinessDescription);
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            TextView itemText = new TextView(this);
            itemText.setText(Html.fromHtml(imprintDesc));
            itemText.setPadding(0, 0, 0, 5);
            
            itemText.setGravity(Gravity.LEFT);

            itemText.setTextAppearance(this, R.style.Text12Appearance);
            mImprintDescriptionLayout.addView(itemText);
        }

        
        // Add category from Header Category
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            // Rebuilds searchHeaderName as every category of two or more characters joined with "
            // | ", e.g. ["A", "Pizza", "Cafe"] gives "Pizza | Cafe". Single-character entries are
            // left out.
            searchHeaderName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
                if (tempHeaderName.length() >= 2) {
                    hasCategory = true;
                    if (searchHeaderName.length() == 0) {
                        searchHeaderName = tempHeaderName;
                    } else {
                        searchHeaderName = String.format(Locale.getDefault(),
                                "%s | %s", searchHeaderName, tempHeaderName);
                    }
                }
            }

            if (hasCategory) {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);

                TextView itemDescription = new TextView(this);
                itemDescription.setText(R.string.Category);
                itemDescription
                        .setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

                TextView itemText = new TextView(this);
                itemText.setText(Html.fromHtml(searchHeaderName));
                itemText.setPadding(0, 0, 0, 5);

                itemText.setGravity(Gravity.LEFT);

                itemText.setTextAppearance(this, R.style.Text12Appearance);
                mImprintDescriptionLayout.addView(itemText);
            }
        }
        
        
        // Show Other
        if(myProfileList!=null && myProfileList.size()>0){
            
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            
            String oldProfileElementKey="";
            String oldProfileElementValue="";

            for(int n=0; n<myProfileList.size(); n++){  
                String localString = myProfileList.get(n);
                //Key : Value
                int colonIndex = localString.indexOf(":");
                if(colonIndex >=0){
                    String profileElementKey = localString.substring(0, colonIndex).trim();
                    if(!profileElementKey.equalsIgnoreCase("Hours")){  // Hours were shown above
                        String profileElementValue = localString.substring(colonIndex+1).trim();
                        // Remove ";" for the end of this record
                        if(profileElementValue.endsWith(";")){
                            profileElementValue = profileElementValue.substring(0,profileElementValue.length()-1).trim();
                        }
                        profileElementValue = profileElementValue.replaceAll(";", " | ");
                        if(profileElementValue != null && profileElementValue.length()>0){
                            // Same merge as for hours: when the key repeats the preceding one, the
                            // last two children added are dropped and one label is added again
                            // with the values joined by a newline.
                            if(profileElementKey.equalsIgnoreCase(oldProfileElementKey))  {
                                profileElementValue = oldProfileElementValue + "\n" + profileElementValue;
                                profileElementKey = oldProfileElementKey;
                                mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount()-1);
                                mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount()-1);
                            }

                            oldProfileElementKey = profileElementKey;
                            oldProfileElementValue = profileElementValue;

                            TextView itemDescription = new TextView (this);
                            itemDescription.setText(profileElementKey);
                            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                            mImprintDescriptionLayout.addView(itemDescription);

                            // Each web or email piece becomes its own transparent button below the
                            // key label.
                            if(profileElementKey.equalsIgnoreCase("Web")){
                                String[] webLinks = profileElementValue.split("[|\n]");
                                for(int w=0; w<webLinks.length; w++){
                                    final String webLinkURL = (webLinks[w].replaceAll("&nbsp;", " ")).trim();
                                    if(webLinkURL.length()>0){
                                        Button btnWeb = new Button (this);
                                        btnWeb.setText(webLinkURL );
                                        btnWeb.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                        
                                        btnWeb.setGravity(Gravity.LEFT);
                                        
                                        btnWeb.setBackgroundResource(android.R.color.transparent);
                                        btnWeb.setPadding(0, 0, 0, 5);
                                        btnWeb.setOnTouchListener(this);
                                        
                                        btnWeb.setOnClickListener(new OnClickListener(){
                                            public void onClick(View v){
                                                if(mEnableGoogleAnalytics){
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Button Category")
                                                            .setAction("click")
                                                            .setLabel("Show Web Site")
                                                            .build());
                                                }
                                            
                                                ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                        "Online", webLinkURL, 0, "profile_web",
                                                        "profile_option_bg", webLinkURL);

                                                Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                Bundle bbi = bImprintAccessory.toBundle();
                                                bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                bbi.putStringArrayList("WebFileURLList", null);

                                                intent.putExtras(bbi);
                                                startActivity(intent);

                                            }

                                        });
                                        mImprintDescriptionLayout.addView(btnWeb);
                                    }
                                }
                            }else if(profileElementKey.equalsIgnoreCase("Email")){
                                String[] emailLinks = profileElementValue.split("[|\n]");
                                for(int w=0; w<emailLinks.length; w++){
                                    final String emainAddressURL = (emailLinks[w].replaceAll("&nbsp;", " ")).trim();
                                    if(emainAddressURL.length()>0){
                                        Button btnEmail = new Button (this);
                                        btnEmail.setText(emainAddressURL);
                                        btnEmail.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                        
                                        btnEmail.setGravity(Gravity.LEFT);
                                        btnEmail.setBackgroundResource(android.R.color.transparent);
                                        btnEmail.setPadding(0, 0, 0, 5);

                                        btnEmail.setOnTouchListener(this);
                                        
                                        btnEmail.setOnClickListener(new OnClickListener(){
                                            public void onClick(View v){
                                                if(mEnableGoogleAnalytics){
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Button Category")
                                                            .setAction("click")
                                                            .setLabel("Send Email")
                                                            .build());
                                                }

                                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emainAddressURL});
                                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject)); 
                                                sendIntent.setType("text/html");
                                                startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                                                
                                            }

                                        });
                                        mImprintDescriptionLayout.addView(btnEmail);
                                    }
                                }
                            }
                            else if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods)))  {
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                String[] paymentMethods = profileElementValue.split("[|\n]");
                                int paddingBottom =0;
                                // Four payment methods per row
                                for(int w=0; w<paymentMethods.length; w=w+4){
                                    paddingBottom =0;
                                    // True for the final row only, e.g. with eight methods, w = 4
                                    // gives 8 ≥ 8. Only that row gets 5 px of bottom padding.
                                    if((w+4) >= paymentMethods.length){
                                        paddingBottom = 5;
                                    }
                                    View v = inflater.inflate(R.layout.payment_method_item, null);
                                    // Slots are found by the resource names
                                    // payment_relativelayout_N, payment_imageview_N and
                                    // payment_textview_N, with N from 1 to 4. Only the slots in
                                    // use get WRAP_CONTENT; the rest keep the sizes from the item
                                    // layout.
                                    for(int iv=0; iv<4 && (w+iv)<paymentMethods.length; iv++){
                                        String paymentItemName = (paymentMethods[(w+iv)].replaceAll("&nbsp;", " ")).trim();
                                        // The lookup uses the lower-cased name. Methods with no
                                        // entry keep the pay_default image.
                                        String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
                                        
                                        int resImageID = R.drawable.pay_default;
                                        if(paymentItemImageName!=null && paymentItemImageName.length()>0){
                                            resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());
                                        }

                                        String paymentItemRelativeLayoutName  = String.format(Locale.getDefault(), "payment_relativelayout_%d", iv+1);
                                        int resRelativeLayoutID = getResources().getIdentifier(paymentItemRelativeLayoutName, "id", getPackageName());
                                        
                                        String paymentItemImageviewName = String.format(Locale.getDefault(), "payment_imageview_%d", iv+1);
                                        int resImageviewID = getResources().getIdentifier(paymentItemImageviewName, "id", getPackageName());
                                        
                                        String paymentItemTextviewName= String.format(Locale.getDefault(), "payment_textview_%d", iv+1);
                                        int resTextviewID = getResources().getIdentifier(paymentItemTextviewName, "id", getPackageName());
                                        
                                        RelativeLayout paymentRelativeLayout = (RelativeLayout)v.findViewById(resRelativeLayoutID);
                                        ImageView paymentImageview = (ImageView)v.findViewById(resImageviewID);
                                        TextView paymentTextview = (TextView)v.findViewById(resTextviewID);
                                        
                                        try{
                                            paymentImageview.setImageResource(resImageID );
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }catch(OutOfMemoryError e){
                                            System.gc();
                                        }
                                        
                                        paymentTextview.setText(paymentItemName);

                                        
                                        // The cast requires each slot's parent in
                                        // payment_method_item to be a LinearLayout.
                                        LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams)paymentRelativeLayout.getLayoutParams();
                                        paymentLayoutPa.width = LayoutParams.WRAP_CONTENT;
                                        paymentLayoutPa.height = LayoutParams.WRAP_CONTENT;

                                        paymentRelativeLayout.setLayoutParams(paymentLayoutPa);
                                    }
                                    v.setPadding(0, 0, 0, paddingBottom);
                                    mImprintDescriptionLayout.addView(v);
                                }

                            }
                            else if(profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites)))  {
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                
                                // A single social_network row holds every link. Links that map to
                                // the same slot reuse it, and the last listener set wins.
                                View v = inflater.inflate(R.layout.social_network, null);
                                
                                String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                for(int w=0; w<socialMediaLinks.length; w++){
                                    String networkLinkURL = (socialMediaLinks[w].replaceAll("&nbsp;", " ")).trim();
                                    if(networkLinkURL.length()>0){
                                        RelativeLayout socialnetwotkLayout = null;
                                        
                                        if(networkLinkURL.contains("facebook")){
                                            socialnetwotkLayout = (RelativeLayout)v.findViewById(R.id.social_media_site_facebook_relativelayout);
                                        }
                                        else if(networkLinkURL.contains("twitter")){
                                            socialnetwotkLayout = (RelativeLayout)v.findViewById(R.id.social_media_site_twitter_relativelayout); 
                                        }
                                        else if(networkLinkURL.contains("linkedin")){
                                            socialnetwotkLayout = (RelativeLayout)v.findViewById(R.id.social_media_site_linkedin_relativelayout); 
                                        }
                                        
                                        else if(networkLinkURL.contains("instagram")){
                                            socialnetwotkLayout = (RelativeLayout)v.findViewById(R.id.social_media_site_instagram_relativelayout); 
                                        }
                                        
                                        else{
                                            socialnetwotkLayout = (RelativeLayout)v.findViewById(R.id.social_media_site_myspace_relativelayout); 
                                        }
                                        
                                        // The cast requires each slot's parent in social_network
                                        // to be a LinearLayout.
                                        LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams)socialnetwotkLayout.getLayoutParams();
                                        socialnetworkLayoutPa.width = LayoutParams.WRAP_CONTENT;
                                        socialnetworkLayoutPa.height = LayoutParams.WRAP_CONTENT;

                                        socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);
                                        
                                        final String networkFinalLinkURL = networkLinkURL;
                                        
                                        socialnetwotkLayout.setOnClickListener(new OnClickListener(){
                                            public void onClick(View v){

                                                if(mEnableGoogleAnalytics){
                                                    mTracker.send(new HitBuilders.EventBuilder()
                                                            .setCategory("Button Category")
                                                            .setAction("click")
                                                            .setLabel("Show Social Network")
                                                            .build());
                                                }
                                                
                                                
                                                ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                                        "Online", myImprint.getName(), 0, "profile_web",
                                                        "profile_option_bg", networkFinalLinkURL);

                                                Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                                                Bundle bbi = bImprintAccessory.toBundle();
                                                bbi.putInt("PageSearchType", mPageSearchOptionType);

                                                bbi.putStringArrayList("WebFileURLList", null);

                                                intent.putExtras(bbi);
                                                startActivity(intent);

                                            }

                                        });        
                                        
                                        socialnetwotkLayout.setOnTouchListener(this);
                                    }
                                }
                                
                                mImprintDescriptionLayout.addView(v);
                               
                            }
                            else{
                                // Keys with no special handling show their value as HTML.
                                TextView itemText = new TextView(this);
                                itemText.setText(Html.fromHtml(profileElementValue));
                                itemText.setPadding(0, 0, 0, 5);
                                
                                itemText.setGravity(Gravity.LEFT);

                                itemText.setTextAppearance(this, R.style.Text12Appearance);
                                mImprintDescriptionLayout.addView(itemText);
                            }
                        }
                    }
                }
            }
        }   
    
                     
        
        mImprintReviewLayout.setVisibility(View.GONE);
        mImprintReviewListLayout.removeAllViews();
        
        // With no rating data at all, neither the review section nor the rating summary is added.
        if(myImprintRate != null){
            // When mGetReviewFromCMS is true, reviews are listed. Otherwise a rating summary with
            // links to the review form is added to the description area.
            if(mGetReviewFromCMS){
                mImprintReviewLayout.setVisibility(View.VISIBLE);
                if(myImprintRate.getElementList() == null || myImprintRate.getElementList().size() == 0 ){
                    String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
                    TextView itemText = new TextView(this);
                    itemText.setText(firstreviewerMsg);
                    itemText.setPadding(0, 0, 0, 5);
                    
                    itemText.setGravity(Gravity.LEFT);

                    itemText.setTextAppearance(this, R.style.ImprintTitleTextAppearance);
                    mImprintReviewListLayout.addView(itemText);
                }else{
                    // Only the first review is shown at first; the link added below loads the
                    // rest.
                    ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());

                    for(int i=0; i<irla.getCount(); i++){
                        View listItem = irla.getView(i, null, mImprintReviewListLayout);
                        mImprintReviewListLayout.addView(listItem);
                    }

                    // For example, 2 reviews give "Read 1 more review" and 5 give "Read 4 more
                    // reviews". A single review gets no link.
                    if(myImprintRate.getElementList().size()>1){
                        String remoreText;
                        if(myImprintRate.getElementList().size()==2){
                            remoreText = "Read 1 more review";
                        }else{
                            remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size()-1);
                        }
                        TextView readmoreTextView = new TextView(this);
                        readmoreTextView.setText(remoreText);           
                        readmoreTextView.setPadding(0, 20, 0, 20);

                        readmoreTextView.setTextAppearance(this, R.style.ShallowBlue12Appearance);

                        readmoreTextView.setOnClickListener(new OnClickListener(){
                            public void onClick(View v){
                                if(mEnableGoogleAnalytics){
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Button Category")
                                            .setAction("click")
                                            .setLabel("Read more reviews")
                                            .build());
                                }
                                // Clearing the list also removes this link, so it can be used only
                                // once. The rebuilt list shows every review.
                                mImprintReviewListLayout.removeAllViews();

                                if(myImprintRate.getElementList()!=null && myImprintRate.getElementList().size()>0){
                                    ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());

                                    for(int i=0; i<irla.getCount(); i++){
                                        View listItem = irla.getView(i, null, mImprintReviewListLayout);
                                        mImprintReviewListLayout.addView(listItem);
                                    }
                                }
                            }

                        });     
                        mImprintReviewListLayout.addView(readmoreTextView);
                    }
                }
            }else{
                /// Show Ratings
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                    
                TextView averageDescription = new TextView (this);
                averageDescription.setText("Rating:");
                averageDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(averageDescription);
                   
                View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);

                ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);

                TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);

                TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);

                Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);

                // The try is needed because URLEncoder.encode throws the checked
                // UnsupportedEncodingException when the charset name is not recognised. In that
                // case no form listeners are attached.
                try{
                    String imprintPhone = myImprint.getPhone();
                    if(imprintPhone==null){
                        imprintPhone = "";
                    }
                    // Spaces are sent as %20 instead of the "+" that URLEncoder produces, e.g.
                    // "Corner Cafe" becomes "Corner%20Cafe". A null phone is sent as an empty
                    // value. Name and phone are both encoded with mEncodeCharsetName.
                    final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", ReviewServerURL, PUB_ID,
                            URLEncoder.encode(myImprint.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), URLEncoder.encode(imprintPhone, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));

                    // The star image and the write-review button both open the same form. Errors
                    // while opening it are ignored.
                    imprintRateImage.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){ 

                            try{
                                ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                        "Online", myImprint.getName(), 0, "profile_web",
                                        "profile_option_bg", writeurl);

                                Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());

                                startActivity(intent);

                                
                            }catch(Exception e){

                            }
                        }
                    }); 

                    imprintWriteReview.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){ 

                            try{
                                ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                        "Online", myImprint.getName(), 0, "profile_web",
                                        "profile_option_bg", writeurl);

                                Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());

                                startActivity(intent);

                                
                            }catch(Exception e){

                            }
                        }
                    });      
                }catch(Exception e){
                    e.printStackTrace();
                }
            
                LayoutParams reviewPa = imprintReviewText.getLayoutParams();
                String avarageString ="0";   
                

                // With no reviews, the count line collapses and the value text is left empty.
                if(myImprintRate.getTotal() < 1){
                    imprintRateValue.setText("");
                    imprintReviewText.setText("");
                    reviewPa.height = 0;
                }else{
                    double avarageValue = myImprintRate.getAverage();

                    // Same half-star bands as the listing's average rating above. When the total
                    // is below 1 the string stays "0", and the image is looked up as "stars0".
                    if(avarageValue < 0.9){
                        avarageString = "0_5";
                    }else if(avarageValue >= 0.9 && avarageValue <1.1){
                        avarageString = "1";
                    }else if(avarageValue >= 1.1 && avarageValue < 1.9){
                        avarageString = "1_5";
                    }else if(avarageValue >= 1.9 && avarageValue < 2.1){
                        avarageString = "2";
                    }else if(avarageValue >= 2.1 && avarageValue < 2.9){
                        avarageString = "2_5";
                    }else if(avarageValue >= 2.9 && avarageValue < 3.1){
                        avarageString = "3";
                    }else if(avarageValue >= 3.1 && avarageValue < 3.9){
                        avarageString = "3_5";
                    }else if(avarageValue >= 3.9 && avarageValue < 4.1){
                        avarageString = "4";
                    }else if(avarageValue >= 4.1 && avarageValue < 4.9){
                        avarageString = "4_5";
                    }else if(avarageValue >= 4.9){
                        avarageString = "5";
                    }


                    // Shown with one decimal, e.g. 3.46 gives "3.5 of 5.0".
                    imprintRateValue.setText(String.format("%.1f of 5.0", avarageValue));
                    imprintReviewText.setText( String.format("Reviews (%d)", myImprintRate.getTotal())     );
                    
                    reviewPa.height = LayoutParams.WRAP_CONTENT;
                }
                
                imprintReviewText.setLayoutParams(reviewPa);
          
                
                String resourceName = String.format("stars%s", avarageString);
                int resID = getResources().getIdentifier( resourceName, "drawable", getPackageName());
                imprintRateImage.setImageResource(resID);

                mImprintDescriptionLayout.addView(localview);
           }
        }
        
        // Add PDF List
        ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
        ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
        // One heading covers both PDF and flyer images, and it is added when either list has
        // entries.
        if((myPdfImageList!=null && myPdfImageList.size()>0) || (myFlyerImageList!=null && myFlyerImageList.size()>0)){
            
            TextView itemDescription = new TextView (this);
            itemDescription.setText("Menus | Flyers | Brochures");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
        }
        
        if(myPdfImageList!=null && myPdfImageList.size()>0){
            for(int i=0; i<myPdfImageList.size(); i++){
                ImprintBanner photoBanner = myPdfImageList.get(i);
                String imageURL = photoBanner.getImageUrl();

                // Everything after the last dot is replaced by ".pdf", so ".../menu.jpg" becomes
                // ".../menu.pdf". A URL with no dot keeps its full text and has ".pdf" appended.
                // The result goes into the url parameter of the Google Docs viewer address.
                int imageEndIndex =  imageURL.lastIndexOf(".");
                if(imageEndIndex < 0){
                    imageEndIndex = imageURL.length();
                }
                final String pdfFileURL =  String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex)) ;
                
                try{
                    ImageView btnPhotoImage = new ImageView (this);
                 
                    BitmapManager.INSTANCE.loadBitmap(imageURL,btnPhotoImage, (int)(destWidth),0, true, 
                                                      BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
 
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10); 
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true); 

                
                    btnPhotoImage.setOnTouchListener(this);
                    
                    btnPhotoImage.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                            if(mEnableGoogleAnalytics){
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Button Category")
                                        .setAction("click")
                                        .setLabel("Diaplay PDF File")
                                        .build());
                            }
                            
                            mImprintAccessory = new ImprintAccessory("PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL );

                            final ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(pdfFileURL);
                            
                            Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            
                            bbi.putStringArrayList("WebFileURLList", imageList);

                            intent.putExtras(bbi);
                            startActivity(intent);
                            
                            
                        
                        }

                    });

                    mImprintDescriptionLayout.addView(btnPhotoImage);

                }catch(Exception e){
                    e.printStackTrace();
                }catch(OutOfMemoryError e){
                    System.gc();
                }

            }
        }
        

        
        
        
        if(myFlyerImageList!=null && myFlyerImageList.size()>0){
            for(int i=0; i<myFlyerImageList.size(); i++){
                final ImprintBanner photoBanner = myFlyerImageList.get(i);
                String imageURL = photoBanner.getImageUrl();

                try{
                    
                    ImageView btnPhotoImage = new ImageView (this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL,btnPhotoImage, (int)(destWidth),0, true, 
                                                      BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10); 
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true); 

                    btnPhotoImage.setOnTouchListener(this);
                    

                    // A missing name becomes an empty caption. The name and the URL are
                    // HTML-escaped before going into the page, and the name serves both as alt
                    // text and as the caption below the image.
                    String altText = photoBanner.getName();
                    if(altText== null || altText.length()==0){
                        altText = "";
                    }
                    String encodedAltText = TextUtils.htmlEncode(altText);
                    // In the format string %% gives a single percent sign, so the style reads
                    // width:100%25.
                    String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), encodedAltText, encodedAltText);
                    btnPhotoImage.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                            if(mEnableGoogleAnalytics){
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Button Category")
                                        .setAction("click")
                                        .setLabel("Display Flyer | Brochure")
                                        .build());
                            }
                            
                            // The accessory carries the generated HTML page instead of a URL.
                            mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", phtoImageString ));

                            final ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            
                            bbi.putStringArrayList("WebFileURLList", imageList);

                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });

                    mImprintDescriptionLayout.addView(btnPhotoImage);

                }catch(Exception e){
                    e.printStackTrace();
                }catch(OutOfMemoryError e){
                    System.gc();
                }
            }
        }
        // Add Photo List
        ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
        if(myPhotoImageList!=null && myPhotoImageList.size()>0){
            
            TextView itemDescription = new TextView (this);
            itemDescription.setText("Photos");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
            
            for(int i=0; i<myPhotoImageList.size(); i++){
                final ImprintBanner photoBanner = myPhotoImageList.get(i);
                String imageURL = photoBanner.getImageUrl();

                try{
                    ImageView btnPhotoImage = new ImageView (this);
                 
                    BitmapManager.INSTANCE.loadBitmap(imageURL,btnPhotoImage, (int)(destWidth),0, true, 
                                                      BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               
 
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10); 
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true); 

                
                    btnPhotoImage.setOnTouchListener(this);
                    

                    String altText = photoBanner.getName();
                    if(altText== null || altText.length()==0){
                        altText = "";
                    }
                    String encodedAltText = TextUtils.htmlEncode(altText);
                    String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), encodedAltText, encodedAltText);
                    btnPhotoImage.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                            if(mEnableGoogleAnalytics){
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Button Category")
                                        .setAction("click")
                                        .setLabel("Display Photo Image")
                                        .build());
                            }
                            mImprintAccessory = new ImprintAccessory("Photo", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString ));

                            final ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(MainWithPagers.this,ImprintWebsiteViewActivity.class);

                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            
                            bbi.putStringArrayList("WebFileURLList", imageList);

                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });

                    mImprintDescriptionLayout.addView(btnPhotoImage);

                }catch(Exception e){
                    e.printStackTrace();
                }catch(OutOfMemoryError e){
                    System.gc();
                }

            }
        }
 
         
       
            try{
                String finalImageUrl = myImprint.getImageLogo();
                
                // The placeholder is set first, so an earlier logo is not shown while the new one
                // loads.
                mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
                LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
                
                mImprintDetailLayout.setVisibility(View.VISIBLE);
                logoViewPa.height = LayoutParams.WRAP_CONTENT;
                // The logo is loaded at a height of 90dp with width 0, e.g. 180 px at density 2.0.
                // Without a logo URL the view collapses to height 0.
                if(finalImageUrl!=null && finalImageUrl.length()>0){
                
                    BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage,0,(int)(90 * dm.density), true, 
                                                      BitmapFactory.decodeResource( getBaseContext().getResources(), R.drawable.default_image_holder));               

                }else{
                    logoViewPa.height = 0;
                }
                mImprintLogoImage.setLayoutParams(logoViewPa);
                
            }catch(Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                System.gc();
            }
            
        mProgressbar.setVisibility(View.GONE);
    }
	
}
