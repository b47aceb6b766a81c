/*
 * Builds a progress screen with two circular photos, three share buttons, all-time walking totals,
 * a sentence summing up progress so far, and a bar chart of the current seven-day block.
 * onCreateView drives it all in a fixed order: it binds views, loads the saved photos from the
 * default preferences, wires the share and camera clicks, then reads the totals and per-day values
 * from the private preferences file and draws one chart chosen by the stored target type. Every
 * draw method turns the stored last day index into a week window and reads per-day keys of the
 * form "dayN_X". The share buttons write back to preferences, granting medal 20 once, while photo
 * capture is handed to the host activity with request codes 1 and 2.
 */
package buba.mobily.WalkYourHeart;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Registered as the click listener for the two photo views only; each share button gets its own
 * anonymous listener instead.
 */
public class WeekFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Calories per day of the shown week, index 0 for its first day; drawCals fills at most the
	 * first seven slots.
	 */
	float[] cals = new float[30];

	long[] dayDuration = new long[8];

	String dayDu[] = new String[8];

	/**
	 * Per-day walking time for DrawDuration, which reads each slot in milliseconds and then
	 * overwrites it with minutes.
	 */
	float[] dayTime = new float[8];

	String[] currentDur = new String[8];

	String[] day = new String[8];

	/**
	 * Bar values for DrawChart, which sets each shown day to 100.
	 */
	int[] steps = new int[8];
	/**
	 * Top of the Y axis in DrawDuration: the stored time goal converted to minutes.
	 */
	float TargetMinute;
	Intent intent;

	/**
	 * Per-day distance for DrawDistance, multiplied by 1000 and rounded to two decimals before
	 * charting.
	 */
	float[] dayDistance = new float[8];
	float[] dayDistanceFloat = new float[8];
	/**
	 * Top of the Y axis in DrawDistance, rounded to two decimals.
	 */
	float targetDis;
	String targetDistance;

	Typeface book, arabic, large;

	AutoResizeTextView duration;
	TextView beforeText, nowText, before_date;

	public ImageView now;

	float dayDurationTarget;

	private View mChart;
	int mNum;

	/**
	 * X-axis text labels; entry i labels bar i + 1, so a chart shows at most these seven days.
	 */
	String[] dayName = { "day 1", "day 2", "day 3", "day 4", "day 5", "day 6",
			"day 7" };

	int target;

	/**
	 * Static and public; a share click sets it to 20 and also persists it under "last_medal".
	 */
	public static int last_medal = 0;
	/**
	 * Progress percent read from "persent" by calculatePercentage and put into the before_date
	 * sentence.
	 */
	int persent;
	/**
	 * Day count from "lastDayIndex2"; past seven days calculatePercentage may overwrite it with
	 * the days left over after whole weeks.
	 */
	int days_no;
	int weeks_no;
	public static boolean shared = false;

	RelativeLayout chartContainer;
	TextView AllDistance;
	AutoResizeTextView befor;

	TextView Allsteps;
	TextView TextView;
	TextView allDuration;
	AutoResizeTextView calories;
	AutoResizeTextView stepsL;
	TextView AllCalories;
	AutoResizeTextView distance;
	/**
	 * The private preferences file holding walking data and settings; most methods reassign it
	 * before use, and it must be set before calculatePercentage runs.
	 */
	SharedPreferences myPrefs;

	LinearLayout twitter,google,face;

	/**
	 * Create a new instance of WeekFragment, providing "num" as an
	 * argument.
	 */
	WeekFragment newInstance(int num) {
		// Builds a fresh fragment rather than configuring this one; the number travels in the
		// arguments Bundle, which the framework keeps when it re-creates the fragment.
		WeekFragment f = new WeekFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, as when the fragment is constructed directly instead of through
		// newInstance, mNum falls back to 1.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	/**
	 * Today's date in yyyy-MM-dd form, set near the end of onCreateView.
	 */
	String strDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to
		// container itself.
		View v = inflater.inflate(R.layout.chart_fragment, container, false);
		befor = (AutoResizeTextView) v.findViewById(R.id.befor);
		// The square side is 110/360 of PerformanceActivity's screen width; for example a 720 px
		// wide screen gives 220 px.
		befor.setLayoutParams(new LinearLayout.LayoutParams(
				PerformanceActivity.width * 110 / 360,
				PerformanceActivity.width * 110 / 360));
		befor.setOnClickListener(this);
		// Photos live in the default preferences, apart from the private file that holds the
		// walking data.
		SharedPreferences shre = PreferenceManager
				.getDefaultSharedPreferences(getSherlockActivity());

		String previouslyEncodedImage = shre.getString("image_data_before", "");
		// When no photo is stored, getString returns its default and the else branch loads the
		// user's picture from SingletonClassValues.UserPicUrl into the view instead.
		if (!previouslyEncodedImage.equalsIgnoreCase("")) {

			// The stored value is Base64 text of encoded image bytes; the decoded Bitmap is kept
			// in the static PerformanceActivity.bef and its circular crop becomes the view
			// background. decodeByteArray returns null for bytes it cannot decode, and
			// getCroppedBitmap1 then fails when it reads the width.
			byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
			PerformanceActivity.bef = BitmapFactory.decodeByteArray(b, 0,
					b.length);
			Drawable drawable = new BitmapDrawable(getCroppedBitmap1(PerformanceActivity.bef));
			befor.setBackgroundDrawable(drawable);
		} else {
			ImageLoader ILoader = new ImageLoader(getActivity());
			ILoader.DisplayImage(SingletonClassValues.UserPicUrl, befor, true);
		}

		now = (ImageView) v.findViewById(R.id.now);
		now.setLayoutParams(new LinearLayout.LayoutParams(
				PerformanceActivity.width * 110 / 360, PerformanceActivity.width * 110 / 360));
		now.setOnClickListener(this);

		String nowEncodedImage = shre.getString("image_data_now", "");

		// The now photo has no fallback: without a stored image the view is left as inflated.
		if (!nowEncodedImage.equalsIgnoreCase("")) {

			// Decoded into the static PerformanceActivity.now and shown with setImageBitmap,
			// unlike the before photo, which is set as a background drawable.
			byte[] b = Base64.decode(nowEncodedImage, Base64.DEFAULT);
			PerformanceActivity.now = BitmapFactory.decodeByteArray(b, 0,
					b.length);
			now.setImageBitmap(getCroppedBitmap1(PerformanceActivity.now));

		}

		// Must be assigned here, before calculatePercentage and the share listeners read it.
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);

		// Language 1 pairs Arabic labels with the arabic face and Language 2 pairs English labels
		// with book, as the label setup further down shows.
		book = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/Gotham-Book.ttf");

		large = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/GothamLight.otf");

		arabic = Typeface.createFromAsset(getSherlockActivity().getAssets(),
				"fonts/NeoSansArabic.ttf");

		
		face=(LinearLayout) v.findViewById(R.id.facebook);
		// Each share icon is a square 40/360 of the screen width, for example 80 px on a 720 px
		// screen.
		face.setLayoutParams(new LinearLayout.LayoutParams(PerformanceActivity.width * 40/360,PerformanceActivity.width * 40/360));

		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The shared text places the stored progress percent between two localized halves;
				// Language 1 picks the _ar strings and 2 the plain ones.
				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				System.out.println(targetPesent);
				Bundle params = new Bundle();
				params.putString("caption", getString(R.string.app_name));
				if (myPrefs.getInt("Language", 0) == 1) {
					params.putString(
							"description",
							getString(R.string.per_share1_ar)
									+ "  "
									+ targetPesent
									+ "  "
									+ getString(R.string.per_share2_ar));
				} else if (myPrefs.getInt("Language", 0) == 2) {
					params.putString(
							"description",
							getString(R.string.per_share1) + "  "
									+ targetPesent + "  "
									+ getString(R.string.per_share2));
				}

				params.putString(
						"picture",
						"http://app-host.example/fb_app/images/avatar.png");
				params.putString("link", "http://goo.gl/vQhbo");
				// Bundle keeps one value per key, so this caption replaces the one put above.
				params.putString("caption", "Walkyouheart");
				params.putString("name", "Walk you heart");

				// The medal is granted once, gated by the "shared" flag, and it is written before
				// the dialog opens, so it does not wait for the listener to hear whether the post
				// completed or was cancelled. Slot 19 of medalsf stands for medal 20 because the
				// array is zero-based.
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				if (!myPrefs.getBoolean("shared", false)) {
					prefsEditor.putInt("medals_20", 1);
					SplashActivity.medalsf[19] = true;
					prefsEditor.putBoolean("shared", true);
					last_medal = 20;
					prefsEditor.putInt("last_medal", last_medal);
					prefsEditor.commit();
				}

				// Opens the feed dialog on the host activity; UpdateStatusListener receives its
				// outcome.
				Utility.mFacebook.dialog(getActivity(), "feed", params,
						new UpdateStatusListener());

				Utility.mFacebook.getAccessToken();
			}
		});

		twitter = (LinearLayout) v.findViewById(R.id.twit);
		twitter.setLayoutParams(new LinearLayout.LayoutParams(PerformanceActivity.width * 40/360,PerformanceActivity.width * 40/360));

		twitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String x1 = null;
				String x2 = null;
				String ya;
				
				// Same choice of string halves by Language as the Facebook button.
				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}

				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				ya = x1 + "  " + targetPesent + "  " + x2;
				// The share text goes into the query string, encoded, and the browser opens
				// Twitter's share page with it.
				String sh = "https://twitter.com/share?url="
						+ Uri.encode(SingletonClassValues.AppUrlMarket) + "&text=" + Uri.encode(ya);
				System.out.println(sh);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(sh));
				// Needs an app that handles ACTION_VIEW for https links; startActivity throws
				// ActivityNotFoundException when none does.
				startActivity(browserIntent);

				// Same one-time medal award as the Facebook button, run after the browser has been
				// launched.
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

		AutoResizeTextView twitter_txt=(AutoResizeTextView) v.findViewById(R.id.twit_text);
		twitter_txt.setTypeface(MainActivity.font);
		// Text labels are sized from MainActivity's screen size, 25/360 of its width by 35/640 of
		// its height; for example 720 by 1280 gives 50 by 70 px.
		twitter_txt.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		AutoResizeTextView facebook_txt=(AutoResizeTextView) v.findViewById(R.id.facebook_text);
		facebook_txt.setTypeface(MainActivity.font);
		facebook_txt.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		AutoResizeTextView gplus_txt=(AutoResizeTextView) v.findViewById(R.id.gplus_text);
		gplus_txt.setTypeface(MainActivity.font);
		gplus_txt.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		google=(LinearLayout) v.findViewById(R.id.gplus);
		google.setLayoutParams(new LinearLayout.LayoutParams(PerformanceActivity.width * 40/360,PerformanceActivity.width * 40/360));

		google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String x1 = null;
				String x2 = null;
				String ya;
				
				if (myPrefs.getInt("Language", 0) == 1) {
					x1 = getString(R.string.per_share1_ar);
					x2 = getString(R.string.per_share2_ar);
				} else if (myPrefs.getInt("Language", 0) == 2) {
					x1 = getString(R.string.per_share1);
					x2 = getString(R.string.per_share2);
				}

				int tp = myPrefs.getInt("persent", 0);
				String targetPesent = Integer.toString(tp);
				ya = x1 + "  " + targetPesent + "  " + x2;

				// PlusShare.Builder wraps the localized text and a store link into an intent that
				// opens the Google+ share screen.
				Intent shareIntent = new PlusShare.Builder(getActivity())
				.setType("text/plain")
				        .setText(ya)
				        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=bupa.application.WalkYourHeart&feature=search_result#?t=W251bGwsMSwxLDEsImJ1cGEuYXBwbGljYXRpb24uV2Fsa1lvdXJIZWFydCJd"))
				        .getIntent();

				startActivityForResult(shareIntent, 0);
				
				// Same one-time medal award, granted as soon as the share screen is started,
				// whatever it returns.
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

		beforeText = (TextView) v.findViewById(R.id.befor_text);
		
		nowText = (TextView) v.findViewById(R.id.now_text);
		before_date = (TextView) v.findViewById(R.id.befor_date);
		// The four per-stat labels below share the same font and size rule as the share labels.
		stepsL = (AutoResizeTextView) v.findViewById(R.id.steps);
		stepsL.setTypeface(MainActivity.font);
		
		stepsL.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		distance = (AutoResizeTextView) v.findViewById(R.id.distance);
		distance.setTypeface(MainActivity.font);
		distance.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		duration = (AutoResizeTextView) v.findViewById(R.id.duration);
		duration.setTypeface(MainActivity.font);
		duration.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));
		
		calories = (AutoResizeTextView) v.findViewById(R.id.calories);
		calories.setTypeface(MainActivity.font);
		calories.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.width*25/360, MainActivity.height*35/640));

		AllCalories = (TextView) v.findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		allDuration = (TextView) v.findViewById(R.id.all_duration);
		allDuration.setTypeface(book);
		AllDistance = (TextView) v.findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		Allsteps = (TextView) v.findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);

		// Runs here because it needs myPrefs and before_date, both bound above; it fills
		// before_date before the language block sets its typeface.
		calculatePercentage();
		
		// Language 1 gives Arabic labels in the arabic face and 2 English labels in book; any
		// other value leaves the inflated text and fonts.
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
		
		
		AllCalories = (TextView) v.findViewById(R.id.all_calories);
		AllCalories.setTypeface(book);
		// chartContainer must be bound before the switch below, since every draw method adds its
		// chart view into it.
		chartContainer = (RelativeLayout) v.findViewById(R.id.graph1);
		allDuration = (TextView) v.findViewById(R.id.all_duration);
		allDuration.setTypeface(book);
		AllDistance = (TextView) v.findViewById(R.id.all_distances);
		AllDistance.setTypeface(book);
		Allsteps = (TextView) v.findViewById(R.id.all_steps);
		Allsteps.setTypeface(book);
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		// Each reads one all-time total and writes it into a TextView bound above, so these calls
		// must follow those lookups.
		getStepsFromShared();
		getDistanceFromShared();
		getDurationFromShared();
		getCalsFromShared();
		// Target selects the chart: 1 for duration, 2 for calories, 3 for distance, and any other
		// value, including the default 0, for DrawChart.
		target = myPrefs.getInt("Target", 0);
		
		
		 SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

		 Date now = new Date(); strDate = sdfDate.format(now);
		
		switch (target) {
		case 1:
			DrawDuration();
			break;
		case 2:
			drawCals();
			break;

		case 3:
			DrawDistance();
			break;

		default:
			DrawChart();
			break;
		}

		return v;
	}

	
	
	
	// Crops the bitmap to a circle sized relative to the screen width.
	public BitmapDrawable getCroppedBitmap(Bitmap bitmap) {
		// The side length is 0.3305555556 of the screen width, truncated to int; a 360 px width
		// gives 119, since the product lies just above 119.
		Bitmap output = Bitmap.createBitmap((int)( PerformanceActivity.width*0.3305555556),  (int)(PerformanceActivity.width*0.3305555556), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, (int)( PerformanceActivity.width*0.3305555556),  (int)(PerformanceActivity.width*0.3305555556));

		paint.setAntiAlias(true);
		// Clearing to transparent first means every pixel outside the circle stays transparent in
		// the result.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle((int)( PerformanceActivity.width*0.3305555556)/2, (int)(PerformanceActivity.width*0.3305555556)/2, (int)( PerformanceActivity.width*0.3305555556)/2,
				paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was painted, so the circle's grey
		// never shows and only its shape matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination rectangles are the same, so the top-left square of that size is
		// copied without scaling, whatever the bitmap's own size.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return new BitmapDrawable(getResources(),output);
	}

	/**
	 * Days charted in the current week; each draw method sets it from lastDayIndex and then
	 * reduces it to 1 through 7 for positive indexes.
	 */
	int last_index;

	/**
	 * Charts calories per day of the current week against the "Calories" goal, which becomes the
	 * top of the Y axis; without a stored goal the top is 1.
	 */
	void drawCals() {
		// Each day i of the week is read from keys "day" + (first + i) + "_Day" and "_Cals".
		last_index = myPrefs.getInt("lastDayIndex", 1);
		// The week of the last day (days 1-7, 8-14, ...), its days shown as day 1 to day 7
		int first = (last_index - 1) / 7 * 7;
		// For example lastDayIndex 10 gives first 7 and last_index 3, so day8 to day10 become bars
		// 1 to 3; lastDayIndex 7 gives first 0 and all seven days. Integer division truncates
		// toward zero, so an index of 0 also gives first 0 and then no bars.
		last_index -= first;
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		int calTarget = myPrefs.getInt("Calories", 1);
		for (int i = 1; i <= last_index; i++) {
			day[i - 1] = myPrefs.getString("day" + (first + i) + "_Day", "");
			cals[i - 1] = myPrefs.getFloat("day" + (first + i) + "_Cals", 0);

		}

		// Bar positions 1 to 7, read only below last_index, which stays at most 7.
		int[] x = { 1, 2, 3, 4, 5, 6, 7 };

		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < last_index; i++) {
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

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric X labels leaves only the day text labels added further down.
		multiRenderer.setXLabels(0);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setLegendTextSize(20);

		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		// Y labels take the background color, so they blend into it.
		multiRenderer.setYLabelsColor(0, getResources().getColor(
				R.color.chartBackground));

		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBarSpacing(0.7f);
		// The X range 0.5 to 8 leaves space around bars placed at 1 through 7.
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		// A day exactly at the goal fills the chart height.
		multiRenderer.setYAxisMax(calTarget);

		multiRenderer.setPanEnabled(false, false);
		for (int i = 0; i < last_index; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}

		multiRenderer.addSeriesRenderer(expenseRenderer);

		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, BarChart.Type.STACKED);
		
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		
		// Added as a new child of the container; onCreateView calls exactly one draw method each
		// time it builds the view.
		chartContainer.addView(mChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

	}

	/**
	 * Charts minutes walked per day against "TargetTime"; both the goal and the per-day values are
	 * stored in milliseconds.
	 */
	void DrawDuration() {
		
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		// The week of the last day (days 1-7, 8-14, ...), its days shown as day 1 to day 7
		int first = (last_index - 1) / 7 * 7;
		last_index -= first;

		// Read as an int and held as a float so the division below keeps fractions.
		dayDurationTarget = myPrefs.getInt("TargetTime", 0);
		
		for (int i = 1; i <= last_index; i++) {

			dayTime[i - 1] = myPrefs.getInt("day" + (first + i) + "_Time", 0);
			
			// Convert milliseconds to minutes.
			TargetMinute = dayDurationTarget / (60 * 1000F);
			// For example 1,800,000 ms becomes 30.0 minutes; TargetMinute gets the same value on
			// every pass of the loop.
			timeInMin = dayTime[i - 1] / (60 * 1000F);
			dayTime[i - 1] = timeInMin;

			day[i - 1] = myPrefs.getString("day" + (first + i) + "_Day", "");

		}

		int[] x = { 1, 2, 3, 4, 5, 6, 7 };

		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < last_index; i++) {
			expenseSeries.add(x[i], dayTime[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeriesRenderer expenseRenderer;

		dataset.addSeries(expenseSeries);

		expenseRenderer = new XYSeriesRenderer();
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
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setLegendTextSize(20);

		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0, getResources().getColor(
				R.color.chartBackground));

		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBarSpacing(0.7f);
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		// Without a stored "TargetTime" the top of the axis is 0.
		multiRenderer.setYAxisMax(TargetMinute);

		multiRenderer.setPanEnabled(false, false);
		for (int i = 0; i < last_index; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}
		multiRenderer.addSeriesRenderer(expenseRenderer);

		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, BarChart.Type.STACKED);
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		chartContainer.addView(mChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

	}

	/**
	 * Charts per-day distance against "TargetDistance", which becomes the top of the Y axis.
	 */
	void DrawDistance() {
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		// The week of the last day (days 1-7, 8-14, ...), its days shown as day 1 to day 7
		int first = (last_index - 1) / 7 * 7;
		last_index -= first;
		targetDis = myPrefs.getFloat("TargetDistance", 0);
		
		// Round to two decimals.
		targetText = String.format(Locale.US, "%.2f", targetDis);
		// Locale.US forces a '.' decimal separator, which Float.valueOf needs; for example 5.678
		// becomes "5.68" and then 5.68.
		targetDis = Float.valueOf(targetText);
		for (int i = 1; i <= last_index; i++) {
			day[i - 1] = myPrefs.getString("day" + (first + i) + "_Day", "");
			dayDistance[i - 1] = myPrefs.getFloat("day" + (first + i) + "_Distance", 0);
			
			// Each stored day distance is scaled by 1000 and then rounded, so 1.23456 becomes
			// 1234.56.
			dayDistance[i - 1] = dayDistance[i - 1] * 1000;
			
			distanceText = String.format(Locale.US, "%.2f", dayDistance[i - 1]);
			dayDistance[i - 1] =  Float.valueOf(distanceText);
		}
		
		int[] x = { 1, 2, 3, 4, 5, 6, 7 };

		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < last_index; i++) {
			expenseSeries.add(x[i], dayDistance[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeriesRenderer expenseRenderer;

		dataset.addSeries(expenseSeries);

		expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0, getResources().getColor(
				R.color.chartBackground));

		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBarSpacing(0.7f);
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		multiRenderer.setYAxisMax(targetDis);

		multiRenderer.setPanEnabled(false, false);
		for (int i = 0; i < last_index; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}
		multiRenderer.addSeriesRenderer(expenseRenderer);

		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, BarChart.Type.STACKED);
		
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		chartContainer.addView(mChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		

	}
	
	/**
	 * Used for any other target value: each shown day gets bar value 100 against a Y top of 100,
	 * so every bar reaches the top, and no per-day data is read.
	 */
	void DrawChart() {
		
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		last_index = myPrefs.getInt("lastDayIndex", 1);
		// The week of the last day (days 1-7, 8-14, ...), its days shown as day 1 to day 7
		int first = (last_index - 1) / 7 * 7;
		last_index -= first;

		for (int i = 1; i <= last_index; i++) {

			day[i - 1] = "Day";
			steps[i - 1] = 100;

		}

		int[] x = { 1, 2, 3, 4, 5, 6, 7 };

		XYSeries expenseSeries = new XYSeries("");
		for (int i = 0; i < last_index; i++) {
			expenseSeries.add(x[i], steps[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeriesRenderer expenseRenderer;

		dataset.addSeries(expenseSeries);

		expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(getResources().getColor(R.color.bar_color));
		expenseRenderer.setLineWidth(3);
		expenseRenderer.setChartValuesSpacing(50);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		multiRenderer.setXLabels(0);
		multiRenderer.setAxisTitleTextSize(20);
		multiRenderer.setChartTitleTextSize(20);
		multiRenderer.setLabelsTextSize(20);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multiRenderer.setLegendTextSize(20);
		multiRenderer.setMarginsColor(getResources().getColor(
				R.color.chartBackground));
		multiRenderer.setYLabelsColor(0, getResources().getColor(
				R.color.chartBackground));

		multiRenderer.setXLabelsColor(getResources().getColor(
				R.color.orange_chartBar));
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBarSpacing(0.7f);
		multiRenderer.setXAxisMin(0.5);
		multiRenderer.setXAxisMax(8);

		multiRenderer.setYAxisMax(100);

		multiRenderer.setPanEnabled(false, false);
		for (int i = 0; i < last_index; i++) {
			multiRenderer.addXTextLabel(i + 1, dayName[i]);
		}
		multiRenderer.addSeriesRenderer(expenseRenderer);

		mChart = ChartFactory.getBarChartView(getSherlockActivity(), dataset,
				multiRenderer, BarChart.Type.STACKED);
		
		mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.performance_chart2));
		
		chartContainer.addView(mChart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		

	}

	/**
	 * Receives the feed dialog's outcome: a completed post shows nothing, an error shows its
	 * message, and a cancel shows a localized notice for Language 1 or 2 only.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Toast.makeText(getSherlockActivity(),
					"Facebook Error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {

			if (myPrefs.getInt("Language", 0) == 1) {

				 Toast toast = Toast.makeText(getSherlockActivity(),
				 getResources().getString(
				 R.string.app_update_cancel_ar),
				 Toast.LENGTH_SHORT);
				 toast.show();
			
			} else if (myPrefs.getInt("Language", 0) == 2) {
				
				Toast toast = Toast.makeText(getSherlockActivity(),
				 getResources().getString(R.string.app_update_cancel),
				 Toast.LENGTH_SHORT);
				 toast.show();
				
			}

		}
	}

	/**
	 * Shows the all-time step count from "steps", 0 when absent; Allsteps must already be bound.
	 */
	void getStepsFromShared() {
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		stepsCount = myPrefs.getInt("steps", 0);
		Allsteps.setText((Integer.toString(stepsCount)));
	}
	
String allCals;
	/**
	 * Calories are stored as a string and shown as they are, "0" when absent.
	 */
	void getCalsFromShared() {
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		allCals = myPrefs.getString("cals", "0");
		AllCalories.setText(allCals);
	}

	int stepsCount;

	/**
	 * Distance is stored as a float and shown with a KM suffix; for example 3.5 is shown as "3.5
	 * KM".
	 */
	void getDistanceFromShared() {
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		totalDistance = myPrefs.getFloat("distance", 0);
		
		
		AllDistance.setText(Float.toString(totalDistance)  + " KM");
	}

	float totalDistance;
	/**
	 * Seconds read by getDurationFromShared and then by calculatePercentage, each call overwriting
	 * it.
	 */
	float timeSeconds = 0;
	float timeInMin;


	

	/**
	 * Turns the total seconds stored as the string "time" into hh:mm:ss for allDuration.
	 */
	void getDurationFromShared() {
		
		
		myPrefs = getSherlockActivity().getSharedPreferences("Bupa",
				Context.MODE_PRIVATE);
		String timeText = myPrefs.getString("time", "0");
		System.out.println("time in tarfet " + timeText);
		// Long.valueOf throws NumberFormatException on text that is not a whole number, such as
		// one with a decimal point.
		timeSeconds = Long.valueOf(timeText);

		Log.v("hhhhada s", "" + timeSeconds);
		// The cast applies to timeSeconds before the division. For example 3725 seconds gives min
		// 62 and h 1, formatted as 01:02:05; the "00" pattern pads to two digits but prints 100
		// hours or more in full.
		int min = (int) timeSeconds / 60;
		Log.v("min s", "" + min);

		int h = min / 60;
		Log.v("hours s", "" + h);
		NumberFormat formatter = new DecimalFormat("00");

		String durationMinHours = (formatter.format(h)) + ":"
				+ (formatter.format(min % 60)) + ":"
				+ (formatter.format(timeSeconds % 60));

		System.out.println("time in tarfet asdasd " + durationMinHours);
		allDuration.setText((durationMinHours));
	}

	/**
	 * Scratch strings for DrawDistance's two-decimal rounding of the target and of each day.
	 */
	String targetText;
	String distanceText;
	
	
	/**
	 * Both photo views start the camera through the host activity, so the result reaches the
	 * activity's onActivityResult with request code 1 for before and 2 for now.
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

		}
	}
	
	// Crops the bitmap to a circle as wide as the bitmap.
	public Bitmap getCroppedBitmap1(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),  bitmap.getWidth(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),  bitmap.getWidth());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(bitmap.getWidth()/2, bitmap.getWidth()/2, bitmap.getWidth()/2,
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		
		return output;
	}
	
	
	/**
	 * Writes one sentence into before_date: the progress percent, then the time taken in days or
	 * weeks, then hours and minutes, in the language set by Language.
	 */
	void calculatePercentage() 
    {
	String timeText;
		// "time2" holds total seconds, shown as whole hours and the minutes left over.
		timeText = myPrefs.getString("time2", "0");
		

		timeSeconds = Long.valueOf(timeText);

		// For example 5400 seconds gives min 90, then h 1 and min 30.
		int min = (int) timeSeconds / 60;
		int h = min / 60;
		min = min % 60;
		persent = myPrefs.getInt("persent", 0);
	// The day count defaults to 1; under seven days it is shown as days.
	days_no=myPrefs.getInt("lastDayIndex2",1);
	if (myPrefs.getInt("Language", 0) == 1) {
	// Exactly seven days fails this test and passes days_no % 7 == 0 below, so it shows as 1 week.
	if(days_no<7){
		before_date.setText(getResources().getString(
				R.string.achieved_ar)+" "+persent+"% "+getResources().getString(
				R.string.in_ar)+" "+days_no+" "+getResources().getString(
		 		R.string.days_ar)+" & "+h+" "+getResources().getString(R.string.hours_ar)+" & "+min+" "+getResources().getString(R.string.mins_ar));
	} 
	else {
		// Whole weeks are shown in weeks only. For example, 14 days shows as 2 weeks.
		if(days_no%7==0){
		before_date.setText(getResources().getString(
				R.string.achieved_ar)+" "+persent+"% "+getResources().getString(
				R.string.in_ar)+" "+days_no/7+" "+getResources().getString(
		 		R.string.week_ar)+" & "+h+" "+getResources().getString(R.string.hours_ar)+" & "+min+" "+getResources().getString(R.string.mins_ar));
		}
	}
	// Otherwise past 7 days it is weeks plus the leftover days. For example, 10 days gives 1 week
	// & 3 days. days_no then holds the leftover, not the total.
	if(days_no>7&&days_no%7!=0){
		// Runs after the branch above, which has left days_no unchanged, so the total day count is
		// still intact here.
		weeks_no=days_no/7;
		days_no=days_no-(weeks_no*7);
		before_date.setText(getResources().getString(
				R.string.achieved_ar)+" "+persent+"% "+getResources().getString(
						R.string.in_ar)+" "+weeks_no+" "+getResources().getString(
								R.string.week_ar)+" & "+days_no+" "+getResources().getString(
								 		R.string.days_ar)+" & "+h+" "+getResources().getString(R.string.hours_ar)+" & "+min+" "+getResources().getString(R.string.mins_ar));
	}
	} else if (myPrefs.getInt("Language", 0) == 2) {
		// Same split into days, weeks, or weeks plus leftover days as the Arabic branch, using the
		// English strings.
		if(days_no<7){
			before_date.setText(getResources().getString(
					R.string.achieved)+" "+persent+"% "+getResources().getString(
							R.string.in)+" "+days_no+" "+getResources().getString(
							R.string.days)+" & "+h+" "+getResources().getString(R.string.hours)+" & "+min+" "+getResources().getString(R.string.mins));
		} 
		else {
			if(days_no%7==0){
			before_date.setText(getResources().getString(
					R.string.achieved)+" "+persent+"% "+getResources().getString(
							R.string.in)+" "+days_no/7+" "+getResources().getString(
					 R.string.week)+" & "+h+" "+getResources().getString(R.string.hours)+" & "+min+" "+getResources().getString(R.string.mins));
			}
		}
		// For example 17 days gives weeks_no 2 and leftover days_no 3.
		if(days_no>7&&days_no%7!=0){
			weeks_no=days_no/7;
			days_no=days_no-(weeks_no*7);
			before_date.setText(getResources().getString(
					R.string.achieved)+" "+persent+"% "+getResources().getString(
							R.string.in)+" "+weeks_no+" "+getResources().getString(
									R.string.week)+" & "+days_no+" "+getResources().getString(
									 		R.string.days)+" & "+h+" "+getResources().getString(R.string.hours)+" & "+min+" "+getResources().getString(R.string.mins));
		}
	}
    }
	
}
