/*
 * Shows an about screen whose text, font and alignment follow the stored language setting, plus a
 * tappable line that opens its own text as a link in a browser. onCreate reads the screen size and
 * the shared preferences. onCreateOptionsMenu later uses that width to size the action bar, so it
 * relies on onCreate having run first. Both the home button and the back key leave by starting
 * SettingActivity and finishing this activity with a reverse slide.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity{
    /**
     * Screen size in pixels, set in onCreate and used to scale the action bar in
     * onCreateOptionsMenu.
     */
    int height;
    int width;
    TextView about;
    TextView about_link;
    Intent intent;
    SharedPreferences myPrefs;
    Typeface book;
    Typeface large;
    Typeface arabic;
    ActionBar bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;




        // CaloriesTargetActivity reads and writes the same "Bupa" file, so the language chosen
        // elsewhere applies here.
        myPrefs = this.getApplicationContext().getSharedPreferences("Bupa",
                MODE_PRIVATE);

        book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
        arabic =  Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");


        about = (TextView)findViewById(R.id.about);
        about_link = (TextView)findViewById(R.id.about_link);
        about_link.setTextColor(Color.BLUE);
        about_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open the link text in a browser
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(about_link.getText().toString().trim()));
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the intent.
                startActivity(myIntent);
            }
        });


        // 1 gives Arabic text aligned right, 2 gives English aligned left; any other value,
        // including the default 0, keeps the text, font and gravity from the layout.
        int lang = myPrefs.getInt("Language", 0);
        if (lang == 1){
            about.setText(R.string.about_txt_ar);
            about.setTypeface(arabic);
            about.setGravity(Gravity.TOP|Gravity.RIGHT);
        }
        else if (lang == 2){
            about.setText(R.string.about_txt);
            about.setTypeface(book);
            about.setGravity(Gravity.TOP|Gravity.LEFT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        // The home icon's parent is resized to 5/24 of the screen width, for example 150 px on a
        // 720 px wide screen.
        View homeIcon = findViewById(android.R.id.home);
        ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(5*width/24, LinearLayout.LayoutParams.MATCH_PARENT));
        bar.setDisplayShowCustomEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setCustomView(R.layout.actionbar_tit);


        // bar_tit lives in the custom view set just above, so this lookup must follow
        // setCustomView; the padding of 35/360 of the width is 70 px at 720 px wide.
        TextView tit = (TextView)findViewById(R.id.bar_tit);
        tit.setPadding(35*width/360,0,0,0);
        tit.setText(R.string.about_tit);
        tit.setTypeface(book);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:


                intent = new Intent(AboutActivity.this,SettingActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);



            default:

                result = super.onMenuItemSelected(featureId, item);

                break;
        }

        return result;
    }


    @Override
	public void onBackPressed() {
        // Super is not called, so the default back handling is replaced by a move to
        // SettingActivity; the transition is set after finish so the reverse slide applies to this
        // exit.
        intent = new Intent(AboutActivity.this,SettingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.reverse_slide_in_transition, R.anim.reverse_slide_out_transition);


	}
}
