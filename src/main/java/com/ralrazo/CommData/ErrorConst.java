/*
 * Defines integer error codes for network requests and location lookup, and getMessage maps each
 * code to a short Chinese message for display, with an empty message for the unset code and a
 * shared default text for any code it does not list.
 */
package com.ralrazo.CommData;

public class ErrorConst {
    /**
     * The only negative code, and the only one that maps to an empty message rather than text.
     */
    public final static int ERROR_NO_SET =-1;
    /**
     * getMessage has no case for 0, so this code gets the same default text as any unlisted value.
     */
    public final static int ERROR_UNKNOW = 0;
    public final static int ERROR_NO_NETWORK = 1;
    public final static int ERROR_REQUEST_TIMEOUT = 2;
    public final static int ERROR_REQUEST_UNAUTHORIZED =3;
    public final static int ERROR_REQUEST_INVALID_DATA =4;
    public final static int ERROR_REQUEST_BAD_REQUEST =5;
    public final static int ERROR_REQUEST_BAD_RESPONSE =6;
    public final static int ERROR_REQUEST_SERVER_FORBIDDEN=7;
    public final static int ERROR_REQUEST_REDIRECT=8;




    /**
     * Location codes start at 20, leaving 9 to 19 without constants; getMessage returns the
     * default text for them.
     */
    public final static int ERROR_LOCATION_FAILD = 20;
    public final static int ERROR_LOCATION_CITY_FAILD =21;

    /**
     * 获取错误对应的文字
     */
    public static String getMessage(int err) {
        // Every branch of the switch assigns message, so this starting value is never returned
        // unchanged.
        String message = "";

        switch (err) {
            case ERROR_REQUEST_TIMEOUT:
                message = "请求超时";
                break;
            case ERROR_REQUEST_UNAUTHORIZED:
                message = "签名校验失败";
                break;
            case ERROR_REQUEST_INVALID_DATA:
                message = "数据解析失败";
                break;
            case ERROR_REQUEST_BAD_REQUEST:
                message = "参数错误";
                break;
            case ERROR_REQUEST_BAD_RESPONSE:
                message = "其他错误";
                break;
            case ERROR_NO_NETWORK:
                message = "无网络";
                break;
            case ERROR_NO_SET:
                message = "";
                break;
            case ERROR_LOCATION_FAILD:
                message = "定位失败";
                break;
            case ERROR_LOCATION_CITY_FAILD:
                message = "城市解析失败";
                break;
            case ERROR_REQUEST_SERVER_FORBIDDEN:
                message = "请求被拒绝";
                break;
            case ERROR_REQUEST_REDIRECT:
                message = "请求跳转失败";
                break;

            // Reached for 0, for 9 to 19, for values above 21 and for negatives other than -1.
            default:
                message = "未知错误";
                break;
        }
        return message;
    }
}
