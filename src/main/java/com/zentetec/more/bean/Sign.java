/*
 * Shared helpers for the request beans. map turns alternating names and values into an ordered
 * form map, of hashes values into a lowercase hex SHA-256 string, and firstEmpty finds the first
 * blank required field.
 */
package com.zentetec.more.bean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the request maps of the beans and the SHA-256 digest (hex) their SignInfo carries. */
final class Sign {

	private Sign() {
	}

	/** key, value, key, value ... in order; null values become "". */
	static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Pairs are read two at a time, so an argument list of odd length throws
		// ArrayIndexOutOfBoundsException at its last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String value = keysAndValues[i + 1];
			map.put(keysAndValues[i], value == null ? "" : value);
		}
		return map;
	}

	/** Digest of the values joined in order. */
	static String of(String... values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			// Values are joined with no separator and a null counts as empty, so the digest
			// depends only on the joined text.
			joined.append(value == null ? "" : value);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					joined.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, so the result is always 64 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The name of the first empty value among name, value, name, value ...; "" when none is. */
	static String firstEmpty(String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String value = namesAndValues[i + 1];
			if (value == null || value.trim().length() == 0) {
				return namesAndValues[i];
			}
		}
		return "";
	}
}
