/*
 * Wraps the SharedPreferences file named by prefsName with one shared editor. Each put commits at
 * once unless batch editing is on; in that case nothing is written until commit is called.
 * getInstance keeps one process-wide instance built on the application context. Static helpers
 * push views below the status bar using DeviceInfo.statusBarHeight, so DeviceInfo.init must run
 * before them. isSupportedDevice reads DeviceInfo.model and osVersion.
 */
package nordaria.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import nordaria.calendar.CommonUtils;

public class ConfigHelper
{
  public static ConfigHelper instance = null;
  public static String prefsName = "calendarSet";
  public boolean batchEditing;
  public Context context;
  public SharedPreferences.Editor editor;
  public SharedPreferences prefs;

  public ConfigHelper(Context context)
  {
    // A null context is only logged, and construction goes on with it.
    if (context == null)
      Log.e("ConfigHelper", "the context point is null");
    this.context = CommonUtils.getAppContext(context);
    this.prefs = openPrefs(this.context);
    this.editor = this.prefs.edit();
  }

  public static final boolean isSupportedDevice()
  {
    // this model on 4.4.2 is excluded
    if ((DeviceInfo.model != null) && (DeviceInfo.osVersion != null) && (DeviceInfo.model.equals("vivo Y22iL")) && (DeviceInfo.osVersion.equals("4.4.2")))
      return false;
    // Apart from the excluded model, API 19 or higher is required.
    return Build.VERSION.SDK_INT >= 19;
  }

  /**
   * Calls after the first ignore their context argument and return the first instance.
   */
  public static ConfigHelper getInstance(Context context)
  {
    if (instance == null)
      instance = new ConfigHelper(context);
    return instance;
  }

  public static SharedPreferences openPrefs(Context context)
  {
    // Mode 0 is Context.MODE_PRIVATE.
    return context.getSharedPreferences(prefsName, 0);
  }

  public static void applyStatusBarMargin(View view)
  {
    // Overwrites the top margin rather than adding to it. The layout params must be
    // MarginLayoutParams, or the cast throws ClassCastException.
    if (view != null)
      ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = DeviceInfo.statusBarHeight;
  }

  public static void applyStatusBarPadding(View view)
  {
    if (view == null)
      return;
    // Adds the status bar height to both top padding and a fixed height on every call, so call it
    // once per view. Wrap-content and match-parent heights stay.
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DeviceInfo.statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams.height >= 0)
      layoutParams.height = (DeviceInfo.statusBarHeight + layoutParams.height);
    view.setLayoutParams(layoutParams);
  }

  /**
   * The old editor is replaced, so puts staged in batch mode but not committed are discarded.
   */
  public void reload()
  {
    this.prefs = openPrefs(this.context);
    this.editor = this.prefs.edit();
  }

  /**
   * Ends batch mode, so later puts commit immediately again. Returns the editor's synchronous
   * commit result.
   */
  public synchronized boolean commit()
  {
    this.batchEditing = false;
    return this.editor.commit();
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    return this.prefs.getBoolean(key, defaultValue);
  }

  public int getInt(String key, int defaultValue)
  {
    return this.prefs.getInt(key, defaultValue);
  }

  /**
   * A missing key yields "" rather than null.
   */
  public String getString(String key)
  {
    return this.prefs.getString(key, "");
  }

  public String getStringWithDefault(String key, String defaultValue)
  {
    return this.prefs.getString(key, defaultValue);
  }

  public long getLong(String key, long defaultValue)
  {
    return this.prefs.getLong(key, defaultValue);
  }

  /**
   * Each put stages into the shared editor and writes at once only outside batch mode. The same
   * pattern is used by putInt, putString and putLong.
   */
  public void putBoolean(String key, boolean value)
  {
    this.editor.putBoolean(key, value);
    if (!this.batchEditing)
      commit();
  }

  public void putInt(String key, int value)
  {
    this.editor.putInt(key, value);
    if (!this.batchEditing)
      commit();
  }

  public void putString(String key, String value)
  {
    this.editor.putString(key, value);
    if (!this.batchEditing)
      commit();
  }

  public void putLong(String key, long value)
  {
    this.editor.putLong(key, value);
    if (!this.batchEditing)
      commit();
  }

  /**
   * While this is true, puts only stage their values; nothing reaches storage until commit, which
   * also turns the flag off.
   */
  public void setBatchEditing(boolean batchEditing)
  {
    this.batchEditing = batchEditing;
  }
}
