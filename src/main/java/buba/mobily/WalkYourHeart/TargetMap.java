/*
 * Lets the user pick a walking destination. onCreate takes the newest last-known fix among the
 * enabled location providers as the start, and each map tap starts a worker thread that asks the
 * distance service for the walking distance from there. The answer is written on the UI thread
 * into metres and the label, and the set button saves it with the target date into the shared
 * settings before closing.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The distance target: the walk goes from where the phone last was to the place tapped on the
 * map. The walking distance comes from the distance service (SingletonClassValues.DistanceCalcLink);
 * set stores it in metres as target 3 and goes back.
 */
public class TargetMap extends SherlockFragmentActivity implements GoogleMap.OnMapClickListener {
	/** 0 when opened from the first-target screen, 1 from the target overview. */
	public static int where;
	/**
	 * Newest last-known fix found in onCreate; null when no enabled provider has one, and then
	 * taps are ignored.
	 */
	Location origin;
	TextView distance, set;
	/** Metres to the tapped place; 0 until one is known. */
	float metres;
	/**
	 * Saved language; 1 selects the Arabic strings.
	 */
	int Language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.target_map);
		Language = getSharedPreferences("Bupa", MODE_PRIVATE).getInt("Language", 0);
		setTitle(Language == 1 ? R.string.distance_ar : R.string.distance);
		distance = (TextView) findViewById(R.id.map_distance);
		set = (TextView) findViewById(R.id.map_set);
		if (Language == 1)
			set.setText(R.string.set_cal_ar);
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers, and each one's last fix is compared by
		// time, e.g. a fix 5 minutes old beats one 20 minutes old.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (origin == null || last.getTime() > origin.getTime()))
				origin = last;
		}
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.setOnMapClickListener(this);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// metres is 0 before any answer and is reset to 0 on each tap, so set is refused
				// until a distance has arrived.
				if (metres <= 0) {
					Toast.makeText(getApplicationContext(), getString(Language == 2
							? R.string.Check_Your_Inputs : R.string.Check_Your_Inputs_ar),
							Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences.Editor prefsEditor = getSharedPreferences("Bupa", MODE_PRIVATE)
						.edit();
				// Target 3 is the distance kind, which log-in later treats as a chosen target.
				prefsEditor.putInt("Target", 3);
				// Stored as a float of metres, while the time target stores milliseconds under
				// TargetTime.
				prefsEditor.putFloat("TargetDistance", metres);
				// Shares the date stamp code with the time target, so both record when the target
				// began in the same way.
				TimeTargetActivity.saveTargetDate(prefsEditor);
				prefsEditor.commit();
				// Leaves through onBackPressed so the same reverse slide animation plays.
				onBackPressed();
			}
		});
	}

	@Override
	public void onMapClick(final LatLng point) {
		if (origin == null)
			return;
		// Clearing first means an older distance can't be saved while the new one is being
		// fetched.
		metres = 0;
		distance.setText("");
		new Thread(new Runnable() {
			public void run() {
				DoGetDistance(point);
			}
		}).start();
	}

	// Blocking network call, run on a worker thread
	void DoGetDistance(LatLng point) {
		// The format fills four numbers into the service link in this order: origin latitude,
		// origin longitude, tapped latitude, tapped longitude.
		String link = String.format(SingletonClassValues.DistanceCalcLink, origin.getLatitude(),
				origin.getLongitude(), point.latitude, point.longitude);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(link));
			JSONObject Return = new JSONObject(EntityUtils.toString(response.getEntity()));
			// Reads rows[0].elements[0].distance.value as a whole number; any missing level or an
			// error reply throws and falls to the catch.
			final int value = Return.getJSONArray("rows").getJSONObject(0)
					.getJSONArray("elements").getJSONObject(0).getJSONObject("distance")
					.getInt("value");
			// The field and label are written only on the UI thread, where the set listener also
			// reads metres.
			runOnUiThread(new Runnable() {
				public void run() {
					metres = value;
					distance.setText(value + " "
							+ getString(Language == 1 ? R.string.meter_ar : R.string.meter));
				}
			});
		} catch (Exception e) {
			// Any failure, network or parsing, shows the connection toast and leaves metres at 0,
			// so set stays refused.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), getString(Language == 2
							? R.string.Check_Internet_Connection
							: R.string.Check_Internet_Connection_ar), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_slide_in_transition,
				R.anim.reverse_slide_out_transition);
	}
}
