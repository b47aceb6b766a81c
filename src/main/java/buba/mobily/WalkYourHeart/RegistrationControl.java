/*
 * Sends the same registration form as the activity's own request, but with no UI, and reports
 * success as a boolean. The language saved in the "Bupa" preferences when the object is built
 * picks the English or Arabic URL. A successful JSON reply fills SingletonClassValues with the new
 * user's details, and cookies from the reply are kept in the shared context used by the next
 * request.
 */
package buba.mobily.WalkYourHeart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationControl {
	Activity context;
	SharedPreferences myPrefs;
	int Language;

	/**
	 * Language is read only here, so a language saved later is not seen by this instance.
	 */
	public RegistrationControl(Activity c) {
		context = c;
		myPrefs = context.getSharedPreferences("Bupa", Context.MODE_PRIVATE);
		Language = myPrefs.getInt("Language", 0);
	}

	/**
	 * Blocks on network I/O, so it must not be called on the UI thread. Returns true only when the
	 * reply parses, "created" is "true" and every user field is read; a failed request, an empty
	 * or non-JSON body, a missing key or any other "created" value gives false.
	 */
	public boolean DoRegistration(person p) {
		String responseBody = null;
		String Link;
		boolean flag = false;
		try {
			if (Language == 2) {
				Link = context.getResources().getString(R.string.URL_register_En);
			} else {
				Link = context.getString(R.string.URL_register_Ar);
			}
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Link);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("username", p.getUsername()));
			pairs.add(new BasicNameValuePair("email", p.getUserEmail()));
			pairs.add(new BasicNameValuePair("password", p.getPassword()));
			// The same password is sent as its own confirmation.
			pairs.add(new BasicNameValuePair("confirm_password", p
					.getPassword()));
			pairs.add(new BasicNameValuePair("gender", p.getUserGender()));
			pairs.add(new BasicNameValuePair("age", p.getUserAge()));
			pairs.add(new BasicNameValuePair("height", p.getUserHeight()));
			pairs.add(new BasicNameValuePair("weight", p.getUserWeight()));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(pairs, "UTF-8");
			post.setEntity(ent);
			// Uses the shared context so a cookie kept from an earlier reply is sent with this
			// request.
			HttpResponse responsePOST = client.execute(post,
					SingletonClassValues.localContextForCookies);
			HttpEntity resEntity = responsePOST.getEntity();
			responseBody = EntityUtils.toString(resEntity);
			// The body has already been read into a string, so shutting the connections down does
			// not lose it; the client's cookie store is still read below.
			client.getConnectionManager().shutdown();

			// ---------------------get cookies------------------

			SingletonClassValues.mCookies = ((AbstractHttpClient) client)
					.getCookieStore().getCookies();
			if (SingletonClassValues.mCookies.isEmpty()) {

				Log.i("cookies", "None");
			} else {
				for (int i = 0; i < SingletonClassValues.mCookies.size(); i++) {
					System.out.println("- "
							+ SingletonClassValues.mCookies.get(i).getName());

					Log.i("cookies", SingletonClassValues.mCookies.get(i)
							.getName());
				}
				CookieStore cookieStore = new BasicCookieStore();
				System.out
						.println(SingletonClassValues.mCookies.get(0).getName()
								.toString());
				cookieStore.addCookie(SingletonClassValues.mCookies.get(0));

				// create a local instance of cookie store
				SingletonClassValues.localContextForCookies = new BasicHttpContext();

				// Bind custom cookie store to the local context
				SingletonClassValues.localContextForCookies.setAttribute(
						ClientContext.COOKIE_STORE, cookieStore);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		JSONObject Return = null;
		// A null body means the request threw, so parsing is skipped and the result stays false.
		if (responseBody != null) {
			try {
				Return = new JSONObject(responseBody);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		if (Return != null) {
			try {
				if (Return.getString("created").equals("true")) {
					// Username comes from the person sent, the rest from the reply. If a later
					// getString throws, the fields set before it stay, but flag remains false.
					SingletonClassValues.Username = p.getUsername();
					SingletonClassValues.UserWeight = Return
							.getString("weight");
					SingletonClassValues.UserGender = Return.getString("gender");
					SingletonClassValues.UserID = Return.getString("user_id");
					SingletonClassValues.UserHeight = Return
							.getString("height");
					SingletonClassValues.UserEmail = Return.getString("email");
					SingletonClassValues.UserAge = Return.getString("age");
					flag = true;
				} else if (Return.getString("created").equals("false")) {
					flag = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

}
