/*
 * Holds one business listing's fields and converts them to a Bundle and back. toBundle and
 * fromBundle must agree key for key. The six booleans travel in one array that fromBundle reads by
 * position. Each banner list is split by putBanners into six parallel arrays, which getBanners
 * zips back together. Rating and review count are not constructor arguments, so fromBundle sets
 * them on the new object after building it.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One business listing. It travels between screens as a Bundle (toBundle / fromBundle); every key
 * starts with "imprint_", and the banner lists are stored as parallel arrays under their own prefix.
 */
public class Imprint {
	private String mName;
	private ArrayList<String> mCategoryList;
	private String mSlogan;
	private String mDescription;
	private String mImageLogo;
	private double mDistance;
	private int mPremiumLevel;
	private int mProfileLevel;
	private String mStreet;
	private String mCityStateZip;
	private String mPhone;
	private double mLat;
	private double mLng;
	private boolean mWebsite;
	private boolean mHasCoupon;
	private boolean mHasCreditcard;
	private boolean mHasCheckbook;
	private ArrayList<String> mCouponImageList;
	private String mADDescription;
	private ArrayList<String> mADImageList;
	private String mWebSiteUrl;
	private String mEmailAddress;
	private ArrayList<String> mMenuList;
	private String mVideoUrl;
	private boolean mYouTube;
	private int mGeoLocationIndex;
	private ImprintElementList mElementList;
	private ArrayList<String> mProfileList;
	private ImprintBannerList mPhotoImageList;
	private ImprintBannerList mFlyerImageList;
	private ImprintBannerList mPdfImageList;
	private String mProfileBanner;
	private String mListingid;
	private String mMMPDecals;
	private boolean mVerified;
	private String mListingSlogan;
	/**
	 * Not set by the constructor, so it stays 0 until setAverageRating or fromBundle fills it.
	 */
	private double mAverageRating;
	/**
	 * Not set by the constructor, so it stays 0 until setRateReviewCount or fromBundle fills it.
	 */
	private int mRateReviewCount;

	public Imprint(String name, ArrayList<String> categoryList, String slogan, String description, String imageLogo,
			double distance, int premiumLevel, int profileLevel, String street, String cityStateZip, String phone,
			double lat, double lng, boolean website, boolean hasCoupon, boolean hasCreditcard, boolean hasCheckbook,
			ArrayList<String> couponImageList, String adDescription, ArrayList<String> adImageList, String webSiteUrl,
			String emailAddress, ArrayList<String> menuList, String videoUrl, boolean youTube, int geoLocationIndex,
			ImprintElementList elementList, ArrayList<String> profileList, ImprintBannerList photoImageList,
			ImprintBannerList flyerImageList, ImprintBannerList pdfImageList, String profileBanner, String listingid,
			String mmpDecals, boolean verified, String listingSlogan) {
		// Every argument is stored as given, lists included, so this Imprint and its caller share
		// the same list objects; changes made through either are seen by both.
		mName = name;
		mCategoryList = categoryList;
		mSlogan = slogan;
		mDescription = description;
		mImageLogo = imageLogo;
		mDistance = distance;
		mPremiumLevel = premiumLevel;
		mProfileLevel = profileLevel;
		mStreet = street;
		mCityStateZip = cityStateZip;
		mPhone = phone;
		mLat = lat;
		mLng = lng;
		mWebsite = website;
		mHasCoupon = hasCoupon;
		mHasCreditcard = hasCreditcard;
		mHasCheckbook = hasCheckbook;
		mCouponImageList = couponImageList;
		mADDescription = adDescription;
		mADImageList = adImageList;
		mWebSiteUrl = webSiteUrl;
		mEmailAddress = emailAddress;
		mMenuList = menuList;
		mVideoUrl = videoUrl;
		mYouTube = youTube;
		mGeoLocationIndex = geoLocationIndex;
		mElementList = elementList;
		mProfileList = profileList;
		mPhotoImageList = photoImageList;
		mFlyerImageList = flyerImageList;
		mPdfImageList = pdfImageList;
		mProfileBanner = profileBanner;
		mListingid = listingid;
		mMMPDecals = mmpDecals;
		mVerified = verified;
		mListingSlogan = listingSlogan;
	}

