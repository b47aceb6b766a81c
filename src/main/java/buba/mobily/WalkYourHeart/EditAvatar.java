/*
 * Lets the user pick an image from the device, trims it into a circular avatar shown on the load
 * button, and uploads it. Tapping btnLoadAvatar starts the system picker. onActivityResult decodes
 * the chosen image at a reduced sample size into the bmp field and passes it to getCroppedBitmap
 * for display. Tapping btnLater shows a progress dialog and runs uploadPic on a new thread, which
 * posts bmp as a multipart body and reports the server's JSON reply in a toast. The Language
 * preference, read once in onCreate, picks the button label, fonts, upload URL and message
 * strings, and the value 2 selects the English resources.
 */
package buba.mobily.WalkYourHeart;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.actionbarsherlock.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAvatar extends SherlockActivity
{
	/** Request code for the picker. */
	private static final int SELECT_PHOTO = 100;

	LinearLayout btnLoadAvatar;
	Button btnLater;
	TextView btnLater_txt;

	Typeface arabic, book;

	ActionBar bar;

	/**
	 * Read from the Bupa preferences. In this class 2 selects English resources, and every other
	 * value, including the default 0, selects the _ar ones, except for the action bar title.
	 */
	int Language;

	/**
	 * Screen size in pixels from onCreate; every avatar and button dimension below is a fraction
	 * of these.
	 */
	int height, width;

	/**
	 * Last decoded image. onActivityResult writes it on the main thread and uploadPic reads it on
	 * the upload thread; cancelling the picker leaves it unchanged.
	 */
	Bitmap bmp;
	
	MyProgressDialog pd;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.upload_avatar_activity );

		// Metrics are read before DoLayoutParams runs, because the layout sizes are computed from
		// width and height.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager( ).getDefaultDisplay( ).getMetrics( displaymetrics );
		height = displaymetrics.heightPixels;
		width 	= displaymetrics.widthPixels;

		SharedPreferences myPrefs = getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		Language=myPrefs.getInt( "Language", 0 );

		// Order matters: DoLayoutParams and setListeners use the views that DoDeclarations looks
		// up.
		DoDeclarations( );
		DoLayoutParams( );
		setListeners( );
	}

	private void DoDeclarations( )
	{
		arabic = Typeface.createFromAsset( getAssets(), "fonts/NeoSansArabic.ttf" );
		book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
		btnLoadAvatar 	= ( LinearLayout )	findViewById(R.id.btnLoadAvatar);
		btnLater		= ( Button )	findViewById(R.id.btnLater);
		btnLater_txt	= ( TextView ) findViewById(R.id.btnLater_txt);

		AutoResizeTextView cal_ic = ( AutoResizeTextView ) findViewById( R.id.cal_ic );
		cal_ic.setTypeface( MainActivity.font);

		if(Language==2)
		{
			btnLater.setText( R.string.EASubmit );
			btnLater.setTypeface( book );
		}
		else
		{
			btnLater.setText( R.string.EASubmit_ar );
			btnLater.setTypeface( arabic );
		}
	}

	private void DoLayoutParams( )
	{
		// The avatar is a square whose side is a third of the screen width, with a top margin of a
		// tenth of the height. On a 720 x 1280 screen: 720 * 0.3305555556 = 238 px, margin 128 px.
		// The same factor sizes the decode ratio and the cropped bitmap, so all three stay in
		// step.
		LinearLayout.LayoutParams BParam = new LinearLayout.LayoutParams( (int) (width*0.3305555556) , (int) (width*0.3305555556) );
		BParam.setMargins( 0, (int) ( height*0.1 ), 0, 0 );
		btnLoadAvatar.setLayoutParams( BParam );

		// The submit button is 80% of the width wide and 20% of the width tall, placed 7% of the
		// height down: 576 x 144 with an 89 px margin on 720 x 1280.
		LinearLayout.LayoutParams BParam2 = new LinearLayout.LayoutParams( (int) (width*0.8) , (int) (width*0.2) );
		BParam2.setMargins( 0, (int) ( height*0.07 ), 0, 0 );
		btnLater.setLayoutParams( BParam2 );
	}
	private void setListeners( )
	{
		btnLoadAvatar.setOnClickListener
		( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);            	
				photoPickerIntent.setType( "image/*" );            	
				startActivityForResult( photoPickerIntent, SELECT_PHOTO );
				EditAvatar.this.overridePendingTransition( R.anim.slide_in_transition, R.anim.slide_out_transition );
			}
		} );

		btnLater.setOnClickListener
		( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				// Network I/O runs on a separate thread so the UI thread stays free; uploadPic
				// dismisses this dialog and posts its toasts back with runOnUiThread.
				pd = MyProgressDialog.show( EditAvatar.this, null, null );
				Thread backgroundThread = new Thread( new Runnable( )
				{
					public void run()
					{
						uploadPic( );
					};
				} );
				backgroundThread.start( );
			}
		} );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent imageReturnedIntent )
	{
		super.onActivityResult( requestCode, resultCode, imageReturnedIntent );

		switch ( requestCode )
		{
			case SELECT_PHOTO:
				if ( resultCode == RESULT_OK )
				{
					Uri selectedImage = imageReturnedIntent.getData( );        
					InputStream imageStream = null;
					try
					{
						imageStream = getContentResolver( ).openInputStream( selectedImage );
					}
					catch ( FileNotFoundException e )
					{
						e.printStackTrace( );
					}

					Display display = getWindowManager( ).getDefaultDisplay();
					DisplayMetrics displaymetrics = new DisplayMetrics();
					display.getMetrics( displaymetrics );

					// The first pass, with inJustDecodeBounds set, only fills outWidth and
					// outHeight and allocates no pixels. It reads its own stream because decoding
					// consumes a stream, which leaves imageStream unread for the real decode
					// below.
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inJustDecodeBounds = true;
					try{
						InputStream boundsStream = getContentResolver( ).openInputStream( selectedImage );
						BitmapFactory.decodeStream( boundsStream, null, bitmapOptions);
						boundsStream.close( );
					} catch ( IOException e ) {

					}

					int imageWidth = bitmapOptions.outWidth;
					int imageHeight = bitmapOptions.outHeight;

					// Each side is divided by the avatar side and truncated by the int cast, so an
					// image smaller than the avatar gives 0.
					int heightRatio = (int)( (float)imageHeight / (float)( width * 0.3305555556) );
					int widthRatio = (int)( (float)imageWidth / (float)( width * 0.3305555556) );
					// Taking the smaller ratio, rounded down, keeps the decoded image at least
					// avatar-sized on its shorter side. Example: a 3000 x 2000 image with a 238 px
					// avatar gives 2000/238 = 8 and 3000/238 = 12, so 8 is used, decoding to
					// about 375 x 250. BitmapFactory treats values of 1 or less as 1 and rounds
					// other values down to a power of two.
					int inSampleSize = 0;
					if(heightRatio < widthRatio)
						inSampleSize = heightRatio;
					else
						inSampleSize = widthRatio;

					// The second pass decodes real pixels from the still unread first stream, as
					// 32-bit ARGB at the chosen sample size.
					BitmapFactory.Options o2 = new BitmapFactory.Options( );
					o2.inDensity = displaymetrics.densityDpi;
					o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
					o2.inSampleSize = inSampleSize;
					Bitmap yourSelectedImage = BitmapFactory.decodeStream( imageStream, null, o2 );
					try
					{
						if ( imageStream != null )
							imageStream.close( );
					}
					catch ( IOException e )
					{
						e.printStackTrace( );
					}
					
					// Kept in the field so the later upload sends this decoded rectangular image,
					// not the circular crop drawn from it.
					bmp=yourSelectedImage;

					if( bmp!=null )
					{
						getCroppedBitmap( bmp );
					}	
				}
		}
	}

	/**
	 * Builds an avatar-sized transparent bitmap, draws an opaque disc that fills it, then draws
	 * the image with SRC_IN so pixels survive only inside the disc; the result replaces
	 * btnLoadAvatar's background. The source and destination are the same rect, so the top-left
	 * avatar-sized square of the image is copied without scaling.
	 */
	public void getCroppedBitmap( Bitmap bitmap )
	{
		final int color = 0xFF424242;

		Bitmap output = Bitmap.createBitmap( (int) (width*0.3305555556) , (int) (width*0.3305555556), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( output );

		final Paint paint = new Paint( );
		final Rect rect = new Rect( 0, 0, (int) (width*0.3305555556) , (int) (width*0.3305555556) );

		paint.setAntiAlias( true );
		// Fully transparent fill, so every pixel outside the circle ends up with zero alpha.
		canvas.drawARGB( 0, 0, 0, 0 );
		paint.setColor( color );
		canvas.drawCircle((int) (width*0.3305555556)/2, ( int ) (width*0.3305555556)/2, ( int ) (width*0.3305555556)/2, paint );
		// SRC_IN keeps the image's colour scaled by the alpha already on the canvas, so only the
		// disc's alpha matters, not its grey colour.
		paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );

		canvas.drawBitmap( bitmap, rect, rect, paint );
		btnLoadAvatar.setBackgroundDrawable( new BitmapDrawable( getResources( ), output) );
	}

	/**
	 * Runs on the thread started from btnLater and needs bmp to be set. If no image has been
	 * picked, bmp.compress throws inside the try, the catch-all leaves responseBody null, and the
	 * connection message appears. A reply counts as success only when its JSON field changed is
	 * the string true.
	 */
	public void uploadPic( )
	{
		String responseBody = null;

		try
		{
			HttpClient httpClient = new DefaultHttpClient( );
			String Link;
			if( Language == 2 )
			{
				Link = getResources().getString( R.string.URL_Change_Pic_En );
			}
			else
			{
				Link = getResources().getString( R.string.URL_Change_Pic_Ar );
			}

			HttpPost postRequest = new HttpPost( Link );
			MultipartEntity multipartContent = new MultipartEntity( );

			Bitmap bmp = this.bmp;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the encoder ignores the quality value 100.
			bmp.compress( Bitmap.CompressFormat.PNG, 100, stream );
			byte[ ] data = stream.toByteArray();

			ByteArrayBody img = new ByteArrayBody( data, "capture.jpg" );

			multipartContent.addPart( "picture", img );

			postRequest.setEntity( multipartContent );
			// Runs with the context kept in SingletonClassValues, the same one the profile update
			// passes, so state held there is shared between requests.
			HttpResponse response = httpClient.execute( postRequest, SingletonClassValues.localContextForCookies );
			HttpEntity resEntity = response.getEntity( );

			responseBody = EntityUtils.toString( resEntity );
			response.getEntity().getContent( ).close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		// A null body means some step failed before the reply was read, a missing image included;
		// here the dialog is dismissed before the toast is posted.
		if( responseBody == null )
		{
			if(pd!=null)
			{
				pd.dismiss( );
			}
			if( Language == 2 )
			{
				runOnUiThread( new Runnable( )
				{
			      @Override
			      public void run( )
			      {
			          Toast.makeText( EditAvatar.this.getApplicationContext( ), EditAvatar.this.getResources().getString( R.string.Check_Internet_Connection ), Toast.LENGTH_LONG ).show();
			      }
				});
			}
			else
			{
				runOnUiThread( new Runnable( )
				{
					@Override
					public void run( )
					{
						Toast.makeText( EditAvatar.this.getApplicationContext( ), EditAvatar.this.getResources().getString( R.string.Check_Internet_Connection_ar ), Toast.LENGTH_LONG ).show();
					}
				});
			}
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
					// On success the returned picture value becomes
					// SingletonClassValues.UserPicUrl, and both branches show the server's
					// message. Any other changed value shows nothing, and a missing key throws
					// JSONException, which is only printed.
					if( Return.getString( "changed" ).equals( "true" ) )
					{
						SingletonClassValues.UserPicUrl = Return.getString( "picture" );
						final String M = Return.getString( "message" );
						runOnUiThread( new Runnable( )
						{
							@Override
							public void run( )
							{
								Toast.makeText( EditAvatar.this.getApplicationContext( ), M, Toast.LENGTH_LONG ).show();
							}
						});
					}
					else if( Return.getString( "changed" ).equals( "false" ) )
					{
						final String M = Return.getString( "message" );
						runOnUiThread( new Runnable( )
						{
							@Override
							public void run( )
							{
								Toast.makeText( EditAvatar.this.getApplicationContext( ), M, Toast.LENGTH_LONG ).show();
							}
						});
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}
			else
			{
				if( Language == 2 )
				{
					runOnUiThread( new Runnable( )
					{
						@Override
						public void run( )
						{
							Toast.makeText( EditAvatar.this.getApplicationContext( ), EditAvatar.this.getResources().getString( R.string.Check_Internet_Connection ), Toast.LENGTH_LONG ).show();
						}
					});
				}
				else
				{
					runOnUiThread( new Runnable( )
					{
						@Override
						public void run( )
						{
							Toast.makeText( EditAvatar.this.getApplicationContext( ), EditAvatar.this.getResources().getString( R.string.Check_Internet_Connection_ar ), Toast.LENGTH_LONG ).show();
						}
					});
				}
			}
			// Reached for every non-null reply, including parse failures and missing keys, so the
			// dialog closes in those cases too.
			if(pd!=null)
			{
				pd.dismiss( );
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// The home icon's parent is widened to 5/24 of the screen and the title is padded by 2/9:
		// 150 px and 160 px on a 720 px screen.
		bar = getSupportActionBar( );
		bar.setDisplayShowHomeEnabled( true );

		View homeIcon = ( View ) findViewById( android.R.id.home );
		( ( View ) homeIcon.getParent()).setLayoutParams( new LinearLayout.LayoutParams( width*5/24, LinearLayout.LayoutParams.MATCH_PARENT ) );

		bar.setHomeButtonEnabled( true );
		bar.setDisplayShowCustomEnabled( true );
		bar.setCustomView( R.layout.actionbar_tit );

		TextView tit	= ( TextView )  findViewById( R.id.bar_tit );  
		SharedPreferences myPrefs = getSharedPreferences("Bupa", Context.MODE_PRIVATE );

		tit.setPadding( width*2/9, 0, 0, 0 );

		// Unlike the rest of this class, only 1 and 2 set a title; any other value leaves the
		// custom title layout's own text.
		if( myPrefs.getInt( "Language", 0 ) == 1 )
		{
			tit.setText(R.string.edit_avatar_ar);
			tit.setTypeface( arabic );
		}
		else if( myPrefs.getInt( "Language", 0 ) == 2 )
		{
			tit.setText(R.string.edit_avatar);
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

				// Home acts as Back and so gets the same slide transition; super still runs
				// afterwards.
				onBackPressed( );

				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed( )
	{
		super.onBackPressed( );
		// Set right after finishing so the closing screen uses the slide animations.
		overridePendingTransition( R.anim.slide_in_transition, R.anim.slide_out_transition );
	}
}
