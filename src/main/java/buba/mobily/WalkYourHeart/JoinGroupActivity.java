/*
 * Shows a list of groups loaded from the server when the screen opens, and lets the user search
 * it. onCreate wires the search box and starts a background thread running DoGetGroups, which
 * fetches page "0" and keeps the result in both GroupsArray and DefArray. Submitting a query hides
 * the keyboard and runs DoSearchGroups on another thread; its results replace GroupsArray and the
 * adapter, while DefArray keeps the first list so closing the search view restores it. Each
 * network method hands its result to the UI thread, where a fresh GridCellAdapter of JoinGroupCell
 * rows replaces the list's adapter. Failures show a localized connection toast.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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

public class JoinGroupActivity extends SherlockActivity {

	/**
	 * Language 2 selects the _En URLs, strings and Gotham font; any other value, including the
	 * default 0, selects the Arabic ones. width scales the action bar layout.
	 */
	int Language,width,height;
	ActionBar bar;
	SearchView SearchView;
	ListView GroupList;
	/**
	 * GroupsArray is whatever the list shows now. DefArray holds the first-loaded list and is only
	 * set by DoGetGroups.
	 */
	JSONArray GroupsArray,DefArray;
	public static int last_medal = 0;
	public static boolean shared = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_group_activity);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	height = displaymetrics.heightPixels;
    	width = displaymetrics.widthPixels;
    	
    	SharedPreferences settings = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
        Language = settings.getInt("Language", 0);
        
        SearchView = (SearchView)findViewById(R.id.SearchView);
        GroupList = (ListView)findViewById(R.id.GroupsList);
        
        SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(final String query) {
				
				// The keyboard is hidden before the search runs so it no longer covers the results
				// list.
				InputMethodManager imm = (InputMethodManager) SearchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchView.getWindowToken(), 0);
				
				// The request runs off the main thread; DoSearchGroups posts its results back
				// through runOnUiThread.
				Thread backgroundThread = new Thread(new Runnable() {

					@Override
					public void run() {
						DoSearchGroups(query);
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
        
        SearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				// Restores the initial list. If DoGetGroups has not finished or has failed,
				// DefArray is still null, and the adapter's getCount turns that into an empty
				// list.
				GroupsArray = DefArray;
				adapter = new  GridCellAdapter(JoinGroupActivity.this, 1, GroupsArray);
				GroupList.setAdapter(adapter);
				adapter.notifyDataSetChanged();	
				return false;
			}
		});
        
        // The first load is started only after both listeners are set. Its result arrives
        // asynchronously, so a search submitted before it returns can be overwritten when it
        // finally lands.
        Thread backgroundThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DoGetGroups();
			}
		});
		backgroundThread.start();
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home button acts like Back, so it gets the same slide animation; the call still
        // falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
            	onBackPressed();
                break;

            default:
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }
	
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, so the transition set right after it applies
		// to this closing screen.
		overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
	}
	
	void DoSearchGroups(String Query){
		
		// Stays null if any of the caught exceptions is thrown, which leads to the connection
		// toast.
		String responseBody = null;
		try {
			String Link;
			if(Language == 2){
				Link = getResources().getString(R.string.URL_SEARCH_GROUP_En);
			}else{
				Link = getResources().getString(R.string.URL_SEARCH_GROUP_AR);
			}

			HttpClient client = new DefaultHttpClient();			
			HttpPost post = new HttpPost(Link);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Searches always ask for page "1", while the first load asks for page "0".
			params.add(new BasicNameValuePair("s_group", Query));
			params.add(new BasicNameValuePair("page", "1"));
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(ent);
			// The shared cookie context sends any stored session cookies with the request.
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
		
		// Toasts must be shown on the UI thread, so the message is posted there from the worker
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
			// A body that does not parse as a JSON object leaves Return null and gets the same
			// toast as a network failure.
			if(Return!=null){
				try {
					
					// Only GroupsArray is replaced; DefArray keeps the initial list, so closing
					// the search can bring it back.
					GroupsArray = Return.getJSONArray("groups");
					
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							// A new adapter replaces the whole list with the search result rather
							// than adding to it.
							adapter = new  GridCellAdapter(JoinGroupActivity.this, 1, GroupsArray);
							GroupList.setAdapter(adapter);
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
	////////// Send Query To Server
	void DoGetGroups(){
		
		String responseBody = null;
		try {
			String Link;
			if(Language == 2){
				Link = getResources().getString(R.string.URL_Get_Groups_En);
			}else{
				Link = getResources().getString(R.string.URL_Get_Groups_Ar);
			}
 
			HttpClient client = new DefaultHttpClient();			
			HttpPost post = new HttpPost(Link);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The first load requests page "0"; the search uses page "1".
			params.add(new BasicNameValuePair("page", "0"));
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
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
			if(Return!=null){
				try {
					
					GroupsArray = Return.getJSONArray("groups");
					// DefArray refers to the same array object, so onClose can later show exactly
					// this list again.
					DefArray = GroupsArray;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							adapter = new  GridCellAdapter(JoinGroupActivity.this, 1, GroupsArray);
							GroupList.setAdapter(adapter);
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
			// A null array, for example after onClose before any load succeeded, yields zero rows.
			return (data!=null)?data.length():0;
		}
		
		@Override
		public View getView(int posistion, View convertView, ViewGroup parent)
		{			
	         View row = convertView;
	        
	        Log.i("Test", "Position :" + posistion);      
			// Recycled rows are reused; only when none is offered is a new JoinGroupCell built.
			if (row == null)
			{
				JoinGroupCell MCell = new JoinGroupCell(JoinGroupActivity.this);  
				row = MCell;	
			}
			
			JoinGroupCell MCell = (JoinGroupCell)row;
			JSONObject Obj = null;
			try {
				// A failed lookup leaves Obj null, and it is passed to setCellData as is.
				Obj = data.getJSONObject(posistion);
			} catch (JSONException e) {	}
			
			MCell.setCellData(Obj);
			
	        				
			return row;
		}
		
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences settings = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
        // Language is read again so the title follows the setting saved at the moment the menu is
        // built.
        Language = settings.getInt("Language", 0);		
        
        bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        View homeIcon = (View) findViewById(android.R.id.home);
        ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams((width*5)/24, LinearLayout.LayoutParams.MATCH_PARENT));
        bar.setHomeButtonEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.actionbar_icon_and_tit);
        AutoResizeTextView icon = (AutoResizeTextView)findViewById(R.id.bar_icon);
        // Sizes are scaled from a 720-pixel-wide reference: on a 1080 px screen the icon is 97 by
        // 90 px, with left and right margins of 150 and 30 px.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((width*65)/720, (width*60)/720);
        l.leftMargin = (width*100)/720;
        l.rightMargin = (width * 20) / 720;
        icon.setLayoutParams(l);
        icon.setTypeface(MainActivity.font);
        icon.setText(Html.fromHtml("&#xe601"));
        
        TextView tit = (TextView) findViewById(R.id.bar_tit);
        tit.setPadding(0, 0, 0, 0);
        // The fonts are loaded from assets each time the menu is built, since this activity keeps
        // no Typeface fields.
        Typeface book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
        Typeface arabic = Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");
        if (Language == 2) {
        	tit.setText(R.string.groups);
			tit.setTypeface(book);
		} else {
			tit.setText(R.string.groups_ar);
			tit.setTypeface(arabic);
		}
        
		return super.onCreateOptionsMenu(menu);
	}
}
