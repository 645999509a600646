package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ImprintProfileTabActivityTest {
	private Application mApp;
	private String mTag;

	@BeforeClass
	public static void server() throws Exception {
		LocalServer.start(8765);
	}

	@Before
	public void launcher() {
		mApp = RuntimeEnvironment.getApplication();
		mTag = mApp.getString(R.string.ProjectTAG).replaceAll("\\s+", "");
		Robolectric.buildActivity(MainWithPagers.class).create();
	}

	@Test
	public void probe() {
		Intent s = starter("Pizza", "Guam Pizza Co");
		System.out.println("EXTRAS " + s.getExtras());
		ImprintProfileTabActivity a = open(s);
		System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
	}

	/** The intent ProfileMapActivity starts on a tablet when the listing's row is tapped. */
	private Intent starter(String keyword, String name) {
		GeoLocation home = new GeoLocation("Hagatna, GU", 13.4757, 144.7489);
		Intent i = new Intent(mApp, ProfileMapActivity.class).putExtra(mTag + "_DefaultHomeLocation", home)
				.putExtra(mTag + "_SearchHomeLocation", home).putExtra(mTag + "_SearchLocation", home).putExtra("keyword_search", keyword)
				.putExtra("is_yellow_pages", 0).putExtra("is_current_mode", false).putExtra("has_city_white", true);
		ProfileMapActivity pma = Robolectric.buildActivity(ProfileMapActivity.class, i).setup().get();
		ListView list = pma.findViewById(R.id.imprintSearch_listView);
		waitFor(() -> row(list, name) >= 0);
		int p = row(list, name);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return next(pma, ImprintProfileTabActivity.class);
	}

	private static int row(ListView list, String name) {
		for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++)
			if (texts(list.getAdapter().getView(p, null, list)).contains(name)) return p;
		return -1;
	}

	private static ImprintProfileTabActivity open(Intent starter) {
		ImprintProfileTabActivity a = Robolectric.buildActivity(ImprintProfileTabActivity.class, starter).setup().get();
		waitFor(() -> a.findViewById(R.id.progressbar_large).getVisibility() == View.GONE);
		return a;
	}

	private static Intent next(Activity a, Class<?> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		if (cls != null) assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** All texts under a view, one per line. */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
