/*
 * Computes and checks PIN codes from a stored record. Each method loads the Organisation record by
 * id and builds an OtpGenerator from either the OTP secret and counter (mode 0) or the CR secret
 * and counter (mode 1). encryptPin and a successful verifyPin save the advanced counter and key
 * back to storage. decryptPin never writes the record.
 */
package com.fenvolin.android.remote;

import android.app.Activity;

import com.fenvolin.android.challenge.OtpGenerator;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

public class PinHelper 
{
	/**
	 * The code length comes from OtpGenerator.codeLength applied to the stored record's options
	 * string; the counters and secrets are not read.
	 */
	public static int getCode(Activity activity, int recordId) 
	{
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		return OtpGenerator.codeLength(r.options);
	}	
	
	public static char[] encryptPin(Activity activity, int recordId, char[] pin)
	{
		// Only four-character PINs are accepted; any other length throws before storage is read.
		if (pin.length != 4) 
			throw new IllegalArgumentException();		
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		OtpGenerator generator = new OtpGenerator(0, r.secretOTP, r.counterOTP, r.options);		
		// The generator advances once before responding, and the new counter and key are copied
		// into the record. They are saved only after respond has produced the result.
		generator.advance();
		r.counterOTP = generator.getCounter();
		r.secretOTP = generator.getKey();
		char[] result = generator.respond(pin);		
		RecordStorage.writeRecord(activity, r);	
		
		return result;
	}	
	
	public static boolean verifyPin(Activity activity, int recordId, char[] pin) 
	{
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		OtpGenerator generator = new OtpGenerator(1, r.secretCR, r.counterCR, r.options);
		// The last two PIN characters are read as a two-digit number; for example "...47" gives
		// 4*10+7 = 47. The loop then advances up to 90 times, looking for a counter equal to that
		// number.
		int value = Character.getNumericValue(pin[pin.length - 2]) * 10;
		value += Character.getNumericValue(pin[pin.length - 1]);		
		boolean ok = false;
		for (int i = 0; i < 90; i++)
		{
			generator.advance();
			if (generator.getCounter() == value)
			{
				ok = true;
				break;
			}	
		}
		if (ok)
		{
			// The code is compared with the full PIN only when a counter matched. The record is
			// updated only on a full match, so a failed check leaves counterCR and secretCR
			// unchanged.
			char[] output = generator.generateTypeOneCode();
			if (output.length == pin.length)
			{
				ok = true;
				for (int i = 0; i < pin.length; i++)
				{
					if (output[i] != pin[i])
						ok = false;
				}
				if (ok)
				{
					r.counterCR = generator.getCounter();
					r.secretCR = generator.getKey();
					RecordStorage.writeRecord(activity, r);
					return true;
				}
			}
		}
		return false;	
	}
	
	public static char[] decryptPin(Activity activity, int recordId, char[] pin)
	{
		if (pin.length != 4) 
			throw new IllegalArgumentException();
		Organisation r = RecordStorage.loadRecord(activity, recordId);			
		// Uses the CR secret and counter as stored, without advancing them or writing the record
		// back.
		OtpGenerator generator = new OtpGenerator(1, r.secretCR, r.counterCR, r.options);
		char[] result = generator.respond(pin);	
		return result;		
	}	
}
