/*
 * Derives numeric one-time codes and challenge responses from a hex key that advance hashes
 * forward. The constructor decodes the key and selects the shorter legacy layout for scheme "20".
 * advance bumps a two-digit counter and replaces the key with the digest of the key XOR that
 * counter. respond and generateTypeOneCode mix the current key with an addendum byte chosen by
 * challenge type, hash the result, take bytes from offset 6, and map 5-bit groups to digits.
 * Intermediate arrays are passed to ConfigStore.wipe afterwards.
 */
package com.fenvolin.android.challenge;

import com.fenvolin.android.util.ConfigStore;
import com.fenvolin.android.util.Digest;

public class OtpGenerator
{
	/**
	 * Addendum byte for challenge type 1; type 0 uses primaryAddendum (13).
	 */
	private static byte secondaryAddendum = 1;
	private static byte primaryAddendum = 13;
	/**
	 * Set for scheme "20". Codes then skip the first digest byte and come out six digits long
	 * instead of eight.
	 */
	boolean legacyFormat = false;
	int challengeType;
	/**
	 * After any advance, the counter lies between 0 and 99. Both generators fold it into their
	 * output.
	 */
	int counter;
	/**
	 * Starts as the decoded system key and is replaced by a digest on each advance.
	 */
	byte[] key;

	/**
	 * Matches the output lengths of encode4Bytes and encode5Bytes: six characters in the legacy
	 * layout and eight otherwise.
	 */
	public static int codeLength(String encodingScheme)
	{
		if (encodingScheme.equals("20"))
		{
			return 6;
		}
		else
		{
			return 8;
		}
	}

	/**
	 * Integer power by repeated multiplication; for any b of 0 or less it returns 1.
	 */
	private int pow(int a, int b)
	{
		int k = 1;
		for (int i = 0; i < b; i++)
		{
			k *= a;
		}

		return k;
	}

	// Big Endian
	private byte[] encodeBcd(int n)
	{
		byte[] rslt;
		byte dgt;
		int l;

		// Byte count is half the decimal digit count, rounded up; for example, 5 digits give 3
		// bytes.
		l = Integer.valueOf(n).toString().length();
		l = ((Integer.valueOf(n).toString().length() % 2) == 1 ? l + 1
				: l) / 2;
		rslt = new byte[l];

		for (int i = l - 1; i >= 0; i--)
		{
			// Reads the top two remaining decimal digits as hex. For n = 12345 this gives the
			// bytes 0x01, 0x23 and 0x45 in turn.
			dgt = (byte) (toSignedByte(Integer.parseInt((Integer.valueOf(n / pow(10, i * 2)).toString()),
					16)));
			rslt[l - i - 1] = dgt;
			n -= (n / pow(10, i * 2)) * pow(10, i * 2);
		}

		return rslt;
	}

	private byte[] digest(byte[] data)
	{
		return Digest.digest(data);
	}

	// exclusive-OR of two arrays (bit wise)
	// for two arrays of different size xor padded odd-byte
	private byte[] xor(byte[] a, byte[] b)
	{
		byte[] rslt;
		int l, k;

		if (a.length > b.length)
		{
			l = a.length;
			k = b.length;
			rslt = new byte[l];
		}
		else
		{
			k = a.length;
			l = b.length;
			rslt = new byte[l];
			byte[] t = a;
			a = b;
			b = t;
		}

		// The shorter array is right-aligned. Its bytes XOR the tail of the longer one, and the
		// leading bytes are copied unchanged; a one-byte addendum changes only the key's last
		// byte.
		for (int i = 0; i < l; i++)
		{
			if (i < l - k)
			{
				rslt[i] = a[i];
			}
			else
			{
				rslt[i] = (byte) (a[i] ^ b[i - (l - k)]);
			}
		}

		return rslt;
	}

