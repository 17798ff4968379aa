/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without cipher padding, using the first
 * 16 bytes of the key as the IV. encrypt puts 4 random bytes from a shared SHA1PRNG SecureRandom
 * in front of the content, adds PKCS7Encoder padding and encrypts. decrypt reverses this, passing
 * PKCS7Encoder.decode the 4-byte prefix length. makeAesKey draws keys from the same generator, and
 * main runs a round trip with a fresh 128-bit key.
 */
package com.ralrazo.request;

import nordaria.codec.ByteCodec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密, 采用CBC方式加解密, 无填充
 */
public final class AesCrypt {
    private final static Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * One generator, set up once when the class loads, feeds both the random prefixes and key
     * generation.
     */
    private static SecureRandom secureRandom;

    static {
        try {
            // If SHA1PRNG cannot be obtained, the RuntimeException stops class initialization, so
            // no method of this class can be used.
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (Exception e) {
            throw new RuntimeException("init MessageDigest failed", e);
        }
    }

    /**
     * AES解密
     *
     * @param content 解密后内容是校验位 + 原文
     */
    public static byte[] decrypt(byte[] key, byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The IV is the key's first 16 bytes, the same bytes the private encrypt uses; a key
            // shorter than 16 bytes fails here and ends in the empty-array return.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
            byte[] result = cipher.doFinal(content);
            // The 4 matches the length of the random prefix that the public encrypt adds.
            return PKCS7Encoder.decode(result, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a wrong key or ciphertext that is not a whole number of blocks, is
        // logged and returns an empty array instead of throwing, unlike encrypt.
        return new byte[]{};
    }

    /**
     * AES加密
     */
    public static byte[] encrypt(byte[] key, byte[] content) {
        // The 4-byte random prefix means the same key and text give a different ciphertext each
        // time.
        byte[] radom = makeRandomBytes(4);
        return encrypt(key, radom, content);

    }

    public static void main(String[] args) throws Exception {
        byte[] key = makeAesKey(128);
        System.out.println("秘钥：" + ByteCodec.encode(key));
        String msg = "你好";
        System.out.println("原文: " + msg);
        byte[] encrypt = encrypt(key, msg.getBytes());
        final String base64 = ByteCodec.encode(encrypt);
        System.out.println("密文: " + base64);
        final byte[] decode = ByteCodec.decode(base64);
        byte[] decrypt = decrypt(key, decode);
        String md = new String(decrypt, StandardCharsets.UTF_8);
        System.out.println("解密: " + md);
        System.out.println("succeed=" + msg.equals(md));
    }


    /**
     * 生成AES秘钥, bitLength可以为128,192,256
     */
    public static byte[] makeAesKey(int bitLength) throws NoSuchAlgorithmException {
        final KeyGenerator instance = KeyGenerator.getInstance("AES");
        // Passing the shared secureRandom makes key generation use the same SHA1PRNG source as the
        // prefixes.
        instance.init(bitLength, secureRandom);
        return instance.generateKey().getEncoded();
    }

    private static byte[] makeRandomBytes(int len) {
        byte[] randomBytes = new byte[len];
        secureRandom.nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * 无填充,加密方式需要自己填充
     */
    private static byte[] encrypt(byte[] key, byte[] randomBytes, byte[] content) {
        try {
            // NoPadding only accepts input that is a whole number of 16-byte AES blocks, so
            // padding is computed from prefix plus content length and appended. For example, 4
            // random bytes plus 6 content bytes make 10, and the padding has to bring the buffer
            // to 16.
            byte[] contentWithPadding = PKCS7Encoder.encode(randomBytes.length + content.length);
            byte[] sourceData = new byte[randomBytes.length + content.length + contentWithPadding.length];
            System.arraycopy(randomBytes, 0, sourceData, 0, randomBytes.length);
            System.arraycopy(content, 0, sourceData, randomBytes.length, content.length);
            System.arraycopy(contentWithPadding, 0, sourceData, randomBytes.length + content.length, contentWithPadding.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(key, 0, 16));
            return cipher.doFinal(sourceData);
        } catch (Exception e) {
            // Unlike decrypt, failures here reach the caller as an unchecked exception.
            throw new RuntimeException("AES加密失败", e);
        }
    }


}
