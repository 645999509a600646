package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

// What the screen tests share: the local server and the app's settings, waiting, the texts and clicks
// of views, the starters of the listing screens and the launcher's pages.
class ScreenTests {
	static Application sApp;
	static String sTag;

	/** Starts the local server (once per sandbox) and notes the app and its project tag. */
	static void app() {
		try {
			LocalServer.start(8765);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		sApp = RuntimeEnvironment.getApplication();
		sTag = sApp.getString(R.string.ProjectTAG).replaceAll("\\s+", "");
	}

	/** The launcher runs first in the app and reads the settings later screens use (servers, charset, flags). */
	static void runLauncher() {
		app();
		// each test has its own external storage folder; FileProvider keeps the first one it saw
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Robolectric.buildActivity(MainWithPagers.class).create();
	}

	/** Waits up to 10 s; the looper's clock moves on too, so the app's own delays (150 ms before a suggestion request) run. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		}
	}

	/** Waits until every worker thread of the screen's own classes has ended. */
	static void workersEnd(Class<?> screen) {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(screen.getName() + "$")));
	}

	/** Denies location when asked, then pauses and resumes the screen as the permission dialog does; true when it asks again. */
	static boolean asksAgainAfterDenial(Activity a) {
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		return shadowOf(a).getLastRequestedPermission() != asked;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent the activity started last; of the class cls unless that is null. */
	static Intent next(Activity a, Class<?> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		if (cls != null) assertEquals(i.toString(), cls.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All texts under a view, one per line. */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The non-empty texts under a view, joined by " | ". */
	static String joined(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = joined(((ViewGroup) v).getChildAt(i));
			if (t.length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t);
		}
		return sb.toString();
	}

	/** Clicks the first view under root whose text is exactly this one. */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = find(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	/** Clicks each child whose texts contain this one. */
	static void clickChild(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(text)) g.getChildAt(i).performClick();
	}

	static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A speech recognizer for the voice search. */
	static void addRecognizer() {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "speech";
		ri.activityInfo.name = "Recognizer";
		shadowOf(sApp.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
	}

	/** Stands in for the contacts provider: records what the app inserts. */
	public static class Contacts extends ContentProvider {
		final List<ContentValues> mInserted = new ArrayList<>();

		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues v) { mInserted.add(v); return ContentUris.withAppendedId(uri, mInserted.size()); }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	// The listing screens

	/** The intent ProfileMapActivity starts when the listing's row is tapped; it opens screen (on a large screen the tablet one). */
	static Intent profileStarter(Class<?> screen, String keyword, String name) {
		GeoLocation home = new GeoLocation("Hagatna, GU", 13.4757, 144.7489);
		Intent i = new Intent(sApp, ProfileMapActivity.class).putExtra(sTag + "_DefaultHomeLocation", home)
				.putExtra(sTag + "_SearchHomeLocation", home).putExtra(sTag + "_SearchLocation", home).putExtra("keyword_search", keyword)
				.putExtra("is_yellow_pages", 0).putExtra("is_current_mode", false).putExtra("has_city_white", true);
		ProfileMapActivity pma = Robolectric.buildActivity(ProfileMapActivity.class, i).setup().get();
		ListView list = pma.findViewById(R.id.imprintSearch_listView);
		waitFor(() -> row(list, name) >= 0);
		int p = row(list, name);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return next(pma, screen);
	}

	private static int row(ListView list, String name) {
		for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++)
			if (texts(list.getAdapter().getView(p, null, list)).contains(name)) return p;
		return -1;
	}

	/** The intent the profile of `from` starts when its recommended row `name` is tapped. */
	static Intent detailStarter(String from, String name) {
		ImprintProfileActivity p = Robolectric.buildActivity(ImprintProfileActivity.class, profileStarter(ImprintProfileActivity.class, "Pizza", from)).setup().get();
		ViewGroup rec = p.findViewById(R.id.imprint_recommended_layout);
		waitFor(() -> texts(rec).contains(name));
		clickChild(rec, name);
		return next(p, ImprintDetailTabActivity.class);
	}

	/** Starts the screen and waits until its progress bar is gone. */
	static <T extends Activity> T loaded(Class<T> screen, Intent starter) {
		T a = Robolectric.buildActivity(screen, starter).setup().get();
		waitFor(() -> a.findViewById(R.id.progressbar_large).getVisibility() == View.GONE);
		return a;
	}

	/** Clicks the photo or document whose caption is `name`. */
	static void clickDescription(Activity a, String name) {
		ViewGroup desc = a.findViewById(R.id.imprint_description_layout);
		for (int i = 0; i < desc.getChildCount(); i++)
			if (name.equals(String.valueOf(desc.getChildAt(i).getContentDescription()))) desc.getChildAt(i).performClick();
	}

	// The launcher's pages

	/** A device with location permission, GPS on and a front camera. */
	static void grant() {
		app();
		shadowOf(sApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(sApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		shadowOf((LocationManager) sApp.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The launcher's intent, with a GPS fix at lat,lng given once the app listens (none when null). */
	static MainWithPagers launch(double[] fix) {
		Intent launcher = sApp.getPackageManager().getLaunchIntentForPackage(sApp.getPackageName());
		MainWithPagers a = Robolectric.buildActivity(MainWithPagers.class, launcher).setup().get();
		if (fix != null) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(fix[0]);
			l.setLongitude(fix[1]);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) sApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		}
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return a;
	}

	static View page(MainWithPagers a, int n) {
		return ((ViewGroup) a.findViewById(R.id.horizontal_pager)).getChildAt(n);
	}

	static ListView list(MainWithPagers a) {
		return page(a, 1).findViewById(R.id.imprintSearch_listView);
	}

	/** The rows' texts of a list, each row's joined. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(joined(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** The listing names the results list shows. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), R.id.imprint_title));
		return out;
	}

	/** Types the keyword on page 0, taps Go and waits for the results page to fill. */
	static void search(MainWithPagers a, String keyword) {
		((EditText) page(a, 0).findViewById(R.id.search_keyword_textfield)).setText(keyword);
		page(a, 0).findViewById(R.id.searchgobutton).performClick();
		ListAdapter before = list(a).getAdapter();
		waitFor(() -> list(a).getAdapter() != before && list(a).getAdapter().getCount() > 0 && !a.isRetrievingData);
	}

	static int screen(MainWithPagers a) {
		return ((HorizontalPager) a.findViewById(R.id.horizontal_pager)).getCurrentScreen();
	}

	/** Back until the search page shows. */
	static void back(MainWithPagers a) {
		for (int i = 0; i < 3 && screen(a) > 0; i++) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(0, screen(a));
	}

	/** A finger tap on a list row (the row's own touch listener sees it, then the list's click). */
	static void tapRow(ListView list, int index) {
		list.setSelection(index);
		waitFor(() -> list.getFirstVisiblePosition() <= index && index <= list.getLastVisiblePosition());
		View row = list.getChildAt(index - list.getFirstVisiblePosition());
		tap(list, row.getLeft() + row.getWidth() / 3, row.getTop() + row.getHeight() / 3);
	}

	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
