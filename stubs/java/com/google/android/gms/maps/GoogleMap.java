/*
 * Stand-in for Google Play services' GoogleMap, written for this app. Google Maps is a map
 * renderer and service, so this is a plain stand-in holding only what the TargetMap screen uses:
 * the map click listener. SupportMapFragment makes the map and reports taps on its surface to it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private OnMapClickListener	onMapClickListener;

	GoogleMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** Hands a tapped point to the click listener, if one is set. */
	void click(LatLng point) {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(point);
	}
}
