package com.calletec.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

/** Static helpers shared by the screens. */
public class IP_Methods {

	/** The id of the named resource, 0 when absent (which switches optional features off). */
	public static int getResId(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/** The whole stream decoded with charsetName. */
	public static String convertStreamToString(InputStream in, String charsetName) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toString(charsetName);
	}

	/** Great-circle (haversine) distance in miles between two points in degrees, times factor. */
	public static double calculateDistance(double lat1, double lng1, double lat2, double lng2, double factor) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * factor;
	}

	/** "street~~City, ST" of a point, or null. Blocks on network I/O. */
	public static String findCityAddress(double lat, double lng, Context ctx, String country, String searchServerURL, String domainDeviceID) {
		return ReverseGeocode.retrieveLocation(lat, lng);
	}

	/** The city named by place with its coordinates, or null. Blocks on network I/O. */
	public static GeoLocation findCityGeoLocation(String place, Context ctx, String country) {
		return ReverseGeocode.retrieveLocation(place);
	}

	/** Lowercase hex MD5 of the id's UTF-8 bytes. */
	public static String getHashId(String id) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return id;
		}
	}

	/** True when the text holds, as whole words, a state name or abbreviation of IP_Constants' dictionary. */
	public static boolean isStateNameInside(String text) {
		String words = " " + plain(text) + " ";
		for (String state : IP_Constants.STATE_DICTIONARY) {
			if (words.contains(" " + state + " ")) return true;
		}
		return false;
	}

	// Lower case, accents dropped, anything but letters and digits turned into single spaces.
	static String plain(String text) {
		return Normalizer.normalize(text.toLowerCase(Locale.US), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Large or extra-large screens count as tablets. */
	public static boolean isTablet(Context ctx) {
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** False only when the keyword feed answers that the city has no white pages; true on failure. */
	public static boolean hasCityWhitePages(String city, String searchServerURL, String domainDeviceID, String charsetName) {
		try {
			String url = searchServerURL + "/callback?gp=" + domainDeviceID + "&pa=" + URLEncoder.encode(city, charsetName).replaceAll("\\+", "%20")
					+ "/White-Pages&f=what&go=&s=-20";
			ArrayList<String> answer = getResponseKeywordData(url, charsetName);
			return !(answer.size() == 1 && answer.get(0).equalsIgnoreCase("No white pages in this area"));
		} catch (Exception e) {
			return true;
		}
	}

	/** The keyword suggestions (a JSON array of strings) at url; empty on failure. */
	public static ArrayList<String> getResponseKeywordData(String url, String charsetName) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(convertStreamToString(new URL(url).openConnection().getInputStream(), charsetName));
			for (int i = 0; i < array.length(); i++) {
				result.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The location suggestions (a JSON array of {"t","lat","lng"}) at url; empty on failure. */
	public static ArrayList<GeoLocation> getResponseLocationData(String url, String charsetName) {
		ArrayList<GeoLocation> result = new ArrayList<GeoLocation>();
		try {
			JSONArray array = new JSONArray(convertStreamToString(new URL(url).openConnection().getInputStream(), charsetName));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				result.add(new GeoLocation(o.getString("t"), o.getDouble("lat"), o.getDouble("lng")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The long URL a short URL redirects to; the input when there is no redirect or on failure. */
	public static String getURLShorteningServiceData(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url.startsWith("http") ? url : "http://" + url).openConnection();
			conn.setInstanceFollowRedirects(false);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			if (code >= 300 && code < 400 && location != null) return location;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/** A front camera is present. */
	public static boolean hasFrontCamera(Context ctx) {
		return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
}
