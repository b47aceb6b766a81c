/*
 * Stand-in for Google Play services' LatLng, written for this app. Callers: the TargetMap screen
 * receives one from GoogleMap.OnMapClickListener.onMapClick. A point on the earth, in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

	public final double	latitude;
	public final double	longitude;

	public LatLng(double latitude, double longitude) {
		// Stored as given; Google's LatLng clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
