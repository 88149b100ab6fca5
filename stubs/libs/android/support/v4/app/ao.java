/*
 * Stand-in for the Android support library's notification builder: hands on to the framework's
 * Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ao {
	private final Notification.Builder builder;

	@SuppressWarnings("deprecation")
	public ao(Context context) {
		builder = new Notification.Builder(context);
	}

	/** small icon */
	public ao a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** large icon */
	public ao a(Bitmap icon) {
		builder.setLargeIcon(icon);
		return this;
	}

	/** title */
	public ao a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** text */
	public ao b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	/** style */
	public ao a(an style) {
		builder.setStyle(style.style);
		return this;
	}

	/** content intent */
	public ao a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** build */
	public Notification a() {
		return builder.build();
	}
}
