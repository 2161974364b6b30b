/*
 * Decrypts Base64-encoded AES ciphertext into a string, returning an empty string when anything
 * fails.
 */
package com.garvedor.android.classes;

import com.garvedor.android.util.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {
    public static String decrypt(String encrypted, String key) {
        try {
            // The key's bytes are used as the AES key as they are, so their length must be a valid
            // AES key size or init throws.
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);

            byte[] decodedEncryptedData = Base64Codec.decode(encrypted);
            byte[] originalData = cipher.doFinal(decodedEncryptedData);

            return new String(originalData);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return "";
    }
}
