/*
 * Plays a video by loading the YouTube embed page in a WebView built in code rather than from a
 * layout. JavaScript and a WebChromeClient are turned on for the embedded player.
 */
package com.calletec.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Plays a YouTube video (extra VIDEO_ID, else data ytv://<id>) in an embedded web player. */
public class IntroVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoId = getIntent().getStringExtra("VIDEO_ID");
		Uri data = getIntent().getData();
		if ((videoId == null || videoId.length() == 0) && data != null) {
			videoId = data.getAuthority();
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		webView.loadUrl("https://www.youtube.com/embed/" + videoId);
	}
}
