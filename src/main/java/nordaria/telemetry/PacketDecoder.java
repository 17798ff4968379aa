package nordaria.telemetry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

public class PacketDecoder {
    public byte[] data;
    public String text = "";
    public int timestamp = Integer.MIN_VALUE;

    public PacketDecoder(byte[] raw) {
        this.data = raw;
    }

    public static byte[] decrypt(byte[] data, int offest, int length, byte key) {
        if (null == data) {
            return null;
        }

        byte[] keyRaw = new byte[]{};
        int cipherIndex = key % 24;
        keyRaw[cipherIndex] = (byte) ((key & keyRaw[cipherIndex]));
        SymmetricCipher keyPair = new SymmetricCipher(keyRaw);

        byte[] origin = null;
        try {
            origin = keyPair.decrypt(new byte[]{}, data, offest, length);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return origin;
    }

    public static byte[] gunzip(byte[] data, int offset, int length) {
        if (null == data) {
            return null;
        }

        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));
            byte[] buffer = new byte[1024];
            ByteArrayBuffer baos = new ByteArrayBuffer(1024);
            int num;
            while ((num = gzip.read(buffer)) != -1) {
                baos.append(buffer, 0, num);
            }
            gzip.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return null;
    }

    public boolean parse() {
        int headOffest = 16;
        if (null == this.data || this.data.length < headOffest) {
            return false;
        }

        byte compression = this.data[0];
        byte key = this.data[1];

        byte[] timestampLatin1Bytes = new byte[4];
        System.arraycopy(this.data, 2, timestampLatin1Bytes, 0, 4);

        this.timestamp = IntByteConverter.toInt(timestampLatin1Bytes);

        int contentLen = this.data.length - headOffest;
        if (0 >= contentLen) {
            //无内容
            return true;
        }

        byte[] contentRaw = null;
        switch (compression) {
            case 1:
                contentRaw = gunzip(this.data, headOffest, contentLen);
                break;

            case 2:
                contentRaw = decrypt(this.data, headOffest, contentLen, key);
                break;

            case 3:
                contentRaw = decrypt(this.data, headOffest, contentLen, key);
                if (null != contentRaw) {
                    contentRaw = gunzip(contentRaw, 0, contentRaw.length);
                }
                break;

            case 0:
                contentRaw = new byte[contentLen];
                System.arraycopy(this.data, headOffest, contentRaw, 0, contentLen);
                break;
        }

        if (null != contentRaw) {
            try {
                this.text = new String(contentRaw, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return null != contentRaw;
    }

    public String getText() {
        return this.text;
    }

    public int getTimestamp() {
        return this.timestamp;
    }
}
