/*
 * Robolectric tests that drive MainWithPagers across its pager screens. Each test launches it with
 * a GPS position as a latitude/longitude pair, or with null for none. It then works the widgets on
 * page 0 (search form) and page 1 (results and map), polling with waitFor until background lookups
 * land. Results are read back from the static fields mSearchLocation and mSearchKeyword and from
 * the instance fields mDataRetrievedURL and isRetrievingData. Each wait therefore checks the
 * request URL and that no retrieval is still running before any list is compared. The shared
 * helpers come from the static import of ScreenTests.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

// The launcher's start and search jobs (pages 0 and 1).
@RunWith(RobolectricTestRunner.class)
public class MainWithPagersTest {
	// A device with location permission, GPS on and a front camera.
	@Before
	public void device() {
		grant();
	}

	@Test
	public void startTurnsTheFixIntoTheHomePlace() {
		// The position lies in Tamuning, so the location field must change from the default city
		// to "Tamuning, GU" once the place lookup answers.
		MainWithPagers a = launch(new double[] {13.4877, 144.7814});
		waitFor(() -> "Tamuning, GU".equals(text(page(a, 0), R.id.search_location)));
		// Advancing the main looper three seconds lets the queued splash hiding run before its
		// visibility is checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.splashing_view).getVisibility());
		assertEquals("Tamuning, GU", MainWithPagers.mSearchLocation);
		// The shortcut grid must hold at least one cell once start-up ends.
		assertTrue(((GridView) page(a, 0).findViewById(R.id.shortcutgridview)).getAdapter().getCount() > 0);
		workersEnd(MainWithPagers.class);
	}

	@Test
	public void deniedLocationIsNotAskedOnEachResume() {
		// With fine location refused, asksAgainAfterDenial must report false: after one refusal, a
		// resume must not prompt again.
		shadowOf(sApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertFalse(asksAgainAfterDenial(launch(null)));
	}

	@Test
	public void startWithoutAFixKeepsTheDefaultCity() {
		MainWithPagers a = launch(null);
		// With no position given, thirty seconds of looper time is still expected to leave the
		// accented default city in place and the splash gone.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("Hag\u00e5t\u00f1a, GU", text(page(a, 0), R.id.search_location));
		assertEquals(View.GONE, a.findViewById(R.id.splashing_view).getVisibility());
	}

	@Test
	public void keywordSearchListsPagesAndSorts() {
		MainWithPagers a = launch(null);
		EditText kw = page(a, 0).findViewById(R.id.search_keyword_textfield);
		kw.requestFocus();
		kw.setText("Piz");
		ListView suggestions = page(a, 0).findViewById(R.id.keyword_listView);
		// Typing "Piz" fills the keyword suggestion list. The test waits for the "Pizza" row and
		// clicks it by its index, which starts the search.
		waitFor(() -> rows(suggestions).contains("Pizza"));
		suggestions.performItemClick(null, rows(suggestions).indexOf("Pizza"), 0);
		ListView list = list(a);
		// A first page of results is expected to hold at least 20 names.
		waitFor(() -> names(list).size() >= 20);
		String row = rows(list).get(names(list).indexOf("Guam Pizza Co"));
		// The row text must carry street, city line and a distance in miles with one decimal, such
		// as "2.3 mi". The (?s) flag lets the dots cross the newlines between row fields.
		assertTrue(row, row.contains("120 Marine Corps Dr") && row.contains("Hagatna, GU 96910") && row.matches("(?s).*\\d\\.\\d mi.*"));
		// The extra line's break must arrive as a real newline, with no literal br tag left in the
		// text.
		assertTrue(row, row.contains("Wood-fired pizza since 1998.\nDine in") && !row.contains("<br>"));
		// the banners above leave the list its room
		waitFor(() -> list.getHeight() > 0);
		// the end of the list asks for the next page
		list.setSelection(list.getCount() - 1);
		// "Umatac Pizza" only comes with the second page, so seeing it proves that scrolling to
		// the end fetched more.
		waitFor(() -> names(list).contains("Umatac Pizza"));
		// distance, then alphabetical order
		List<String> relevance = names(list);
		page(a, 1).findViewById(R.id.distancebutton).performClick();
		// The wait needs the URL's sort marker and a finished retrieval; comparing right after the
		// click could read the old list.
		waitFor(() -> a.mDataRetrievedURL.contains("sort:d") && !a.isRetrievingData && names(list).size() > 1);
		assertNotEquals(relevance, names(list));
		page(a, 1).findViewById(R.id.alphabeticalbutton).performClick();
		waitFor(() -> a.mDataRetrievedURL.contains("sort:a") && !a.isRetrievingData && names(list).size() > 1);
		List<String> sorted = new ArrayList<>(names(list));
		// The expected order is a case-insensitive sort of the names shown, so the server's
		// alphabetical order must agree with String.CASE_INSENSITIVE_ORDER.
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names(list));
	}

	@Test
	public void emptyKeywordOrNoListingsShowTheirDialogs() {
		MainWithPagers a = launch(null);
		((EditText) page(a, 0).findViewById(R.id.search_keyword_textfield)).setText("");
		page(a, 0).findViewById(R.id.searchgobutton).performClick();
		assertEquals(a.getString(R.string.NoSearchTermEntered), dialogTitle());
		// An empty keyword stops at the dialog, and the pager stays on page 0.
		assertEquals(0, screen(a));
		((EditText) page(a, 0).findViewById(R.id.search_keyword_textfield)).setText("Sushi");
		page(a, 0).findViewById(R.id.searchgobutton).performClick();
		// No listing in the served data matches "Sushi". That dialog only appears after the lookup
		// returns, hence the wait.
		waitFor(() -> a.getString(R.string.NoSearchResults).equals(dialogTitle()));
	}

	@Test
	public void placeSuggestionsMoveTheSearch() {
		MainWithPagers a = launch(new double[] {13.4877, 144.7814});
		waitFor(() -> "Tamuning, GU".equals(text(page(a, 0), R.id.search_location)));
		page(a, 0).findViewById(R.id.mapchangebutton).performClick();
		EditText where = page(a, 0).findViewById(R.id.search_location_textField);
		where.setText("Hag");
		ListView places = page(a, 0).findViewById(R.id.location_listView);
		// Place suggestion rows show the typed prefix apart from the rest of the name, read here
		// as "Hag | atna, GU".
		waitFor(() -> rows(places).contains("Hag | atna, GU"));
		places.performItemClick(null, 0, 0);
		waitFor(() -> "Hag\u00e5t\u00f1a, GU".equals(text(page(a, 0), R.id.search_location)));
		search(a, "Plumbers");
		// Picking the first suggestion moved the search to the accented city, where a plumbers
		// search gives exactly these two names.
		assertEquals(Arrays.asList("Agana Plumbing", "Pipe Pros Guam"), names(list(a)));
		// on the results page, the field's cross empties it
		page(a, 1).findViewById(R.id.mapchangebutton).performClick();
		EditText where2 = page(a, 1).findViewById(R.id.search_location_textField);
		where2.setText("Ded");
		waitFor(() -> where2.getWidth() > 0);
		// The tap lands 4 px inside the right edge, where the clear cross sits. The field must
		// have a width first, hence the wait.
		tap(where2, where2.getWidth() - 4, where2.getHeight() / 2);
		assertEquals("", where2.getText().toString());
		back(a);
		// Enter in the place field takes the first suggestion
		page(a, 0).findViewById(R.id.mapchangebutton).performClick();
		where.setText("Ded");
		waitFor(() -> rows(places).contains("Ded | edo, GU"));
		where.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> "Dededo, GU".equals(text(page(a, 0), R.id.search_location)));
		// the home button goes back to the fix
		page(a, 0).findViewById(R.id.homebutton).performClick();
		waitFor(() -> "Tamuning, GU".equals(text(page(a, 0), R.id.search_location)));
	}

	@Test
	public void searchTypeSwitchAndCityWithoutWhitePages() {
		MainWithPagers a = launch(null);
		page(a, 0).findViewById(R.id.residentialbutton).performClick();
		search(a, "Cruz");
		assertEquals(Arrays.asList("Cruz, Maria"), names(list(a)));
		// Residential searches go through the White-Pages path of the request URL.
		assertTrue(a.mDataRetrievedURL, a.mDataRetrievedURL.contains("/White-Pages"));
		back(a);
		page(a, 0).findViewById(R.id.governmentbutton).performClick();
		search(a, "Post Office");
		assertEquals(Arrays.asList("Guam Post Office Hagatna"), names(list(a)));
		// residential in Dededo: no white pages there
		back(a);
		page(a, 0).findViewById(R.id.residentialbutton).performClick();
		page(a, 0).findViewById(R.id.mapchangebutton).performClick();
		((EditText) page(a, 0).findViewById(R.id.search_location_textField)).setText("Ded");
		ListView places = page(a, 0).findViewById(R.id.location_listView);
		waitFor(() -> rows(places).contains("Ded | edo, GU"));
		places.performItemClick(null, 0, 0);
		// Dededo has no white pages in the served data, so choosing it while residential is
		// selected brings this dialog.
		waitFor(() -> "No White Pages In This Area".equals(dialogTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dededo, GU", MainWithPagers.mSearchLocation);
		// Confirming keeps Dededo, but the search type goes back to 0 instead of the residential
		// type chosen above.
		assertEquals(0, a.mPageSearchOptionType);
	}

	@Test
	public void mapPinsBubbleProfileAndBoxSearch() throws Exception {
		MainWithPagers a = launch(null);
		search(a, "Plumbers");
		page(a, 1).findViewById(R.id.mapflipbutton).performClick();
		MapView map = page(a, 1).findViewById(R.id.imprintSearch_mapview);
		waitFor(() -> map.getOverlays().size() > 0 && map.getWidth() > 0);
		// The overlay's private items list is read by reflection. Its size of 3 is the home pin
		// plus one pin for each of the two plumbers.
		List<PlaceMarker> pins = ReflectionHelpers.getField(map.getOverlays().get(0), "items");
		assertEquals(3, pins.size()); // home and one per result
		Point p = map.getProjection().toPixels(pins.get(1).getPoint(), null);
		// The tap goes 2 px right of and above the pin's projected point, so it lands on the
		// marker.
		tap(map, p.x + 2, p.y - 2);
		assertEquals(pins.get(1).getImprintIndex(), a.mSelectedImprintIndex);
		// Drawing the map once into an offscreen bitmap happens before mDetailRectRange is read,
		// so the bubble's button bounds come from a render pass.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		RectF button = ReflectionHelpers.getField(map.getOverlays().get(0), "mDetailRectRange");
		// The 350 ms pause keeps the next tap from pairing with the pin tap as a double tap.
		Thread.sleep(350);
		tap(map, (int) button.centerX(), (int) button.centerY());
		waitFor(() -> screen(a) == 2);
		// The detail page (screen 2) must show the title of the listing at mSelectedImprintIndex.
		waitFor(() -> names(list(a)).get(a.mSelectedImprintIndex).equals(text(page(a, 2), R.id.imprint_element_title)));
		// back on the map, a drag searches the visible box
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(350);
		drag(map, map.getWidth() / 2, map.getHeight() / 2, map.getWidth() / 2, 0);
		// Dragging from the centre up to the top edge pans the map. The next request must carry a
		// box: term and finish.
		waitFor(() -> a.mDataRetrievedURL.contains("box:") && !a.isRetrievingData);
	}

	@Test
	public void shortcutSearchesItsCategory() {
		MainWithPagers a = launch(null);
		GridView grid = page(a, 0).findViewById(R.id.shortcutgridview);
		// Building cell 0 straight from the adapter gives its label and image without waiting for
		// the grid to lay out.
		View cell = grid.getAdapter().getView(0, null, grid);
		String label = text(cell, R.id.iGridItemLabel);
		cell.findViewById(R.id.iGridItemImage).performClick();
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
		assertEquals(MainWithPagers.mSearchKeyword, text(page(a, 1), R.id.search_keyword_textfield));
		// The label only appears in the failure message; the check is that the URL's go= term
		// equals the keyword now shown on page 1.
		assertTrue(label + " " + a.mDataRetrievedURL, a.mDataRetrievedURL.contains("go=" + MainWithPagers.mSearchKeyword));
	}
}
