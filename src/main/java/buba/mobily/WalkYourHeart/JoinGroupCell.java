/*
 * Builds one row of a group list. The constructor inflates the row, reads the screen size and
 * stored language, sizes each child as a fraction of the screen and wires the clicks. setCellData
 * then fills the labels, stores the group id and starts the avatar load. Tapping the row opens the
 * group's details with that id. Tapping the join label runs DoApprove on a new thread, which posts
 * the id, toasts the server's answer on the UI thread and, on the first successful join, awards
 * medal 8 in the shared preferences.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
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

import org.apache.http.HttpEntity;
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

public class JoinGroupCell extends LinearLayout {
	/**
	 * Must be an Activity, because the window metrics, runOnUiThread and onBackPressed calls all
	 * cast it.
	 */
	Context activity;
	/**
	 * Screen size in pixels, read once in DoDeclarations and used by DoLayoutParams. GroupID stays
	 * 0 until setCellData finds an "id".
	 */
	int height, width , GroupID;
	/**
	 * The value 2 picks English strings and URLs; any other value, including the default 0, picks
	 * Arabic.
	 */
	int Language;
	LinearLayout CellLayout;
	AutoResizeTextView IVGroupImage;
	TextView txtJoin ,txtGName ,txtMembNo;
	public static boolean shared = false;
	public static int  last_medal = 0;
	
	public JoinGroupCell(Context context) {
		super(context);
		activity = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.join_group_cell, this);
		
		// Order matters: DoDeclarations fills the size fields and view references that
		// DoLayoutParams and setListeners both use.
		DoDeclarations();
		DoLayoutParams();
		setListeners();
	}

	
	private void DoDeclarations() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		Language = activity.getSharedPreferences("Bupa", Context.MODE_PRIVATE).getInt("Language", 0);
		CellLayout = (LinearLayout)findViewById(R.id.CellLayout);
	
		IVGroupImage = (AutoResizeTextView)findViewById(R.id.IVGroupImage);
		
		txtJoin = (TextView)findViewById(R.id.txtJoin);

		txtGName = (TextView)findViewById(R.id.txtGName);

		txtMembNo = (TextView)findViewById(R.id.txtMembNo);
		
	}


	private void DoLayoutParams() {
		//LinearLayout Param
	AbsListView.LayoutParams LParam = 	new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT ,(int)(height*0.1015625));
		this.setLayoutParams(LParam) ;
		
		// On a 720 × 1280 screen the inner layout is 684 × 110 px, which leaves 20 px of the 130
		// px row outside it.
		LinearLayout.LayoutParams LParam2 = 	new LinearLayout.LayoutParams((int)(width*0.95) ,(int)(height*0.0859375));
		CellLayout.setLayoutParams(LParam2) ;
		
	//Image Params
		LinearLayout.LayoutParams IVparam = 	new LinearLayout.LayoutParams((int)(width*0.1319444444) ,(int)(height*(0.04296875+0.015625)));
		IVparam.setMargins((int)(width*(0.02+0.015)),0, 0, 0);
		IVGroupImage.setLayoutParams(IVparam) ;
		
	//Group names and members Params	
		LinearLayout.LayoutParams Tparam = 	new LinearLayout.LayoutParams((int)(width*(0.5)) ,LayoutParams.WRAP_CONTENT);
		Tparam.setMargins((int)(width*0.04),0, 0, 0);
		txtMembNo.setLayoutParams(Tparam) ;
		txtGName.setLayoutParams(Tparam) ;
		
		// Same height as the image and 125 px wide on a 720 px screen.
		LinearLayout.LayoutParams txtparam = 	new LinearLayout.LayoutParams((int)(width*(0.1736111111)) ,(int)(height*(0.04296875+0.015625)));
		txtparam.setMargins((int)(width*0.04),0, 0, 0);
		txtJoin.setLayoutParams(txtparam) ;

	}


	private void setListeners() {
		txtJoin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DoApprove does blocking network I/O, so it runs off the UI thread. Each tap
				// starts a new thread, so repeated taps send repeated requests.
				Thread backgroundThread = new Thread(new Runnable() {
					@Override
					public void run() {
						DoApprove();
					}
				});
				backgroundThread.start();
			}
		});
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myIntent = new Intent(activity,GroupDetailsActivity.class);
				// Passed as a string; before setCellData has found an id this is "0".
				myIntent.putExtra("GID", GroupID+"");
				activity.startActivity(myIntent);
			}
		});
		
		
	}
	
	/**
	 * Runs on a background thread, so every UI change below is posted through runOnUiThread.
	 */
	void DoApprove() {
		String responseBody = null;
		try {
			String Link;
			if (Language == 2)
				Link = activity.getResources().getString(R.string.URL_Accept_Invites_En);
			else
				Link = activity.getResources().getString(R.string.URL_Accept_Invites_Ar);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost( Link);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("group_id", "" + GroupID));

			UrlEncodedFormEntity ent;
			ent = new UrlEncodedFormEntity(params, "UTF-8");
			post.setEntity(ent);
			HttpResponse responsePOST;

			// Uses the shared cookie context from SingletonClassValues, so the request carries the
			// same cookies as the app's other requests made with it.
			responsePOST = client.execute(post,
					SingletonClassValues.localContextForCookies);

			HttpEntity resEntity = responsePOST.getEntity();
			responseBody = EntityUtils.toString(resEntity);
			client.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}

		// responseBody stays null when one of the exceptions above was caught, and then only the
		// connection message is shown.
		if (responseBody == null) {
			
			final String Error;
			if (Language == 2) 
				Error = getResources().getString(R.string.Check_Internet_Connection);
			else
				Error = getResources().getString(R.string.Check_Internet_Connection_ar);
			// Toasts must be shown from the UI thread
			((Activity) activity).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, Error, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Log.i("JoinGroup", "return String = " + responseBody);
			JSONObject Return = null;
			boolean joined = false;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// Success needs "sent" to be the string "true". A missing "sent" or "message"
				// throws a JSONException, which is caught below with no toast and joined left
				// false. A body that does not parse leaves Return null, so neither branch runs.
				if (Return != null && Return.getString("sent").equals("true")) {
					SingletonClassValues.UserJoindedGroup =GroupID+"";
					joined = true;
					// After a successful join the toast shows the server's message and the host
					// activity is then backed out of.
					final String Message = Return.getString("message");
					
					((Activity) activity).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, Message,Toast.LENGTH_LONG).show();
							((Activity) activity).onBackPressed();
							}
					});
				} else if (Return != null) {
					final String Message = Return.getString("message");
					((Activity) activity).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, Message,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			/*************** Medal ***************/
			SharedPreferences.Editor prefsEditor =((Activity) activity).getSharedPreferences("Bupa", Context.MODE_PRIVATE).edit();
			
			
			SharedPreferences myPrefs = 
					activity.getSharedPreferences("Bupa" ,Context.MODE_PRIVATE);

			// The "shared" flag makes this a one-time award: once it is true, later joins skip the
			// block. Medal 8 maps to index 7 of SplashActivity.medalsf.
			if(joined && myPrefs.getBoolean("shared", false) == false)
			{
				prefsEditor.putInt("medals_8", 1);
				SplashActivity.medalsf[7]= true;
				prefsEditor.putBoolean("shared", true);
				JoinGroupActivity.last_medal = 8;prefsEditor.putInt("last_medal", JoinGroupActivity.last_medal);
				// commit writes synchronously on this background thread, so the flags are stored
				// before the method returns.
				prefsEditor.commit();
			}
			
		}
	}

	/**
	 * Each key is read in its own try, so a missing key leaves that view or GroupID unchanged
	 * without stopping the others.
	 */
	public void setCellData(JSONObject Obj) {
		try {
			txtGName.setText(Obj.getString("name"));
		} catch (JSONException e) {}
		
		try {
			txtMembNo.setText(Obj.getString("cnt"));
		} catch (JSONException e) {}
		
		try {
			GroupID = Obj.getInt("id");
			
		} catch (Exception e) {}
		// A new ImageLoader is made per call to load the "avatar" URL into IVGroupImage. With no
		// "avatar" key the image view keeps what it had.
		ImageLoader Iloader = new ImageLoader(activity);
			try {
				Iloader.DisplayImage(Obj.getString("avatar"), IVGroupImage,
						false);
			} catch (JSONException e) {
			}
	}
}
