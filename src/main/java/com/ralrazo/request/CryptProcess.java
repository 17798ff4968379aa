/*
 * Decides which URLs are encrypted or must carry an encrypted key, and wraps AesCrypt and RsaUtils
 * for string use. Keys and ciphertext move as ByteCodec-encoded strings, and encrypt and decrypt
 * use the AES key held by AccountManager.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import nordaria.account.AccountManager;
import nordaria.codec.ByteCodec;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

public class CryptProcess {

    public final static int BYTE_OF_AES_KEY = 16;//aes key 字节数量
    public final static int BIT_OF_AES_KEY = BYTE_OF_AES_KEY * 8;//aes key 比特数量

    private static boolean isUrlNeedCrypt(String url, RequestParams requestParams) {
        // An explicit flag on the params wins over the URL. For example, a false flag keeps a path
        // containing /api/user/ unencrypted.
        if (requestParams != null && requestParams.getNeedCrypt() != null) {
            return requestParams.getNeedCrypt();
        }
        return url.contains("/api/login/") || url.contains("/api/user/");
    }

    private static boolean isUrlNeedCryptKeyParam(String url) {
        return url.contains("/user/login/renewal") || url.contains("/api/login/sms") || url.contains("/api/login/shanyan") || url.contains("/api/login/vender");
    }

    public static boolean isNeedCrypt(String url, RequestParams requestParams) {
        return isUrlNeedCrypt(url, requestParams);
    }

    public static boolean isNeedCryptKeyParam(String url) {
        return isUrlNeedCryptKeyParam(url);
    }

    public static String getAesKey() throws NoSuchAlgorithmException {
        // BIT_OF_AES_KEY gives a 128-bit key, which is the 16 bytes that isAESKeyInvalid expects.
        return ByteCodec.encode(AesCrypt.makeAesKey(CryptProcess.BIT_OF_AES_KEY));
    }

    public static boolean isAESKeyInvalid(String aesKey) {
        // A key counts as invalid when it is empty or when it decodes to any length other than 16
        // bytes.
        return TextUtils.isEmpty(aesKey) || ByteCodec.decode(aesKey).length != CryptProcess.BYTE_OF_AES_KEY;
    }

    public static String decrypt(String content) {
        // AesCrypt.decrypt returns an empty array on failure, so a failed decryption gives an
        // empty string here instead of an exception.
        return new String(AesCrypt.decrypt(ByteCodec.decode(AccountManager.getInstance().getAesKey()), ByteCodec.decode(content)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String content) {
        return ByteCodec.encode(AesCrypt.encrypt(ByteCodec.decode(AccountManager.getInstance().getAesKey()), content.getBytes()));
    }

    /**
     * Encrypts the decoded AES key with the RSA public key and encodes the result, so the key can
     * be sent as a string.
     */
    public static String cryptAesKey(String localAesKey) throws Exception {
        return ByteCodec.encode(
                RsaUtils.encryptByPublicKey(
                        ByteCodec.decode(localAesKey),
                        RsaUtils.getRsaPublicKey()
                )
        );
    }
}
