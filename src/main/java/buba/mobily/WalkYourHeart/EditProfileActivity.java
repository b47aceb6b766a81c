/*
 * Shows the user's age, weight and height for editing and sends changes to the server. onCreate
 * fills the fields from SingletonClassValues, picks hints, labels and fonts by the stored
 * Language, and wires two taps: submit runs DoEditProfile on a new thread behind a progress
 * dialog, and the avatar label opens EditAvatar. DoEditProfile posts the three values as a UTF-8
 * form. When the JSON reply has changed equal to true, it copies the values back into
 * SingletonClassValues and closes the screen, showing the server's message.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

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

public class EditProfileActivity extends SherlockActivity
{
	ActionBar bar;
	Typeface large, arabic, book;
	EditText age, weight, height_et;
	TextView submit, EditAvatar;
	/**
	 * From the Bupa preferences. For labels, 1 selects Arabic and 2 English, and any other value
	 * leaves the layout's own hints and fonts; the toasts use English only for 2 and Arabic
	 * otherwise.
	 */
	int Language;
	/**
	 * Screen size in pixels; only width is used, for the action bar sizes.
	 */
	int height,width;
	MyProgressDialog pd;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.edit_profile_activity );
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager( ).getDefaultDisplay( ).getMetrics( displaymetrics );
		height 	= displaymetrics.heightPixels;
		width 	= displaymetrics.widthPixels;
		
		SharedPreferences myPrefs = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		Language=myPrefs.getInt( "Language", 0 );
		
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		arabic = Typeface.createFromAsset( getAssets(), "fonts/NeoSansArabic.ttf" );
		age = ( EditText ) findViewById( R.id.reg_age );
		weight = ( EditText ) findViewById( R.id.reg_weight );
		height_et = ( EditText ) findViewById( R.id.reg_height );
		submit = ( TextView ) findViewById( R.id.reg_submit );
		EditAvatar = ( TextView ) findViewById( R.id.EditAvatar );
		
		if( Language == 1 )
		{
			age.setHint( R.string.age_ar );
			weight.setHint( R.string.weight_ar );
			height_et.setHint( R.string.height_ar );
			
			submit.setText( R.string.submit_ar );
			EditAvatar.setText( R.string.edit_avatar_ar );
			
			age.setTypeface( arabic );
			weight.setTypeface( arabic );
			height_et.setTypeface( arabic );
			submit.setTypeface( arabic );
			EditAvatar.setTypeface( arabic );
		}
		else if( Language == 2 )
		{
			age.setHint( R.string.age );
			weight.setHint( R.string.weight );
			height_et.setHint( R.string.height );
			
			submit.setText( R.string.submit );
			EditAvatar.setText( R.string.edit_avatar );
			
			age.setTypeface( book );
			weight.setTypeface( book );
			height_et.setTypeface( book );
			submit.setTypeface( book );
			EditAvatar.setTypeface( book );
		}
		
		submit.setOnClickListener
		( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Only weight must be non-empty; age and height are sent as typed, even when
				// blank.
				if( weight.getText().toString().length() != 0 )
				{
					pd = MyProgressDialog.show( EditProfileActivity.this, null, null );
					// The request runs off the UI thread; DoEditProfile dismisses the dialog and
					// returns to the UI thread for toasts and for closing the screen.
					Thread backgroundThread = new Thread( new Runnable( )
					{
						public void run()
						{
							DoEditProfile( );
						};
					} );
					backgroundThread.start( );		
				}
				else
				{
					if( Language == 2 )
					{
						Toast.makeText( EditProfileActivity.this.getApplicationContext( ), getResources().getString(R.string.Check_Your_Inputs), Toast.LENGTH_LONG ).show();
					}
					else
					{
						Toast.makeText( EditProfileActivity.this.getApplicationContext( ), getResources().getString(R.string.Check_Your_Inputs_ar), Toast.LENGTH_LONG ).show();
					}
				}
			}
		} );
		
		EditAvatar.setOnClickListener
		( new View.OnClickListener( )
		{	
			@Override
			public void onClick( View v )
			{
				// The field named EditAvatar shadows the class name here, but a class literal
				// needs a type, so EditAvatar.class still resolves to the activity and this opens
				// the avatar screen.
				Intent intent = new Intent( EditProfileActivity.this, EditAvatar.class );
				EditProfileActivity.this.startActivity( intent );
				EditProfileActivity.this.overridePendingTransition( R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition );
			}
		} );
		
		SetText( );
	}
	
	/**
	 * Values come from SingletonClassValues as last stored. A confirmed submit refreshes them, so
	 * reopening this screen shows the submitted values.
	 */
	private void SetText( )
	{
		age.setText( SingletonClassValues.UserAge);
		weight.setText( SingletonClassValues.UserWeight );
		height_et.setText(SingletonClassValues.UserHeight );	
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setHomeButtonEnabled(true);
		// The home icon's parent is widened to 5/24 of the screen, 150 px on a 720 px screen.
		View homeIcon = ( View )findViewById( android.R.id.home );
		((View)homeIcon.getParent()).setLayoutParams( new LinearLayout.LayoutParams( width*5/24, LinearLayout.LayoutParams.MATCH_PARENT ));
		bar.setDisplayShowCustomEnabled( true );
		bar.setHomeButtonEnabled( true );
		bar.setCustomView( R.layout.actionbar_tit );

		
		TextView tit	= ( TextView )  findViewById( R.id.bar_tit );
		// The next setPadding replaces this one, so the title's left padding ends up as
		// width*50/360, 100 px on a 720 px screen.
		tit.setPadding( width*55/360, 0, 0, 0 );
		
		tit.setPadding( width*50/360, 0, 0, 0 );
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		
		SharedPreferences myPrefs = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		// Only 1 and 2 set the title. The arabic font was loaded in onCreate, which runs before
		// the menu is built.
		if( myPrefs.getInt( "Language", 0 )==1 )
		{
			tit.setText(R.string.edit_profile_ar);
			tit.setTypeface( arabic );
		}
		else if( myPrefs.getInt( "Language", 0 )==2 )
		{
			tit.setText( R.string.edit_profile);
			tit.setTypeface( book );
		}
		
		return super.onCreateOptionsMenu( menu );
		
	}
	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item )
	{
		switch ( item.getItemId( ) )
		{
		
			case android.R.id.home:

				// Calls the superclass method directly, so the slide transition in this class's
				// onBackPressed is not applied to the home button.
				super.onBackPressed( );

				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed( )
	{
		super.onBackPressed( );
		overridePendingTransition( R.anim.slide_in_transition, R.anim.slide_out_transition );
	}
	
	/**
	 * Runs on the background thread from submit and reads the three fields as they are at that
	 * moment. An I/O or encoding failure is printed and leaves responseBody null, which shows the
	 * connection message. Example: a reply with changed true and a message updates
	 * SingletonClassValues, closes the screen, then toasts the message; changed false toasts the
	 * message once; a reply without changed still toasts its message if it has one.
	 */
	public void DoEditProfile()
	{
		String responseBody = null;
		try
		{
			String Link;
			if( Language == 2 )
			{
				Link = getResources( ).getString( R.string.URL_Set_Profile_En );
			}
			else
			{
				Link = getResources( ).getString( R.string.URL_Set_Profile_Ar );	
			}
			HttpClient client = new DefaultHttpClient( );
			HttpPost post = new HttpPost( Link );
			
			List<NameValuePair> params = new ArrayList<NameValuePair>( );
			
			// The keys are age, height and weight, and the values are URL-encoded as UTF-8 by the
			// form entity below.
			params.add( new BasicNameValuePair( "age", age.getText( ).toString( ) ) );
			params.add( new BasicNameValuePair( "height", height_et.getText( ).toString( ) ) );
			params.add( new BasicNameValuePair( "weight", weight.getText( ).toString( ) ) );
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity( params, "UTF-8" );
			post.setEntity( ent );
			// Passes the same SingletonClassValues context that the avatar upload uses.
			HttpResponse responsePOST = client.execute( post, SingletonClassValues.localContextForCookies );
			HttpEntity resEntity = responsePOST.getEntity( );
			
			responseBody = EntityUtils.toString( resEntity );
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		catch ( ClientProtocolException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		
		if( responseBody == null )
		{
			if( pd!=null )
			{
				pd.dismiss( );
			}
			runOnUiThread( new Runnable( )
			{
				@Override
				public void run( )
				{
					if( Language == 2 )
					{
						Toast.makeText( EditProfileActivity.this.getApplicationContext( ), EditProfileActivity.this.getResources().getString( R.string.Check_Internet_Connection ), Toast.LENGTH_LONG ).show();
					}
					else
					{
						Toast.makeText( EditProfileActivity.this.getApplicationContext( ), EditProfileActivity.this.getResources().getString( R.string.Check_Internet_Connection_ar ), Toast.LENGTH_LONG ).show();
					}
				}
			});
		}
		else
		{
			JSONObject Return = null;
			try
			{
				Return = new JSONObject( responseBody );
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
			if( Return != null )
			{
				try
				{
					if( Return.getString( "changed" ).equals( "true" ) )
					{
						// The singleton is updated only after the server confirms, so a refused
						// edit keeps the old values for the next visit.
						SingletonClassValues.UserAge = age.getText( ).toString( );
						SingletonClassValues.UserHeight = height_et.getText( ).toString( );
						SingletonClassValues.UserWeight = weight.getText( ).toString( );
						
						// Closing the screen is UI work: the fragment manager refuses it off the main thread
						runOnUiThread( new Runnable( )
						{
							@Override
							public void run( )
							{
								onBackPressed( );
							}
						});
					}
					else if( Return.getString( "changed" ).equals( "false" ) )
					{
						final String Message = Return.getString( "message" );
						runOnUiThread( new Runnable( )
						{
							@Override
							public void run( )
							{
								Toast.makeText( EditProfileActivity.this.getApplicationContext( ), Message, Toast.LENGTH_LONG ).show();
							}
						});
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
				try
				{
					// getString throws when the reply has no message, which skips this toast and
					// leaves only the printed trace.
					final String Message = Return.getString( "message" );
					
					// A refusal's message was shown above
					if( !Return.optString( "changed" ).equals( "false" ) )
					runOnUiThread( new Runnable( )
					{
						@Override
						public void run( )
						{
							Toast.makeText( EditProfileActivity.this.getApplicationContext( ), Message, Toast.LENGTH_LONG ).show();
						}
					});
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}
			else
			{
				runOnUiThread( new Runnable( )
				{
					@Override
					public void run( )
					{
						if( Language == 2 )
						{
							Toast.makeText( EditProfileActivity.this.getApplicationContext( ), EditProfileActivity.this.getResources().getString( R.string.Check_Internet_Connection ), Toast.LENGTH_LONG ).show();
						}
						else
						{
							Toast.makeText( EditProfileActivity.this.getApplicationContext( ), EditProfileActivity.this.getResources().getString( R.string.Check_Internet_Connection_ar ), Toast.LENGTH_LONG ).show();
						}
					}
				});
			}
			// Dismissed for every non-null reply, whether or not its JSON parsed.
			if( pd!=null )
			{
				pd.dismiss( );
			}
		}
	}
}
