/*
 * Callback that receives a URL and one of three check outcomes.
 */
package nordaria.webview;

public abstract interface UrlCheckListener
{
  public abstract void onUrlChecked(String url, UrlCheckResult result);

  public static enum UrlCheckResult
  {
    HTTP_URL,
    URL_NOT_IN_WHITE_LIST,
    OTHER;
  }
}
