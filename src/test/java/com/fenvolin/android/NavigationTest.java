/*
 * Drives the tab activity through its menu lists, the home item and back presses, and asserts
 * which list is on screen after each step. A second test opens the app from a notification whose
 * code matches no activated record. It expects the first tab, the organisation list and auto-lock
 * off.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Window;

import com.fenvolin.android.activity.TabMenu;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The tab menu's stacks and back actions, and Splash's choice of record.
 */
public class NavigationTest extends AppTest {

	/**
	 * Sends android.R.id.home through onMenuItemSelected with the options-panel feature id, which
	 * is the path a tap on the action bar's up arrow takes.
	 */
	static void up(Activity tabs) {
		tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		idle();
	}

	static void selectTab(Activity tabs, int index) {
		((TabMenu) tabs).getSupportActionBar().setSelectedNavigationItem(index);
		idle();
	}

	@Test
	public void backAndUpPopAPushedScreenAndTabsKeepTheirOwnStacks() throws Exception {
		activate(BANK, BANK_CODE);
		Activity tabs = startApp(main());
		// Picking the second mode entry pushes a screen over the mode list, so the list stays
		// hidden until up pops that screen.
		pick(tabs, R.id.listview_modeMenu, 1);
		assertNull(shown(tabs, R.id.listview_modeMenu));
		up(tabs);
		assertNotNull(shown(tabs, R.id.listview_modeMenu));

		pick(tabs, R.id.listview_modeMenu, 1);
		// Index 2 is the third tab, which opens on its own root help list and not on the PIN
		// screen pushed in tab 1.
		selectTab(tabs, 2);
		assertNotNull(shown(tabs, R.id.listview_helpMenu));
		assertNull(shown(tabs, R.id.edittext_enterPIN));
		selectTab(tabs, 1);
		// leaving a tab unwinds its stack to the root, and its back actions go with it
		assertNotNull(shown(tabs, R.id.listview_modeMenu));
		pick(tabs, R.id.listview_modeMenu, 1);
		// With a pushed screen open, the first back pops it and the activity stays open. A second
		// back at the root finishes the activity.
		tabs.onBackPressed();
		idle();
		assertNotNull(shown(tabs, R.id.listview_modeMenu));
		assertFalse(tabs.isFinishing());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void notificationForAnUnknownRecordGivesTheOrganisationsMenu() throws Exception {
		activate(BANK, BANK_CODE);
		activate(COUNCIL, COUNCIL_CODE);
		// The extras name a notification code that matches neither of the two activated records.
		Activity tabs = startApp(main().putExtra("notification", true).putExtra("notificationCode", "nobody"));
		assertTrue(tabs instanceof TabMenu);
		assertFalse(app().autoLock);
		// Index 0 is the first tab. The organisation list can show up later than the tab, so the
		// last check waits for it.
		assertEquals(0, ((TabMenu) tabs).getSupportActionBar().getSelectedNavigationIndex());
		assertNotNull(waitFor(() -> shown(tabs, R.id.listview_orgMenu)));
	}
}
