/*
 * Stand-in for Google Play services' SupportMapFragment, written for this app. Caller: the
 * TargetMap screen, which declares it in its layout (android:name=
 * "com.google.android.gms.maps.SupportMapFragment") and sets a click listener on getMap().
 * Google Maps is a map renderer and service, so this is a plain stand-in: the fragment shows a
 * blank light blue-grey surface standing for the whole world, and a tap at (x, y) is mapped by a
 * plain equirectangular projection (x 0..width to longitude -180..180, y 0..height to latitude
 * 90..-90) to the LatLng handed to the map's click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap	map	= new GoogleMap();

	public SupportMapFragment() {
	}

	/** The fragment's map; never null. */
	public GoogleMap getMap() {
		// Always this one map, even before onCreateView runs. In Google Play services, getMap()
		// gives null until the fragment's view is ready or when the service is unavailable.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View surface = new MapSurface(inflater.getContext(), map);
		surface.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return surface;
	}

	/** The blank world surface: turns a tap into a LatLng for the map. */
	private static class MapSurface extends View {

		private final GoogleMap	map;

		MapSurface(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			setBackgroundColor(Color.parseColor("#cfe3ea"));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_UP:
				if (getWidth() > 0 && getHeight() > 0) {
					double x = Math.max(0, Math.min(event.getX(), getWidth()));
					double y = Math.max(0, Math.min(event.getY(), getHeight()));
					double longitude = -180 + 360 * x / getWidth();
					double latitude = 90 - 180 * y / getHeight();
					map.click(new LatLng(latitude, longitude));
				}
				performClick();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		@Override
		public boolean performClick() {
			return super.performClick();
		}
	}
}
