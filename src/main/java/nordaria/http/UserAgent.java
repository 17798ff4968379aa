package nordaria.http;

/** User agent string of the HTTP client. */
public final class UserAgent {
  public static String getUserAgent() {
    return "okhttp/3.4.1";
  }
}
