// Stands in for MapActivity of the Google Maps v1 add-on library (com.google.android.maps):
// the Activity a MapView lives in.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
