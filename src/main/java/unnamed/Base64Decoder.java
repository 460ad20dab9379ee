package unnamed;

import android.util.Base64;

/**
 * Base64 decoder class
 */
public class Base64Decoder {
    /**
     * function to obtain a reversed Base64 String and return a decoded String
     *
     * @param reversedString Base64 String to decode
     * @return decoded String from the Input, or null if decoding fails
     */
    public static String decodeReversed(String reversedString) {
        // A null input or malformed Base64 is caught below and returns null instead of throwing.
        try {
            // The input holds Base64 back to front, so it is reversed before decoding.
            String normalBase64 = new StringBuffer(reversedString).reverse().toString();
            byte[] decodedBytes = Base64.decode(normalBase64, Base64.NO_PADDING);
            // Bytes become text in the platform default charset.
            String decodedString = new String(decodedBytes);
            return decodedString;
        } catch (Exception e) {
            return null;
        }
    }
}
