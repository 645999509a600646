package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.google.android.maps.MapActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profile screen for one imprint, built on MapActivity. The activity is registered as the
 * OnTouchListener of most clickable rows and buttons created in initImprintDetail.
 */
public class ImprintDetailTabActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Prefix for the location keys put into the bundle for ProfileMapActivity.
     */
    private String PROJECT_TAG;
    private String ReviewServerURL;
    private int PUB_ID;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    private TextView mImprintTitle;
    private TextView mImprintSlogan;
    private Button mImprintWebUrlButton;
    private Button mImprintEmailButton;
    ImageView mImprintVerifiedImage;
    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintElementLayout;
    private LinearLayout mImprintDescriptionLayout;
    private ImageView mImprintLogoImage;
    private ImageView mImprintProfilePageBannerImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private TextView mMultipleLocationText;
    private RelativeLayout mMultipleLocationLayout;

    RelativeLayout mFacebookLayout;
    RelativeLayout mTwitterLayout;
    RelativeLayout mLinkedLayout;
    RelativeLayout mInstagramLayout;
    RelativeLayout mMyspaceLayout;
    RelativeLayout mADLayout;
    private LinearLayout mImprintADContainer;
    RelativeLayout mCouponLayout;
    RelativeLayout mMenuLayout;
    RelativeLayout mWebLayout;
    RelativeLayout mEmailLayout;
    RelativeLayout mVideoLayout;
    RelativeLayout mDecalsLayout;

    LayoutInflater mAppInflater;
    TextView mDecalDescTextview;
    RelativeLayout mImprintRateLayout;
    ImageView mImprintRateImage;
    TextView mImprintRateText;

    private LinearLayout mImprintReviewLayout;
    private LinearLayout mImprintReviewListLayout;

    private GeoLocation ls_DefaultHomeLocation;
    private GeoLocation ls_SearchHomeLocation;
    private GeoLocation ls_SearchLocation;
    int mPageSearchOptionType = 0;
    boolean mHasHomeCityWhite = true;
    RatingBar mRatingBar;
    ClearableEditText mRateUserEditText;
    ClearableEditText mRateEmailEditText;
    ClearableEditText mRateSummaryEditText;
    ClearableEditText mRateReviewEditText;
    ProgressBar mProgressbar;
    private Imprint myImprint;
    private ImprintRateAndReview myImprintRate = null;
    private ArrayList<ImprintAccessory> mAccessoryList;
    private boolean mIsCurrentMode = false;
    RelativeLayout mProfileFooterView;
    private boolean mShowFooterOnProfile = false;

    /**
     * Number of location entries currently listed. A value of 1 means the list is collapsed.
     * initImprintDetail resets it to the full count.
     */
    private int mShowListNumber = 1;


    TextView mADTextView;
    TextView mCouponTextView;
    TextView mMenuTextView;
    TextView mWebTextView;
    TextView mEmailTextView;
    TextView mVideoTextView;
    private ImageView mExpandCollapseImage;
    private RelativeLayout mShowAllLayout;
    private boolean mGetReviewFromCMS = false;
    private ImprintAccessory mImprintAccessory = null;

    /**
     * Charset name passed to URLEncoder when the review URL is built.
     */
    private String mEncodeCharsetName = "Latin-1";

    /**
     * Turns the text labels under the image menu rows (AD, coupon, email, menu, video, decals,
     * web) on or off together.
     */
    boolean mShowImageMenuDescription = false;

    /**
     * Fills the imprint profile screen from the imprint's data: links, images,
     * the rating display, the review list and the attachment lists.
     */
    protected void initImprintDetail() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fixed width of 362 dp converted to pixels. It gives 362 at density 1.0, 543 at 1.5 and
        // 724 at 2.0, after truncation to int.
        int destWidth = (int) (362 * dm.density);

        // Shown while the screen is filled and hidden again only at the very end of this method.
        mProgressbar.setVisibility(View.VISIBLE);
        mImprintTitle.setText(myImprint.getName());

        if (mShowFooterOnProfile) {
            mProfileFooterView.setVisibility(View.VISIBLE);
        } else {
            mProfileFooterView.setVisibility(View.GONE);
        }

        // The rating form is cleared on each run, so input typed for an earlier imprint does not
        // carry over.
        mRatingBar.setRating(0);
        mRateUserEditText.setText("");
        mRateEmailEditText.setText("");
        mRateSummaryEditText.setText("");
        mRateReviewEditText.setText("");

        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            // The click target for the verified mark is set only for this package name. In other
            // packages the mark is shown without a click action.
            if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                mImprintVerifiedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception while building or starting the page is dropped with no
                        // message to the user.
                        try {
                            if (mEnableGoogleAnalytics) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Verified Check Mark").build());
                            }
                            String verifiedURL = "http://directory.example/sys/images/1016/verified.htm";
                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = bImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", null);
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

        // An empty or null slogan is hidden by giving it zero size rather than by changing its
        // visibility.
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
        // All five network slots start at zero size. Only networks found in the profile list are
        // widened, and the new sizes are applied after the loop.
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
        final ArrayList<String> myProfileList = myImprint.getProfileList();
        if (myProfileList != null && myProfileList.size() > 0) {
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                // Entries have the form "Key: value; value;". Only the first colon splits key from
                // value, and entries with no colon are skipped. "Hours: Mon 9-5; Tue 9-5;" yields
                // the key "Hours" and the value "Mon 9-5 | Tue 9-5".
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                String profileElementKey = localString.substring(0, colonIndex).trim();
                String profileElementValue = localString.substring(colonIndex + 1).trim();
                // The trailing ';' is dropped before the others become " | ", so the value never
                // ends in a dangling separator.
                if (profileElementValue.endsWith(";")) {
                    profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                }
                profileElementValue = profileElementValue.replaceAll(";", " | ");
                if (null != profileElementValue && profileElementValue.length() > 0) {
                    // Compared to a localized string resource, ignoring case. The profile data
                    // must use the key text of the current language.
                    if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        // Inside the character class '|' is literal, so links are split on '|' or
                        // on a newline. "a | b" gives "a " and " b", which are trimmed below.
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL != null && networkLinkURL.length() > 0) {
                                // Matching is by substring, and the first network that matches
                                // wins. Any link that is not Facebook, Twitter, LinkedIn or
                                // Instagram goes to the MySpace slot. When two links match the
                                // same network, the later setOnClickListener replaces the earlier
                                // one, so the last link is the one opened.
                                if (networkLinkURL.contains("facebook")) {
                                    facebookPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    facebookPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mFacebookLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Facebook").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    // The activity itself receives touch events for this slot
                                    // through its OnTouchListener implementation.
                                    mFacebookLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("twitter")) {
                                    twitterPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    twitterPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mTwitterLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Twitter").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mTwitterLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("linkedin")) {
                                    linkedinPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    linkedinPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mLinkedLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Linkedin").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mLinkedLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else if (networkLinkURL.contains("instagram")) {
                                    instagramPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    instagramPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mInstagramLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: Instagram").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mInstagramLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                } else {
                                    myspacePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    myspacePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mMyspaceLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mEnableGoogleAnalytics) {
                                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Social Network: MySpace").build());
                                            }
                                            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                            final Bundle bbi = bImprintAccessory.toBundle();
                                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                                            bbi.putStringArrayList("WebFileURLList", null);
                                            intent.putExtras(bbi);
                                            startActivity(intent);
                                        }
                                    });
                                    mMyspaceLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                                }
                            }
                        }
                    }
                }
            }
        }
        // These layout params must be applied after the loop. Only then does a slot with no
        // matching link keep the zero size set above.
        mFacebookLayout.setLayoutParams(facebookPa);
        mTwitterLayout.setLayoutParams(twitterPa);
        mLinkedLayout.setLayoutParams(linkedinPa);
        mInstagramLayout.setLayoutParams(instagramPa);
        mMyspaceLayout.setLayoutParams(myspacePa);

        // The ad label text depends on the package name: one package shows "Info", all others
        // "AD".
        if (mShowImageMenuDescription) {
            mADTextView.setVisibility(View.VISIBLE);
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
        // Both ad images start at zero size. Each is widened only after its load call returns, so
        // a throwing load leaves that image collapsed inside a visible ad row.
        if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
            adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            primaryADViewPa.width = 0;
            primaryADViewPa.height = 0;
            secondaryADViewPa.width = 0;
            secondaryADViewPa.height = 0;
            String finalADImageUrl = imprintAdImageList.get(0);
            String secondADImageUrl = null;
            // Only the first two ad URLs are displayed here. A click passes the whole ad list on.
            if (imprintAdImageList.size() > 1) {
                secondADImageUrl = imprintAdImageList.get(1);
            }
            // With an empty first URL, no image is loaded and the container gets no listener. The
            // ad row itself stays visible and clickable.
            if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                mImprintADContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // Picks the first accessory whose title matches the localized
                        // Advertisement string, ignoring case. With no match the loop ends with
                        // the last list element selected. With an empty list the blank
                        // ImprintAccessory created above is sent.
                        for (int i = 0; i < mAccessoryList.size(); i++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                                break;
                            }
                        }
                        mImprintAccessory = bImprintAccessory;
                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                        final Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        intent.putExtras(bbi);
                        startActivity(intent);
                    }
                });
                try {
                    if (secondADImageUrl != null) {
                        // With two ads each gets half of destWidth. At density 2.0 that is 724 / 2
                        // = 362 px each, and integer division drops any odd pixel.
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        BitmapManager.INSTANCE.loadBitmap(secondADImageUrl, mImprintADImage2, destWidth / 2, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                        secondaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        secondaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    }
                    primaryADViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    primaryADViewPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    // On OutOfMemoryError only a collection is requested. The image sizes set
                    // before the failing load stay as they were.
                    System.gc();
                }
            }
            mADLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Menu Category").setAction("click").setLabel("Show Coupon").build());
                    }
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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

        if (mShowImageMenuDescription) {
            mEmailTextView.setVisibility(View.VISIBLE);
        } else {
            mEmailTextView.setVisibility(View.GONE);
        }
        // For the email button only the height is toggled. Its width keeps whatever the layout
        // gave it.
        ViewGroup.LayoutParams emailButtonPa = mImprintEmailButton.getLayoutParams();
        // The touch listener is set even when the email button ends up collapsed.
        mImprintEmailButton.setOnTouchListener(ImprintDetailTabActivity.this);
        ViewGroup.LayoutParams emailPa = mEmailLayout.getLayoutParams();
        final String imprintEmailAddress = myImprint.getEmailAddress();
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            emailButtonPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mEmailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // The address is read from myImprint at click time, not from the value
                    // captured above.
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));
                }
            });
            mImprintEmailButton.setText(imprintEmailAddress);
            mImprintEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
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
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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
                @Override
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

        if (mShowImageMenuDescription) {
            mDecalDescTextview.setVisibility(View.VISIBLE);
        } else {
            mDecalDescTextview.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams decalPa = mDecalsLayout.getLayoutParams();
        // The touch listener is attached whether or not the decals row ends up visible.
        mDecalsLayout.setOnTouchListener(ImprintDetailTabActivity.this);
        final String imprintDecalsUrl = myImprint.getMMPDecals();
        if (imprintDecalsUrl != null && imprintDecalsUrl.length() > 0) {
            decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDecalsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory();
                    for (int i = 0; i < mAccessoryList.size(); i++) {
                        bImprintAccessory = mAccessoryList.get(i);
                        // Unlike the other rows, this title is matched against a fixed English
                        // literal, not a string resource. With no match the last accessory in the
                        // list is opened.
                        if (bImprintAccessory.getTitle().equalsIgnoreCase("Decals")) {
                            break;
                        }
                    }
                    mImprintAccessory = bImprintAccessory;
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = mImprintAccessory.toBundle();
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

        if (mShowImageMenuDescription) {
            mWebTextView.setVisibility(View.VISIBLE);
        } else {
            mWebTextView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams webUrlPa = mImprintWebUrlButton.getLayoutParams();
        ViewGroup.LayoutParams webPa = mWebLayout.getLayoutParams();
        mImprintWebUrlButton.setOnTouchListener(ImprintDetailTabActivity.this);
        String imprintWebUrl = myImprint.getWebSiteUrl();
        // As with email, only the height of the web button is toggled, never its width.
        if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
            webUrlPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setText(imprintWebUrl);
            webPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mImprintWebUrlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putInt("PageSearchType", mPageSearchOptionType);
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                }
            });
            mWebLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                    final Bundle bbi = bImprintAccessory.toBundle();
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

        ViewGroup.LayoutParams ratePa = mImprintRateLayout.getLayoutParams();
        double avarageRateValue = myImprint.getAverageRating();
        // Averages of zero or below hide the whole rating row.
        if (avarageRateValue > 0) {
            String avarageString = "0";
            String rateDisplayText = "";
            // Maps the average to a half-star step with a margin of 0.1 around each whole number.
            // For example, 0.95 gives "1", 1.5 gives "1_5", 3.05 gives "3", 3.95 gives "4", and
            // anything from 4.9 up gives "5". A value above zero but under 0.9 still shows half a
            // star, never zero stars.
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
                // The suffix picks the drawable by name, so "3_5" looks up "stars3_5". Adding a
                // new step means adding a drawable with the matching name.
                String resourceName = String.format(Locale.getDefault(), "stars%s", avarageString);
                // getIdentifier returns 0 when no drawable with that name exists in this package.
                int resID = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                mImprintRateImage.setImageResource(resID);
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (final OutOfMemoryError e1) {
                System.gc();
            }
            mImprintRateText.setText(rateDisplayText);
            ratePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            ratePa.height = 0;
        }
        mImprintRateLayout.setLayoutParams(ratePa);

        ViewGroup.LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // The location toggle row is shown only when there are at least two elements.
        if (myImprint.getElementList() != null && myImprint.getElementList().size() > 1) {
            mutiplePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Counts the elements that carry a street, a city/state/zip, or a geo index of 0 or
            // more. The label text uses the total element count, not this number. For example,
            // three elements with one address give the MoreDetails label followed by "(3)".
            int addressNumber = 0;
            for (int em = 0; em < myImprint.getElementList().size(); em++) {
                final ImprintElement localElement = myImprint.getElementList().get(em);
                if ((localElement.getStreet() != null && localElement.getStreet().length() > 0) || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0) ||
                        (localElement.getGeoLocationIndex() > -1)) {
                    addressNumber++;
                }
            }
            if (addressNumber > 1) {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MutipleLocations), myImprint.getElementList().size()));
            } else {
                mMultipleLocationText.setText(String.format(Locale.getDefault(), "%s (%d)", getApplicationContext().getString(R.string.MoreDetails), myImprint.getElementList().size()));
            }

            mShowAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles between showing one element and all of them. The icon shows the
                        // action the next tap will take.
                        if (mShowListNumber == 1) {
                            mShowListNumber = myImprint.getElementList().size();
                            mExpandCollapseImage.setImageResource(R.drawable.contract);
                        } else {
                            mShowListNumber = 1;
                            mExpandCollapseImage.setImageResource(R.drawable.expand);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (final OutOfMemoryError e) {
                        System.gc();
                    }
                    // The views are rebuilt from a fresh adapter on every tap rather than hidden,
                    // so the layout always holds exactly mShowListNumber rows.
                    final ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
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

        try {
            // The list opens expanded with every element shown. Because mShowListNumber is then
            // the full count and the toggle row only appears for more than one element, the first
            // tap always collapses to one. A null element list throws here and is caught, leaving
            // mShowListNumber unchanged.
            mShowListNumber = myImprint.getElementList().size();
            mExpandCollapseImage.setImageResource(R.drawable.contract);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (final OutOfMemoryError e1) {
            System.gc();
        }
        final ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
        mImprintElementLayout.removeAllViews();
        for (int i = 0; i < iela.getCount(); i++) {
            mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
        }

        String searchHeaderName = "";
        boolean hasCategory = false;
        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        if (headerCategoryList != null) {
            for (int k = 0; k < headerCategoryList.size(); k++) {
                // The search keyword is the first category with at least two characters. When none
                // qualifies, hasCategory stays false and the banner below is never shown, so the
                // leftover value is not used for a search.
                searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null && searchHeaderName.length() >= 2) {
                    hasCategory = true;
                    break;
                }
            }
        }

        final String searchCategoryKeyword = searchHeaderName;
        ViewGroup.LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        final String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        // The profile banner is shown only for profile levels below 1 that have a usable category
        // and a banner URL. Its height stays 0 unless the bitmap load call returns without
        // throwing.
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            primaryProfileBannerPa.height = 0;
            mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Show Profile Banner").build());
                    }
                    final Intent intent = new Intent(ImprintDetailTabActivity.this, ProfileMapActivity.class);
                    final Bundle b = new Bundle();
                    // Location keys carry the PROJECT_TAG prefix. ProfileMapActivity must read
                    // them with the same prefix.
                    b.putParcelable(PROJECT_TAG + "_DefaultHomeLocation", ls_DefaultHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchHomeLocation", ls_SearchHomeLocation);
                    b.putParcelable(PROJECT_TAG + "_SearchLocation", ls_SearchLocation);
                    b.putString("keyword_search", searchCategoryKeyword);
                    b.putInt("is_yellow_pages", mPageSearchOptionType);
                    b.putBoolean("is_current_mode", mIsCurrentMode);
                    b.putBoolean("has_city_white", mHasHomeCityWhite);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            try {
                BitmapManager.INSTANCE.loadBitmap(imprintProfilePageBannerUrl, mImprintProfilePageBannerImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                primaryProfileBannerPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (final OutOfMemoryError e1) {
                System.gc();
            }
        } else {
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);

        boolean isClientImprint = true;
        // Every package except this one shows the business description. For this package only
        // imprints with a profile level above 0 do.
        if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
            if (myImprint.getProfileLevel() > 0) {
                isClientImprint = true;
            } else {
                isClientImprint = false;
            }
        }

        // The description area starts empty and hidden on every run. Each section below that adds
        // content makes it visible again.
        String imprintDesc = myImprint.getDescription();
        mImprintDescriptionLayout.removeAllViews();
        mImprintDescriptionLayout.setVisibility(View.GONE);

        // Opening hours come first; the other profile entries follow the description and categories.
        if (myProfileList != null && myProfileList.size() > 0) {
            // The area becomes visible whenever the profile list is non-empty, even when none of
            // its entries turns out to be an Hours entry.
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            String profileElementKey = "";
            String profileElementValue = "";
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                final String firstPartDesc = localString.substring(0, colonIndex).trim();
                if (!firstPartDesc.equalsIgnoreCase("Hours")) {
                    continue;
                }
                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";")) {
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                }
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (null != secondPartDesc && secondPartDesc.length() > 0) {
                    // Consecutive entries with the same key are merged into one block.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue += "\n" + secondPartDesc;
                        // Every entry that reaches this loop is an Hours entry, and each one adds
                        // exactly a title and a text view. Removing the last two children
                        // therefore drops the previous block before the merged one is added again.
                        // The key survives the entries skipped by the filter, so all Hours entries
                        // merge into one block even when other entries sit between them. The title
                        // keeps the casing of the first Hours entry.
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                    }
                    TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    itemText.setText(Html.fromHtml(profileElementValue));
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                    mImprintDescriptionLayout.addView(itemText);
                }
            }
        }

        // The description comes after the hours and before the categories; this order is the order
        // the views are added.
        if (isClientImprint && imprintDesc != null && imprintDesc.length() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            TextView businessDescription = new TextView(ImprintDetailTabActivity.this);
            businessDescription.setText(R.string.BusinessDescription);
            businessDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(businessDescription);
            TextView businessDescriptionText = new TextView(ImprintDetailTabActivity.this);
            businessDescriptionText.setText(Html.fromHtml(imprintDesc));
            businessDescriptionText.setPadding(0, 0, 0, 5);
            businessDescriptionText.setGravity(Gravity.LEFT);
            businessDescriptionText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
            mImprintDescriptionLayout.addView(businessDescriptionText);
        }

        // Categories with at least two characters are joined with " | ". ["Pizza", "A", "Bars"]
        // gives "Pizza | Bars".
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            String headerName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
                if (tempHeaderName.length() >= 2) {
                    hasCategory = true;
                    if (headerName.length() == 0) {
                        headerName = tempHeaderName;
                    } else {
                        headerName = String.format(Locale.getDefault(), "%s | %s", headerName, tempHeaderName);
                    }
                }
            }
            // hasCategory may already be true from the keyword search above. In that case it only
            // confirms that at least one category qualified.
            if (hasCategory) {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                TextView categoryDescription = new TextView(ImprintDetailTabActivity.this);
                categoryDescription.setText(R.string.Category);
                categoryDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(categoryDescription);
                TextView categoryText = new TextView(ImprintDetailTabActivity.this);
                categoryText.setText(Html.fromHtml(headerName));
                categoryText.setPadding(0, 0, 0, 5);
                categoryText.setGravity(Gravity.LEFT);
                categoryText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                mImprintDescriptionLayout.addView(categoryText);
            }
        }

        // The second pass covers every entry except Hours, which was already shown at the top.
        if (myProfileList != null && myProfileList.size() > 0) {
            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
            String profileElementKey = "";
            String profileElementValue = "";
            for (int n = 0; n < myProfileList.size(); n++) {
                final String localString = myProfileList.get(n);
                int colonIndex = localString.indexOf(":");
                if (colonIndex < 0) {
                    continue;
                }
                final String firstPartDesc = localString.substring(0, colonIndex).trim();
                if (firstPartDesc.equalsIgnoreCase("Hours")) {
                    continue;
                }
                String secondPartDesc = localString.substring(colonIndex + 1).trim();
                if (secondPartDesc.endsWith(";")) {
                    secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
                }
                secondPartDesc = secondPartDesc.replaceAll(";", " | ");
                if (null != secondPartDesc && secondPartDesc.length() > 0) {
                    // Consecutive entries with the same key, ignoring Hours entries, are merged
                    // into one block as in the first pass.
                    if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                        profileElementValue += "\n" + secondPartDesc;
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                        mImprintDescriptionLayout.removeViewAt(mImprintDescriptionLayout.getChildCount() - 1);
                    } else {
                        profileElementKey = firstPartDesc;
                        profileElementValue = secondPartDesc;
                    }
                    TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
                    itemDescription.setText(profileElementKey);
                    itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                    mImprintDescriptionLayout.addView(itemDescription);

                    // Each Web link becomes its own transparent button. The continue skips the
                    // generic text view at the end of the loop.
                    if (profileElementKey.equalsIgnoreCase("Web")) {
                        String[] webLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < webLinks.length; w++) {
                            final String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (webLinkURL.length() > 0) {
                                Button btnWeb = new Button(ImprintDetailTabActivity.this);
                                btnWeb.setText(webLinkURL);
                                btnWeb.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue12BoldTextAppearance);
                                btnWeb.setGravity(Gravity.LEFT);
                                btnWeb.setBackgroundResource(android.R.color.transparent);
                                btnWeb.setPadding(0, 0, 0, 5);
                                btnWeb.setOnTouchListener(ImprintDetailTabActivity.this);
                                btnWeb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webLinkURL, 0, "profile_web", "profile_option_bg", webLinkURL);
                                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                        final Bundle bbi = bImprintAccessory.toBundle();
                                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                                        bbi.putStringArrayList("WebFileURLList", null);
                                        intent.putExtras(bbi);
                                        startActivity(intent);
                                    }
                                });
                                mImprintDescriptionLayout.addView(btnWeb);
                            }
                        }
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase("Email")) {
                        // Each email address becomes its own button that opens a chooser with that
                        // single recipient.
                        String[] emailLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < emailLinks.length; w++) {
                            final String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (emainAddressURL.length() > 0) {
                                Button btnEmail = new Button(ImprintDetailTabActivity.this);
                                btnEmail.setText(emainAddressURL);
                                btnEmail.setTextAppearance(ImprintDetailTabActivity.this, R.style.Blue12BoldTextAppearance);
                                btnEmail.setGravity(Gravity.LEFT);
                                btnEmail.setBackgroundResource(android.R.color.transparent);
                                btnEmail.setPadding(0, 0, 0, 5);
                                btnEmail.setOnTouchListener(ImprintDetailTabActivity.this);
                                btnEmail.setOnClickListener(new View.OnClickListener() {
                                    @Override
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
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.PaymentMethods))) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        String[] paymentMethods = profileElementValue.split("[|\n]");
                        // Payment methods are shown four to a row.
                        for (int w = 0; w < paymentMethods.length; w+=4) {
                            int paddingBottom = 0;
                            if ((w + 4) >= paymentMethods.length) {
                                paddingBottom = 5;
                            }
                            View v = inflater.inflate(R.layout.payment_method_item, null);
                            for (int iv = 0; iv < 4; iv++) {
                                // Slots past the end of the list are left with the inflated
                                // layout's own size, so a short last row shows only the filled
                                // slots if the layout starts them collapsed.
                                if ((w + iv) < paymentMethods.length) {
                                    String paymentItemName = paymentMethods[w + iv].replaceAll("&nbsp;", " ").trim();
                                    // Lookup is by the lower-cased, trimmed name. Names missing
                                    // from PAYMENT_METHODS fall back to the pay_default drawable.
                                    String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
                                    int resImageID = R.drawable.pay_default;
                                    if (paymentItemImageName != null && paymentItemImageName.length() > 0) {
                                        resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getPackageName());
                                    }
                                    // Slot views are found by the names payment_relativelayout_N,
                                    // payment_imageview_N and payment_textview_N, with N from 1 to
                                    // 4. These ids must exist in payment_method_item.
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
                                        // A failed image assignment leaves the slot without an
                                        // image, but its name is still shown.
                                        paymentImageview.setImageResource(resImageID);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    } catch (final OutOfMemoryError e1) {
                                        System.gc();
                                    }

                                    paymentTextview.setText(paymentItemName);
                                    // The cast requires each payment slot's parent in
                                    // payment_method_item to be a LinearLayout.
                                    LinearLayout.LayoutParams paymentLayoutPa = (LinearLayout.LayoutParams)paymentRelativeLayout.getLayoutParams();
                                    paymentLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paymentLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paymentRelativeLayout.setLayoutParams(paymentLayoutPa);
                                }
                            }
                            v.setPadding(0, 0, 0, paddingBottom);
                            mImprintDescriptionLayout.addView(v);
                        }
                        continue;
                    } else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                        // Network slots are inflated fresh for this block and widened only for the
                        // links present, in the same matching order as the header icons.
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.social_network, null);
                        String[] socialMediaLinks = profileElementValue.split("[|\n]");
                        for (int w = 0; w < socialMediaLinks.length; w++) {
                            final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
                            if (networkLinkURL.length() > 0) {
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
                                // The cast requires each network slot's parent in social_network
                                // to be a LinearLayout. Links that match no earlier network fill
                                // the MySpace slot.
                                LinearLayout.LayoutParams socialnetworkLayoutPa = (LinearLayout.LayoutParams)socialnetwotkLayout.getLayoutParams();
                                socialnetworkLayoutPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                socialnetworkLayoutPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);
                                socialnetwotkLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", networkLinkURL);
                                        final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                        final Bundle bbi = bImprintAccessory.toBundle();
                                        bbi.putInt("PageSearchType", mPageSearchOptionType);
                                        bbi.putStringArrayList("WebFileURLList", null);
                                        intent.putExtras(bbi);
                                        startActivity(intent);
                                    }
                                });
                                socialnetwotkLayout.setOnTouchListener(ImprintDetailTabActivity.this);
                            }
                        }
                        mImprintDescriptionLayout.addView(v);
                        continue;
                    }
                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    itemText.setText(Html.fromHtml(profileElementValue));
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.Text12Appearance);
                    mImprintDescriptionLayout.addView(itemText);
                }
            }
        }

        // The review section is hidden and emptied first, so nothing from a previous imprint
        // remains when myImprintRate is null.
        mImprintReviewLayout.setVisibility(View.GONE);
        mImprintReviewListLayout.removeAllViews();
        if (myImprintRate != null) {
            // Reviews either come as a list shown in the review section or as a rating summary
            // appended to the description area.
            if (mGetReviewFromCMS) {
                mImprintReviewLayout.setVisibility(View.VISIBLE);
                if (myImprintRate.getElementList() != null && myImprintRate.getElementList().size() != 0) {
                    // An adapter limit of 1 shows only the first review until "read more" is
                    // tapped.
                    final ImprintRateListAdapter irla = new ImprintRateListAdapter(1, myImprintRate.getElementList());
                    for (int i = 0; i < irla.getCount(); i++) {
                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                    }
                    if (myImprintRate.getElementList().size() > 1) {
                        String remoreText;
                        // Two reviews give "Read 1 more review". Five give "Read 4 more reviews",
                        // because the one already shown is left out of the count.
                        if (myImprintRate.getElementList().size() == 2) {
                            remoreText = "Read 1 more review";
                        } else {
                            remoreText = String.format(Locale.getDefault(), "Read %d more reviews", myImprintRate.getElementList().size() - 1);
                        }
                        TextView readmoreTextView = new TextView(ImprintDetailTabActivity.this);
                        readmoreTextView.setText(remoreText);
                        readmoreTextView.setPadding(0, 20, 0, 20);
                        readmoreTextView.setTextAppearance(ImprintDetailTabActivity.this, R.style.ShallowBlue12Appearance);
                        readmoreTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mEnableGoogleAnalytics) {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("click").setLabel("Read more reviews").build());
                                }
                                // Clearing the list also removes this "read more" view, so after
                                // the tap every review is shown and the link is gone.
                                mImprintReviewListLayout.removeAllViews();
                                if (myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0) {
                                    final ImprintRateListAdapter irla = new ImprintRateListAdapter(myImprintRate.getElementList().size(), myImprintRate.getElementList());
                                    for (int i = 0; i < irla.getCount(); i++) {
                                        mImprintReviewListLayout.addView(irla.getView(i, null, mImprintReviewListLayout));
                                    }
                                } else {
                                    return;
                                }
                            }
                        });
                        mImprintReviewListLayout.addView(readmoreTextView);
                    }
                } else {
                    String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
                    TextView itemText = new TextView(ImprintDetailTabActivity.this);
                    itemText.setText(firstreviewerMsg);
                    itemText.setPadding(0, 0, 0, 5);
                    itemText.setGravity(Gravity.LEFT);
                    itemText.setTextAppearance(ImprintDetailTabActivity.this, R.style.ImprintTitleTextAppearance);
                    mImprintReviewListLayout.addView(itemText);
                }
            } else {
                mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                final TextView averageDescription = new TextView(ImprintDetailTabActivity.this);
                averageDescription.setText("Rating:");
                averageDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(averageDescription);
                // Relies on mAppInflater already holding an inflater when this method runs.
                View localview = mAppInflater.inflate(R.layout.imprint_review_view, null);
                ImageView imprintRateImage = (ImageView) localview.findViewById(R.id.imprint_rate_image);
                TextView imprintRateValue = (TextView) localview.findViewById(R.id.imprint_rate_value);
                TextView imprintReviewText = (TextView) localview.findViewById(R.id.imprint_rate_text);
                Button imprintWriteReview = (Button) localview.findViewById(R.id.imprintWriteReview);
                try {
                    String imprintPhone = myImprint.getPhone();
                    if (imprintPhone == null) {
                        imprintPhone = "";
                    }
                    // URLEncoder encodes a space as '+', which is rewritten to "%20". A name like
                    // "Main Street Cafe" is sent as "Main%20Street%20Cafe". A null phone is sent
                    // as an empty parameter. An unsupported charset name makes encode throw, which
                    // is caught below.
                    final String writeurl = String.format("%s/ratings/WriteRatingReview.aspx?pubid=%d&name=%s&phone=%s&hideheader=true", ReviewServerURL, PUB_ID,
                            URLEncoder.encode(myImprint.getName(), mEncodeCharsetName).replaceAll("\\+", "%20"),
                            URLEncoder.encode(imprintPhone, mEncodeCharsetName).replaceAll("\\+", "%20"));
                    imprintRateImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Failures while opening the review page are dropped silently.
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                    });
                    imprintWriteReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", writeurl);
                                final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                                intent.putExtras(bImprintAccessory.toBundle());
                                startActivity(intent);
                            } catch (Exception ex) {

                            }
                        }
                    });
                } catch (Exception e1) {
                    // An encoding failure lands here before either listener is set. The star image
                    // and the write-review button then stay without a click action, but the rating
                    // view is still added below.
                    e1.printStackTrace();
                }

                ViewGroup.LayoutParams reviewPa = imprintReviewText.getLayoutParams();
                String avarageString = "0";
                // With no ratings the value and count texts are blanked and the count row
                // collapses. avarageString then stays "0", so the image looks up "stars0".
                if (myImprintRate.getTotal() < 1) {
                    imprintRateValue.setText("");
                    imprintReviewText.setText("");
                    reviewPa.height = 0;
                } else {
                    double avarageValue = myImprintRate.getAverage();
                    // Same half-star mapping as the rating row above: 2.05 gives "2" and 2.5 gives
                    // "2_5".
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
                    // Formatted with the default locale. 3.46 shows "3.5 of 5.0" in locales with a
                    // decimal point and "3,5 of 5.0" in locales with a comma.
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
        // One shared heading covers both PDFs and flyers and is added only if either list has
        // entries.
        if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
            TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
            itemDescription.setText("Menus | Flyers | Brochures");
            itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);
        }

        if (myPdfImageList != null && myPdfImageList.size() > 0) {
            for (int i = 0; i < myPdfImageList.size(); i++) {
                final ImprintBanner photoBanner = myPdfImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                // Everything before the last dot of the preview image URL is kept and ".pdf" is
                // appended, so ".../flyer.jpg" becomes ".../flyer.pdf" inside the viewer URL. When
                // the URL has no dot at all, the whole URL is kept.
                int imageEndIndex = imageURL.lastIndexOf(".");
                if (imageEndIndex < 0) {
                    imageEndIndex = imageURL.length();
                }
                // The PDF lies beside its preview image and is opened through the Google Docs viewer.
                final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));
                // A failing PDF preview is skipped, and the remaining previews are still added.
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The PDF viewer URL serves as title and content, and it is the only
                            // entry in the file list.
                            mImprintAccessory = new ImprintAccessory("PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL);
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(pdfFileURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
            for (int i = 0; i < myFlyerImageList.size(); i++) {
                final ImprintBanner photoBanner = myFlyerImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String altHtml = TextUtils.htmlEncode(altText);
                    // Name and URL are HTML-escaped before they go into the markup. In the format
                    // string "%%" emits a single '%', so the style reads "width:100%25;".
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), altHtml, altHtml);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The accessory carries a complete HTML page wrapping the image and
                            // its caption, with the image URL as the title.
                            mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
        // The "Photos" heading is added only when at least one photo exists. Each photo opens as a
        // one-image HTML page like the flyers.
        if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
            TextView itemDescription = new TextView(ImprintDetailTabActivity.this);
            itemDescription.setText("Photos");
            itemDescription.setTextAppearance(ImprintDetailTabActivity.this, R.style.BoldText12Appearance);
            mImprintDescriptionLayout.addView(itemDescription);

            for (int i = 0; i < myPhotoImageList.size(); i++) {
                final ImprintBanner photoBanner = myPhotoImageList.get(i);
                final String imageURL = photoBanner.getImageUrl();
                try {
                    ImageView btnPhotoImage = new ImageView(ImprintDetailTabActivity.this);
                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.default_image_holder));
                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                    btnPhotoImage.setPadding(0, 0, 0, 10);
                    btnPhotoImage.setContentDescription(photoBanner.getName());
                    btnPhotoImage.setAdjustViewBounds(true);
                    btnPhotoImage.setOnTouchListener(ImprintDetailTabActivity.this);

                    String altText = photoBanner.getName();
                    if (altText == null || altText.length() == 0) {
                        altText = "";
                    }
                    final String altHtml = TextUtils.htmlEncode(altText);
                    final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), altHtml, altHtml);
                    btnPhotoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImprintAccessory = new ImprintAccessory("Photo", imageURL, 0, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString));
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageURL);
                            final Intent intent = new Intent(ImprintDetailTabActivity.this, ImprintWebsiteViewActivity.class);
                            final Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putInt("PageSearchType", mPageSearchOptionType);
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);
                            startActivity(intent);
                        }
                    });
                    mImprintDescriptionLayout.addView(btnPhotoImage);
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final OutOfMemoryError e1) {
                    System.gc();
                }
            }
        }

        try {
            String finalImageUrl = myImprint.getImageLogo();
            // The placeholder is set first so a logo from an earlier imprint is not shown while
            // the new one loads.
            mImprintLogoImage.setImageResource(R.drawable.default_image_holder);
            ViewGroup.LayoutParams logoViewPa = mImprintLogoImage.getLayoutParams();
            mImprintDetailLayout.setVisibility(View.VISIBLE);
            if (finalImageUrl != null && finalImageUrl.length() > 0) {
                // The logo is loaded at a height of 90 dp in pixels. A missing logo URL collapses
                // the logo view.
                BitmapManager.INSTANCE.loadBitmap(finalImageUrl, mImprintLogoImage, 0, (int) (90 * dm.density), true, BitmapFactory.decodeResource(getResources(), R.drawable.default_image_holder));
                logoViewPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                logoViewPa.height = 0;
            }
            mImprintLogoImage.setLayoutParams(logoViewPa);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (final OutOfMemoryError e1) {
            System.gc();
        }

        mProgressbar.setVisibility(View.GONE);
    }
}
