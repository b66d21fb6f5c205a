/*
 * Sorted request parameters turned into a URL query, optionally followed by an MD5 signature.
 * Being a TreeMap, it yields entries in key order, so the signature base and the query list the
 * pairs in the same order.
 */
package com.calmevan.network.friends;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class SignedParams<K, V> extends TreeMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * Получение md5
	 * */
	public static String md5(String pText) {
		String md5Hash = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			BigInteger bigInt;
			// BigInteger drops leading zero digits, so the hex string is left-padded to 32
			// characters: a 30-character result gets two zeros in front.
			bigInt = new BigInteger(1, digest.digest(pText.getBytes()));
			md5Hash = bigInt.toString(16);

			// при необходимости добавляем нулей
			if (md5Hash.length() < 32) {
				final int length = md5Hash.length();
				for (int i = length; i < 32; i++) {
					md5Hash = '0' + md5Hash;
				}
			}

		} catch (NoSuchAlgorithmException e) {
			md5Hash = null;
		}

		return md5Hash;
	}

	/** Строка для подписи: ключи и значения подряд, затем ключ */
	private String buildSignBase(String pPrivatekey) {
		final StringBuilder signBase = new StringBuilder();

		// Raw keys and values are joined with no separators and before URL encoding, and the
		// private key goes last: {action=flist} gives actionflist followed by the key.
		for (Map.Entry<K, V> entry : entrySet()) {
			signBase.append(entry.getKey().toString())
					.append(entry.getValue().toString());
		}

		signBase.append(pPrivatekey);
		return signBase.toString();
	}

	public final String toQueryString() {
		final StringBuilder sb = new StringBuilder();

		for (Map.Entry<K, V> entry : entrySet()) {
			sb.append(URLEncoder.encode(entry.getKey().toString()))
					.append("=")
					.append(URLEncoder.encode(entry.getValue().toString()))
					.append("&");
		}

		// Drops the trailing ampersand, so the map needs at least one entry.
		return sb.toString().substring(0, sb.toString().length() - 1);
	}

	public final String toSignedQueryString(String pPrivatekey) {
		final StringBuilder sb = new StringBuilder();

		for (Map.Entry<K, V> entry : entrySet()) {
			sb.append(URLEncoder.encode(entry.getKey().toString()))
					.append("=")
					.append(URLEncoder.encode(entry.getValue().toString()))
					.append("&");
		}

		// The ampersand left after the last pair separates the sign parameter.
		sb.append("sign=" + md5(buildSignBase(pPrivatekey)));
		return sb.toString();
	}
}
