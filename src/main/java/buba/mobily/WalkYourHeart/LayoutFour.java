/*
 * Page fragment with one label that leads to the distance setting. When SettingActivity.info_view
 * is 1 it opens SettingActivity, otherwise SetTargetActivity, and it finishes the host activity
 * either way.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutFour extends Fragment {
	Activity cont = null;
	Typeface large , book ,arabic; 
	/**
	 * The context argument is not used; the activity is taken from getActivity in onCreateView
	 * instead.
	 */
	static public Fragment newInstance(Activity context) {
		LayoutFour f = new LayoutFour();
		return f;
	}

	public LayoutFour() {}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_four,
				null);
		// The activity that shows the page now: a page the system restores was not made by newInstance
		cont = getActivity();
		// A new Typeface is created from the font asset every time the view is built.
		book = Typeface.createFromAsset(cont.getAssets(),
				"fonts/Gotham-Book.ttf");
		
		TextView txtSetDistance = (TextView) root.findViewById(R.id.txtSetDistance);
		txtSetDistance.setTypeface(book);
		txtSetDistance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SettingActivity.info_view==1)
				{
					Intent intent = new Intent(cont, SettingActivity.class);
					startActivity(intent);
					// Finishing the host removes it from the back stack, so Back from the next
					// screen does not return to this page.
					cont.finish();
				}
				else{
					Intent intent = new Intent(cont, SetTargetActivity.class);
					startActivity(intent);
					cont.finish();
				}
			}
		});
		
		
		
		return root;
	}

}
