package com.calletec.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Shows one business listing with its contact options, media, ratings and related listings.
 */
public class ImprintProfileActivity extends Activity implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    //Project Property and Instance Variables
    private String PROJECT_TAG;

    //Google Analytics
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    //Search Parameters
    private GeoLocation ls_DefaultHomeLocation;
    private GeoLocation ls_SearchHomeLocation;
    private GeoLocation ls_SearchLocation;
    private String mSearchKeyword;
    private boolean mIsCurrentMode = false;
    /**
     * Sent to every child screen as "PageSearchType" (and to the profile map as
     * "is_yellow_pages").
     */
    int mPageSearchOptionType = 0;
    boolean mHasHomeCityWhite = true;

    //Profile
    private Imprint myImprint;
    private ImprintRateAndReview myImprintRate = null;
    ArrayList<Imprint> mImprintRecommendedList = null;
    private ArrayList<ImprintAccessory> mAccessoryList;
    private boolean mShowFooterOnProfile = false;
    /**
     * Number of element rows shown: 1 when collapsed, the full element count when expanded.
     */
    private int mShowListNumber = 1;
    /**
     * The accessory most recently opened from this screen.
     */
    private ImprintAccessory mImprintAccessory = null;

    /**
     * Shows or hides the text labels of the ad, coupon, email, menu, video, decal and web options.
     */
    boolean mShowImageMenuDescription = false;


    //UI Variables
    LayoutInflater mAppInflater;
    RelativeLayout mProfileFooterView;
    ProgressBar mProgressbar;
    private ImageView mImprintLogoImage, mImprintProfilePageBannerImage, mMapButton, mExpandCollapseImage, mBlueProfilelogoImage, mBlueProfileBackImage, mImprintADImage, mImprintADImage2;
    RelativeLayout mImprintRateLayout, mDecalsLayout, mCouponLayout, mADLayout, mEmailLayout, mMenuLayout, mWebLayout, mFacebookLayout, mTwitterLayout, mLinkedLayout, mInstagramLayout, mMyspaceLayout, mVideoLayout;
    private RelativeLayout mBlueProfileLayout, mShowAllLayout, mMultipleLocationLayout;
    private TextView mImprintTitle, mImprintSlogan, mBlueProfileNameText, mBlueProfileCategoryText, mMultipleLocationText;
    private LinearLayout mImprintDetailLayout, mImprintElementLayout, mImprintRecommendedLayout, mImprintDescriptionLayout, mImprintReviewLayout, mImprintReviewListLayout, mImprintADContainer;
    private Button mImprintWebUrlButton, mImprintEmailButton;
    ImageView mImprintRateImage, mImprintVerifiedImage;
    TextView mImprintRateText, mDecalDescTextview, mCouponTextView, mADTextView, mWebTextView, mEmailTextView, mMenuTextView, mVideoTextView;

    ClearableEditText mRateUserEditText, mRateEmailEditText, mRateSummaryEditText, mRateReviewEditText;
    RatingBar mRatingBar;

    /**
     * Rebuilds the whole profile screen from myImprint, the recommended list, the review data and
     * the accessory list. Containers filled with dynamic views are cleared before they are filled,
     * so the method can run again on the same views. myImprint and every bound view must be
     * non-null.
     */
    protected void initImprintDetail() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ImagePortraitWidth = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels)
            ImagePortraitWidth = dm.heightPixels;
        // The width is the shorter screen side minus 20 dp, so it stays the same in both
        // orientations. For example, 1080x1920 at density 3.0 gives 1080 - 60 = 1020 px.
        ImagePortraitWidth = (int) (ImagePortraitWidth - 20 * dm.density);

        // Shown for the whole rebuild and hidden on the method's last line.
        mProgressbar.setVisibility(View.VISIBLE);
        mImprintTitle.setText(myImprint.getName());

        //***Profile Footer
        if (mShowFooterOnProfile) {
            mProfileFooterView.setVisibility(View.VISIBLE);
        } else {
            mProfileFooterView.setVisibility(View.GONE);
        }
        //***End Profile Footer

        //***RateAndReview
        mRatingBar.setRating(0);
        // The rating form is emptied on every rebuild so that earlier input does not carry over to
        // another listing.
        mRateUserEditText.setText("");
        mRateEmailEditText.setText("");
        mRateSummaryEditText.setText("");
        mRateReviewEditText.setText("");
        //***End RateAndReview

        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            //verified listing
            if(getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                // Only for one package name is the verified check mark made clickable.
                mImprintVerifiedImage.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        try {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("click").setLabel("Verified Check Mark").build());
                            }

                            String webURL = "http://verified.example/sys/images/1016/verified.htm";

                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", webURL);
                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = bImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi
                                    .putStringArrayList("WebFileURLList", null);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } else {
            mImprintVerifiedImage.setVisibility(View.GONE);
        }

        //Profile
        ViewGroup.LayoutParams sloganPa = mImprintSlogan.getLayoutParams();
        String imprintSlogan = myImprint.getSlogan();
        if (imprintSlogan != null && imprintSlogan.length() > 0) {
            mImprintSlogan.setText(imprintSlogan);
            sloganPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sloganPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            sloganPa.height = 0;
            sloganPa.width = 0;
        }
        mImprintSlogan.setLayoutParams(sloganPa);

        ViewGroup.LayoutParams facebookPa = mFacebookLayout.getLayoutParams();
        ViewGroup.LayoutParams twitterPa = mTwitterLayout.getLayoutParams();
        ViewGroup.LayoutParams linkedinPa = mLinkedLayout.getLayoutParams();
        ViewGroup.LayoutParams instagramPa = mInstagramLayout.getLayoutParams();
        ViewGroup.LayoutParams myspacePa = mMyspaceLayout.getLayoutParams();

        // Every social slot starts collapsed to 0x0, so only networks found in the profile list
        // are shown. The sizes are applied after the loop.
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

        //Social Media Sites
        ArrayList<String> myProfileList = myImprint.getProfileList();
        if (myProfileList != null && myProfileList.size() > 0) {
            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String profileElementKey = localString.substring(0, colonIndex).trim();
                String profileElementValue = localString.substring(colonIndex + 1).trim();
                // A trailing ';' is dropped and the inner ones become " | " separators. For
                // example, "Mon 9-5; Tue 9-5;" becomes "Mon 9-5 | Tue 9-5". An entry with no ':'
                // was already skipped above.
                if (profileElementValue.endsWith(";"))
                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();

                profileElementValue = profileElementValue.replaceAll(";", " | ");

                // The key is compared with a localized string resource, so the profile data must
                // use the same text as the current locale's SocialMediaSites string.
                if (profileElementValue != null && profileElementValue.length() > 0 && profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                    // Inside the character class '|' is literal, so this splits on the " | "
                    // separators or on newlines; the pieces keep surrounding spaces and are
                    // trimmed below.
                    String[] socialMediaLinks = profileElementValue.split("[|\n]");

                    for (int w = 0; w < socialMediaLinks.length; w++) {
                        final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                        if (networkLinkURL == null || networkLinkURL.length() <= 0)
                            continue;

                        // Matching is a plain substring test in this order. Any link that is not
                        // facebook, twitter, linkedin or instagram goes to the last slot. A second
                        // link for the same network replaces the first one's click listener, so
                        // the last one wins.
                        if (networkLinkURL.contains("facebook")) {
                            facebookPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            facebookPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mFacebookLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Facebook").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            // Touch events on this slot also go to this activity's onTouch.
                            mFacebookLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("twitter")) {
                            twitterPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            twitterPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mTwitterLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Twitter").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mTwitterLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("linkedin")) {
                            linkedinPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            linkedinPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mLinkedLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Linkedin").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mLinkedLayout.setOnTouchListener(this);
                        } else if (networkLinkURL.contains("instagram")) {
                            instagramPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            instagramPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mInstagramLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Instagram").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            mInstagramLayout.setOnTouchListener(this);
                        } else {
                            myspacePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            myspacePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mMyspaceLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: MySpace").build());
                                    }

                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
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

        mFacebookLayout.setLayoutParams(facebookPa);
        mTwitterLayout.setLayoutParams(twitterPa);
        mLinkedLayout.setLayoutParams(linkedinPa);
        mInstagramLayout.setLayoutParams(instagramPa);
        mMyspaceLayout.setLayoutParams(myspacePa);
        //End Social Media Sites

        if (mShowImageMenuDescription) {
            mADTextView.setVisibility(View.VISIBLE);
            // The ad label text depends on the package name.
            if (getPackageName().equalsIgnoreCase("com.myyp.www")) {
                mADTextView.setText("Info");
            } else {
                mADTextView.setText("AD");
            }
        } else {
            mADTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams adPa = mADLayout.getLayoutParams();
        ViewGroup.LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
        ViewGroup.LayoutParams secondaryADViewPa = mImprintADImage2.getLayoutParams();
        ArrayList<String> imprintAdImageList = myImprint.getADImageList();
        if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
            adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Both ad images start collapsed. The primary is widened only if loading does not
            // throw, and the secondary only when a second URL exists.
            primaryADViewPa.width = 0;
            primaryADViewPa.height = 0;
            secondaryADViewPa.width = 0;
            secondaryADViewPa.height = 0;

            String finalADImageUrl = imprintAdImageList.get(0);
            String secondADImageUrl = null;
            if (imprintAdImageList.size() > 1) {
                secondADImageUrl = imprintAdImageList.get(1);
            }

            if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                mImprintADContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // If no title matches, the loop ends on the last accessory in the list and
                        // that one is opened. An empty list leaves the default-constructed
                        // accessory.
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            // The title is compared with a localized string resource, so accessory
                            // titles must match the current locale's Advertisement text.
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }
                        // This stores the accessory that was opened last; every accessory click
                        // handler below overwrites it.
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        intent.putExtras(bbi);
                        startActivity(intent);
                    }
                });

                try {
                    if (secondADImageUrl != null) {
                        // With two ads each image is loaded at half the portrait width; for
                        // example, a 1020 px width loads each at 510 px.
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, ImagePortraitWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, ImagePortraitWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));

                        secondaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        secondaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    }
                    primaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    primaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (OutOfMemoryError e1) {
                    // An OutOfMemoryError here only requests a collection; the images stay
                    // collapsed while the ad row itself remains WRAP_CONTENT.
                    System.gc();
                }
            }
            // The ad row is clickable whenever the ad list is non-empty, even when the first URL
            // is empty and the container got no listener.
            mADLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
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

        if (mShowImageMenuDescription) {
            mCouponTextView.setVisibility(View.VISIBLE);
        } else {
            mCouponTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams couponPa = mCouponLayout.getLayoutParams();
        ArrayList<String> imprintCouponImageList = myImprint.getCouponImageList();
        if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
            couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getCouponImageList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            couponPa.height = 0;
            couponPa.width = 0;
        }
        mCouponLayout.setLayoutParams(couponPa);

        //Email
        if (mShowImageMenuDescription) {
            mEmailTextView.setVisibility(View.VISIBLE);
        } else {
            mEmailTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
        mImprintEmailButton.setOnTouchListener(this);

        ViewGroup.LayoutParams emailPa = mEmailLayout.getLayoutParams();
        String imprintEmailAddress = myImprint.getEmailAddress();
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            // Only the button's height changes; its width stays as declared in the layout.
            emailButtonPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mEmailLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                }
            });

            mImprintEmailButton.setText(imprintEmailAddress);
            mImprintEmailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                }
            });
        } else {
            emailButtonPa.height = 0;
            emailPa.height = 0;
            emailPa.width = 0;
        }

        mImprintEmailButton.setLayoutParams(emailButtonPa);
        mEmailLayout.setLayoutParams(emailPa);

        //Menu
        if (mShowImageMenuDescription) {
            mMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mMenuTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams menuPa = mMenuLayout.getLayoutParams();
        ArrayList<String> imprintMenuList = myImprint.getMenuList();
        if (imprintMenuList != null && imprintMenuList.size() > 0) {
            menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMenuLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            menuPa.height = 0;
            menuPa.width = 0;
        }
        mMenuLayout.setLayoutParams(menuPa);

        //Video
        if (mShowImageMenuDescription) {
            mVideoTextView.setVisibility(View.VISIBLE);
        } else {
            mVideoTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams videoPa = mVideoLayout.getLayoutParams();
        final String imprintVideoUrl = myImprint.getVideoUrl();
        if (imprintVideoUrl != null && imprintVideoUrl.length() > 0) {
            videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mVideoLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (myImprint.isYouTube()) {
                        startVideo(imprintVideoUrl);
                    } else {
                        Intent tostart = new Intent(Intent.ACTION_VIEW);
                        tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
                        startActivity(tostart);
                    }
                }
            });
        } else {
            videoPa.height = 0;
            videoPa.width = 0;
        }
        mVideoLayout.setLayoutParams(videoPa);

        //Decals
        if (mShowImageMenuDescription) {
            mDecalDescTextview.setVisibility(View.VISIBLE);
        } else {
            mDecalDescTextview.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams decalPa = mDecalsLayout.getLayoutParams();
        // The touch listener is set even when the decals row is collapsed.
        mDecalsLayout.setOnTouchListener(this);

        String imprintDecalsUrl = myImprint.getMMPDecals();
        if (imprintDecalsUrl != null && imprintDecalsUrl.length() > 0) {
            decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDecalsLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        // Decals are matched by the literal title "Decals", unlike the other
                        // accessories, which use string resources.
                        if (bImprintAccessory.getTitle().equalsIgnoreCase("Decals")) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = mImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            decalPa.height = 0;
            decalPa.width = 0;
        }
        mDecalsLayout.setLayoutParams(decalPa);

        //Web
        if (mShowImageMenuDescription) {
            mWebTextView.setVisibility(View.VISIBLE);
        } else {
            mWebTextView.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
        ViewGroup.LayoutParams webPa = mWebLayout.getLayoutParams();
        mImprintWebUrlButton.setOnTouchListener(this);
        String imprintWebUrl = myImprint.getWebSiteUrl();
        if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
            webUrlPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setText(imprintWebUrl);

            webPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            mImprintWebUrlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });

            mWebLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
        } else {
            webUrlPa.height = 0;
            webPa.height = 0;
            webPa.width = 0;
        }
        mWebLayout.setLayoutParams(webPa);
        mImprintWebUrlButton.setLayoutParams(webUrlPa);
        //End Web

        //myImprint Rate
        ViewGroup.LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
        // Averages within 0.1 of a whole number show that whole star count, and everything in
        // between shows the half step. For example, 3.05 gives "3", 3.5 and 3.8 give "3_5", 3.95
        // gives "4", and 0.4 gives "0_5". A value of 0 or less hides the rating row.
        double avarageRateValue = myImprint.getAverageRating();
        if (avarageRateValue > 0) {
            String avarageString = "0";
            String rateDisplayText = "";
            if (avarageRateValue < 0.9) {
                avarageString = "0_5";
                rateDisplayText = "Rating: 0.5";
            } else if (avarageRateValue >= 0.9 && avarageRateValue < 1.1) {
                avarageString = "1";
                rateDisplayText = "Rating: 1";
            } else if (avarageRateValue >= 1.1 && avarageRateValue < 1.9) {
                avarageString = "1_5";
                rateDisplayText = "Rating: 1.5";
            } else if (avarageRateValue >= 1.9 && avarageRateValue < 2.1) {
                avarageString = "2";
                rateDisplayText = "Rating: 2";
            } else if (avarageRateValue >= 2.1 && avarageRateValue < 2.9) {
                avarageString = "2_5";
                rateDisplayText = "Rating: 2.5";
            } else if (avarageRateValue >= 2.9 && avarageRateValue < 3.1) {
                avarageString = "3";
                rateDisplayText = "Rating: 3";
            } else if (avarageRateValue >= 3.1 && avarageRateValue < 3.9) {
                avarageString = "3_5";
                rateDisplayText = "Rating: 3.5";
            } else if (avarageRateValue >= 3.9 && avarageRateValue < 4.1) {
                avarageString = "4";
                rateDisplayText = "Rating: 4";
            } else if (avarageRateValue >= 4.1 && avarageRateValue < 4.9) {
                avarageString = "4_5";
                rateDisplayText = "Rating: 4.5";
            } else if (avarageRateValue >= 4.9) {
                avarageString = "5";
                rateDisplayText = "Rating: 5";
            }

            try {
                // The drawable name is "stars" plus the bucket, such as "stars3_5", so a drawable
                // must exist for every bucket string. getIdentifier returns 0 when none is found.
                String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                mImprintRateImage.setImageResource(resID);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e1) {
                System.gc();
            }

            mImprintRateText.setText(rateDisplayText);
            ratePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ratePa.height = 0;
        }
        mImprintRateLayout.setLayoutParams(ratePa);
        //End Profile

        //Mutiple Location
        ViewGroup.LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // The multiple-location row appears only when there are at least two elements. The label
        // counts only elements with a street, a city/state/zip or a geo index above -1, but the
        // number in brackets is always the total element count.
        if (myImprint.getElementList() != null && myImprint.getElementList().size() > 1) {
            mutiplePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            int addressNumber = 0;
            for (int em = 0; em < myImprint.getElementList().size(); em++) {
                ImprintElement localElement = myImprint.getElementList().get(em);
                if ((localElement.getStreet() != null && localElement.getStreet().length() > 0) || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) || localElement.getGeoLocationIndex() > -1) {
                    addressNumber++;
                }
            }
            if (addressNumber > 1) {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MutipleLocations), myImprint.getElementList().size()));
            } else {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MoreDetails), myImprint.getElementList().size()));
            }

            mShowAllLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // This toggles between showing one element and showing all of them, and
                        // rebuilds the element views from scratch on every tap.
                        if (mShowListNumber == 1) {
                            mShowListNumber = myImprint.getElementList().size();
                            mExpandCollapseImage.setImageResource(R.drawable.contract);
                        } else {
                            mShowListNumber = 1;
                            mExpandCollapseImage.setImageResource(R.drawable.expand);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                    ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
                    mImprintElementLayout.removeAllViews();
                    for (int i = 0; i < iela.getCount(); i++) {
                        mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
                    }
                }
            });
        } else {
            mutiplePa.height = 0;
        }
        mMultipleLocationLayout.setLayoutParams(mutiplePa);
        //End Mutiple Location

        //Map
        if (myImprint.getDistance() > -1) {
            mMapButton.setVisibility(View.VISIBLE);
            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailMapActivity.class);
                    Bundle b = new Bundle();
                    b.putString("imprintName", myImprint.getName());
                    b.putString("Search_Location_City", ls_SearchLocation.getTitle());
                    b.putInt("currentImprintElementIndex", 0);
                    b.putParcelable("currentImprintElementList", myImprint.getElementList());
                    b.putParcelable("drivingDirection_SourcePoint", ls_DefaultHomeLocation);
                    b.putInt("PageSearchType", mPageSearchOptionType);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        } else {
            mMapButton.setVisibility(View.GONE);
            mMapButton.setOnClickListener(null);
        }

        // The elements start expanded (all shown, "contract" icon), whatever the value of
        // mShowListNumber was before. If this throws, mShowListNumber keeps its previous value.
        try {
            mShowListNumber = myImprint.getElementList().size();
            mExpandCollapseImage.setImageResource(R.drawable.contract);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e1) {
            System.gc();
        }

        ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
        mImprintElementLayout.removeAllViews();
        for (int i = 0; i < iela.getCount(); i++) {
            mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
        }
        //End Map

        //Blue Profile Banner
        String searchHeaderName = "";
        // This takes the first category at least 2 characters long. If none qualifies,
        // searchHeaderName ends as the last entry checked and hasCategory stays false, so it is
        // never used as a keyword.
        boolean hasCategory = false;
        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        if (headerCategoryList != null) {
            for (int k = 0; k < headerCategoryList.size(); k++) {
                searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null && searchHeaderName.length() >= 2) {
                    hasCategory = true;
                    break;
                }
            }
        }
        final String searchCategoryKeyword = searchHeaderName;

        final String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        Log.e("Profile Image", imprintProfilePageBannerUrl);

        ViewGroup.LayoutParams blueProfileLayoutPa = mBlueProfileLayout.getLayoutParams();
        boolean showBlueprofilebanner = false;
        if (myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            if (mImprintRecommendedList != null && mImprintRecommendedList.size() > 0) {
                showBlueprofilebanner = true;
            }
        }

        if (showBlueprofilebanner) {
            blueProfileLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (hasCategory) {
                mBlueProfileCategoryText.setText(String.format("Looking for great %s", searchHeaderName));
            }

            try {
                BitmapManager.INSTANCE.loadBitmap("http://banners.example/sys/images/68/topbluebanner.png", mBlueProfileBackImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }

            Random r = new Random();
            // The bound is the list size, so the index is in [0, size); this is only reached when
            // the list has at least one entry.
            int indexImprint = r.nextInt(mImprintRecommendedList.size());
            final Imprint bluePfofileImprint = mImprintRecommendedList.get(indexImprint);
            mBlueProfileNameText.setText(bluePfofileImprint.getName());

            try {
                if (bluePfofileImprint.getImageLogo() != null && bluePfofileImprint.getImageLogo().length() > 0) {
                    // The logo is requested at 48x48 dp; for example, 96x96 px at density 2.0.
                    int bWidth = (int) (48 * dm.density);
                    int bHeight = (int) (48 * dm.density);

                    BitmapManager.INSTANCE.loadBitmap(bluePfofileImprint.getImageLogo(), mBlueProfilelogoImage, bWidth, bHeight, false, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                } else {
                    mBlueProfilelogoImage.setImageDrawable(null);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }

            mBlueProfileLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Blue Profile Banner").build());
                    }

                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintDetailActivity.class);
                    Bundle b = bluePfofileImprint.toBundle();
                    // These keys are prefixed with PROJECT_TAG, so the receiving activity must
                    // build them with the same prefix.
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString(PROJECT_TAG + "_SearchKeyword", mSearchKeyword);
                    b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bluePfofileImprint.getName()));
                    b.putInt("PageSearchType", mPageSearchOptionType);
                    b.putBoolean(PROJECT_TAG + "_CurrentMode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        } else {
            blueProfileLayoutPa.height = 0;
            mBlueProfileLayout.setOnClickListener(null);
        }

        mBlueProfileLayout.setLayoutParams(blueProfileLayoutPa);

        ViewGroup.LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            // The height is set to 0 first and changed to WRAP_CONTENT only after loadBitmap
            // returns, so a throw or OutOfMemoryError leaves the banner collapsed.
            primaryProfileBannerPa.height = 0;

            mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Profile Banner").build());
                    }

                    Intent intent = new Intent(ImprintProfileActivity.this, ProfileMapActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString("keyword_search", searchCategoryKeyword);
                    // The key "is_yellow_pages" carries the int search option type, not a boolean;
                    // the map screen reads it under that name.
                    b.putInt("is_yellow_pages", mPageSearchOptionType);
                    b.putBoolean("is_current_mode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            try {
                BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl, mImprintProfilePageBannerImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                primaryProfileBannerPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e2) {
                System.gc();
            }
        } else {
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
        //End Blue Profile Banner

        //Recommended
        if (mImprintRecommendedList != null && mImprintRecommendedList.size() != 0) {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);

            ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
            mImprintRecommendedLayout.removeAllViews();

            // The singular title is used when there is exactly one recommended business.
            int recommendedTitleID = R.string.OtherRecommendedBusinesses;
            if (mImprintRecommendedList.size() == 1) {
                recommendedTitleID = R.string.OtherRecommendedBusiness;
            }
            TextView itemDescription = new TextView(this);
            itemDescription.setText(recommendedTitleID);
            itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            itemDescription.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(itemDescription);

            for (int k = 0; k < irla.getCount(); k++) {
                mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));

                // A 2 px dark divider follows every recommended item, including the last.
                ImageView btnDividorImage = new ImageView(this);
                btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                btnDividorImage.setLayoutParams(ll);

                mImprintRecommendedLayout.addView(btnDividorImage);
            }
        } else {
            mImprintRecommendedLayout.setVisibility(View.GONE);
        }
        //End Recommended

        //Description
        boolean isClientImprint = true;
        if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
            if (myImprint.getProfileLevel() > 0) {
                isClientImprint = true;
            } else {
                isClientImprint = false;
            }
        }
        String imprintDesc = myImprint.getDescription();
        // The container is cleared and hidden first. Every section below adds to it and makes it
        // visible again, so the order of the sections is the order on screen.
        mImprintDescriptionLayout.removeAllViews();
        mImprintDescriptionLayout.setVisibility(View.GONE);

        //Business Hours
        if (myProfileList != null && myProfileList.size() > 0) {
            // The block becomes visible whenever the profile list is non-empty, even if it holds
            // no "Hours" entry.
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            String profileElementKey = "";
            String profileElementValue = "";

            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String firstPartDesc = localString.substring(0, colonIndex).trim();

                if (firstPartDesc.equalsIgnoreCase("Hours")) {
                    String secondPartDesc = localString.substring(colonIndex + 1).trim();
                    if (secondPartDesc.endsWith(";"))
                        secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                    secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                    if (secondPartDesc != null && secondPartDesc.length() > 0) {
                        // Consecutive "Hours" entries are merged into one block. The new text is
                        // appended on a new line, and the heading and text views added for the
                        // previous entry (the last two children) are removed before both are added
                        // again. For example, "Hours: Mon 9-5;" followed by "Hours: Sat 10-2"
                        // gives one "Hours" heading with "Mon 9-5\nSat 10-2". Only an entry that
                        // directly follows one with the same key is merged.
                        if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                            profileElementValue = String.format("%s\n%s", profileElementValue, secondPartDesc);
                            mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                            mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        } else {
                            profileElementKey = firstPartDesc;
                            profileElementValue = secondPartDesc;
                        }

                        TextView itemDescription = new TextView(this);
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
        //End Business Hours

        //Business Description
        if (isClientImprint && imprintDesc != null && imprintDesc.length() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            TextView itemDescription = new TextView(this);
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
        //End Business Description

        //Header
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            String headerName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
                // Only categories at least 2 characters long are listed, joined with " | ". For
                // example, "Pizza" and "Bars" give "Pizza | Bars".
                if (tempHeaderName.length() >= 2) {
                    hasCategory = true;
                    if (headerName.length() == 0) {
                        headerName = tempHeaderName;
                    } else {
                        headerName = String.format(Locale.getDefault(), "%s | %s", headerName, tempHeaderName);
                    }
                }
            }

            if (hasCategory) {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);

                TextView itemDescription = new TextView(this);
                itemDescription.setText(R.string.Category);
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

                TextView itemText = new TextView(this);
                itemText.setText(Html.fromHtml(headerName));
                itemText.setPadding(0, 0, 0, 5);
                itemText.setGravity(Gravity.LEFT);
                itemText.setTextAppearance(this, R.style.Text12Appearance);
                mImprintDescriptionLayout.addView(itemText);
            }
        }
        //End Header

        //Profile description
        if (myProfileList != null && myProfileList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);

            String profileElementKey = "";
            String profileElementValue = "";

            for (int n = 0; n < myProfileList.size(); n++) {
                String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) continue;

                String firstPartDesc = localString.substring(0, colonIndex).trim();
                // Hours were rendered in their own section above and are skipped here so they do
                // not appear twice.
                if (firstPartDesc.equalsIgnoreCase("Hours")) continue;

                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";"))
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (secondPartDesc != null && secondPartDesc.length() > 0) {
                    // Same merge rule as for hours: a key equal to the previous entry's key
                    // extends its value, and the last two views are removed so that the block is
                    // rebuilt once below.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue = String.format("%s\n%s", profileElementValue, secondPartDesc);
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                    }

                    TextView itemDescription = new TextView(this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    if (profileElementKey.equalsIgnoreCase("Web")) {
                        String[] webLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < webLinks.length; w++) {
                            final String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();

                            if (webLinkURL.length() > 0) {
                                Button btnWeb = new Button(this);

                                btnWeb.setText(webLinkURL);
                                btnWeb.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                btnWeb.setGravity(Gravity.LEFT);
                                btnWeb.setBackgroundResource(android.R.color.transparent);
                                btnWeb.setPadding(0, 0, 0, 5);
                                btnWeb.setOnTouchListener(this);
                                btnWeb.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webLinkURL, 0, "profile_web", "profile_option_bg", webLinkURL);
                                        Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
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
                    } else if (profileElementKey.equalsIgnoreCase("Email")) {
                        String[] emailLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < emailLinks.length; w++) {
                            final String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();

                            if (emainAddressURL.length() > 0) {
                                Button btnEmail = new Button(this);

                                btnEmail.setText(emainAddressURL);
                                btnEmail.setTextAppearance(this, R.style.Blue12BoldTextAppearance);
                                btnEmail.setGravity(Gravity.LEFT);
                                btnEmail.setBackgroundResource(android.R.color.transparent);
                                btnEmail.setPadding(0, 0, 0, 5);
                                btnEmail.setOnTouchListener(this);
                                btnEmail.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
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
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        String[] paymentMethods = profileElementValue.split("[|\n]");

                        // Four payment methods per inflated row
                        for (int w = 0; w < paymentMethods.length; w += 4) {
                            int paddingBottom = 0;
                            if ((w + 4) >= paymentMethods.length) paddingBottom = 5;

                            View v = inflater.inflate(R.layout.payment_method_item, null);

                            for (int iv = 0; iv < 4; iv++) {
                                if ((w + iv) >= paymentMethods.length) break;

                                String paymentItemName = paymentMethods[w + iv].replaceAll("&nbsp;", " ").trim();
                                // Names are looked up in lower case; an unknown method or an empty
                                // mapping keeps the pay_default icon.
                                String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
                                int resImageID = R.drawable.pay_default;
                                if (paymentItemImageName != null && paymentItemImageName.length() > 0) {
                                    resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());
                                }

                                // Slot views are found by name, so payment_method_item must define
                                // the ids payment_relativelayout_1..4, payment_imageview_1..4 and
                                // payment_textview_1..4.
                                String paymentItemRelativeLayoutName = String.format(Locale.getDefault(), "payment_relativelayout_%d", iv + 1);
                                int resRelativeLayoutID = getResources().getIdentifier(paymentItemRelativeLayoutName, "id", getPackageName());
                                String paymentItemImageviewName = String.format(Locale.getDefault(), "payment_imageview_%d", iv + 1);
                                int resImageviewID = getResources().getIdentifier(paymentItemImageviewName, "id", getPackageName());
                                String paymentItemTextviewName = String.format(Locale.getDefault(), "payment_textview_%d", iv + 1);
                                int resTextviewID = getResources().getIdentifier(paymentItemTextviewName, "id", getPackageName());

                                RelativeLayout paymentRelativeLayout = (RelativeLayout) v.findViewById(resRelativeLayoutID);
                                ImageView paymentImageview = (ImageView) v.findViewById(resImageviewID);
                                TextView paymentTextview = (TextView) v.findViewById(resTextviewID);

                                try {
                                    paymentImageview.setImageResource(resImageID);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                } catch (OutOfMemoryError e2) {
                                    System.gc();
                                }

                                paymentTextview.setText(paymentItemName);

                                // The cast requires each payment slot's parent in
                                // payment_method_item to be a LinearLayout.
                                LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams) paymentRelativeLayout.getLayoutParams();
                                paymentLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                paymentLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                paymentRelativeLayout.setLayoutParams(paymentLayoutPa);
                            }

                            v.setPadding(0, 0, 0, paddingBottom);
                            mImprintDescriptionLayout.addView(v);
                        }
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // One social_network view is inflated per entry, and every link in the
                        // entry switches on its slot in that single view.
                        View v = inflater.inflate(R.layout.social_network, null);
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");

                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL.length() <= 0) continue;

                            RelativeLayout socialnetwotkLayout;
                            if (networkLinkURL.contains("facebook")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_facebook_relativelayout);
                            } else if (networkLinkURL.contains("twitter")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_twitter_relativelayout);
                            } else if (networkLinkURL.contains("linkedin")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_linkedin_relativelayout);
                            } else if (networkLinkURL.contains("instagram")) {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_instagram_relativelayout);
                            } else {
                                socialnetwotkLayout = (RelativeLayout) v.findViewById(R.id.social_media_site_myspace_relativelayout);
                            }

                            // The same requirement applies here: each network slot in
                            // social_network must sit directly inside a LinearLayout.
                            LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams) socialnetwotkLayout.getLayoutParams();
                            socialnetworkLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            socialnetworkLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);

                            socialnetwotkLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                    Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(bbi);
                                    startActivity(intent);
                                }
                            });
                            socialnetwotkLayout.setOnTouchListener(this);
                        }

                        mImprintDescriptionLayout.addView(v);
                    } else {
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
        //End Profile description

        mImprintReviewLayout.setVisibility(View.GONE);
        mImprintReviewListLayout.removeAllViews();
        if (myImprintRate != null) {
            // Two review modes exist. With CMS reviews, the review list is shown in its own
            // layout; otherwise a rating summary with write-review links is added to the
            // description block.
            if (MainWithPagers.mGetReviewFromCMS) {
                mImprintReviewLayout.setVisibility(View.VISIBLE);

                if (myImprintRate.getElementList() == null || myImprintRate.getElementList().size() == 0) {
                    String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());

                    TextView itemText = new TextView(this);
                    itemText.setText(firstreviewerMsg);
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(this, R.style.ImprintTitleTextAppearance);
                    mImprintReviewListLayout.addView(itemText);
                } else {
                    // At first one review is shown, followed by a "read more" link for the rest.
                    // For example, 5 reviews give "Read 4 more reviews", and exactly 2 use the
                    // singular text.
                    ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());
                    for (int i = 0; i < irla.getCount(); i++) {
                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                    }

                    if (myImprintRate.getElementList().size() > 1) {
                        String remoreText;
                        if (myImprintRate.getElementList().size() == 2) {
                            remoreText = "Read 1 more review";
                        } else {
                            remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size() - 1);
                        }

                        TextView readmoreTextView = new TextView(this);
                        readmoreTextView.setText(remoreText);
                        readmoreTextView.setPadding(0, 20, 0, 20);
                        readmoreTextView.setTextAppearance(this, R.style.ShallowBlue12Appearance);
                        readmoreTextView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (mEnableGoogleAnalytics) {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Read more reviews").build());
                                }

                                // Clearing the list also removes this "read more" view, because it
                                // was added to the same layout; all reviews are then shown.
                                mImprintReviewListLayout.removeAllViews();

                                if (myImprintRate.getElementList() == null || myImprintRate.getElementList().size() <= 0) {
                                    return;
                                }

                                ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());
                                for (int i = 0; i < irla.getCount(); i++) {
                                    mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                                }
                            }
                        });
                        mImprintReviewListLayout.addView(readmoreTextView);
                    }
                }
            } else {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);

                TextView itemDescription = new TextView(this);
                itemDescription.setText("Rating:");
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

                View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);

                ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);
                final TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);
                final TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);
                Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);

                try {
                    String imprintPhone = myImprint.getPhone();
                    if (imprintPhone == null) {
                        imprintPhone = "";
                    }

                    // URLEncoder writes spaces as '+'; these are turned into %20 so that the query
                    // uses percent encoding throughout. For example, "Joe Cafe" becomes
                    // "Joe%20Cafe". A null phone is sent as an empty value. If encoding throws,
                    // the catch below leaves both review links without click listeners.
                    final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", MainWithPagers.ReviewServerURL, MainWithPagers.PUB_ID, URLEncoder.encode(myImprint.getName(), MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"), URLEncoder.encode(imprintPhone, MainWithPagers.mEncodeCharsetName).replaceAll("\\+", "%20"));

                    imprintRateImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    });

                    imprintWriteReview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                ViewGroup.LayoutParams reviewPa = imprintReviewText.getLayoutParams();
                String avarageString = "0";
                // With no ratings the bucket stays "0" ("stars0"), the value and count texts are
                // cleared, and the count view collapses to zero height.
                if (myImprintRate.getTotal() < 1) {
                    imprintRateValue.setText("");
                    imprintReviewText.setText("");
                    reviewPa.height = 0;
                } else {
                    double avarageValue = myImprintRate.getAverage();
                    if (avarageValue < 0.9) {
                        avarageString = "0_5";
                    } else if (avarageValue >= 0.9 && avarageValue < 1.1) {
                        avarageString = "1";
                    } else if (avarageValue >= 1.1 && avarageValue < 1.9) {
                        avarageString = "1_5";
                    } else if (avarageValue >= 1.9 && avarageValue < 2.1) {
                        avarageString = "2";
                    } else if (avarageValue >= 2.1 && avarageValue < 2.9) {
                        avarageString = "2_5";
                    } else if (avarageValue >= 2.9 && avarageValue < 3.1) {
                        avarageString = "3";
                    } else if (avarageValue >= 3.1 && avarageValue < 3.9) {
                        avarageString = "3_5";
                    } else if (avarageValue >= 3.9 && avarageValue < 4.1) {
                        avarageString = "4";
                    } else if (avarageValue >= 4.1 && avarageValue < 4.9) {
                        avarageString = "4_5";
                    } else if (avarageValue >= 4.9) {
                        avarageString = "5";
                    }

                    // String.format without a locale uses the default locale, so the decimal
                    // separator follows the device settings; for example, 4.25 shows as "4.3 of
                    // 5.0" in an English locale.
                    imprintRateValue.setText(String.format("%.1f of 5.0", avarageValue));
                    imprintReviewText.setText(String.format("Reviews (%d)", myImprintRate.getTotal()));
                    reviewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                String resourceName = String.format("stars%s", avarageString);
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                imprintRateImage.setImageResource(resID);
                imprintReviewText.setLayoutParams(reviewPa);

                mImprintDescriptionLayout.addView(localview);
            }
        }

        ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
        ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
        // One shared heading is added for PDFs and flyers together, and only if either list has
        // entries.
        if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
            TextView itemDescription = new TextView(this);
            itemDescription.setText("Menus | Flyers | Brochures");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
        }

        if (myPdfImageList != null && myPdfImageList.size() > 0) {
            for (int i = 0; i < myPdfImageList.size(); i++) {
                ImprintBanner photoBanner = myPdfImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                // The extension after the last '.' is replaced with ".pdf" and the result is
                // wrapped in the Google Docs viewer URL. For example, ".../menu.jpg" gives
                // "...url=.../menu.pdf". A URL with no '.' is used whole, with ".pdf" appended.
                int imageEndIndex = imageURL.lastIndexOf(".");
                if (imageEndIndex < 0) imageEndIndex = imageURL.length();
                final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL);
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(pdfFileURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }

        if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
            for (int i = 0; i < myFlyerImageList.size(); i++) {
                final ImprintBanner photoBanner = myFlyerImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    // The image URL and name are HTML-escaped before they go into the markup. In
                    // the format string, "%%" emits a single literal '%'.
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));

                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // phtoImageString is passed as a %s argument rather than as part of
                            // the format, so any '%' inside the URL or name is not read as a
                            // format specifier. Here the accessory carries an HTML document where
                            // other callers pass a URL.
                            mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }

        ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
        if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
            TextView itemDescription = new TextView(this);
            itemDescription.setText("Photos");
            itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            for (int i = 0; i < myPhotoImageList.size(); i++) {
                final ImprintBanner photoBanner = myPhotoImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();

                try {
                    ImageView btnPhotoImage = new ImageView(this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, ImagePortraitWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));

                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("Photo", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(imageURL);

                            Intent intent = new Intent(ImprintProfileActivity.this, ImprintWebsiteViewActivity.class);
                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
        }
        //End Description

        //Principle Photo
        try {
            String finalImageUrl = myImprint.getImageLogo();
            // The placeholder is set first so that a previous listing's logo does not stay visible
            // while the new one loads.
            mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
            ViewGroup.LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
            mImprintDetailLayout.setVisibility(View.VISIBLE);

            if (finalImageUrl != null && finalImageUrl.length() > 0) {
                // The logo is requested at a height of 90 dp (180 px at density 2.0), with width
                // 0.
                BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, (int) (90 * dm.density), true, BitmapFactory.decodeResource(getResources(), R.drawable.default_image_holder));
                logoViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                logoViewPa.height = 0;
            }
            mImprintLogoImage.setLayoutParams(logoViewPa);
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        }
        //End Principle Photo

        mProgressbar.setVisibility(View.GONE);
    }
}
