/*
 * Wraps RSA operations: it encrypts and decrypts byte arrays with either an X.509-encoded public
 * key or a PKCS#8-encoded private key, generates 1024-bit key pairs, and supplies the bytes of a
 * stored key. Each call rebuilds its KeyFactory, key and Cipher from the arguments. The class
 * therefore shares no state between calls beyond its constants, and the methods can be called in
 * any order.
 */
package com.ralrazo.request;

import nordaria.codec.ByteCodec;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils
{
    /**
     * With a 1024-bit key, PKCS#1 v1.5 padding limits each doFinal call to at most 117 bytes of
     * input (128 - 11). Larger input throws, because these methods do not split data into chunks.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";
    private static final int KEY_SIZE = 1024;
    private static final String KEY_ALGORITHM = "RSA";
    private static final String RSA_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXOx8lKltH2s73vW+7gFnF2daVkrMQhDj6/ut7WjeGFCY47EgmO8XnAYQjclBorUAmm/YM6rL3dcG3z1RuE5RqdP3dqU87wiy6DFMO5nBraZMPp5mhDFQWjQ6KLYp0skfdAFhJazpOJhAO5Cg6KFiL9qEKB7/4/HNhVZE0a1YIxwIDAQAB";

    public static void test() throws Exception {
    }

    /**
     * The key bytes must be a DER-encoded X.509 public key; any other encoding makes
     * generatePublic throw.
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] key)
            throws Exception {
        // 得到公钥
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        // 数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Pairs with encryptByPrivateKey: data encrypted with a private key is recovered here with the
     * matching public key.
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] key)
            throws Exception {
        // 得到公钥
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        // 数据解密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * The key bytes must be a DER-encoded PKCS#8 private key; any other encoding makes
     * generatePrivate throw.
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] key)
            throws Exception {
        // 得到私钥
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        // 数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    public static byte[] decryptByPrivateKey(byte[] data, byte[] key)
            throws Exception {
        // 得到私钥
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        // 数据解密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Generates a fresh pair on each call; nothing is stored.
     */
    public static KeyPair generateRsaKey() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KEY_ALGORITHM);
        keyPairGenerator.initialize(KEY_SIZE);
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * @return 获取公钥
     */
    public static byte[] getRsaPublicKey() {
        // Decodes RSA_KEY through ByteCodec on each call, with no caching.
        return ByteCodec.decode(RSA_KEY);
    }
}
