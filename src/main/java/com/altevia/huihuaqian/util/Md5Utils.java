/*
 * Computes MD5 digests of strings or file contents and returns them as uppercase hexadecimal; each
 * public method feeds bytes into a MessageDigest and formats the 16-byte result through
 * toHexString.
 */
package com.altevia.huihuaqian.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具
 */
public class Md5Utils {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * md5加密
	 */
	public static String md5(String plainText) {
		// Stays as the input text when no MD5 provider exists, so the caller gets the plain text
		// back.
		String result = plainText;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			result = toHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 短格式MD5结果
	 */
	public static String md5Short(String plainText) {
		String result = plainText;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			// Takes hex characters 8 to 23 of the 32-character digest, leaving the middle 16.
			result = toHexString(md.digest()).substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String toHexString(byte b[]) {
		int j = b.length;
		StringBuilder sb = new StringBuilder(j * 2);
		for (int i = 0; i < j; i++) {
			// Masking and unsigned shifting take the high nibble first, so byte 0xAB appends 'a'
			// then 'b', and the final toUpperCase gives "AB".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 获取文件MD5
	 */
	public static String fileMd5(File file) {
		// Remains null when the file cannot be opened or read, since every exception is caught
		// below.
		String value = null;
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int len = -1;
			while (-1 != (len = in.read(buffer))) {
				digest.update(buffer, 0, len);
			}
			value = toHexString(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

}
