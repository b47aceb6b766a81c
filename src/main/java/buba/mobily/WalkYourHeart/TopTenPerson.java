/*
 * Holds one leaderboard row's values with plain getters and setters; the avatar can be kept as a
 * decoded bitmap and as the URL it comes from.
 */
package buba.mobily.WalkYourHeart;

import android.graphics.Bitmap;

// One row of the leaderboard: a walker or a group, its distance (km) and picture
public class TopTenPerson {
	String name;
	double distance;
	Bitmap avatar;
	String avatar_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
}
