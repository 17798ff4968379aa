/*
 * Records details of one HTTP exchange for a download. Most fields are plain public slots filled
 * elsewhere. The constructor gives the first group of fields neutral starting values, with
 * statusCode set to 200. recordResponse overwrites statusCode and headers from an Apache
 * HttpResponse.
 */
package nordaria.taskinfo;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * http 响应信息
 *
 */
public class ResponseInfo {

    /**
     * 记录下来的状态码、服务器地址和所有http header
     */
    public String headers;

    /**
     * 请求URL
     */
    public String url;

    /**
     * 任务的类别
     */
    public int kind;

    /**
     * http 从服务器返回的状态码,404,200,503,
     */
    public int statusCode;

    /**
     * 请求本地地址
     */
    public String localAddress;

    /**
     * 服务器地址
     */
    public String serverAddress;

    /**
     * 请求开始时间
     */
    public long startTime;

    /**
     * 请求结束时间
     */
    public long endTime;

    /**
     * 下载速率
     */
    public double speed;

    /**
     * 下载包大小
     */
    public long sizeBytes;

    /**
     * 类型
     */
    public String contentType;

    /**
     * 发送的数据大小
     */
    public long bytesSent;

    /**
     * 接收到的总数据大小
     */
    public long bytesReceived;

    public int code;
    public String message;
    public String host;
    public String ip;
    public long contentLength;
    public long duration;
    public int retryCount;
    public String extra;
    public long decodeBytes;
    public long contentRangeLength;
    public long timestamp;
    public double costTime;
    public String requestUrl;
    public long lengthBefore;
    public String redirectionUrl;
    public String md5;

    public ResponseInfo() {
        // Starts at 200, so an info never filled from a response reads as OK. The fields declared
        // after bytesReceived keep Java defaults of 0, null or 0.0.
        statusCode = HttpStatus.SC_OK;
        headers = "";
        url = "";
        localAddress = "";
        startTime = 0;
        endTime = 0;
        speed = 0.0;
        sizeBytes = 0;
        contentType = "";
        bytesSent = 0;
        bytesReceived = 0;
    }

    /**
     * 记录HttpResponse
     *
     * @param address String Ip地址
     * @param resp    HttpResponse
     */
    public void recordResponse(String address, HttpResponse resp) {

        // A null response leaves statusCode and headers unchanged.
        if (resp == null) {
            return;
        }

        try {
            statusCode = resp.getStatusLine().getStatusCode();
            Header[] headers2 = resp.getAllHeaders();
            StringBuffer re = new StringBuffer();
            // Headers are flattened into one string. Two synthetic lines for the status code and
            // server address come first, then each header as "Name:Value". Every line ends in a
            // tab and newline, e.g. "X-PS-StatusCode:200\t\n".
            re.append("X-PS-StatusCode:");
            re.append(statusCode);
            re.append("\t\n");
            re.append("X-PS-ServerIP:");
            re.append(address);
            re.append("\t\n");
            for (Header head : headers2) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(head.getName());
                buffer.append(":");
                buffer.append(head.getValue());
                re.append(buffer);
                re.append("\t\n");

            }
            // headers is assigned only after the whole string is built, so an exception while
            // reading headers keeps the previous value, although statusCode may already have
            // changed.
            headers = re.toString();
        } catch (Exception e) {
        }


    }


}
