/*
 * Stand-in for the afinal library (not served by any registry): loads an image from a URL or a
 * local file off the UI thread and shows it in an ImageView (or as a view's background), with
 * the loading image shown meanwhile and the failure image when it cannot be had.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static FinalBitmap instance;
	private final Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The image each view should show last, so a view reused for another keeps the newer one. */
	private final Map<View, String> requested = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public void display(View view, String uri) {
		display(view, uri, null, null);
	}

	public void display(final View view, final String uri, Bitmap loading, final Bitmap failed) {
		requested.put(view, uri);
		if (loading != null) {
			show(view, loading);
		}
		// This stub loads the image anew on every call, while afinal's FinalBitmap keeps a memory
		// and a disk cache.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String latest = requested.get(view);
						if (uri == null ? latest == null : uri.equals(latest)) {
							Bitmap shown = bitmap != null ? bitmap : failed;
							if (shown != null) {
								show(view, shown);
							}
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static Bitmap load(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
