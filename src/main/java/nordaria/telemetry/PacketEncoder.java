package nordaria.telemetry;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.AnalyticsConfig2;
import nordaria.analytics.DeviceInfo;
import nordaria.device.DeviceProfile;

public class PacketEncoder {
    public Context context;
    public int appId;
    public String prefix;
    public Header2 header = new Header2();
    public String payload = "";

    public PacketEncoder(Context context, int appId, String prefix) {
        super();

        this.context = context;
        this.appId = appId;
        this.prefix = prefix;
        if (null == prefix) {
            this.prefix = "";
        }
    }

    // Classifies the device by its screen diagonal in inches
    public final int computeDensityLevel() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        double dpi0 = Math.round(Math.sqrt(Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2)) / (displayMetrics.density * 160.0));
        if (dpi0 > 6) {
            return dpi0 < 16 ? 10 : 9;
        }

        return 4;
    }

    public final int resolveNetType() {
        int netType = -1;

        DeviceProfile sender = AnalyticsConfig.sender;
        if (null != sender) {
            netType = sender.getDeviceType();
            if (-1 != netType) {
                return netType;
            }
        }

        netType = AnalyticsConfig2.getLastStatus();
        if (-1 != netType) {
            switch (netType) {
                case 4:
                case 9:
                case 10:
                    return netType;
            }
        }

        AnalyticsConfig2.setLastStatus(netType = computeDensityLevel());
        return netType;
    }

    public static byte[] encrypt(byte[] source, byte key) {
        byte[] keyRaw = new byte[]{};
        int cipherIndex = key % 24;
        keyRaw[cipherIndex] = (byte) (key & keyRaw[cipherIndex]);
        SymmetricCipher keyPair = new SymmetricCipher(keyRaw);

        try {
            return keyPair.encrypt(new byte[]{}, source);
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

        return source;
    }

    public static byte[] gzip(byte[] source) {
        byte[] dest = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(source);
            gzip.flush();
            gzip.close();
            dest = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return dest;
    }

    public byte[] build() {
        ByteArrayBuffer body = new ByteArrayBuffer(1024);
        byte[] headRaw = new byte[16];
        int headPosition = 0;
        //待打包的数据段
        byte[] content = null;

        //build headRaw
        headRaw[headPosition++] = this.header.version;
        headRaw[headPosition++] = this.header.compression;
        headRaw[headPosition++] = this.header.key;

        header.timestamp = this.appId;
        byte[] timestampBytes = IntByteConverter.toBytes(this.header.timestamp);

        System.arraycopy(timestampBytes, 0, headRaw, headPosition, 4);
        headPosition += 4;

        headRaw[headPosition++] = (byte) this.resolveNetType();

        headRaw[headPosition++] = this.header.deviceFlag = (byte) DeviceInfo.getNetworkType();

        //digest
        String digestSeed = this.prefix + this.appId + "SALT_PLACEHOLDER";
        try {
            StringEncoder seed = new StringEncoder(digestSeed.getBytes("UTF-8"));
            String digestERC = seed.encode();
            Random r = new Random();

            int offset = r.nextInt(digestERC.length() - 3);

            this.header.offset = (byte) offset;
            byte[] digestSource = digestERC.substring(this.header.offset, this.header.offset + 4).getBytes("US-ASCII");
            System.arraycopy(digestSource, 0, this.header.digest, 0, this.header.digest.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        //put digest offset
        headRaw[headPosition++] = this.header.offset;

        //put digest
        System.arraycopy(this.header.digest, 0, headRaw, headPosition, 4);
        headPosition += 4;

        /*
         * 数据处理流程
         * 1.编码 - UTF-8
         * 2.压缩
         * 3.加密
         * 4.打包（Header、压缩后的数据）
         */
        if (!TextUtils.isEmpty(this.payload)) {
            try {
                content = this.payload.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }

            switch (this.header.compression) {
                case 0:
                    //仍然使用UTF-8
                    break;
                case 1:
                    //压缩
                    byte[] gzipped = gzip(content);
                    if (gzipped == null) {
                        //压缩失败
                        headRaw[1] = 0;
                    } else {
                        content = gzipped;
                    }
                    break;
                case 2:
                    content = encrypt(content, this.header.key);
                    break;
                case 3:
                    byte[] gzipped2 = gzip(content);
                    if (gzipped2 != null) {
                        content = encrypt(gzipped2, this.header.key);
                    } else {
                        //压缩失败
                        headRaw[1] = 0;
                    }
                    break;
                default:
                    headRaw[1] = 0;
                    break;
            }

            body.append(headRaw, 0, headRaw.length);
            body.append(content, 0, content.length);
        } else {
            body.append(headRaw, 0, headRaw.length);
        }

        return body.toByteArray();
    }

    public void setKey(int val) {
        this.header.key = (byte) val;
    }

    public void setPayload(String payload) {
        this.payload = null != payload ? payload : "";
    }

    public void setCompression(int compression) {
        switch (compression) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                compression = 3;
                break;
        }

        this.header.compression = (byte) compression;
    }

    public static class Header2 {
        public byte version = 3;
        public byte compression = 0;
        public byte key;
        public int timestamp = 0;
        public byte deviceFlag;
        public byte offset;
        public byte[] digest = new byte[4];
    }
}
