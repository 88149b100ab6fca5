/*
 * Base class for the app tests. Each test gets its own OrganisationServer, and the static helpers
 * drive screens the way a user would: finding views by id among those showing, typing, clicking
 * and picking list rows, then running the main looper so the work the app posted takes effect.
 * waitFor is the one place that waits on the app's worker threads; dialog and follow build on it,
 * and the thread helpers join instead. After each test expireTimers runs before the server stops.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.android.activity.Splash;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.remote.RemoteClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import launcher.HostRunner;
import server.OrganisationServer;

/**
 * Runs the app under Robolectric against the organisation's server stand-in, started on a free
 * loopback port for each test.
 */
@RunWith(HostRunner.class)
public abstract class AppTest {
	/**
	 * The accounts the tests activate; activate fails the test if the server refuses one.
	 */
	static final String BANK = "0123456789ABCDEF";
	static final String BANK_CODE = "11223344";
	static final String COUNCIL = "FEDCBA9876543210";
	static final String COUNCIL_CODE = "55667788";

	/**
	 * A relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	static final Path ACCOUNTS = Paths.get("stubs/server/accounts.properties");

	OrganisationServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is bound to a real port here. baseUrl is the address the app is pointed at, and
		// its port is what a test reuses to restart the server.
		server = new OrganisationServer(0, ACCOUNTS, 2);
	}

	@After
	public void stopServer() throws Exception {
		// Timer threads are ended first, so none outlives this test and acts during the next one.
		expireTimers();
		server.stop();
	}

	static ApplicationObject app() {
		return (ApplicationObject) RuntimeEnvironment.getApplication();
	}

	/** Activates an account as RemoteClient does for the activation screens; returns its record number. */
	int activate(String serial, String code) {
		// A bare Activity is enough as the client's context; no screen is shown.
		RemoteClient client = new RemoteClient(Robolectric.buildActivity(Activity.class).get());
		if (!client.registerDevice(server.baseUrl(), serial, code, "", 2))
			fail("activation refused");
		return client.getSlotId();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread, as the app's worker threads post to it, until the value is there. */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		// Polls every 20 ms for up to 15 s. Both null and Boolean.FALSE mean "not yet", so a
		// boolean condition can be awaited; any other value, even an empty string, ends the wait.
		// Each pass runs the looper first, so results that worker threads posted are visible.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume; idle then runs what those
		// steps posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that this one asked for. */
	static Activity follow(Activity activity) throws Exception {
		// The started intent is consumed, so a second follow on the same activity waits for a
		// second start.
		return launch(waitFor(() -> shadowOf(activity).getNextStartedActivity()));
	}

	static Intent main() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Starts Splash with the intent and the screen that it opens once its checks have run. */
	static Activity startApp(Intent intent) throws Exception {
		// Replaces any component the intent carries, and changes the caller's intent itself.
		intent.setClass(RuntimeEnvironment.getApplication(), Splash.class);
		return follow(launch(intent));
	}

	/** The view with this id that is showing, or null; hidden fragments keep theirs. */
	@SuppressWarnings("unchecked")
	static <T extends View> T shown(Activity activity, int id) {
		// The cast is unchecked: asking for the wrong view type fails at the caller with
		// ClassCastException.
		return (T) find(activity.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		// isShown is false for any view with a hidden ancestor, so a hidden subtree is skipped
		// whole; where ids repeat, the first showing match depth first wins.
		if (!view.isShown())
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	static void type(Activity activity, int id, String text) {
		TextView field = shown(activity, id);
		assertNotNull("field not showing", field);
		// Setting the text fires the field's text watchers, so listeners on the field react as
		// they would to typing.
		field.setText(text);
	}

	static void click(Activity activity, int id) {
		View button = shown(activity, id);
		assertNotNull("button not showing", button);
		button.performClick();
		idle();
	}

	static void pick(Activity activity, int listId, int position) {
		ListView list = shown(activity, listId);
		// No row view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
	}

	static String item(Activity activity, int listId, int position) {
		return ((ListView) shown(activity, listId)).getAdapter().getItem(position).toString();
	}

	/** The message of the alert that is showing, once it shows. */
	static String dialog() throws InterruptedException {
		// The latest alert is shared by all screens, so an earlier alert closed by closeDialog
		// reads as absent until a new one shows; this is why each dialog check is followed by
		// closeDialog.
		AlertDialog alert = waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		return shadowOf(alert).getMessage().toString();
	}

	static void closeDialog() {
		// Throws NullPointerException if the alert has no positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A live thread of the app's with this class name, or null. */
	static Thread running(String type) {
		// Matches the thread's class name, not its thread name, and returns any live thread of
		// that class.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals(type))
				return thread;
		return null;
	}

	/** Waits until no thread with this class name is left. */
	static void awaitAll(String type) throws InterruptedException {
		// Joins with no timeout, then checks again, since another thread of the same type may have
		// started meanwhile.
		for (Thread thread; (thread = running(type)) != null; )
			thread.join();
	}

	/** Lets the app's 60-second timers run out now. */
	static void expireTimers() throws InterruptedException {
		for (String type : new String[] {"TimeoutThread", "FastPass2TimeoutThread"}) {
			for (Thread thread; (thread = running(type)) != null; ) {
				// The join after the interrupt blocks until the thread has ended; idle then runs
				// what it posted, such as a change of screen.
				thread.interrupt();
				thread.join();
			}
		}
		idle();
	}
}
