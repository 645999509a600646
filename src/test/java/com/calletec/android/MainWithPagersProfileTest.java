/*
 * Robolectric tests of the phone-size launcher, whose pages are read with page(a, n) and whose
 * current page is screen(a). A search and a row tap bring a listing's profile onto page 2, and the
 * tests drive that page's actions, the banner flipper, the QR and voice inputs, the store version
 * check and the options menu. The static helpers profile, started, scan, updateDialog and menu
 * each wrap a fixed run of taps and checks into one call. Tests wait on isRetrievingData or on
 * visible text because lookups finish asynchronously, and one large-screen test shows a row
 * opening a separate profile activity instead.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

// The launcher's jobs around a listing: its profile (page 2), the profile's actions, banners,
// scans, voice, the store check and the menus.
@RunWith(RobolectricTestRunner.class)
public class MainWithPagersProfileTest {

	@Before
	public void device() {
		grant();
	}

	// Searches the keyword, taps the named row and waits for page 2 to show the listing.
	static MainWithPagers profile(String keyword, String name) {
		MainWithPagers a = launch(null);
		search(a, keyword);
		ListView list = list(a);
		// The row is found by name in the results, so its index does not depend on result order.
		tapRow(list, names(list).indexOf(name));
		// Returns only when page 2 is current, shows this name and no retrieval is running, so
		// callers read a fully loaded page.
		waitFor(() -> screen(a) == 2 && name.equals(text(page(a, 2), R.id.imprint_element_title)) && !a.isRetrievingData);
		return a;
	}

	@Test
	public void rowOpensTheProfilePage() {
		MainWithPagers a = profile("Pizza", "Guam Pizza Co");
		View p = page(a, 2);
		assertEquals("Hot from the oven", text(p, R.id.imprint_slogan));
		String rows = joined(p.findViewById(R.id.imprintElement_layout));
		assertTrue(rows, rows.contains("120 Marine Corps Dr") && rows.contains("(671) 472 1001") && rows.contains("45 Chalan Santo Papa"));
		String desc = joined(p.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm") && desc.contains("Pizza | Restaurants"));
		assertTrue(desc, desc.contains("Wood-fired pizza since 1998.") && desc.contains("MasterCard"));
		assertEquals("Rating: 4.5", text(p, R.id.imprint_rate_textview));
		String reviews = joined(p.findViewById(R.id.imprint_reviews_layout));
		assertTrue(reviews, reviews.contains("Best on the island") && reviews.contains("Read 1 more review"));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, p.findViewById(R.id.imprint_facebook_button_layout).getLayoutParams().width);
		// a listing below the premium level shows recommended ones of its category
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> screen(a) == 1);
		tapRow(list(a), names(list(a)).indexOf("Island Pizza"));
		waitFor(() -> joined(page(a, 2).findViewById(R.id.imprint_recommended_layout)).contains("Guam Pizza Co"));
		String recommended = joined(page(a, 2).findViewById(R.id.imprint_recommended_layout));
		// The recommended blurb turns an HTML line break into a newline, leaving no literal <br>.
		assertTrue(recommended, recommended.contains("Wood-fired pizza since 1998.\nDine in") && !recommended.contains("<br>"));
	}

	@Test
	@Config(qualifiers = "large")
	public void rowOnATabletOpensTheProfileScreen() {
		MainWithPagers a = launch(null);
		search(a, "Pizza");
		// On a large screen the row tap starts the profile activity with the listing bundled,
		// instead of filling page 2.
		list(a).performItemClick(null, names(list(a)).indexOf("Guam Pizza Co"), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImprintProfileTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Guam Pizza Co", Imprint.fromBundle(next.getExtras()).getName());
	}

	static String started(MainWithPagers a) {
		Intent i = next(a, null);
		// Explicit intents are reported by short class name, such as .IntroVideoActivity; implicit
		// ones as the action, a space and the data URI.
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	public void profileActionsStartTheirScreens() {
		MainWithPagers a = profile("Pizza", "Guam Pizza Co");
		View p = page(a, 2);
		ViewGroup phones = p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_phone_container);
		phones.getChildAt(0).performClick();
		assertEquals("android.intent.action.VIEW tel:16714721001", started(a));
		p.findViewById(R.id.imprint_email_button).performClick();
		assertEquals(Intent.ACTION_SEND, next(a, null).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		// The web, coupon, menu and ad buttons each open the in-app web view.
		for (int id : new int[] {R.id.imprint_web_button_layout, R.id.imprint_coupon_button_layout, R.id.imprint_menu_button_layout, R.id.imprint_ad_button_layout}) {
			p.findViewById(id).performClick();
			assertEquals(".ImprintWebsiteViewActivity", started(a));
		}
		p.findViewById(R.id.imprint_video_button_layout).performClick();
		assertEquals(".IntroVideoActivity", started(a));
		p.findViewById(R.id.map_button).performClick();
		Intent map = next(a, null);
		// The map button opens the detail map screen, given the listing name.
		assertEquals(".ImprintDetailMapActivity", map.getComponent().getShortClassName());
		assertEquals("Guam Pizza Co", map.getStringExtra("imprintName"));
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_driving_layout).performClick();
		Intent way = next(a, null);
		// The directions intent carries coordinates after an @, as the directions URL does on the
		// large screen.
		assertTrue(way.getExtras().toString(), way.getExtras().toString().contains("@13.4"));
		// both locations, then the first only
		ViewGroup rows = p.findViewById(R.id.imprintElement_layout);
		int shown = rows.getChildCount();
		p.findViewById(R.id.show_all_layout).performClick();
		// Show all changes the number of location rows; the check does not assume the direction.
		assertTrue(rows.getChildCount() != shown);
	}

	@Test
	public void contactsShareAndReview() {
		// Contact permissions are granted before the profile opens, so adding a contact needs no
		// prompt.
		shadowOf(sApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		MainWithPagers a = profile("Pizza", "Harbor Pizza & Grill");
		View p = page(a, 2);
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_contact_layout).performClick();
		// The result dialog may appear later, so the test waits for it before reading the message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The contact has been added.", message());
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_share_layout).performClick();
		Intent chooser = next(a, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text begins with the listing name, a newline and the first address line.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Pizza & Grill\n1 Paseo Loop"));
		// an empty form is refused, a full one is posted and then listed
		p.findViewById(R.id.sendreview_button).performClick();
		assertTrue(message().contains("cannot be empty"));
		((RatingBar) p.findViewById(R.id.imprint_ratingbar)).setRating(4.5f);
		((EditText) p.findViewById(R.id.search_name_textfield)).setText("Kim");
		((EditText) p.findViewById(R.id.search_email_textfield)).setText("kim@mail.example");
		((EditText) p.findViewById(R.id.search_subject_textfield)).setText("Sunset dinner");
		((EditText) p.findViewById(R.id.search_review_textfield)).setText("Great view of the bay.");
		p.findViewById(R.id.sendreview_button).performClick();
		// Success is known only from the message, so the test polls for it.
		waitFor(() -> "The review has been posted successfully!".equals(message()));
		back(a);
		search(a, "Pizza");
		tapRow(list(a), names(list(a)).indexOf("Harbor Pizza & Grill"));
		// Searching again reloads the listing; the rating then matches the review just posted, and
		// the placeholder inviting a first review is gone.
		waitFor(() -> "Rating: 4.5".equals(text(page(a, 2), R.id.imprint_rate_textview)));
		String reviews = joined(page(a, 2).findViewById(R.id.imprint_reviews_layout));
		assertTrue(reviews, reviews.contains("Kim | ") && !reviews.contains("Be the first"));
	}

	@Test
	public void bannersRotateAndOpenTheirLinkOrListing() {
		MainWithPagers a = launch(null);
		// The home banner flipper stays hidden until banners have loaded.
		waitFor(() -> page(a, 0).findViewById(R.id.bannerHomeViewFlipper).getVisibility() == View.VISIBLE);
		page(a, 0).findViewById(R.id.bannerHomeImageView).performClick();
		// The home banner opens its page through a VIEW intent.
		assertEquals("android.intent.action.VIEW http://localhost:8765/sys/pages%2Fguampizza.htm", started(a));
		search(a, "Pizza");
		// bannerViewFlipper is private, so it is read reflectively.
		ViewFlipper banners = ReflectionHelpers.getField(a, "bannerViewFlipper");
		int shown = banners.getDisplayedChild();
		// Idling the main looper 4.6 seconds runs the flipper's timer, so the displayed child
		// changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertTrue(banners.getDisplayedChild() != shown);
		// Harbor Pizza & Grill's banner links to its page, Guam Pizza Co's opens the listing
		banners.findViewById(R.id.bannerImageView2).performClick();
		assertEquals("android.intent.action.VIEW http://localhost:8765/sys/pages%2Fharbor.htm", started(a));
		// a banner whose listing the lookup cannot find opens nothing
		ImprintBanner guam = ((ImprintBannerList) ReflectionHelpers.getField(a, "mImprintBannerList")).get(0);
		// Renaming the first banner's listing to one the lookup cannot find leaves the screen on
		// page 1 once retrieval ends.
		guam.setName("Closed Diner");
		banners.findViewById(R.id.bannerImageView1).performClick();
		waitFor(() -> !a.isRetrievingData);
		assertEquals(1, screen(a));
		// Restoring the name makes the same banner open that listing on page 2.
		guam.setName("Guam Pizza Co");
		banners.findViewById(R.id.bannerImageView1).performClick();
		waitFor(() -> screen(a) == 2 && "Guam Pizza Co".equals(text(page(a, 2), R.id.imprint_element_title)));
		// a single GIF banner is played
		back(a);
		search(a, "Dentists");
		// The dentist results have one GIF banner; its runner thread starting shows it is being
		// played, and the list must still get laid out.
		waitFor(() -> ReflectionHelpers.getField(a.mGifRunner, "mThread") != null);
		waitFor(() -> list(a).getHeight() > 0);
	}

	// Answers the scanner started by the QR button with text, or cancels it when text is null.
	static void scan(MainWithPagers a, String text) {
		page(a, 0).findViewById(R.id.qrcodebutton).performClick();
		Intent scanner = next(a, null);
		// The scanner is started with an action built from the package name.
		assertEquals(a.getPackageName() + ".SCAN", scanner.getAction());
		Intent data = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		// A null text is answered with RESULT_CANCELED, and any other text with RESULT_OK and the
		// QR_CODE format.
		shadowOf(a).receiveResult(scanner, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
	}

	@Test
	public void qrScans() {
		MainWithPagers a = launch(null);
		scan(a, null);
		// After a cancelled scan the looper is idled, and the launcher must stay on page 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, screen(a));
		scan(a, "www.example.com/menu");
		// A scanned web address brings a dialog titled with WebURLDetected; confirming it opens
		// the address with http added.
		waitFor(() -> a.getString(R.string.WebURLDetected).equals(dialogTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("android.intent.action.VIEW http://www.example.com/menu", started(a));
		// a short URL of a profile: expanded, searched there, the listing opened
		scan(a, "http://localhost:8765/s/cafe");
		waitFor(() -> screen(a) == 2 && "Café Mañana".equals(text(page(a, 2), R.id.imprint_element_title)));
		// The profile's location becomes the static search location.
		assertEquals("Tamuning, GU", MainWithPagers.mSearchLocation);
	}

	@Test
	public void voiceSearch() {
		// A recognizer is registered first; the test then waits until the mic button has started
		// its request for a result.
		addRecognizer();
		MainWithPagers a = launch(null);
		page(a, 0).findViewById(R.id.mapmicbutton).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent ask = next(a, null);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		// The first result has a double space; it is split into the keyword plumbers and the
		// location Tamuning, which the results list and mSearchLocation confirm.
		Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("plumbers  in Tamuning", "plumber")));
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, said);
		waitFor(() -> names(list(a)).contains("Tamuning Plumbing"));
		assertEquals("Tamuning, GU", MainWithPagers.mSearchLocation);
		assertEquals("plumbers", text(page(a, 1), R.id.search_keyword_textfield));
	}

	// The shown dialog whose first button reads Update, or null.
	static AlertDialog updateDialog() {
		// Scans every shown dialog, not only the latest, for an AlertDialog whose positive button
		// reads Update.
		for (Dialog d : ShadowAlertDialog.getShownDialogs())
			if (d instanceof AlertDialog && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null && "Update".contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText()))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void storeCheckOffersOnlyANewerVersion() {
		launch(null);
		// With the server's default store version, no update is offered.
		assertNull(updateDialog());
		// A higher store version makes the next launch offer an update that opens the market page
		// for this package.
		LocalServer.setStoreVersion("9.0");
		try {
			MainWithPagers a = launch(null);
			waitFor(() -> updateDialog() != null);
			updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("android.intent.action.VIEW market://details?id=" + a.getPackageName(), started(a));
		} finally {
			// Resets the store version in finally, so a failing check does not leave it set for
			// other tests.
			LocalServer.setStoreVersion(null);
		}
	}

	@Test
	public void optionsMenuOfEachPage() {
		MainWithPagers a = profile("Pizza", "Guam Pizza Co");
		// The item ids of page 2's menu are compared in order; its first item starts a chooser.
		assertEquals(Arrays.asList(17, 18, 20, 22, 19, 21), menu(a));
		a.onOptionsItemSelected(new RoboMenuItem(17));
		assertEquals(Intent.ACTION_CHOOSER, next(a, null).getAction());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> screen(a) == 1);
		// Back on page 1 the menu changes, and selecting item 11 switches that page's flipper to
		// its map view.
		assertEquals(Arrays.asList(12, 13, 14, 16, 11), menu(a));
		a.onOptionsItemSelected(new RoboMenuItem(11));
		waitFor(() -> ((ViewFlipper) page(a, 1).findViewById(R.id.imprintSearch_mapview).getParent()).getCurrentView() == page(a, 1).findViewById(R.id.imprintSearch_mapview));
		back(a);
		// After back from the map view, fewer items remain.
		assertEquals(Arrays.asList(12, 13, 16), menu(a));
	}

	static List<Integer> menu(MainWithPagers a) {
		RoboMenu m = new RoboMenu(a);
		// Only onPrepareOptionsMenu is called, on an empty menu, so the list holds just what that
		// method adds.
		a.onPrepareOptionsMenu(m);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < m.size(); i++) ids.add(m.getItem(i).getItemId());
		return ids;
	}
}
