/*
 * Builds hex MD5 digests and hands out a fixed salt. Callers presumably combine the two to sign
 * statistics requests.
 */
package com.calmevan.network.bank.billing;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Подпись запросов к серверу статистики: md5 в шестнадцатеричном виде, дополненный нулями до 32 знаков
public final class RequestSigner
{
	private static final String salt = "YOUR_STATS_SALT";

	public static String digest(final String s)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			// toString(16) drops leading zero digits. A digest whose first byte is 0x0a gives 31
			// characters, so the loop puts one zero back in front.
			String hex = new BigInteger(1, digest.digest()).toString(16);
			while (hex.length() < 32)
				hex = "0" + hex;
			return hex;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		// Reached only when the platform has no MD5, so callers can get null.
		return null;
	}

	public static String getSalt()
	{
		return salt;
	}
}
