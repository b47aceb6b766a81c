/*
 * Shows a month view of walking progress: a before/now photo pair, lifetime totals, an achievement
 * sentence, a four-week bar chart for the chosen target and three share buttons. onCreateView does
 * all the work in one pass. It decodes the saved Base64 photos from the default preferences and
 * wires the listeners. It then reads the app-private preferences into myPrefs, fills the
 * achievement text with calculatePercentage and the totals with the four get*FromShared loaders.
 * Finally it picks one draw method by the "Target" preference, and that method adds its chart view
 * to chartContainer. Sharing on any service grants a one-time medal through the preferences and
 * the static SplashActivity.medalsf array.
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
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.android.FacebookError;
import com.google.android.gms.plus.PlusShare;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Handles clicks for the two photo views itself; the three share buttons use their own anonymous
 * listeners instead.
 */
public class MonthFragment extends SherlockFragment implements
		OnClickListener {
	/** Fragment managing the behaviors, interactions and presentation of the
	 * Month fragment of Details Tab. **/
	float calTarget;

	/**
	 * Day count read from "lastDayIndex2" in calculatePercentage, which overwrites it with the
	 * leftover days once it has split off whole weeks.
	 */
	int days_no;

	AutoResizeTextView befor;

	/**
	 * Chart selector read from "Target": 1 draws duration, 2 calories, 3 distance, and any other
	 * value the steps chart.
	 */
	int target;
	float totalDistance;
	public static boolean shared = false;
	/**
	 * Static, so the medal number written on first share stays visible to other classes; it is
	 * also saved under "last_medal".
	 */
	public static int last_medal = 0;
	public ImageView now;
	float[] timeDay = new float[8];
	int stepsCount;
	float targetDis;
	float targetTime;

	float calsCount = 0.0f;
	String allCals;
	float timeSeconds = 0.0f;

	/**
	 * Four weekly totals, one per week of the month; each draw method replaces it with a new
	 * zeroed array before summing.
	 */
	float[] month;
	int persent;
	int weeks_no;
	int mNum;
	LinearLayout face, twitter, google;
	TextView before, nowText, before_date;
	/**
	 * In the calories, duration and distance charts this is the last recorded day; DrawChart
	 * stores a week count (1 to 4) in it instead.
	 */
	int last_index;
	Intent intent;
	Typeface book, large;
	private View mChart;
	SharedPreferences myPrefs;
	String strDate;
	TextView TextView;

	TextView AllCalories;
	TextView allDuration;
	TextView AllDistance;
	TextView Allsteps;
	AutoResizeTextView calories;
	AutoResizeTextView duration;
	Typeface arabic;
	AutoResizeTextView distance;
	AutoResizeTextView stepsL;
	RelativeLayout chartContainer;

	// Graph
	// Setting the values for the categories of the graphs
	String[] day = new String[30];
	/**
	 * Bar heights for the steps chart; DrawChart sets only the first last_index entries, so later
	 * entries keep their default of 0.
	 */
	int[] steps = new int[8];
	float[] dayDistance = new float[30];
	String targetDistance;
	String targetText;
	String distanceText;

	/**
	 * Text labels for the chart's X positions; the draw methods index only the first four entries,
	 * one per week.
	 */
	String[] dayName = { "Week 1", "Week 2", "Week 3", "Week 4", "day 5",
			"day 6", "day 7" };

	/**
	 * Create a new instance of MonthFragment, providing "num" as an argument.
	 * @param num Input Represents the index number of the fragment.
	 */
	MonthFragment newInstance(final int num) {

		MonthFragment f = new MonthFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		// The "num" key is read back in onCreate once the fragment is created.
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Falls back to 1 when the fragment was made without an arguments bundle.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	/**
	 * Builds the whole screen. The order matters: myPrefs and before_date must exist before
	 * calculatePercentage runs, and the total views must exist before the loaders fill them.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.chart_fragment, container, false);


		befor = (AutoResizeTextView) v.findViewById(R.id.befor);
		// Square photo side of 110/360 of the screen width; a 720 px wide screen gives 220 px.
		befor.setLayoutParams(new LinearLayout.LayoutParams(
				(PerformanceActivity.width * 110) / 360,
				(PerformanceActivity.width * 110) / 360));
		befor.setOnClickListener(this);
		SharedPreferences shre = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());
	
		// An empty string means no "before" photo was ever saved, so the else branch shows the
		// user's profile picture through ImageLoader instead.
		String previouslyEncodedImage = shre.getString("image_data_before", "");
		if (!previouslyEncodedImage.equalsIgnoreCase("")) {

			// The decoded bitmap is kept in the static PerformanceActivity.bef and is then cut to
			// a circle for the background.
			byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
			PerformanceActivity.bef = BitmapFactory.decodeByteArray(b, 0,
					b.length);

			Drawable drawable = new BitmapDrawable(
					getCroppedBitmap1(PerformanceActivity.bef));
			befor.setBackgroundDrawable(drawable);
		}
		else {
			 ImageLoader ILoader = new ImageLoader(getActivity());
			 ILoader.DisplayImage(SingletonClassValues.UserPicUrl, befor,true);
		}
		
		

		// Get a reference to the now image
		now = (ImageView) v.findViewById(R.id.now);
		now.setLayoutParams(new LinearLayout.LayoutParams(
				(PerformanceActivity.width * 110) / 360,
				(PerformanceActivity.width * 110) / 360));
		now.setOnClickListener(this);
		// Same handling as the before photo, but with no fallback image: when nothing is saved,
		// the view keeps its layout image.
		String nowEncodedImage = shre.getString("image_data_now", "");
		if(!nowEncodedImage.equalsIgnoreCase("")) {
			byte[] b = Base64.decode(nowEncodedImage, Base64.DEFAULT);
			PerformanceActivity.now = BitmapFactory.decodeByteArray(b, 0,
					b.length);
			
			now.setImageBitmap(getCroppedBitmap1(PerformanceActivity.now));
		}

		// Every draw method adds its chart view into this container.
		chartContainer = (RelativeLayout) v.findViewById(R.id.graph1);

		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		book = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/Gotham-Book.ttf");

		large = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/GothamLight.otf");

		// facebook button
		face = (LinearLayout) v.findViewById(R.id.facebook);
		// Share buttons are 40/360 of the screen width square; a width of 360 gives 40 px.
		face.setLayoutParams(new LinearLayout.LayoutParams(
				(PerformanceActivity.width * 40) / 360,
				(PerformanceActivity.width * 40) / 360));
		face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				 // The percentage comes from the stored "persent" key rather than from the persent
				 // field, though calculatePercentage reads the same key.
				 int tp = myPrefs
		            		.getInt("persent", 0);
				 String targetPesent  = Integer.toString(tp);
				 System.out.println(targetPesent);
				Bundle params = new Bundle();
				params.putString("caption", getString(R.string.app_name));
				
				// Language 1 selects the _ar strings and 2 the plain ones; any other value leaves
				// "description" unset.
				if(myPrefs.getInt("Language", 0) == 1)
				{
				params.putString("description",  getString(R.string.per_share1_ar)+"   "+
						targetPesent+"   "+getString(R.string.per_share2_ar));
				} 
				else if(myPrefs.getInt("Language", 0) == 2)
				{
					params.putString("description",  getString(R.string.per_share1)+"   "+
							targetPesent+"   "+getString(R.string.per_share2));
				}
				
				params.putString("picture",
						"http://media.example/fb_app/images/avatar.png");

				params.putString("link", "http://goo.gl/vQhbo");

				params.putString("caption", "Walkyouheart");
				params.putString("name", "Walk you heart");

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				// The "shared" flag makes the medal a one-time grant. The first share writes
				// medals_20, marks medalsf[19] (medal 20 at a zero-based index) and records 20 as
				// the last medal. The grant happens before the dialog opens, whatever its outcome.
				if (!myPrefs.getBoolean("shared", false)) {

					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;

					prefsEditor.putBoolean("shared", true);

					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}

				// Opens the feed dialog with the built bundle; success, error and cancel are
				// reported to UpdateStatusListener.
				Utility.mFacebook.dialog(getActivity(), "feed", params,
						new UpdateStatusListener());
				Utility.mFacebook.getAccessToken();
			}
		});

		// twitter button
		twitter = (LinearLayout) v.findViewById(R.id.twit);
		twitter.setLayoutParams(new LinearLayout.LayoutParams(
				(PerformanceActivity.width * 40) / 360,
				(PerformanceActivity.width * 40) / 360));
		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String x1 = null;
				String x2 = null;
			
				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}

					 int tp = myPrefs
	                    		.getInt("persent", 0);
					 String targetPesent  = Integer.toString(tp);
					 
					 // The tweet text is the first string, two spaces, the percentage, two spaces
					 // and the second string.
					 String ya = (x1+"  "+targetPesent+"  "+x2);
					 String sh = "https://twitter.com/share?url=" + Uri.encode(SingletonClassValues.AppUrlMarket) +"&text=" + Uri.encode(ya);
					 System.out.println(sh);
					 // The share page opens in a browser. The link and the text are encoded into
					 // the URL.
					 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sh));
					startActivity(browserIntent);

				// The medal is granted after the browser is launched, with the same one-time guard
				// as the Facebook button.
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				if (!myPrefs.getBoolean("shared", false)) {

					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();

				}
			}
		});
		// The caption labels are sized from MainActivity's width and height (25/360 by 35/640),
		// not from PerformanceActivity's width like the buttons.
		AutoResizeTextView twitter_txt = (AutoResizeTextView) v
				.findViewById(R.id.twit_text);
		twitter_txt.setTypeface(MainActivity.font);
		twitter_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));

		AutoResizeTextView facebook_txt = (AutoResizeTextView) v
				.findViewById(R.id.facebook_text);
		facebook_txt.setTypeface(MainActivity.font);
		facebook_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));

		AutoResizeTextView google_txt = (AutoResizeTextView) v
				.findViewById(R.id.gplus_text);
		google_txt.setTypeface(MainActivity.font);
		google_txt.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));

		// google button
		google = (LinearLayout) v.findViewById(R.id.gplus);
		google.setLayoutParams(new LinearLayout.LayoutParams(
				(PerformanceActivity.width * 40) / 360,
				(PerformanceActivity.width * 40) / 360));
		google.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String x1 = null;
				String x2 = null;

				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}
				 int tp = myPrefs
		                    		.getInt("persent", 0);
						 String targetPesent  = Integer.toString(tp);
			
				String ya = (x1+"  "+targetPesent+" "+x2);
				// Builds a plain-text share intent with the message and a store link; it is
				// started for a result with request code 0.
				Intent shareIntent = new PlusShare.Builder(getActivity())
						.setType("text/plain")
						.setText(ya)
						.setContentUrl(
								Uri.parse("https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd")).getIntent();

				startActivityForResult(shareIntent, 0);

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				// This sets the in-memory medal flag even when "shared" is already true; the
				// preference writes stay guarded below.
				SplashActivity.medalsf[19] = true;
				if (!myPrefs.getBoolean("shared", false)) {

					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}
			}

		});

		// The T.V. which is in the base
		before = (TextView) v.findViewById(R.id.befor_text);
		nowText = (TextView) v.findViewById(R.id.now_text);

		before_date = (TextView) v.findViewById(R.id.befor_date);

		arabic = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/NeoSansArabic.ttf");

		// Writes the achievement sentence into before_date, which was looked up just above, using
		// myPrefs, which was read earlier.
		calculatePercentage();
		// Picks the labels and typeface per language; with any other value the labels keep their
		// layout text.
		if (myPrefs.getInt("Language", 0) == 1) {
			before.setText(R.string.befor_ar);
			nowText.setText(R.string.now_ar);
			before.setTypeface(arabic);
			nowText.setTypeface(arabic);
			before_date.setTypeface(arabic);

		} else if (myPrefs.getInt("Language", 0) == 2) {
			before.setText(R.string.befor);
			nowText.setText(R.string.now);
			before_date.setTypeface(book);
			before.setTypeface(book);
			nowText.setTypeface(book);
		}

		stepsL = (AutoResizeTextView) v.findViewById(R.id.steps);
		stepsL.setTypeface(MainActivity.font);
		stepsL.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));
		distance = (AutoResizeTextView) v.findViewById(R.id.distance);
		distance.setTypeface(MainActivity.font);
		distance.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));
		duration = (AutoResizeTextView) v.findViewById(R.id.duration);
		duration.setTypeface(MainActivity.font);
		duration.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));
		calories = (AutoResizeTextView) v.findViewById(R.id.calories);
		calories.setTypeface(MainActivity.font);
		calories.setLayoutParams(new LinearLayout.LayoutParams(
				(MainActivity.width * 25) / 360,
				(MainActivity.height * 35) / 640));

	
		AllCalories = (TextView) v.findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		allDuration = (TextView) v.findViewById(R.id.all_duration);
		allDuration.setTypeface(book);
		AllDistance = (TextView) v.findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		Allsteps = (TextView) v.findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);
		
		// Each loader re-reads the same preferences file into myPrefs and writes one total into
		// the text views found just above.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getCalsFromShared();
		

		// Chooses which single chart is drawn; exactly one draw method runs per view creation, so
		// the container gets one chart.
		target = myPrefs.getInt("Target", 0); // get the target type : distance
												// cals time steps

		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

		Date now = new Date();
		strDate = sdfDate.format(now);

		if (target == 1) {
			DrawDuration();
		} else if (target == 2) {
			drawCals();
		} else if (target == 3) {
			DrawDistance();
		} else {
			DrawChart();

		}

		return v;
	}

	/**
	 * Cuts a circle out of the top-left square of the bitmap. The square side is 0.3305555556 of
	 * the screen width, e.g. 238 px on a 720 px screen. The bitmap is not scaled: the source and
	 * destination rects are the same.
	 */
	public BitmapDrawable getCroppedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap((int) (PerformanceActivity.width * 0.3305555556),
				(int) (PerformanceActivity.width * 0.3305555556),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, (int) (PerformanceActivity.width * 0.3305555556),
				(int) (PerformanceActivity.width * 0.3305555556));

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle((int) (PerformanceActivity.width * 0.3305555556) / 2,
				(int) (PerformanceActivity.width * 0.3305555556) / 2,
				(int) (PerformanceActivity.width * 0.3305555556) / 2, paint);

		// SRC_IN keeps the bitmap pixels only where the gray circle was drawn, so everything
		// outside the circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return new BitmapDrawable(getResources(), output);
	}

	/**
	 * Sums daily calories into weekly totals and draws them as bars against the calories target.
	 * With lastDayIndex 10, weekNo is (10 + 6) / 7 = 2: week 1 sums days 1–7 and week 2 sums days
	 * 8–10. With 30, the cap of 4 leaves days 29–30 out.
	 */
	void drawCals() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		calTarget = myPrefs.getInt("Calories", 0);
		// Days 1-7 are week 1, 8-14 week 2 ... up to the 4 weeks of the month; each week's days
		// are summed into month[week - 1].
		int weekNo = Math.min((last_index + 6) / 7, 4);

		month = new float[4];
		for (int i = 0; i < weekNo; i++) {
			// the 1 is the week no and it is start with zero

			for (int j = i * 7 + 1; j <= Math.min(last_index, i * 7 + 7); j++) {
				// Each stored float is cut to an int before it is added, so 12.7 calories adds 12.
				int dayCals = (int) myPrefs.getFloat("day" + (j) + "_Cals", 0);
				month[i] += dayCals;
			}

		}

		// Only the first four positions are used, one per entry of month.
		int[] x = { 1, 2, 3, 4, 5, 6, 7, 8 };

		// creating expenseSeries
		XYSeries expenseSeries = new XYSeries("");

		for (int i = 0; i < month.length; i++) {
			expenseSeries.add(x[i], month[i]);
		}

		XYMultipleSeriesDataset dataset;
		dataset = new XYMultipleSeriesDataset();

		dataset.addSeries(expenseSeries);

		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric X labels leaves only the week names added through addXTextLabel.
		multiRenderer.setXLabels(0);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		// The Y labels take the chart background colour, the same as the margins.
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));

		// Make sure there is no zoom buttons
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);

		multiRenderer.setApplyBackgroundColor(true);

		multiRenderer.setBarSpacing(0.7f);
		// Set the Min and Max of X Axis
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		// The axis tops out at the target, so a week above it is drawn past the visible top.
		multiRenderer.setYAxisMax(calTarget);
		multiRenderer.setPanEnabled(false, false);

		for (int i = 0; i < month.length; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}

		multiRenderer.addSeriesRenderer(expenseRenderer);

		// Creating a bar chart view using dataset and multipleRenderer
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);
	    mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		chartContainer.addView(mChart, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Same weekly scheme as drawCals, but for walking time. The target and the daily "_Time"
	 * values are stored as int milliseconds and divided by 60000, so 1,800,000 becomes 30 minutes.
	 */
	void DrawDuration() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		// getting the last day
		last_index = myPrefs.getInt("lastDayIndex", 1);
		targetTime = myPrefs.getInt("TargetTime", 0);
		targetTime = targetTime / 60000.0f;
		int weekNo = Math.min((last_index + 6) / 7, 4);

		month = new float[4];
		for (int i = 0; i < weekNo; i++) {
			// the 1 is the week no and it is start with zero
			for (int j = i * 7 + 1; j <= Math.min(last_index, i * 7 + 7); j++) {
				float dayMinutes = myPrefs.getInt("day" + (j) + "_Time", 0);
				dayMinutes = dayMinutes / 60000.0f;
				month[i] += dayMinutes;
			}

		}

		int[] x = { 1, 2, 3, 4, 5, 6, 7, 8 };

		// creating expenseSeries
		XYSeries expenseSeries = new XYSeries("");

		for (int i = 0; i < month.length; i++) {
			expenseSeries.add(x[i], month[i]);
		}

		XYMultipleSeriesDataset dataset;
		dataset = new XYMultipleSeriesDataset();

		dataset.addSeries(expenseSeries);

		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();

		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);

		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));

		// Make sure there is no zoom buttons
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);

		// Make sure of applying the background color
		multiRenderer.setApplyBackgroundColor(true);

		multiRenderer.setBarSpacing(0.7f);
		// Set the Min and Max of X Axis
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		multiRenderer.setYAxisMax(targetTime);// put the target
		multiRenderer.setPanEnabled(false, false);

		for (int i = 0; i < month.length; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}

		multiRenderer.addSeriesRenderer(expenseRenderer);

		// Creating a bar chart view using dataset and multipleRenderer
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		chartContainer.addView(mChart, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Weekly distance bars. Each day's value is multiplied by 1000 and rounded to two decimals,
	 * and the running month total is saved back to preferences.
	 */
	void DrawDistance() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		// getting the last day
		last_index = myPrefs.getInt("lastDayIndex", 1);

		// Rounds the target to two decimals by formatting and parsing; Locale.US keeps a '.'
		// separator that Float.valueOf can parse.
		targetDis = myPrefs.getFloat("TargetDistance", 0);
		targetText = String.format(Locale.US, "%.2f", targetDis);
		targetDis = Float.valueOf(targetText);

		// get no of weeks the user passed !
		int weekNo = 0;
		// Maps the day count to a number of weeks: 1–7 gives 1, 8–14 gives 2, 15–21 gives 3 and
		// 22 on gives 4 (days past 28 are outside the month's 4 weeks). 0 gives 0.
		if (last_index >= 1 && last_index <= 7)
			weekNo = 1;
		else if (last_index > 7 && last_index <= 14)
			weekNo = 2;
		else if (last_index > 14 && last_index <= 21)
			weekNo = 3;
		else if (last_index > 21)
			weekNo = 4;

		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		month = new float[4];
		for (int i = 0; i < weekNo; i++) {
			// the 1 is the week no and it is start with zero
			for (int j = i * 7 + 1; j <= Math.min(last_index, i * 7 + 7); j++) {

				// Stores the day's name label in day; the charts do not use it.
				day[j - 1] = myPrefs.getString("day" + (j) + "_Day", "");
				// A stored 2.5 becomes 2500.00 after the multiply and the two-decimal rounding.
				float dayMetres = myPrefs.getFloat("day" + (j) + "_Distance", 0) * 1000;
				distanceText = String.format(Locale.US, "%.2f", dayMetres);

				dayDistance[j - 1] = Float.valueOf(distanceText);

				month[i] += dayDistance[j - 1];

				// The month total is rewritten and committed after every day, so its final value
				// is the sum of all days counted.
				float monthDistance = month[0] + month[1] + month[2] + month[3];
				prefsEditor.putFloat("monthDistance", monthDistance);
                prefsEditor.commit();
			
			}
		}

		// Four positions, matching the four weekly totals.
		int[] x = { 1, 2, 3, 4 };

		// creating expenseSeries
		XYSeries expenseSeries = new XYSeries("");

		for (int i = 0; i < month.length; i++) {
			expenseSeries.add(x[i], month[i]);
		}

		XYMultipleSeriesDataset dataset;
		dataset = new XYMultipleSeriesDataset();

		dataset.addSeries(expenseSeries);

		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();

		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));

		// Make sure there is no zoom buttons
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setApplyBackgroundColor(true);
       
		
		// A transparent background lets the drawable set on the chart view show through.
		multiRenderer.setBackgroundColor (Color.TRANSPARENT);
		multiRenderer.setBarSpacing(0.7f);
		// Set the Min and Max of X Axis
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		multiRenderer.setYAxisMax(targetDis);// put the target
		multiRenderer.setPanEnabled(false, false);

		for (int i = 0; i < month.length; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}

		multiRenderer.addSeriesRenderer(expenseRenderer);
		// Creating a bar chart view using dataset and multipleRenderer
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);
		// Looked up in the hosting activity's views, not in this fragment's layout, and given the
		// same drawable as the chart.
		ImageView image = (ImageView) getSherlockActivity().findViewById(R.id.chart_background);
		image.setImageResource(R.drawable.performance_chart2);
		mChart.setBackgroundResource(R.drawable.performance_chart2);
		chartContainer.addView(mChart, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Draws the default chart: one bar of fixed height 100 per week reached. The week count is
	 * (lastDayIndex + 6) / 7, capped at 4.
	 */
	void DrawChart() {

		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		// getting the last day, counted here in the month's weeks (days 1-7 are week 1 ... up to 4)
		last_index = Math.min((myPrefs.getInt("lastDayIndex", 1) + 6) / 7, 4);

		// Every week gets the label "Day" and a fixed 100 steps. Nothing here is read from
		// preferences.
		for (int i = 1; i <= last_index; i++) {
			// Getting the days and the steps realted to one another
			day[i - 1] = "Day";
			steps[i - 1] = 100;
		}

		int[] x = { 1, 2, 3, 4, 5, 6, 7 };

		// creating expenseSeries
		XYSeries expenseSeries = new XYSeries("");

		// The loop runs up to and including last_index, so it adds one extra point. For 2 weeks
		// the points are (1,100), (2,100) and (3,0). last_index is at most 4, so x[i] stays in
		// bounds.
		for (int i = 0; i <= last_index; i++) {
			expenseSeries.add(x[i], steps[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		dataset.addSeries(expenseSeries);

		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();

		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);

		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0,
				getResources().getColor(R.color.chartBackground));
		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));

		// Make sure there is no zoom buttons
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);

		multiRenderer.setApplyBackgroundColor(true);

		multiRenderer.setBarSpacing(0.7f);
		// Set the Min and Max of X Axis
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		// The Y axis of the steps chart ends at 100, the fixed value of its bars.
		multiRenderer.setYAxisMax(100);
		multiRenderer.setPanEnabled(false, false);

		// Labels stop at last_index, so the extra zero point has no week name.
		for (int i = 0; i < last_index; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}

		multiRenderer.addSeriesRenderer(expenseRenderer);

		// Creating a bar chart view using dataset and multipleRenderer
		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, Type.STACKED);
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		chartContainer.addView(mChart, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * The "steps" int total, 0 by default, shown as a plain number.
	 */
	void getStepsFromShared() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
	
		stepsCount = myPrefs.getInt("steps", 0);

		Allsteps.setText(Integer.toString(stepsCount));

	}

	/**
	 * The calories total is kept as a string and shown as stored; "0" is the default.
	 */
	void getCalsFromShared() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		allCals = myPrefs.getString("cals", "0");
		AllCalories.setText(allCals);

	}

	/**
	 * Float.toString formatting, so a stored 3.5 shows as "3.5 KM".
	 */
	void getDistanceFromShared() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);

		totalDistance = myPrefs.getFloat("distance", 0);

		AllDistance.setText(Float.toString(totalDistance)
				+ " KM");

	}

	/**
	 * Shows the "time" total, in seconds, as hh:mm:ss. 3725 gives min 62 and h 1, then 62 % 60 = 2
	 * and 3725 % 60 = 5, so the text is "01:02:05". Long.valueOf throws NumberFormatException when
	 * the stored text is not a whole number.
	 */
	void getDurationFromShared() {
		// Get user preferences
		myPrefs = getSherlockActivity()
				.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		String timeText;

		timeText = myPrefs.getString("time", "0");

		// get the time in hours:mins:sec
		System.out.println("time in tarfet " + timeText);
		timeSeconds = Long.valueOf(timeText);
		
		Log.v("hhhhada s", timeSeconds+"");
		int min = (int)timeSeconds / 60;
		Log.v("min s", min+"");
		int h = min / 60;
		Log.v("hours s", h+"");
		// The "00" pattern pads to two digits; 100 or more hours shows every digit.
		NumberFormat formatter = new DecimalFormat("00");
		String durationMinHours = formatter.format(h) + ":"
				+ formatter.format(min % 60) + ":"
				+ formatter.format(timeSeconds % 60f);
		System.out.println("time in tarfet asdasd " + durationMinHours);
		allDuration.setText(durationMinHours);

	}

	/**
	 * Starts camera capture through the activity, so the activity's onActivityResult gets the
	 * photo. Request code 1 is for the before photo and 2 for the now photo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.befor:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getActivity().startActivityForResult(intent, 1);
			break;
		case R.id.now:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getActivity().startActivityForResult(intent, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * Makes a square bitmap whose side is the input's width and keeps only the circle inscribed in
	 * it. A 400 px wide photo gives a 400×400 image with a circle of radius 200 centred at
	 * (200,200); everything outside is transparent.
	 */
	public Bitmap getCroppedBitmap1(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2,
				bitmap.getWidth() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;

	}

	/**
	 * Builds the achievement sentence from "time2" (seconds), "persent" and "lastDayIndex2" (days)
	 * in the chosen language. For any language other than 1 or 2, before_date is left unchanged.
	 */
	void calculatePercentage() {

		// get the time form shared pref. and change it to sec/min/hours
		String timeText;

		// Long.valueOf throws NumberFormatException if the stored text is not a whole number.
		timeText = myPrefs.getString("time2", "0");
		timeSeconds = Long.valueOf(timeText);

		// Whole hours and the minutes left over: 3725 seconds give 1 hour and 2 minutes.
		int min = (int) timeSeconds / 60;
		int h = min / 60;
		min = min % 60;

		persent = myPrefs.getInt("persent", 0);
		// Defaults to 1 day when the key is unset.
		days_no = myPrefs.getInt("lastDayIndex2", 1);

		if (myPrefs.getInt("Language", 0) == 1) {
			// Below 7 the text uses days. Whole weeks (7, 14 …) are shown in weeks only; otherwise
			// the block below shows weeks plus leftover days, so 10 reads as 1 week and 3 days.
			if (days_no < 7) {
				before_date.setText(getResources().getString(
						R.string.achieved_ar)
						+ " "
						+ persent
						+ "% "
						+ getResources().getString(R.string.in_ar)
						+ " "
						+ days_no
						+ " "
						+ getResources().getString(R.string.days_ar)
						+ " & "
						+ h
						+ " "
						+ getResources().getString(R.string.hours_ar)
						+ " & "
						+ min
						+ " "
						+ getResources().getString(R.string.mins_ar));

			} else if ((days_no % 7) == 0) {
				before_date.setText(getResources().getString(
						R.string.achieved_ar)
						+ " "
						+ persent
						+ "% "
						+ getResources().getString(R.string.in_ar)
						+ " "
						+ days_no / 7
						+ " "
						+ getResources().getString(R.string.week_ar)
						+ " & "

						+ h
						+ " "
						+ getResources().getString(R.string.hours_ar)
						+ " & "
						+ min
						+ " "
						+ getResources().getString(R.string.mins_ar));
			}

			// This runs after the first if/else, so for days above 7 that are not a multiple of 7
			// its text is the one shown. Both branches of the first chain skip those values.
			if (days_no > 7) {
				// fullWeeks is the number of full weeks; leftover days are shown when there are any.
				int fullWeeks = (days_no / 7);
				{
					if ((days_no - fullWeeks * 7) != 0) {
						// Splits the day count, overwriting days_no with the remainder: 17 gives
						// weeks_no 2 and days_no 3.
						weeks_no = (days_no / 7);
						days_no = (days_no - (weeks_no * 7));
						before_date.setText(getResources().getString(
								R.string.achieved_ar)
								+ " "
								+ persent
								+ "% "
								+ getResources().getString(R.string.in_ar)
								+ " "
								+ weeks_no
								+ " "
								+ getResources().getString(R.string.week_ar)
								+ " & "
								+ days_no
								+ " "
								+ getResources().getString(R.string.days_ar)
								+ " & "

								+ h
								+ " "
								+ getResources().getString(R.string.hours_ar)
								+ " & "
								+ min
								+ " "
								+ getResources().getString(R.string.mins_ar));

					}

				}

			}

		} else if (myPrefs.getInt("Language", 0) == 2) {

			// Same three cases as the _ar branch, with the plain strings: under 7 in days,
			// multiples of 7 in weeks, and other values above 7 as weeks plus days.
			if (days_no < 7) {

				before_date.setText(getResources().getString(R.string.achieved)
						+ " " + persent + "% "
						+ getResources().getString(R.string.in) + " " + days_no
						+ " " + getResources().getString(R.string.days) + " & "
						+ h + " "
						+ getResources().getString(R.string.hours) + " & "
						+ min + " "
						+ getResources().getString(R.string.mins));

			}

			else if ((days_no % 7) == 0) {
				// Exactly 7 days lands here and reads as 1 week; the check below needs more than 7
				// days.
				before_date.setText(getResources().getString(R.string.achieved)
						+ " " + persent + "% "
						+ getResources().getString(R.string.in) + " "
						+ days_no / 7 + " "
						+ getResources().getString(R.string.week) + " & "

						+ h + " "
						+ getResources().getString(R.string.hours) + " & "
						+ min + " "
						+ getResources().getString(R.string.mins));
			}

			if (days_no > 7) {
				int fullWeeks = (days_no / 7);
				{
					if ((days_no - fullWeeks * 7) != 0) {
						weeks_no = (days_no / 7);
						// As in the _ar branch, 10 days becomes 1 week and 3 days, and the field
						// keeps the 3.
						days_no = (days_no - (weeks_no * 7));
						before_date.setText(getResources().getString(
								R.string.achieved)
								+ " "
								+ persent
								+ "% "
								+ getResources().getString(R.string.in)
								+ " "
								+ weeks_no
								+ " "
								+ getResources().getString(R.string.week)
								+ " & "
								+ days_no
								+ " "
								+ getResources().getString(R.string.days)
								+ " & "

								+ h
								+ " "
								+ getResources()
										.getString(R.string.hours)
								+ " & "
								+ min
								+ " "
								+ getResources()
										.getString(R.string.mins));

					}

				}

			}

		}

	}

	/**
	 * Receives the outcome of the Facebook feed dialog. Completion does nothing, an error shows
	 * its message in a toast, and a cancel shows a toast in language 1 or 2 only.
	 */
	public class UpdateStatusListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {

		}

		@Override
		public void onFacebookError(FacebookError error) {
			// The message is not localized and is shown whatever the language setting.
			Toast.makeText(getSherlockActivity(),
					"Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			// For any language value other than 1 or 2, no toast is shown on cancel.
			if (myPrefs.getInt("Language", 0) == 1) {
				Toast toast = Toast.makeText(getSherlockActivity(), getResources()
						.getString(R.string.app_update_cancel_ar),
						Toast.LENGTH_SHORT);
				toast.show();
			} else if (myPrefs.getInt("Language", 0) == 2) {
				Toast toast = Toast.makeText(getSherlockActivity(), getResources()
						.getString(R.string.app_update_cancel),
						Toast.LENGTH_SHORT);
				toast.show();
			}

		}
	}
}
