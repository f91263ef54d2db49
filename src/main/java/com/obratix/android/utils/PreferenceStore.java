/*
 * Stores string values in a named SharedPreferences file, with every value AES-encrypted and
 * Base64-encoded, and, when requested, the key names as well. The constructor derives one AES key
 * from the secret via SHA-256, then prepares three ciphers that every later put and get reuse: CBC
 * encrypt and decrypt sharing one fixed IV for values, and ECB encrypt for key names. Both put and
 * get pass the caller's key through transformKey, so a value is found again only by a store built
 * with the same secret and the same encryptKeys setting.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PreferenceStore {

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher keyCipher;

    /**
     * Any cipher setup failure becomes EncryptionException, so a half-initialized store is never
     * returned.
     */
    public PreferenceStore(Context context, String preferencesName, String secretKey,
                           boolean encryptKeys) {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(secretKey);

            // Mode 0 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences(preferencesName, 0);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e); // we rethrow as unchecked exceptions if there
            // are problems with the encryption capabilities of the device.
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * doFinal resets the cipher to its initialized state, which lets one instance serve every
     * call. Any failure, including bad padding from data written under another secret, is rethrown
     * as EncryptionException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes) {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    private void putEncrypted(String key, String value) {
        String encryptedText = encryptString(value, encryptCipher);
        preferences.edit().putString(key, encryptedText).commit();
    }

    /**
     * The key cipher takes no IV, so one key name always maps to the same stored name. That is
     * what lets get find what put wrote.
     */
    private String transformKey(String key) {
        return encryptKeys ? encryptString(key, keyCipher) : key;
    }

    protected String encryptString(final String s, Cipher c) {
        byte[] cipherText = null;
        try {
            cipherText = doCipher(c, s.getBytes("UTF-8"));

        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
        // For example, a 3-byte value pads to one 16-byte block and becomes 24 Base64 characters.
        // A 16-byte value gains a full padding block, giving 32 bytes and 44 characters.
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }

    protected IvParameterSpec createIv() {
        // Both value ciphers receive this same IV, so decryption needs nothing stored beside the
        // ciphertext.
        final byte[] iv = new byte[encryptCipher.getBlockSize()];

        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0,
                encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected void initCiphers(String secretKey) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec skeySpec = createKey(secretKey);

        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        keyCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    }

    /**
     * put a string value in this key-value store
     */
    public void put(String key, String value) {
        // A null value deletes the entry, after which get returns null for that key.
        if (value == null) {
            preferences.edit().remove(transformKey(key)).commit();
        } else {
            putEncrypted(transformKey(key), value);
        }
    }

    protected SecretKeySpec createKey(String secretKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        final byte[] keyBytes = digestKey(secretKey);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
    }

    /**
     * Drops every entry in the file, including any entry not written through this class.
     */
    public void clear() {
        preferences.edit().clear().commit();
    }

    protected byte[] digestKey(String secretKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.reset();
        // SHA-256 always yields 32 bytes, so a secret of any length becomes a 256-bit AES key.
        return sha256.digest(secretKey.getBytes("UTF-8"));
    }

    /**
     * retrieve a string value from this key-value store
     *
     * @return the value for the given key, or null if the value is not set.
     */
    public String get(String key) {
        // The contains check guards the lookup, so the empty-string default is never decrypted.
        return preferences.contains(transformKey(key)) ? decryptString(preferences.getString(
                transformKey(key), "")) : null;
    }

    protected String decryptString(String encryptedText) {
        final byte[] encryptedBytes = Base64.decode(encryptedText, Base64.NO_WRAP);
        final byte[] decryptedBytes = doCipher(decryptCipher, encryptedBytes);

        try {
            return new String(decryptedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

}
