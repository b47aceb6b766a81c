/*
 * Builds one list row that shows a name, a second text line and an avatar, and sends an invitation
 * for that row when its invite text is tapped. The constructor inflates the row layout, reads the
 * screen size and language, and then sizes each child from the screen dimensions, so
 * DoDeclarations must run before DoLayoutParams. setCellData fills the texts and stores the user
 * id and group id that DoInvite later posts. A tap starts a background thread for the HTTP
 * request, and outcomes are reported as toasts posted back to the UI thread.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitToGroupCell extends LinearLayout {
	/**
	 * Held as a Context but cast to Activity for display metrics and runOnUiThread, so the row
	 * must be created with an Activity.
	 */
	Context						activity;
	/**
	 * Screen size in pixels, filled in DoDeclarations and used as the base for every size set in
	 * DoLayoutParams.
	 */
	int							height, width;
	LinearLayout				CellLayout;

	TextView					txtGName, txtInvite, txtMembNo;
	AutoResizeTextView			IVGroupImage;
	/**
	 * Group id sent by DoInvite; it stays 0 until setCellData sets it.
	 */
	int							GID;
	/**
	 * Language 1 selects Arabic text and font and 2 selects English; UserID stays 0 until
	 * setCellData reads an "id".
	 */
	int							Language, UserID;

	public InvitToGroupCell(Context context) {
		super(context);

		activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this makes the row itself the parent, so the findViewById calls below
		// search the inflated children.
		inflater.inflate(R.layout.invite_to_group_cell, this);

		DoDeclarations();
		DoLayoutParams();
		setListeners();
	}

	private void DoDeclarations() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		CellLayout = (LinearLayout) findViewById(R.id.CellLayout);

		IVGroupImage = (AutoResizeTextView) findViewById(R.id.IVGroupImage);
		IVGroupImage.setTypeface(MainActivity.font);

		txtInvite = (TextView) findViewById(R.id.txtInvite);
		txtGName = (TextView) findViewById(R.id.txtGName);
		txtMembNo = (TextView) findViewById(R.id.txtMembNo);

		Typeface book = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Gotham-Book.ttf");
		Typeface.createFromAsset(activity.getAssets(),
				"fonts/GothamLight.otf");
		Typeface arabic = Typeface.createFromAsset(activity.getAssets(),
				"fonts/NeoSansArabic.ttf");

		SharedPreferences myPrefs = activity
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		// Cached so DoInvite can read it later on its own thread.
		Language = myPrefs.getInt("Language", 0);

		if (myPrefs.getInt("Language", 0) == 1) {

			txtInvite.setText(R.string.SendInvite_ar);
			txtInvite.setTypeface(arabic);

		} else if (myPrefs.getInt("Language", 0) == 2) {
			txtInvite.setText(R.string.SendInvite);
			txtInvite.setTypeface(book);

		}

	}

	private void DoLayoutParams() {

		// Row height is 65/640 of the screen height, e.g. 65 px on a 640 px tall screen, set as
		// AbsListView params, the kind a list's item views take.
		AbsListView.LayoutParams LParam = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (height * 0.1015625));
		this.setLayoutParams(LParam);

		// Inner block is 95% of the width and 55/640 of the height, e.g. 342 x 55 px on a 360 x
		// 640 screen.
		LinearLayout.LayoutParams LParam2 = new LinearLayout.LayoutParams(
				(int) (width * 0.95), (int) (height * 0.0859375));
		this.CellLayout.setLayoutParams(LParam2);

		// On a 360 x 640 screen the icon is 47 x 37 px, because the int cast truncates 47.5 and
		// 37.5.
		LinearLayout.LayoutParams IVparam = new LinearLayout.LayoutParams(
				(int) (width * (0.1319444444)), (int) (height * (0.05859375)));
		IVparam.setMargins((int) (width * (0.035)), 0, 0, 0);
		IVGroupImage.setLayoutParams(IVparam);

		// Both text views below get this one params object, so a later change to it affects both.
		LinearLayout.LayoutParams Tparam = new LinearLayout.LayoutParams(
				(int) (width * (0.5)), LayoutParams.WRAP_CONTENT);
		Tparam.setMargins((int) (width * (0.04)), 0, 0, 0);

		txtMembNo.setLayoutParams(Tparam);
		txtGName.setLayoutParams(Tparam);

		// The invite button is 62 px wide on a 360 px screen, since 62.5 is truncated.
		LinearLayout.LayoutParams txtparam = new LinearLayout.LayoutParams(
				(int) (width * (0.1736111111)), (int) (height * (0.05859375)));
		txtparam.setMargins((int) (width * (0.04)), 0, 0, 0);
		txtInvite.setLayoutParams(txtparam);

	}

	private void setListeners() {

		txtInvite.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Keeps the network call off the main thread; each tap starts a new thread, so
				// repeated taps send parallel requests.
				Thread backgroundThread = new Thread(new Runnable() {

					public void run() {
						DoInvite();
					}
				});
				backgroundThread.start();
			}
		});

	}

	void DoInvite() {

		String ResponseText = null;
		try {

			String Link;
			// Only Language 2 picks the English endpoint; 0, 1 or any other value uses the Arabic
			// one.
			if (Language == 2)
				Link = getResources().getString(
						R.string.URL_Invite_To_Groups_En);
			else
				Link = getResources().getString(
						R.string.URL_Invite_To_Groups_Ar);

			HttpPost httppost = new HttpPost(Link);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// Ints become form strings by concatenation, e.g. UserID 17 becomes "17"; the pair
			// list is sent URL-encoded.
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + UserID));
			nameValuePairs.add(new BasicNameValuePair("group_id", "" + GID));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpclient = new DefaultHttpClient();
			// Passes the shared context from SingletonClassValues, so this request uses the same
			// HttpContext as other calls that pass it.
			HttpResponse Res = httpclient.execute(httppost, SingletonClassValues.localContextForCookies);

			ResponseText = EntityUtils.toString(Res.getEntity());
			httpclient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// ResponseText is still null only if the request threw before the body was read, so a
		// connection hint is shown.
		if (ResponseText == null)

			((Activity) this.activity).runOnUiThread(new Runnable() {
				public void run() {

					if (Language == 2)

						Toast.makeText(
								activity,
								getResources().getString(
										R.string.Check_Internet_Connection), Toast.LENGTH_LONG)
								.show();
					else

						Toast.makeText(
								activity,
								getResources().getString(
										R.string.Check_Internet_Connection_ar),
								Toast.LENGTH_LONG).show();

				}
			});
		else {
			JSONObject Return = null;
			try {

				// Malformed JSON leaves Return null, which falls through to the same connection
				// toast below.
				Return = new JSONObject(ResponseText);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			if (Return != null) {

				try {

					// A missing "sent" or "message" key throws JSONException, which is logged and
					// shows nothing; both the true and false branches show the server's message.
					if (Return.getString("sent").equals("true")) {

						final String Message = Return.getString("message");

						((Activity) this.activity).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
							}
						});

					} else if (Return.getString("sent").equals("false")) {

						final String Message = Return.getString("message");

						((Activity) this.activity).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
							}
						});

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else
				((Activity) this.activity).runOnUiThread(new Runnable() {
					public void run() {

						if (Language == 2)

							Toast.makeText(
									activity,
									getResources().getString(
											R.string.Check_Internet_Connection),
									Toast.LENGTH_LONG).show();
						else

							Toast.makeText(
									activity,
									getResources()
											.getString(
													R.string.Check_Internet_Connection_ar),
									Toast.LENGTH_LONG).show();

					}
				});

		}

	}

	/**
	 * Each field is read in its own try, so a missing or mistyped key leaves only that view or
	 * value unchanged. UserID keeps its previous value if "id" is absent or not an int.
	 */
	public void setCellData(JSONObject Obj, int gID) {
		GID = gID;
		try {
			txtGName.setText(Obj.getString("username"));
		} catch (JSONException e) {
		}

		try {
			txtMembNo.setText(Obj.getString("distance"));
		} catch (JSONException e) {
		}

		try {
			UserID = Obj.getInt("id");
		} catch (Exception e) {
		}

		// A new ImageLoader is created on each call to load the "avatar" value into the icon view.
		ImageLoader Iloader = new ImageLoader(activity);

		try {
			Iloader.DisplayImage(Obj.getString("avatar"), IVGroupImage, false);
		} catch (JSONException e) {
		}

	}

}
