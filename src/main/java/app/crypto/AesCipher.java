/*
 * Encrypts and decrypts strings with AES in ECB mode without padding, exchanging ciphertext as
 * Base64 text. encrypt cuts the input into fixed-size zero-filled chunks and concatenates their
 * Base64 encodings. decrypt reverses this in one call and strips the zero fill with trim. Both
 * build their key from the raw bytes of the key string.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * The decoded byte count must be a multiple of 16, or doFinal throws
     * IllegalBlockSizeException.
     */
    public static String decrypt(String key, String encoded) throws Exception
    {
        Key k = createKey(key);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, k);
        byte[] decodedValue = Base64.decode(encoded, Base64.DEFAULT);
        byte[] decryptedVal = c.doFinal(decodedValue);

        String decrypted =  new String(decryptedVal);
        // trim removes every leading and trailing char at or below U+0020, which includes the NUL
        // chars left by encrypt's zero fill, so the original text comes back without them.
        return TextUtils.isEmpty(decrypted) ? null : decrypted.trim();
    }

    public static String encrypt(String key, String value) throws Exception
    {

        // An empty or null value yields null rather than ciphertext.
        if (TextUtils.isEmpty(value)){
            return null;
        }
        Key k = createKey(key);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, k);
        // Without padding, AES needs whole 16-byte blocks, and 3072 is 192 of them, so every chunk
        // is accepted.
        int blocksize = 3072;
        byte[] data = value.getBytes();
        byte[] block = new byte[blocksize];
        StringBuffer encrypted = new StringBuffer();
        // Example: a 5000-byte value gives two chunks, bytes 0–3071 and then 1928 bytes followed
        // by 1144 zeros, each producing its own Base64 segment.
        for (int i = 0; i < data.length; i += blocksize) {
            int size = Math.min(blocksize, data.length - i);
            Arrays.fill(block, (byte) 0);
            System.arraycopy(data, i, block, 0, size);
            // With NoPadding in ECB mode the output is as long as the input, so the reassigned
            // block stays 3072 bytes for the next fill and copy.
            block = c.doFinal(block);
            encrypted.append(Base64.encodeToString(block, Base64.DEFAULT));
        }
        return encrypted.toString();
    }

    private static Key createKey(String key) throws Exception
    {
        // The key bytes must number 16, 24 or 32, or init throws InvalidKeyException. A null key
        // throws NullPointerException here.
        return new SecretKeySpec(key.getBytes(), "AES");
    }

}
