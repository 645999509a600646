/*
 * Checks BitmapManager.loadBitmap against a local HTTP server on port 8765. A served image must
 * replace the placeholder shown in the ImageView, while a missing file must leave the placeholder
 * in place. Loading finishes off the main thread, so the test polls by sleeping and then idling
 * the main looper until the shown bitmap changes or the polling limit runs out.
 */
package com.calletec.android;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {

	/**
	 * This assumes the view holds a BitmapDrawable, and bitmaps are compared by identity rather
	 * than by content.
	 */
	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Waits for the loader's worker to hand its result to the main thread. */
	private static void waitUntilReplaced(ImageView v, Bitmap placeholder) throws Exception {
		// The loop runs at most 100 rounds of 50 ms, about five seconds. For the missing file the
		// placeholder is expected to stay, so the loop normally uses up the whole limit.
		for (int i = 0; i < 100 && shown(v) == placeholder; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void servedImageReplacesPlaceholderAndMissingOneKeepsIt() throws Exception {
		LocalServer.start(8765);
		String base = "http://localhost:8765/sys/logos%2F";
		Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		ImageView logo = new ImageView(RuntimeEnvironment.getApplication());
		// The 8 and 6 are passed to loadBitmap for both files, and only the served file is
		// expected to swap the placeholder.
		BitmapManager.INSTANCE.loadBitmap(base + "slice.png", logo, 8, 6, false, placeholder);
		waitUntilReplaced(logo, placeholder);
		assertNotSame(placeholder, shown(logo));

		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
		BitmapManager.INSTANCE.loadBitmap(base + "none.png", missing, 8, 6, false, placeholder);
		waitUntilReplaced(missing, placeholder);
		assertSame(placeholder, shown(missing));
	}
}
