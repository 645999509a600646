// Stands in for GifRun, the GIF banner player library (gif.decoder): fetches a GIF on a
// background thread and animates it on a SurfaceView's surface until stopped.
package gif.decoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifRun implements SurfaceHolder.Callback {
	private volatile Thread mThread;

	public void LoadGiff(SurfaceView v, Context c, String url) {
		surfaceDestroyed(null);
		SurfaceHolder holder = v.getHolder();
		holder.addCallback(this);
		Thread t = new Thread(() -> play(holder, url));
		mThread = t;
		t.start();
	}

	private void play(SurfaceHolder holder, String url) {
		Movie movie;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = con.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				con.disconnect();
			}
			movie = Movie.decodeByteArray(out.toByteArray(), 0, out.size());
		} catch (Exception e) {
			return;
		}
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		long start = System.currentTimeMillis();
		while (mThread == Thread.currentThread()) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					canvas.scale((float) canvas.getWidth() / movie.width(), (float) canvas.getHeight() / movie.height());
					int duration = movie.duration();
					movie.setTime(duration > 0 ? (int) ((System.currentTimeMillis() - start) % duration) : 0);
					movie.draw(canvas, 0, 0);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Stops the animation; holder may be null. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Thread t = mThread;
		mThread = null;
		if (t != null)
			t.interrupt();
	}
}
