/*
 * Builds the custom x-tq request headers for outgoing calls and reads the status and decryption
 * flag back from response headers. httpHeadProcess fills the caller's header map with common
 * parameters, protocol, crypt flag, an optionally encrypted AES key and the login token. It then
 * calls addSign last, which reads four of those entries back from the same map and adds an
 * HMAC-SHA256 signature over them plus the body. Because the signature is computed from the map's
 * contents at that moment, changing any of those four headers after httpHeadProcess returns leaves
 * them out of step with x-tq-sign.
 */
package com.ralrazo.request;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.NetworkResponse;

import nordaria.account.AccountManager;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHeadProcess
{
    /**
     * Parsed response flags. Both keep their defaults of 0 and false when the header is absent,
     * empty or not an integer.
     */
    public static class ResponseHeadInfo
    {
        public int status = 0; // 返回状态
        public boolean needDecrypt = false; //解密
    }

    /**
     * Signs the request in place: protocol version, crypt flag, crypted key, token and common
     * params, each followed by '&', then the body. Example: crypt 0, token t, no key or common
     * params, body {} gives 1&0&&t&&{}. A null body is appended as the text null.
     */
    private static void addSign(Map<String, String> headers, String body) throws NoSuchAlgorithmException
    {
        String commonParams = headers.get("x-tq-common");
        String xTqCrypt = headers.get("x-tq-crypt");
        String xTqCryptKey = headers.get("x-tq-crypt-key");
        String xTqToken = headers.get("x-tq-token");

        StringBuffer sBuilder = new StringBuffer();
        appendParams(sBuilder, "1"); //协议版本号
        appendParams(sBuilder, xTqCrypt);
        appendParams(sBuilder, xTqCryptKey);
        appendParams(sBuilder, xTqToken);
        appendParams(sBuilder, commonParams);

        String str = sBuilder.append(body).toString();
        String sign = createSign(str, "YOUR_SIGN_KEY");
        headers.put("x-tq-sign", sign);
    }

    /**
     * A null value still adds its '&', so every field keeps its position in the signed string and
     * absent fields show as empty slots.
     */
    private static void appendParams(StringBuffer sBuilder, String parmas)
    {
        if (parmas != null)
        {
            sBuilder.append(parmas);
        }
        sBuilder.append('&');
    }

    private static String createSign(String rawString, String key)
    {
        String sign = "";
        try
        {
            // Key and data bytes both use the platform default charset. Any failure is logged, and
            // the method returns an empty signature.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            byte[] hash = mac.doFinal(rawString.getBytes());
            sign = Base64.encodeToString(hash, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            Log.e("Exception", e.toString());
        }
        // Base64.DEFAULT ends its output with a line break, so trim strips it before the value
        // goes into a header.
        return sign.trim();
    }

    /**
     * @param networkResponse
     * @return 解析请求回来的信息
     */
    public static final ResponseHeadInfo getResponseHeadInfo(NetworkResponse networkResponse)
    {
        ResponseHeadInfo ret = new ResponseHeadInfo();
        String statusStr = networkResponse.headers.get("x-tq-status");
        if (!TextUtils.isEmpty(statusStr))
        {
            try
            {
                // Integer.valueOf throws on non-numeric text; the empty catch keeps status at 0.
                ret.status = Integer.valueOf(statusStr);
            }
            catch (Exception e)
            {
            }

        }

        String cryptStr = networkResponse.headers.get("x-tq-crypt");
        if (!TextUtils.isEmpty(cryptStr))
        {
            try
            {
                int cryptStatus = Integer.valueOf(cryptStr);
                // Only the value 1 turns decryption on; 0 or any other number leaves it false.
                ret.needDecrypt = cryptStatus == 1 ? true : false;
            }
            catch (Exception e)
            {
            }

        }

        return ret;
    }

    /**
     * @param needCrypt    是否开启解密
     * @param body         请求后的json数组
     * @return 为请求添加所需要的header
     */
    public static final void httpHeadProcess(
            Map<String, String> header,
            boolean needCrypt,
            boolean needCryptKey,
            String body,
            String commonParams
    ) throws NoSuchAlgorithmException
    {
        // When commonParams is empty the header is left out, and addSign signs an empty slot in
        // its place.
        if (!TextUtils.isEmpty(commonParams))
        {
            header.put("x-tq-common", commonParams);
        }

        header.put("x-tq-protocol", "1"); // 请求方式
        header.put("x-tq-crypt", !needCrypt ? "0" : "1"); // 是否加密

        if (needCrypt)
        {
            // The AES key is sent only when encryption is on and the caller asks for it. If
            // fetching or encrypting the key throws, the header is skipped and the method goes on
            // to sign without it.
            if (needCryptKey)
            {
                try
                {
                    String aesKey = AccountManager.getInstance().getAesKey();
                    String cryptAesKey = CryptProcess.cryptAesKey(aesKey);
                    header.put("x-tq-crypt-key", cryptAesKey);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // With encryption on, the token header is set only when it is non-empty.
            if (!TextUtils.isEmpty(AccountManager.getInstance().getLoginInfo().tqToken))
            {
                header.put("x-tq-token", AccountManager.getInstance().getLoginInfo().tqToken);
            }
        }
        else
        {
            // Without encryption, the token is put with whatever value it has, even when empty.
            header.put("x-tq-token", AccountManager.getInstance().getLoginInfo().tqToken);
        }
        // Must run last so that the signature covers the headers set above.
        addSign(header, body);
    }

}
