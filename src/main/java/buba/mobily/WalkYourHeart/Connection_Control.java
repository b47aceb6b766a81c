/*
 * Wraps the system connectivity check and a plain HTTP GET whose body bytes are decoded into a
 * bitmap, or first written to a file as well. Both DownloadImage forms share download, which turns
 * every failure into null, so callers only check for null.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Network helpers of the screens: whether a connection is up, and pictures fetched from the
 * server. DownloadImage blocks, so it runs on worker threads.
 */
public class Connection_Control {
	Context context;

	public Connection_Control(Context context) {
		this.context = context;
	}

	public boolean checkInternetConnection() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, and so does a network that is
		// present but not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * The picture at url, or null when there is none (an empty url, no connection, or bytes that
	 * are not a picture).
	 */
	public Bitmap DownloadImage(String url) {
		byte[] data = download(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// Same, and the picture's bytes are also written to the file at path
	public Bitmap DownloadImage(String url, String path) {
		byte[] data = download(url);
		if (data == null)
			return null;
		// A failed file write is only logged; the picture is still decoded and returned.
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	byte[] download(String url) {
		if (url == null || url.length() == 0)
			return null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 gives null, so an error page is never decoded as a
			// picture.
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
