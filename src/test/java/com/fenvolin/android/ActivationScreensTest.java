/*
 * Drives the two activation screens, first the URL and then the serial and code, through each
 * refusal, and checks that the app neither moves on nor stores a record. It then opens malformed
 * activation links and checks that each ends in a dialog and a closing screen. The server and the
 * screen helpers come from AppTest.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvolin.android.storage.RecordStorage;

import org.junit.Test;

/**
 * The activation screens' error paths, and the activation link's parsing.
 */
public class ActivationScreensTest extends AppTest {

	@Test
	public void urlScreenRefusesEmptyAndUnreachableServers() throws Exception {
		// With no records stored, Splash leads to the NotActivated menu, whose first row opens the
		// URL screen.
		Activity menu = startApp(main());
		pick(menu, R.id.listview, 0);
		click(menu, R.id.btn_activate1);
		assertEquals("The Activation URL must contain a value.", dialog());
		closeDialog();

		type(menu, R.id.textview_activateURL, "127.0.0.1:1");
		click(menu, R.id.btn_activate1);
		assertTrue(dialog().startsWith("The organisation's activation server could not be reached."));
		closeDialog();
		// After a failure the URL screen stays up for another try.
		assertNotNull(shown(menu, R.id.btn_activate1));

		// a URL without a scheme is not tried over plain http
		type(menu, R.id.textview_activateURL, server.baseUrl().substring("http://".length()));
		click(menu, R.id.btn_activate1);
		assertTrue(dialog().startsWith("The organisation's activation server could not be reached."));
		closeDialog();

		// an https URL is not tried again over http
		type(menu, R.id.textview_activateURL, server.baseUrl().replace("http:", "https:"));
		click(menu, R.id.btn_activate1);
		assertTrue(dialog().startsWith("The organisation's activation server could not be reached."));
	}

	@Test
	public void codeScreenRefusesEmptyFieldsAndWrongCodes() throws Exception {
		Activity menu = startApp(main());
		pick(menu, R.id.listview, 0);
		type(menu, R.id.textview_activateURL, server.baseUrl());
		click(menu, R.id.btn_activate1);
		// The server answers at this URL, so the serial and code screen replaces the URL screen.
		waitFor(() -> shown(menu, R.id.btn_activate2));
		click(menu, R.id.btn_activate2);
		assertEquals("The Serial Number must contain a value.", dialog());
		closeDialog();
		type(menu, R.id.textview_activatesn, BANK);
		click(menu, R.id.btn_activate2);
		assertEquals("The Activation Code must contain a value.", dialog());
		closeDialog();
		// The server refuses this code, and the count below shows that nothing was stored.
		type(menu, R.id.textview_activatecode, "00000000");
		click(menu, R.id.btn_activate2);
		assertTrue(dialog().startsWith("Either the serial number and activation code are incorrect"));
		closeDialog();
		assertNotNull(shown(menu, R.id.btn_activate2));
		assertEquals(0, RecordStorage.countRecords(menu));
	}

	/**
	 * startApp retargets the intent to Splash, so the link arrives as Splash's VIEW intent.
	 */
	Activity openLink(String link) throws Exception {
		return startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	@Test
	public void linksWithTheWrongPrefixOrMissingPartsActivateNothing() throws Exception {
		Activity wrongPrefix = openLink("https://example.invalid/?sn=" + BANK + "&code=" + BANK_CODE);
		assertTrue(dialog().startsWith("The SMS to activate the Vantor application is invalid."));
		closeDialog();
		assertTrue(wrongPrefix.isFinishing());

		// "sn" runs straight into the serial with no equals sign, and the app rejects that as an
		// invalid link.
		Activity noEquals = openLink("emue://url=" + server.baseUrl() + "?sn" + BANK + "&code=" + BANK_CODE);
		assertTrue(dialog().startsWith("The SMS to activate the Vantor application is invalid."));
		closeDialog();
		assertTrue(noEquals.isFinishing());

		// With no query the link passes the first check, but activation then fails with a
		// different message, and still nothing is stored.
		Activity noQuery = openLink("emue://url=" + server.baseUrl());
		assertTrue(dialog().startsWith("There has been a problem activating"));
		closeDialog();
		assertTrue(noQuery.isFinishing());
		assertEquals(0, RecordStorage.countRecords(noQuery));
	}
}
