package com.calletec.android;

import static com.calletec.android.MainWithPagersTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		android.view.View p = page(a, 2);
		assertEquals("Hot from the oven", text(p, R.id.imprint_slogan));
		String rows = texts(p.findViewById(R.id.imprintElement_layout));
		assertTrue(rows, rows.contains("120 Marine Corps Dr") && rows.contains("(671) 472 1001") && rows.contains("45 Chalan Santo Papa"));
		String desc = texts(p.findViewById(R.id.imprint_description_layout));
		assertTrue(desc, desc.contains("Mon-Fri 10am-10pm | Sat-Sun 11am-11pm") && desc.contains("Pizza | Restaurants"));
		assertTrue(desc, desc.contains("Wood-fired pizza since 1998.") && desc.contains("MasterCard"));
		assertEquals("Rating: 4.5", text(p, R.id.imprint_rate_textview));
		String reviews = texts(p.findViewById(R.id.imprint_reviews_layout));
		assertTrue(reviews, reviews.contains("Best on the island") && reviews.contains("Read 1 more review"));
		waitFor(() -> texts(p.findViewById(R.id.imprint_recommended_layout)).length() > 0);
		System.out.println("DBG rec " + texts(p.findViewById(R.id.imprint_recommended_layout)));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, p.findViewById(R.id.imprint_facebook_button_layout).getLayoutParams().width);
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
}