	public String getName() { return mName; }
	public ArrayList<String> getCategoryList() { return mCategoryList; }
	public void setCategoryList(ArrayList<String> categoryList) { mCategoryList = categoryList; }
	public String getSlogan() { return mSlogan; }
	public String getDescription() { return mDescription; }
	public void setDescription(String description) { mDescription = description; }
	public String getImageLogo() { return mImageLogo; }
	public double getDistance() { return mDistance; }
	public int getPremiumLevel() { return mPremiumLevel; }
	public int getProfileLevel() { return mProfileLevel; }
	public void setProfileLevel(int profileLevel) { mProfileLevel = profileLevel; }
	public String getStreet() { return mStreet; }
	public String getCityStateZip() { return mCityStateZip; }
	public String getPhone() { return mPhone; }
	public double getLat() { return mLat; }
	public double getLng() { return mLng; }
	public boolean isWebsite() { return mWebsite; }
	public void setHasCoupon(boolean hasCoupon) { mHasCoupon = hasCoupon; }
	public ArrayList<String> getCouponImageList() { return mCouponImageList; }
	public ArrayList<String> getADImageList() { return mADImageList; }
	public void setADImageList(ArrayList<String> adImageList) { mADImageList = adImageList; }
	public String getWebSiteUrl() { return mWebSiteUrl; }
	public String getEmailAddress() { return mEmailAddress; }
	public ArrayList<String> getMenuList() { return mMenuList; }
	public String getVideoUrl() { return mVideoUrl; }
	public boolean isYouTube() { return mYouTube; }
	public int getGeoLocationIndex() { return mGeoLocationIndex; }
	public ImprintElementList getElementList() { return mElementList; }
	public ArrayList<String> getProfileList() { return mProfileList; }
	public ImprintBannerList getPhotoImageList() { return mPhotoImageList; }
	public ImprintBannerList getFlyerImageList() { return mFlyerImageList; }
	public ImprintBannerList getPdfImageList() { return mPdfImageList; }
	public String getProfileBanner() { return mProfileBanner; }
	public String getListingid() { return mListingid; }
	public String getMMPDecals() { return mMMPDecals; }
	public boolean is_verified() { return mVerified; }
	public String getListingSlogan() { return mListingSlogan; }
	public double getAverageRating() { return mAverageRating; }
	public void setAverageRating(double averageRating) { mAverageRating = averageRating; }
	public int getRateReviewCount() { return mRateReviewCount; }
	public void setRateReviewCount(int rateReviewCount) { mRateReviewCount = rateReviewCount; }

