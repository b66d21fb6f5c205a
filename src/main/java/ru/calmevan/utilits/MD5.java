package ru.calmevan.utilits;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5
{
	/**
	 * Lower-case hex MD5 of the string's bytes, padded with zeros to 32 characters.
	 */
	public static String getHash(String text)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			String hex = new BigInteger(1, digest.digest(text.getBytes())).toString(16);
			while (hex.length() < 32)
				hex = "0" + hex;
			return hex;
		}
		catch (NoSuchAlgorithmException e)
		{
			return "";
		}
	}
}
