/*
 * Exercises ImprintProfileActivity, the profile page of one listing, against the local test server
 * after the ScreenTests launcher run. It covers the rendered fields and description blocks, the
 * rating feed, recommended businesses, banners, contact and media buttons, and location actions.
 * It also covers the fallback when the profile feed fails, reporting a wrong number and posting a
 * review. Some tests change the static MainWithPagers.PUB_ID and mGetReviewFromCMS, and the @After
 * hook restores them from resources along with the US locale, so no change leaks into a later
 * test. Optional buttons count as shown when their layout size is WRAP_CONTENT and as hidden when
 * it is 0.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImprintProfileActivityTest {
	@Before
	public void launcher() {
		runLauncher();
	}

	@After
	public void settings() {
		// the flags some tests change, back to the launcher's values
		MainWithPagers.PUB_ID = sApp.getResources().getInteger(R.integer.PubID);
		MainWithPagers.mGetReviewFromCMS = sApp.getResources().getBoolean(R.bool.getReviewFromCMS);
		Locale.setDefault(Locale.US);
	}

	@Test
	public void showsTheProfileFromTheServer() {
		ImprintProfileActivity a = open(starter("Pizza", "Guam Pizza Co"));
		assertEquals("Guam Pizza Co", text(a, R.id.imprint_element_title));
		assertEquals("Hot from the oven", text(a, R.id.imprint_slogan));
		// The heading counts the listing's locations, two in this case.
		assertEquals("Multiple Locations (2)", text(a, R.id.multiple_locations));
		String rows = texts(a.findViewById(R.id.imprintElement_layout));
		assertTrue(rows, rows.contains("120 Marine Corps Dr") && rows.contains("45 Chalan Santo Papa") && rows.contains("Suite 5"));
		// Rows list the numbers of both locations, the first and the fourth of the series.
		assertTrue(rows, rows.contains("(671) 472 1001") && rows.contains("(671) 472 1004"));
		String desc = texts(a.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm"));
		assertTrue(desc, desc.contains("Pizza | Restaurants"));
		assertTrue(desc, desc.contains("Wood-fired pizza since 1998."));
		assertTrue(desc, desc.contains("MasterCard") && desc.contains("Specialties"));
		assertTrue(desc, desc.contains("orders@guampizza.example") && desc.contains("www.guampizza.example"));
		assertEquals("Rating: 4.5", text(a, R.id.imprint_rate_textview));
		// A wrapped logo height means the logo is shown.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.findViewById(R.id.imprint_logo_view).getLayoutParams().height);
		for (int id : new int[] {R.id.imprint_facebook_button_layout, R.id.imprint_twitter_button_layout, R.id.imprint_linkedin_button_layout, R.id.imprint_instagram_button_layout})
			assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.findViewById(id).getLayoutParams().width);
		// This listing has no link for the myspace button, so its layout is collapsed to width 0.
		assertEquals(0, a.findViewById(R.id.imprint_myspace_button_layout).getLayoutParams().width);
		// reviews from the CMS feed: the first one, then all of them
		ViewGroup reviews = a.findViewById(R.id.imprint_reviews_List_layout);
		assertTrue(texts(reviews), texts(reviews).contains("Ana T.") && texts(reviews).contains("Read 1 more review"));
		click(reviews, "Read 1 more review");
		// After the click, all reviews are listed and the "more" link is gone.
		assertTrue(texts(reviews), texts(reviews).contains("Joe P.") && !texts(reviews).contains("Read 1 more"));
		// The recommended section stays hidden for this listing.
		assertEquals(View.GONE, a.findViewById(R.id.imprint_recommended_layout).getVisibility());
	}

	@Test
	public void showsRatingFeedAndRecommendedBusinesses() {
		Intent starter = starter("Pizza", "Marianas Slice");
		// With CMS reviews off, ratings come from the rating feed and read as "x of 5.0" with a
		// review count. The @After hook turns the flag back on.
		MainWithPagers.mGetReviewFromCMS = false;
		ImprintProfileActivity a = open(starter);
		String desc = texts(a.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("3.0 of 5.0") && desc.contains("Reviews (1)"));
		assertEquals("By the slice, all day", text(a, R.id.imprint_slogan));
		String recommended = texts(a.findViewById(R.id.imprint_recommended_layout));
		assertTrue(recommended, recommended.contains("Harbor Pizza & Grill") && recommended.contains("Guam Pizza Co"));
		// A <br> in a recommended business's description is shown as a newline.
		assertTrue(recommended, recommended.contains("Wood-fired pizza since 1998.\nDine in") && !recommended.contains("<br>"));
		// a recommended business opens its own profile
		ViewGroup rec = a.findViewById(R.id.imprint_recommended_layout);
		clickChild(rec, "Harbor Pizza & Grill");
		Intent next = next(a, ImprintDetailTabActivity.class);
		assertEquals("Harbor Pizza & Grill", Imprint.fromBundle(next.getExtras()).getName());
		// The next listing's category URL searches by its encoded name, with & as %26 and a space
		// as %20, followed by p=0.
		assertTrue(next.getStringExtra("LoadingImprintCategoryList").contains("go=Harbor%20Pizza%20%26%20Grill&p=0"));
		// The search location is passed on, so the opened profile keeps the same place.
		assertNotNull(next.getParcelableExtra(sTag + "_SearchLocation"));
		// the rating page opens in the web view
		a.findViewById(R.id.imprintWriteReview).performClick();
		// With CMS reviews off, writing a review opens the web rating page, which carries the
		// publisher id.
		assertTrue(next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url").contains("/ratings/WriteRatingReview.aspx?pubid="));
	}

	@Test
	public void bannersOpenTheCategoryAndARecommendedProfile() {
		ImprintProfileActivity a = open(starter("Pizza", "Marianas Slice"));
		a.findViewById(R.id.imprint_profile_banner).performClick();
		Intent map = next(a, ProfileMapActivity.class);
		assertEquals("Pizza", map.getStringExtra("keyword_search"));
		assertEquals("Hagatna, GU", ((GeoLocation) map.getParcelableExtra(sTag + "_SearchLocation")).getTitle());
		String name = text(a, R.id.profile_blue_name_textview);
		// Either recommended listing may fill the blue banner, so both names are accepted.
		assertTrue(name, name.equals("Harbor Pizza & Grill") || name.equals("Guam Pizza Co"));
		assertEquals("Looking for great Pizza", text(a, R.id.profile_blue_category));
		a.findViewById(R.id.profile_blue_container_layout).performClick();
		// Tapping the blue banner opens the detail page of the same listing it names.
		assertEquals(name, Imprint.fromBundle(next(a, ImprintDetailTabActivity.class).getExtras()).getName());
	}

	@Test
	public void contactAndMediaActions() {
		ImprintProfileActivity a = open(starter("Pizza", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		click(rows, "(671) 472 1001");
		assertEquals("tel:16714721001", next(a, null).getDataString());
		rows.getChildAt(0).findViewById(R.id.imprint_element_call_layout).performClick();
		assertEquals("tel:16714721001", next(a, null).getDataString());
		a.findViewById(R.id.imprint_email_button_layout).performClick();
		Intent mail = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("orders@guampizza.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.imprint_web_button_layout).performClick();
		assertEquals("www.guampizza.example", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url"));
		a.findViewById(R.id.imprint_coupon_button_layout).performClick();
		Intent coupon = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Coupon", coupon.getStringExtra("accessory_title"));
		// With a single coupon, its URL is the page itself and the file list holds just that one
		// entry.
		assertEquals("http://localhost:8765/sys/coupons%2Fpizza10.png", coupon.getStringExtra("accessory_url"));
		assertEquals(1, coupon.getStringArrayListExtra("WebFileURLList").size());
		a.findViewById(R.id.imprint_menu_button_layout).performClick();
		Intent menu = next(a, ImprintWebsiteViewActivity.class);
		assertTrue(menu.getStringExtra("accessory_url").contains("<img src=\"http://localhost:8765/sys/menus%2Fpizza2.png\" style=\"border:0;width:100%;\""));
		// The menu has two files, each placed in the page as its own img.
		assertEquals(2, menu.getStringArrayListExtra("WebFileURLList").size());
		a.findViewById(R.id.imprint_ad_button_layout).performClick();
		Intent ad = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Advertisement", ad.getStringExtra("accessory_title"));
		assertEquals("[http://localhost:8765/sys/ads%2Fpizza%20ad.png]", ad.getStringArrayListExtra("WebFileURLList").toString());
		a.findViewById(R.id.imprint_decals_layout).performClick();
		Intent decals = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Decals", decals.getStringExtra("accessory_title"));
		// Decals open as a page that refers to the decal file on the server.
		assertTrue(decals.getStringExtra("accessory_url").contains("sys/decals%2Fguam.png"));
		// no YouTube app here: the in-app player
		a.findViewById(R.id.imprint_video_button_layout).performClick();
		Intent video = next(a, IntroVideoActivity.class);
		assertEquals("ytv://gpcTour01", video.getDataString());
		// The id also travels as the VIDEO_ID extra, which IntroVideoActivity prefers over the
		// data URI.
		assertEquals("gpcTour01", video.getStringExtra("VIDEO_ID"));
		// Options menu item 19 opens the coupon, the same as the coupon button.
		shadowOf(a).clickMenuItem(19);
		assertEquals("Coupon", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_title"));
		a.findViewById(R.id.imprint_facebook_button_layout).performClick();
		// The stored Facebook link opens as a full facebook.com URL.
		assertEquals("http://www.facebook.com/guampizzaco", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url"));
	}

	@Test
	public void locationActions() {
		ImprintProfileActivity a = open(starter("Pizza", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		rows.getChildAt(1).findViewById(R.id.imprint_element_address_layout).performClick();
		Intent map = next(a, ImprintDetailMapActivity.class);
		// The second row's address button opens the map on index 1 and passes the whole
		// two-element list as a parcel.
		assertEquals(1, map.getIntExtra("currentImprintElementIndex", -1));
		assertEquals(2, ((ImprintElementList) map.getParcelableExtra("currentImprintElementList")).size());
		a.findViewById(R.id.map_button).performClick();
		// The map button opens on the first element.
		assertEquals(0, next(a, ImprintDetailMapActivity.class).getIntExtra("currentImprintElementIndex", -1));
		// from a device whose locale writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		rows.getChildAt(0).findViewById(R.id.imprint_element_driving_layout).performClick();
		String directions = next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url");
		// The first row's address is the destination, and both points keep dot decimals under the
		// German locale.
		assertTrue(directions, directions.startsWith("http://maps.google.com/maps?saddr=Hagatna%2C%20GU@13.475700,144.748900&daddr=120%20Marine%20Corps%20Dr%2C%20Hagatna%2C%20GU%2096910@13.476100,144.750200"));
		// add to contacts once the contacts permission is granted
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		rows.getChildAt(0).findViewById(R.id.imprint_element_contact_layout).performClick();
		assertEquals(sApp.getString(R.string.NewContactSuccess), message());
		String stored = contacts.mInserted.toString();
		// The stored contact gets the listing name, the first phone number and the listing email.
		assertTrue(stored, stored.contains("Guam Pizza Co") && stored.contains("(671) 472 1001") && stored.contains("orders@guampizza.example"));
		// share: the AD image is downloaded, then the chooser opens with it
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		rows.getChildAt(0).findViewById(R.id.imprint_element_share_layout).performClick();
		// The share first downloads the AD image, so the test waits until the started intent is
		// the chooser itself.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && Intent.ACTION_CHOOSER.equals(shadowOf(a).peekNextStartedActivity().getAction()));
		Intent share = next(a, null);
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is the listing name followed by a suffix taken from a string resource.
		assertEquals("Guam Pizza Co " + sApp.getString(R.string.shareDefaultSubjectSuffix), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("120 Marine Corps Dr, Hagatna, GU 96910"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void keepsTheListingWhenTheProfileFeedFails() {
		// Nothing listens on port 1, so the profile feed fails. The page must then fall back to
		// the listing data carried in the starter.
		Intent starter = starter("Pizza", "Harbor Pizza & Grill").putExtra("LoadingImprintCategoryList", "http://localhost:1/callback?p=0");
		ImprintProfileActivity a = open(starter);
		assertEquals("Harbor Pizza & Grill", text(a, R.id.imprint_element_title));
		assertTrue(texts(a.findViewById(R.id.imprintElement_layout)).contains("1 Paseo Loop"));
		// two "Hours" lines make one block
		String desc = texts(a.findViewById(R.id.imprint_description_layout));
		// indexOf("Hours", 1) < 0 means the heading appears only at the very start.
		assertTrue(desc, desc.startsWith("Hours\nMon-Thu 11am-9pm Fri-Sun 11am-11pm\n") && desc.indexOf("Hours", 1) < 0);
		// two "Payment Methods" lines, the first of two rows, make one block
		assertTrue(desc, desc.contains("Payment Methods\nCash") && desc.contains("Check") && desc.indexOf("Payment Methods") == desc.lastIndexOf("Payment Methods"));
		// When the feed fails, the reviews section is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.imprint_reviews_layout).getVisibility());
	}

	@Test
	public void reportsAnIncorrectNumber() {
		Intent starter = starter("Pizza", "Guam Pizza Co");
		// The report-number mail depends on PUB_ID, so 1028 is set before the page opens; the
		// @After hook restores it.
		MainWithPagers.PUB_ID = 1028;
		ImprintProfileActivity a = open(starter);
		click(a.findViewById(R.id.imprintElement_layout), "Report incorrect number");
		Intent mail = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("phonebook@directory.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject writes the number with a hyphen, (671) 472-1001, while the row shows it with
		// a space.
		assertEquals("Report incorrect number: (671) 472-1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void writesAReview() {
		// a device whose locale writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		Intent starter = starter("Pizza", "Sunset Pizza");
		ImprintProfileActivity a = open(starter);
		assertTrue(texts(a.findViewById(R.id.imprint_reviews_List_layout)).contains("Be the first to review Sunset Pizza!"));
		((RatingBar) a.findViewById(R.id.imprint_ratingbar)).setRating(4);
		((TextView) a.findViewById(R.id.search_name_textfield)).setText("Kai");
		((TextView) a.findViewById(R.id.search_email_textfield)).setText("kai@mail.example");
		((TextView) a.findViewById(R.id.search_subject_textfield)).setText("Thin and crisp");
		// The review text is still empty, so this post has to be refused.
		a.findViewById(R.id.sendreview_button).performClick();
		assertTrue(message().startsWith("Rate, Name, Email, Subject and Review cannot be empty"));
		((TextView) a.findViewById(R.id.search_review_textfield)).setText("Great sauce, quick service.");
		a.findViewById(R.id.sendreview_button).performClick();
		waitFor(() -> message().equals("The review has been posted successfully!"));
		// Opening the same starter again reloads the reviews, which now include the posted name,
		// subject and text.
		String reviews = texts(open(starter).findViewById(R.id.imprint_reviews_List_layout));
		assertTrue(reviews, reviews.contains("Kai") && reviews.contains("Thin and crisp") && reviews.contains("Great sauce, quick service."));
	}

	/**
	 * Every listing here is opened under the Pizza keyword through ScreenTests.profileStarter.
	 */
	private static Intent starter(String keyword, String name) {
		return profileStarter(ImprintProfileActivity.class, keyword, name);
	}

	private static ImprintProfileActivity open(Intent starter) {
		return loaded(ImprintProfileActivity.class, starter);
	}
}
