package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

// The launcher's start and search jobs (pages 0 and 1); its helpers serve MainWithPagersProfileTest too.
@RunWith(RobolectricTestRunner.class)
public class MainWithPagersTest {
	@BeforeClass
	public static void server() throws Exception {
		LocalServer.start(8765);
	}

	// A device with location permission, GPS on and a front camera.
	@Before
	public void device() {
		grant();
	}

	static void grant() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	// The launcher's intent, with a GPS fix at lat,lng given once the app listens (none when null).
	static MainWithPagers launch(double[] fix) {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainWithPagers a = Robolectric.buildActivity(MainWithPagers.class, launcher).setup().get();
		if (fix != null) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(fix[0]);
			l.setLongitude(fix[1]);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		}
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return a;
	}

	static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View page(MainWithPagers a, int n) {
		return ((ViewGroup) a.findViewById(R.id.horizontal_pager)).getChildAt(n);
	}

	@Test
	public void startTurnsTheFixIntoTheHomePlace() {
		MainWithPagers a = launch(new double[] {13.4877, 144.7814});
		waitFor(() -> "Tamuning, GU".equals(text(page(a, 0), R.id.search_location)));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.splashing_view).getVisibility());
		assertEquals("Tamuning, GU", MainWithPagers.mSearchLocation);
		assertTrue(((GridView) page(a, 0).findViewById(R.id.shortcutgridview)).getAdapter().getCount() > 0);
	}

	@Test
	public void startWithoutAFixKeepsTheDefaultCity() {
		MainWithPagers a = launch(null);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("Hag\u00e5t\u00f1a, GU", text(page(a, 0), R.id.search_location));
		assertEquals(View.GONE, a.findViewById(R.id.splashing_view).getVisibility());
	}

	// The rows' texts of a list, each row's TextViews joined by " | ".
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (t.length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t);
		}
		return sb.toString();
	}

	static ListView list(MainWithPagers a) {
		return page(a, 1).findViewById(R.id.imprintSearch_listView);
	}

	// The listing names the results list shows.
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list), R.id.imprint_title));
		}
		return out;
	}

	// Types the keyword on page 0, taps Go and waits for the results page to fill.
	static void search(MainWithPagers a, String keyword) {
		((EditText) page(a, 0).findViewById(R.id.search_keyword_textfield)).setText(keyword);
		page(a, 0).findViewById(R.id.searchgobutton).performClick();
		ListAdapter before = list(a).getAdapter();
		waitFor(() -> list(a).getAdapter() != before && list(a).getAdapter().getCount() > 0 && !a.isRetrievingData);
	}

	static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	@Test
	public void keywordSearchListsPagesAndSorts() {
		MainWithPagers a = launch(null);
		EditText kw = page(a, 0).findViewById(R.id.search_keyword_textfield);
		kw.requestFocus();
		kw.setText("Piz");
		ListView suggestions = page(a, 0).findViewById(R.id.keyword_listView);
		waitFor(() -> rows(suggestions).contains("Pizza"));
		suggestions.performItemClick(null, rows(suggestions).indexOf("Pizza"), 0);
		ListView list = list(a);
		waitFor(() -> names(list).size() >= 20);
		String row = rows(list).get(names(list).indexOf("Guam Pizza Co"));
		assertTrue(row, row.contains("120 Marine Corps Dr") && row.contains("Hagatna, GU 96910") && row.matches(".*\\d\\.\\d mi.*"));
		// the end of the list asks for the next page
		list.setSelection(list.getCount() - 1);
		waitFor(() -> names(list).contains("Umatac Pizza"));
		// distance, then alphabetical order
		List<String> relevance = names(list);
		page(a, 1).findViewById(R.id.distancebutton).performClick();
		waitFor(() -> a.mDataRetrievedURL.contains("sort:d") && !a.isRetrievingData && names(list).size() > 1);
		assertNotEquals(relevance, names(list));
		page(a, 1).findViewById(R.id.alphabeticalbutton).performClick();
		waitFor(() -> a.mDataRetrievedURL.contains("sort:a") && !a.isRetrievingData && names(list).size() > 1);
		List<String> sorted = new ArrayList<>(names(list));
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names(list));
	}

	@Test
	public void emptyKeywordShowsItsDialog() {
		MainWithPagers a = launch(null);
		((EditText) page(a, 0).findViewById(R.id.search_keyword_textfield)).setText("");
		page(a, 0).findViewById(R.id.searchgobutton).performClick();
		assertEquals(a.getString(R.string.NoSearchTermEntered), dialogTitle());
		assertEquals(0, screen(a));
	}

	@Test
	public void placeSuggestionsMoveTheSearch() {
		MainWithPagers a = launch(new double[] {13.4877, 144.7814});
		waitFor(() -> "Tamuning, GU".equals(text(page(a, 0), R.id.search_location)));
		page(a, 0).findViewById(R.id.mapchangebutton).performClick();
		EditText where = page(a, 0).findViewById(R.id.search_location_textField);
		where.setText("Hag");
		ListView places = page(a, 0).findViewById(R.id.location_listView);
		waitFor(() -> rows(places).contains("Hag | atna, GU"));
		places.performItemClick(null, 0, 0);
		waitFor(() -> "Hag\u00e5t\u00f1a, GU".equals(text(page(a, 0), R.id.search_location)));
		search(a, "Plumbers");
		assertEquals(Arrays.asList("Agana Plumbing", "Pipe Pros Guam"), names(list(a)));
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
		waitFor(() -> "No White Pages In This Area".equals(dialogTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dededo, GU", MainWithPagers.mSearchLocation);
		assertEquals(0, a.mPageSearchOptionType);
	}

	@Test
	public void mapPinsBubbleProfileAndBoxSearch() throws Exception {
		MainWithPagers a = launch(null);
		search(a, "Plumbers");
		page(a, 1).findViewById(R.id.mapflipbutton).performClick();
		MapView map = page(a, 1).findViewById(R.id.imprintSearch_mapview);
		waitFor(() -> map.getOverlays().size() > 0 && map.getWidth() > 0);
		List<PlaceMarker> pins = ReflectionHelpers.getField(map.getOverlays().get(0), "items");
		assertEquals(3, pins.size()); // home and one per result
		Point p = map.getProjection().toPixels(pins.get(1).getPoint(), null);
		tap(map, p.x + 2, p.y - 2);
		assertEquals(pins.get(1).getImprintIndex(), a.mSelectedImprintIndex);
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		RectF button = ReflectionHelpers.getField(map.getOverlays().get(0), "mDetailRectRange");
		Thread.sleep(350);
		tap(map, (int) button.centerX(), (int) button.centerY());
		waitFor(() -> screen(a) == 2);
		waitFor(() -> names(list(a)).get(a.mSelectedImprintIndex).equals(text(page(a, 2), R.id.imprint_element_title)));
		// back on the map, a drag searches the visible box
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(350);
		drag(map, map.getWidth() / 2, map.getHeight() / 2, map.getWidth() / 2, 0);
		waitFor(() -> a.mDataRetrievedURL.contains("box:") && !a.isRetrievingData);
	}

	static int screen(MainWithPagers a) {
		return ((HorizontalPager) a.findViewById(R.id.horizontal_pager)).getCurrentScreen();
	}

	// Back until the search page shows.
	static void back(MainWithPagers a) {
		for (int i = 0; i < 3 && screen(a) > 0; i++) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(0, screen(a));
	}

	// A finger tap on a list row (the row's own touch listener sees it, then the list's click).
	static void tapRow(ListView list, int index) {
		list.setSelection(index);
		waitFor(() -> list.getFirstVisiblePosition() <= index && index <= list.getLastVisiblePosition());
		View row = list.getChildAt(index - list.getFirstVisiblePosition());
		tap(list, row.getLeft() + row.getWidth() / 3, row.getTop() + row.getHeight() / 3);
	}

	static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void shortcutSearchesItsCategory() {
		MainWithPagers a = launch(null);
		GridView grid = page(a, 0).findViewById(R.id.shortcutgridview);
		View cell = grid.getAdapter().getView(0, null, grid);
		String label = text(cell, R.id.iGridItemLabel);
		cell.findViewById(R.id.iGridItemImage).performClick();
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
		assertEquals(MainWithPagers.mSearchKeyword, text(page(a, 1), R.id.search_keyword_textfield));
		assertTrue(label + " " + a.mDataRetrievedURL, a.mDataRetrievedURL.contains("go=" + MainWithPagers.mSearchKeyword));
	}
}
