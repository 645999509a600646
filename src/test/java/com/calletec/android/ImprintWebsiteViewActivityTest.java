/*
 * Robolectric tests of the in-app web view screen, which loads a site or an HTML page built from
 * file URLs, downloads those files to calletec/download on external storage, and then shows a send
 * button that shares them through a chooser. Downloads finish asynchronously, so the open and
 * share helpers poll with waitFor until the send button shows or the file has content. One test
 * covers the storage permission prompt and the denied answer.
 */
package com.calletec.android;

import static com.calletec.android.ScreenTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ImprintWebsiteViewActivityTest {
	@Before
	public void launcher() {
		runLauncher();
	}

	@Test
	public void loadsTheWebPage() {
		// An accessory bundle supplies the title and a bare site address; a null file list means
		// there is nothing to download.
		Intent i = new Intent(sApp, ImprintWebsiteViewActivity.class)
				.putExtras(new ImprintAccessory("Online", "Guam Pizza Co", 0, "profile_web", "profile_option_bg", "www.guampizza.example").toBundle())
				.putExtra("PageSearchType", 0).putStringArrayListExtra("WebFileURLList", null);
		ImprintWebsiteViewActivity a = Robolectric.buildActivity(ImprintWebsiteViewActivity.class, i).setup().get();
		assertEquals("Guam Pizza Co", text(a, R.id.websiteview_title));
		// The missing scheme is supplied, so a bare host is loaded as http.
		assertEquals("http://www.guampizza.example", web(a).getLastLoadedUrl());
		// With no files the send button is GONE, not merely invisible.
		assertEquals(View.GONE, a.findViewById(R.id.send_email).getVisibility());
		a.findViewById(R.id._back_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsDownloadsAndSharesFiles() throws Exception {
		shadowOf(sApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The files come from real taps on a detail screen, so the web view starts with the
		// intents the app itself builds.
		ImprintDetailTabActivity detail = loaded(ImprintDetailTabActivity.class, detailStarter("Marianas Slice", "Guam Pizza Co"));
		File dir = new File(Environment.getExternalStorageDirectory(), "calletec/download");
		// the two menu images, shown in one page, saved side by side as one picture and shared
		detail.findViewById(R.id.imprint_menu_button_layout).performClick();
		ImprintWebsiteViewActivity menu = open(next(detail, ImprintWebsiteViewActivity.class));
		// The menu images are shown as data loaded with a base URL rather than as a URL load, so
		// the page HTML itself is checked.
		String page = web(menu).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("sys/menus%2Fpizza1.png") && page.contains("sys/menus%2Fpizza2.png"));
		assertEquals("Menu", text(menu, R.id.websiteview_title));
		// Both images end up in the single file menu.png.
		assertTrue(new File(dir, "menu.png").length() > 0);
		assertEquals("image/*", share(menu, "menu.png").getType());
		// a PDF: the viewer page, the document itself downloaded and shared
		clickDescription(detail, "Full menu");
		ImprintWebsiteViewActivity pdf = open(next(detail, ImprintWebsiteViewActivity.class));
		// A PDF is shown through the docs viewer with the file URL appended unencoded, while the
		// file itself is downloaded separately.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:8765/sys/docs%2Fmenu.pdf", web(pdf).getLastLoadedUrl());
		waitFor(() -> new File(dir, "menu.pdf").length() > 0);
		// The saved bytes begin with the PDF signature, showing that the document was stored
		// rather than the viewer page.
		assertTrue(new String(Files.readAllBytes(new File(dir, "menu.pdf").toPath())).startsWith("%PDF"));
		assertEquals("application/pdf", share(pdf, "menu.pdf").getType());
	}

	@Test
	public void asksForStorageBeforeDownloading() {
		Intent i = new Intent(sApp, ImprintWebsiteViewActivity.class)
				.putExtras(new ImprintAccessory("Coupon", "coupon", 0, "profile_coupon", "profile_option_bg", "http://localhost:8765/sys/coupons%2Fpizza10.png").toBundle())
				.putStringArrayListExtra("WebFileURLList", new ArrayList<>(List.of("http://localhost:8765/sys/coupons%2Fpizza10.png")));
		// Storage was never granted in this test, so opening asks first.
		ImprintWebsiteViewActivity a = Robolectric.buildActivity(ImprintWebsiteViewActivity.class, i).setup().get();
		assertEquals("You need to allow access to storage", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Feeds the activity a denied answer directly with its request code; the refusal is then
		// reported and the send button stays INVISIBLE, unlike the GONE state used when there are
		// no files.
		a.onRequestPermissionsResult(45354, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("You are not allowed to access to external storage", message());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.send_email).getVisibility());
	}

	/** Opens the page and waits until it is loaded and its files are downloaded (the send button shows). */
	private static ImprintWebsiteViewActivity open(Intent starter) {
		ImprintWebsiteViewActivity a = Robolectric.buildActivity(ImprintWebsiteViewActivity.class, starter).setup().get();
		// A load is recorded either as a URL or as data with a base URL, so either one counts as
		// loaded.
		waitFor(() -> a.findViewById(R.id.send_email).getVisibility() == View.VISIBLE
				&& (web(a).getLastLoadedUrl() != null || web(a).getLastLoadDataWithBaseURL() != null));
		return a;
	}

	/** Taps send; the chooser's intent carries the file through the FileProvider. */
	private static Intent share(ImprintWebsiteViewActivity a, String file) {
		// Waits until the downloaded file has content before tapping send.
		waitFor(() -> new File(Environment.getExternalStorageDirectory(), "calletec/download/" + file).length() > 0);
		a.findViewById(R.id.send_email).performClick();
		Intent chooser = next(a, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI goes through the app's FileProvider authority, and its path ends with the
		// download folder and the file name.
		assertEquals("com.calletec.android.fileprovider", uri.getAuthority());
		assertTrue(uri.toString(), uri.getPath().endsWith("/calletec/download/" + file));
		return send;
	}

	private static ShadowWebView web(ImprintWebsiteViewActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.websiteview_webview));
	}
}
