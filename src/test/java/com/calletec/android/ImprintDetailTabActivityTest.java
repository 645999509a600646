/*
 * Exercises ImprintDetailTabActivity, a listing's detail page, after the ScreenTests launcher run.
 * It covers the texts shown, the intents started by the contact, media and location buttons,
 * posting a review, and the profile banner. Most checks read the joined texts of a layout or the
 * next started intent through ScreenTests helpers. Files come from the local server at
 * localhost:8765. Tests that set the German locale check that decimals in URLs stay dot-formatted,
 * and the @After hook puts US back.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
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
public class ImprintDetailTabActivityTest {
	@Before
	public void launcher() {
		runLauncher();
	}

	@After
	public void locale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void showsTheListing() {
		ImprintDetailTabActivity a = open(detailStarter("Marianas Slice", "Guam Pizza Co"));
		assertEquals("Guam Pizza Co", text(a, R.id.imprint_element_title));
		// The search location title keeps its accented letters, while the URLs built from that
		// location elsewhere use plain Hagatna.
		assertEquals("Hag\u00e5t\u00f1a, GU", text(a, R.id.search_location));
		String rows = texts(a.findViewById(R.id.imprintElement_layout));
		// Rows cover both locations, including a phone number belonging to the second one.
		assertTrue(rows, rows.contains("120 Marine Corps Dr") && rows.contains("45 Chalan Santo Papa") && rows.contains("(671) 472 1004"));
		View desc = a.findViewById(R.id.imprint_description_layout);
		String d = texts(desc);
		assertTrue(d, d.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm") && d.contains("Wood-fired pizza since 1998."));
		assertTrue(d, d.contains("Visa") && d.contains("MasterCard") && d.contains("Check"));
		// Media entries appear under their group headings in the description.
		assertTrue(d, d.contains("Photos") && d.contains("Menus | Flyers | Brochures"));
		assertEquals(View.VISIBLE, desc.getVisibility());
		// The average rating is shown with one decimal.
		assertEquals("Rating: 4.5", text(a, R.id.imprint_rate_textview));
		// reviews from the CMS feed: the first one, then all of them
		ViewGroup reviews = a.findViewById(R.id.imprint_reviews_List_layout);
		assertTrue(texts(reviews).contains("Ana T."));
		// At first one review is listed, plus a link that counts the hidden ones. Clicking the
		// link shows the rest and removes the link.
		click(reviews, "Read 1 more review");
		assertTrue(texts(reviews), texts(reviews).contains("Joe P.") && !texts(reviews).contains("more review"));
		// the coupon merged from the profile list gets its row
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, a.findViewById(R.id.imprint_coupon_button_layout).getLayoutParams().width);
	}

	@Test
	public void opensContactAndMedia() {
		ImprintDetailTabActivity a = open(detailStarter("Marianas Slice", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		// Tapping a phone number dials it: (671) 472 1001 becomes tel:16714721001, with a leading
		// 1 and no spaces or parentheses.
		click(rows, "(671) 472 1001");
		assertEquals("tel:16714721001", next(a, null).getDataString());
		// The first row's call button dials the same first number as the tapped text.
		rows.getChildAt(0).findViewById(R.id.imprint_element_call_layout).performClick();
		assertEquals("tel:16714721001", next(a, null).getDataString());
		a.findViewById(R.id.imprint_email_button_layout).performClick();
		// Email goes through a chooser, and the actual mail intent is its EXTRA_INTENT.
		Intent mail = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("orders@guampizza.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.imprint_web_button_layout).performClick();
		// The web address is passed on exactly as stored, with no scheme added.
		assertEquals("www.guampizza.example", next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url"));
		a.findViewById(R.id.imprint_coupon_button_layout).performClick();
		Intent coupon = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Coupon", coupon.getStringExtra("accessory_title"));
		// Server paths keep %2F in place of the slash inside the file name, and the list holds the
		// one coupon file.
		assertEquals("[http://localhost:8765/sys/coupons%2Fpizza10.png]", coupon.getStringArrayListExtra("WebFileURLList").toString());
		a.findViewById(R.id.imprint_menu_button_layout).performClick();
		String menu = next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url");
		// Menus are sent as an HTML page with one full-width borderless img per file.
		assertTrue(menu, menu.contains("<img src=\"http://localhost:8765/sys/menus%2Fpizza2.png\" style=\"border:0;width:100%;\""));
		a.findViewById(R.id.imprint_ad_button_layout).performClick();
		Intent ad = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Advertisement", ad.getStringExtra("accessory_title"));
		// A space in a file name is sent as %20.
		assertEquals("[http://localhost:8765/sys/ads%2Fpizza%20ad.png]", ad.getStringArrayListExtra("WebFileURLList").toString());
		// no YouTube app here: the in-app player
		a.findViewById(R.id.imprint_video_button_layout).performClick();
		assertEquals("ytv://gpcTour01", next(a, IntroVideoActivity.class).getDataString());
		// a photo opens as a page with its file; a PDF through the viewer with the document
		clickDescription(a, "Our oven");
		Intent photo = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("Photo", photo.getStringExtra("accessory_title"));
		assertEquals("[http://localhost:8765/sys/photos%2Foven.png]", photo.getStringArrayListExtra("WebFileURLList").toString());
		clickDescription(a, "Full menu");
		Intent pdf = next(a, ImprintWebsiteViewActivity.class);
		assertEquals("PDF", pdf.getStringExtra("accessory_title"));
		// A PDF is wrapped in the Google Docs viewer URL with embedded=true, followed by the file
		// URL.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8765/sys/docs%2Fmenu.pdf", pdf.getStringExtra("accessory_url"));
	}

	@Test
	public void locationActions() {
		Locale.setDefault(Locale.GERMANY);
		ImprintDetailTabActivity a = open(detailStarter("Marianas Slice", "Guam Pizza Co"));
		ViewGroup rows = a.findViewById(R.id.imprintElement_layout);
		// The second row's driving button uses the search location as source and that row's
		// address as destination.
		rows.getChildAt(1).findViewById(R.id.imprint_element_driving_layout).performClick();
		String directions = next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url");
		assertTrue(directions, directions.startsWith("http://maps.google.com/maps?saddr=Hagatna%2C%20GU@13.475700,144.748900&daddr=45%20Chalan%20Santo%20Papa%2C%20Hagatna%2C%20GU%2096910@13.474500,144.752100"));
		// add to contacts once the contacts permission is granted
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		rows.getChildAt(0).findViewById(R.id.imprint_element_contact_layout).performClick();
		assertEquals(sApp.getString(R.string.NewContactSuccess), message());
		assertTrue(contacts.mInserted.toString().contains("(671) 472 1001"));
		// share: the AD image is downloaded, then the chooser opens with it through the FileProvider
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Clearing earlier intents means the poll below fires only on the share's own intent.
		shadowOf(a).clearNextStartedActivities();
		rows.getChildAt(0).findViewById(R.id.imprint_element_share_layout).performClick();
		// The share starts only after a background download, so the test polls instead of reading
		// the intent at once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent send = next(a, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("120 Marine Corps Dr, Hagatna, GU 96910"));
		// The regex drops everything after the authority, so only the scheme and the FileProvider
		// authority are compared.
		assertEquals("content://com.calletec.android.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().replaceFirst("(//[^/]*)/.*", "$1"));
	}

	@Test
	public void writesAReview() {
		Locale.setDefault(Locale.GERMANY);
		ImprintDetailTabActivity a = open(detailStarter("Marianas Slice", "Harbor Pizza & Grill"));
		// A listing with no reviews shows an invitation that names it.
		assertTrue(texts(a.findViewById(R.id.imprint_reviews_List_layout)).contains("Be the first to review Harbor Pizza & Grill!"));
		// two "Payment Methods" lines, the first of two rows, make one block
		String desc = texts(a.findViewById(R.id.imprint_description_layout));
		// When indexOf equals lastIndexOf, the heading occurs exactly once.
		assertTrue(desc, desc.contains("Check") && desc.indexOf("Payment Methods") == desc.lastIndexOf("Payment Methods"));
		((RatingBar) a.findViewById(R.id.imprint_ratingbar)).setRating(4.5f);
		((TextView) a.findViewById(R.id.search_name_textfield)).setText("Kai");
		((TextView) a.findViewById(R.id.search_email_textfield)).setText("kai@mail.example");
		((TextView) a.findViewById(R.id.search_subject_textfield)).setText("Sea view");
		a.findViewById(R.id.sendreview_button).performClick();
		// Without review text the post is refused, and the message lists every required field.
		assertTrue(message().startsWith("Rate, Name, Email, Subject and Review cannot be empty"));
		((TextView) a.findViewById(R.id.search_review_textfield)).setText("Grilled fish pizza.");
		a.findViewById(R.id.sendreview_button).performClick();
		// Posting runs in the background, so the test waits for the success message.
		waitFor(() -> message().equals("The review has been posted successfully!"));
		// Opening the listing again reads the reviews from the server, which shows the review was
		// stored and not only displayed.
		String reviews = texts(open(detailStarter("Marianas Slice", "Harbor Pizza & Grill")).findViewById(R.id.imprint_reviews_List_layout));
		assertTrue(reviews, reviews.contains("Kai") && reviews.contains("Sea view"));
	}

	@Test
	public void profileBannerOpensTheCategory() {
		// a listing without a premium level that has a profile banner
		Intent i = profileStarter(ImprintProfileActivity.class, "Pizza", "Marianas Slice").setClass(sApp, ImprintDetailTabActivity.class);
		i.putExtra("imprint_profileBanner", "http://localhost:8765/sys/ad%2F1%2FHEADINGS2%2F200001.png");
		ImprintDetailTabActivity a = open(i);
		a.findViewById(R.id.imprint_profile_banner).performClick();
		Intent map = next(a, ProfileMapActivity.class);
		assertEquals("Pizza", map.getStringExtra("keyword_search"));
		// The banner opens a category search for the keyword at the listing's search location.
		assertEquals("Hagatna, GU", ((GeoLocation) map.getParcelableExtra(sTag + "_SearchLocation")).getTitle());
	}

	private static ImprintDetailTabActivity open(Intent starter) {
		return loaded(ImprintDetailTabActivity.class, starter);
	}
}
