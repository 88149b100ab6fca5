/*
 * Holds app-wide state: public instance fields that other code reads and writes directly, plus a
 * static active flag that activate sets, deactivate clears and isActive reads.
 */
package com.fenvolin.android.dataTransfer;

import android.app.Application;

public class ApplicationObject extends Application {
	
	private static boolean active = false;

	// storage fields for application object

	public int recordNumber = 0;
	public boolean enabled = true;
	public int selectedMode = 0;
	public boolean pending = false;
	public byte[] secretBytes = null;
	public byte[] publicBytes = null;
	public char[] passwordChars = null;
	public boolean autoLock = false;
	public String label = "";
  
    // class methods

	public static boolean isActive() {
		return active;
	}
	
	public static void activate() {
		active = true;
	}
	
	public static void deactivate() {
		active = false;
	}
    
}
