/*
 * Holds public, non-final static strings: two account-initialization endpoints, key names and
 * short aliases.
 */
package nordaria.constants;

public class ApiConstants {
    /**
     * None of these fields is final, so any code can reassign them at run time, and readers see
     * whichever value was set last.
     */
    public static String accountInitUrl = "https://sy.cl2m.cn/flash/thin/accountInit/v3";
    public static String accountInitUrlV4 = "https://sy.cl2m.cn/flash/accountInit/v4";

    public static String tokenKey = "token";
    public static String resultCodeKey = "resultCode";
    public static String descKey = "desc";
    public static String traceIdKey = "traceId";
    public static String innerCodeKey = "innerCode";
    public static String innerDescKey = "innerDesc";
    public static String messageKey = "message";
    public static String resultKey = "result";
    public static String msgKey = "msg";
    public static String dataKey = "data";
    public static String accessCodeKey = "accessCode";
    public static String gwAuthKey = "gwAuth";
    /**
     * Each of these three prefixes includes a trailing comma as part of its value.
     */
    public static String userPrefix = "u,";
    public static String timePrefix = "t,";
    public static String modelPrefix = "m,";
    /**
     * From here on the keys are one- to three-letter aliases rather than full words.
     */
    public static String answerKey = "A";
    public static String appPrefix = "ap";
    public static String tokenAlias = "tk";
    public static String authAlias = "au";
    public static String deviceDataKey = "dd";
    public static String userDataKey = "ud";
    public static String versionKey = "vs";
    public static String typeKey = "tp";
    public static String loginTokenKey = "nlt";

}