	// Operate on a 32 byte digest producing a four byte truncated result
	// the last one or two characters of the code are replaced by the counter
	final private char[] generateCode(byte[] key, byte challengeByte,
			int counter)
	{
		char[] rslt;
		byte[] challengeArray = wrapByte(challengeByte);

		// Only the key's last byte meets the addendum before hashing. The digest's bytes 6 to 9
		// then become six characters, two of which are '0' padding.
		byte[] dgt1 = xor(key, challengeArray);
		byte[] dgt2 = digest(dgt1);
		byte[] dgt3 = extractMaskedKey(dgt2);
		rslt = encode4Bytes(dgt3);

		// Counter 7 overwrites only the last '0', giving a code ending "07". Counter 42 gives
		// "42". Values above 99 keep only their last two digits.
		if (counter < 10)
		{
			rslt[rslt.length - 1] = (char) (counter + 48);
		}
		else
		{
			rslt[rslt.length - 2] = (char) ((counter % 100) / 10 + 48);
			rslt[rslt.length - 1] = (char) (counter % 10 + 48);
		}

		ConfigStore.wipe(challengeArray);
		ConfigStore.wipe(dgt1);
		ConfigStore.wipe(dgt2);
		ConfigStore.wipe(dgt3);

		return rslt;
	}

	// Operate on a 32 byte digest
	// extract a 5 byte truncated result to be returned as the response
	// all parameters are transformed to bytes
	// counter is encoded BCD, all other parameters HEX representation is
	// assumed
	// [session key chain]
	// [challenge code]
	// [addendum]
	private char[] generateResponse(byte[] key, byte challengeByte,
			int counter, char[] challengeCode)
	{
		char[] rslt;

		// Each digit character becomes a byte from 0 to 9, so "1234" gives 1, 2, 3, 4. These bytes
		// are hashed on their own.
		byte[] challengeArray = fromDigits(challengeCode);
		byte[] counterArray = encodeBcd(counter);
		byte[] addendumArray = wrapByte(challengeByte);

		// process inputs
		byte[] dgt1 = xor(key, addendumArray);
		byte[] dgt2 = digest(challengeArray);
		// The counter enters BCD-encoded and right-aligned. Counter 0 is a single 0x00 byte, which
		// leaves dgt1 unchanged.
		byte[] dgt3 = xor(dgt1, counterArray);
		// combine results
		byte[] dgt4 = xor(dgt3, dgt2);

		// Bytes 6 to 10 of this final digest give the five bytes encoded as the response.
		byte[] dgt5 = digest(dgt4);
		byte[] dgt6 = extractKeyPart(dgt5);
		rslt = encode5Bytes(dgt6);
		// don't advance otp

		// clean up
		ConfigStore.wipe(challengeArray);
		ConfigStore.wipe(counterArray);
		ConfigStore.wipe(addendumArray);
		ConfigStore.wipe(dgt1);
		ConfigStore.wipe(dgt2);
		ConfigStore.wipe(dgt3);
		ConfigStore.wipe(dgt4);
		ConfigStore.wipe(dgt5);
		ConfigStore.wipe(dgt6);

		return rslt;
	}

	/**
	 * Maps 0 to 255 onto the byte with the same bit pattern; for example, 200 gives -56.
	 */
	private byte toSignedByte(int v)
	{
		byte rslt;

		if (v < 128)
		{
			rslt = (byte) v;
		}
		else
		{
			rslt = (byte) (v - 256);
		}

		return rslt;
	}

	/**
	 * Writes two uppercase hex characters per byte, high nibble first. The masks keep negative
	 * bytes within 0 to 15 per nibble.
	 */
	private String toHex(byte[] buf)
	{
		String rslt;
		int tblIndx = 0;

		final char[] vector = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] strArry = new char[buf.length * 2];
		// take it by bytes
		for (int i = 0; i < buf.length; i++)
		{
			strArry[tblIndx++] = vector[(buf[i] >>> 4) & 0x0F];
			strArry[tblIndx++] = vector[buf[i] & 0x0F];
		}

