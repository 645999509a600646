/*
 * Robolectric tests of the large-screen profile activity. Each test builds a starting intent from
 * a keyword and a listing name, opens the activity through the shared screen helpers, then drives
 * its views and checks the texts shown and the intents started next. The map's pin overlay is read
 * by reflection, so the pin helpers at the end depend on its private field names and on it being
 * the first overlay. Location permissions are granted before every test, and the default locale is
 * reset afterwards because one test runs under German.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The large qualifier selects tablet-size resources, the configuration in which a result row opens
 * this activity instead of a page inside the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ImprintProfileTabActivityTest {
	@Before
	public void launcher() {
		// no location permission dialogs between the intents the tests take
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		runLauncher();
	}

	@After
	public void locale() {
		// Resets the JVM-wide default locale, which locationActions sets to German, so later tests
		// in the same JVM format numbers under US rules.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void showsTheProfileBesideAMapOfItsLocations() {
		ImprintProfileTabActivity a = open(starter("Pizza", "Guam Pizza Co"));
		assertEquals("Guam Pizza Co", text(a, R.id.imprint_element_title));
		assertEquals("Hot from the oven", text(a, R.id.imprint_slogan));
		assertEquals("Hag\u00e5t\u00f1a, GU", text(a, R.id.search_location));
		assertEquals("Rating: 4.5", text(a, R.id.imprint_rate_textview));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.findViewById(R.id.imprint_logo_view).getLayoutParams().height);
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		String r = texts(rows);
		assertTrue(r, r.contains("120 Marine Corps Dr") && r.contains("45 Chalan Santo Papa") && r.contains("(671) 472 1001") && r.contains("(671) 472 1004"));
		String desc = texts(a.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm") && desc.contains("Pizza | Restaurants"));
		assertTrue(desc, desc.contains("Wood-fired pizza since 1998.") && desc.contains("MasterCard") && desc.contains("Instagram"));
		ViewGroup reviews = a.findViewById(R.id.imprint_reviews_List_layout);
		assertTrue(texts(reviews), texts(reviews).contains("Ana T."));
		// Only the first review is listed at first, and the link counts the hidden ones, one here;
		// tapping it reveals the second reviewer.
		click(reviews, "Read 1 more review");
		assertTrue(texts(reviews), texts(reviews).contains("Joe P."));
		// one lettered pin per location, the first one selected
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		// pins returns the marker letters as a list, so its toString gives the bracketed form
		// compared here.
		assertEquals("[a, b]", pins(map).toString());
		assertEquals(0, selectedPin(map));
		// a location row selects its pin; a pin tap selects its row
		rows.getChildAt(1).findViewById(R.id.imprint_element_address_layout).performClick();
		assertEquals(1, a.currentImprintElementIndex);
		assertEquals(1, selectedPin(map));
		tapPin(map, 0);
		assertEquals(0, a.currentImprintElementIndex);
		assertEquals(0, selectedPin(map));
	}

	@Test
	public void aPinTapSelectsItsOwnLocationAfterOneWithoutPosition() {
		Intent starter = starter("Pizza", "Guam Pizza Co");
		Imprint imprint = Imprint.fromBundle(starter.getExtras());
		// Adds an element at index 0 with NaN latitude and longitude and -1 in its numeric slots,
		// then re-bundles the edited imprint over the starter's original extras.
		imprint.getElementList().add(0, new ImprintElement("Guam Pizza Co", "PO Box 7", null, null, new ArrayList<String>(), -1, Double.NaN, Double.NaN, null, -1));
		ImprintProfileTabActivity a = open(starter.putExtras(imprint.toBundle()));
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		// The element without a position gets no pin, so the letters stay a and b while the
		// elements now number three.
		assertEquals("[a, b]", pins(map).toString());
		// Pin 1 must resolve to element 2, not element 1: pin indexes skip the unpositioned
		// element, while currentImprintElementIndex counts every element.
		tapPin(map, 1);
		// pin b is the third location
		assertEquals(2, a.currentImprintElementIndex);
		// The overlay keeps its selection as a pin index, so it reads 1.
		assertEquals(1, selectedPin(map));
	}

	@Test
	public void contactAndMediaActions() {
		ImprintProfileTabActivity a = open(starter("Pizza", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		click(rows, "(671) 472 1001");
		// The shown number (671) 472 1001 is dialled as tel:16714721001: only its digits are kept
		// and a leading 1 is added.
		assertEquals("tel:16714721001", next(a, null).getDataString());
		rows.getChildAt(1).findViewById(R.id.imprint_element_call_layout).performClick();
		assertEquals("tel:16714721004", next(a, null).getDataString());
		a.findViewById(R.id.imprint_email_button_layout).performClick();
		// The mail action starts a chooser, and the email intent is the one wrapped in its
		// EXTRA_INTENT; its first recipient is the listing's address.
		Intent mail = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("orders@guampizza.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.imprint_web_button_layout).performClick();
		// The website is passed without a scheme; the web view tests show the http prefix being
		// added on that screen.
		assertEquals("www.guampizza.example", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url"));
		// a single coupon is titled Coupon
		a.findViewById(R.id.imprint_coupon_button_layout).performClick();
		Intent coupon = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Coupon", coupon.getStringExtra("accessory_title"));
		// In the coupon URL the slash of the file path is sent encoded as %2F.
		assertEquals("http://localhost:8765/sys/coupons%2Fpizza10.png", coupon.getStringExtra("accessory_url"));
		a.findViewById(R.id.imprint_menu_button_layout).performClick();
		Intent menu = next(a, ImprintWebsiteViewActivity.class);
		// Two menu images are listed in WebFileURLList, and accessory_url holds HTML whose img
		// tags stretch each image to full width.
		assertEquals(2, menu.getStringArrayListExtra("WebFileURLList").size());
		assertTrue(menu.getStringExtra("accessory_url").contains("<img src=\"http://localhost:8765/sys/menus%2Fpizza2.png\" style=\"border:0;width:100%;\""));
		a.findViewById(R.id.imprint_ad_button_layout).performClick();
		Intent ad = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Advertisement", ad.getStringExtra("accessory_title"));
		// A space in the ad file name appears as %20 in its listed URL.
		assertEquals("[http://localhost:8765/sys/ads%2Fpizza%20ad.png]", ad.getStringArrayListExtra("WebFileURLList").toString());
		a.findViewById(R.id.imprint_decals_layout).performClick();
		assertTrue(next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url").contains("sys/decals%2Fguam.png"));
		// no YouTube app here: the in-app player
		a.findViewById(R.id.imprint_video_button_layout).performClick();
		// The in-app player receives the video id in a ytv scheme as its data.
		assertEquals("ytv://gpcTour01", next(a, IntroVideoActivity.class).getDataString());
		a.findViewById(R.id.imprint_facebook_button_layout).performClick();
		assertEquals("http://www.facebook.com/guampizzaco", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url"));
	}

	@Test
	public void locationActions() {
		// German writes decimals with a comma, yet the expected directions URL has dotted
		// coordinates with six decimals, so this checks that they are written independently of the
		// default locale. The start address also appears without the accents shown in the header.
		Locale.setDefault(Locale.GERMANY);
		ImprintProfileTabActivity a = open(starter("Pizza", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		rows.getChildAt(1).findViewById(R.id.imprint_element_driving_layout).performClick();
		String directions = next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url");
		assertTrue(directions, directions.startsWith("http://maps.google.com/maps?saddr=Hagatna%2C%20GU@13.475700,144.748900&daddr=45%20Chalan%20Santo%20Papa%2C%20Hagatna%2C%20GU%2096910@13.474500,144.752100"));
		// Installs the test's provider under the contacts authority; contact permissions are
		// granted only afterwards, just before the action that needs them, and the name and first
		// phone must then show in its mInserted.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		rows.getChildAt(0).findViewById(R.id.imprint_element_contact_layout).performClick();
		assertEquals(sApp.getString(R.string.NewContactSuccess), message());
		assertTrue(contacts.mInserted.toString(), contacts.mInserted.toString().contains("Guam Pizza Co") && contacts.mInserted.toString().contains("(671) 472 1001"));
		// share: the AD image is downloaded, then the chooser opens with it
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		rows.getChildAt(0).findViewById(R.id.imprint_element_share_layout).performClick();
		// The share starts only after the image download, so the test polls with peek, which does
		// not consume the queued intent, before reading it with next.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent send = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("120 Marine Corps Dr, Hagatna, GU 96910"));
		// The send intent carries both the first location's full address as text and a stream for
		// the downloaded image.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void bannersAndRecommendedBusinesses() {
		// in current mode, away from home: profiles are looked up around the search location
		Intent starter = starter("Pizza", "Marianas Slice").putExtra(sTag + "_CurrentMode", true)
				.putExtra(sTag + "_DefaultHomeLocation", new GeoLocation("Dededo, GU", 13.5177, 144.8389));
		ImprintProfileTabActivity a = open(starter);
		ViewGroup rec = a.findViewById(R.id.imprint_recommended_layout);
		String names = texts(rec);
		assertTrue(names, names.contains("Harbor Pizza & Grill") && names.contains("Guam Pizza Co"));
		// The recommended blurb turns an HTML line break into a newline, so no literal <br>
		// remains.
		assertTrue(names, names.contains("Wood-fired pizza since 1998.\nDine in") && !names.contains("<br>"));
		clickChild(rec, "Harbor Pizza & Grill");
		Intent next = next(a, ImprintDetailTabActivity.class);
		assertEquals("Harbor Pizza & Grill", Imprint.fromBundle(next.getExtras()).getName());
		String url = next.getStringExtra("LoadingImprintCategoryList");
		// y and x are the search location's latitude and longitude in millionths of a degree, so
		// 13.4757 gives 13475700 and 144.7489 gives 144748900; go carries the URL-encoded name
		// with & as %26.
		assertTrue(url, url.contains("pa=latlong&y=13475700&x=144748900&s=-20&go=Harbor%20Pizza%20%26%20Grill&p=0"));
		a.findViewById(R.id.imprint_profile_banner).performClick();
		Intent map = next(a, ProfileMapActivity.class);
		assertEquals("Pizza", map.getStringExtra("keyword_search"));
		// The banner opens the profile map with the keyword and the search location, not the home
		// location given in the starter.
		assertEquals("Hagatna, GU", ((GeoLocation) map.getParcelableExtra(sTag + "_SearchLocation")).getTitle());
		String name = text(a, R.id.profile_blue_name_textview);
		a.findViewById(R.id.profile_blue_container_layout).performClick();
		// The blue card's name is read before tapping, so the test does not depend on which
		// profile that card promotes.
		assertEquals(name, Imprint.fromBundle(next(a, ImprintDetailTabActivity.class).getExtras()).getName());
	}

	@Test
	public void writesAReview() {
		Intent starter = starter("Dentists", "Bright Smile Dental");
		ImprintProfileTabActivity a = open(starter);
		((RatingBar) a.findViewById(R.id.imprint_ratingbar)).setRating(4.5f);
		((TextView) a.findViewById(R.id.search_name_textfield)).setText("Kai");
		((TextView) a.findViewById(R.id.search_email_textfield)).setText("kai@mail.example");
		((TextView) a.findViewById(R.id.search_subject_textfield)).setText("No wait");
		a.findViewById(R.id.sendreview_button).performClick();
		// The review text is still empty, so the post is refused with this message.
		assertTrue(message().startsWith("Rate, Name, Email, Subject and Review cannot be empty"));
		((TextView) a.findViewById(R.id.search_review_textfield)).setText("On time and kind.");
		a.findViewById(R.id.sendreview_button).performClick();
		waitFor(() -> message().equals("The review has been posted successfully!"));
		// A fresh activity from the same starter loads the reviews again, so the new review shows
		// only if it was stored; it sits behind the read-more link.
		ViewGroup reviews = open(starter).findViewById(R.id.imprint_reviews_List_layout);
		click(reviews, "Read 1 more review");
		assertTrue(texts(reviews), texts(reviews).contains("Kai") && texts(reviews).contains("On time and kind."));
	}

	private static Intent starter(String keyword, String name) {
		return profileStarter(ImprintProfileTabActivity.class, keyword, name);
	}

	private static ImprintProfileTabActivity open(Intent starter) {
		return loaded(ImprintProfileTabActivity.class, starter);
	}

	/** The pin overlay's field `name`. */
	private static Object pinField(MapView map, String name) {
		// Reads a private field of the first overlay by reflection; a missing or renamed field
		// becomes an AssertionError, which fails the test without checked exceptions in the
		// callers.
		try {
			Overlay o = map.getOverlays().get(0);
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static List<Character> pins(MapView map) {
		List<Character> letters = new ArrayList<>();
		// Each item is a PlaceMarker, and its drawable char is the letter on the pin.
		for (Object m : (List<?>) pinField(map, "items")) letters.add(((PlaceMarker) m).getDrawableChar());
		return letters;
	}

	private static int selectedPin(MapView map) {
		// mAnnotationIndex holds the selected pin as an index into items.
		return (Integer) pinField(map, "mAnnotationIndex");
	}

	/** Taps just inside the bottom-left corner of pin `index` (the pin stands on its point). */
	private static void tapPin(MapView map, int index) {
		// toPixels projects the pin's geographic point to screen pixels; the tap is moved 3 px
		// right and 3 px up, so a point at (100, 200) is tapped at (103, 197), inside the pin
		// image that rises above its point.
		Point p = map.getProjection().toPixels(((PlaceMarker) ((List<?>) pinField(map, "items")).get(index)).getPoint(), null);
		tap(map, p.x + 3, p.y - 3);
	}
}
