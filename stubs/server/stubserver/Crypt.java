// A stand-in for the app's backend, for local runs and tests: the AES text format that the app
// uses for PINs, message texts and notes (wire value = 16-char IV + Base64 of AES/CBC/PKCS5 data).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypt {

    /** The ASCII of the first 32 hex digits of SHA-256("YOUR_ENCRYPTION_KEY"). */
    private static final byte[] KEY = key();

    private Crypt() {
    }

    private static byte[] key() {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest("YOUR_ENCRYPTION_KEY".getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        return c;
    }

    /** Encrypts with a fresh IV of 16 random hex characters. */
    static String encrypt(String plain) {
        SecureRandom r = new SecureRandom();
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append(Character.forDigit(r.nextInt(16), 16));
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, iv.toString()).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return iv + Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whitespace (Android's Base64 line breaks) is ignored; any failure gives "" as in the app. */
    static String decrypt(String wire) {
        try {
            String s = wire.replaceAll("\\s", "");
            byte[] data = Base64.getDecoder().decode(s.substring(16));
            return new String(cipher(Cipher.DECRYPT_MODE, s.substring(0, 16)).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
