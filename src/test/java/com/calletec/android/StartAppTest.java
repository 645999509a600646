package com.calletec.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

// The README's start command: the local server, then the launcher's screen, its texts and a
// screenshot in target/screenshot.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void start() throws Exception {
		// This test's graphics mode gives it a sandbox of its own: a server another sandbox of the
		// same JVM started answers too, and the one started here is stopped for the others.
		LocalServer server = null;
		try {
			server = LocalServer.start(8765);
		} catch (BindException e) {
		}
		try {
			show();
		} finally {
			if (server != null) server.stop();
		}
	}

	private void show() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainWithPagers a = Robolectric.buildActivity(MainWithPagers.class, launcher).setup().get();
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		View screen = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		print(screen, texts);
		System.out.print(texts);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		EditText search = a.findViewById(R.id.search_keyword_textfield);
		assertTrue(search.isShown());
	}

	// The texts of the TextViews on screen, one a line (fields as [text|hint]).
	private static void print(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof EditText))
			out.append(v instanceof EditText ? "[" + ((TextView) v).getText() + "|" + ((TextView) v).getHint() + "]" : ((TextView) v).getText()).append('\n');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i), out);
	}
}
