// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of text (DES/ECB/PKCS5Padding). ECB makes the result depend only on the text and
 * the key, so an encrypted preference name can be computed again to look the entry up. The result
 * is lowercase hex, which any text store keeps as it is.
 *
 * <p>The key's UTF-8 bytes are cut or zero-padded to the 8 bytes DES uses, so only its first 8
 * bytes matter.
 */
public final class BrilezoUtilsDES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BrilezoUtilsDES() {
    }

    /**
     * @return the encrypted text as hex; null for null data, and null when encryption fails (the
     * cause is printed)
     */
    public static String encrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
            return toHex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses {@link #encrypt(String, String)} with the same key.
     *
     * @return the plain text; null for null data, and null when the data is not hex from encrypt
     * with this key (the cause is printed)
     */
    public static String decrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = fromHex(data);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, createKey(key));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKey createKey(String key) throws GeneralSecurityException {
        byte[] keyBytes = new byte[8];
        if (key != null) {
            byte[] source = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(source, 0, keyBytes, 0, Math.min(source.length, keyBytes.length));
        }
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] fromHex(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length hex text");
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex text");
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
