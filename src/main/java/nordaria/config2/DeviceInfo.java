/*
 * Holds device, app and network facts in static fields that other classes, such as ConfigHelper
 * and ErrorReporter, read directly. init fills most of them from DeviceUtils, the app resources
 * and Build. The refresh methods each update a single field later. getNetworkType condenses
 * connectivity into a code string, using getMobileNetworkGeneration for cellular networks and
 * isWapNetwork as a fallback. Fields read before init keep their initial values, such as "" or 0.
 */
package nordaria.config2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.ChineseTextUtil;
import nordaria.calendar.JsonUtils;

import java.net.URLEncoder;

public class DeviceInfo
{
  public static int actionBarHeight;
  public static String androidId = "";
  public static String buildTag = null;
  public static String userId = "";
  public static String imei = "";
  public static String osVersion = "";
  public static String deviceToken = null;
  public static String deviceUuid = "";
  public static float density;
  public static String densityText;
  public static String installDate = "";
  public static String ipAddress = "";
  public static double latitude = 0.0D;
  public static double longitude = 0.0D;
  public static String userAgent = "";
  public static String manufacturer;
  public static String mccMnc;
  public static String model = "";
  public static String networkType = "0";
  public static String cuid = "";
  /**
   * Starts as a two-element array of zeros until init replaces it.
   */
  public static int[] screenSize = new int[2];
  public static String imsi = "";
  public static int statusBarHeight;
  public static String macAddress;
  public static int versionCode = 1;
  public static String versionName = "";

