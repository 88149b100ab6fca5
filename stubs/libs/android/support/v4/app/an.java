/*
 * Stand-in for the Android support library's big text notification style: hands on to the
 * framework's Notification.BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;

public class an {
	final Notification.BigTextStyle style = new Notification.BigTextStyle();

	/** the big text */
	public an a(CharSequence text) {
		style.bigText(text);
		return this;
	}
}
