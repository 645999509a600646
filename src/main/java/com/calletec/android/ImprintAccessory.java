/*
 * Describes one profile option of a listing and moves it between screens as a Bundle; its static
 * helpers fetch images over HTTP. All three image helpers go through download, which decodes a
 * wholly encoded URL, escapes spaces and reads the whole body into memory. getBitmapImageWidth
 * decodes only the image header, while both DownloadImage variants also save a file under a folder
 * they create if needed. The bitmap field is not written to the Bundle, so it is null after a
 * round trip.
 */
package com.calletec.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * A profile option (coupon, menu, AD, web, e-mail, video, PDF, photo, decals), plus the helpers
 * that measure and download its images.
 */
public class ImprintAccessory {
	private String mTitle;
	private String mSubTitle;
	private int mWidth;
	private String mIconName;
	private String mBackgroundName;
	private String mAccessoryUrl;
	/**
	 * Local file path of a saved image. It is not a constructor argument, so fromBundle restores
	 * it on its own.
	 */
	private String mPhysicalPath;
	private Bitmap mBitmap;

	public ImprintAccessory() {
	}

	public ImprintAccessory(String title, String subTitle, int width, String iconName, String backgroundName, String accessoryUrl) {
		mTitle = title;
		mSubTitle = subTitle;
		mWidth = width;
		mIconName = iconName;
		mBackgroundName = backgroundName;
		mAccessoryUrl = accessoryUrl;
	}

	public String getTitle() { return mTitle; }
	public String getSubTitle() { return mSubTitle; }
	public int getWidth() { return mWidth; }
	public String getAccssoryUrl() { return mAccessoryUrl; }
	public Bitmap getBitmap() { return mBitmap; }
	public void setBitmap(Bitmap bitmap) { mBitmap = bitmap; }
	public String getPhysicalPath() { return mPhysicalPath; }
	public void setPhysicalPath(String physicalPath) { mPhysicalPath = physicalPath; }

	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("accessory_title", mTitle);
		b.putString("accessory_subTitle", mSubTitle);
		b.putInt("accessory_width", mWidth);
		b.putString("accessory_icon", mIconName);
		b.putString("accessory_background", mBackgroundName);
		b.putString("accessory_url", mAccessoryUrl);
		b.putString("accessory_path", mPhysicalPath);
		return b;
	}

	public static ImprintAccessory fromBundle(Bundle b) {
		ImprintAccessory a = new ImprintAccessory(b.getString("accessory_title"), b.getString("accessory_subTitle"),
				b.getInt("accessory_width"), b.getString("accessory_icon"), b.getString("accessory_background"),
				b.getString("accessory_url"));
		// Set after construction because no constructor takes it; mBitmap is not in the Bundle and
		// stays null.
		a.mPhysicalPath = b.getString("accessory_path");
		return a;
	}

	/** Pixel width of the image at url; 0 when unknown. Never throws. */
	public static int getBitmapImageWidth(String url) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			// outWidth is -1 when the bytes are not an image, and Math.max turns that into 0.
			options.inJustDecodeBounds = true;
			byte[] data = download(url);
			// The whole file is still downloaded; only decoding of the pixels is skipped.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			return Math.max(options.outWidth, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Downloads one image, saves it as dir/fileName and returns it; null on failure. */
	public static Bitmap DownloadImage(String url, String fileName, String dir) {
		try {
			byte[] data = download(url);
			File folder = new File(dir);
			// mkdirs creates any missing parent folders. If the folder cannot be made, the
			// FileOutputStream below throws, and the catch returns null.
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// The downloaded bytes are saved unchanged, so the file keeps the server's format
			// whatever fileName's extension says.
			out.write(data);
			out.close();
			// Decoded from the same bytes rather than read back from the file. decodeByteArray
			// returns null for data it cannot decode.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads two images, saves them side by side in one picture as dir/fileName and returns it; null on failure. */
	public static Bitmap DownloadImage(String url1, String url2, String fileName, String dir) {
		try {
			byte[] data1 = download(url1), data2 = download(url2);
			// If either download does not decode, the bitmap is null, getWidth below throws, and
			// the catch returns null.
			Bitmap left = BitmapFactory.decodeByteArray(data1, 0, data1.length);
			Bitmap right = BitmapFactory.decodeByteArray(data2, 0, data2.length);
			// The picture is as wide as both images together and as tall as the taller one. For
			// example, 100x50 and 80x70 give 180x70, and the area under the shorter image stays
			// transparent.
			Bitmap both = Bitmap.createBitmap(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(both);
			canvas.drawBitmap(left, 0, 0, null);
			// The right image starts at the x where the left one ends.
			canvas.drawBitmap(right, left.getWidth(), 0, null);
			File folder = new File(dir);
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// The format follows the file name: .jpg in any case gives JPEG at quality 90.
			// Anything else gives PNG, which ignores the quality value.
			both.compress(fileName.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			return both;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// The feed stores absolute image URLs encoded whole (http%3A%2F%2F...) in its charset
	// (encodeCharsetName, ISO-8859-1); callers may also pass them decoded, spaces included.
	private static byte[] download(String url) throws Exception {
		if (url.toLowerCase().startsWith("http%3a") || url.toLowerCase().startsWith("https%3a")) {
			url = URLDecoder.decode(url, "ISO-8859-1");
		}
		// Spaces are escaped as %20 before the URL is parsed; no other character is changed.
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} finally {
			// The outer finally disconnects even when getInputStream or a read throws. The
			// exception still reaches the caller's catch.
			conn.disconnect();
		}
		return bytes.toByteArray();
	}
}
