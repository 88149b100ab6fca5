/*
 * Runs Splash's startup self-check off the UI thread, adding 3 to progress and 1 to stage every 40
 * ms. Stage 0 compares a digest of a fixed string with a stored table. Stage 1 compares an
 * OtpGenerator response with a stored answer. A mismatch sets securityFailed and ends the loop.
 * View updates go through Splash's handler, and the finish task is posted afterwards, even after
 * an interrupt.
 */
package com.fenvolin.android.activity;

import com.fenvolin.android.challenge.OtpGenerator;
import com.fenvolin.android.util.Digest;

class StartupThread extends Thread {
	// Used to access the variables from within the thread
	final Splash activity;
	
	StartupThread(Splash activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Starting at 0, progress passes 80 on the 28th pass and reaches 102 on the 34th,
			// which ends the loop.
			while (activity.progress < 100 && !activity.securityFailed) {
				if (activity.progress > 80 && !activity.progressReported) {
					activity.progressReported = true;
					activity.handler.post(new DoneUpdater(this));
				}

				if (activity.stage == 0) {
					//Digest a known test vector
					int[] tv3 = new int[]{
							0x24,0x8d,0x6a,0x61,0xd2,0x06,0x38,0xb8,0xe5,0xc0,0x26,0x93,0x0c,0x3e,0x60,0x39,
							0xa3,0x3c,0xe4,0x59,0x64,0xff,0x21,0x67,0xf6,0xec,0xed,0xd4,0x19,0xdb,0x06,0xc1
					};
					byte[] values = Digest.digest("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes());
					boolean success = true;
					for (int idx = 0; idx < values.length; idx++) {
						if (values[idx] != (byte) tv3[idx]) {
							success = false;
							break;
						}
					}
					if (!success) {
						activity.securityFailed = true;
					}
				}
				if (activity.stage == 1) {
					//Check the OTP response against a known answer
					char[] challenge = new char[] {'1','2','3','4'};
					OtpGenerator otp = new OtpGenerator(0, "aaaabbbbccccddddeeeeffff00001111222233334444555566667777888899999", 0, "24");
					// Starting from offset 0, the counter wraps from 99 back to 0, so it is 0
					// again after these 100 steps.
					for(int idx =0;idx<100;idx++)
					{
						otp.advance();
					}
					char[] encoded = otp.respond(challenge);
									
					String encodedString = new String(encoded);
					if (!encodedString.equals("79774947")) {
						activity.securityFailed = true;
					}
				}

				activity.progress = activity.progress + 3;
				activity.stage+=1;

				Thread.sleep(40);
				activity.handler.post(new ProgressUpdater(this));
			}
		} catch (InterruptedException e) {
			// done
		}
		// Perform transition
		activity.mainHandler.post(activity.finishTask);
	}
}
