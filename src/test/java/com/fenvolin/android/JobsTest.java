/*
 * Walks each job of the app from start to end against the per-test server: where startup leads,
 * the not-activated menu, activation by URL, link and SMS, the organisations, modes and help tabs,
 * PIN and challenge responses, FastPASS with its error and pause cases, and push messages. Most
 * tests activate accounts straight through AppTest.activate, so they begin with stored records.
 * Screens come from startApp, or from tabMenu when a test needs the controller to pause or destroy
 * TabMenu. Expected responses are rebuilt with OtpGenerator from the stored secrets and compared
 * with what the screens show.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.activity.ActivateSMS;
import com.fenvolin.android.activity.NotActivated;
import com.fenvolin.android.activity.Splash;
import com.fenvolin.android.activity.TabMenu;
import com.fenvolin.android.challenge.OtpGenerator;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Calendar;

import server.OrganisationServer;

/**
 * One short test for each job the app does, through its screens as a user meets them.
 */
public class JobsTest extends AppTest {

	/**
	 * Throws NullPointerException when no showing view has this id.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) shown(activity, id)).getText().toString();
	}

	@Test
	public void startOpensNotActivatedWithoutRecordsAndTabMenuWithThem() throws Exception {
		// Launched directly rather than through startApp, so Splash's own text can be read before
		// following it.
		Activity splash = launch(main().setClass(app(), com.fenvolin.android.activity.Splash.class));
		assertEquals("Version 1.0", text(splash, R.id.textview_message2));
		// The footer ends with the current year, read when the test runs.
		assertTrue(text(splash, R.id.textview_message3).endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));
		Activity first = follow(splash);
		assertTrue(first instanceof NotActivated);
		assertEquals("Running security checks done", text(splash, R.id.textview_message1));

		// Activated straight through the server, so the next start finds a record and goes past
		// the menu.
		activate(BANK, BANK_CODE);
		assertTrue(startApp(main()) instanceof TabMenu);

		// checks that end while Splash is paused lead on once it resumes
		ActivityController<Splash> paused = Robolectric.buildActivity(Splash.class, main()).setup().pause();
		// The startup thread ends, and idle runs what it posted, while Splash is still paused.
		awaitAll("StartupThread");
		idle();
		paused.resume();
		// No wait is needed: the started intent is there as soon as resume returns.
		assertEquals(TabMenu.class.getName(), shadowOf(paused.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notActivatedMenuOpensEachScreen() throws Exception {
		// With no records, startApp lands on NotActivated. Row 3 opens About, row 2 a web view and
		// row 0 the URL screen.
		Activity menu = startApp(main());
		assertEquals("About", item(menu, R.id.listview, 3));
		pick(menu, R.id.listview, 3);
		String about = text(menu, R.id.textview_about);
		assertTrue(about.contains("Version 1.0") && about.contains("Notifications not enabled"));
		// Each further row is picked on a fresh NotActivated, so every pick starts from the list
		// as first shown.
		Activity again = launch(new Intent(app(), NotActivated.class));
		pick(again, R.id.listview, 2);
		assertNotNull(shown(again, R.id.webview));
		Activity third = launch(new Intent(app(), NotActivated.class));
		pick(third, R.id.listview, 0);
		assertNotNull(shown(third, R.id.textview_activateURL));
	}

	@Test
	public void activateByUrlStoresTheRecordAndContinuesToTabMenu() throws Exception {
		Activity menu = startApp(main());
		pick(menu, R.id.listview, 0);
		// an http URL: https is tried first, then http, where the server answers
		type(menu, R.id.textview_activateURL, server.baseUrl());
		click(menu, R.id.btn_activate1);
		waitFor(() -> shown(menu, R.id.textview_activatesn));
		// Typed with dashes; the stored serial checked below has them removed.
		type(menu, R.id.textview_activatesn, "0123-4567-89AB-CDEF");
		type(menu, R.id.textview_activatecode, BANK_CODE);
		click(menu, R.id.btn_activate2);
		waitFor(() -> shown(menu, R.id.btn_activatesuccess));
		// The logo image is set once activation succeeds.
		assertNotNull(((ImageView) shown(menu, R.id.activate_logo)).getDrawable());

		click(menu, R.id.btn_activatesuccess);
		assertTrue(follow(menu) instanceof TabMenu);
		Organisation record = RecordStorage.loadFirstRecord(menu);
		assertEquals(BANK, record.serialNumber);
		// The record's FastPASS URL is the activation URL, and its help text is stored under its
		// record number.
		assertEquals(server.baseUrl(), record.fpURL);
		assertEquals("For help with your token call the Exampleco Bank helpdesk.", RecordStorage.readHelpText(menu, record.recordNumber));
	}

	@Test
	public void activationLinkAndSmsActivateWithoutTyping() throws Exception {
		// The link carries the server URL after url=, then sn, code and v as query parameters.
		String link = "emue://url=" + server.baseUrl() + "?sn=" + BANK + "&code=" + BANK_CODE + "&v=2";
		Activity screen = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		assertTrue(screen instanceof ActivateSMS);
		waitFor(() -> shown(screen, R.id.btn_activatesuccess));

		String sms = "emue://url=" + server.baseUrl() + "?sn=" + COUNCIL + "&code=" + COUNCIL_CODE + "&v=2";
		// An SMS start carries the same link text in an extra, with a flag extra marking it as an
		// SMS activation.
		Activity bySms = startApp(new Intent(Intent.ACTION_MAIN).putExtra("com.fenvolin.android.SMSActivate", true)
				.putExtra("com.fenvolin.android.SMSActivateMessage", sms));
		waitFor(() -> shown(bySms, R.id.btn_activatesuccess));
		// Two records now, one from the link and one from the SMS.
		assertEquals(2, RecordStorage.countRecords(bySms));

		// the code has been used: the server refuses, and the dialog closes the screen
		Activity again = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		assertTrue(dialog().startsWith("There has been a problem activating"));
		closeDialog();
		assertTrue(again.isFinishing());
	}

	@Test
	public void organisationsTabSelectsAndDeletesRecords() throws Exception {
		activate(BANK, BANK_CODE);
		activate(COUNCIL, COUNCIL_CODE);
		Activity tabs = startApp(main());
		// Tab 0, the organisations list, is selected at the start.
		assertEquals(0, ((TabMenu) tabs).getSupportActionBar().getSelectedNavigationIndex());
		waitFor(() -> shown(tabs, R.id.listview_orgMenu));
		// Picking a row switches to tab 1 and makes that row's record current in
		// app().recordNumber.
		pick(tabs, R.id.listview_orgMenu, 1);
		assertEquals(1, ((TabMenu) tabs).getSupportActionBar().getSelectedNavigationIndex());
		Organisation chosen = RecordStorage.loadRecord(tabs, app().recordNumber);
		// With FastPASS enabled its row comes first and pushes the PIN mode's name to row 1;
		// otherwise the name is at row 0.
		assertEquals(chosen.modeOTPName, item(tabs, R.id.listview_modeMenu, chosen.fpEnable ? 1 : 0));

		((TabMenu) tabs).getSupportActionBar().setSelectedNavigationItem(0);
		idle();
		// Context menu item 0, with menu info pointing at position 1, deletes the second row.
		RoboMenuItem delete = new RoboMenuItem(0) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, 1, 1);
			}
		};
		assertTrue(tabs.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, delete));
		assertEquals(1, RecordStorage.countRecords(tabs));
		// Deleting also removes the record's files, each named by its record number plus one of
		// these endings, and the list drops to one row.
		for (String file : new String[] {".txt", ".hlp", "t.png", "l.png"})
			assertFalse(new java.io.File(tabs.getFilesDir(), chosen.recordNumber + file).exists());
		assertEquals(1, ((android.widget.ListView) shown(tabs, R.id.listview_orgMenu)).getCount());
	}

	@Test
	public void pinModeShowsTheGroupedResponseAndAdvancesTheChain() throws Exception {
		int number = activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		// Read before the response, so the expected code can be rebuilt from the secret as it was
		// then.
		Organisation before = RecordStorage.loadRecord(tabs, number);
		assertEquals("Logon PIN", item(tabs, R.id.listview_modeMenu, 1));
		pick(tabs, R.id.listview_modeMenu, 1);
		// Typing the four digits alone produces the response; no button is pressed.
		type(tabs, R.id.edittext_enterPIN, "1234");
		// null until the response view shows, then its text.
		String response = waitFor(() -> shown(tabs, R.id.textview_response) == null ? null : text(tabs, R.id.textview_response));

		// Starts from the secret as it was before the response and advances once, matching the
		// counter and key checked below.
		OtpGenerator expected = new OtpGenerator(0, before.secretOTP, 0, "24");
		expected.advance();
		String code = new String(expected.respond("1234".toCharArray()));
		// The screen shows the code grouped as its first four digits, a space, then the rest.
		assertEquals(code.substring(0, 4) + " " + code.substring(4), response);
		Organisation after = RecordStorage.loadRecord(tabs, number);
		assertEquals(1, after.counterOTP);
		assertEquals(expected.getKey(), after.secretOTP);

		// Tapping the response image copies the code without the space.
		click(tabs, R.id.imageView_authResponse);
		assertEquals(code, ((ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Running out the 60-second timer brings the mode list back.
		expireTimers();
		assertNotNull(shown(tabs, R.id.listview_modeMenu));
	}

	@Test
	public void challengeCheckedAgainstTheChainLeadsToAResponse() throws Exception {
		int number = activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		// Row 2 opens challenge entry.
		pick(tabs, R.id.listview_modeMenu, 2);
		// A challenge not made from the chain is refused.
		type(tabs, R.id.edittext_challenge, "12345678");
		waitFor(() -> shown(tabs, R.id.textview_challengeFailed));

		// Back returns to the mode list for a second try.
		tabs.onBackPressed();
		idle();
		pick(tabs, R.id.listview_modeMenu, 2);
		// Built from the stored challenge secret and advanced twice, so the app must search two
		// steps ahead; the stored counter ends at 2.
		OtpGenerator server = new OtpGenerator(1, RecordStorage.loadRecord(tabs, number).secretCR, 0, "24");
		server.advance();
		server.advance();
		type(tabs, R.id.edittext_challenge, new String(server.generateTypeOneCode()));
		waitFor(() -> shown(tabs, R.id.textview_challengeSuccess));
		// A good challenge leads on to a PIN screen with its own title.
		waitFor(() -> shown(tabs, R.id.edittext_enterPIN));
		assertEquals("Transaction Check", text(tabs, R.id.textview_modeName));
		type(tabs, R.id.edittext_enterPIN, "1234");
		String response = waitFor(() -> shown(tabs, R.id.textview_response) == null ? null : text(tabs, R.id.textview_response));
		// Compared with the grouping space removed.
		assertEquals(new String(server.respond("1234".toCharArray())), response.replace(" ", ""));
		assertEquals(2, RecordStorage.loadRecord(tabs, number).counterCR);
	}

	/** Opens FastPASS from the Modes tab, where its check runs at once. */
	static void openFastPass(Activity tabs) {
		assertEquals("FastPASS Login", item(tabs, R.id.listview_modeMenu, 0));
		pick(tabs, R.id.listview_modeMenu, 0);
	}

