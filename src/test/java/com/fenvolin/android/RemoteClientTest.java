/*
 * Runs RemoteClient over HTTP against a local OrganisationServer. It checks what activation, the
 * server check, submitFingerprint and requestApproval return, and what gets stored, for a protocol
 * 1 server, a refused code, an unreachable port and declined requests.
 */
package com.fenvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.remote.RemoteClient;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.CheckResult;
import com.fenvolin.android.util.Codec;
import com.fenvolin.android.util.RandomBytes;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.OrganisationServer;

/**
 * RemoteClient against the server stand-in: both protocols, and what each refusal gives.
 */
public class RemoteClientTest extends AppTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).get();
	final RemoteClient client = new RemoteClient(activity);

	@Test
	public void protocolOneServerActivatesWithItsOneMode() throws Exception {
		// Port 0 lets the system choose a free port. This server answers as protocol 1, and
		// finally stops it even when an assertion fails.
		OrganisationServer old = new OrganisationServer(0, ACCOUNTS, 1);
		try {
			assertTrue(client.checkServer(old.baseUrl()));
			assertEquals(1, client.getProtocolVersion());
			assertTrue(client.registerDevice(old.baseUrl(), BANK, BANK_CODE, "", 1));
		} finally {
			old.stop();
		}
		// Records are stored by number, so the slot id from the activation finds the one just
		// saved. Protocol 1 gives a single mode named Logon PIN, with modeCR and fpEnable both
		// off.
		Organisation record = RecordStorage.loadRecord(activity, client.getSlotId());
		assertTrue(record.modeOTP);
		assertEquals("Logon PIN", record.modeOTPName);
		assertFalse(record.modeCR);
		assertFalse(record.fpEnable);
	}

	@Test
	public void refusedCodesAndUnreachableServersActivateNothing() {
		// A wrong activation code is refused. The zero count at the end confirms that none of the
		// failed calls stored a record.
		assertFalse(client.registerDevice(server.baseUrl(), BANK, "99999999", "", 2));
		assertTrue(client.checkServer(server.baseUrl()));
		assertEquals(2, client.getProtocolVersion());
		// Nothing is expected to listen on loopback port 1, so both the server check and the
		// activation fail there.
		assertFalse(client.checkServer("http://127.0.0.1:1/"));
		assertFalse(client.registerDevice("http://127.0.0.1:1/", BANK, BANK_CODE, "", 2));
		assertEquals(0, RecordStorage.countRecords(activity));
	}

	/**
	 * Submits fixed key bytes, the given password and a fresh random 8-byte value to the shared
	 * server.
	 */
	CheckResult check(String serial, byte[] password) {
		return client.submitFingerprint(serial, Codec.decode("E0B988A71B434D4548ECC13FE3849364A50F667F69F9963012A188F72E78192C"),
				password, RandomBytes.generate(8), server.baseUrl(), "");
	}

	@Test
	public void fastPassIsDeclinedWhereNotActivatedOrOffAndForAWrongPin() {
		byte[] password = RandomBytes.generate(32);
		// BANK is not activated yet, and COUNCIL is activated but still declined, so both calls
		// give FALSE.
		assertEquals(CheckResult.FALSE, check(BANK, password));
		activate(COUNCIL, COUNCIL_CODE);
		assertEquals(CheckResult.FALSE, check(COUNCIL, password));

		activate(BANK, BANK_CODE);
		// After a TRUE submission, a wrong PIN gives FALSE. The next approval needs another
		// successful submission first. With a password the server never received, the approval
		// gives ERROR rather than FALSE.
		assertEquals(CheckResult.TRUE, check(BANK, password));
		byte[] pinKey = Codec.decode("00E668E80A54E158DEBCCE525D58E1FB");
		assertEquals(CheckResult.FALSE, client.requestApproval(BANK, "1357".toCharArray(), client.getSessionKey(), password, pinKey, server.baseUrl()));
		assertEquals(CheckResult.TRUE, check(BANK, password));
		assertEquals(CheckResult.ERROR, client.requestApproval(BANK, "2468".toCharArray(), client.getSessionKey(), RandomBytes.generate(32), pinKey, server.baseUrl()));
	}
}