		rslt = new String(strArry);

		return rslt;
	}

	/**
	 * Parses pairs of hex digits. An odd trailing character is ignored, and a non-hex pair throws
	 * NumberFormatException.
	 */
	private byte[] fromHex(String hex)
	{
		byte[] rslt = new byte[hex.length() / 2];

		for (int i = 0; i < hex.length() / 2; i++)
		{
			int nxtVal = Integer
					.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			rslt[i] = toSignedByte(nxtVal);
		}

		return rslt;
	}

	/**
	 * Subtracts 48 ('0') from each character, so '0' to '9' map to 0 to 9.
	 */
	private byte[] fromDigits(char[] code)
	{
		byte[] rslt = new byte[code.length];

		for (int i = 0; i < code.length; i++)
		{
			rslt[i] = ((byte) (code[i] - 48));
		}

		return rslt;
	}

	private byte[] wrapByte(byte b)
	{
		return new byte[] { b };
	}

	/**
	 * Splits the five bytes' 40 bits into eight 5-bit groups, most significant first. Each group
	 * indexes the table: values 0 to 29 give the value divided by 3, and 30 and 31 give '0' and
	 * '1'.
	 */
	private char[] encode5Bytes(byte[] dgt)
	{
		final String code = "00011122233344455566677788899901";

		if (dgt.length != 5)
		{
			throw new IllegalArgumentException("invalid byte length");
		}
		int[] temp;

		// Skips byte 0 and the top two bits of byte 1, covering the remaining 30 bits with six
		// groups.
		if (legacyFormat) {
			temp = new int[]
			{
				((dgt[1] & 0x3E) >> 1),
				((dgt[1] & 0x01) << 4) | ((dgt[2] & 0xF0) >> 4),
				((dgt[2] & 0x0f) << 1) | ((dgt[3] & 0x80) >> 7),
				((dgt[3] & 0x7c) >> 2),
				((dgt[3] & 0x03) << 3) | ((dgt[4] & 0xE0) >> 5),
				(dgt[4] & 0x1f)
			};
		} else {

			temp = new int[]
			{
				((dgt[0] & 0xF8) >> 3),
				((dgt[0] & 0x07) << 2) | ((dgt[1] & 0xC0) >> 6),
				((dgt[1] & 0x3E) >> 1),
				((dgt[1] & 0x01) << 4) | ((dgt[2] & 0xF0) >> 4),
				((dgt[2] & 0x0f) << 1) | ((dgt[3] & 0x80) >> 7),
				((dgt[3] & 0x7c) >> 2),
				((dgt[3] & 0x03) << 3) | ((dgt[4] & 0xE0) >> 5),
				(dgt[4] & 0x1f)
			};
		}
		char[] rslt = new char[temp.length];

		for (int idx = 0; idx < temp.length; idx++)
		{
			rslt[idx] = code.charAt(temp[idx]);
		}

		return rslt;
	}

	/**
	 * Uses the same table over four bytes. Six groups, or four in the legacy layout, are followed
	 * by two '0' characters that generateCode overwrites with the counter.
	 */
	private char[] encode4Bytes(byte[] dgt)
	{
		final String code = "00011122233344455566677788899901";

		if (dgt.length != 4)
		{
			throw new IllegalArgumentException("invalid byte length");
		}
		int[] intArray;
		if (legacyFormat) {
			intArray = new int[]
			{
				((dgt[1] & 0x3E) >> 1),
				((dgt[1] & 0x01) << 4) | ((dgt[2] & 0xF0) >> 4),
				((dgt[2] & 0x0f) << 1) | ((dgt[3] & 0x80) >> 7),
				((dgt[3] & 0x7c) >> 2)
			};
		}else {
			intArray = new int[]
			{
				((dgt[0] & 0xF8) >> 3),
				((dgt[0] & 0x07) << 2) | ((dgt[1] & 0xC0) >> 6),
				((dgt[1] & 0x3E) >> 1),
				((dgt[1] & 0x01) << 4) | ((dgt[2] & 0xF0) >> 4),
				((dgt[2] & 0x0f) << 1) | ((dgt[3] & 0x80) >> 7),
				((dgt[3] & 0x7c) >> 2)
			};
		}

		char[] rslt = new char[intArray.length + 2];

		for (int idx = 0; idx < intArray.length; idx++)
		{
			rslt[idx] = code.charAt(intArray[idx]);
		}
		// pad with zeroes
		rslt[intArray.length] = '0';
		rslt[intArray.length + 1] = '0';

		return rslt;
	}

	/**
	 * Any length other than 32 is refused; the result is bytes 6 to 10 for encode5Bytes.
	 */
	private byte[] extractKeyPart(byte[] dgt)
	{
		if (dgt.length != 32)
		{
			throw new IllegalArgumentException("invalid byte length");
		}

		return new byte[] { dgt[6], dgt[7], dgt[8], dgt[9], dgt[10] };
	}

	/**
	 * Returns bytes 6 to 9 with the low two bits of the last one cleared. encode4Bytes never reads
	 * those two bits.
	 */
	private byte[] extractMaskedKey(byte[] dgt)
	{
		if (dgt.length != 32)
		{
			throw new IllegalArgumentException("invalid byte length");
		}
		byte[] rslt = new byte[] { dgt[6], dgt[7], dgt[8], dgt[9] };
		// retaining six bits
		rslt[3] &= 0xFC;

		return rslt;
	}

	/**
	 * offset becomes the starting counter. Any scheme other than "20" uses the eight-digit layout.
	 */
	public OtpGenerator(int challengeType, String systemKey, int offset,
			String encodingScheme)
	{
		this.challengeType = challengeType;
		this.counter = offset;
		this.key = fromHex(systemKey);
		if (encodingScheme.equals("20")) {
			legacyFormat = true;
		}
	}

	// Advances the key chain (counter is limited to a two digit value)
	public int advance()
	{
		counter++;

		// For example, 98 advances to 99 and then to 0.
		if (counter > 99)
		{
			counter = 0;
		}

		// As in encodeBcd, the decimal digits are read as hex. Counter 42 becomes byte 0x42, and
		// 99 becomes 0x99 (-103).
		byte[] counterArray = wrapByte(toSignedByte(Integer.parseInt(
				Integer.valueOf(counter).toString(), 16)));

		byte[] ds1 = xor(key, counterArray);
		byte[] ds2 = digest(ds1);
		// The digest becomes the key for every later advance, respond and generateTypeOneCode
		// call.
		key = ds2;

		// clean up
		ConfigStore.wipe(counterArray);
		ConfigStore.wipe(ds1);

		return counter;
	}

	/**
	 * Reads key and counter without changing them, so repeating a challenge repeats the answer.
	 * Types other than 0 and 1 throw.
	 */
	public char[] respond(char[] challenge)
	{
		char[] rslt;

		if (challengeType == 0)
		{
			rslt = generateResponse(key, primaryAddendum, counter,
					challenge);
		}
		else if (challengeType == 1)
		{
			rslt = generateResponse(key, secondaryAddendum,
					counter, challenge);
		}
		else
		{
			throw new IllegalArgumentException("Invalid challenge type");
		}

		return rslt;
	}

	/**
	 * Returns the current chain key as uppercase hex.
	 */
	public String getKey()
	{
		return toHex(key);
	}

	public int getCounter()
	{
		return counter;
	}

	/**
	 * Valid only for a type-1 generator; the counter fills the code's last two characters.
	 */
	public char[] generateTypeOneCode()
	{
		if (challengeType == 1)
		{
			return generateCode(key, secondaryAddendum, counter);
		}
		else
		{
			throw new IllegalArgumentException("Invalid challenge type");
		}

	}
}