  // "0" means no connection, "10" wifi, "20" to "60" mobile networks
  public static String getNetworkType(Context context)
  {
    // A null context, or any exception in the checks below, yields "0".
    if (context == null)
      return "0";
    try
    {
      NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (activeNetworkInfo == null)
        return "0";
      if (!activeNetworkInfo.isConnected())
        return "0";
      int type = activeNetworkInfo.getType();
      if (type == ConnectivityManager.TYPE_WIFI)
        return "10";
      if (type == ConnectivityManager.TYPE_MOBILE)
      {
        int generation = getMobileNetworkGeneration(context);
        if (generation == 2)
          return "30";
        if (generation == 3)
          return "40";
        if (generation == 4)
          return "50";
        if (generation == 5)
          return "60";
        // Reached only when the generation is 1 (unknown): a WAP connection then gets "30", the
        // same code as 2G, and any other connection gets "20".
        boolean wap = isWapNetwork(context);
        if (wap)
          return "30";
        return "20";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Connected networks that are neither wifi nor mobile, such as ethernet, also end here with
    // "0".
    return "0";
  }

  public static String getSerialNumber()
  {
    try
    {
      // Reads the system property through reflection. Any failure, including a missing class or
      // method, gives "".
      Class systemProperties = Class.forName("android.os.SystemProperties");
      String serial = (String)systemProperties.getMethod("get", new Class[] { String.class }).invoke(systemProperties, new Object[] { "ro.serialno" });
      return serial;
    }
    catch (Exception e)
    {
    }
    return "";
  }

  public static void init(Context context)
  {
    osVersion = DeviceUtils.getOsVersion();
    versionCode = DeviceUtils.getVersionCode(context);
    versionName = DeviceUtils.getVersionName(context);
    // Strips the debug suffix, so "3.2-debug" becomes "3.2".
    versionName = versionName.replace("-debug", "");
    screenSize = DeviceUtils.getScreenSize(context);
    DeviceUtils.getPackageName(context);
    imei = DeviceUtils.getStoredImei(context);
    userId = DeviceUtils.getStoredUserId(context);
    model = DeviceUtils.getModel();
    // Any newline characters in the transformed model string are removed.
    model = ChineseTextUtil.transformChineseRuns(model, new ChineseTextUtil.Base64Encoder()).replaceAll("\\n", "");
    DeviceUtils.getSdkInt();
    DeviceUtils.getImei(context);
    DeviceUtils.getSupportedAbis();
    networkType = getNetworkType(context);
    userAgent = DeviceUtils.getUserAgent(context);
    ipAddress = DeviceUtils.getHostIpAddress();
    androidId = DeviceUtils.getAndroidId(context);
    // androidId holds the JsonUtils-encoded value, while deviceUuid keeps the raw value from the
    // same call.
    androidId = JsonUtils.encode(androidId);
    deviceUuid = DeviceUtils.getAndroidId(context);
    // Looks up the platform's status_bar_height dimension. An identifier of 0 makes
    // getDimensionPixelSize throw Resources.NotFoundException.
    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
    CommonUtils.dpToPxByDensity(context, 55.0F);
    // Converts 55 dp to pixels using the screen density.
    actionBarHeight = CommonUtils.dpToPxByDensity(context, 55.0F);
    manufacturer = Build.MANUFACTURER;
    // The one-argument encode uses the platform's default charset, and spaces become "+": "Foo
    // Bar" becomes "Foo+Bar".
    manufacturer = URLEncoder.encode(manufacturer);
    macAddress = DeviceUtils.getStoredMacAddress(context);
    // imsi is still "" here unless refreshImsi ran first. Only values of six or more
    // characters qualify: "46000123" gives "46000".
    if ((!TextUtils.isEmpty(imsi)) && (imsi.length() > 5))
      mccMnc = imsi.substring(0, 5);
    density = DeviceUtils.getScreenDensity(context);
    // Builds the text form by string concatenation: a density of 2.0 gives "2.0".
    densityText = "" + density;
    getSerialNumber();
  }

  public static boolean isWapNetwork(Context context)
  {
    if (context == null)
      return false;
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null)
        return false;
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // The type name is lowercased before comparing with "wifi". A null extra info throws a
      // NullPointerException, which is caught below and gives false.
      if ((activeNetworkInfo != null) && (!"wifi".equals(activeNetworkInfo.getTypeName().toLowerCase())) && (activeNetworkInfo.getExtraInfo().contains("wap")))
        return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public static void refreshImei(Context context)
  {
    imei = DeviceUtils.getCachedImei(context);
  }

  public static void refreshImsi(Context context)
  {
    imsi = DeviceUtils.getSubscriberId(context);
    // Uses the same rule as init: "46000123" sets mccMnc to "46000", while five or fewer
    // characters leave it unchanged.
    if ((!TextUtils.isEmpty(imsi)) && (imsi.length() > 5))
      mccMnc = imsi.substring(0, 5);
  }

  public static void refreshMacAddress(Context context)
  {
    macAddress = DeviceUtils.getMacAddress(context);
  }

  public static void refreshNetworkType(Context context)
  {
    networkType = getNetworkType(context);
  }

  public static void refreshUserId(Context context)
  {
    userId = DeviceUtils.getUserId(context);
  }

  // Maps the telephony network type to a generation from 2 to 5, or 1 when unknown
  @SuppressLint({"MissingPermission"})
  public static int getMobileNetworkGeneration(Context context)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null)
      return 1;
    // The cases are TelephonyManager network-type constants. For example, 13 (LTE) and 18 map to
    // 4, 20 (NR) maps to 5, and unlisted values such as 0 map to 1.
    switch (telephonyManager.getNetworkType())
    {
    case 1:
    case 2:
      return 2;
    case 3:
      return 3;
    case 4:
      return 2;
    case 5:
    case 6:
      return 3;
    case 7:
      return 2;
    case 8:
    case 9:
    case 10:
      return 3;
    case 11:
      return 2;
    case 12:
      return 3;
    case 13:
    case 18:
      return 4;
    case 14:
    case 15:
      return 3;
    case 16:
      return 2;
    case 17:
      return 3;
    case 20:
      return 5;
    default:
      return 1;
    }
  }

  /**
   * Stored as given, with no parsing or checking.
   */
  public static void setInstallDate(String info)
  {
    installDate = info;
  }
}
