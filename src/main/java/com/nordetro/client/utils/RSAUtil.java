package com.nordetro.client.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密工具
 * <p>
 * The server hands out its public key as text (getPublicKey.do): the Base64 of the X.509
 * (SubjectPublicKeyInfo) encoding, optionally wrapped in PEM header lines. Plain text is
 * encrypted as UTF-8 bytes with RSA/ECB/PKCS1Padding, and the cipher text goes to the server as
 * one Base64 string (standard alphabet, no line breaks), which the server decrypts with its
 * private key.
 */
public class RSAUtil {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 从Base64文本加载公钥
     */
    public static RSAPublicKey loadPublicKey(String publicKeyStr) throws Exception {
        // Only the PEM marker lines are removed; what remains must be the Base64 of the X.509 key.
        String keyText = publicKeyStr
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "");
        byte[] keyBytes = Base64.decode(keyText, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * 公钥加密，返回Base64文本
     */
    public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
        // A new Cipher on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding takes 11 bytes of the block, so a 2048-bit key encrypts at most 245 bytes
        // of UTF-8; longer data makes doFinal throw.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the cipher text on one line, as the server expects.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
