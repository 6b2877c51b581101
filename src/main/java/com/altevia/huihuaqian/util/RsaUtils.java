/*
 * Encrypts and decrypts bytes with RSA/ECB/PKCS1Padding, taking public keys as X.509 bytes and
 * private keys as PKCS#8 bytes. The single-block methods build the key through KeyFactory and run
 * one Cipher.doFinal, and encrypt wraps encryptByPublicKey with Base64 for both key and
 * ciphertext. The long variants split input into MAX_ENCRYPT_BLOCK-sized chunks, encrypt each one
 * and join the ciphertexts with PART_SEPARATOR, while the long decrypt methods split on that
 * marker and decrypt each segment in turn.
 */
package com.altevia.huihuaqian.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * RSA加密解密算法工具类
 *
 */
public class RsaUtils {

	public static final String ALGORITHM = "RSA";
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * A 2048-bit key means a 256-byte modulus; PKCS#1 padding takes 11 bytes, so 256 - 11 = 245
	 * matches MAX_ENCRYPT_BLOCK.
	 */
	public static final int KEY_SIZE = 2048;

	/**
	 * 最大加密长度，预留11位padding
	 */
	public static final int MAX_ENCRYPT_BLOCK = 245;

	/**
	 * 加密分段分割符
	 */
	public static final byte[] PART_SEPARATOR = "#PART#".getBytes();

