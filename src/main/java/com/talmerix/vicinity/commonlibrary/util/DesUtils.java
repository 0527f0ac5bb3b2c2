/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The same UTF-8 key bytes serve as the DES key and, through their first eight bytes, as the
 * initialization vector. Equal messages under equal keys therefore always produce equal output.
 */
package com.talmerix.vicinity.commonlibrary.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/***
 * 对信息进行des加密
 */
public class DesUtils {

	public static String encrypt(String message, String dkey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec reads the first eight bytes, so a key shorter than eight UTF-8 bytes makes
		// this line throw InvalidKeyException.
		DESKeySpec desKeySpec = new DESKeySpec(dkey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key securekey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(dkey.getBytes("UTF-8"), 0, 8);
		cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
		// The message is encoded with the platform default charset, while the key above is encoded
		// as UTF-8.
		String base64 = new String(Base64Encoder.encode(cipher.doFinal(message.getBytes())));
		return base64;
	}
}
