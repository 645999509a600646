/*
 * Tests the listing map opened from a profile's map button: one pin per located element, the
 * bubble of the selected element, pin taps that move the selection, and the directions URL handed
 * on. The overlays are drawn onto a recording Canvas whose drawBitmap and drawText only log pin
 * feet and strings. Assertions compare those logs with the projected pixels of known GeoPoints.
 * Each test starts from ScreenTests.runLauncher, and the locale is reset afterward.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImprintDetailMapActivityTest {
	/**
	 * Coordinates are in microdegrees, so 13476100 is 13.4761. They match the two located elements
	 * whose coordinates appear in the directions URLs below.
	 */
	private static final GeoPoint FIRST = new GeoPoint(13476100, 144750200), SECOND = new GeoPoint(13474500, 144752100);

	@Before
	public void launcher() {
		runLauncher();
	}

	@After
	public void locale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void showsOnePinPerLocation() {
		ImprintDetailMapActivity a = open();
		assertEquals("Guam Pizza Co", text(a, R.id.imprint_element_map_title));
		assertEquals("Hag\u00e5t\u00f1a, GU", text(a, R.id.search_location));
		assertEquals(View.VISIBLE, a.findViewById(R.id.directions_button).getVisibility());
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		List<String> drawn = draw(map);
		// A pin counts as drawn when its bitmap's foot lands exactly on the projected pixel of the
		// point.
		assertTrue(drawn.toString(), drawn.contains(at(map, FIRST)) && drawn.contains(at(map, SECOND)));
		// the bubble of the location it was opened on
		assertTrue(drawn.toString(), drawn.contains("Guam Pizza Co") && drawn.contains("120 Marine Corps Dr, Hagatna, GU 96910"));
	}

	@Test
	public void pinTapShowsItsBubbleAndDirections() {
		Locale.setDefault(Locale.GERMANY);
		ImprintDetailMapActivity a = open();
		MapView map = a.findViewById(R.id.imprintSearch_mapview);
		// a tap beside the pins keeps the selection
		tap(map, 1, 1);
		a.findViewById(R.id.directions_button).performClick();
		assertTrue(directions(a).contains("&daddr=120%20Marine%20Corps%20Dr%2C%20Hagatna%2C%20GU%2096910@13.476100,144.750200"));
		// pin_a is decoded only for its size, so the tap can aim at the middle of the second pin.
		Bitmap pin = BitmapFactory.decodeResource(a.getResources(), R.drawable.pin_a);
		Point p = map.getProjection().toPixels(SECOND, null);
		// Pins sit with their bottom-left corner on the point, so half a width to the right and
		// half a height up is the middle of the bitmap.
		tap(map, p.x + pin.getWidth() / 2, p.y - pin.getHeight() / 2);
		assertTrue(draw(map).contains("45 Chalan Santo Papa, Hagatna, GU 96910"));
		a.findViewById(R.id.directions_button).performClick();
		// The source is the search location, Hagatna, GU, at its own coordinates. Both points keep
		// dot decimals under the German locale.
		assertEquals("http://maps.google.com/maps?saddr=Hagatna%2C%20GU@13.475700,144.748900&daddr=45%20Chalan%20Santo%20Papa%2C%20Hagatna%2C%20GU%2096910@13.474500,144.752100&dirflg=d", directions(a));
	}

	@Test
	public void aLocationWithoutPositionShowsNoOtherPlacesBubble() {
		Intent starter = profileStarter(ImprintProfileActivity.class, "Pizza", "Guam Pizza Co");
		Imprint imprint = Imprint.fromBundle(starter.getExtras());
		// This inserts at index 0 a location without a position (distance -1, lat and lng NaN,
		// index -1), so the map opens on it. The first located element then gets its pin but none
		// of its address text.
		imprint.getElementList().add(0, new ImprintElement("Guam Pizza Co", "PO Box 7", null, null, new ArrayList<String>(), -1, Double.NaN, Double.NaN, null, -1));
		// The starter's extras are overwritten with the changed imprint's bundle, so the profile
		// and then the map see the added element.
		MapView map = open(starter.putExtras(imprint.toBundle())).findViewById(R.id.imprintSearch_mapview);
		List<String> drawn = draw(map);
		assertTrue(drawn.toString(), drawn.contains(at(map, FIRST)) && !drawn.contains("120 Marine Corps Dr, Hagatna, GU 96910"));
	}

	private static ImprintDetailMapActivity open() {
		return open(profileStarter(ImprintProfileActivity.class, "Pizza", "Guam Pizza Co"));
	}

	/** Opens the map from the profile's map button. */
	private static ImprintDetailMapActivity open(Intent starter) {
		ImprintProfileActivity p = loaded(ImprintProfileActivity.class, starter);
		// Clearing earlier started intents leaves the map button's intent as the next one for
		// next() to read.
		shadowOf(p).clearNextStartedActivities();
		p.findViewById(R.id.map_button).performClick();
		return Robolectric.buildActivity(ImprintDetailMapActivity.class, next(p, ImprintDetailMapActivity.class)).setup().get();
	}

	private static String directions(ImprintDetailMapActivity a) {
		// Directions open as a web page whose accessory_url holds the maps URL.
		return next(a, ImprintWebsiteViewActivity.class).getStringExtra("accessory_url");
	}

	private static String at(MapView map, GeoPoint g) {
		Point p = map.getProjection().toPixels(g, null);
		return p.x + "," + p.y;
	}

	/** Draws the overlays, noting the foot of each bitmap ("x,y") and each text. */
	private static List<String> draw(MapView map) {
		List<String> drawn = new ArrayList<>();
		// The 480x800 bitmap only gives the Canvas a size; bitmap and text draws are recorded
		// instead of painted.
		Canvas c = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
				// This records left and top plus height, which is the bottom-left foot where a pin
				// stands on its point.
				drawn.add((int) left + "," + (int) (top + b.getHeight()));
			}

			@Override
			public void drawText(String t, float x, float y, Paint paint) {
				drawn.add(t);
			}
		};
		// Passing false for the shadow argument runs the normal drawing pass of each overlay.
		for (Overlay o : map.getOverlays()) o.draw(c, map, false);
		return drawn;
	}
}
