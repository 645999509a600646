/*
 * Tests for ProfileMapActivity, a results screen whose list and map share one flipper. open()
 * starts it with Hagatna as home and search place, "Pizza" as keyword and is_yellow_pages 0, then
 * waits for the first rows. Every action that brings new results goes through search(): it keeps
 * the current adapter, runs the action, and waits until the list holds a different adapter and is
 * visible. Touch input is built by touch(), which keeps the gesture's down time in sDown, so MOVE
 * and UP events belong to the last DOWN. tap() sleeps 350 ms first so separate taps are not read
 * as a double tap. Rows are read through adapter-built views, not on-screen children.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileMapActivityTest {
	@Before
	public void setUp() {
		// Fine location is granted for every test; the denial test revokes it, and myLocation
		// grants it again with a simulated position.
		app();
		shadowOf(sApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void firstSearchPagesAndSorts() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		assertEquals("Pizza", text(a, R.id.search_keyword_textfield));
		assertEquals("Hag\u00e5t\u00f1a, GU", text(a, R.id.search_location));
		// The first page holds exactly 20 rows in relevance order.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Harbor Pizza & Grill", title(list, 0));
		// the end of the list loads the next page
		list.setSelection(19);
		// Selecting row 19, the last of the first page, loads the next page: 20 + 6 = 26 rows,
		// with Umatac last.
		waitFor(() -> list.getAdapter().getCount() == 26);
		assertEquals("Umatac Pizza", title(list, 25));
		search(a, () -> a.findViewById(R.id.distancebutton).performClick());
		assertEquals("Bayview Pizza", title(list, 0));
		// The distance sort puts Bayview first, and the rows show miles with one decimal.
		assertEquals("0.1 mi", ((TextView) row(list, 1).findViewById(R.id.imprint_distance)).getText().toString());
		search(a, () -> a.findViewById(R.id.alphabeticalbutton).performClick());
		assertEquals("Agana Pizza Bar|Bayview Pizza", title(list, 0) + "|" + title(list, 1));
		search(a, () -> a.findViewById(R.id.relevancebutton).performClick());
		// Going back to relevance restores the order of the first search.
		assertEquals("Harbor Pizza & Grill", title(list, 0));
	}

	@Test
	public void rowOpensProfileDialsAndShowsStars() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		// ratings from the review server: Guam Pizza Co averages 4.5
		waitFor(() -> row(list, 1).findViewById(R.id.imprint_rate).getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);
		View guam = row(list, 1);
		assertTrue(texts(guam), texts(guam).contains("Wood-fired pizza since 1998.\nDine in") && !texts(guam).contains("<br>"));
		// getCreatedFromResId names the drawable shown: an average of 4.5 must pick stars4_5.
		assertEquals(R.drawable.stars4_5, shadowOf(((ImageView) guam.findViewById(R.id.imprint_rate)).getDrawable()).getCreatedFromResId());
		assertEquals(0, row(list, 3).findViewById(R.id.imprint_rate).getLayoutParams().width);
		guam.findViewById(R.id.imprint_phone).performClick();
		ShadowActivity.IntentForResult dial = shadowOf(a).getNextStartedActivityForResult();
		// The phone tap starts a tel: intent for result with request code 3456. The dialled digits
		// begin with 1 before the listed number.
		assertEquals("tel:16714721001 3456", dial.intent.getDataString() + " " + dial.requestCode);
		list.performItemClick(guam, 1, 1);
		Intent next = next(a, ImprintProfileActivity.class);
		assertEquals("Guam Pizza Co", Imprint.fromBundle(next.getExtras()).getName());
		assertEquals("Pizza", next.getStringExtra(sTag + "_SearchKeyword"));
		// The category URL carries the place (pa), s=-20, the listing name as go and page 0.
		assertTrue(next.getStringExtra("LoadingImprintCategoryList").contains("pa=Hagatna%2C%20GU&s=-20&go=Guam%20Pizza%20Co&p=0"));
		assertEquals("Hagatna, GU", ((GeoLocation) next.getParcelableExtra(sTag + "_SearchLocation")).getTitle());
	}

	@Test
	@Config(qualifiers = "large")
	public void rowOpensTabletProfile() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("Harbor Pizza & Grill", Imprint.fromBundle(next(a, ImprintProfileTabActivity.class).getExtras()).getName());
	}

	@Test
	public void keywordSearchAndSuggestions() {
		ProfileMapActivity a = open();
		TextView keyword = a.findViewById(R.id.search_keyword_textfield);
		ListView suggestions = a.findViewById(R.id.keyword_listView);
		keyword.requestFocus();
		// Focusing the keyword field shows the keyword suggestion panel.
		assertEquals(View.VISIBLE, a.findViewById(R.id.keywordView).getVisibility());
		keyword.setText("Plu");
		// texts() joins the non-empty TextViews with '|', so a single suggestion row gives
		// "Plumbers|".
		waitFor(() -> texts(suggestions).equals("Plumbers|"));
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		search(a, () -> suggestions.performItemClick(null, 0, 0));
		assertEquals("Plumbers", keyword.getText().toString());
		assertEquals("Agana Plumbing|Pipe Pros Guam|", titles(list));
		keyword.setText("Dentists");
		// Enter in the keyword field runs the search directly.
		search(a, () -> enter(keyword));
		assertEquals("Bright Smile Dental|Capital Dental Care|", titles(list));
		// a single GIF banner leaves the list its room
		waitFor(() -> list.getHeight() > 0);
	}

	@Test
	public void searchTypeChoice() {
		ProfileMapActivity a = open();
		TextView keyword = a.findViewById(R.id.search_keyword_textfield);
		ListView suggestions = a.findViewById(R.id.keyword_listView);
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		keyword.requestFocus();
		keyword.setText("Cr");
		a.findViewById(R.id.residentialbutton).performClick();
		// After the residential button, suggestions for "Cr" are people's names.
		waitFor(() -> texts(suggestions).equals("Cruz, Maria|"));
		search(a, () -> enter(keyword));
		assertEquals("Cruz, Maria|", titles(list));
		a.findViewById(R.id.governmentbutton).performClick();
		keyword.setText("Post");
		search(a, () -> enter(keyword));
		assertEquals("Guam Post Office Hagatna|", titles(list));
		a.findViewById(R.id.businessbutton).performClick();
		keyword.setText("Pizza");
		search(a, () -> enter(keyword));
		// Back on business, a Pizza search again fills a first page of 20.
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void placeChange() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		ListView places = a.findViewById(R.id.location_listView);
		TextView place = a.findViewById(R.id.search_location_textField);
		a.findViewById(R.id.mapchangebutton).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_search_location_container).getVisibility());
		// the field's cross empties it
		place.setText("Ded");
		waitFor(() -> place.getWidth() > 0);
		// The tap 4 px inside the right edge hits the field's clear cross.
		tap(place, place.getWidth() - 4, place.getHeight() / 2);
		assertEquals("", place.getText().toString());
		place.setText("Tam");
		// Each place row holds the typed prefix and the remainder as two TextViews, hence
		// "Tam|uning, GU|".
		waitFor(() -> texts(places).equals("Tam|uning, GU|"));
		search(a, () -> places.performItemClick(null, 0, 0));
		assertEquals("Tamuning, GU", text(a, R.id.search_location));
		assertEquals("Tamuning Pizza House|", titles(list));
		// Enter takes the first suggestion
		a.findViewById(R.id.mapchangebutton).performClick();
		place.setText("Ded");
		// Only the first row's prefix is checked here.
		waitFor(() -> texts(places).startsWith("Ded|"));
		search(a, () -> enter(place));
		assertEquals("Dededo, GU", text(a, R.id.search_location));
		assertEquals("Dededo Pizza|", titles(list));
		// Dededo has no white pages: a residential search there asks first
		a.findViewById(R.id.search_keyword_textfield).requestFocus();
		a.findViewById(R.id.residentialbutton).performClick();
		a.findViewById(R.id.mapchangebutton).performClick();
		place.setText("Ded");
		waitFor(() -> texts(places).startsWith("Ded|"));
		places.performItemClick(null, 0, 0);
		// The dialog comes after the white-pages lookup, so the test waits for it before reading
		// its title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No White Pages In This Area", shadowOf(d).getTitle().toString());
		// Confirming runs the search in Dededo, so it goes through search() to wait for the new
		// list.
		search(a, () -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals("Dededo Pizza|", titles(list));
	}

	@Test
	public void myLocation() {
		LocationManager lm = (LocationManager) sApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(sApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(13.4877);
		fix.setLongitude(144.7814);
		fix.setTime(System.currentTimeMillis());
		// The shadow LocationManager is fed a position in Tamuning, time-stamped now, before the
		// screen opens.
		shadowOf(lm).simulateLocation(fix);
		ProfileMapActivity a = open();
		// The home button moves the search to the place of the simulated position.
		search(a, () -> a.findViewById(R.id.homebutton).performClick());
		assertEquals("Tamuning, GU", text(a, R.id.search_location));
		assertEquals("Tamuning Pizza House|", titles(a.findViewById(R.id.imprintSearch_listView)));
		// the home location is kept where the launcher reads it
		assertEquals("Tamuning, GU", sApp.getSharedPreferences("MainWithPagers", Context.MODE_PRIVATE).getString("CT_HomeLocation", null));
		workersEnd(ProfileMapActivity.class);
	}

	@Test
	public void deniedLocationIsNotAskedOnEachResume() {
		shadowOf(sApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertFalse(asksAgainAfterDenial(open()));
	}

	@Test
	public void mapPinsBubbleAndRowMarker() throws Exception {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		// the row's marker: the map opens with that listing's bubble
		row(list, 1).findViewById(R.id.imprint_annotation_container).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row marker switches the flipper to the map with a single overlay, and its bubble
		// already shows that listing.
		assertEquals(map, ((ViewAnimator) a.findViewById(R.id.mapViewFlipper)).getCurrentView());
		assertEquals(1, map.getOverlays().size());
		tapBubble(map);
		assertEquals("Guam Pizza Co", Imprint.fromBundle(next(a, ImprintProfileActivity.class).getExtras()).getName());
		// a pin's tap moves the bubble to its listing
		GeoPoint harbor = new GeoPoint(13479000, 144746500);
		// Zoom 21 centred on the pin spreads nearby pins apart, so the tap just beside its
		// projected point picks only this one.
		map.getController().setZoom(21);
		map.getController().setCenter(harbor);
		Point p = map.getProjection().toPixels(harbor, null);
		tap(map, p.x + 1, p.y - 1);
		// The pin tap selects list row 0, the listing the next bubble tap opens.
		assertEquals(0, list.getSelectedItemPosition());
		tapBubble(map);
		assertEquals("Harbor Pizza & Grill", Imprint.fromBundle(next(a, ImprintProfileActivity.class).getExtras()).getName());
	}

	@Test
	public void mapBoxSearches() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		a.findViewById(R.id.mapflipbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a drag over 40% of the width searches the box then in view: the westmost listing drops out
		float x = map.getWidth() * 0.7f, to = map.getWidth() * 0.3f;
		search(a, () -> {
			touch(map, MotionEvent.ACTION_DOWN, x, 5);
			touch(map, MotionEvent.ACTION_MOVE, to, 5);
			touch(map, MotionEvent.ACTION_UP, to, 5);
		});
		String box = titles(list);
		assertTrue(box, box.contains("Bayview Pizza") && !box.contains("Island Pizza"));
		// a pinch searches the same box
		search(a, () -> {
			touch(map, MotionEvent.ACTION_DOWN, 100, 5);
			// The pointer index is shifted into the action: the second pointer goes down at x =
			// 200, then lifts at x = 220, spreading the fingers by 20 px.
			touch(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 5, 200, 5);
			touch(map, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 5, 220, 5);
			touch(map, MotionEvent.ACTION_UP, 100, 5);
		});
		assertEquals(box, titles(list));
		// a double tap and the zoom buttons zoom in and search again
		int zoom = map.getZoomLevel();
		search(a, () -> {
			tap(map, 100, 5);
			// The DOWN right after tap()'s UP falls within the double-tap window and zooms in by
			// one level.
			touch(map, MotionEvent.ACTION_DOWN, 100, 5);
		});
		assertEquals(zoom + 1, map.getZoomLevel());
		// onZoom(true) stands for the zoom-in button and adds a second level.
		search(a, () -> a.onZoom(true));
		assertEquals(zoom + 2, map.getZoomLevel());
	}

	@Test
	public void voiceSearch() {
		addRecognizer();
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		// The phrase is split at "in": "plumbers" becomes the keyword and Tamuning the place.
		search(a, () -> speak(a, "plumbers in Tamuning"));
		assertEquals("plumbers", text(a, R.id.search_keyword_textfield));
		assertEquals("Tamuning, GU", text(a, R.id.search_location));
		assertEquals("Tamuning Plumbing|", titles(list));
		// no place named: the whole phrase is the keyword
		search(a, () -> speak(a, "dentists"));
		assertEquals("dentists", text(a, R.id.search_keyword_textfield));
		assertEquals("Tamuning Family Dentistry|", titles(list));
	}

	@Test
	public void bannersRotateAndOpen() {
		ProfileMapActivity a = open();
		ViewAnimator banners = a.findViewById(R.id.bannerViewFlipper);
		assertEquals(0, banners.getDisplayedChild());
		// After 4.5 s of looper time the flipper has moved from the first banner to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals(1, banners.getDisplayedChild());
		a.findViewById(R.id.bannerImageView2).performClick();
		Intent web = next(a, null);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The page path's slash is sent percent-encoded as %2F.
		assertEquals("http://localhost:8765/sys/pages%2Fharbor.htm", web.getDataString());
		a.findViewById(R.id.bannerImageView1).performClick();
		assertEquals("Guam Pizza Co", Imprint.fromBundle(next(a, ImprintProfileActivity.class).getExtras()).getName());
		// a banner whose listing the lookup cannot find opens nothing
		ImprintBanner lost = ((ImprintBannerList) ReflectionHelpers.getField(a, "mImprintBannerList")).get(0);
		lost.setName("Closed Diner");
		a.findViewById(R.id.bannerImageView1).performClick();
		// The wait for the lookup to end must come before checking that no activity was started.
		waitFor(() -> !a.isRetrievingData);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void backAndFling() {
		ProfileMapActivity a = open();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		// A swipe from x = 300 to x = 20 opens the first listing's profile.
		fling(a, list, 300, 20);
		assertEquals("Harbor Pizza & Grill", Imprint.fromBundle(next(a, ImprintProfileActivity.class).getExtras()).getName());
		a.findViewById(R.id.search_keyword_textfield).requestFocus();
		back(a);
		// Back with the keyword field focused only hides the suggestion panel (INVISIBLE) and
		// keeps the screen open.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.keywordView).getVisibility());
		a.findViewById(R.id.mapflipbutton).performClick();
		back(a);
		// Back on the map returns the flipper to the list.
		assertEquals(list, ((ViewAnimator) a.findViewById(R.id.mapViewFlipper)).getCurrentView());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
		ProfileMapActivity b = open();
		// A swipe the other way, from 20 to 300, finishes the screen.
		fling(b, b.findViewById(R.id.imprintSearch_listView), 20, 300);
		assertTrue(b.isFinishing());
	}

	@Test
	public void optionsMenu() {
		ProfileMapActivity a = open();
		RoboMenu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		// The list mode shows these five titles in this order, each followed by '|'.
		assertEquals("My Location|Change Location|Sort|Record|Map View|", menuTitles(menu));
		a.onOptionsItemSelected(menu.findItem(11));
		a.onPrepareOptionsMenu(menu);
		// Item 11 flips to the map, so the last title becomes "List View" on the next prepare.
		assertTrue(menuTitles(menu).endsWith("List View|"));
		a.onOptionsItemSelected(menu.findItem(15));
		a.onOptionsItemSelected(menu.findItem(13));
		// Item 13 opens the place editor; the second call to 13 follows before the sort item.
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_search_location_container).getVisibility());
		a.onOptionsItemSelected(menu.findItem(13));
		a.onOptionsItemSelected(menu.findItem(14));
		Spinner sort = a.findViewById(R.id.sortSpinner);
		// Item 14 shows the sort spinner.
		assertEquals(View.VISIBLE, sort.getVisibility());
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		search(a, () -> sort.setSelection(2));
		// Spinner position 2 gives the same first row as the alphabetical button.
		assertEquals("Agana Pizza Bar", title(list, 0));
	}

	@Test
	public void searchRules() {
		ProfileMapActivity a = open();
		TextView keyword = a.findViewById(R.id.search_keyword_textfield);
		keyword.setText("");
		enter(keyword);
		// An empty keyword stops at the dialog, before any request is made.
		assertEquals(sApp.getString(R.string.NoSearchTermEntered), dialogTitle());
		keyword.setText("Zebras");
		enter(keyword);
		waitFor(() -> sApp.getString(R.string.NoSearchResults).equals(dialogTitle()));
		// a place outside the directory's cities
		GeoLocation far = new GeoLocation("Honolulu, HI", 21.3069, -157.8583);
		// A second screen is built from the first one's intent with Honolulu as the search place,
		// which must bring the coverage dialog.
		Robolectric.buildActivity(ProfileMapActivity.class, new Intent(a.getIntent()).putExtra(sTag + "_SearchLocation", far)).setup();
		waitFor(() -> sApp.getString(R.string.Outside_Coverage_Area).equals(dialogTitle()));
	}

	/** Opens the screen as a profile's banner tap does, and waits for the first results. */
	private ProfileMapActivity open() {
		GeoLocation home = new GeoLocation("Hagatna, GU", 13.4757, 144.7489);
		Intent i = new Intent(sApp, ProfileMapActivity.class);
		Bundle b = new Bundle();
		// The default home, search home and search place all start as Hagatna.
		b.putParcelable(sTag + "_DefaultHomeLocation", home);
		b.putParcelable(sTag + "_SearchHomeLocation", home);
		b.putParcelable(sTag + "_SearchLocation", home);
		b.putString("keyword_search", "Pizza");
		b.putInt("is_yellow_pages", 0);
		b.putBoolean("is_current_mode", false);
		// has_city_white is true, the white-pages flag for the starting city.
		b.putBoolean("has_city_white", true);
		i.putExtras(b);
		ProfileMapActivity a = Robolectric.buildActivity(ProfileMapActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		// Waits until the list has an adapter with at least one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return a;
	}

	/** Runs the action and waits for the results list it brings. */
	private static void search(ProfileMapActivity a, Runnable action) {
		ListView list = a.findViewById(R.id.imprintSearch_listView);
		// The adapter is compared by identity, so any new result set counts, even one with the
		// same rows.
		Object old = list.getAdapter();
		action.run();
		waitFor(() -> list.getAdapter() != old && list.getVisibility() == View.VISIBLE);
	}

	private static void speak(ProfileMapActivity a, String words) {
		a.findViewById(R.id.mapmicbutton).performClick();
		// The mic button is expected to start a recognizer intent for result; the test waits for
		// it to be queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
		// receiveResult hands RESULT_OK and one recognised phrase back to the screen, as the
		// recognizer would.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
	}

	private static void tapBubble(MapView map) throws Exception {
		// The draw fills in mDetailRectRange; the field is read by plain reflection and tapped at
		// its centre.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = map.getOverlays().get(0).getClass().getDeclaredField("mDetailRectRange");
		f.setAccessible(true);
		RectF chevron = (RectF) f.get(map.getOverlays().get(0));
		tap(map, (int) chevron.centerX(), (int) chevron.centerY());
	}

	/** A single tap, later than any double-tap window of an earlier one. */
	private static void tap(View v, int x, int y) {
		sleep(350);
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Down time of the latest ACTION_DOWN, reused by every later event of that gesture.
	 */
	private static long sDown;

	/** One touch event with one pointer per (x, y) pair. */
	private static void touch(View v, int action, float... xy) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) sDown = now;
		// Each pair gives one pointer: four values give two pointers, and an odd last value is
		// dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// After the pointers come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
		// edgeFlags 0, source 0 and flags 0.
		v.dispatchTouchEvent(MotionEvent.obtain(sDown, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Idling after each event runs anything the view posted before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick horizontal swipe over the view, from x1 to x2. */
	private static void fling(Activity a, View v, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 150, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 150, 0));
		// Three events at y = 150 over 40 ms, with the move halfway; the short time makes the
		// gesture fast.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 150, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity a) {
		// Only the key-down is dispatched; the main looper is idled after it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enter(View v) {
		// No idle here: callers wait through search() or waitFor.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static String menuTitles(RoboMenu menu) {
		String s = "";
		// Titles are joined with a trailing '|' after each one.
		for (int i = 0; i < menu.size(); i++) s += menu.getItem(i).getTitle() + "|";
		return s;
	}

	private static View row(ListView list, int p) {
		// A null convertView makes the adapter build a fresh row, so positions that are off screen
		// can be read too.
		return list.getAdapter().getView(p, null, list);
	}

	private static String title(ListView list, int p) {
		return ((TextView) row(list, p).findViewById(R.id.imprint_title)).getText().toString();
	}

	private static String titles(ListView list) {
		String s = "";
		for (int p = 0; p < list.getAdapter().getCount(); p++) s += title(list, p) + "|";
		return s;
	}

	/** The texts of every row of a suggestion list, joined by '|'. */
	private static String texts(ListView list) {
		String s = "";
		// A list with no adapter yet gives the empty string.
		for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) s += texts(row(list, p));
		return s;
	}

	private static String texts(View v) {
		// A TextView with empty text adds nothing; groups are walked depth-first in child order.
		if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "|" : "";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
