/*
 * Turns the shared MainActivity.top_array into list rows for the top-ten screen. Each getView call
 * inflates a fresh row that takes 10% of screen height and fills in the name, the distance in
 * kilometres, a one-based rank badge colored by MainActivity.type, and an avatar. When a person
 * has an avatar bitmap, it is cut into a circle by getCroppedBitmap and used as the avatar's
 * background, hiding the fallback glyph text. All sizes scale with the screen width and height
 * passed in by the activity.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;

public class TopTenListAdapter extends ArrayAdapter<TopTenPerson> {
	/**
	 * The list object held by MainActivity.top_array at construction, the same one handed to
	 * ArrayAdapter, so getCount and the superclass see the same data.
	 */
	ArrayList<TopTenPerson> arr;
	SherlockActivity context;
	LayoutInflater inflater;
	int height, width;
	Connection_Control control;
	/**
	 * Overwritten on every getView call, so it only ever refers to the most recently built row's
	 * avatar.
	 */
	LinearLayout avatar;

	public TopTenListAdapter(SherlockActivity context, int width, int height) {
		super(context, R.layout.top_ten_list_row, MainActivity.top_array);
		this.context = context;
		this.height = height;
		this.width = width;
		arr = MainActivity.top_array;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		control = new Connection_Control(context);
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	/**
	 * An overload taking a person rather than a position; it returns its argument and does not
	 * replace ArrayAdapter.getItem(int).
	 */
	public TopTenPerson getItem(TopTenPerson person) {
		return person;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row;

		// convertView is never reused, so every call inflates a new row; with a null parent the
		// row gets its size from the params set next.
		row = inflater.inflate(R.layout.top_ten_list_row, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (height * 0.1));

		row.setLayoutParams(params);
		TextView name = (TextView) row.findViewById(R.id.name);
		name.setText(arr.get(position).getName());
		
		TextView distance = (TextView) row.findViewById(R.id.distance);
		// distance rounded to two decimals
		String d=(Math.round(arr.get(position).getDistance() * 100) / 100.0)+ " Km";
		Log.v("ddddd",d);
		// Example: 3.14159 becomes round(314.159) = 314, then 3.14, shown as "3.14 Km"; 2.5 shows
		// "2.5 Km" because a double's text drops trailing zeros.
		distance.setText(d);

		TextView order = (TextView) row.findViewById(R.id.order);
		// Square badge of 45/320 of screen width: 720 px gives 101 px.
		order.setLayoutParams(new LinearLayout.LayoutParams(width * 45 / 320,
				width * 45 / 320));
		// Positions start at 0, so the first row shows rank "1".
		order.setText(position + 1 + "");
		if (MainActivity.type == 1) {
			order.setBackgroundResource(R.drawable.play_back);
		} else {
			order.setBackgroundResource(R.drawable.play_back_orange);
		}
		
		// The glyph text is shown by default and hidden only when the person has an avatar bitmap.
		AutoResizeTextView avatar_text =(AutoResizeTextView) row.findViewById(R.id.avatar_text);avatar_text.setTypeface(MainActivity.font);
		avatar_text.setLayoutParams(new LinearLayout.LayoutParams(
			width * 38 / 320,
			width * 38 / 320));
		avatar=(LinearLayout) row.findViewById(R.id.avatar);
		// 0.140625 equals 45/320, so the avatar matches the badge size: 720 px gives 101 px.
		avatar.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (width * 0.140625),
				(int) (width * 0.140625)));
		// With no avatar, the layout's own background and the glyph text stay as inflated.
		if(arr.get(position).getAvatar()!=null){
			Drawable drawable = new BitmapDrawable(
				getCroppedBitmap(arr.get(position).getAvatar()));
			avatar.setBackgroundDrawable(drawable);
			avatar_text.setVisibility(View.GONE);
		}
		return row;
		
	}
	
	// Crops the bitmap into a circle whose diameter is the bitmap's width
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
    	
    	
    	// Only the width is used, so the output is a w-by-w square filled from the source's
    	// top-left w-by-w region.
    	int w=bitmap.getWidth();
    	Bitmap output = Bitmap.createBitmap(w,
    	bitmap.getWidth(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);

    	final Paint paint = new Paint();
    	final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());

    	paint.setAntiAlias(true);

    	// Starts from a fully transparent canvas so everything outside the circle stays clear.
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(0xff424242);
    	
    	// Centre and radius use integer division, e.g. w = 101 gives a circle at (50, 50) with
    	// radius 50.
    	canvas.drawCircle(bitmap.getWidth() / 2,bitmap.getWidth() / 2, bitmap.getWidth() / 2, paint);

    	// With SRC_IN the bitmap keeps only pixels where the circle was painted; the gray color is
    	// never seen, only the circle's coverage matters.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(bitmap, rect, rect, paint);

    	return output;
    	}

}
