/*
 * Adds and strips PKCS#7-style padding for a 32-byte block size.
 */
package com.ralrazo.request;

import java.nio.charset.Charset;
import java.util.Arrays;

public final class PKCS7Encoder
{

    public static Charset CHARSET = Charset.forName("utf-8");
    public static int BLOCK_SIZE = 32;

    private PKCS7Encoder()
    {
    }

    public static byte[] decode(byte[] decrypted)
    {
        // The last byte gives the pad length. Values outside 1..32 are treated as no padding, so
        // the data is returned whole. Example: data ending in 0x04 loses its last four bytes.
        int pad = (int) decrypted[decrypted.length - 1];
        if (pad < 1 || pad > 32)
        {
            pad = 0;
        }
        return Arrays.copyOfRange(decrypted, 0, decrypted.length - pad);
    }

    public static byte[] encode(int count)
    {
        // 计算需要填充的位数
        int amountToPad = BLOCK_SIZE - (count % BLOCK_SIZE);
        // For a non-negative count the result is between 1 and 32. A count of 40 gives 32 - 8 =
        // 24, and a count of 64 gives a full block of 32.
        if (amountToPad == 0)
        {
            amountToPad = BLOCK_SIZE;
        }
        // 获得补位所用的字符
        char padChr = chr(amountToPad);
        String tmp = new String();
        for (int index = 0; index < amountToPad; index++)
        {
            tmp += padChr;
        }
        // Pad values of 1..32 are below 128, so UTF-8 encodes each as one byte and the array
        // length equals amountToPad.
        return tmp.getBytes(CHARSET);
    }

    /**
     * Same unpadding as decode, but it also drops the first retNum bytes.
     */
    public static byte[] decode(byte[] src, int retNum)
    {
        int pad = (int) src[src.length - 1];
        if (pad < 1 || pad > 32)
        {
            pad = 0;
        }
        return Arrays.copyOfRange(src, retNum, src.length - pad);
    }

    public static char chr(int a)
    {
        byte target = (byte) (a & 0xFF);
        return (char) target;
    }

}
