package com.calletec.android;

import static com.calletec.android.MainWithPagersTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The launcher's jobs around a listing: its profile (page 2), the profile's actions, banners,
// scans, voice, the store check and the menus.
@RunWith(RobolectricTestRunner.class)
public class MainWithPagersProfileTest {

	@BeforeClass
	public static void server() throws Exception {
		LocalServer.start(8765);
	}

	@Before
	public void device() {
		grant();
	}

	// Searches the keyword, taps the named row and waits for page 2 to show the listing.
	static MainWithPagers profile(String keyword, String name) {
		MainWithPagers a = launch(null);
		search(a, keyword);
		ListView list = list(a);
		tapRow(list, names(list).indexOf(name));
		waitFor(() -> screen(a) == 2 && name.equals(text(page(a, 2), R.id.imprint_element_title)) && !a.isRetrievingData);
		return a;
	}

	@Test
	public void rowOpensTheProfilePage() {
		MainWithPagers a = profile("Pizza", "Guam Pizza Co");
		View p = page(a, 2);
		assertEquals("Hot from the oven", text(p, R.id.imprint_slogan));
		String rows = texts(p.findViewById(R.id.imprintElement_layout));
		assertTrue(rows, rows.contains("120 Marine Corps Dr") && rows.contains("(671) 472 1001") && rows.contains("45 Chalan Santo Papa"));
		String desc = texts(p.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm") && desc.contains("Pizza | Restaurants"));
		assertTrue(desc, desc.contains("Wood-fired pizza since 1998.") && desc.contains("MasterCard"));
		assertEquals("Rating: 4.5", text(p, R.id.imprint_rate_textview));
		String reviews = texts(p.findViewById(R.id.imprint_reviews_layout));
		assertTrue(reviews, reviews.contains("Best on the island") && reviews.contains("Read 1 more review"));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, p.findViewById(R.id.imprint_facebook_button_layout).getLayoutParams().width);
		// a listing below the premium level shows recommended ones of its category
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> screen(a) == 1);
		tapRow(list(a), names(list(a)).indexOf("Island Pizza"));
		waitFor(() -> texts(page(a, 2).findViewById(R.id.imprint_recommended_layout)).contains("Guam Pizza Co"));
	}

	@Test
	@Config(qualifiers = "large")
	public void rowOnATabletOpensTheProfileScreen() {
		MainWithPagers a = launch(null);
		search(a, "Pizza");
		list(a).performItemClick(null, names(list(a)).indexOf("Guam Pizza Co"), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImprintProfileTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Guam Pizza Co", Imprint.fromBundle(next.getExtras()).getName());
	}

	// The activity the last tap started.
	static Intent next(MainWithPagers a) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	static String started(MainWithPagers a) {
		Intent i = next(a);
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
		assertEquals(Intent.ACTION_SEND, next(a).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		for (int id : new int[] {R.id.imprint_web_button_layout, R.id.imprint_coupon_button_layout, R.id.imprint_menu_button_layout, R.id.imprint_ad_button_layout}) {
			p.findViewById(id).performClick();
			assertEquals(".ImprintWebsiteViewActivity", started(a));
		}
		p.findViewById(R.id.imprint_video_button_layout).performClick();
		assertEquals(".IntroVideoActivity", started(a));
		p.findViewById(R.id.map_button).performClick();
		Intent map = next(a);
		assertEquals(".ImprintDetailMapActivity", map.getComponent().getShortClassName());
		assertEquals("Guam Pizza Co", map.getStringExtra("imprintName"));
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_driving_layout).performClick();
		Intent way = next(a);
		assertTrue(way.getExtras().toString(), way.getExtras().toString().contains("@13.4"));
		// both locations, then the first only
		ViewGroup rows = p.findViewById(R.id.imprintElement_layout);
		int shown = rows.getChildCount();
		p.findViewById(R.id.show_all_layout).performClick();
		assertTrue(rows.getChildCount() != shown);
	}

	@Test
	public void contactsShareAndReview() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		MainWithPagers a = profile("Pizza", "Harbor Pizza & Grill");
		View p = page(a, 2);
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_contact_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("DBG contact " + dialogTitle() + " " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		p.findViewById(R.id.imprintElement_layout).findViewById(R.id.imprint_element_share_layout).performClick();
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Pizza & Grill\n1 Paseo Loop"));
		// an empty form is refused, a full one is posted and then listed
		p.findViewById(R.id.sendreview_button).performClick();
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("cannot be empty"));
		((RatingBar) p.findViewById(R.id.imprint_ratingbar)).setRating(4.5f);
		((EditText) p.findViewById(R.id.search_name_textfield)).setText("Kim");
		((EditText) p.findViewById(R.id.search_email_textfield)).setText("kim@mail.example");
		((EditText) p.findViewById(R.id.search_subject_textfield)).setText("Sunset dinner");
		((EditText) p.findViewById(R.id.search_review_textfield)).setText("Great view of the bay.");
		p.findViewById(R.id.sendreview_button).performClick();
		waitFor(() -> "The review has been posted successfully!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		back(a);
		search(a, "Pizza");
		tapRow(list(a), names(list(a)).indexOf("Harbor Pizza & Grill"));
		waitFor(() -> texts(page(a, 2).findViewById(R.id.imprint_reviews_layout)).contains("Sunset dinner"));
		try { Thread.sleep(3000); } catch (Exception e) {}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DBG rate '" + text(page(a, 2), R.id.imprint_rate_textview) + "' " + texts(page(a, 2).findViewById(R.id.imprint_reviews_layout)) + " list=" + rows(list(a)).get(names(list(a)).indexOf("Harbor Pizza & Grill")));
	}
}
