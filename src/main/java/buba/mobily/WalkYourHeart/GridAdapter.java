/*
 * Supplies the 20 cells of a medal grid. Each cell shows the English or Arabic medal image for the
 * saved language, sized in proportion to the screen. The cell is drawn at half opacity unless the
 * static flag array SplashActivity.medalsf marks that medal as earned, in which case the check
 * mark is shown. The language is read from shared preferences on each call, not cached.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GridAdapter extends BaseAdapter {
	Context context;
	int height, width;

	LayoutInflater inflater;
	
	Typeface font;
	
	// === the medals images === //
	int[] medals = new int[] {R.drawable.medals_01, R.drawable.medals_02, R.drawable.medals_03,
			R.drawable.medals_04, R.drawable.medals_05, R.drawable.medals_06,
			R.drawable.medals_07, R.drawable.medals_08, R.drawable.medals_09,
			R.drawable.medals_10, R.drawable.medals_11, R.drawable.medals_12,
			R.drawable.medals_13, R.drawable.medals_14, R.drawable.medals_15,
			R.drawable.medals_16, R.drawable.medals_17, R.drawable.medals_18,
			R.drawable.medals_19, R.drawable.medals_20};
	
	// === arabic version images === /
	int[] medals_ar = new int[] {R.drawable.medals_01_ar, R.drawable.medals_02_ar, R.drawable.medals_03_ar,
			R.drawable.medals_04_ar, R.drawable.medals_05_ar, R.drawable.medals_06_ar,
			R.drawable.medals_07_ar, R.drawable.medals_08_ar, R.drawable.medals_09_ar,
			R.drawable.medals_10_ar, R.drawable.medals_11_ar, R.drawable.medals_12_ar,
			R.drawable.medals_13_ar, R.drawable.medals_14_ar, R.drawable.medals_15_ar,
			R.drawable.medals_16_ar, R.drawable.medals_17_ar, R.drawable.medals_18_ar,
			R.drawable.medals_19_ar, R.drawable.medals_20_ar};
	
	public GridAdapter(Context c, int w, int h) {
		context = c;
		height = h;
		width = w;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Fixed at 20. SplashActivity.medalsf must have at least 20 entries, or getView fails on
		// the higher positions.
		return 20;
	}

	public Object getItem(int position) {
		SharedPreferences myPrefs = context.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		
		if(myPrefs.getInt("Language", 0) == 1){
			return medals_ar[position];
		} else if(myPrefs.getInt("Language", 0) == 2){
			return medals[position];
		} else {
			// When no language is saved (default 0), this returns the boxed int 0 instead of a
			// drawable id.
			return 0;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row;
		// A new row is inflated on every call. Size is scaled from a 360x640 reference; for
		// example, width 720 and height 1280 give (720*145)/360 = 290 by (1280*158)/640 = 316 px.
		row = inflater.inflate(R.layout.grid_element, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				(width * 145) / 360,
				(height * 158) / 640);
		
		row.setLayoutParams(param);
		
		SharedPreferences myPrefs = context.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		
		if(myPrefs.getInt("Language", 0) == 1){
			row.setBackgroundResource(medals_ar[position]);
		} else if(myPrefs.getInt("Language", 0) == 2){
			row.setBackgroundResource(medals[position]);
		}
		
		ImageView true_sign = (ImageView) row.findViewById(R.id.true_sign);
		// The check mark is a fixed 50x50 px and is not scaled to the screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				50, 50);
		true_sign.setLayoutParams(params);
		
		// Unearned medals are dimmed, and earned ones show the check mark. The layout's own
		// visibility for true_sign is assumed to hide it by default.
		if (!SplashActivity.medalsf[position]) {
			row.setAlpha((float) 0.5);
		} else {
			true_sign.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
