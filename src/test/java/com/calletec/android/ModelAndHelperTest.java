/*
 * Unit tests for the helpers under the screens. The network test serves canned JSON from a local
 * HttpServer, one context per case, and stops it in finally. It then calls the same helpers
 * against the dead port to check what they return on failure. The other tests build their inputs
 * by hand: a Bundle pushed through a Parcel, a resource name, version strings, and a
 * ClearableEditText measured and laid out at a fixed size before taps are sent.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules under the screens: distances, suggestion feeds, parcels, resource lookup, versions, the clear button. */
@RunWith(RobolectricTestRunner.class)
public class ModelAndHelperTest {

	@Test
	public void distanceIsGreatCircleInMilesTimesFactor() {
		// One degree along a meridian is 2 * pi * 3958.8 / 360 miles.
		assertEquals(69.094, IP_Methods.calculateDistance(13.0, 144.0, 14.0, 144.0, 1.0), 0.001);
		// The fifth argument scales the result: 69.094 × 1.609344 ≈ 111.196, the same degree in
		// kilometres.
		assertEquals(111.196, IP_Methods.calculateDistance(13.0, 144.0, 14.0, 144.0, 1.609344), 0.001);
		// Hagatna to Tamuning, GU: about 2.34 miles, either way round.
		double miles = IP_Methods.calculateDistance(13.4757, 144.7489, 13.4877, 144.7814, 1.0);
		assertEquals(2.34, miles, 0.01);
		// Swapping the two points must give the same distance to within 1e-9, and equal points
		// must give exactly zero.
		assertEquals(miles, IP_Methods.calculateDistance(13.4877, 144.7814, 13.4757, 144.7489, 1.0), 1e-9);
		assertEquals(0.0, IP_Methods.calculateDistance(13.4757, 144.7489, 13.4757, 144.7489, 1.0), 1e-9);
	}