	/**
	 * 生成RSA密钥对
	 */
	public static KeyPair generateKeyPair(int keySize) {
		// Uses the keySize argument rather than KEY_SIZE, and returns null when the platform has
		// no RSA generator.
		try {
			KeyPairGenerator generator = KeyPairGenerator
					.getInstance(ALGORITHM);
			generator.initialize(keySize);
			return generator.genKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用公钥加密数据
	 */
	public static byte[] encryptByPublicKey(byte[] data, byte[] publicKeyBytes)
			throws Exception {
		// Expects DER-encoded X.509 key bytes; with a 2048-bit key, data over 245 bytes makes
		// doFinal throw, so longer input needs encryptLongByPublicKey.
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用Base64公钥加密文本，返回Base64密文
	 */
	public static String encrypt(String text, String base64PublicKey) throws Exception {
		// Base64.DEFAULT also accepts a key split across lines, while NO_WRAP keeps the returned
		// ciphertext on one line.
		byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
		byte[] data = encryptByPublicKey(text.getBytes("UTF-8"), publicKeyBytes);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 使用私钥加密数据
	 */
	public static byte[] encryptByPrivateKey(byte[] data, byte[] privateKeyBytes)
			throws Exception {
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用公钥解密数据
	 */
	public static byte[] decryptByPublicKey(byte[] data, byte[] publicKeyBytes)
			throws Exception {
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用私钥解密数据
	 */
	public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKeyBytes)
			throws Exception {
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}

	/**
	 * 使用公钥分段加密数据
	 */
	public static byte[] encryptLongByPublicKey(byte[] data, byte[] publicKeyBytes) throws Exception {
		int maxBlock = MAX_ENCRYPT_BLOCK;
		int dataLength = data.length;
		// Input that fits in one block is encrypted directly, producing a single segment with no
		// separator.
		if (dataLength <= maxBlock) {
			return encryptByPublicKey(data, publicKeyBytes);
		}
		List<Byte> result = new ArrayList<>(2048);
		int count = 0;
		byte[] partData = new byte[maxBlock];
		for (int i = 0; i < dataLength; i++) {
			// i % maxBlock is the position inside the current chunk buffer.
			partData[i % maxBlock] = data[i];
			// A chunk closes after every 245th byte and at the last input byte.
			if ((i + 1) % maxBlock == 0 || i == dataLength - 1) {
				count++;
				// Separators go only between chunks, so n chunks carry n - 1 markers.
				if (count != 1) {
					for (byte aPART_SEPARATOR : PART_SEPARATOR) {
						result.add(aPART_SEPARATOR);
					}
				}
				byte[] value = encryptByPublicKey(partData, publicKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				if (i == dataLength - 1) {
					partData = null;
				} else {
					// The next buffer is sized to the bytes still left, so the final chunk is
					// encrypted without zero fill: for 500 bytes the chunks are 245, 245 and 10,
					// and with a 2048-bit key the output is 256 + 6 + 256 + 6 + 256 = 780 bytes.
					partData = new byte[Math.min(maxBlock, dataLength - i - 1)];
				}
			}
		}
		byte[] value = new byte[result.size()];
		int index = 0;
		for (byte b : result) {
			value[index] = b;
			index++;
		}
		return value;
	}

	/**
	 * 使用私钥分段加密数据
	 */
	public static byte[] encryptLongByPrivateKey(byte[] data, byte[] privateKeyBytes) throws Exception {
		// Chunks and joins exactly like encryptLongByPublicKey, encrypting each chunk with the
		// private key.
		int maxBlock = MAX_ENCRYPT_BLOCK;
		int dataLength = data.length;
		if (dataLength <= maxBlock) {
			return encryptByPrivateKey(data, privateKeyBytes);
		}
		List<Byte> result = new ArrayList<>(2048);
		int count = 0;
		byte[] partData = new byte[maxBlock];
		for (int i = 0; i < dataLength; i++) {
			partData[i % maxBlock] = data[i];
			if ((i + 1) % maxBlock == 0 || i == dataLength - 1) {
				count++;
				if (count != 1) {
					for (byte aPART_SEPARATOR : PART_SEPARATOR) {
						result.add(aPART_SEPARATOR);
					}
				}
				byte[] value = encryptByPrivateKey(partData, privateKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				if (i == dataLength - 1) {
					partData = null;
				} else {
					partData = new byte[Math.min(maxBlock, dataLength - i - 1)];
				}
			}
		}
		byte[] value = new byte[result.size()];
		int index = 0;
		for (byte b : result) {
			value[index] = b;
			index++;
		}
		return value;
	}

	/**
	 * 使用公钥分段解密数据
	 */
	public static byte[] decryptLongByPublicKey(byte[] data, byte[] publicKeyBytes) throws Exception {
		int partSeparatorLen = PART_SEPARATOR.length;
		if (partSeparatorLen <= 0) {
			return decryptByPublicKey(data, publicKeyBytes);
		}
		// Empty data skips the loop and returns an empty array.
		int dataLen = data.length;
		List<Byte> result = new ArrayList<>(1024);
		int start = 0;
		for (int i = 0; i < dataLen; i++) {
			byte b = data[i];
			boolean isDecrypt = false;
			// The last byte closes whatever segment remains; setting i to start - 1 here moves it
			// past the end, so the loop stops.
			if (i == dataLen - 1) {
				byte[] partData = new byte[dataLen - start];
				System.arraycopy(data, start, partData, 0, partData.length);
				byte[] value = decryptByPublicKey(partData, publicKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				start = i + partSeparatorLen;
				i = start - 1;
			} else if (b == PART_SEPARATOR[0]) {
				if (partSeparatorLen > 1) {
					// A match needs the whole marker plus at least one later byte to lie inside
					// data; bytes from i + 1 onward are compared with the rest of the marker.
					if (i + partSeparatorLen < dataLen) {
						boolean isSeparator = true;
						for (int j = 1; j < partSeparatorLen; j++) {
							if (PART_SEPARATOR[j] != data[i + j]) {
								isSeparator = false;
								break;
							}
							if (j == partSeparatorLen - 1) {
								isSeparator = true;
							}
						}
						if (isSeparator) {
							isDecrypt = true;
						}
					}
				} else {
					isDecrypt = true;
				}
			}
			if (isDecrypt) {
				// The segment is data[start, i), the bytes before the marker; start then skips the
				// marker and i = start - 1 resumes the loop at start. For the 780-byte example,
				// markers at 256 and 518 give segments 0-255, 262-517 and 524-779, which decrypt
				// back to 245, 245 and 10 bytes.
				byte[] partData = new byte[i - start];
				System.arraycopy(data, start, partData, 0, partData.length);
				byte[] value = decryptByPublicKey(partData, publicKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				start = i + partSeparatorLen;
				i = start - 1;
			}
		}
		byte[] value = new byte[result.size()];
		int index = 0;
		for (byte b : result) {
			value[index] = b;
			index++;
		}
		return value;
	}

	/**
	 * 使用私钥分段解密数据
	 */
	public static byte[] decryptLongByPrivateKey(byte[] data, byte[] privateKeyBytes) throws Exception {
		// Splits on the marker exactly like decryptLongByPublicKey, decrypting each segment with
		// the private key.
		int partSeparatorLen = PART_SEPARATOR.length;
		if (partSeparatorLen <= 0) {
			return decryptByPrivateKey(data, privateKeyBytes);
		}
		int dataLen = data.length;
		List<Byte> result = new ArrayList<>(1024);
		int start = 0;
		for (int i = 0; i < dataLen; i++) {
			byte b = data[i];
			boolean isDecrypt = false;
			if (i == dataLen - 1) {
				byte[] partData = new byte[dataLen - start];
				System.arraycopy(data, start, partData, 0, partData.length);
				byte[] value = decryptByPrivateKey(partData, privateKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				start = i + partSeparatorLen;
				i = start - 1;
			} else if (b == PART_SEPARATOR[0]) {
				if (partSeparatorLen > 1) {
					if (i + partSeparatorLen < dataLen) {
						boolean isSeparator = true;
						for (int j = 1; j < partSeparatorLen; j++) {
							if (PART_SEPARATOR[j] != data[i + j]) {
								isSeparator = false;
								break;
							}
							if (j == partSeparatorLen - 1) {
								isSeparator = true;
							}
						}
						if (isSeparator) {
							isDecrypt = true;
						}
					}
				} else {
					isDecrypt = true;
				}
			}
			if (isDecrypt) {
				byte[] partData = new byte[i - start];
				System.arraycopy(data, start, partData, 0, partData.length);
				byte[] value = decryptByPrivateKey(partData, privateKeyBytes);
				for (byte aValue : value) {
					result.add(aValue);
				}
				start = i + partSeparatorLen;
				i = start - 1;
			}
		}
		byte[] value = new byte[result.size()];
		int index = 0;
		for (byte b : result) {
			value[index] = b;
			index++;
		}
		return value;
	}

}
