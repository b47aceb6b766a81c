/*
 * Holds one user's profile values, session cookie state, the currently selected group's figures
 * and a walking-distance request URL template as plain mutable fields. No method computes
 * anything: each getter returns its field and each setter overwrites it, so a value reads back as
 * null, or 0 for the group ID, until its setter has run.
 */
package buba.mobily.WalkYourHeart;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

public class person {
	private String Username;
	private String UserPicUrl;
	private List<Cookie> mCookies;
	private HttpContext localContextForCookies;
	/**
	 * Template with four %s slots filled in order, origin pair then destination pair, so
	 * String.format(link, "32.1", "34.8", "32.2", "34.9") yields
	 * origins=32.1,34.8&destinations=32.2,34.9 with walking mode.
	 */
	private String DistanceCalcLink="http://maps.googleapis.com/maps/api/distancematrix/json?origins=%s,%s&destinations=%s,%s&mode=walking&language=en-EN&sensor=false";
	private String password;
	public String getUserWeight() {
		return UserWeight;
	}
	public void setUserWeight(String userWeight) {
		UserWeight = userWeight;
	}
	/**
	 * Weight, like gender, height, age and the group fields, is kept as a String, so no numeric
	 * parsing or range check happens here.
	 */
	private String UserWeight;

	private String UserGender;
	private String UserHeight;
	private String UserID;
	private String UserEmail;
	private String UserJoindedGroup;
	private String UserAge;
	/**
	 * An int, so it reads as 0 rather than null before setSelectedGroupID is called.
	 */
	private int SelectedGroupID;
	/**
	 * The group's time, distance, steps and owner are stored as text exactly as given.
	 */
	private String SelectedGroupTime,SelectedGroupDistance,SelectedGroupSteps,SelectedGroupOwner;



	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getUserPicUrl() {
		return UserPicUrl;
	}
	public void setUserPicUrl(String userPicUrl) {
		UserPicUrl = userPicUrl;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserGender() {
		return UserGender;
	}
	public void setUserGender(String userGender) {
		UserGender = userGender;
	}
	public String getUserHeight() {
		return UserHeight;
	}
	public void setUserHeight(String userHeight) {
		UserHeight = userHeight;
	}
	public String getUserEmail() {
		return UserEmail;
	}
	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}
	public String getUserJoindedGroup() {
		return UserJoindedGroup;
	}
	public void setUserJoindedGroup(String userJoindedGroup) {
		UserJoindedGroup = userJoindedGroup;
	}
	public String getUserAge() {
		return UserAge;
	}
	public void setUserAge(String userAge) {
		UserAge = userAge;
	}
	
	public String getUserGroupAvatar() {
		return UserGroupAvatar;
	}
	public void setUserGroupAvatar(String userGroupAvatar) {
		UserGroupAvatar = userGroupAvatar;
	}
	private String UserGroupAvatar;
	private String AppUrlMarket;
	public String getAppUrlMarket() {
		return AppUrlMarket;
	}
	public void setAppUrlMarket(String appUrlMarket) {
		AppUrlMarket = appUrlMarket;
	}
	public List<Cookie> getmCookies() {
		return mCookies;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list through either side show
	 * through getmCookies.
	 */
	public void setmCookies(List<Cookie> mCookies) {
		this.mCookies = mCookies;
	}
	public HttpContext getLocalContextForCookies() {
		return localContextForCookies;
	}
	/**
	 * Keeps the same HttpContext object, which is shared with whoever passed it in.
	 */
	public void setLocalContextForCookies(HttpContext localContextForCookies) {
		this.localContextForCookies = localContextForCookies;
	}
	public int getSelectedGroupID() {
		return SelectedGroupID;
	}
	public void setSelectedGroupID(int selectedGroupID) {
		SelectedGroupID = selectedGroupID;
	}
	
	
	public String getSelectedGroupTime() {
		return SelectedGroupTime;
	}
	public void setSelectedGroupTime(String selectedGroupTime) {
		SelectedGroupTime = selectedGroupTime;
	}
	public String getSelectedGroupDistance() {
		return SelectedGroupDistance;
	}
	public void setSelectedGroupDistance(String selectedGroupDistance) {
		SelectedGroupDistance = selectedGroupDistance;
	}
	public String getSelectedGroupSteps() {
		return SelectedGroupSteps;
	}
	public void setSelectedGroupSteps(String selectedGroupSteps) {
		SelectedGroupSteps = selectedGroupSteps;
	}
	public String getSelectedGroupOwner() {
		return SelectedGroupOwner;
	}
	public void setSelectedGroupOwner(String selectedGroupOwner) {
		SelectedGroupOwner = selectedGroupOwner;
	}
	public String getDistanceCalcLink() {
		return DistanceCalcLink;
	}
	/**
	 * Every later getDistanceCalcLink call returns the new value; a String.format call with four
	 * arguments relies on it keeping its four %s slots.
	 */
	public void setDistanceCalcLink(String distanceCalcLink) {
		DistanceCalcLink = distanceCalcLink;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	

}
