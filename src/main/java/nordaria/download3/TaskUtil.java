/*
 * Gathers static helpers for the HTTP download path. They build ResponseInfo records, map network
 * exceptions to negative error codes, read the Content-Range total and the Location header, and
 * pull a file extension from a URL. followRedirects and resolveFinalUrl follow redirects by hand
 * with HEAD requests, and a UrlCallback decides when a redirect target is accepted. loadAppTasks
 * rebuilds ApkTasks from the stored AppTask rows, setProxy applies the system proxy on WAP
 * networks, and checkDownloadProgress tests a byte count against a limit based on the remaining
 * length.
 */
package nordaria.download3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;
import nordaria.taskinfo.AppTask;
import nordaria.taskinfo.AppTaskStateCopy;
import nordaria.taskinfo.ResponseInfo;
import nordaria.support.DebugLogger;
import nordaria.support.NetworkUtil;
import nordaria.task3.ApkTask;
import nordaria.task3.TaskBase;
import nordaria.util.LogConfig;
import nordaria.util.Logger2;

public class TaskUtil {

	/**
	 * followRedirects calls checkUrl on each Location value and onSuccess once, for the first
	 * value it accepts.
	 */
	public interface  UrlCallback  {
		void onSuccess(String url); //跳转成功以后回调，传入跳转后的URL
		boolean checkUrl(String url); //这里的url是跳转的URL，返回true则视为成功并回调onSuccess，返回false则继续跳转
	}

	/**
	 * url and requestUrl both get localUrl, and timestamp is the time of the call; with a null
	 * response only these given values are set, otherwise recordResponse also fills in data from
	 * the response.
	 */
	public static ResponseInfo createResponseInfo(String localUrl, String redirectionUrl, int statusLine, long decodeBytes, long contentRangeLength, long lengthBefore,
			double costTime, HttpResponse response) {
		ResponseInfo info = new ResponseInfo();
		info.url = localUrl;
		info.statusCode = statusLine;
		info.decodeBytes = decodeBytes;
		info.contentRangeLength = contentRangeLength;
		info.timestamp = System.currentTimeMillis();
		info.costTime = costTime;
		info.requestUrl = localUrl;
		info.lengthBefore = lengthBefore;
		info.redirectionUrl = redirectionUrl;
		if (response == null) {
			return info;
		}
		info.recordResponse(redirectionUrl, response);
		return info;
	}

