/*
 * Receives a download's URL, user agent, disposition, MIME type and length.
 */
package nordaria.webview2;

public interface DownloadListener2 {
    void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
