/*
 * Turns off file, content, geolocation and password-saving features of a WebView, blocks mixed
 * content, and removes three named JavaScript interfaces. Each helper is guarded by the API level
 * its setting applies to. applySecuritySettings runs all six helpers on one view's settings, and
 * each one only sets flags, so calling it again repeats the same settings.
 */
package nordaria.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHardener
{
  public static void disableContentAccess(WebSettings settings)
  {
    // setAllowContentAccess is called only from API 11 on.
    if (Build.VERSION.SDK_INT >= 11)
      settings.setAllowContentAccess(false);
  }

  public static void disableFileAccess(WebSettings settings)
  {
    settings.setAllowFileAccess(false);
    // The two file-URL settings are changed only from API 16 on; below that, only plain file
    // access is turned off.
    if (Build.VERSION.SDK_INT >= 16)
    {
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setAllowUniversalAccessFromFileURLs(false);
    }
  }

  public static void disableGeolocation(WebSettings settings)
  {
    settings.setGeolocationEnabled(false);
  }

  public static void configureMixedContent(WebSettings settings)
  {
    // 1: never allow mixed content
    if (Build.VERSION.SDK_INT >= 21)
      settings.setMixedContentMode(1);
  }

  public static void disableSavePassword(WebSettings settings)
  {
    // setSavePassword is called only on API 18 and below.
    if (Build.VERSION.SDK_INT <= 18)
      settings.setSavePassword(false);
  }

  public static void applySecuritySettings(WebView view)
  {
    WebSettings settings = view.getSettings();
    disableFileAccess(settings);
    removeJavascriptInterfaces(view);
    disableSavePassword(settings);
    disableGeolocation(settings);
    configureMixedContent(settings);
    disableContentAccess(settings);
  }

  public static void removeJavascriptInterfaces(WebView view)
  {
    // From API 11 on, removes these three interfaces by exact name.
    if (Build.VERSION.SDK_INT >= 11)
    {
      view.removeJavascriptInterface("searchBoxJavaBridge_");
      view.removeJavascriptInterface("accessibility");
      view.removeJavascriptInterface("accessibilityTraversal");
    }
  }
}