	/**
	 * Returns "wifi" on Wi-Fi and otherwise the lowercased extra info of the active network. Any
	 * exception, such as the one thrown when getActiveNetworkInfo returns null because there is no
	 * connection, is caught and gives "".
	 */
	public static String getNetworkType(Context context) {
		String type = "";
		String name = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			type = info.getTypeName().toLowerCase();
			if (type.equals("wifi"))
				name = type;
			else
				name = info.getExtraInfo().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * The order of tests matters because the types nest: HttpHostConnectException is a
	 * ConnectException, and ConnectException is a SocketException. Testing them in this order
	 * keeps -405 and -404 from being swallowed by the broader -12. Any other exception gives -3.
	 */
	public static int getErrorCode(Exception exception) {
		int code = -3;
		if (exception instanceof java.net.SocketTimeoutException) {
			code = -403;
		} else if (exception instanceof ConnectTimeoutException) {
			code = -402;
		} else if (exception instanceof NoHttpResponseException) {
			code = -401;
		} else if (exception instanceof HttpHostConnectException) {
			code = -405;
		} else if (exception instanceof ConnectException) {
			code = -404;
		} else if (exception instanceof UnknownHostException) {
			code = -407;
		} else if (exception instanceof UnknownServiceException) {
			code = -406;
		} else if (exception instanceof SocketException) {
			code = -12;
		}
		return code;
	}

	/**
	 * Same mapping as getErrorCode, except that UnknownHostException gives -408 instead of -407.
	 */
	public static int getAltErrorCode(Exception exception) {
		int code = -3;
		if (exception instanceof java.net.SocketTimeoutException) {
			code = -403;
		} else if (exception instanceof ConnectTimeoutException) {
			code = -402;
		} else if (exception instanceof NoHttpResponseException) {
			code = -401;
		} else if (exception instanceof HttpHostConnectException) {
			code = -405;
		} else if (exception instanceof ConnectException) {
			code = -404;
		} else if (exception instanceof UnknownHostException) {
			code = -408;
		} else if (exception instanceof UnknownServiceException) {
			code = -406;
		} else if (exception instanceof SocketException) {
			code = -12;
		}
		return code;
	}

	/**
	 * Reads the total after the last '/' of the first Content-Range header, so "bytes
	 * 100-199/1000" gives 1000. It returns -1 when no such header exists. A total of "*" is not a
	 * number, so parseLong throws NumberFormatException to the caller.
	 */
	public static long getContentRangeLength(HttpResponse resp) {
		long ret = -1L;
		Header[] ranges = resp.getHeaders("Content-Range");
		if (ranges.length > 0) {
			String first = ranges[0].getValue();
			int index = first.lastIndexOf('/');
			String value = first.substring(index + 1).trim();
			ret = Long.parseLong(value);
		}
		return ret;
	}

	/**
	 * The response must carry a Location header, since getFirstHeader returns null without one and
	 * getValue then throws. Spaces become %20 so the value can be used as a request URI.
	 */
	public static String getRedirectLocation(HttpResponse resp) {
		Header locHeader = resp.getFirstHeader("Location");
		String location = locHeader.getValue().replaceAll(" ", "%20");
		return location;
	}

	/**
	 * A stored row at stage 0 whose file is already ready is moved to stage 15 before its state
	 * copy is built. Finished tasks get state 15 and all others get 14, so nothing loaded here
	 * starts by itself. An entry with the same key replaces the one already in the map, and the
	 * logged count is the size of the whole map, earlier entries included.
	 */
	public static void loadAppTasks(Map<String, TaskBase<?, ?>> taskMap) {
		for (AppTask info : DownloadDbUtils.DownloadInfoDao.queryAllTasks()) {
			DebugLogger.info("TaskUtil", "retrievalAppTaskFromDir()：：数据库软件名称  = " + info.getDisplayName());
			info.resolveLocalFile();
			if (info.getStage() == 0 && info.isFileReady()) {
				info.setStage(15);
			}
			
			AppTaskStateCopy copy = new AppTaskStateCopy();
			copy.setProgress(info.getDownloadedSize());
			copy.setLastTime(info.getSizeOnDisk());
			if (info.isFinalStage()) {
				copy.setState(15);
			} else {
				copy.setState(14);
			}
			TaskBase<?, ?> task = new ApkTask(info, copy);
			taskMap.put(info.getKey(), task);

		}
		if (LogConfig.debugEnabled) {
			Logger2.info("TaskUtil", "已查找到软件个数：" + taskMap.size());
		}
	}

	public static String getUrlExtension(String url) {
		String equ = "?";
		String extension = "";
		int index = url.indexOf(equ);
		if (index == -1) {
			index = url.lastIndexOf(".");
			if (index == -1 || index < url.lastIndexOf("/")) {
				extension = "";
			} else {
				extension = url.substring(index);
			}
		} else {
			extension = url.substring(0, index);
			String tag = ".";
			int last = extension.lastIndexOf(tag);
			if (last >= 0 && last < index && last > extension.lastIndexOf("/")) {
				extension = extension.substring(last, index);
			} else {
				extension = "";
			}
		}
		return extension;
	}

	/**
	 * count is the most requests this chain may send. Starting from 3, the call sends request one
	 * with c = 2, recurses to request two with c = 1 and request three with c = 0, and then
	 * returns false if no target was accepted. Only 301, 302 and 303 continue the chain; any other
	 * status returns false. Each Location value goes to checkUrl before the empty test.
	 */
	public static boolean followRedirects(int count, HttpUriRequest hu, DefaultHttpClient client, UrlCallback callback)
			throws Exception {
		int c = count - 1;
		HttpResponse response;
		// Response interceptors are removed before every request, so none of them runs on these
		// HEAD responses.
		client.clearResponseInterceptors();
		hu.addHeader("User-Agent", DeviceInfo.userAgent);
		response = client.execute(hu);
		if (!isRedirectCode(response.getStatusLine().getStatusCode())) {
			return false;
		}
		String url = getRedirectLocation(response);
		if (callback.checkUrl(url)) {
			callback.onSuccess(url);
			return true;
		}
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (c > 0) {
			return followRedirects(c, new HttpHead(url), client, callback);
		}
		return false;
	}

	
	public static boolean resolveFinalUrl(String url, DefaultHttpClient client,
										UrlCallback callback) 
									throws Exception {
		// This handler never asks for a redirect, so the client returns every 3xx response to
		// followRedirects instead of following it.
		client.setRedirectHandler(new RedirectHandler() {
				
			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
				return null;
			}
			
			@Override
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					return false;
				}
			});
		return followRedirects(3, new HttpHead(url), client, callback);
	}

	/**
	 * Leaves the client unchanged on Wi-Fi, on a network that is not WAP, or when the system
	 * reports no default proxy host. Otherwise the host and port become the client's default proxy
	 * route.
	 */
	public static void setProxy(AbstractHttpClient mAbstractHttpClient) {
		Context context = StoragePaths.appContext;
		if (LogConfig.logEnabled) {
			Logger2.info("TaskUtil", "当前网络类型：" + getNetworkType(context));
		}
		if(DeviceUtils.isConnectedToWifi(context)){
			return;
		}
		if (!NetworkUtil.isWapNetwork(context)) {
			return;
		}
		String proxyHost = Proxy.getDefaultHost(); // 代理IP或域名
		int proxyPort = Proxy.getDefaultPort();
		if (TextUtils.isEmpty(proxyHost)) {
			return;
		}
		if (LogConfig.logEnabled) {
			Logger2.info("TaskUtil", "代理为：" + proxyHost + "," + proxyPort);
		}
		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
		mAbstractHttpClient.getParams().setParameter("http.route.default-proxy",
				proxy);

	}

	/**
	 * Returns true when currentLength exceeds an allowance. The allowance is twice the remaining
	 * bytes, or remaining + 52428800 when totalLength is above 52428800. Example: total 10,000,000
	 * with 4,000,000 on file leaves 6,000,000, so the allowance is 12,000,000, and 13,000,000
	 * gives true.
	 */
	public static boolean checkDownloadProgress(long totalLength, long fileLength, long currentLength) {
		long remainLength = totalLength - fileLength;
		long negativeLength = 2L * remainLength;
		if (totalLength > 52428800) {
			negativeLength = remainLength + 52428800;
		}
		if (currentLength > negativeLength) {
			return true;
		}
		return false;
	}

	/**
	 * Only 301, 302 and 303 count, so 307 and 308 responses end a followRedirects chain as
	 * non-redirects.
	 */
	public static  boolean isRedirectCode(int code) {
		return code != HttpURLConnection.HTTP_OK && (code == HttpURLConnection.HTTP_MOVED_TEMP ||
			code ==  HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER);
	}

	public static boolean isSpecialErrorCode(int code) {
		return code == -201010 || code == -205 || code == -202;
	}
}
