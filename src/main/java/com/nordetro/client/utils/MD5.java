/*
 * Hashes a byte array with MessageDigest's MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.nordetro.client.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要工具
 */
public class MD5 {

    /**
     * 计算MD5，返回32位小写十六进制字符串；算法不可用时返回null
     */
    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The signed byte is widened to int before the shift, so & 0xf is what keeps only
                // the high nibble. Byte 0xAB gives 'a' then 'b'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
