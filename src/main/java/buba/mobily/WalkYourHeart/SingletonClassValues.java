/*
 * App-wide state kept in static fields: the user's profile strings, the selected group's stats, a
 * Facebook session object, and the cookie context that HTTP requests such as logout pass to the
 * client.
 */
package buba.mobily.WalkYourHeart;

import com.facebook.android.Facebook;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

// Static values shared across the app's screens
public class SingletonClassValues {
	/**
	 * Four %s slots filled with origin latitude, origin longitude, destination latitude and
	 * destination longitude for a walking-mode query.
	 */
	static String DistanceCalcLink = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=%s,%s&destinations=%s,%s&mode=walking&language=en-EN&sensor=false";
	static Facebook Face = null;
	static String Username,UserHeight,UserWeight,UserEmail,UserJoindedGroup;
	/**
	 * Gender and age start as empty strings and the other profile fields as null; logout sets all
	 * of them to null.
	 */
	static String UserGender="",UserAge="";
	static String UserID,UserPicUrl,UserGroupAvatar;
	static String SelectedGroupDistance,SelectedGroupOwner,SelectedGroupTime,SelectedGroupSteps;
	static int SelectedGroupID;
	static HttpContext localContextForCookies = null;
	static List<Cookie> mCookies;
	static String AppUrlMarket;
}
