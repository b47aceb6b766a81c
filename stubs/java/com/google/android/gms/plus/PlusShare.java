/*
 * Stand-in for Google Play services' PlusShare (Google+ sharing), written for this app. Callers:
 * DayFragment, WeekFragment, MonthFragment (Builder(Activity)) and TargetActivity (Builder()),
 * which chain setType, setText and setContentUrl and start getIntent()'s intent. The builder
 * makes a plain ACTION_SEND intent of the given type whose EXTRA_TEXT is the text followed by a
 * space and the content URL, so any app that shares text can take it.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {

		private String			type;
		private CharSequence	text;
		private Uri				contentUrl;

		public Builder() {
		}

		/** The activity is not needed to build a plain share intent. */
		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		/** ACTION_SEND of the set type; EXTRA_TEXT is the text, a space and the content URL. */
		public Intent getIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			StringBuilder message = new StringBuilder();
			if (text != null)
				message.append(text);
			if (contentUrl != null) {
				if (message.length() > 0)
					message.append(' ');
				message.append(contentUrl.toString());
			}
			intent.putExtra(Intent.EXTRA_TEXT, message.toString());
			return intent;
		}
	}
}
