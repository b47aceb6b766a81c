/*
 * Shows one walking group: its name-bound totals, its member list and its avatar, plus buttons to
 * invite people or leave the group. onCreate first fills the total views from locally saved
 * activity values, then starts a background thread that downloads the group record and replaces
 * those totals with the group's own. Background work talks to the server with Apache HttpClient
 * and posts every view change back through runOnUiThread. The group ID, the joined-group value and
 * the user ID are shared through SingletonClassValues. The field Language picks between the
 * English (value 2) and Arabic resources for every URL and message.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends SherlockActivity{

	LinearLayout ProfLayout,
	             InviteLayout,
	             LeaveLayout;
	AutoResizeTextView btnLoadAvatar;
	TextView txtDistance,
	         Separetor,
	         txtMembers, InviteIcon,
	         CancelIcon, all_steps, all_distances, all_duration, all_calories;
	ListView MembersList;
	GridCellAdapter adapter;
	AutoResizeTextView steps,
	duration,
	calories,
	distance;

	Typeface book;
	Typeface large;
	Typeface arabic;
	ActionBar bar;

	SharedPreferences myPrefs;
	int stepsCount;
	float timeSeconds = 0;
	float totalDistance;
	float calsCount = 0;
	TextView Allsteps, AllDistance, AllCalories;
	String allCals;
	MyProgressDialog pd;
	
	// Flag for Current Language
	int Language;
	/**
	 * Member objects from the last group response, written on the download thread and then handed
	 * to a new GridCellAdapter inside the UI runnable.
	 */
	JSONArray ArrayToDraw;

	// Screen height & width
	int height, width;
	
    /**
     * Group total distance as the server sent it; every member row receives it in getView.
     */
    String total_Distance;
    
    // Group ID
    String GID;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_details_activity);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getAssets(), "fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
		
		// Shared Preferences
		myPrefs = getSharedPreferences("Bupa", MODE_PRIVATE);

		// Get Current Language
		Language = myPrefs.getInt("Language", 0);
		
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getCalsFromShared();
		
		DoDeclarations();
		DoLayoutParams();
		
		SetListeners();
		
		// DOgetSingelGroupData dismisses this dialog on both its failure and its success branch.
		pd = MyProgressDialog.show(GroupDetailsActivity.this, null, null);
		Thread GoThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				DOgetSingelGroupData();
			}
		});
		GoThread.start();
	}
	
	
	private void DoDeclarations(){
		
		ProfLayout = (LinearLayout) findViewById(R.id.ProfLayout);
		InviteLayout = (LinearLayout) findViewById(R.id.InviteLayout);
		LeaveLayout = (LinearLayout) findViewById(R.id.LeaveLayout);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		Separetor = (TextView) findViewById(R.id.Separetor);
		txtMembers = (TextView) findViewById(R.id.txtMembers);
		CancelIcon = (TextView) findViewById(R.id.CancelIcon);
		InviteIcon = (TextView) findViewById(R.id.InviteIcon);
		all_steps = (TextView) findViewById(R.id.all_steps);
		all_distances = (TextView) findViewById(R.id.all_distances);
		all_duration = (TextView) findViewById(R.id.all_duration);
		all_calories = (TextView) findViewById(R.id.all_calories);
		
		// In English mode (Language 2) the total views switch to the Gotham Book face; otherwise
		// they keep their layout font.
		if(myPrefs.getInt("Language", 0) == 2){
			Allsteps.setTypeface(book);
			Separetor.setTypeface(book);
			Separetor.setTypeface(book);
			CancelIcon.setTypeface(book);
			all_steps.setTypeface(book);
			all_distances.setTypeface(book);
			all_duration.setTypeface(book);
			all_calories.setTypeface(book);
		}
		
		btnLoadAvatar = (AutoResizeTextView) findViewById(R.id.btnLoadAvatar);
		//========= data textview 
		steps = (AutoResizeTextView) findViewById(R.id.steps);
		steps.setTypeface(MainActivity.font);
		// Sizes scale from a 360 by 640 reference screen; on a 720 by 1280 screen each value box
		// is 720*25/360 = 50 by 1280*35/640 = 70 pixels.
		steps.setLayoutParams(new LinearLayout.LayoutParams(width * 25/ 360, height * 35/ 640));
		
		distance = (AutoResizeTextView) findViewById(R.id.distance);
		distance.setTypeface(MainActivity.font);
		distance.setLayoutParams(new LinearLayout.LayoutParams(width * 25/ 360, height * 35/ 640));
		
		duration = (AutoResizeTextView) findViewById(R.id.duration);
		duration.setTypeface(MainActivity.font);
		duration.setLayoutParams(new LinearLayout.LayoutParams(width * 25/ 360, height * 35/ 640));
		
		calories = (AutoResizeTextView) findViewById(R.id.calories);
		calories.setTypeface(MainActivity.font);
		calories.setLayoutParams(new LinearLayout.LayoutParams(width * 25/ 360, height * 35/ 640));
		
		MembersList  = (ListView) findViewById(R.id.MembersList);
		
		InviteLayout.setVisibility(View.GONE);
		
		// With no joined group, or the value "0", the group comes from the "GID" intent extra and
		// Leave is hidden; otherwise the joined group is shown regardless of the extra.
		if((SingletonClassValues.UserJoindedGroup == null)||(SingletonClassValues.UserJoindedGroup.equals("0"))){
			Bundle extras=getIntent().getExtras();
			if(extras !=null)
			{
				GID = extras.getString("GID");
			}
			LeaveLayout.setVisibility(View.GONE);
		}else{
			GID = SingletonClassValues.UserJoindedGroup;
		}
	}
	
	private void DoLayoutParams(){
		// The avatar is a square of about 21.8 percent of the screen width, so 157 pixels wide and
		// high on a 720-pixel screen.
		LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams((int) (width * 0.2180555556), (int) (width * 0.2180555556));
		LParams.setMargins((int) (width * 0.04), 0, 0, 0);
		btnLoadAvatar.setLayoutParams(LParams);
		
		LinearLayout.LayoutParams LParams2 = new LinearLayout.LayoutParams((int) (width * 0.5), (int) (height * 0.06));
		LParams2.setMargins((int) (width * 0.03), 0, 0, 0);
		txtDistance.setLayoutParams(LParams2);
		txtMembers.setLayoutParams(LParams2);
		
		Separetor.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.3), (int) (height * 0.005)));
		InviteLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.2222222222), (int) (height * 0.0546875)));
		LeaveLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.125), (int) (height * 0.0546875)));
		
		CancelIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.027777778), (int) (height * 0.01640625)));
		LinearLayout.LayoutParams LParam = new LinearLayout.LayoutParams((int) (width * 0.0694444444), (int) (height * 0.04140625));
		LParam.setMargins(0, 0, (int) (width * 0.01), 0);
		InviteIcon.setLayoutParams(LParam);
	}
	
	private void SetListeners(){
		LeaveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The shared pd field is replaced, so whichever background method runs next
				// dismisses this newer dialog.
				pd = MyProgressDialog.show(GroupDetailsActivity.this, null, null);
				Thread backgroundThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						DoLeaveGroup();
					}
				});
				backgroundThread.start();
			}
		});
		
		InviteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(getApplicationContext(), InviteToGroup.class);
				// GID must hold a decimal integer here, because Integer.parseInt throws otherwise.
				in.putExtra("GID", Integer.parseInt(GID));
				startActivity(in);
			}
		});
	}

	
	/**
	 * Runs on a background thread: fetches the group by GID, then on the UI thread fills the list,
	 * totals, invite visibility and avatar. It shows the connection toast when the request fails
	 * or the body is not JSON.
	 */
	void DOgetSingelGroupData(){
		String responseBody=null;
		try {
			String Link = "";
			// The language-specific base URL is followed directly by the group ID, so the resource
			// string must end where the ID belongs.
			if(Language == 2){
				Link = getResources().getString(R.string.URL_Get_Group_Score_By_ID_En) + GID;
			}else{
				Link = getResources().getString(R.string.URL_Get_Group_Score_By_ID_Ar) + GID;
			}
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(Link);
			// Passes the shared HttpContext from SingletonClassValues so this request uses the
			// same context state, such as cookies, as the app's other requests.
			HttpResponse responseGET = client.execute(get,SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responseGET.getEntity();
			responseBody = EntityUtils.toString(resEntity);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// responseBody stays null when any of the caught exceptions fires, so this branch covers
		// every failed request.
		if(responseBody == null){
			if(pd != null){
				pd.dismiss();
			}

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(Language == 2){
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
					}
				}
			});

		}else{
			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// Return is null only when the body was not valid JSON.
			if (Return != null) {
				try {
					final JSONObject GroupObj = Return.getJSONObject("group");

					// A missing "group" or "members" key throws JSONException before the UI
					// runnable is posted, so nothing on screen changes and only a stack trace is
					// logged.
					ArrayToDraw = Return.getJSONArray("members");
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A fresh adapter is built on every load; the text resource ID 1 is
							// unused because getView creates its own rows.
							adapter = new GridCellAdapter(GroupDetailsActivity.this, 1, ArrayToDraw);

							MembersList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							
							// The empty catch means the first missing key stops the later
							// assignments, so those views keep the locally stored values set in
							// onCreate.
							try {
								total_Distance = GroupObj.getString("total_distance");
								txtDistance.setText(GroupObj.getString("total_distance") + " km");
								txtMembers.setText(GroupObj.getString("cnt") + " member");
								all_steps.setText(GroupObj.getString("total_steps"));
								all_distances.setText(GroupObj.getString("total_distance"));
								all_duration.setText(GroupObj.getString("total_time"));
								all_calories.setText(GroupObj.getString("total_calories"));
								
								// Only the group owner sees Invite; the ID comparison is by
								// string.
								if(SingletonClassValues.UserID.equals(GroupObj.getString("owner_id"))){
									InviteLayout.setVisibility(View.VISIBLE);
								}else{
									InviteLayout.setVisibility(View.GONE);
								}
								
								ImageLoader Iloader = new ImageLoader(GroupDetailsActivity.this);
								Iloader.DisplayImage(GroupObj.getString("avatar"), btnLoadAvatar, true);
							} catch (Exception e) {
							}
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(Language == 2){
							Toast.makeText(getApplicationContext(), 
									getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), 
									getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			// dismiss Dialog
			if(pd != null){
				pd.dismiss();
			}	
		}
	}
	
	/**
	 * Runs on a background thread: posts the joined group and user IDs to the leave URL. When the
	 * server answers with done "true", it clears the joined group and closes the screen; otherwise
	 * it toasts the server's "message".
	 */
	void DoLeaveGroup(){
		String responseBody = null;
		try {
			String Link = "";
			if(Language == 2){
				Link = getResources().getString(R.string.URL_LEAVE_GROUP_En);
			}else{
				Link = getResources().getString(R.string.URL_LEAVE_GROUP_AR);
			}
			
			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(Link);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Uses the joined group rather than GID; the two match because Leave is visible only
			// when GID was taken from UserJoindedGroup.
			params.add(new BasicNameValuePair("group_id", ""+SingletonClassValues.UserJoindedGroup));
			params.add(new BasicNameValuePair("user_id", ""+SingletonClassValues.UserID));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");

			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responsePOST.getEntity();
			responseBody = EntityUtils.toString(resEntity);

			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(responseBody == null){
			if(pd != null){
				pd.dismiss();
			}

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(Language == 2){
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
					}
				}
			});

		}else{
			Log.i("JoinGroup", "return String = "+responseBody);
			// parsing..........
			
			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			try {
				// "done" is compared as the string "true", so a JSON boolean true also matches
				// through getString, while any other value falls to the message branch.
				if(Return != null && Return.getString("done").equals("true")){
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The joined group is cleared before leaving, so the next group screen
							// opened treats the user as not joined and reads GID from its intent.
							SingletonClassValues.UserJoindedGroup = null;
							onBackPressed();
						}
					});
				}else if(Return != null){
					final String Message = Return.getString("message");
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
						}
					});
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// dismiss Dialog
			if(pd != null){
				pd.dismiss();
			}	
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		TextView tit;
		AutoResizeTextView icon;

		// Language is read again because the menu can be built separately from onCreate.
		Language = getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0);

		bar = getSupportActionBar();
		
		bar.setDisplayShowHomeEnabled(true);
		
		// Widens the home icon's parent to 5/24 of the screen width, 150 pixels on a 720-pixel
		// screen.
		View homeIcon = (View) findViewById(android.R.id.home);
	    ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width * 5/ 24, LinearLayout.LayoutParams.MATCH_PARENT));
	    
	    bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_icon_and_tit);

		icon = (AutoResizeTextView) findViewById(R.id.bar_icon);
		// Icon box is 65 by 60 on a 720-wide reference with 100 left and 20 right margin; these
		// values scale linearly with the real width.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width * 65 / 720,
				width * 60/ 720);
		l.leftMargin = width * 100/ 720;
		l.rightMargin = width * 20/ 720;
		icon.setLayoutParams(l);
		icon.setTypeface(MainActivity.font);
		
		icon.setText(Html.fromHtml("&#xe601"));

		tit = (TextView) findViewById(R.id.bar_tit);
		if (Language == 2) {
			tit.setText(R.string.groups);
			tit.setTypeface(book);
		} else {
			tit.setText(R.string.groups_ar);
			tit.setTypeface(arabic);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:			
			// Routes the up button through onBackPressed so it gets the same slide animation as
			// the hardware back key.
			onBackPressed();
			break;
			
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed so the closing transition uses the app's slide
		// animations.
		overridePendingTransition(R.anim.slide_in_transition,
				R.anim.slide_out_transition);
	}
	
	
	void getStepsFromShared() {
		// Defaults to 0 when no steps have been saved.
		stepsCount = myPrefs.getInt("steps", 0);

		Allsteps = (TextView) findViewById(R.id.all_steps);

		Allsteps.setText(Integer.toString(stepsCount));

	}

	void getCalsFromShared() {
		// Calories are stored as text; "0.0" is shown when none are saved.
		allCals = myPrefs.getString("cals", "0.0");
		AllCalories = (TextView) findViewById(R.id.all_calories);

		AllCalories.setText(allCals);

	}

	void getDistanceFromShared() {
		totalDistance = myPrefs.getFloat("distance", 0);
		AllDistance = (TextView) findViewById(R.id.all_distances);

		// Float.toString keeps the full float text, e.g. 3.5 is shown as "3.5 KM".
		AllDistance.setText(Float.toString(totalDistance)+" KM");

	}

	void getDurationFromShared() {
		String timeText = myPrefs.getString("time", "0");
		// The saved time is seconds as text; non-numeric text makes Long.valueOf throw and stops
		// onCreate.
		timeSeconds = Long.valueOf(timeText);

		TextView allDuration;
		allDuration = (TextView) findViewById(R.id.all_duration);
		NumberFormat formatter = new DecimalFormat("00");
		// Seconds shown as hh:mm:ss
		String durationMinHours =
				formatter.format((long)(timeSeconds/3600)) + ":" 
						+ formatter.format((long)(timeSeconds%3600/60)) +":"+ formatter.format((long)(timeSeconds%60));
		
		allDuration.setText(durationMinHours);

	}
	
	/**
	 * Adapts the JSON member array to GroupCell rows without copying it into ArrayAdapter's own
	 * list.
	 */
	public class GridCellAdapter extends ArrayAdapter<Object> {
		JSONArray data;

		Context context;
		
		public GridCellAdapter(Context Con,int textViewResourceId,
				JSONArray Data) {
			// The superclass list stays empty; getCount below supplies the row count from the JSON
			// array instead.
			super(Con, textViewResourceId);
			context = Con;
			data = Data;
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			Log.i("Test", "Position :"+position);
			// Recycled rows are reused as GroupCell, so this adapter must only ever receive rows
			// it created itself.
			if (row == null) {
				GroupCell MCell = new GroupCell(GroupDetailsActivity.this);
				row = MCell;
			}
			GroupCell MCell = (GroupCell) row;

			JSONObject Obj = null;
			try {
				Obj = data.getJSONObject(position);
			} catch (JSONException e) {
			}
			// If the position cannot be read as an object, Obj stays null and setCellData receives
			// null.
			MCell.setCellData(Obj,total_Distance);
			return row;
		}
		@Override
		public int getCount() {
			// A null array gives zero rows rather than an exception.
			return data != null ? data.length() : 0;
		}
		
	}
}
