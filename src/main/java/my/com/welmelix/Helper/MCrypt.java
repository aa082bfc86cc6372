package my.com.welmelix.Helper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/NoPadding with a fixed key and IV. The plain text is padded with spaces to a multiple of
 * 16 bytes, so the server trims the decrypted text.
 */
public class MCrypt {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt() {
        // Each string is 16 ASCII bytes: a 128-bit AES key and the one-block IV that CBC needs.
        keySpec = new SecretKeySpec("welmelixpayloadk".getBytes(StandardCharsets.US_ASCII), "AES");
        ivSpec = new IvParameterSpec("welmelixpayloadv".getBytes(StandardCharsets.US_ASCII));
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // NoPadding accepts only whole 16-byte blocks; padString guarantees that.
        return cipher.doFinal(padString(text));
    }

    /**
     * An empty text still gives one block of 16 spaces.
     */
    private static byte[] padString(String text) {
        // The length is in UTF-8 bytes, not characters, so multi-byte text pads by byte count.
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole blocks: 20 bytes give 32, 16 give 16, and 0 gives 16.
        int size = Math.max(16, (plain.length + 15) / 16 * 16);
        byte[] padded = new byte[size];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        for (int i = plain.length; i < size; i++) {
            padded[i] = ' ';
        }
        return padded;
    }

    /** Lower-case hex, two characters a byte. */
    public static String bytesToHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // A byte is sign-extended when shifted; the mask keeps the index in 0..15. For
            // example, 0xF0 shifts to -1 and masks to 15.
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
