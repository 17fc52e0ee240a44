/*
 * Decrypts a whole buffer in one doFinal call. The key's UTF-8 bytes must be 16, 24 or 32 long, or
 * init throws. A wrong key usually fails at the padding check.
 */
package com.sdk.commplatform.framework.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128, ECB, PKCS5 padding: the format of the plugin's config and the game's channel file.
 */
public class AES {

	public static byte[] aes128decrypt(byte[] data, String key) throws Exception {

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}

	public static String aes128decryptString(byte[] data, String key) throws Exception {

		return new String(aes128decrypt(data, key), "UTF-8");
	}
}
