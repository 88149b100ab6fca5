package com.fenvolin.android.remote;

import android.app.Activity;

import com.fenvolin.android.otp.OtpGenerator;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

public class PinHelper 
{
	public static int getCode(Activity activity, int recordId) 
	{
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		return OtpGenerator.generate(r.options);
	}	
	
	public static char[] encryptPin(Activity activity, int recordId, char[] pin)
	{
		if (pin.length != 4) 
			throw new IllegalArgumentException();		
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		OtpGenerator generator = new OtpGenerator(0, r.secret, r.counter, r.options);		
		generator.advance();
		r.counter = generator.getValue();
		r.secret = generator.getSeed();
		char[] result = generator.transform(pin);		
		RecordStorage.writeRecord(activity, r);	
		
		return result;
	}	
	
	public static boolean verifyPin(Activity activity, int recordId, char[] pin) 
	{
		Organisation r = RecordStorage.loadRecord(activity, recordId);	
		OtpGenerator generator = new OtpGenerator(1, r.key, r.lastCounter, r.options);
		int value = Character.getNumericValue(pin[pin.length - 2]) * 10;
		value += Character.getNumericValue(pin[pin.length - 1]);		
		boolean ok = false;
		for (int i = 0; i < 90; i++)
		{
			generator.advance();
			if (generator.getValue() == value)
			{
				ok = true;
				break;
			}	
		}
		if (ok)
		{
			char[] output = generator.getChars();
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
					r.lastCounter = generator.getValue();
					r.key = generator.getSeed();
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
		OtpGenerator generator = new OtpGenerator(1, r.key, r.lastCounter, r.options);
		char[] result = generator.transform(pin);	
		return result;		
	}	
}
