/*
 * Lets the user search for members to invite to a group whose id arrives as the "GID" intent
 * extra. onCreate reads the screen size and saved language, then DoDeclarations binds the views
 * and fonts and DoListeners wires the search box. Each submitted query starts a background thread
 * that runs DoGetUsers. DoGetUsers posts the query and group id to a language-specific URL, parses
 * the JSON reply and, on the UI thread, swaps in a new GridCellAdapter over the returned "data"
 * array. Language picks the request URL, the toast text, and the action bar title and font.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.actionbarsherlock.widget.SearchView;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteToGroup extends SherlockActivity {
	
	ListView UserList;
	/**
	 * Screen size in pixels, read once in onCreate and used by onCreateOptionsMenu to scale the
	 * action bar parts.
	 */
	int width,height;
	Typeface book,arabic;
	/**
	 * A value of 2 selects the _En URL, strings and Gotham font; any other value, including the
	 * default 0, selects the Arabic ones.
	 */
	int Language;
	SearchView SearchView;
	/**
	 * Written on the background thread in DoGetUsers and then read by the UI-thread runnable that
	 * builds the adapter.
	 */
	JSONArray UsersArray;
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 when the key is
	 * absent.
	 */
	int GID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_to_group_view);		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		SharedPreferences settings = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
        Language = settings.getInt("Language", 0);
		DoDeclarations();
		DoLayoutParams();
		DoListeners();		
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, so the slide transition set right after it
		// applies to this closing screen.
		overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
	}

	@SuppressLint("InlinedApi")
	private void DoDeclarations() {
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			GID = extras.getInt("GID");
		}	
		
		UserList = (ListView)findViewById(R.id.GroupsList);
		SearchView = (SearchView)findViewById(R.id.SearchView);
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
	}

	private void DoLayoutParams() {
		
	}

	private void DoListeners() {
		
		SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(final String query) {
				// The HTTP request must not run on the main thread, so each submit gets its own
				// thread and results come back through runOnUiThread.
				Thread backgroundThread = new Thread(new Runnable() {
					@Override
					public void run() {
						DoGetUsers(query);
					}
				});
				backgroundThread.start();				
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});		
	}
	////////// Send Query To Server
	void DoGetUsers(String Query){
		
		// Stays null if any of the caught exceptions is thrown, which sends control to the
		// connection toast below.
		String responseBody = null;
		try {
			String Link;
			if(Language == 2){
				Link = getResources().getString(R.string.URL_GET_USERS_TO_INVITE_En);
			}else{
				Link = getResources().getString(R.string.URL_GET_USERS_TO_INVITE_Ar);
			}
			HttpClient client = new DefaultHttpClient();
			
			HttpPost post = new HttpPost(Link);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member", Query));
			// The group id goes as a decimal string, e.g. GID 7 becomes "7", or "0" when no extra
			// was passed.
			params.add(new BasicNameValuePair("group_id", GID+""));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(ent);
			// The shared cookie context sends any stored session cookies with the request and
			// keeps cookies the server sets.
			HttpResponse responsePOST = client.execute(post,SingletonClassValues.localContextForCookies);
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
		
		// Toasts must be shown from the UI thread, so the message is posted there from this worker
		// thread.
		if(responseBody ==null){						
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(Language == 2){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection),Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection_ar),Toast.LENGTH_LONG).show();
					}								
				}
			});
		}else{
			Log.i("Group String","return String = " +responseBody);
			JSONObject Return = null;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e) {	e.printStackTrace();}
			// Return is null when the body is not a JSON object, for example an HTML error page,
			// and that gets the same toast as a network failure.
			if(Return!=null){
				try {
					
					// If "data" is missing or not an array, the JSONException is only printed: the
					// list stays as it was and no toast appears.
					UsersArray = Return.getJSONArray("data");
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							// A new adapter per reply replaces the previous result list as a whole
							// rather than appending to it.
							adapter = new  GridCellAdapter(InviteToGroup.this, 1, UsersArray);
							UserList.setAdapter(adapter);
							adapter.notifyDataSetChanged();						
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(Language == 2){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection_ar),Toast.LENGTH_LONG).show();
						}			
					}
				});
			}
		}		
	}	

	GridCellAdapter adapter;
	public class GridCellAdapter extends ArrayAdapter<Object>
	{	
		Context context;
		JSONArray data;
		
		public GridCellAdapter(Context context, int textViewResourceId, JSONArray Data) {
			super(context, textViewResourceId);
			this.context = context;
			this.data = Data;
			
		}
		
		@Override
		public int getCount() {
			// A null array yields zero rows instead of an exception.
			return (data!=null)?data.length():0;
		}
		
		@Override
		public View getView(int posistion, View convertView, ViewGroup parent)
		{			
	         View row = convertView;
	        
	        Log.i("Test", "Position :" + posistion);      
			// Recycled rows are reused; only when the ListView has none to offer is a new
			// InvitToGroupCell built.
			if (row == null)
			{
				InvitToGroupCell MCell = new InvitToGroupCell(InviteToGroup.this);  
				row = MCell;	
			}
			
			InvitToGroupCell MCell = (InvitToGroupCell)row;
			JSONObject Obj = null;
			try {
				// If the lookup fails, Obj stays null and is passed on as is, together with the
				// group id.
				Obj = data.getJSONObject(posistion);
			} catch (JSONException e) {	}
			MCell.setCellData(Obj, GID);	        				
			return row;
		}
		
	}
	ActionBar bar;
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		SharedPreferences settings = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
        // Language is read again so the title matches the setting saved at the moment the menu is
        // built.
        Language = settings.getInt("Language", 0);
		
        bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        View homeIcon = (View) findViewById(android.R.id.home);
        ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams((width*5)/24, LinearLayout.LayoutParams.MATCH_PARENT));
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.actionbar_icon_and_tit);
        AutoResizeTextView icon = (AutoResizeTextView)findViewById(R.id.bar_icon);
        // Sizes are scaled from a 720-pixel-wide reference: on a 1080 px screen the icon is 97 by
        // 90 px, with margins of 150 and 30 px.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((width*65)/720, (width*60)/720);
        l.leftMargin = (width*100)/720;
        l.rightMargin = (width * 20) / 720;
        icon.setLayoutParams(l);
        icon.setTypeface(MainActivity.font);
        icon.setText(Html.fromHtml("&#xe601"));
        
        
        TextView tit = (TextView) findViewById(R.id.bar_tit);
		if (Language == 2) {
			tit.setText(R.string.invite_tit);
			tit.setTypeface(book);
		} else {
			tit.setText(R.string.invite_tit_ar);
			tit.setTypeface(arabic);
		}
		return super.onCreateOptionsMenu(menu);
	}	
}
