package com.ralrazo.UI;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.example.PetWeather";
  public static final int repordAppId = 0;
  public static final String repordAppKey = "";
  public static final String PRIVIDER_AUTHORITIES_EXTEND = "";
  public static final String APP_ID = "";
  public static final String APP_KEY = "";
  public static final String Bugly_Token = "";
  public static final String WeiBo_AppKey = "";
  public static final String WeiBo_AppSecret = "";
  public static final String WeiBo_RedirectUrl = "http://portal.example/share/auth";
  public static final String WeChat_AppId = "";
  public static final String WeChat_AppSecret = "";
  public static final String QQ_AppId = "";
  public static final String QQ_AppKey = "";
  public static final String UM_KEY_VALUE = "";
  public static final String FeedBack_App_Key = "";
  public static final String FeedBack_App_Secret = "";
  public static final String BUILD_TYPE = "release";
  public static final boolean NeedCrypt = true;
  public static final String SCHEME = "petweather";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "1.9.3";
  public static final int VERSION_CODE = 193;
}
