/*
 * Checks OtpGenerator against fixed answers and against the code lengths of its two formats. It
 * then has PinHelper verify codes from a separately built generator against a record stored with
 * the same secret, and checks the counter and key that PinHelper stores back. Records are saved
 * directly through RecordStorage, with no server involved.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvolin.android.challenge.OtpGenerator;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.remote.PinHelper;
import com.fenvolin.android.storage.RecordStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The key chain: OtpGenerator's answers and PinHelper's use of the stored chain.
 */
public class ChainTest extends AppTest {
	static final String KEY = "aaaabbbbccccddddeeeeffff00001111222233334444555566667777888899999";
	final Activity activity = Robolectric.buildActivity(Activity.class).get();

	int store(String options) {
		Organisation record = new Organisation();
		record.uniqueName = "chain";
		record.options = options;
		// One secret serves both modes, so a generator built from KEY matches either stored chain.
		record.secretOTP = KEY;
		record.secretCR = KEY;
		return RecordStorage.saveRecord(activity, record, "", "", "");
	}

	@Test
	public void knownAnswerAndLegacyFormat() {
		OtpGenerator otp = new OtpGenerator(0, KEY, 0, "24");
		// The answer below is pinned after 100 advances, and getCounter still returns the counter
		// the generator was built with.
		for (int i = 0; i < 100; i++)
			otp.advance();
		assertEquals(0, otp.getCounter());
		assertEquals("79774947", new String(otp.respond("1234".toCharArray())));

		assertEquals(8, OtpGenerator.codeLength("24"));
		assertEquals(6, OtpGenerator.codeLength("20"));
		OtpGenerator legacy = new OtpGenerator(1, KEY, 7, "20");
		assertEquals(6, legacy.respond("1234".toCharArray()).length);
		char[] code = legacy.generateTypeOneCode();
		// The counter passed to the constructor shows in the code: 7 reads as 07 at characters 4
		// and 5.
		assertEquals("07", new String(code, 4, 2));
		int number = store("20");
		// A record stored with options "20" gives 6-digit codes through PinHelper as well.
		assertEquals(6, PinHelper.getCode(activity, number));
	}

	@Test
	public void verifyPinSearchesTheCounterAndRefusesReplaysAndWrongCodes() {
		int number = store("24");
		OtpGenerator server = new OtpGenerator(1, KEY, 0, "24");
		// Five advances put the code ahead of the stored counter of 0, so verifyPin has to search
		// forward to find it.
		for (int i = 0; i < 5; i++)
			server.advance();
		char[] code = server.generateTypeOneCode();
		char[] wrong = code.clone();
		// Changes the first character to a digit it is sure to differ from: '1' becomes '2', and
		// anything else becomes '1'.
		wrong[0] = wrong[0] == '1' ? '2' : '1';
		assertFalse(PinHelper.verifyPin(activity, number, wrong));
		// A refused code leaves the stored counter where it was.
		assertEquals(0, RecordStorage.loadRecord(activity, number).counterCR);

		assertTrue(PinHelper.verifyPin(activity, number, code));
		Organisation record = RecordStorage.loadRecord(activity, number);
		assertEquals(5, record.counterCR);
		assertEquals(server.getKey(), record.secretCR);
		// The same code is refused a second time, once the stored chain has moved past it.
		assertFalse(PinHelper.verifyPin(activity, number, code));
		// With the two chains in step, decryptPin gives the same result as the generator's respond
		// for the same PIN.
		assertArrayEquals(server.respond("4321".toCharArray()), PinHelper.decryptPin(activity, number, "4321".toCharArray()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void pinMustHaveFourDigits() {
		PinHelper.encryptPin(activity, store("24"), "12345".toCharArray());
	}
}
