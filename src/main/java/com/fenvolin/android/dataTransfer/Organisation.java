/*
 * A plain holder with public, unchecked fields; RecordStorage fills and persists it, and any field
 * never set reads as null, 0 or false.
 */
package com.fenvolin.android.dataTransfer;

/**
 * One stored record: an organisation the phone is activated with, as RecordStorage reads and
 * writes it.
 */
public class Organisation {
	public String serialNumber;
	public String name;
	public String options;
	public int recordNumber;
	public String tileName;
	public String uniqueName;
	public int kind;

	// PIN mode
	public boolean modeOTP;
	public String modeOTPName;
	public String secretOTP;
	/**
	 * Steps forward together with secretOTP each time a PIN response is given.
	 */
	public int counterOTP;

	// challenge mode
	public boolean modeCR;
	public String modeCRName;
	public String secretCR;
	public int counterCR;

	// FastPASS
	public boolean fpEnable;
	public String fpTitle;
	public String fpURL;
	public String fpTKey;
	public String fpPKey;
	public String fpApproveMessage;
	public String fpDeclineMessage;
	public String fpCheckButton;
}
