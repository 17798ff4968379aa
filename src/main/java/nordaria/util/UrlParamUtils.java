package nordaria.util;

public class UrlParamUtils {
	public static String getUrlParamValue(String url, String key) {
		String value = "";
		// With no '?', indexOf returns -1 and the whole URL is split as parameters. The first
		// entry starting with "key=" is returned with "key=" removed; with no match, the result is "".
		int paramsStart = url.indexOf("?");
		String params = url.substring(paramsStart+1);
		String[] paramArr = params.split("&");
		for(String param: paramArr){
			if(param.startsWith(key+"=")){
				param = param.substring(key.length()+1);
				return param;
			}
		}
		return value;
	}
}
