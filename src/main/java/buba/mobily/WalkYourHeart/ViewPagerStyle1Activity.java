/*
 * Puts a fixed array of tutorial fragments into a pager through an anonymous FragmentPagerAdapter,
 * which hands out the array's entries by position.
 */
package buba.mobily.WalkYourHeart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The tutorial: its pages in a pager. The last page leads on to the first target, or back to the
 * settings when the settings opened it (SettingActivity.info_view 1).
 */
public class ViewPagerStyle1Activity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		// The pages are built once per onCreate, and the count follows the array length, so adding
		// a page only means adding it to this array.
		final Fragment[] pages = { LayoutFour.newInstance(this) };
		((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
	}
}
