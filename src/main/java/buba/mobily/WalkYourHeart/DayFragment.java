/*
 * Builds a progress screen that shows a before and now photo pair, lifetime totals for steps,
 * distance, duration and calories, a sentence giving the percent achieved over the elapsed days,
 * and a two-bar chart comparing the latest day's value with a target. onCreateView wires
 * everything in a fixed order: it sizes views from screen dimensions held on PerformanceActivity
 * and MainActivity, sets up Facebook, Twitter and Google+ share buttons, fills the summary texts
 * from the app's private preferences file, then picks one Draw method by the stored Target value.
 * All data comes from SharedPreferences keys written elsewhere, and the myPrefs field is the
 * shared handle the helpers read through. The first share from any of the three buttons writes a
 * one-time medal into those preferences and into SplashActivity.medalsf. Tapping either photo
 * starts the camera through the host activity, which receives the result.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.plus.PlusShare;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Acts as its own click listener for the two photo views only; each share button gets a separate
 * anonymous listener.
 */
public class DayFragment extends SherlockFragment implements View.OnClickListener {
	/**
	 * Elapsed day count read from lastDayIndex2; calculatePercentage may overwrite it with the
	 * days left over after whole weeks are removed.
	 */
	int days_no;
	String distanceText;
	String targetText;
	int weeks_no;
	/**
	 * Static, so shared by all instances; each share handler sets it to 20 on the first share and
	 * also saves it under the last_medal key.
	 */
	public static int last_medal = 0;
	public static boolean shared = false;
	Typeface large;
	Typeface book;
	/**
	 * Percent achieved, read from the persent key and used in the before_date sentence.
	 */
	int persent;
	Typeface arabic;
	TextView before_date;
	TextView beforeText, nowText;
	AutoResizeTextView duration, calories;
	AutoResizeTextView distance;
	AutoResizeTextView stepsL;
	TextView AllDistance;
	TextView Allsteps;
	RelativeLayout chartContainer;
	public AutoResizeTextView befor;
	ImageView now;
	/**
	 * Holds TargetTime, first as stored and then divided by 60,000 (1000 × 60) in DrawDuration.
	 */
	float dayDurationTarget;
	float targetDis;
	float targetDistance;
	int target;
	String allCals;
	/**
	 * Bar values for the duration chart: index 0 is the latest day, 1 the target, and 2 is never
	 * written, so the third bar stays 0; only the first three entries are used.
	 */
	float[] dayTime = new float[8];
	int[] currentDur = new int[8];
	String[] day = new String[8];
	/**
	 * DrawChart fills indices 0 and 1 with the constants 0 and 100; index 2 stays 0.
	 */
	int[] steps = new int[8];
	String[] dayName = new String[8];
	String[] dayDistance = new String[8];
	/**
	 * Bar values for the distance chart, laid out like dayTime: latest day, target, then an
	 * unwritten zero.
	 */
	float[] dayDistanceFloat = new float[8];
	int last_index;
	/**
	 * Only indices 0 to 2 feed the calories chart.
	 */
	float[] cals = new float[30];
	TextView allDuration;
	TextView TextView;
	TextView AllCalories;
	/**
	 * Instance method, so a caller needs an existing fragment; it returns a new one whose num
	 * argument onCreate reads back into mNum.
	 */
	DayFragment newInstance(int num) {
		DayFragment f = new DayFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	float calsCount = 0;
	/**
	 * Reused by getDurationFromShared and calculatePercentage, each of which overwrites it from a
	 * different key.
	 */
	float timeSeconds = 0;
	float totalDistance;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	int stepsCount;
	int mNum;
	LinearLayout face,twitter,google;
	private View mChart;
	/**
	 * Handle to the private preferences file; several helpers reassign it before reading, while
	 * calculatePercentage and the click handlers rely on onCreateView having set it.
	 */
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when the fragment was built without arguments, for example through the
		// plain constructor.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters below: myPrefs and before_date must be assigned before calculatePercentage
		// runs, and every summary TextView and chartContainer must exist before the getX and Draw
		// methods write to them.
		View v = inflater.inflate(R.layout.chart_fragment,
				container, false);
		befor = (AutoResizeTextView) v.findViewById(R.id.befor);
		// Sizes scale from a 360-unit design width, multiplying before dividing so integer
		// division keeps precision: a 720-pixel width gives 110 * 720 / 360 = 220 pixels square.
		befor.setLayoutParams(new LinearLayout.LayoutParams(
				110 * PerformanceActivity.width / 360,
				110 * PerformanceActivity.width / 360));
		befor.setOnClickListener(this);
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		book = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/Gotham-Book.ttf");
		large = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/GothamLight.otf");
		arabic = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/NeoSansArabic.ttf");
		// Each view creation puts a new Facebook client and async runner into the static Utility
		// fields, then restores the saved session into it so the feed dialog can reuse an existing
		// login.
		Utility.mFacebook = new Facebook(APP_ID);
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		SessionStore.restore(Utility.mFacebook, getSherlockActivity());
		SessionEvents.addAuthListener(new FbAPIsAuthListener());
		SessionEvents.addLogoutListener(new FbAPIsLogoutListener());
		face = (LinearLayout) v.findViewById(R.id.facebook);
		face.setLayoutParams(new LinearLayout.LayoutParams(
				40 * PerformanceActivity.width / 360,
				40 * PerformanceActivity.width / 360));
		face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the percent straight from preferences at click time rather than from the
				// persent field.
				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				System.out.println(targetPesent);
				Bundle params = new Bundle();
				params.putString("caption", getString(R.string.app_name));
				// Language 1 picks the Arabic phrases and 2 the English ones; any other value
				// leaves description unset.
				if (myPrefs.getInt("Language", 0) == 1)
					params.putString("description", getString(R.string.per_share1_ar)+" "+targetPesent+" "+getString(R.string.per_share2_ar).toString());
				else if (myPrefs.getInt("Language", 0) == 2)
					params.putString("description", getString(R.string.per_share1)+" "+targetPesent+" "+getString(R.string.per_share2).toString());
				params.putString("picture",
						"http://media.example/fb_app/images/avatar.png");
				params.putString("link", SingletonClassValues.AppUrlMarket);
				params.putString("caption", "Walkyouheart");
				
				params.putString("name", "Walk you heart");
				SharedPreferences.Editor prefsEditor = myPrefs
						.edit();
				// The saved shared flag makes the award happen once across all three buttons: the
				// first share sets medals_20, its in-memory twin at index 19 of
				// SplashActivity.medalsf, and last_medal, and commit writes synchronously before
				// the dialog opens.
				if(!myPrefs
				.getBoolean("shared", false))
				{
					prefsEditor.putInt("medals_" + 20, 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal =20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
					
				
				}
				// Opens the feed dialog with these params; UpdateStatusListener turns cancellation
				// and errors into toasts.
				Utility.mFacebook.dialog(getActivity(), "feed", params,
						new UpdateStatusListener());
				Utility.mFacebook.getAccessToken();

			}
		});
		twitter= (LinearLayout) v.findViewById(R.id.twit);
		twitter.setLayoutParams(new LinearLayout.LayoutParams(
				40 * PerformanceActivity.width / 360,
				40 * PerformanceActivity.width / 360));
		// Shares through the Twitter web intent in a browser, using the same language choice and
		// one-time medal logic as the Facebook button.
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String x1 = null, x2 = null;
				String ya;
				if (myPrefs.getInt("Language", 0) == 1)
				{
					x1 =getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar).toString();
				}
				else if (myPrefs.getInt("Language", 0) == 2)
				{
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2).toString();
				}
				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				// Joins first phrase, two spaces, percent, two spaces, second phrase; with a
				// stored percent of 45 the middle reads "  45  ".
				ya = x1+ "  " +targetPesent.toString() +"  "+x2;
				SharedPreferences.Editor prefsEditor = myPrefs
						.edit();
				if(!myPrefs
				.getBoolean("shared", false))
				{
					prefsEditor.putInt("medals_" + 20, 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal =20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
					
				
				}
				// Both the store URL and the message are URI-encoded so spaces and symbols survive
				// as query parameters of the share link.
				String sh = "https://twitter.com/share?url="+Uri.encode(SingletonClassValues.AppUrlMarket)+"&text="+Uri.encode(ya);
				System.out.println(sh);
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sh));
				
                startActivity(browserIntent);
				

			}
		});
		google= (LinearLayout) v.findViewById(R.id.gplus);
		google.setLayoutParams(new LinearLayout.LayoutParams(
				40 * PerformanceActivity.width / 360,
				40 * PerformanceActivity.width / 360));
		// Shares through a Google+ share intent, with the same message text as the Twitter button.
		google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String x1 = null, x2 = null;
				
				String ya;
				if (myPrefs.getInt("Language", 0) == 1)
				{
					x1 =getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar).toString();
				}
				else if (myPrefs.getInt("Language", 0) == 2)
				{
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2).toString();
				}
				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				ya = x1+ "  " +targetPesent.toString() +"  "+x2;
				SharedPreferences.Editor prefsEditor = myPrefs
						.edit();
				// Sets the in-memory medal flag on every press, while the saved flag and medals_20
				// key are written only on the first share.
				SplashActivity.medalsf[19] = true;
				if(!myPrefs
				.getBoolean("shared", false))
				{
					prefsEditor.putInt("medals_" + 20, 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal =20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
					
				
				}
				// The content URL is a fixed store page string, and the intent is started from
				// this fragment with request code 0.
				Intent shareIntent = new PlusShare.Builder(getSherlockActivity())
				  // The text that will be shared.
				  .setType("text/plain")
				  .setText(ya)
				  .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd"))
				  .getIntent();

				startActivityForResult(shareIntent, 0);
				

			}
		});
		
		beforeText = (TextView) v.findViewById(R.id.befor_text);
		nowText = (TextView) v.findViewById(R.id.now_text);
		before_date = (TextView) v.findViewById(R.id.befor_date);
		
		AutoResizeTextView twitter_txt = (AutoResizeTextView) v.findViewById(R.id.twit_text);
		twitter_txt.setTypeface(MainActivity.font);
		twitter_txt.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		AutoResizeTextView facebook_txt= (AutoResizeTextView) v.findViewById(R.id.facebook_text);
		facebook_txt.setTypeface(MainActivity.font);
		facebook_txt.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		AutoResizeTextView gplus_txt= (AutoResizeTextView) v.findViewById(R.id.gplus_text);
		gplus_txt.setTypeface(MainActivity.font);
		gplus_txt.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		// Runs here because it needs myPrefs and before_date, both assigned above; it fills
		// before_date with the progress sentence.
		calculatePercentage();

		// Language 1 gets Arabic labels and the Arabic typeface, 2 English labels and the book
		// typeface; other values keep the layout's defaults.
		if (myPrefs.getInt("Language", 0) == 1) {

			beforeText.setText(R.string.befor_ar);
			nowText.setText(R.string.now_ar);
			beforeText.setTypeface(arabic);
			nowText.setTypeface(arabic);
			before_date.setTypeface(arabic);

		} else if (myPrefs.getInt("Language", 0) == 2) {
			beforeText.setText(R.string.befor);
			nowText.setText(R.string.now);
			beforeText.setTypeface(book);
			nowText.setTypeface(book);
			before_date.setTypeface(book);
		}

		// Photos live as Base64 strings in the default preferences file, separate from the private
		// file behind myPrefs.
		SharedPreferences shre = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());
		String previouslyEncodedImage = shre.getString("image_data_before", "");

		// An empty stored string means no before photo yet, so the picture at
		// SingletonClassValues.UserPicUrl is loaded into the view instead.
		if (!previouslyEncodedImage.equalsIgnoreCase("")) {
			// Decodes the stored Base64 back to image bytes, keeps the bitmap in
			// PerformanceActivity.bef and shows a circular crop as the view's background.
			byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
			PerformanceActivity.bef = BitmapFactory.decodeByteArray(b, 0,
					b.length);
			Drawable drawable = new BitmapDrawable(
					getCroppedBitmap1(PerformanceActivity.bef));
			befor.setBackgroundDrawable(drawable);

		} else {
			ImageLoader ILoader = new ImageLoader(getActivity());
			ILoader.DisplayImage(SingletonClassValues.UserPicUrl, befor, true);
		}
		now = (ImageView) v.findViewById(R.id.now);
		now.setLayoutParams(new LinearLayout.LayoutParams(
				110 * PerformanceActivity.width / 360,
				110 * PerformanceActivity.width / 360));
		now.setOnClickListener(this);
		String nowEncodedImage = shre.getString("image_data_now", "");

		// Unlike the before photo, an absent now photo gets no fallback image, so the view keeps
		// its layout background.
		if (!nowEncodedImage.equalsIgnoreCase("")) {
			byte[] b = Base64.decode(nowEncodedImage, Base64.DEFAULT);
			PerformanceActivity.now = BitmapFactory.decodeByteArray(b, 0,
					b.length);
			Drawable drawable = new BitmapDrawable(
					getCroppedBitmap1(PerformanceActivity.now));
			now.setBackgroundDrawable(drawable);
		}
		stepsL = (AutoResizeTextView) v.findViewById(R.id.steps);
		stepsL.setTypeface(MainActivity.font);
		// Label boxes take 25/360 of MainActivity.width and 35/640 of its height; on a 720x1280
		// screen that is 50 by 70 pixels.
		stepsL.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		distance = (AutoResizeTextView) v.findViewById(R.id.distance);
		distance.setTypeface(MainActivity.font);
		distance.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		duration = (AutoResizeTextView) v.findViewById(R.id.duration);
		duration.setTypeface(MainActivity.font);
		duration.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		calories = (AutoResizeTextView) v.findViewById(R.id.calories);
		calories.setTypeface(MainActivity.font);
		calories.setLayoutParams(new LinearLayout.LayoutParams(25
				* MainActivity.width / 360, 35 * MainActivity.height / 640));
		AllCalories = (TextView) v.findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		chartContainer = (RelativeLayout) v.findViewById(R.id.graph1);
		allDuration = (TextView) v.findViewById(R.id.all_duration);
		allDuration.setTypeface(book);
		AllDistance = (TextView) v.findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		Allsteps = (TextView) v.findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);
		// Fetched again; the getX helpers below also reassign it, so every read goes to the same
		// file.
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);

		// These four calls need their target TextViews assigned above, otherwise setText would be
		// called on null.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getCalsFromShared();

		// Target picks the chart: 1 duration, 2 calories, 3 distance, and 0 or any other value the
		// fixed DrawChart bars; each Draw method adds a new chart view to chartContainer.
		target = myPrefs.getInt("Target", 0);

		if (target == 1)
			DrawDuration();

		else if (target == 2)
			DrawCals();
		else if (target == 3)
			DrawDistance();
		else
			DrawChart();
		return v;
	}



	/**
	 * Returns a circle-masked square whose side is the screen width times 0.3305555556, truncated:
	 * a 720-pixel width gives 238 pixels. The top-left square of the source of that size is copied
	 * without scaling, so a larger source is cut rather than shrunk.
	 */
	public BitmapDrawable getCroppedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(
				(int) (PerformanceActivity.width * 0.3305555556),
				(int) (PerformanceActivity.width * 0.3305555556),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0,
				(int) (PerformanceActivity.width * 0.3305555556),
				(int) (PerformanceActivity.width * 0.3305555556));

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so everything outside the circle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawCircle((int) (PerformanceActivity.width * 0.3305555556) / 2,
				(int) (PerformanceActivity.width * 0.3305555556) / 2,
				(int) (PerformanceActivity.width * 0.3305555556) / 2, paint);
		// SRC_IN keeps bitmap pixels only where the grey circle was painted, which turns the
		// square into a round image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return new BitmapDrawable(getResources(), output);
	}

	/**
	 * Charts the latest day's duration against the daily target, both divided by 60,000.
	 * lastDayIndex, default 1, picks the key dayN_Time; a stored 1,800,000 becomes 30.0.
	 */
	void DrawDuration() {

		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		dayDurationTarget = myPrefs.getInt("TargetTime", 0);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		float dayMinutes = myPrefs.getInt("day" + last_index + "_Time", 0)
				/ (1000 * 60f);
		// A float divided by an int is float division, so partial units are kept, e.g. 90,000
		// gives 1.5.
		dayDurationTarget = dayDurationTarget / (1000 * 60);
		dayTime[0] = dayMinutes;
		dayTime[1] = dayDurationTarget;
		// Positions 1, 2 and 3 pair with the labels Current, Target and blank; X from 0 to 3
		// leaves space left of the first bar.
		int[] x = { 1, 2, 3 };
		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < x.length; i++) {
			expenseSeries.add(x[i], dayTime[i]);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(expenseSeries);
		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);
		expenseRenderer.setChartValuesTextSize(25);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(Orientation.VERTICAL);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setShowLegend(false);
		multiRenderer.setLegendHeight(20);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setShowLabels(true);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.LEFT);
		multiRenderer.setXLabelsAlign(Align.LEFT);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setXAxisMin(0);
		multiRenderer.setXAxisMax(3);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setMargins(new int[] { 40, 40, -10, 0 });

		multiRenderer.setBarSpacing(.7f);
		multiRenderer.setPanLimits(new double[] { 10, 40, 0, 0 });
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setLabelsColor(Color.RED);
		multiRenderer.setXLabelsColor(Color.WHITE);
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		// The Y axis maximum is set to the converted target value.
		multiRenderer.setYAxisMax(dayTime[1]);
		multiRenderer.setPanEnabled(false, false);

		// Leading spaces push the left-aligned labels to the right, toward their bars.
		String[] labels = { "       Current", "      Target", "" };

		for (int i = 0; i < x.length; i++) {
			multiRenderer.addXTextLabel((i + 1), labels[i]);
			System.out.println(Float.toString(dayDistanceFloat[i]) + " yarab");

		}

		multiRenderer.addSeriesRenderer(expenseRenderer);
		// Only this chart uses Type.DEFAULT; the other three use Type.STACKED.
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.DEFAULT);
		mChart.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.performance_chart));

		// addView appends, so each Draw call adds another chart to chartContainer rather than
		// replacing one already there.
		chartContainer.addView(mChart,
				new LinearLayout.LayoutParams(

						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Charts the latest day's distance against TargetDistance. Both go through a format-then-parse
	 * round trip with Locale.US, which writes a dot as decimal point so Float.valueOf parses it
	 * under any device locale: a target of 2.345678 becomes 2.35.
	 */
	void DrawDistance() {

		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		targetDis = myPrefs.getFloat("TargetDistance", 0);
		targetText = String.format(Locale.US, "%.2f", targetDis);
		targetDis = Float.valueOf(targetText);

		dayDistanceFloat[0] = myPrefs.getFloat(
				"day" + last_index + "_Distance", 0);
		// The day value is multiplied by 1000 before rounding to three decimals, while the target
		// is not scaled: a stored 1.2345678 becomes 1234.568.
		dayDistanceFloat[0] = dayDistanceFloat[0] * (1000);
		distanceText = String.format(Locale.US, "%.3f", dayDistanceFloat[0]);
		dayDistanceFloat[0] = Float.valueOf(distanceText);

		dayDistanceFloat[1] = targetDis;

		int[] x = { 1, 2, 3 };
		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < x.length; i++) {
			expenseSeries.add(x[i], dayDistanceFloat[i]);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(expenseSeries);
		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(70);
		expenseRenderer.setChartValuesTextSize(14);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(Orientation.VERTICAL);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setShowLegend(false);
		multiRenderer.setLegendHeight(20);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setShowLabels(true);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.LEFT);
		multiRenderer.setXLabelsAlign(Align.LEFT);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setXAxisMin(0);
		multiRenderer.setXAxisMax(3);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setMargins(new int[] { 40, 40, -10, 0 });

		multiRenderer.setBarSpacing(.7f);
		multiRenderer.setPanLimits(new double[] { 10, 40, 0, 0 });
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setLabelsColor(Color.RED);
		multiRenderer.setXLabelsColor(Color.WHITE);
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		// The Y axis maximum is the rounded target distance.
		multiRenderer.setYAxisMax(targetDis);
		String[] labels = { "       Current", "      Target", "" };

		for (int i = 0; i < x.length; i++) {
			multiRenderer.addXTextLabel((i + 1), labels[i]);
			System.out.println(Float.toString(dayDistanceFloat[i]) + " yarab");

		}

		multiRenderer.addSeriesRenderer(expenseRenderer);
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);
		mChart.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.performance_chart));

		chartContainer.addView(mChart,
				new LinearLayout.LayoutParams(

						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Charts the latest day's calories from dayN_Cals against the Calories target, whose default
	 * is 1 rather than 0. last_index is read through the myPrefs set in onCreateView, before the
	 * handle is fetched again.
	 */
	void DrawCals() {
		last_index = myPrefs.getInt("lastDayIndex", 1);
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		int calTarget = myPrefs.getInt("Calories", 1);
		cals[0] = myPrefs.getFloat("day" + (last_index) + "_Cals", 0);
		cals[1] = calTarget;

		int[] x = { 1, 2, 3 };
		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < x.length; i++) {
			expenseSeries.add(x[i], cals[i]);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(expenseSeries);
		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);
		expenseRenderer.setChartValuesTextSize(25);
		// Formats the values drawn above the bars with the device locale's number format.
		expenseRenderer.setChartValuesFormat(NumberFormat.getInstance());
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(Orientation.VERTICAL);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setShowLegend(false);
		multiRenderer.setLegendHeight(20);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setShowLabels(true);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.LEFT);
		multiRenderer.setXLabelsAlign(Align.LEFT);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setXAxisMin(0);
		multiRenderer.setXAxisMax(3);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setMargins(new int[] { 40, 40, -10, 0 });

		multiRenderer.setBarSpacing(.7f);
		multiRenderer.setPanLimits(new double[] { 10, 40, 0, 0 });
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setLabelsColor(Color.RED);
		multiRenderer.setXLabelsColor(Color.WHITE);
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		// The Y axis maximum is the integer calorie target.
		multiRenderer.setYAxisMax(calTarget);
		String[] labels = { "       Current", "      Target", "" };

		for (int i = 0; i < x.length; i++) {
			multiRenderer.addXTextLabel((i + 1), labels[i]);
			System.out.println(Float.toString(dayDistanceFloat[i]) + " yarab");

		}

		multiRenderer.addSeriesRenderer(expenseRenderer);
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);

		mChart.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.performance_chart));

		chartContainer.addView(mChart,
				new LinearLayout.LayoutParams(

						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Used when Target is none of 1, 2 or 3: draws the constants 0 and 100 on an axis topped at
	 * 100. It reads lastDayIndex but no step value, so the bars are the same for every user.
	 */
	void DrawChart() {

		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		steps[0] = 0;
		steps[1] = 100;

		int[] x = { 1, 2, 3 };
		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < x.length; i++) {
			expenseSeries.add(x[i], steps[i]);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(expenseSeries);
		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(70);
		expenseRenderer.setChartValuesTextSize(14);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setOrientation(Orientation.VERTICAL);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setShowLegend(false);
		multiRenderer.setLegendHeight(20);
		multiRenderer.setAntialiasing(true);
		multiRenderer.setShowLabels(true);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.LEFT);
		multiRenderer.setXLabelsAlign(Align.LEFT);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setXAxisMin(0);
		multiRenderer.setXAxisMax(3);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setMargins(new int[] { 40, 40, -10, 0 });

		multiRenderer.setBarSpacing(.7f);
		multiRenderer.setPanLimits(new double[] { 10, 40, 0, 0 });
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setLabelsColor(Color.RED);
		multiRenderer.setXLabelsColor(Color.WHITE);
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		multiRenderer.setYAxisMax(100);
		String[] labels = { "       Current", "      Target", "" };

		for (int i = 0; i < x.length; i++) {
			multiRenderer.addXTextLabel((i + 1), labels[i]);
			System.out.println(Float.toString(dayDistanceFloat[i]) + " yarab");

		}

		multiRenderer.addSeriesRenderer(expenseRenderer);
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);

		mChart.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.performance_chart));

		chartContainer.addView(mChart,
				new LinearLayout.LayoutParams(

						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Shows the lifetime step count from the steps key, 0 when missing.
	 */
	void getStepsFromShared() {

		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		stepsCount = myPrefs.getInt("steps", 0);
		Allsteps.setText(Integer.toString(stepsCount));
	}

	/**
	 * Calories are stored as a string and shown as is, defaulting to "0".
	 */
	void getCalsFromShared() {
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		allCals = myPrefs.getString("cals", "0");
		AllCalories.setText(allCals);
	}

	/**
	 * Float.toString gives the plain float text, so 3.5 shows as "3.5 KM" and a missing value as
	 * "0.0 KM".
	 */
	void getDistanceFromShared() {
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		totalDistance = myPrefs.getFloat("distance", 0);

		AllDistance.setText(Float.toString(totalDistance) + " KM");
	}

	/**
	 * Formats stored whole seconds as hh:mm:ss: 3725 gives 1 hour, 2 minutes and 5 seconds, shown
	 * as 01:02:05. Hours are not capped at 24, and text that is not a whole number makes
	 * Long.valueOf throw NumberFormatException.
	 */
	void getDurationFromShared() {
		myPrefs = this.getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		String timeText = myPrefs.getString("time", "0");
		timeSeconds = Long.valueOf(timeText);
		// The cast binds to timeSeconds before the division, so this divides whole seconds as
		// integers.
		int min = (int) timeSeconds / 60;
		int h = min / 60;
		min = min % 60;
		NumberFormat formatter = new DecimalFormat("00");
		String durationMinHours = formatter.format(h) + ":"
				+ formatter.format(min) + ":"
				+ formatter.format((timeSeconds % 60));

		allDuration.setText(durationMinHours);

	}

	/**
	 * The camera is started through the host activity with request code 1 for the before photo and
	 * 2 for the now photo, so the result arrives in that activity's onActivityResult, not in this
	 * fragment's.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.befor:

			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			getActivity().startActivityForResult(intent, 1);

			break;

		case R.id.now:

			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			getActivity().startActivityForResult(intent, 2);
			break;
		
		default:
			break;
		}

	}

	/**
	 * Crops a bitmap to a circle inside a square whose side is the source width; the height is
	 * never read, so a 400x600 portrait yields a 400x400 output from its top 400 rows. The source
	 * is not scaled, and pixels outside the circle are transparent.
	 */
	public  Bitmap getCroppedBitmap1(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2,
				bitmap.getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Writes the progress sentence into before_date from persent, the day count in lastDayIndex2
	 * and the seconds in time2 split into hours and minutes, with leftover seconds dropped. Below
	 * 7 days it shows days, at an exact multiple of 7 only weeks, and otherwise weeks plus
	 * leftover days: 15 gives 2 weeks and 1 day. Language values other than 1 and 2 leave the text
	 * unchanged.
	 */
	void calculatePercentage() {
		String timeText = myPrefs.getString("time2", "0");
		// As in getDurationFromShared, the stored text must be a whole number or Long.valueOf
		// throws.
		timeSeconds = Long.valueOf(timeText);
		int min = (int) timeSeconds / 60;
		int h = min / 60;
		min = min % 60;
		persent = myPrefs.getInt("persent", 0);
		days_no = myPrefs.getInt("lastDayIndex2", 1);

		if (myPrefs.getInt("Language", 0) == 1) {
			if (days_no < 7)
				before_date.setText(getResources().getString(R.string.achieved_ar)
						+ " " + persent + "% " + getResources().getString(R.string.in_ar)
						+ "  " + days_no + " " + getResources().getString(R.string.days_ar)
						+ " & " + h + " " + getResources().getString(R.string.hours_ar) + " & "
						+ min + " " + getResources().getString(R.string.mins_ar));
			else if (days_no % 7 == 0)
				before_date
						.setText(getResources().getString(R.string.achieved_ar) + " " + persent
								+ "% " + getResources().getString(R.string.in_ar) + " "
								+ (days_no / 7) + " " + getResources().getString(R.string.week_ar)
								+ " & " + h + " " + getResources().getString(R.string.hours_ar)
								+ " & " + min + " " + getResources().getString(R.string.mins_ar));
			// Whole weeks are shown in weeks only, above; otherwise weeks and the remaining days, so
			// 10 days gives 1 week and 3 days.
			if (days_no > 7 && days_no % 7 != 0) {
				weeks_no = days_no / 7;
				days_no = days_no - (weeks_no * 7);
				before_date
						.setText(getResources().getString(R.string.achieved_ar) + " " + persent
								+ "% " + getResources().getString(R.string.in_ar) + " " + weeks_no
								+ " " + getResources().getString(R.string.week_ar) + " & "
								+ days_no + " " + getResources().getString(R.string.days_ar) + " & "
								+ h + " " + getResources().getString(R.string.hours_ar) + " & "
								+ min + " " + getResources().getString(R.string.mins_ar));
			}

		} else if (myPrefs.getInt("Language", 0) == 2) {
			if (days_no < 7)
				before_date.setText(getResources().getString(R.string.achieved) + " " + persent
						+ "% " + getResources().getString(R.string.in) + " " + days_no + " "
						+ getResources().getString(R.string.days) + " & " + h + " "
						+ getResources().getString(R.string.hours) + " & " + min + " "
						+ getResources().getString(R.string.mins));
			else if (days_no % 7 == 0)
				before_date.setText(getResources().getString(R.string.achieved) + " " + persent
						+ "% " + getResources().getString(R.string.in) + " " + (days_no / 7)
						+ " " + getResources().getString(R.string.week) + " & " + h + " "
						+ getResources().getString(R.string.hours) + " & " + min + " "
						+ getResources().getString(R.string.mins));
			// Checked after the cases above and overwrites days_no with the remainder, so after
			// this call the field no longer holds the total day count.
			if (days_no > 7 && days_no % 7 != 0) {
				weeks_no = days_no / 7;
				days_no = days_no - (weeks_no * 7);
				before_date.setText(getResources().getString(R.string.achieved) + " " + persent
						+ "% " + getResources().getString(R.string.in) + " " + weeks_no + " "
						+ getResources().getString(R.string.week) + " & " + days_no + " "
						+ getResources().getString(R.string.days) + " & " + h + " "
						+ getResources().getString(R.string.hours) + " & " + min + " "
						+ getResources().getString(R.string.mins));
			}
		}

	}

	/**
	 * Shows a toast in the chosen language when an app request is sent or cancelled, and the raw
	 * error message on a Facebook error.
	 */
	public class AppRequestsListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {

			if (myPrefs.getInt("Language", 0) == 1) {
				Toast sent = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_request_sent_ar),
						Toast.LENGTH_SHORT);
				sent.show();
			} else if (myPrefs.getInt("Language", 0) == 2) {
				Toast sent = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_request_sent),
						Toast.LENGTH_SHORT);
				sent.show();
			}

		}

		@Override
		public void onFacebookError(FacebookError error) {
			Toast.makeText(getSherlockActivity(), "Facebook Error: " + error.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			if (myPrefs.getInt("Language", 0) == 1) {
				Toast cancl = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_request_cancel_ar),
						Toast.LENGTH_SHORT);
				cancl.show();

			} else if (myPrefs.getInt("Language", 0) == 2) {
				Toast cancel = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_request_cancel),
						Toast.LENGTH_SHORT);
				cancel.show();
			}

		}

	}

	/**
	 * Callback for the feed dialog opened by the Facebook button: completion shows nothing,
	 * cancellation shows a language-dependent toast, and an error shows its message.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError error) {

			Toast.makeText(getSherlockActivity(), "Facebook Error: " + error.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			if (myPrefs.getInt("Language", 0) == 1) {
				Toast cancl = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_update_cancel_ar), Toast.LENGTH_SHORT);
				cancl.show();

			} else if (myPrefs.getInt("Language", 0) == 2) {
				Toast cancel = Toast.makeText(getSherlockActivity(),
						getResources().getString(R.string.app_update_cancel), Toast.LENGTH_SHORT);
				cancel.show();
			}
		}

	}

	/**
	 * Registered in onCreateView; both methods are empty, so authentication results cause no
	 * action here.
	 */
	public static class FbAPIsAuthListener implements SessionEvents.AuthListener {

		@Override
		public void onAuthSucceed() {
		}

		@Override
		public void onAuthFail(String error) {
		}

	}

	/**
	 * Registered in onCreateView; both methods are empty, so logout events cause no action here.
	 */
	public static class FbAPIsLogoutListener implements SessionEvents.LogoutListener {

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
		}

	}
}
