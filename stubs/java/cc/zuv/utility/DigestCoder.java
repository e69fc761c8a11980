/*
 * Stand-in for the cc.zuv DigestCoder library class, written from this app's callers: message
 * digests and their hex text.
 */
package cc.zuv.utility;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestCoder
{
	/**
	 * The digest of the text's UTF-8 bytes under algorithm (e.g. "MD5"). An unknown algorithm
	 * throws IllegalArgumentException.
	 */
	public static byte[] Digest(String algorithm, String text)
	{
		try
		{
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalArgumentException("no digest algorithm " + algorithm, e);
		}
	}

	/** Two lower-case hex digits per byte. */
	public static String getHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
