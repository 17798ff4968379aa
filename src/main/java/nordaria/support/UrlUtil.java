/*
 * Removes a query parameter from a URL string using regular expressions.
 */
package nordaria.support;

public class UrlUtil {

    /**
     * 移除url中的参数
     * @param remove 需要移除的参数名
     */
    public static String removeUrlParam(String url, String remove) {
        // The name is inserted into the pattern as is. Trace for remove=a: x?a=1&b=2 becomes
        // x?b=2, x?b=2&a=1 becomes x?b=2, and x?a=1 becomes x.
        String regEx = "(&" + remove + "=[^&]*)";
        return url.replaceAll(regEx, "")
                .replaceAll("\\?" + remove + "=[^&]*&", "?")
                .replaceAll("\\?" + remove + "=[^&]*$", "");
    }
}
