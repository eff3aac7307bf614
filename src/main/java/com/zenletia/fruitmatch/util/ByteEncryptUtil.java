/*
 * XORs a string's bytes with a repeating key and Base64-encodes the result without line breaks,
 * and reverses the steps to decode. byteEncrypt also decodes and XORs its own output again, and
 * throws RuntimeException if that does not give back the input. Both directions use the platform
 * default charset.
 */
package com.zenletia.fruitmatch.util;

import android.util.Base64;

//加解密 （异或加解密）再base64
public class ByteEncryptUtil {
    private static String TAG = "ByteEncryptUtil";

    public static String byteEncrypt(String str, String key) {
        byte[] keys = str.getBytes();
        new String(keys);
        // encrypt changes the array in place, so keys and decode are the same array.
        byte[] decode = encrypt(keys, key);
        new String(decode);

        String encoded = Base64.encodeToString(decode, Base64.NO_WRAP);
        byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
        new String(decoded);

        // This round trip must reproduce str before the encoded value is returned.
        byte[] decode2 = encrypt(decoded, key);
        String s2 = new String(decode2);
        if (!str.equals(s2)) {
            throw new RuntimeException("encrypt error");
        }
        return encoded;
    }

    public static String byteDecrypt(String encoded, String key) {
        byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
        new String(decoded);

        byte[] decode2 = encrypt(decoded, key);
        String s2 = new String(decode2);
        return s2;
    }


    /**
     * 与密钥循环异或，原地修改并返回
     * @param bs  明文或密文
     */
    private static byte[] encrypt(byte[] bs,String key) {
        // An empty key with non-empty input makes charAt(0) throw.
        int keyLen = key.length();
        int bLen = bs.length;
        int j=0;
        for (int i = 0; i < bLen; i++, j++) {
            if(j >= keyLen) {
                j = 0;
            }
            // With key "ab", bytes 0, 1 and 2 are XORed with 'a', 'b' and 'a'. The compound
            // assignment keeps only the low 8 bits of each char.
            bs[i] ^= key.charAt(j);
        }
        return bs;
    }
}
