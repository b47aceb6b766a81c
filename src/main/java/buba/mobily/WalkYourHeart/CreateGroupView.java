/*
 * Lets the user name a new group, optionally pick a photo shown as a round avatar, and send both
 * to a server in a multipart POST. onCreate reads the screen size and language, then finds the
 * views, sizes them from the screen width and attaches listeners. Picking a photo goes through
 * onActivityResult, which decodes a downsampled bitmap into bmp. Submit runs DoCreateGroup on a
 * background thread; on success it stores the returned group id in preferences and in
 * SingletonClassValues, opens InviteToGroup and may record medal 9.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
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
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupView extends SherlockActivity {
	
	LinearLayout IVGroupAvatar;
	EditText Group_Name;
	TextView Create_submit;
	/**
	 * Language 2 selects English strings and URL in most places; height and width are screen
	 * pixels and the base for every size computed below.
	 */
	int Language,height,width;
	Typeface book,arabic;
	public static boolean shared = false;
	/**
	 * Request code passed with the picker intent and matched again in onActivityResult.
	 */
	private static final int SELECT_PHOTO = 100;
	/**
	 * Written by onActivityResult on the UI thread and read by DoCreateGroup on the background
	 * thread; when it is null no file part is uploaded.
	 */
	Bitmap bmp;
	ActionBar bar;
	SharedPreferences myPrefs;
	public static int last_medal=0;
	/**
	 * Shown before the upload thread starts and dismissed by DoCreateGroup whatever the outcome.
	 */
	MyProgressDialog pd;
	Typeface large;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.create_group_view);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// Read again in onCreateOptionsMenu, so a change made while the screen is open is picked
		// up there.
		Language 	= getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0);
		
		// DoDeclarations must come first, because the layout and listener steps use the view
		// fields it assigns.
		DoDeclarations();
		DoLayoutParams();
		DoListeners();		
	}
	
	private void DoDeclarations() {
		IVGroupAvatar 	= (LinearLayout) findViewById(R.id.IVGroupAvatar);
		Group_Name 		= (EditText) findViewById(R.id.Group_Name);
		Create_submit 	= (TextView) findViewById(R.id.Create_submit);
		myPrefs			= getSharedPreferences("Bupa", MODE_PRIVATE);
		AutoResizeTextView avatar_text = (AutoResizeTextView) findViewById(R.id.avatar_text);
		// Sized from MainActivity's static width, not this activity's: 40/360 of it, so 80 px
		// square at 720 px.
		avatar_text.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*40/360, MainActivity.width*40/360));
		avatar_text.setTypeface(MainActivity.font);
		
		book   = Typeface.createFromAsset(getAssets(),"fonts/Gotham-Book.ttf");
		arabic = Typeface.createFromAsset(getAssets(),"fonts/NeoSansArabic.ttf");
		
		// Value 1 gives Arabic text and font and 2 gives English; any other value keeps the hint,
		// text and typeface from the layout.
		if(myPrefs.getInt("Language", 0)==1)
		{
			Group_Name .setHint(R.string.CreateGroup_ar);
			Create_submit.setText(R.string.submit_ar);
			
			Group_Name.setTypeface(arabic);
			Create_submit.setTypeface(arabic);
		}
		else if(myPrefs.getInt("Language", 0)==2)
		{
			Group_Name .setHint(R.string.CreateGroup);
			Create_submit.setText(R.string.submit);
			
			Group_Name.setTypeface(book);
			Create_submit.setTypeface(book);
		}
		
	}

	private void DoLayoutParams() {
		// About 183 px on a 720 px wide screen.
		LinearLayout.LayoutParams IvParam = new LinearLayout.LayoutParams((int)(width*0.2541666667), (int)(width*0.2541666667));
		IVGroupAvatar.setLayoutParams(IvParam);
		
		// On a 720x1280 screen this is 576x108 with a top margin of 38 (1280*0.03 = 38.4,
		// truncated).
		LinearLayout.LayoutParams EParam = new LinearLayout.LayoutParams((int)(width*0.8), (int)(width*0.15));
		EParam.setMargins(0, (int)(height*0.03), 0, 0);
		Group_Name.setLayoutParams(EParam);
		
		
		// Same screen: 576x144 with a top margin of 89 (1280*0.07 = 89.6).
		LinearLayout.LayoutParams TParam = new LinearLayout.LayoutParams((int)(width*0.8), (int)(width*0.2));
		TParam.setMargins(0, (int)(height*0.07), 0, 0);
		Create_submit.setLayoutParams(TParam);
	}

	
	private void DoListeners() {
		IVGroupAvatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen image comes back through onActivityResult under SELECT_PHOTO.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}
		});
		
		Create_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty name is refused; a name of spaces has non-zero length and is sent.
				if(Group_Name.getText().toString().length() != 0)
				{
					// The dialog is shown on the UI thread before the thread starts, so
					// DoCreateGroup always finds pd set.
					pd = MyProgressDialog.show(CreateGroupView.this, null, null);
					Thread backgroundThread = new Thread(
							new Runnable() {
								@Override
								public void run() {
									DoCreateGroup();
								}
							}
							);
					backgroundThread.start();
				}
				else
				{
					if(Language == 2){
						Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Your_Inputs), Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Your_Inputs_ar), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Runs on the background thread. Any network or encoding exception leaves responseBody null,
	 * which is reported as a connection problem; a body that is not JSON is reported the same way.
	 */
	void DoCreateGroup()
	{
		HttpResponse res;
		HttpClient httpClient;
		HttpPost ReqPost;
		MultipartEntity reqEntity;
		ByteArrayBody bab;
		StringBody Title;
		String responseBody = null;
		try
		{	
			String Link;
			// The endpoint URL also follows the language: English for 2, Arabic otherwise.
			if(Language == 2){
				Link= getResources().getString(R.string.URL_Create_Group_En);
			}
			else{
				Link= getResources().getString(R.string.URL_Create_Group_Ar);
			}
			
			httpClient = new DefaultHttpClient();
			ReqPost = new HttpPost(Link);
		    
			reqEntity = new MultipartEntity();
			// The name is sent as UTF-8 so Arabic text is kept intact.
			Title = new StringBody(Group_Name.getText().toString(), Charset.forName(HTTP.UTF_8));
			reqEntity.addPart("title", Title);
			
			if(bmp!=null)
			{
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Encodes the cropped-source bitmap as PNG; PNG is lossless, so the quality
				// argument has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream) ;
				byte[] data = stream.toByteArray();
				bab = new ByteArrayBody(data, "capture.jpg");
				reqEntity.addPart("file", bab);
				
			}
			ReqPost.setEntity(reqEntity);
			
			// Executes with the HttpContext held in SingletonClassValues, so cookie state kept
			// there is shared with other requests that use it.
			res = httpClient.execute(ReqPost, SingletonClassValues.localContextForCookies);
		    HttpEntity resEntity = res.getEntity();
		    responseBody = EntityUtils.toString(resEntity); 
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} 
		catch (IOException e){
			e.printStackTrace();
		}
		// Dismissed before any branch below so the dialog never stays up after a reply or a
		// failure.
		if(pd!=null){
			pd.dismiss();
		}
		
		if(responseBody == null)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(Language == 2){
						Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
					}
					else{
						Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		else
		{
			JSONObject Return = null;
			boolean added = false;
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if( Return != null)
			{
				try {
					// getString also returns a JSON boolean as its text, so both "added": true and
					// "added": "true" match; any other value shows nothing.
					if(Return.getString("added").equals("true"))
					{
						// The id is stored as a string in the shared values and parsed back to an
						// int for the preferences.
						SingletonClassValues.UserJoindedGroup = Return.getInt("group_id")+"";
						added = true;
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putInt("group_id", Integer.parseInt(SingletonClassValues.UserJoindedGroup));
						prefsEditor.commit();
						
						// Finishing before starting InviteToGroup removes this screen from the
						// back stack, so Back from the invite screen does not return here.
						finish();
						
						Intent myIntent = new Intent(this, InviteToGroup.class);
				    	// InviteToGroup receives the new id under the "GID" extra.
				    	myIntent.putExtra("GID", Return.getInt("group_id"));
				        this.startActivity(myIntent);
				        
						overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
					}
					else if(Return.getString("added").equals("false"))
					{
						final String Message = Return.getString("message");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CreateGroupView.this.getApplicationContext(), Message, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(Language == 2){
							Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection), Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(CreateGroupView.this.getApplicationContext(), getResources().getString(R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			
			// This runs once the group was added. The "shared" flag limits it to the first such
			// time.
			myPrefs	= getSharedPreferences("Bupa", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			
			// Both conditions are needed: the group was created in this call and the stored
			// "shared" flag is not yet true. The medal is saved under the key medals_9 and in
			// medalsf[8], one below the medal number.
			if(added && !myPrefs.getBoolean("shared", false))
			{
				prefsEditor.putInt("medals_9", 1);
				SplashActivity.medalsf[8]=true;
				prefsEditor.putBoolean("shared", true);
				last_medal=9;
				prefsEditor.putInt("last_medal", last_medal);
				prefsEditor.commit();
			}
		}
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch(requestCode) {
        case SELECT_PHOTO:
            if(resultCode == RESULT_OK){
                // The content URI of the picked image, opened twice below because the stream read
                // for bounds is used up and cannot be decoded again.
                Uri selectedImage = imageReturnedIntent.getData();
                InputStream imageStream = null;
				try {
					// If this fails, imageStream stays null, decodeStream returns null and bmp is
					// cleared, so the avatar is left unchanged.
					imageStream = getContentResolver().openInputStream(selectedImage);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				display.getMetrics(displaymetrics);
				
				// Read only the image bounds to pick a sample size
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			    bitmapOptions.inJustDecodeBounds = true;
			    try {
					InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
					BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
					boundsStream.close();
				} catch (IOException e) {
				}
				int photoWidth = bitmapOptions.outWidth;
				
				int sample_size;
			    // Each side is divided by the cropped square's side, rounded down, and the smaller
			    // ratio wins so neither side falls below it. At 720 px wide the square is about 238.
			    // A 1500x2000 photo gives 8 and 6, so 6 is used. The decoder rounds down to a power
			    // of two, and values below 1 act as 1.
			    sample_size = (int)((float)bitmapOptions.outHeight / (float)(width*0.3305555556));
			    final int sampleSizeWidth = (int)((float)photoWidth / (float)(width*0.3305555556));

			    if (sample_size > sampleSizeWidth)
			        sample_size = sampleSizeWidth;
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Screen density and ARGB_8888 are set for the real decode, which reads the first
				// stream opened above.
				options.inDensity = displaymetrics.densityDpi;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = sample_size;
				Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream , null, options);
				try {
					if (imageStream != null)
						imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Replaces any earlier choice; only the last picked photo is uploaded.
				bmp = yourSelectedImage;
				
				if( bmp != null )
					getCroppedBitmap(bmp);
            }
            break;
        }
    }
	
	
	/**
	 * Draws a filled circle, then SRC_IN keeps the bitmap's pixels only where the circle is.
	 * Source and destination rects are equal, so the top-left square of the bitmap is copied 1:1,
	 * not scaled. At 720 px wide the square is 238 px (720*0.3305555556, truncated) and the circle
	 * has centre 119 and radius 119.
	 */
	public void getCroppedBitmap(Bitmap bitmap) {
		if(bitmap != null)
		{
		    Bitmap output = Bitmap.createBitmap((int)(width*0.3305555556), (int)(width*0.3305555556), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
		 
		    final int color = 0xff424242;
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, (int)(width*0.3305555556), (int)(width*0.3305555556));
		 
		    paint.setAntiAlias(true);
		    // Clears to fully transparent so pixels outside the circle stay transparent after
		    // SRC_IN.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawCircle((int)(width*0.3305555556) / 2, (int)(width*0.3305555556) / 2, (int)(width*0.3305555556) / 2, paint);
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		 
		    // The 238 px image becomes the background of the avatar view, which DoLayoutParams
		    // sized to about 183 px, so it is drawn scaled down.
		    IVGroupAvatar.setBackgroundDrawable(new BitmapDrawable(getResources(), output));
		}
	}
	
	
	@Override
	@SuppressLint("InlinedApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		
		Language=getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0);
		
		// The action bar is set up here, not in onCreate, so it only takes effect once the options
		// menu is created.
		bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		
		View homeIcon = findViewById(android.R.id.home);
		((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width*5/24, LinearLayout.LayoutParams.MATCH_PARENT));
		
		bar.setHomeButtonEnabled(true);
		
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_icon_and_tit);
		
		AutoResizeTextView icon = (AutoResizeTextView) findViewById(R.id.bar_icon);
		// All sizes here are in 720ths of the screen width: at 720 px the icon is 65x60 with
		// margins of 100 and 20.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width*65/720, width*60/720);
		l.leftMargin = width*100/720;
		l.rightMargin =  width*20/720;
		icon.setLayoutParams(l);
		
		icon.setTypeface(MainActivity.font);
		// A character entity drawn with MainActivity's icon font as the title icon.
		icon.setText(Html.fromHtml("&#xe601"));
		
		TextView tit = (TextView) findViewById(R.id.bar_tit);
		if(Language == 2){
			tit.setText(R.string.groups);
		}else{
			tit.setText(R.string.groups_ar);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// The home button acts as Back, so it gets the same slide animation.
			onBackPressed();
		break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after super.onBackPressed finishes the activity, so this animation replaces
		// the default exit transition.
		overridePendingTransition(R.anim.slide_in_transition, R.anim.slide_out_transition);
	}

}