	@Test
	public void suggestionFeedsParseItemsAndFailEmpty() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back from getAddress once
		// the server starts.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serve(server, "/what", 200, "[\"Pizza\",\"Plumbers\",\"Pharmacy\"]");
		serve(server, "/where", 200, "[{\"t\":\"Hagatna, GU\",\"lat\":13.4757,\"lng\":144.7489},{\"t\":\"Tamuning, GU\",\"lat\":13.4877,\"lng\":144.7814}]");
		serve(server, "/empty", 200, "[]");
		// A 500 reply with a non-JSON body checks that a server error yields an empty result, not
		// an exception.
		serve(server, "/broken", 500, "oops");
		server.createContext("/callback", exchange -> {
			// Only the white-pages query for Dededo with an empty go= term gets the no-white-pages
			// phrase; any other query gets a list holding "Pizza".
			boolean none = exchange.getRequestURI().getRawQuery().contains("pa=Dededo%2C%20GU/White-Pages&f=what&go=");
			// Bodies are encoded in ISO-8859-1, the charset the tests pass to the helpers.
			byte[] body = (none ? "[\"No white pages in this area\"]" : "[\"Pizza\"]").getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/s/abc", exchange -> {
			exchange.getResponseHeaders().add("Location", "http://localhost/Hagatna%2C%20GU/Pizza/profile");
			// Length -1 sends the 302 with no body, so only the Location header matters.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort();
		try {
			assertEquals(Arrays.asList("Pizza", "Plumbers", "Pharmacy"), IP_Methods.getResponseKeywordData(base + "/what", "ISO-8859-1"));
			ArrayList<GeoLocation> places = IP_Methods.getResponseLocationData(base + "/where", "ISO-8859-1");
			assertEquals(2, places.size());
			assertEquals("Tamuning, GU", places.get(1).getTitle());
			assertEquals(13.4877, places.get(1).getLat(), 1e-9);
			assertEquals(144.7814, places.get(1).getLng(), 1e-9);

			for (String path : new String[] { "/empty", "/broken", "/what" }) {
				// The location parser must return an empty list for an empty array, a 500, and a
				// keyword feed whose items are plain strings instead of objects.
				assertTrue(IP_Methods.getResponseLocationData(base + path, "ISO-8859-1").isEmpty());
			}
			assertTrue(IP_Methods.getResponseKeywordData(base + "/empty", "ISO-8859-1").isEmpty());
			assertTrue(IP_Methods.getResponseKeywordData(base + "/broken", "ISO-8859-1").isEmpty());

			assertFalse(IP_Methods.hasCityWhitePages("Dededo, GU", base, "dev1", "ISO-8859-1"));
			// hasCityWhitePages answers false only when the reply carries the no-white-pages
			// phrase.
			assertTrue(IP_Methods.hasCityWhitePages("Hagatna, GU", base, "dev1", "ISO-8859-1"));
			assertEquals("http://localhost/Hagatna%2C%20GU/Pizza/profile", IP_Methods.getURLShorteningServiceData(base + "/s/abc"));
			// A URL that does not redirect comes back unchanged, while a redirect gives the
			// Location header's value.
			assertEquals(base + "/what", IP_Methods.getURLShorteningServiceData(base + "/what"));
		} finally {
			server.stop(0);
		}
		// Nothing listens there any more.
		assertTrue(IP_Methods.getResponseKeywordData(base + "/what", "ISO-8859-1").isEmpty());
		// With nothing listening, the white-pages check answers true, so a failed lookup does not
		// count as a city without white pages.
		assertTrue(IP_Methods.hasCityWhitePages("Dededo, GU", base, "dev1", "ISO-8859-1"));
	}

	/**
	 * Registers a context that answers every request with the same status code and ISO-8859-1
	 * body.
	 */
	private static void serve(HttpServer server, String path, int code, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(code, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	@Test
	public void locationsSurviveAParcel() {
		ImprintElementList elements = new ImprintElementList();
		elements.add(new ImprintElement("Pizza Place", "1 Marine Dr", "Hagatna, GU 96910", new ArrayList<String>(Arrays.asList("Open daily")),
				new ArrayList<String>(Arrays.asList("671-555-0100", "Fax: 671-555-0101")), 2.5, 13.4757, 144.7489, null, -1));
		// The second element carries null strings and lists, distance -1, NaN coordinates and
		// index 3, to check that these survive the parcel.
		elements.add(new ImprintElement("Pizza Place", null, "Tamuning, GU", null, null, -1, Double.NaN, Double.NaN, null, 3));
		Bundle bundle = new Bundle();
		bundle.putParcelable("currentImprintElementList", elements);
		bundle.putParcelable("place", new GeoLocation("Hagatna, GU", "1 Marine Dr", 13.4757, 144.7489));

		Parcel parcel = Parcel.obtain();
		// Marshalling the Bundle into a Parcel and reading it back from position 0 forces a real
		// write and read; getting from the same Bundle would hand back the objects that were put
		// in.
		bundle.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The test's class loader lets the Bundle find the app's Parcelable classes when it
		// unparcels them.
		Bundle copy = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();

		GeoLocation place = (GeoLocation) copy.getParcelable("place");
		assertEquals("Hagatna, GU", place.getTitle());
		assertEquals("1 Marine Dr", place.getStreet());
		assertEquals(13.4757, place.getLat(), 0);
		assertEquals(144.7489, place.getLng(), 0);

		ImprintElementList list = (ImprintElementList) copy.getParcelable("currentImprintElementList");
		assertEquals(2, list.size());
		ImprintElement first = list.get(0), second = list.get(1);
		assertEquals("1 Marine Dr", first.getStreet());
		assertEquals("Hagatna, GU 96910", first.getCityStateZip());
		assertEquals(Arrays.asList("671-555-0100", "Fax: 671-555-0101"), first.getPhoneList());
		assertEquals(Arrays.asList("Open daily"), first.getExtraLineList());
		assertEquals(2.5, first.getDistance(), 0);
		assertEquals(144.7489, first.getLng(), 0);
		assertEquals(null, second.getStreet());
		assertTrue(Double.isNaN(second.getLat()));
		assertEquals(3, second.getGeoLocationIndex());
	}

	@Test
	public void resourceIdsAndVersions() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(IP_Methods.getResId(context, "string", "app_name") > 0);
		// An unknown resource name gives 0, the same "not found" value as Resources.getIdentifier.
		assertEquals(0, IP_Methods.getResId(context, "string", "no_such_name"));

		// Parts compare as numbers: 10 > 9 makes the first call positive. In the second call the
		// leading 1 < 2 decides before 10 is read. A trailing zero part counts as equal.
		assertTrue(MyGlobalApp.compareSimpleVersions("1.2.10", "1.2.9") > 0);
		assertTrue(MyGlobalApp.compareSimpleVersions("1.10", "2.0") < 0);
		assertEquals(0, MyGlobalApp.compareSimpleVersions("3.1", "3.1.0"));
	}

	@Test
	public void clearButtonEmptiesTheField() {
		final ClearableEditText field = new ClearableEditText(RuntimeEnvironment.getApplication(), null);
		ColorDrawable cross = new ColorDrawable();
		// The 40 × 40 bounds become the right compound drawable, the area whose touches go to the
		// DrawableClickListener.
		cross.setBounds(0, 0, 40, 40);
		field.setCompoundDrawables(null, null, cross, null);
		field.setText("Pizza");
		field.setDrawableClickListener(new DrawableClickListener() {
			public void onClick(DrawablePosition target) {
				if (target == DrawablePosition.RIGHT) field.setText("");
			}
		});
		field.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
		field.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// After layout at 400 × 100, x = 385 falls within the cross at the right end, while x =
		// 100 is over the text and must leave it alone.
		field.layout(0, 0, 400, 100);

		tap(field, 100);
		assertEquals("Pizza", field.getText().toString());
		tap(field, 385);
		assertEquals("", field.getText().toString());
	}

	/**
	 * Sends a down and an up at the same x, 50 ms apart, at y = 50, the vertical middle of the 100
	 * px field.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 50, 0));
	}
}
