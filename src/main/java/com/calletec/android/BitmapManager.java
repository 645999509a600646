/*
 * Loads remote images into ImageViews off the UI thread and keeps recently decoded bitmaps in a
 * bounded in-memory cache. loadBitmap records the key each view currently wants, then either shows
 * a cached bitmap at once or shows the placeholder and calls queueJob. queueJob's pool task runs
 * downloadBitmap and posts the result to a Handler, which applies it only if the view still wants
 * that same key. Keys join url, width, "x", height and the rescale flag. cache and keySet are
 * always changed together while holding the lock on cache.
 */
package com.calletec.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager {
	INSTANCE;
	
	/**
	 * Thread count of the download pool, reused when queueJob rebuilds a pool after ShutDown.
	 */
	private static final int HANDLERS = 12;
	private final int max_size = 60;
	/**
	 * Maps each view to the key it last requested; weak keys let discarded views drop out, and the
	 * handler checks this entry to skip results meant for a view that has since been rebound.
	 */
	private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Keys in insertion order, so index 0 is the oldest entry and the first one evicted.
	 */
	private ArrayList<String> keySet = new ArrayList<String>();
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private ExecutorService pool = Executors.newFixedThreadPool(HANDLERS);
	
	public void clearCache() {
		synchronized (cache) {
			keySet.clear();
			cache.clear();
		}
		imageViews.clear();
	}
	public void ShutDown() {
		pool.shutdown();
	}
	
	public Bitmap getBitmapFromCache(String url) {
		synchronized (cache) {
			// Returns null both for an absent key and for a key stored with a null bitmap.
			return cache.containsKey(url) ? cache.get(url) : null;
		}
	}
	
	public void queueJob(final String url, final ImageView imageView, final int mWidth, final int mHeight,
			final boolean mReScaled, final Bitmap imageplaceholder) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the looper of the thread that called queueJob, so queueJob must be
				// called from a thread with a looper such as the UI thread; the key is rebuilt
				// exactly as loadBitmap builds it.
				String tag = imageViews.get(imageView);
				String urlKey = url + mWidth + "x" + mHeight + mReScaled;
				if(tag != null && tag.equals(urlKey)){
					if(msg.obj != null){
						imageView.setImageBitmap((Bitmap) msg.obj);
					} else {
						// A null result means the download or decode failed, so the placeholder
						// stays.
						imageView.setImageBitmap(imageplaceholder);
					}
				}
			}
		};
		 
		// After ShutDown the old pool rejects new tasks, so a fresh pool is started instead.
		if(pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(HANDLERS);
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				if(!Thread.interrupted()){
					final Bitmap bmp = downloadBitmap(url, mWidth, mHeight, mReScaled);
					Message message = Message.obtain();
					message.obj = bmp;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	public void loadBitmap(final String url, final ImageView imageView, final int mWidth, final int mHeight,
			final boolean mReScaled, final Bitmap imageplaceholder) {
		try {
			String urlKey = url + mWidth + "x" + mHeight + mReScaled;
			// Recorded before the cache lookup so any still-pending download for this view's older
			// key is ignored when it arrives.
			imageViews.put(imageView, urlKey);
			
			synchronized (cache) {
				// Evicts at most one oldest entry per call, and only once the cache holds more
				// than 60 entries.
				if (cache.size() > max_size) {
					cache.remove(keySet.get(0));
					keySet.remove(0);
				}
			}
			
			Bitmap bitmap = getBitmapFromCache(urlKey);
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(imageplaceholder);
				queueJob(url, imageView, mWidth, mHeight, mReScaled, imageplaceholder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			System.gc();
		}
	}
	
	private Bitmap downloadBitmap(String url, int iWidth, int iHeight, boolean mReScaled) {
		try {
			URL aUrl = null;
			Bitmap bitmap = null;
			BitmapFactory.Options o = null;
			
			o = new BitmapFactory.Options();
			// First pass reads only the image dimensions into o.outWidth and o.outHeight, without
			// allocating pixels.
			o.inJustDecodeBounds = true;
			aUrl = new URL(url);
			InputStream in = (InputStream) aUrl.getContent();
			try {
				BitmapFactory.decodeStream(in, null,
						o);
			} finally {
				in.close();
			}
			
			int mHeight, mWidth;
			// Fills a missing target side from the source aspect ratio: a 640x480 source with both
			// sides 0 gives 320x240, and with only width 200 gives 200x150. A zero source
			// dimension makes the division throw, and the catch then returns null.
			if ((iHeight == 0) && (iWidth == 0)) {
				mWidth = 320;
				mHeight = (o.outHeight * mWidth) / o.outWidth;
			} else if (iHeight == 0) {
				mWidth = iWidth;
				mHeight = (o.outHeight * mWidth) / o.outWidth;
			} else if (iWidth == 0) {
				mHeight = iHeight;
				mWidth = (o.outWidth * mHeight) / o.outHeight;
			} else {
				mHeight = iHeight;
				mWidth = iWidth;
			}
			
			// Example: a 2000x1500 source with a 320x240 target halves to 1000x750 and then
			// 500x375, stops because 250 is not above 320, and returns 4.
			o.inSampleSize = getRoughScale(o.outWidth, o.outHeight, mWidth, mHeight);
			o.inJustDecodeBounds = false;
			
			// The image is fetched again because the first stream was consumed and closed.
			aUrl = new URL(url);
			in = (InputStream) aUrl.getContent();
			try {
				bitmap = BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}
			
			if ((bitmap != null) && (mReScaled)) {
				// Without mReScaled the bitmap keeps the size produced by the power-of-two sample
				// size.
				bitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
			}
			
			// Uses the requested iWidth and iHeight, not the computed sizes, so the key matches
			// the one loadBitmap looks up.
			String urlKey = url + iWidth + "x" + iHeight + mReScaled;
			
			synchronized (cache) {
				// Checking keySet means a second download of the same key neither adds a duplicate
				// order entry nor replaces the stored bitmap.
				if (!keySet.contains(urlKey)) {
					keySet.add(urlKey);
					cache.put(urlKey, bitmap);
				}
			}
			return bitmap;
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			System.gc();
		}
		return null;
	}
	
	private int getRoughScale(int outWidth, int outHeight, int newWidth, int newHeight) {
		int scale = 1;
		int width = outWidth;
		int height = outHeight;
		while (width / 2 > newWidth && height / 2 > newHeight) {
			width /= 2;
			height /= 2;
			scale = scale * 2;
		}
		return scale;
	}
	
	public static Bitmap decodeResource(Resources res, int id) {
		Bitmap rBitMap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes a packaged resource with purgeable, shareable options; returns null if
			// decoding throws.
			options.inPurgeable = true;
			options.inInputShareable = true;
			rBitMap = BitmapFactory.decodeResource(res, id, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			System.gc();
		}
		return rBitMap;
	}
}
