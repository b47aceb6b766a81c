/*
 * Hosts three tab fragments under a tabbed action bar, swapping a new fragment into tab_content on
 * every selection. Photos the tabs ask the camera for come back here: onActivityResult stores the
 * thumbnail in the default preferences and then rebuilds the selected tab, so it reads the new
 * picture. width is written in onCreate before any tab is built.
 */
package buba.mobily.WalkYourHeart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.ByteArrayOutputStream;

/**
 * Performance: the Day, Week and Month tabs. It also keeps the "before" and "now" photos the tabs
 * ask the camera for, and shows the current tab again with the new photo.
 */
public class PerformanceActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener {
	/** The screen width, which the tabs size their views from. */
	static int width;
	/** The decoded "before" and "now" photos. */
	static Bitmap bef, now;
	ActionBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Set before the tabs are added, since adding the first tab selects it and builds its
		// fragment, which sizes its views from width.
		width = displaymetrics.widthPixels;
		bar = getSupportActionBar();
		boolean arabic = getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0) == 1;
		bar.setTitle(arabic ? R.string.performance_ar : R.string.performance);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Positions 0, 1 and 2 map to Day, Week and Month in onTabSelected; the labels are fixed
		// English whatever the language.
		bar.addTab(bar.newTab().setText("Day").setTabListener(this));
		bar.addTab(bar.newTab().setText("Week").setTabListener(this));
		bar.addTab(bar.newTab().setText("Month").setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment;
		// Each selection builds a new fragment, so a tab never keeps its earlier state; position 2
		// and anything past it give MonthFragment.
		switch (tab.getPosition()) {
		case 0:
			fragment = new DayFragment();
			break;
		case 1:
			fragment = new WeekFragment();
			break;
		default:
			fragment = new MonthFragment();
		}
		// The action bar commits the transaction it passes in, so there is no commit here.
		ft.replace(R.id.tab_content, fragment);
	}

	/**
	 * Nothing to remove, since the next selection's replace swaps the fragment out.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Reselecting keeps the current fragment as it is.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * The camera's answer to the tabs' requests: 1 for the "before" photo, 2 for the "now" one. The
	 * thumbnail is kept as PNG in Base64, where the tabs read it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != 1 && requestCode != 2) || resultCode != RESULT_OK || data == null)
			return;
		// The camera's small thumbnail arrives as the data extra; a result without it returns
		// early.
		Bitmap photo = (Bitmap) data.getExtras().get("data");
		if (photo == null)
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		// commit writes at once, so the tab rebuilt below reads the new string.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(requestCode == 1 ? "image_data_before" : "image_data_now",
						Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
				.commit();
		// The tabs read the photos when their view is made
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Rerunning onTabSelected on a new transaction builds a fresh fragment for the same tab,
		// and here the commit is done by this method.
		onTabSelected(bar.getSelectedTab(), ft);
		ft.commit();
	}
}
