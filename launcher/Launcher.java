/*
 * The start. Android is the host, and here Robolectric plays it: this starts Splash with the
 * launcher intent (or, given -Dlink=..., with the VIEW intent a tapped activation link sends), lets
 * the startup checks run, starts each activity the app asks for as Android would, and prints the
 * screen that shows and its visible text.
 *
 * Run: mvn -q test -Dtest=Launcher [-Dlink=emue://url=SERVER?sn=..&code=..&v=2]
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// An absent or empty link property means a plain launcher start; any other value is parsed
		// as the link URI exactly as given.
		String link = System.getProperty("link", "");
		Intent intent = link.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// An explicit component makes Splash the target whatever the action, and lets each pass
		// read the class name it has to build.
		intent.setClassName("com.fenvolin.android", "com.fenvolin.android.activity.Splash");
		Intent next = intent;
		while (next != null) {
			// setup takes the activity through create, start and resume before settle runs what
			// those steps posted.
			Activity activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = settle(activity);
			System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
			print(activity.getWindow().getDecorView());
			// The latest dialog may belong to an earlier screen, so it is printed only while it
			// still shows.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
	}

	/** Runs the main thread until the activity starts another, or for 3 s (Splash: 10 s). */
	private static Intent settle(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + (activity.getClass().getSimpleName().equals("Splash") ? 10000 : 3000);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Runs whatever the app's worker threads posted to the main thread during the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			// Taking the intent consumes it, so each start is followed exactly once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// A screen that closes without starting another ends both this wait and the run.
			if (activity.isFinishing()) {
				break;
			}
		}
		return null;
	}

	/**
	 * Walks the tree depth first; a hidden view is skipped with all its children, and empty text
	 * is never printed.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
