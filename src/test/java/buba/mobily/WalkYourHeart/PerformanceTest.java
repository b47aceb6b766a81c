/*
 * Checks the performance screen's Day, Week and Month tabs against walks written straight into
 * preferences, and checks its before and now camera photos. tenDaysWalked seeds the data and the
 * kind of target, open reaches the screen from the dashboard, and tab switches tabs and flushes
 * fragment work. bars renders the current chart into a bitmap and measures its bars, so ratios can
 * compare their heights with expected values. Photos arrive as faked camera results and are
 * checked both in preferences and in the views.
 */
package buba.mobily.WalkYourHeart;

import static buba.mobily.WalkYourHeart.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Performance: the Day, Week and Month tabs over walks stored as the walk screen stores them, and
 * the before and now photos from the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformanceTest {

	// Ten walking days as WalkActivity leaves them: day i walked i minutes, 20 - i calories and
	// 100 m on even days, 200 m on odd ones; the totals; a 30 minute time target half reached.
	static void tenDaysWalked(int target) {
		android.content.SharedPreferences.Editor e = Screens.prefs().edit();
		// Times are stored in milliseconds; day 3, for example, stores 180000 for its 3 minutes.
		for (int i = 1; i <= 10; i++)
			e.putInt("day" + i + "_Time", i * 60000).putFloat("day" + i + "_Cals", 20 - i)
					.putFloat("day" + i + "_Distance", i % 2 == 0 ? 0.1f : 0.2f)
					.putString("day" + i + "_Day", "2024-05-" + (10 + i));
		// Target chooses what the charts measure: 1 is minutes against TargetTime, 2 is calories
		// against Calories, 3 is metres against TargetDistance, and 0 means none. The total time
		// "3725" seconds shows as 01:02:05 (3600 + 120 + 5).
		e.putInt("lastDayIndex", 10).putInt("lastDayIndex2", 10).putInt("steps", 4321)
				.putFloat("distance", 3.29f).putString("time", "3725").putString("cals", "210")
				.putString("time2", "900").putInt("Target", target).putInt("TargetTime", 1800000)
				.putInt("Calories", 120).putFloat("TargetDistance", 1500f).commit();
	}

	// From the dashboard's performance tile, as a person opens it
	static PerformanceActivity open() {
		// A fresh dashboard is built every time, so the screen reads preferences as they stand
		// when it opens.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.performance).performClick();
		return Screens.next(main, PerformanceActivity.class);
	}

	static void tab(PerformanceActivity p, int position) {
		p.getSupportActionBar().setSelectedNavigationItem(position);
		// Fragment transactions from a tab change are queued; without running them, the chart read
		// next would still belong to the previous tab.
		p.getSupportFragmentManager().executePendingTransactions();
	}

	// The heights in pixels of the bars the tab's chart draws, left to right
	static List<Integer> bars(Activity a) {
		// The chart is graph1's first child; it is laid out at a fixed 720 by 1600, so bar heights
		// do not depend on the device configuration.
		View chart = ((ViewGroup) a.findViewById(R.id.graph1)).getChildAt(0);
		int w = 720, h = 1600;
		chart.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(b));
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		// A pixel counts as bar only if it exactly equals bar_color.
		int bar = a.getResources().getColor(R.color.bar_color);
		List<Integer> heights = new ArrayList<Integer>();
		int tallest = 0;
		// Scans columns left to right. A bar is a run of columns that contain bar_color, and its
		// height is the tallest count in that run. The extra pass at x == w always counts 0, which
		// closes a bar that touches the right edge.
		for (int x = 0; x <= w; x++) {
			int column = 0;
			for (int y = 0; x < w && y < h; y++)
				if (pixels[y * w + x] == bar)
					column++;
			if (column > 0)
				tallest = Math.max(tallest, column);
			else if (tallest > 0) {
				heights.add(tallest);
				tallest = 0;
			}
		}
		return heights;
	}

	/**
	 * The last bar is the reference: on the Day tab it is the target, on the other tabs the latest
	 * day or week. Each earlier bar must match its expected ratio to it within 0.02. For example,
	 * Day with target 1 gives [a, t] with a/t close to 10/30.
	 */
	static void ratios(List<Integer> bars, double... expected) {
		assertEquals(bars.toString(), expected.length + 1, bars.size());
		for (int i = 0; i < expected.length; i++)
			assertEquals(bars.toString(), expected[i], bars.get(i) / (double) bars.get(expected.length), 0.02);
	}

	@Test
	public void tabsShowTotalsSummaryAndTimeChartsOfTheWalks() {
		Screens.user("perf");
		tenDaysWalked(1);
		PerformanceActivity p = open();
		assertEquals("4321", text(p, R.id.all_steps));
		assertEquals("3.29 KM", text(p, R.id.all_distances));
		assertEquals("01:02:05", text(p, R.id.all_duration));
		assertEquals("210", text(p, R.id.all_calories));
		// lastDayIndex2 10 gives 1 week and 3 days (10 = 7 + 3), and time2 900 seconds gives 0
		// hours and 15 mins; 900 of the 1800 second target is 50%.
		String summary = "achieved 50% in 1 weeks & 3 days & 0 hours & 15 mins";
		assertEquals(summary, text(p, R.id.befor_date));
		// today's 10 minutes against the 30 minute target
		ratios(bars(p), 10 / 30.0);
		tab(p, 1);
		assertEquals(summary, text(p, R.id.befor_date));
		// this week's days 8, 9 and 10
		ratios(bars(p), 8 / 10.0, 9 / 10.0);
		tab(p, 2);
		assertEquals(summary, text(p, R.id.befor_date));
		assertEquals("01:02:05", text(p, R.id.all_duration));
		// week 1 (days 1-7) 28 minutes, week 2 (days 8-10) 27
		ratios(bars(p), 28 / 27.0);
	}

	@Test
	public void caloriesDistanceAndNoTargetChartTheirOwnValues() {
		Screens.user("perf");
		tenDaysWalked(2);
		PerformanceActivity p = open();
		// Calories: today is 20 - 10 = 10 against 120, and days 8 and 9 give 12 and 11 against day
		// 10's 10. The month compares week 1 (19 + ... + 13 = 112) with week 2 (12 + 11 + 10 =
		// 33).
		ratios(bars(p), 10 / 120.0);
		tab(p, 1);
		ratios(bars(p), 12 / 10.0, 11 / 10.0);
		tab(p, 2);
		ratios(bars(p), 112 / 33.0);

		tenDaysWalked(3);
		p = open();
		// Metres: day 10 is 100 against 1500, and days 8 and 9 give 100 and 200 against day 10's
		// 100. The month compares week 1 (four odd days at 200 plus three at 100, 1100) with week
		// 2 (100 + 200 + 100 = 400).
		ratios(bars(p), 100 / 1500.0);
		tab(p, 1);
		ratios(bars(p), 1.0, 2.0);
		tab(p, 2);
		ratios(bars(p), 1100 / 400.0);

		// no target: the fixed picture, a full target bar; a bar for each day, each week
		tenDaysWalked(0);
		p = open();
		// With no target the Day tab draws a single bar, so there is nothing to compare.
		assertEquals(1, bars(p).size());
		tab(p, 1);
		ratios(bars(p), 1, 1);
		tab(p, 2);
		ratios(bars(p), 1);
	}

	@Test
	public void summaryCountsDaysThenWeeksAndLeftoverDays() {
		Screens.user("perf");
		tenDaysWalked(1);
		// 5430 seconds is 1 hour 30 mins and 30 seconds. The summary reads 100% even though this
		// is about three times the 1800 second target.
		Screens.prefs().edit().putInt("lastDayIndex2", 3).putString("time2", "5430").commit();
		PerformanceActivity p = open();
		assertEquals("achieved 100% in 3 days & 1 hours & 30 mins", text(p, R.id.befor_date));
		// 14 days is exactly 2 weeks, so no days part is printed.
		Screens.prefs().edit().putInt("lastDayIndex2", 14).putString("time2", "900").commit();
		p = open();
		tab(p, 2);
		assertEquals("achieved 50% in 2 weeks & 0 hours & 15 mins", text(p, R.id.befor_date));
		// 7 days gives 1 week and no days; the Arabic summary uses the _ar strings but keeps the
		// digits, % and ampersands.
		Screens.prefs().edit().putInt("lastDayIndex2", 7).putInt("Language", 1).commit();
		p = open();
		assertEquals(p.getString(R.string.achieved_ar) + " 50% " + p.getString(R.string.in_ar) + " 1 "
				+ p.getString(R.string.week_ar) + " & 0 " + p.getString(R.string.hours_ar) + " & 15 "
				+ p.getString(R.string.mins_ar), text(p, R.id.befor_date));
		Screens.prefs().edit().putInt("lastDayIndex2", 10).commit();
		p = open();
		tab(p, 1);
		// Only the leftover days part is checked, from 10 = 7 + 3.
		assertTrue(text(p, R.id.befor_date), text(p, R.id.befor_date).contains(" 3 " + p.getString(R.string.days_ar) + " & "));
	}

	// The camera's thumbnail: a portrait picture of one colour
	static Intent photo(int colour) {
		// A single colour means checking the centre pixel is enough, whatever size the app stores
		// or shows the picture at.
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return new Intent().putExtra("data", b);
	}

	static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static Bitmap stored(String key) {
		// The app keeps each photo in the default shared preferences as Base64 text of an encoded
		// image; this reverses that into a Bitmap.
		byte[] png = Base64.decode(PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getString(key, ""), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	public void beforeAndNowPhotosAreStoredAndShownInTheTabs() {
		Screens.user("perf");
		tenDaysWalked(1);
		PerformanceActivity p = open();
		p.findViewById(R.id.befor).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Request code 1 is the before photo; 2 is the now photo.
		assertEquals(1, camera.requestCode);
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, photo(Color.RED));
		// Flushes pending fragment work before the stored photo and the view are read.
		p.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Color.RED, centre(stored("image_data_before")));
		assertEquals(Color.RED, centre(((BitmapDrawable) p.findViewById(R.id.befor).getBackground()).getBitmap()));

		tab(p, 2);
		p.findViewById(R.id.now).performClick();
		camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		// the person backs out of the camera: nothing is kept
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// After the cancelled capture, no now photo has been stored.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(p).getString("image_data_now", ""));
		p.findViewById(R.id.now).performClick();
		camera = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, photo(Color.BLUE));
		p.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Color.BLUE, centre(stored("image_data_now")));
		assertEquals(Color.BLUE, centre(((BitmapDrawable) ((ImageView) p.findViewById(R.id.now)).getDrawable()).getBitmap()));

		// Both photos stay in place across tab changes. On the Week and Month tabs the now photo
		// is the ImageView's drawable; on the Day tab it is the view's background.
		tab(p, 1);
		assertEquals(Color.RED, centre(((BitmapDrawable) p.findViewById(R.id.befor).getBackground()).getBitmap()));
		assertEquals(Color.BLUE, centre(((BitmapDrawable) ((ImageView) p.findViewById(R.id.now)).getDrawable()).getBitmap()));
		tab(p, 0);
		assertEquals(Color.BLUE, centre(((BitmapDrawable) p.findViewById(R.id.now).getBackground()).getBitmap()));
	}
}