	@Override
	public String toString() {
		// Only the name, so code that shows the object as text displays the listing name.
		return mName;
	}

	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("imprint_name", mName);
		b.putStringArrayList("imprint_categories", mCategoryList);
		b.putString("imprint_slogan", mSlogan);
		b.putString("imprint_description", mDescription);
		b.putString("imprint_logo", mImageLogo);
		b.putDouble("imprint_distance", mDistance);
		b.putInt("imprint_premium", mPremiumLevel);
		b.putInt("imprint_profileLevel", mProfileLevel);
		b.putString("imprint_street", mStreet);
		b.putString("imprint_cityStateZip", mCityStateZip);
		b.putString("imprint_phone", mPhone);
		b.putDouble("imprint_lat", mLat);
		b.putDouble("imprint_lng", mLng);
		// The six flags are packed in this order: website, coupon, credit card, checkbook,
		// YouTube, verified. fromBundle reads f[0]..f[5] by these positions, so reordering here
		// needs the same change there.
		b.putBooleanArray("imprint_flags", new boolean[] { mWebsite, mHasCoupon, mHasCreditcard, mHasCheckbook, mYouTube, mVerified });
		b.putStringArrayList("imprint_coupons", mCouponImageList);
		b.putString("imprint_adDescription", mADDescription);
		b.putStringArrayList("imprint_adImages", mADImageList);
		b.putString("imprint_webUrl", mWebSiteUrl);
		b.putString("imprint_email", mEmailAddress);
		b.putStringArrayList("imprint_menus", mMenuList);
		b.putString("imprint_video", mVideoUrl);
		b.putInt("imprint_geoIndex", mGeoLocationIndex);
		// Stored as a Parcelable, so ImprintElementList must implement Parcelable for this call to
		// compile.
		b.putParcelable("imprint_elements", mElementList);
		b.putStringArrayList("imprint_profile", mProfileList);
		// Each banner list gets its own key prefix, giving keys such as imprint_photo_names and
		// imprint_photo_urls. A null list writes no keys for that prefix.
		putBanners(b, "imprint_photo", mPhotoImageList);
		putBanners(b, "imprint_flyer", mFlyerImageList);
		putBanners(b, "imprint_pdf", mPdfImageList);
		b.putString("imprint_profileBanner", mProfileBanner);
		b.putString("imprint_listingId", mListingid);
		b.putString("imprint_decals", mMMPDecals);
		b.putString("imprint_listSlogan", mListingSlogan);
		// Rating and review count are written too, although the constructor takes neither;
		// fromBundle restores them separately.
		b.putDouble("imprint_rating", mAverageRating);
		b.putInt("imprint_reviewCount", mRateReviewCount);
		return b;
	}

	public static Imprint fromBundle(Bundle b) {
		// Precondition: the Bundle was made by toBundle, which always writes imprint_flags with
		// six entries. f is indexed directly below.
		boolean[] f = b.getBooleanArray("imprint_flags");
		// Arguments follow the constructor's order. Flags f[0]..f[3] come right after lng, f[4] is
		// youTube after the video URL, and f[5] is verified before the listing slogan.
		Imprint imprint = new Imprint(b.getString("imprint_name"), b.getStringArrayList("imprint_categories"),
				b.getString("imprint_slogan"), b.getString("imprint_description"), b.getString("imprint_logo"),
				b.getDouble("imprint_distance"), b.getInt("imprint_premium"), b.getInt("imprint_profileLevel"),
				b.getString("imprint_street"), b.getString("imprint_cityStateZip"), b.getString("imprint_phone"),
				b.getDouble("imprint_lat"), b.getDouble("imprint_lng"), f[0], f[1], f[2], f[3],
				b.getStringArrayList("imprint_coupons"), b.getString("imprint_adDescription"),
				b.getStringArrayList("imprint_adImages"), b.getString("imprint_webUrl"), b.getString("imprint_email"),
				b.getStringArrayList("imprint_menus"), b.getString("imprint_video"), f[4], b.getInt("imprint_geoIndex"),
				(ImprintElementList) b.getParcelable("imprint_elements"), b.getStringArrayList("imprint_profile"),
				getBanners(b, "imprint_photo"), getBanners(b, "imprint_flyer"), getBanners(b, "imprint_pdf"),
				b.getString("imprint_profileBanner"), b.getString("imprint_listingId"), b.getString("imprint_decals"),
				f[5], b.getString("imprint_listSlogan"));
		// Set on the fields directly because the constructor has no parameters for them. If the
		// keys are missing, Bundle's defaults give 0.0 and 0.
		imprint.mAverageRating = b.getDouble("imprint_rating");
		imprint.mRateReviewCount = b.getInt("imprint_reviewCount");
		return imprint;
	}

	// ImprintBanner is not Parcelable: a list goes in as parallel arrays, one per field.
	private static void putBanners(Bundle b, String key, ImprintBannerList list) {
		// A null list writes nothing, which getBanners reads back as null, so null survives the
		// round trip. An empty list writes six empty arrays and comes back as an empty list.
		if (list == null) return;
		int n = list.size();
		// Six arrays of the same length n; index i in each one belongs to banner i of the list.
		String[] names = new String[n], urls = new String[n], links = new String[n];
		int[] indexes = new int[n];
		double[] widths = new double[n], heights = new double[n];
		for (int i = 0; i < n; i++) {
			ImprintBanner banner = list.get(i);
			names[i] = banner.getName();
			indexes[i] = banner.getImprintIndex();
			urls[i] = banner.getImageUrl();
			widths[i] = banner.getWidth();
			heights[i] = banner.getHeight();
			links[i] = banner.getWebLink();
		}
		// These six key suffixes must match the ones getBanners reads, character for character.
		b.putStringArray(key + "_names", names);
		b.putIntArray(key + "_indexes", indexes);
		b.putStringArray(key + "_urls", urls);
		b.putDoubleArray(key + "_widths", widths);
		b.putDoubleArray(key + "_heights", heights);
		b.putStringArray(key + "_links", links);
	}

	private static ImprintBannerList getBanners(Bundle b, String key) {
		String[] names = b.getStringArray(key + "_names");
		// A missing names array means the list was null when written, so the other five arrays are
		// not read.
		if (names == null) return null;
		int[] indexes = b.getIntArray(key + "_indexes");
		String[] urls = b.getStringArray(key + "_urls"), links = b.getStringArray(key + "_links");
		double[] widths = b.getDoubleArray(key + "_widths"), heights = b.getDoubleArray(key + "_heights");
		ImprintBannerList list = new ImprintBannerList();
		// Loops over names.length and indexes the other five arrays with the same i. This relies
		// on putBanners having written all six with one length.
		for (int i = 0; i < names.length; i++) {
			// The constructor arguments mirror the getters putBanners used: name, imprint index,
			// image URL, width, height, web link.
			list.add(new ImprintBanner(names[i], indexes[i], urls[i], widths[i], heights[i], links[i]));
		}
		return list;
	}
}
