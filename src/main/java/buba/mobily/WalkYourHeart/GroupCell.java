/*
 * Builds one leaderboard-style row showing a user's name, distance, percentage and progress bar.
 * The constructor inflates the group_cell layout into itself, then finds the child views and reads
 * the screen size, then sizes them as fractions of that size. That order matters, because the
 * layout step needs both the views and the measurements. setCellData then fills the row from a
 * JSON object and a total distance. The bar's width is the user's share of that total.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCell extends LinearLayout {
	// %%%%%%%%% View Elements %%%%%%%%%%% //
	AutoResizeTextView IvUserImage;
	TextView txtUserName, txtDistance, txtPercentBar, txtGreyBar, txtPercent;

	LinearLayout NameLayout, PercentLayout;

	// %%%%%%%%% Declarations %%%%%%%%%%% //
	Context activity;
	int width, height, Language;

	/**
	 * The context must be an Activity, because DoDeclarations casts it to get the window manager.
	 */
	public GroupCell(Context context) {
		super(context);

		activity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.group_cell, this);

		DoDeclarations();
		DoLayoutParams();

	}

	private void DoDeclarations() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		IvUserImage = (AutoResizeTextView) findViewById(R.id.IvUserImage);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtDistance = (TextView) findViewById(R.id.txtDistance);

		txtPercentBar = (TextView) findViewById(R.id.txtPercentBar);
		txtGreyBar = (TextView) findViewById(R.id.txtGreyBar);

		txtPercent = (TextView) findViewById(R.id.txtPercent);
	}

	private void DoLayoutParams() {

		// Row height is an eighth of the screen; for example, height 1280 gives 160 px. The avatar
		// becomes (int)(720*0.1319444444) = 94 px wide, since the product falls just under 95, and
		// 1280*0.05859375 = 75 px tall.
		AbsListView.LayoutParams LParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				(int) (height * 0.125));
		this.setLayoutParams(LParam);
		
		LinearLayout.LayoutParams IVparam = new LinearLayout.LayoutParams(
				(int) (width * 0.1319444444),
				(int) (height * 0.05859375));
		IvUserImage.setLayoutParams(IVparam);

		LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(
				(int) (width * 0.4),
				LayoutParams.WRAP_CONTENT);
		txtParam.setMargins((int) (width * 0.05), 0,
				(int) (width * 0.05), 0);
		txtUserName.setLayoutParams(txtParam);

		LinearLayout.LayoutParams txtParam3 = new LinearLayout.LayoutParams((int) (width * 0.2),
				LayoutParams.WRAP_CONTENT);
		txtParam3.setMargins((int) (width * 0.05), 0,
				(int) (width * 0.05), 0);
		txtDistance.setLayoutParams(txtParam3);

		LinearLayout.LayoutParams txtParam4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		txtParam4.setMargins(0, 0, (int) (width * 0.1), 0);
		txtPercent.setLayoutParams(txtParam4);

		// The grey bar is fixed at 70% of the screen width and acts as the full-scale track that
		// txtPercentBar is drawn over.
		FrameLayout.LayoutParams txtParam2 = new FrameLayout.LayoutParams(
				(int) (width * 0.7),
				(int) (height * 0.01));
		txtParam2.gravity = Gravity.CENTER;
		txtGreyBar.setLayoutParams(txtParam2);

	}

	/**
	 * Each field sits in its own try block, so a missing JSON key skips only that field. Both
	 * distances are strings parsed as floats.
	 */
	public void setCellData(JSONObject Obj, String Total_distance) {
		// Set username
		try {
			txtUserName.setText(Obj.getString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set distance
		try {
			txtDistance.setText(Obj.getString("total_distance") + " km");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set percentage
		try {
			// Truncates toward zero; for example, a user distance of "3" over a total of "12"
			// gives 0.25, which shows as 25%.
			int Percent = (int) ((Float.parseFloat(Obj
					.getString("total_distance")) / Float
					.parseFloat(Total_distance)) * 100);
			txtPercent.setText(Percent + "%");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set Percentage Bar
		try {
			// Scales the 70% track by the same ratio. With width 720 and a ratio of 0.25, the bar
			// is 504 * 0.25 = 126 px wide.
			float percent = Float.parseFloat(Obj.getString("total_distance"))
					/ Float.parseFloat(Total_distance);

			FrameLayout.LayoutParams txtParam2 = new FrameLayout.LayoutParams(
					(int) ((width * 0.7) * percent),
					(int) (height * 0.01));
			txtParam2.gravity = Gravity.CENTER;
			txtPercentBar.setLayoutParams(txtParam2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set avatar
		ImageLoader Iloader = new ImageLoader(activity);
		try {
			// A new ImageLoader is created for each call, and the final argument false is passed
			// as is.
			Iloader.DisplayImage(Obj.getString("avatar"), IvUserImage, false);
		} catch (JSONException e) {
		}
	}
}
