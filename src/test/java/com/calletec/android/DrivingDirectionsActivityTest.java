/*
 * Starts DrivingDirectionsActivity directly with an explicit intent carrying source and
 * destination GeoLocations. It checks the maps URL the WebView loads and that the back button
 * finishes the activity. The default locale is set to German so the test can confirm coordinates
 * still use a dot. The @After hook puts US back for later tests.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrivingDirectionsActivityTest {
	@After
	public void locale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void loadsTheDirectionsAndGoesBack() {
		Locale.setDefault(Locale.GERMANY);
		// nothing in the app starts it: an explicit intent with its two places
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DrivingDirectionsActivity.class)
				.putExtra("drivingDirection_SourcePoint", new GeoLocation("Hagatna, GU", "120 Marine Corps Dr", 13.4757, 144.7489))
				.putExtra("drivingDirection_DestinationPoint", new GeoLocation("Tamuning, GU", 13.4877, 144.7814)).putExtra("PageSearchType", 0);
		DrivingDirectionsActivity a = Robolectric.buildActivity(DrivingDirectionsActivity.class, i).setup().get();
		// The source's street comes before its title, joined by ", ". Each part is
		// percent-encoded, with a space as %20 and a comma as %2C. Coordinates follow @ with six
		// decimals, for example 13.4757 becomes 13.475700.
		assertEquals("http://maps.google.com/maps?saddr=120%20Marine%20Corps%20Dr%2C%20Hagatna%2C%20GU@13.475700,144.748900&daddr=Tamuning%2C%20GU@13.487700,144.781400&dirflg=d",
				shadowOf((WebView) a.findViewById(R.id.drivingdirections_webview)).getLastLoadedUrl());
		a.findViewById(R.id._back_button).performClick();
		assertTrue(a.isFinishing());
	}
}
