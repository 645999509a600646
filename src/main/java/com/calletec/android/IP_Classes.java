/*
 * Holder classes that keep references to the child views of one list row or grid cell, so an
 * adapter can rebind a reused view without looking up its children again. Each holder matches one
 * list or grid named in its comment and contains public fields only.
 */
package com.calletec.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IP_Classes { 
	/* View Holder for LocationListView */
	public static class ViewLocationHolder {
		public TextView st;
		public TextView tt;
		public ImageView ccimage;
	}
	
	/* View Holder for KeywordListView */
	public static class ViewKeywordHolder { 
		public TextView st;
	}
	
	/* View Holder for RecommTypeListView */
	public static class ViewRecommListHolder {
		/**
		 * Has exactly the same fields, in the same order, as ViewSearchListHolder, so code that
		 * fills one can mirror the other.
		 */
		public ImageView iconView;
		public TextView decalView;
		public RelativeLayout titleViewContainer;
		public TextView titleView;
		public TextView firstLineDescription;
		public ImageView couponView;
		public ImageView menuView;
		public ImageView emailView;
		public ImageView rateView;
		public ImageView facebookView;
		public ImageView twitterView;
		public ImageView linkedView;
		public ImageView verifiedView;
		public ImageView instagramView;
		public ImageView adView;
		public ImageView globeView;
		public ImageView videoView;
		public ImageView myspaceView;
		public TextView imprintListSloganView;
		public ImageView imprintAnnotationView;
		public LinearLayout ImprintAnnotationContainer;
		public TextView imprintMoreView;
		public TextView imprintStreetView;
		public TextView imprintCityView;
		public TextView imprintDistanceView;
		/**
		 * The only Button in this holder; every other control here is a TextView, ImageView or
		 * layout.
		 */
		public Button imprintPhoneButton;
	}
	
	/* View Holder for SearchListView */
	public static class ViewSearchListHolder {
		/**
		 * Same field set as ViewRecommListHolder.
		 */
		public ImageView iconView;
		public TextView decalView;
		public RelativeLayout titleViewContainer;
		public TextView titleView;
		public TextView firstLineDescription;
		public ImageView couponView;
		public ImageView menuView;
		public ImageView emailView;
		public ImageView rateView;
		public ImageView facebookView;
		public ImageView twitterView;
		public ImageView linkedView;
		public ImageView verifiedView;
		public ImageView instagramView;
		public ImageView adView;
		public ImageView globeView;
		public ImageView videoView;
		public ImageView myspaceView;
		public TextView imprintListSloganView;
		public ImageView imprintAnnotationView;
		public LinearLayout ImprintAnnotationContainer;
		public TextView imprintMoreView;
		public TextView imprintStreetView;
		public TextView imprintCityView;
		public TextView imprintDistanceView;
		public Button imprintPhoneButton;
	}
	
	/* View Holder for ShortcutGrid */
	public static class ShortcutGridHolder {
		/**
		 * Label and image for one cell of the shortcut grid.
		 */
		public TextView gridItemLabel;
		public ImageView gridItemImage;
	}
}
