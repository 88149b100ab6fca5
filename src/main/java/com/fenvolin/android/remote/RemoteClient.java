/*
 * Sends requests to a server's "android.ashx" handler over HTTP with 20-second timeouts.
 * checkServer probes the server and records protocol 1 or 2. registerDevice fetches account XML
 * and saves a new Organisation record, keeping its slot id. submitFingerprint sends an
 * AES-encrypted token and keeps the returned session key and fpurl. requestApproval sends an XOR-
 * and AES-wrapped PIN packet and reads an approve flag. The getters return the fields these calls
 * set, or their defaults until a call has set them.
 */
package com.fenvolin.android.remote;

import android.app.Activity;
import android.util.Base64;

import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.util.AesCipher;
import com.fenvolin.android.util.Codec;
import com.fenvolin.android.util.CheckResult;
import com.fenvolin.android.util.RandomBytes;
import com.fenvolin.android.util.XorCipher;
import com.fenvolin.android.storage.RecordStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RemoteClient {
		
	/**
	 * Starts at 1; checkServer overwrites it with 1 or 2 depending on the reply text.
	 */
	private int protocolVersion = 1;
	/**
	 * Stays null until submitFingerprint accepts a reply; it then holds the 8 bytes that follow
	 * the echoed session key.
	 */
	private byte[] sessionKey;
	/**
	 * Stays 0 until registerDevice saves a record; it then holds what RecordStorage.saveRecord
	 * returned.
	 */
	private int slotId = 0;
	/**
	 * Set from the "fpurl" tag on every 200 reply to submitFingerprint, and "" when that tag is
	 * absent.
	 */
	private String fpUrl;
	private Activity activity;

	public RemoteClient(Activity activity)
	{
		this.activity = activity;
	}
		
	/**
	 * Returns the text of the first child of the first element named tag anywhere below root. If
	 * any step is missing (no list, no element, no child, null value), it throws
	 * NullPointerException when mustExist is true and returns "" otherwise. For example,
	 * <cart>0</cart> gives "0", and <cart/> gives "" or throws.
	 */
	private static String getTagText(Element root, String tag, boolean mustExist)
	{
        NodeList nl = root.getElementsByTagName(tag);
        if (nl == null)
        {
        	if (mustExist)
        		throw new NullPointerException();
        	return "";
        }
        Node n = nl.item(0);
        if (n == null)
        {
        	if (mustExist)
        		throw new NullPointerException();
        	return "";
        }        
        n = n.getFirstChild();
        if (n == null)
        {
        	if (mustExist)
        		throw new NullPointerException();
        	return "";        	
        }
        String tmp = n.getNodeValue();
        if (tmp == null)
        {
        	if (mustExist)
        		throw new NullPointerException();
        	return "";        	
        }
        return tmp;
	}
	
	/**
	 * Keeps only the low 8 bits of each char. Digits '0' to '9' become bytes 48 to 57, and chars
	 * above 255 lose their high byte.
	 */
	private byte[] toBytes(char[] input)
	{
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; i++)
		{
			output[i] = (byte)input[i];
		}
		return output;
	}
	
	public int getSlotId() { return slotId; }
	
	/**
	 * Builds a 56-byte plain block: byte 0 is 1, bytes 1-32 are the password, 33-39 a UTC
	 * timestamp, 40-47 the encoded serial and 48-55 sessionKey. password needs at least 32 bytes,
	 * and the Codec.encode result and sessionKey at least 8, or arraycopy throws.
	 */
	public CheckResult submitFingerprint(String serialNumber, byte[] codingKey, 
			byte[] password, byte[] sessionKey, String serverUrl, String androidId)
	{
		// serialNumber, codingKey, password, sessionKey, serverUrl, androidId
		
    	byte[] plainData = new byte[8+32+8+8];
    	
    	// app code
    	plainData[0] = 1;
    	
    	// password
    	System.arraycopy(password, 0, plainData, 1, 32);
    	
    	// timestamp
		DateTime dt = new DateTime(DateTimeZone.UTC);
		// The year takes two bytes, high byte first; month, day, hour, minute and second each fit
		// in one byte.
		int year = dt.getYear();
		int month = dt.getMonthOfYear();
		int day = dt.getDayOfMonth();
		int hour = dt.getHourOfDay();
		int minute = dt.getMinuteOfHour();
		int second = dt.getSecondOfMinute();
    	plainData[33] = (byte)((year >> 8) & 0xff);
    	plainData[34] = (byte)(year & 0xff);
    	plainData[35] = (byte)month;
    	plainData[36] = (byte)day;
    	plainData[37] = (byte)hour;
    	plainData[38] = (byte)minute;
    	plainData[39] = (byte)second;
    	
    	// serial number
    	byte[] serialNumberBytes = Codec.encode(serialNumber);
    	System.arraycopy(serialNumberBytes, 0, plainData, 40, 8);
    	
    	// sessionKey
    	System.arraycopy(sessionKey, 0, plainData, 48, 8);
    	
    	// Generate random IV
    	byte[] iv = RandomBytes.generate(16);
    	
    	// Encrypt data
    	byte[] encData = AesCipher.encrypt(plainData, iv, codingKey);
    	
    	// Concat IV and encrypted data
    	byte[] data = new byte[iv.length + encData.length];
    	// The 16-byte IV goes first and the ciphertext after it; the reply below is split with the
    	// same layout.
    	System.arraycopy(iv, 0, data, 0, 16);
    	System.arraycopy(encData, 0, data, 16, encData.length);
    	
    	// Convert to Base64
    	String token = Base64.encodeToString(data, Base64.NO_WRAP);
	
    	// Build URL
		String tmp = serverUrl;
		// A "/" is appended only when missing. An empty serverUrl makes substring throw here.
		if (!tmp.substring(tmp.length() - 1, tmp.length()).equals("/"))
			tmp += "/";
		tmp += "android.ashx?mode=fpcart";
		
		// Build and configure client
		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are in milliseconds, so connecting and each read may wait 20 seconds.
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		// Build request
		HttpPost httppost = new HttpPost(tmp);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("sn", serialNumber));
		nameValuePairs.add(new BasicNameValuePair("tk", token));
		nameValuePairs.add(new BasicNameValuePair("apn", androidId));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		} 
		catch (UnsupportedEncodingException e) { 
			// UTF-8 support is required of every Java runtime, so this checked exception is only
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
		
		// Perform and parse request
		CheckResult rv = CheckResult.ERROR;
		HttpResponse response;
		// A network failure returns ERROR at once; a non-200 status skips parsing and also ends
		// with ERROR.
		try { response = httpclient.execute(httppost); } 
		catch (IOException e) { return rv; }
		int code = response.getStatusLine().getStatusCode();
		if (code == HttpStatus.SC_OK)
		{
			String responseString;
			try { responseString = EntityUtils.toString(response.getEntity()); } 
			catch (IOException e) { return rv; }
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db;
			try { db = dbf.newDocumentBuilder(); }
			catch (ParserConfigurationException e) { return rv; }
		    Document doc;
			try
			{
				doc = db.parse(new ByteArrayInputStream(responseString.getBytes("UTF-8")));
			} 
			catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
			catch (IOException e) { return rv; }
			catch (SAXException e) { return rv; }
			
			// Get data from XML			
			Element root = doc.getDocumentElement();
			// Both tags are optional. A missing cart gives "", which falls into the invalid-packet
			// branch below.
			String replyCart = getTagText(root, "cart", false);
			fpUrl  = getTagText(root, "fpurl", false);
			
			// "0" means FALSE. Any other reply shorter than 16 characters is ERROR. Anything
			// longer is decoded as IV plus ciphertext.
			if (replyCart.equals("0"))
			{
				// Negative reply
				rv = CheckResult.FALSE;
			}
			else if ((replyCart.length() == 0) || (replyCart.length() < 16))
			{
				// Invalid packet
				rv = CheckResult.ERROR;
			}
			else
			{
				// Decode Base64
				byte[] data2;
				// Base64.decode throws IllegalArgumentException on malformed input, which is
				// reported as ERROR.
				try { data2 = Base64.decode(replyCart, Base64.DEFAULT); }
				catch (IllegalArgumentException e) { return rv; }
				if (data2.length < 16)
					return rv;
				byte[] iv2 = new byte[16];
				byte[] encData2 = new byte[data2.length - 16];
				System.arraycopy(data2, 0, iv2, 0, 16);
				System.arraycopy(data2, 16, encData2, 0, encData2.length);
				
				// Perform decryption
				byte[] plain2;
				// The reply is decrypted with the password as the AES key, not with codingKey as
				// the request was.
				try { plain2 = AesCipher.decrypt(encData2, iv2, password); } 
				catch (IllegalBlockSizeException e) { return rv; } 
				catch (BadPaddingException e) { return rv; }
				
				// Check length
				if (plain2.length != 16)
				{
					rv = CheckResult.ERROR;
				}
				else
				{
					// Check session key
					boolean sessionKeyOk = true;
					// The 16-byte plaintext must start with the 8-byte sessionKey that was sent.
					// If the reply decrypts to K followed by N, where K is the sent key, N becomes
					// this.sessionKey and the result is TRUE. Any mismatch gives ERROR and keeps
					// the previous key.
					for (int j = 0; j < 8; j++)
						if (sessionKey[j] != plain2[j])
							sessionKeyOk = false;
					if (!sessionKeyOk)
					{
						rv = CheckResult.ERROR;
					}
					else
					{
						this.sessionKey = new byte[8];
						System.arraycopy(plain2, 8, this.sessionKey, 0, 8);
						rv = CheckResult.TRUE;
					}
				}		
			}
		}
		return rv;
	}
		
	/**
	 * packet0 is the bytes 0,0, then the PIN bytes, then 0xFE, then the session key; a 4-char PIN
	 * and an 8-byte key give 4+8+3 = 15 bytes. It is XORed with sseKey and prefixed with 1,0
	 * outside the XOR. It is then AES-wrapped and Base64-encoded like submitFingerprint's token.
	 */
	public CheckResult requestApproval(String serialNumber, char[] pin, 
			byte[] sessionKey, byte[] codingKey, byte[] sseKey, String serverUrl)
	{
		// Build packet
		byte[] packet0 = new byte[pin.length + sessionKey.length + 3];
		packet0[0] = 0;
		packet0[1] = 0;
		System.arraycopy(toBytes(pin), 0, packet0, 2, pin.length);
		packet0[pin.length+2] = (byte)0xfe;
		System.arraycopy(sessionKey, 0, packet0, pin.length+3, sessionKey.length);
		byte[] packet1 = XorCipher.xor(packet0, sseKey);
		byte[] packet2 = new byte[packet1.length + 2];
		packet2[0] = 1;
		packet2[1] = 0;
		System.arraycopy(packet1, 0, packet2, 2, packet1.length);
		
    	// Generate random IV
    	byte[] iv = RandomBytes.generate(16);
		
    	// Encrypt data
    	byte[] encData = AesCipher.encrypt(packet2, iv, codingKey);
    	
    	// Concat IV and encrypted data
    	byte[] data = new byte[iv.length + encData.length];
    	System.arraycopy(iv, 0, data, 0, 16);
    	System.arraycopy(encData, 0, data, 16, encData.length);
    	
    	// Convert to Base64
    	String token = Base64.encodeToString(data, Base64.NO_WRAP);
		
		// Build URL
		String tmp = serverUrl;
		if (!tmp.substring(tmp.length() - 1, tmp.length()).equals("/"))
			tmp += "/";
		// Uses the same URL building as submitFingerprint, so an empty serverUrl also throws here.
		tmp += "android.ashx?mode=fpapp";
		
		// Build and configure client
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		// Build request
		HttpPost httppost = new HttpPost(tmp);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("sn", serialNumber));
		nameValuePairs.add(new BasicNameValuePair("tk", token));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		} 
		catch (UnsupportedEncodingException e) { 
			// Here an encoding failure returns ERROR instead of throwing.
			return CheckResult.ERROR;
		}
		
		// Perform and parse request
		CheckResult rv = CheckResult.ERROR;
		HttpResponse response;
		try { response = httpclient.execute(httppost); } 
		catch (IOException e) { return rv; }
		int code = response.getStatusLine().getStatusCode();
		if (code == HttpStatus.SC_OK)
		{
			String responseString;
			try { responseString = EntityUtils.toString(response.getEntity()); } 
			catch (IOException e) { return rv; }
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db;
			try { db = dbf.newDocumentBuilder(); }
			catch (ParserConfigurationException e) { throw new RuntimeException(e); }
		    Document doc;
			try { doc = db.parse(new ByteArrayInputStream(responseString.getBytes("UTF-8"))); } 
			catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
			catch (IOException e) { return rv; }
			catch (SAXException e) { return rv; }
			
			// Get data from XML			
			Element root = doc.getDocumentElement();
			// Only "1" gives TRUE; any other text, including a missing tag, gives FALSE. ERROR
			// remains only for transport, parse or non-200 failures.
			String result = getTagText(root, "approve", false);
			if (result.equals("1"))
				rv = CheckResult.TRUE;
			else
				rv = CheckResult.FALSE;
		}
		return rv;
	}	
	
	/**
	 * Sends a GET with mode=test&v=2. A trimmed, case-insensitive reply of "ok" selects protocol 1
	 * and "ok|2" selects protocol 2. Anything else, a non-200 status or an IOException returns
	 * false and leaves protocolVersion unchanged.
	 */
	public boolean checkServer(String serverUrl)
	{
		HttpClient httpclient = null;
		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			String tmp = serverUrl.toLowerCase(Locale.getDefault());
			if (tmp.length() < 8)
				return false;
			if (!tmp.substring(tmp.length() - 1, tmp.length()).equals("/"))
				tmp += "/";
			tmp += "android.ashx?mode=test&v=2";
			HttpGet request = new HttpGet(tmp);
			HttpResponse response = httpclient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK)
			{		
				String rv = EntityUtils.toString(response.getEntity());
				if (rv.trim().toLowerCase(Locale.getDefault()).equals("ok"))
				{	
					// Protocol version 1
					protocolVersion = 1;
					return true;
				}
				if (rv.trim().toLowerCase(Locale.getDefault()).equals("ok|2"))
				{
					// Protocol version 2
					protocolVersion = 2;
					return true;
				}
				return false;
			}
			else
			{
				return false;
			}
		}
		catch (IOException e) 
		{
			if (e.getMessage() != null)
				e.getMessage();
			return false;
		}	
		finally
		{
			// The connection manager is shut down on every exit path, including the early returns
			// inside the try.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}		
	}
	
	/**
	 * Returns false for a null URL or one under 8 characters. Spaces and dashes are stripped from
	 * the serial and activation numbers, so "12-34 56" becomes "123456". Protocol 1 sends a GET
	 * with the values in the query string; any other protocol value sends a form POST.
	 */
	public boolean registerDevice(String serverUrl, String serialNumber, String activationNumber, String androidId, int protocol) 
	{
		if ((serverUrl == null) || serverUrl.length() < 8)
			return false;
		if (!serverUrl.substring(serverUrl.length() - 1, serverUrl.length()).equals("/"))
			serverUrl += "/";
		serialNumber = serialNumber.replace(" ", "");
		serialNumber = serialNumber.replace("-", "");		
		activationNumber = activationNumber.replace(" ", "");
		activationNumber = activationNumber.replace("-", "");		
		
    	// Build request
		String request = serverUrl;
		request += "android.ashx";
		
		HttpClient httpclient = null;
		try
		{
			// Build parameters for http request
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			// Perform request
			HttpResponse response;
			if (protocol == 1)
			{
				// The values are appended as they are, with no URL encoding; the apn parameter is
				// added only for a non-empty androidId.
				String tmp = request + "?s=" + serialNumber + "&a=" + activationNumber;
				if (androidId.length() > 0)
					tmp += "&apn=" + androidId;				
				httpclient = new DefaultHttpClient(httpParameters);
				HttpGet httpget = new HttpGet(tmp);
				response = httpclient.execute(httpget);
			}
			else
			{
				httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(request);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("sn", serialNumber));
				nameValuePairs.add(new BasicNameValuePair("a", activationNumber));
				if (androidId.length() > 0)
					nameValuePairs.add(new BasicNameValuePair("apn", androidId));
				try
				{
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				} 
				catch (UnsupportedEncodingException e) 
				{ 
					throw new RuntimeException(e);
				}
		        response = httpclient.execute(httppost);				
			}
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK)
			{
				String rv = EntityUtils.toString(response.getEntity());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    Document doc = db.parse(new ByteArrayInputStream(rv.getBytes("UTF-8")));
			    Element root = doc.getDocumentElement();
			    
			    // Each required tag throws NullPointerException when absent. The RuntimeException
			    // handler turns that into false, so no record is saved.
			    String version = getTagText(root, "version", true);
			    String serialNumber2 = getTagText(root, "serialNumber", true);
			    String secret = getTagText(root, "secret", true);
			    String options = getTagText(root, "options", true);
			    String name = getTagText(root, "name", true);
			    String tileName = getTagText(root, "tileName", true);
			    String unique = getTagText(root, "unique", true);
			    String modePassName = "";
			    String modePinName = "";
			    String help;
			    boolean modePass = false;
			    boolean modePin = false;
			    String tile = getTagText(root, "tile", true);
			    String logo = getTagText(root, "logo", true);
			    boolean fpEnabled = false;			    
			    String fpTitle = "";
			    String fpUrl = "";
			    String fpTkeyName = "";
			    String fpPkeyName = "";
			    String fpAmName = "";
			    String fpDmName = "";
			    String fpCbName = "";
			    // Version "1" reads only the pass-mode name, forces pass mode on, treats help as
			    // optional and leaves the fp fields empty. Other versions read the OTP and CR
			    // names and flags and require help. The fp details are required only when fpenable
			    // is "1".
			    if (version.equals("1"))
			    {
				    modePassName = getTagText(root, "modePassName", true);
				    modePass = true;
				    help = getTagText(root, "help", false);
			    }
			    else
			    {
				    modePassName = getTagText(root, "modeOTPName", true);
				    modePinName = getTagText(root, "modeCRName", true);
				    String tmp = getTagText(root, "modeOTP", true);
				    if (tmp. equals("1"))
				    	modePass = true;
				    tmp = getTagText(root, "modeCR", true);
				    if (tmp. equals("1"))
				    	modePin = true;
				    help = getTagText(root, "help", true);
				    String tmp2 = getTagText(root, "fpenable", false);
				    if (tmp2.equals("1"))
				    	fpEnabled = true;
				    if (fpEnabled)
				    {
				    	fpTitle = getTagText(root, "fptitle", true);
				    	fpUrl = getTagText(root, "fpurl", true);
				    	fpTkeyName = getTagText(root, "fptkey", true);
				    	fpPkeyName = getTagText(root, "fppkey", true);
				    	fpAmName = getTagText(root, "fpam", true);
				    	fpDmName = getTagText(root, "fpdm", true);
				    	fpCbName = getTagText(root, "fpcb", true);
				    }
			    }
			    
			    // Create and store record
				Organisation r = new Organisation();				    
			    // The new record starts with counterOTP 0, and the one server secret seeds both
			    // secretOTP and secretCR.
			    r.counterOTP = 0;
				r.modeOTP = modePass;				    
			    r.modeOTPName = modePassName;
			    r.modeCR = modePin;
			    r.modeCRName = modePinName;
				r.name = name;
				r.options = options;
				r.kind = 0;
				r.secretOTP = secret;
				r.secretCR = secret;
				r.serialNumber = serialNumber2;
				r.tileName = tileName;
				r.uniqueName = unique;
			    r.fpEnable = fpEnabled;
			    r.fpTitle = fpTitle;
			    r.fpURL = fpUrl;
			    r.fpTKey = fpTkeyName;
			    r.fpPKey = fpPkeyName;
			    r.fpApproveMessage = fpAmName;
			    r.fpDeclineMessage = fpDmName;
			    r.fpCheckButton = fpCbName;
				// The tile, logo and help texts are stored alongside the record; the returned id
				// is what getSlotId later reports.
				slotId = RecordStorage.saveRecord(activity, r, tile, logo, help);
				
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (IOException e) 
		{
			if (e.getMessage() != null)
				e.getMessage();
			return false;		
		}
		catch (SAXException e) 
		{ 
			if (e.getMessage() != null)
				e.getMessage();
			return false;
		}
		catch (ParserConfigurationException e)
		{
			if (e.getMessage() != null)
				e.getMessage();
			return false;			
		}
		catch (RuntimeException e)
		{
			if (e.getMessage() != null)
			{
			}
			return false;			
		}		
		finally
		{
			// Shutdown runs only when a client was created, which skips the early failures before
			// the request.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
	}
	
	public int getProtocolVersion() { return protocolVersion; }
	
	/**
	 * Returns the field's array itself, or null if no submitFingerprint call has succeeded.
	 */
	public byte[] getSessionKey() { return sessionKey; }
	
	/**
	 * Holds the last fpurl text from submitFingerprint, or null if no 200 reply has arrived.
	 */
	public String getFpUrl() { return fpUrl; }
}
