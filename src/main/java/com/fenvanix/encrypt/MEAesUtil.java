/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding under a 256-bit key hashed from the key
 * text. A fresh random IV is packed in front of the cipher text, so decrypt needs only the Base64
 * string and the same key text. encrypt and decrypt share only getKey and IV_LENGTH, and the class
 * keeps no state, so calls need no order.
 */
package com.fenvanix.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key taken as the SHA-256 of the key text. The output is the Base64
 * (DEFAULT) of a random 16-byte IV followed by the cipher text; decrypt reads the IV back from the
 * front.
 */
public class MEAesUtil {

    private static final int IV_LENGTH = 16;

    public String encrypt(String plainText, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV per call means the same text and key give a different output each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Example: a 5-byte text pads to one 16-byte block, so out is 32 bytes and the Base64
        // string is 44 characters plus a line break.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.DEFAULT);
    }

    public String decrypt(String encryptedText, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] in = Base64.decode(encryptedText, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        // Input shorter than 16 bytes fails at the IvParameterSpec above; a wrong key or altered
        // bytes usually end in BadPaddingException here.
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, "UTF-8");
    }

    private static SecretKeySpec getKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }
}
