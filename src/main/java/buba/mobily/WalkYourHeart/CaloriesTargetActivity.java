/*
 * Lets the user choose a calorie target, either by tapping one of eight preset rows or by typing a
 * number, and stores it in the shared "Bupa" preferences. Each preset row's tag is parsed as its
 * index, and doSelect lights that row's radio image, dims the others and copies the row's amount
 * into the edit field, so presets and typing both feed the same field. The save button checks that
 * the field is not empty, then writes the target mode, the amount and the current date and time,
 * commits them, and leaves through onBackPressed with a vertical slide. Labels and fonts follow
 * the stored language value: 1 for Arabic and 2 for English.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaloriesTargetActivity extends SherlockActivity implements View.OnClickListener {
    int height;
    int width;
    Intent intent;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    Typeface book;
    Typeface large;
    Typeface arabic;
    TextView title1;
    TextView title2;
    EditText quant_et;
    ActionBar bar;

    TextView time_msg;
    TextView time;

    long time_value = 0;

    ImageView up;
    ImageView down ;

    /**
     * Parallel arrays indexed 0 to 7: radioButtons[i] is the indicator, radioLays[i] the tappable
     * row and quant[i] the preset amount; doSelect relies on the same index matching across all
     * three.
     */
    ImageView[] radioButtons = new ImageView[8];
    LinearLayout[] radioLays = new LinearLayout[8];
    TextView[] quant = new TextView[8];
    TextView tit1;
    TextView tit2;
    TextView tit3;
    TextView tit4;
    TextView tit5;
    TextView tit6;
    TextView tit7;
    TextView tit8;

    TextView set_cal;
    TextView genderType;
    TextView save;
    public static int where;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calories_target_activity);

        myPrefs = this.getSharedPreferences("Bupa", MODE_PRIVATE);
        book = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
        arabic =  Typeface.createFromAsset(getAssets(), "fonts/NeoSansArabic.ttf");



        // One editor is kept for the activity's whole life and is committed only when the target
        // is saved.
        prefsEditor = myPrefs.edit();


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        radioButtons[0] = (ImageView)findViewById(R.id.r1);
        // Radio images are square at 20/360 of the screen width, 40 px on a 720 px wide screen.
        radioButtons[0].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[0] = (LinearLayout)findViewById(R.id.radio_lay1);
        // The activity itself listens to every row, and onClick maps the tapped row back to its
        // index through the view tag.
        radioLays[0].setOnClickListener(this);

        radioButtons[1] = (ImageView)findViewById(R.id.r2);
        radioButtons[1].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[1] = (LinearLayout)findViewById(R.id.radio_lay2);
        radioLays[1].setOnClickListener(this);

        radioButtons[2] = (ImageView)findViewById(R.id.r3);
        radioButtons[2].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[2] = (LinearLayout)findViewById(R.id.radio_lay3);
        radioLays[2].setOnClickListener(this);

        radioButtons[3] = (ImageView)findViewById(R.id.r4);
        radioButtons[3].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[3] = (LinearLayout)findViewById(R.id.radio_lay4);
        radioLays[3].setOnClickListener(this);

        radioButtons[4] = (ImageView)findViewById(R.id.r5);
        radioButtons[4].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[4] = (LinearLayout)findViewById(R.id.radio_lay5);
        radioLays[4].setOnClickListener(this);

        radioButtons[5] = (ImageView)findViewById(R.id.r6);
        radioButtons[5].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[5] = (LinearLayout)findViewById(R.id.radio_lay6);
        radioLays[5].setOnClickListener(this);

        radioButtons[6] = (ImageView)findViewById(R.id.r7);
        radioButtons[6].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[6] = (LinearLayout)findViewById(R.id.radio_lay7);
        radioLays[6].setOnClickListener(this);

        radioButtons[7] = (ImageView)findViewById(R.id.r8);
        radioButtons[7].setLayoutParams(new LinearLayout.LayoutParams(20*width/360,20*width/360));
        radioLays[7] = (LinearLayout)findViewById(R.id.radio_lay8);
        radioLays[7].setOnClickListener(this);


        quant[0] = (TextView)findViewById(R.id.quan1);
        quant[1] = (TextView)findViewById(R.id.quan2);
        quant[2] = (TextView)findViewById(R.id.quan3);
        quant[3] = (TextView)findViewById(R.id.quan4);
        quant[4] = (TextView)findViewById(R.id.quan5);
        quant[5] = (TextView)findViewById(R.id.quan6);
        quant[6] = (TextView)findViewById(R.id.quan7);
        quant[7] = (TextView)findViewById(R.id.quan8);







        title1 = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);


        // Language 1 gives Arabic titles and font, 2 gives English; other values, including the
        // default 0, keep the layout's text.
        if (myPrefs.getInt("Language", 0) == 1){
            title1.setText(R.string.name_ar);
            title2.setText(R.string.calories_ar);
            title1.setTypeface(arabic);
            title2.setTypeface(arabic);
        }
        else if (myPrefs.getInt("Language", 0) == 2){
            title1.setText(R.string.name);
            title2.setText(R.string.calories);
            title1.setTypeface(book);
            title2.setTypeface(book);
        }


        genderType = (TextView)findViewById(R.id.genderType);
        // genderType and the preset amounts use the Latin font whatever the language.
        genderType.setTypeface(book);


        for (int i = 0; i < 8; i++){
            quant[i].setTypeface(book);
        }


        quant_et = (EditText)findViewById(R.id.set_cal_et);


        set_cal = (TextView)findViewById(R.id.set_cal);


        // In Arabic only the button text changes; its typeface stays as the layout set it.
        if (myPrefs.getInt("Language", 0) == 1){
            set_cal.setText(R.string.set_cal_ar);

        }
        else if (myPrefs.getInt("Language", 0) == 2){
            set_cal.setText(R.string.set_cal);
            set_cal.setTypeface(book);
        }


        set_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (quant_et.getText().toString().trim().length() == 0) {
                    // Language 2 gets the English message; every other value, including 0, falls
                    // back to the Arabic one.
                    Toast.makeText(getApplicationContext(), myPrefs.getInt("Language", 0) == 2 ? R.string.Check_Your_Inputs : R.string.Check_Your_Inputs_ar, Toast.LENGTH_LONG).show();
                    return;
                }
                // Target mode 2 is stored together with Calories, and both reach storage only
                // through the commit below.
                prefsEditor.putInt("Target", 2);
                // The field takes digits only, and an empty one is refused above.
                prefsEditor.putInt("Calories", Integer.parseInt(quant_et.getText().toString().trim()));
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // hh is a 12-hour clock, so the AM/PM marker is stored separately: at 14:05 the
                // time is saved as 02:05 and target_amPm as PM.
                DateFormat timeFormat = new SimpleDateFormat("hh:mm");

                Date date=new Date();
                String amPm = null;
                if (date.getHours() >= 12) {// just assuming noon as the time to switch
                    amPm = "PM";
                } else {
                    amPm = "AM";
                }


                prefsEditor.putString("target_date", dateFormat.format(date));
                prefsEditor.putString("target_date_time", timeFormat.format(date));
                prefsEditor.putString("target_amPm", amPm);
                // Committing before onBackPressed writes the values before this activity finishes.
                prefsEditor.commit();
                onBackPressed();
            }
        });
    }

    /**
     * Selects the row at index id: that row's image turns on and its preset text is copied into
     * the edit field, while every other row turns off. An id outside 0 to 7 turns all rows off and
     * leaves the field unchanged.
     */
    void doSelect(int id){

        for (int i = 0; i < 8; i++){

            if (i == id){
                radioButtons[i].setImageResource(R.drawable.on);
                quant_et.setText(quant[id].getText());
            }
            else{
                radioButtons[i].setImageResource(R.drawable.off);
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        View homeIcon = findViewById(android.R.id.home);
        ((View) homeIcon.getParent()).setLayoutParams(new LinearLayout.LayoutParams(5*width/24, LinearLayout.LayoutParams.MATCH_PARENT));
        bar.setDisplayShowCustomEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setCustomView(R.layout.actionbar_icon_and_tit);


        // The Latin font is created again here, while the Arabic one comes from onCreate, which
        // has already run.
        book =  Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");


        AutoResizeTextView icon = (AutoResizeTextView)findViewById(R.id.bar_icon);
        // The icon box is 65 by 60 px on a 720 px wide screen, with a 100 px left margin and a 20
        // px right margin at that width.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(65*width/720,60*width/720);
        l.leftMargin = 100*width/720;
        l.rightMargin = 20*width/720;
        icon.setLayoutParams(l);
        icon.setTypeface(MainActivity.font);
        // The glyph is a character entity drawn with MainActivity.font, so that font must already
        // be loaded when the menu is built.
        icon.setText(Html.fromHtml("&#xe606"));


        TextView tit = (TextView)findViewById(R.id.bar_tit);
        SharedPreferences mypref = this.getApplicationContext().getSharedPreferences("Bupa",
                MODE_PRIVATE);
        if (mypref.getInt("Language", 0) == 1){
            tit.setText(R.string.calories_ar);
            tit.setTypeface(arabic);
        }
        else if (mypref.getInt("Language", 0) == 2){
            tit.setText(R.string.calories);
            tit.setTypeface(book);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity, and the call that follows replaces the default exit
        // animation with a vertical slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.sliding_up_2_down, R.anim.sliding_down_2_up);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:

                // Home goes back the same way as the back key and reports the item as handled.
                onBackPressed();
                result = true;
                break;

            default:

                result = super.onOptionsItemSelected(item);

                break;
        }

        return result;

    }

    @Override
    public void onClick(View v) {
        // Each row's tag must hold its index as an integer string; a missing tag throws
        // NullPointerException and a non-numeric one throws NumberFormatException.
        doSelect(Integer.parseInt(v.getTag().toString()));
    }
}
