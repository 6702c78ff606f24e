/*
 * Reads the UTF-8 bytes of the two secrets from MyAp once, at construction, and turns each Base64
 * string into raw AES-decrypted bytes. With NoPadding the result keeps any trailing zero bytes,
 * which callers must strip, as the test does with trim. Input that is not a whole number of
 * 16-byte blocks makes doFinal throw.
 */
package com.app.tool.custom;

import android.util.Base64;

import com.wellanex.vn.tool.MyAp;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the stream urls of the channel list: Base64 text of AES/CBC with
 * zero bytes padding the url to whole blocks; key and IV are the MD5 digests
 * of the app's secrets.
 */
public final class Decoder {

	private final byte[] key, iv;

	public Decoder() throws UnsupportedEncodingException {
		key = MyAp.secretKey.getBytes("UTF-8");
		iv = MyAp.secretIv.getBytes("UTF-8");
	}

	public byte[] decode(String text) throws GeneralSecurityException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5.digest(key), "AES"),
				new IvParameterSpec(md5.digest(iv)));
		return cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
	}
}
