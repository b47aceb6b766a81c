/*
 * Fills a view's background with a bitmap from a URL. A static map answers a URL seen before at
 * once; otherwise a new thread downloads through Connection_Control, stores the result and posts
 * the display back to the main thread. A failed download stores nothing, so a later call tries
 * again.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a server picture as a view's background. The picture is fetched on a worker thread and
 * kept by its URL, so the next screen that shows it needs no new download. round crops it to a
 * circle, as the screens do with the user's and group's own picture.
 */
public class ImageLoader {
	/**
	 * Static, so it is shared by every instance, since each screen creates its own ImageLoader;
	 * keyed by the exact URL string.
	 */
	static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	Context context;
	Connection_Control control;
	/**
	 * Bound to the main looper so the view is touched only on the UI thread, even though the
	 * download finishes on a worker.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
		control = new Connection_Control(context);
	}

	public void DisplayImage(final String url, final View view, final boolean round) {
		if (url == null || url.length() == 0)
			return;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(cached, view, round);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null bitmap, from no picture or a failed request, leaves the view as it was
				// and caches nothing.
				final Bitmap bitmap = control.DownloadImage(url);
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(bitmap, view, round);
					}
				});
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	void show(Bitmap bitmap, View view, boolean round) {
		// The round crop is redone each time a picture is shown, while the cache keeps the full
		// picture.
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				round ? getCroppedBitmap(bitmap) : bitmap));
	}

	// The top square of the picture inside a circle
	Bitmap getCroppedBitmap(Bitmap bitmap) {
		// The side is the shorter edge; e.g. a 200×300 picture gives a 200 px square taken from
		// its top-left corner.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, side, side);
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);
		canvas.drawCircle(side / 2, side / 2, side / 2, paint);
		// SRC_IN keeps the picture's pixels only where the circle was drawn, so everything outside
		// it stays transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