	/** Waits for the check to lead to the FastPASS PIN screen, then enters the PIN. */
	static void enterFastPassPin(Activity tabs, String pin) throws InterruptedException {
		waitFor(() -> shown(tabs, R.id.edittext_enterPIN));
		// Confirms that the PIN screen belongs to FastPASS and not to another mode.
		assertEquals("FastPASS Login", text(tabs, R.id.textview_modeName));
		type(tabs, R.id.edittext_enterPIN, pin);
	}

	/** The tab menu as Splash opens it, with its controller to pause, resume and close it. */
	static ActivityController<TabMenu> tabMenu() throws Exception {
		Activity splash = launch(main().setClass(app(), Splash.class));
		// Built from Splash's started intent so the test keeps TabMenu's controller; startApp
		// returns only the activity.
		ActivityController<TabMenu> screen = Robolectric.buildActivity(TabMenu.class, waitFor(() -> shadowOf(splash).getNextStartedActivity())).setup();
		idle();
		return screen;
	}

	/** Sends the approval request to a server that never answers, takes the step while it waits, then lets it fail. */
	static void whileApprovalWaits(Activity tabs, Runnable step) throws Exception {
		openFastPass(tabs);
		waitFor(() -> shown(tabs, R.id.edittext_enterPIN));
		// The current record; its URL is swapped for the silent one here and put back afterwards.
		Organisation record = RecordStorage.loadRecord(tabs, app().recordNumber);
		String url = record.fpURL;
		// A loopback socket that is bound, with a backlog of 1, but never accepts. A request
		// connects and then waits with no answer, and closing the socket at the end of the block
		// makes that request fail.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			record.fpURL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			RecordStorage.writeRecord(tabs, record);
			enterFastPassPin(tabs, "2468");
			// The progress bar shows that the request is out before the step runs.
			waitFor(() -> shown(tabs, R.id.progressBar_fastPASS2));
			step.run();
		}
		// The check thread has ended with its failure before the URL is restored.
		awaitAll("FastPass2CheckThread");
		idle();
		record.fpURL = url;
		RecordStorage.writeRecord(tabs, record);
	}

	@Test
	public void fastPassApprovesWithTheRightPinThenCloses() throws Exception {
		activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		openFastPass(tabs);
		enterFastPassPin(tabs, "2468");
		// The server approves PIN 2468, as the tick shows.
		waitFor(() -> shown(tabs, R.id.imageView_tickFastPASS2));
		assertNull(shown(tabs, R.id.imageView_crossFastPASS2));
		assertEquals("Your login has been approved", text(tabs, R.id.textview_messageFastPASS2));

		// The exit item of the options menu finishes TabMenu.
		assertTrue(tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_item_exit)));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void fastPassDeclinesAndReportsErrors() throws Exception {
		activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		openFastPass(tabs);
		enterFastPassPin(tabs, "1111");
		// The server declines PIN 1111.
		waitFor(() -> shown(tabs, R.id.imageView_crossFastPASS2));
		assertEquals("Your login has been declined", text(tabs, R.id.textview_messageFastPASS2));
		// After a decline, running out the timer closes the screen.
		expireTimers();
		assertTrue(tabs.isFinishing());

		// a server that has forgotten the activation declines the check: the button comes back
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		// Restarted on the same port, so the stored FastPASS URL still reaches it, but it holds no
		// activation.
		server = new OrganisationServer(port, ACCOUNTS, 2);
		Activity again = startApp(main());
		openFastPass(again);
		waitFor(() -> shown(again, R.id.fp1Button));
		assertEquals("Check for a login", text(again, R.id.fp1Button));
		// A decline is not an error, so no error toast shows.
		assertFalse(ShadowToast.showedToast("Error checking server!"));

		server.stop();
		// With no server listening the check fails, the error toast shows and the button comes
		// back.
		click(again, R.id.fp1Button);
		waitFor(() -> shown(again, R.id.fp1Button));
		assertTrue(ShadowToast.showedToast("Error checking server!"));
		// Restarted for the remaining cases.
		server = new OrganisationServer(port, ACCOUNTS, 2);

		// an answer that comes while the screen is paused shows once it resumes
		activate(BANK, BANK_CODE);
		ActivityController<TabMenu> paused = tabMenu();
		// Pauses while the request waits, so the failure arrives during the pause.
		whileApprovalWaits(paused.get(), paused::pause);
		paused.resume();
		assertNotNull(shown(paused.get(), R.id.imageView_crossFastPASS2));
		// leaving the screen while the request waits still clears the PIN
		ActivityController<TabMenu> left = tabMenu();
		whileApprovalWaits(left.get(), () -> left.pause().stop().destroy());
		// Four zero chars: the PIN buffer is wiped in place even though the screen was destroyed
		// before the answer came.
		assertArrayEquals(new char[4], app().passwordChars);
	}

	@Test
	public void helpTabListsPagesAndEachOrganisationsHelp() throws Exception {
		activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		((TabMenu) tabs).getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		// Row 4, after the fixed help pages, is the organisation; its page shows the name, a blank
		// line and the stored help text.
		assertEquals("Exampleco Bank", item(tabs, R.id.listview_helpMenu, 4));
		pick(tabs, R.id.listview_helpMenu, 4);
		assertEquals("Exampleco Bank\n\nFor help with your token call the Exampleco Bank helpdesk.", text(tabs, R.id.textview_about));
		tabs.onBackPressed();
		idle();
		pick(tabs, R.id.listview_helpMenu, 3);
		// Row 3 lists each organisation with its serial grouped by dashes.
		assertTrue(text(tabs, R.id.textview_about).contains("Exampleco Bank\n0123-4567-89AB-CDEF"));
		tabs.onBackPressed();
		idle();
		pick(tabs, R.id.listview_helpMenu, 0);
		// Row 0 opens the activation screen, yet the help tab stays selected.
		assertNotNull(shown(tabs, R.id.textview_activateURL));
		assertEquals(2, ((TabMenu) tabs).getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void pushNotificationOpensFastPassOnTheMatchingRecord() throws Exception {
		// COUNCIL is stored first, so landing on BANK shows that the unique extra, not storage
		// order, picks the record.
		activate(COUNCIL, COUNCIL_CODE);
		int bank = activate(BANK, BANK_CODE);
		ApplicationObject.deactivate(); // no screen is showing
		// The GCM receive action, with the message text and the unique name of the record to open.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Approve your login").putExtra("unique", "exampleco-bank");
		// The receiver is called directly; under Robolectric the service start is only recorded.
		new GcmBroadcastReceiver().onReceive(app(), message);
		Intent service = shadowOf(app()).getNextStartedService();
		// handleIntent runs the service's work on this thread, so the notification exists once it
		// returns.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();

		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Approve your login", notification.extras.getString(Notification.EXTRA_TEXT));
		// The intent inside the notification's PendingIntent, started as a tap would start it.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		Activity tabs = follow(launch(tapped));
		assertTrue(tabs instanceof TabMenu);
		assertEquals(bank, app().recordNumber);
		waitFor(() -> shown(tabs, R.id.edittext_enterPIN));
		// FastPASS opens on that record at once.
		assertEquals("FastPASS Login", text(tabs, R.id.textview_modeName));
	}

	@Test
	public void oneRecordWithOneModeOpensThatMode() throws Exception {
		activate(COUNCIL, COUNCIL_CODE);
		// A single record with one mode opens that mode straight away, with no menu in between.
		Activity tabs = startApp(main());
		assertEquals("Council PIN", text(tabs, R.id.textview_modeName));
		// The PIN field is not gone, so input can begin at once.
		assertNotEquals(View.GONE, shown(tabs, R.id.edittext_enterPIN).getVisibility());
	}
}
