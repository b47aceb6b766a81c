/*
 * Lets a newly registered user pick an avatar picture or skip to SetTargetActivity. onCreate reads
 * screen size and the language setting, then finds views, sizes them, attaches listeners and sets
 * texts, in that order because the later steps use the views found first. Tapping the avatar opens
 * the image picker; the result is decoded at a reduced sample size, drawn into a circle on the
 * avatar button, and uploaded by a background thread as a multipart PNG. The JSON reply decides
 * the outcome: "changed" true stores the picture URL and opens SetTargetActivity, false shows the
 * server's message, and no or unparseable reply shows a connection-error toast.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarActivity extends SherlockActivity {

	ActionBar bar;
	/**
	 * Language reads 0 when unset; DoUploadAvatar treats 2 as English and every other value as
	 * Arabic.
	 */
	int Language,  width, height;
	String UserName;
	TextView txtGratz, txtQuest, txtName;
	LinearLayout btnLoadAvatar;
	/**
	 * Request code that ties the picker's result back to the SELECT_PHOTO case in
	 * onActivityResult.
	 */
	private static final int SELECT_PHOTO = 100;
	/**
	 * Holds the decoded, sampled picture rather than its circular crop; the upload thread reads
	 * it.
	 */
	Bitmap bmp;
	Button btnLater;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.upload_avatar_activity);
	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		SharedPreferences myPrefs = this.getSharedPreferences("Bupa",
				MODE_PRIVATE);
		Language = myPrefs.getInt("Language", 0);
	
		// width must already be set here, because DoDeclarations sizes the icon from it.
		DoDeclarations();
	
		DoLayoutParams();
	
		setListeners();
		SetText();
	}

	private void DoDeclarations() {
		// Copied once at creation; later changes to SingletonClassValues.Username are not shown.
		UserName = SingletonClassValues.Username;
		txtGratz = (TextView) findViewById(R.id.txtGratz);
		txtQuest = (TextView) findViewById(R.id.txtQuest);
		txtName = (TextView) findViewById(R.id.txtName);
		btnLoadAvatar = (LinearLayout) findViewById(R.id.btnLoadAvatar);
		btnLater = (Button) findViewById(R.id.btnLater);
		Typeface font = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
			AutoResizeTextView t=(AutoResizeTextView) findViewById(R.id.cal_ic);
			t.setTypeface(font);
			// Icon side is 150/720 of screen width, e.g. 150 px on a 720 px screen.
			t.setLayoutParams(new LinearLayout.LayoutParams(width * 150 / 720,
					width * 150 / 720));
	}

	private void DoLayoutParams() {
		LinearLayout.LayoutParams TParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TParam.setMargins(0, (int) (height * 0.1), 0, 0);
		txtGratz.setLayoutParams(TParam);

		LinearLayout.LayoutParams BParam = new LinearLayout.LayoutParams(
				(int) (width * 0.3305555556),
				(int) (width * 0.3305555556));
		BParam.setMargins(0, (int) (height * 0.1), 0, 0);
		btnLoadAvatar.setLayoutParams(BParam);

		LinearLayout.LayoutParams BParam2 = new LinearLayout.LayoutParams(
				(int) (width * 0.8), (int) (width * 0.2));
		BParam2.setMargins(0, (int) (height * 0.07), 0, 0);
		btnLater.setLayoutParams(BParam2);

	}

	private void SetText() {
		// These texts are fixed English strings whatever Language holds.
		txtGratz.setText("Congratulation !");
		txtQuest.setText("Now , What about adding your picture ?");
		txtName.setText(UserName);

		btnLater.setText("Not Now");

	}

	private void setListeners() {
	
		btnLoadAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen image's Uri comes back through onActivityResult with SELECT_PHOTO.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}

		});
	

		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Skips the avatar entirely and goes straight to the next screen.
				Intent myIntent = new Intent(UploadAvatarActivity.this,
						SetTargetActivity.class);
				startActivity(myIntent);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case SELECT_PHOTO:
			// A cancelled pick falls through without decoding or uploading anything.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();
				InputStream imageStream = null;
				try {
					// This stream is kept for the full decode below; the bounds pass opens its own
					// stream because decoding consumes the data it reads. If opening fails,
					// imageStream stays null.
					imageStream = getContentResolver().openInputStream(
							selectedImage);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				display.getMetrics(displaymetrics);

				// read only the image bounds to compute the sample size
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inJustDecodeBounds = true;

				try {
					InputStream boundsStream = getContentResolver()
							.openInputStream(selectedImage);
					BitmapFactory.decodeStream(boundsStream, null,
							bitmapOptions);
					boundsStream.close();
				} catch (IOException e2) {
				}

				int imageWidth = bitmapOptions.outWidth;
				int imageHeight = bitmapOptions.outHeight;
				// Rounded down, so the decoded sides stay at least the 238 px side. Example: a
				// 3000x4000 image with a 238 px side gives widthRatio 12 and heightRatio 16.
				int heightRatio = (int) ((float) imageHeight
						/ (float) (width * 0.3305555556));
				int widthRatio = (int) ((float) imageWidth
						/ (float) (width * 0.3305555556));

				int inSampleSize = 1;

				// The smaller ratio is used, so the shorter image side is shrunk least. The
				// decoder rounds the sample size down to a power of two (12 becomes 8, giving
				// 375x500). Values of 1 or less decode at full size.
				if (heightRatio < widthRatio) {
					inSampleSize = heightRatio;
				} else {
					inSampleSize = widthRatio;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inDensity = displaymetrics.densityDpi;
				o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
				o2.inSampleSize = inSampleSize;

				// Decodes from the first stream with the sample size found above; null comes back
				// when nothing can be decoded.
				Bitmap yourSelectedImage = BitmapFactory.decodeStream(
						imageStream, null, o2);
				try {
					if (imageStream != null)
						imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Stored in the field so the upload thread can reach it; a null result means
				// nothing is shown or uploaded.
				bmp = yourSelectedImage;
				if (bmp != null) {
					getCroppedBitmap(bmp);

				}
			}
			break;
		}
	}

	// Shows the picture cropped into a circle and uploads it in the background
	public void getCroppedBitmap(Bitmap bitmap) {
		// The output side is the avatar button side, not the bitmap's; rect serves as both source
		// and destination, so the top-left side-by-side region is drawn unscaled, e.g. 238x238 px
		// out of a 375x500 decode.
		Bitmap output = Bitmap.createBitmap((int) (width * 0.3305555556),
				(int) (width * 0.3305555556), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, (int) (width * 0.3305555556),
				(int) (width * 0.3305555556));

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawCircle(
				(int) (width * 0.3305555556) / 2,
				(int) (width * 0.3305555556) / 2,
				(int) (width * 0.3305555556) / 2, paint);

		// SRC_IN keeps the picture only inside the circle drawn above.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		Drawable dr = new BitmapDrawable(getResources(), output);
		// Runs on the UI thread, since this method is reached from onActivityResult.
		btnLoadAvatar.setBackgroundDrawable(dr);


		// The network call runs off the main thread, where Android disallows network access.
		Thread backgroundThread = new Thread(new Runnable() {

			@Override
			public void run() {
				DoUploadAvatar();
			}
		});

		backgroundThread.start();
	}


	void DoUploadAvatar() {
		String Link = null;
		String responseBody = null;
		try {
			// Language 2 selects the English endpoint; any other value selects the Arabic one.
			if (Language == 2)
				Link = getResources().getString(R.string.URL_Change_Pic_En);
			else
				Link = getResources().getString(R.string.URL_Change_Pic_Ar);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);

			MultipartEntity multipartContent = new MultipartEntity();
			ByteArrayBody img = null;
			if (bmp != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value has no effect; the bytes go out as part
				// "picture" named "capture.jpg".
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] data = stream.toByteArray();
				img = new ByteArrayBody(data, "capture.jpg");
				multipartContent.addPart("picture", img);
			}
			post.setEntity(multipartContent);

			// The shared HttpContext carries the session cookies, so the request runs under the
			// logged-in user.
			HttpResponse responsePOST = client.execute(post,
					SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responsePOST.getEntity();

			// Any exception above leaves responseBody null, which leads to the connection-error
			// toast below.
			responseBody = EntityUtils.toString(resEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (responseBody == null) {
			// Toasts must be shown on the UI thread, because this code runs on the background
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Language == 2)
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Internet_Connection),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Check_Internet_Connection_ar),
								Toast.LENGTH_LONG).show();
				}
			});
		} else {

			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (Return != null) {
				try {

					// "changed" is compared as text; a value other than "true" or "false" does
					// nothing, and a missing key throws JSONException, caught below.
					if (Return.getString("changed").equals("true")) {
						SingletonClassValues.UserPicUrl = Return
								.getString("picture");
						// Started from the background thread using the activity as context.
						Intent myIntent = new Intent(this,
								SetTargetActivity.class);
						startActivity(myIntent);
						SingletonClassValues.UserPicUrl = Return
								.getString("picture");
					} else if (Return.getString("changed").equals("false"))

					{
						// Declared final so the Runnable below can capture it.
						final String Message = Return.getString("message");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(getApplicationContext(),
										Message, Toast.LENGTH_LONG).show();
							}
						});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A body that is not valid JSON gets the same toast as a missing response.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Language == 2)
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.Check_Internet_Connection),
									Toast.LENGTH_LONG).show();
						else
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.Check_Internet_Connection_ar),
									Toast.LENGTH_LONG).show();

					}
				});
			}
		}

	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
				width * 5 / 24, LinearLayout.LayoutParams.MATCH_PARENT));
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_tit);
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		// Title padding is 2/9 of the width, e.g. 160 px on a 720 px screen.
		tit.setPadding(width * 2 / 9, 0, 0, 0);

		SharedPreferences myPrefs = this.getSharedPreferences("Bupa",
				MODE_PRIVATE);
		Typeface book = Typeface.createFromAsset(getAssets(),
				"fonts/Gotham-Book.ttf");
		Typeface arabic = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansArabic.ttf");
		// 1 gives the Arabic title and 2 the English one; any other value leaves the layout's
		// default title text.
		if (myPrefs.getInt("Language", 0) == 1) {
			tit.setText(R.string.login_tit_ar);
			tit.setTypeface(arabic);
		} else if (myPrefs.getInt("Language", 0) == 2) {
			tit.setTypeface(book);
			tit.setText(R.string.login_tit);
		}
		return super.onCreateOptionsMenu(menu);
	}

}
