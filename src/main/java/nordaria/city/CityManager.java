/*
 * Keeps the app's list of cities in memory and stores it as Gson JSON under one SettingsPrefs key,
 * reading it back when the singleton is first built. Callers add cities through addCity or
 * insertCity, which reject empty codes and duplicates. Each method here that adds, removes or
 * re-sorts cities saves afterwards through saveCities or saveCitiesSync, so the stored JSON
 * follows the list. Lookups go by city code, by list index or by the widget's stored value, and
 * static helpers test a city's auto-location flag and location state. insertCity admits no second
 * auto-location city, and addCity puts one at index 0.
 */
package nordaria.city;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.weather.NewCityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import nordaria.helper.SettingsPrefs;
import nordaria.helper2.ActivityLauncher;
import nordaria.location.LocationUpdateManager;
import nordaria.service.WeatherUpdateHelper;
import nordaria.util.LocationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

// 城市管理单例类
public class CityManager {
    // 静态内部类持有单例
    public static class SingletonHolder {
        /**
         * Built on first access to SingletonHolder, so the constructor below, with its prefs read,
         * runs at that moment.
         */
        public static CityManager instance = new CityManager();

        public static CityManager getInstance() {
            return instance;
        }
    }

    // 城市列表
    public ArrayList<NewCityInfo> cities = new ArrayList<>();


    /**
     * True only for a non-null auto-location city while LocationUpdateManager.isLocationExpired
     * reports true for its updateInterval; the city's other fields are not consulted.
     */
    public static boolean isLocationEnabled( NewCityInfo newCityInfo) {
        boolean z = false;
        if (newCityInfo == null) {
            return false;
        }
        if (newCityInfo.isAutoLocation() && LocationUpdateManager.isLocationExpired(LocationUpdateManager.updateInterval)) {
            z = true;
        }
        return z;
    }

    /**
     * True only for a non-null city that has the auto-location flag and location state 5.
     */
    public static boolean isLocatedAuto( NewCityInfo newCityInfo) {
        boolean z = false;
        if (newCityInfo == null) {
            return false;
        }
        if (newCityInfo.isAutoLocation() && newCityInfo.getLocationState() == 5) {
            z = true;
        }
        return z;
    }

    /**
     * Checks the code and the state but not the auto-location flag: any city with code "000000000"
     * and state 5 passes, auto-located or not.
     */
    public static boolean isDefaultLocationCode( NewCityInfo newCityInfo) {
        boolean z = false;
        if (newCityInfo == null) {
            return false;
        }
        if (TextUtils.equals(newCityInfo.getCityCode(), "000000000") && newCityInfo.getLocationState() == 5) {
            z = true;
        }
        return z;
    }

    public static boolean isAutoLocationReady( NewCityInfo newCityInfo, Context context) {
        // The && short-circuits, so a null or non-located city gives false without the permission
        // check touching the context.
        return isLocatedAuto(newCityInfo) && LocationUtils.hasLocationPermission(context);
    }

    public CityManager() {
        // 1. 加载本地持久化数据
        String savedCities = SettingsPrefs.getStringOrEmpty("city_manager_setting", "city_manager_setting_key_all_city_info");
        // An empty stored string leaves cities as the empty list from the field initializer.
        loadCities(savedCities);

        // 2. 主进程检查定位状态
        if (TextUtils.equals(ActivityLauncher.getSystemValue(CalendarApp.appContext), CalendarApp.appContext.getPackageName())) {
            // Only the first auto-location city in state 2 is reset, then the list is saved and
            // the constructor ends: an empty or "000000000" code moves it to state 1, any other
            // code such as "123" to state 0.
            for (NewCityInfo city : cities) {
                if (city.isAutoLocation() && city.getLocationState() == 2) {
                    if (TextUtils.isEmpty(city.getCityCode()) || TextUtils.equals(city.getCityCode(), "000000000")) {
                        city.setLocationState(1);
                    } else {
                        city.setLocationState(0);
                    }
                    saveCities();
                    return;
                }
            }
        }
    }

    /**
     * @return CityManager单例实例
     * 说明：获取城市管理单例
     */
    public static CityManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 说明：更新城市排序索引
     */
    public void updateSortIndexes() {
        // Rewrites each sort value to the city's current position, e.g. after moving the third
        // city to the front its sort becomes 0 and the other two become 1 and 2.
        for (int i = 0; i < cities.size(); i++) {
            cities.get(i).setSort(i);
        }
        saveCities();
    }

    /**
     * 说明：保存城市列表到本地存储
     */
    public void saveCities() {
        synchronized (cities) {
            // An empty list is not written, so the previously stored JSON stays in place.
            if (cities.size() > 0) {
                String json = new Gson().toJson(cities);
                SettingsPrefs.putString("city_manager_setting", "city_manager_setting_key_all_city_info", json);
            }
        }
    }

    /**
     * 说明：同步保存城市列表到本地存储（加锁避免并发问题）
     */
    public final void saveCitiesSync() {
        // Locks the manager, and unlike saveCities writes even an empty list, so removing the last
        // city with removeCity stores an empty JSON array.
        synchronized (this) {
            String json = new Gson().toJson(cities);
            SettingsPrefs.putString("city_manager_setting", "city_manager_setting_key_all_city_info", json);
        }
    }

    /**
     * @param newCityInfo 待添加的城市
     * @return 添加成功返回true，失败false
     * 说明：添加城市，自动定位城市优先插入到队首
     */
    public boolean addCity(NewCityInfo newCityInfo) {
        // Position 0 puts an auto-location city at the head; -1 makes insertCity append any other
        // city.
        int position = newCityInfo.isAutoLocation() ? 0 : -1;
        return insertCity(newCityInfo, position);
    }

    /**
     * @param newCityInfo 待插入的城市
     * @param i 插入位置（-1为追加到末尾）
     * @return 插入成功返回true，失败false
     * 说明：插入城市到指定位置
     */
    public boolean insertCity(NewCityInfo newCityInfo, int i) {
        // 城市编码为空则插入失败
        if (TextUtils.isEmpty(newCityInfo.getCityCode())) {
            // A null city fails here with a NullPointerException from getCityCode, before any
            // other check.
            return false;
        }
        // 已包含该城市则插入失败
        if (containsCity(newCityInfo)) {
            // containsCity rejects a second auto-location city whatever its code, and any city
            // whose code is already present.
            return false;
        }
        // 设置城市排序值为下一个可用排序索引
        newCityInfo.setSort(nextSortIndex());
        // 按指定位置插入
        if (i == -1) {
            cities.add(newCityInfo);
        } else {
            // Any i other than -1 must lie in 0..size, or ArrayList.add throws
            // IndexOutOfBoundsException before the list is changed or saved.
            cities.add(i, newCityInfo);
        }
        saveCities();
        return true;
    }

    /**
     * 说明：确保存在自动定位城市（不存在则创建默认自动定位城市）
     */
    public synchronized void ensureAutoLocationCity() {
        // Returns at once if any city carries the auto-location flag, whatever its code or state;
        // the method is synchronized on the manager, so two concurrent calls cannot both create a
        // city.
        if (getAutoLocationCity() != null) {
            return;
        }

        // Code "000000000" with location state 1 is the same pair the constructor gives an
        // auto-location city without a real code; insertCity then places it at index 0.
        NewCityInfo newCityInfo = new NewCityInfo();
        newCityInfo.setCityCode("000000000");
        newCityInfo.setCityName("\u81ea\u52a8\u5b9a\u4f4d");
        newCityInfo.setAutoLocation(true);
        newCityInfo.setLocationState(1);
        // insertCity sets this again to the next free sort index.
        newCityInfo.setSort(nextSortIndex());
        insertCity(newCityInfo, 0);
    }

    /**
     * @param cityCode 待移除的城市编码
     * 说明：根据城市编码移除城市
     */
    public void removeCity(String cityCode) {
        // Only the first city with a matching code is removed; a code not in the list changes and
        // saves nothing.
        for (int i = 0; i < cities.size(); i++) {
            // 匹配城市编码
            if (TextUtils.equals(cities.get(i).getCityCode(), cityCode)) {
                cities.remove(cities.get(i));
                saveCitiesSync();
                return;
            }
        }
    }

    /**
     * 说明：移除所有自动定位城市
     */
    public void removeAutoLocationCities() {
        ListIterator<NewCityInfo> listIterator = cities.listIterator();
        while (listIterator.hasNext()) {
            // 匹配自动定位城市，移除并保存
            if (listIterator.next().isAutoLocation()) {
                // Removing through the iterator keeps the loop valid; the list is saved after each
                // removal, so two auto-location cities mean two writes.
                listIterator.remove();
                saveCitiesSync();
            }
        }
    }

    /**
     * @return 存在非默认城市返回true，否则false
     * 说明：判断是否存在非默认（非自动定位/非默认编码）城市
     */
    public boolean hasNonDefaultCity() {
        // A single city counts as default only when it is auto-located and has code "000000000";
        // e.g. one auto-location city with code "123" gives true, and any two cities give true
        // without further checks.
        int city_count = getCityCount();
        if (city_count == 0) {
            return false;
        }
        if (city_count > 1) {
            return true;
        }
        NewCityInfo city0 = getCityAt(0);
        return !city0.isAutoLocation() || !TextUtils.equals(city0.getCityCode(), "000000000");
    }

    /**
     * @return 城市列表
     * 说明：获取所有城市列表
     */
    public ArrayList<NewCityInfo> getCities() {
        // Returns the live list, not a copy, so a caller's edits change the manager's state and
        // reach storage at the next save.
        return cities;
    }

    /**
     * @return 城市列表Json字符串
     * 说明：获取城市列表的Json格式字符串
     */
    public String getCitiesJson() {
        return new Gson().toJson(cities);
    }

    /**
     * @param i 城市索引
     * @return 指定索引的城市编码
     * 说明：根据索引获取城市编码
     */
    public String getCityCodeAt(int i) {
        NewCityInfo cityAt = getCityAt(i);
        // An index outside 0..size-1 yields an empty string rather than null.
        return cityAt != null ? cityAt.getCityCode() : "";
    }

    /**
     * @return 城市总数
     * 说明：获取城市列表的数量
     */
    public int getCityCount() {
        return cities.size();
    }

    /**
     * @param newCityInfo 待查找的城市
     * @return 城市在列表中的索引（未找到返回0）
     * 说明：根据城市信息查找其在列表中的索引
     */
    public int indexOfCity(NewCityInfo newCityInfo) {
        // A null city or an unknown code returns 0, the same value as a match at the head, so
        // callers cannot tell the two apart from the result.
        if (newCityInfo != null) {
            int size = cities.size();
            for (int i = 0; i < size; i++) {
                // 匹配城市编码则返回索引
                if (TextUtils.equals(cities.get(i).getCityCode(), newCityInfo.getCityCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * @param cityCode 待查找的城市编码
     * @return 城市在列表中的索引（未找到返回0）
     * 说明：根据城市编码查找其在列表中的索引
     */
    public int indexOfCityCode(String cityCode) {
        for (int i = 0; i < cities.size(); i++) {
            // 匹配城市编码则返回索引
            if (TextUtils.equals(cities.get(i).getCityCode(), cityCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @param cityCode 待查找的城市编码
     * @return 匹配的城市信息（未找到返回null）
     * 说明：根据城市编码查找城市信息
     */
    public NewCityInfo findCity(String cityCode) {
        // 城市编码为空则直接返回null
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        // 遍历匹配城市编码
        Iterator<NewCityInfo> it = cities.iterator();
        while (it.hasNext()) {
            NewCityInfo next = it.next();
            // Returns the first city whose code equals cityCode exactly; the empty check above
            // keeps a null code from matching cities that have none.
            if (TextUtils.equals(next.getCityCode(), cityCode)) {
                return next;
            }
        }
        return null;
    }

    /**
     * @param i 城市索引
     * @return 指定索引的城市信息（索引越界返回null）
     * 说明：根据索引获取城市信息
     */
    public NewCityInfo getCityAt(int i) {
        // Valid indices are 0 to size-1; e.g. with three cities, both 3 and -1 give null.
        if (cities != null && i >= 0 && i <= getCityCount() - 1) {
            return cities.get(i);
        }
        return null;
    }

    /**
     * @param str 城市名称
     * @return 匹配的城市信息（未找到返回null）
     * 说明：根据城市名称查找城市信息
     */
    public NewCityInfo findCityByName(String str) {
        for (NewCityInfo newCityInfo : cities) {
            // Returns the first city, in list order, whose isThisCity accepts str.
            if (newCityInfo.isThisCity(str)) {
                return newCityInfo;
            }
        }
        return null;
    }

    /**
     * @return 下一个可用的排序索引
     * 说明：计算当前城市列表的下一个排序索引
     */
    public final int nextSortIndex() {
        // Starts from the list size and raises it past the largest sort value, e.g. sorts 0, 5, 2
        // give 6 while sorts 0, 1, 2 give 3; an empty list gives 0.
        int size = cities.size();
        int next = size;
        // 计算最大值+1作为下一个索引
        for (int i = 0; i < size; i++) {
            int sort = cities.get(i).getSort();
            if (sort >= next) {
                next = sort + 1;
            }
        }
        return next;
    }

    /**
     * @return 自动定位城市信息（未找到返回null）
     * 说明：获取列表中的自动定位城市
     */
    public NewCityInfo getAutoLocationCity() {
        // Returns the first auto-location city in list order, which is index 0 when it came in
        // through addCity.
        Iterator<NewCityInfo> it = cities.iterator();
        while (it.hasNext()) {
            NewCityInfo next = it.next();
            // 匹配自动定位标识
            if (next.isAutoLocation()) {
                return next;
            }
        }
        return null;
    }

    /**
     * @param context 上下文
     * @return 桌面小部件对应的城市编码
     * 说明：获取桌面小部件绑定的城市编码
     */
    public String getWidgetCityCode(Context context) {
        if (getCityCount() == 0) {
            // An empty list returns "" before the prefs are read, so getCityAt(0) below cannot be
            // null here.
            return "";
        }
        // 从小部件配置中读取城市编码
        String string = WeatherUpdateHelper.getSharedPrefs(context, "widgeFileName").getString("Widget_City_WIDGET_CODE", "");
        // 根据编码查找城市，无则返回第一个城市编码
        NewCityInfo findCityByName = findCityByName(string);
        return findCityByName == null ? getCityAt(0).getCityCode() : findCityByName.getCityCode();
    }

    /**
     * @param context 上下文
     * @return 桌面小部件对应的城市信息
     * 说明：获取桌面小部件绑定的城市信息
     */
    public NewCityInfo getWidgetCity(Context context) {
        // 从小部件配置中读取城市编码
        String string = WeatherUpdateHelper.getSharedPrefs(context, "widgeFileName").getString("Widget_City_WIDGET_CODE", "");
        Log.e("xxx", "widgetCode " + string);
        // 根据编码查找城市，无则返回第一个城市
        NewCityInfo findCityByName = findCityByName(string);
        // There is no empty-list check here, so with no cities and no match getCityAt(0) returns
        // null and so does this method.
        return findCityByName == null ? getCityAt(0) : findCityByName;
    }

    /**
     * @param newCityInfo 待检查的城市
     * @return 包含返回true，否则false
     * 说明：检查城市列表是否包含该城市（自动定位城市特殊处理）
     */
    public boolean containsCity(NewCityInfo newCityInfo) {
        if (newCityInfo == null) {
            return false;
        }
        // 自动定位城市：有则直接返回true
        if (newCityInfo.isAutoLocation() && getAutoLocationCity() != null) {
            return true;
        }
        // 遍历匹配城市编码
        for (NewCityInfo newCityInfo2 : cities) {
            if (TextUtils.equals(newCityInfo2.getCityCode(), newCityInfo.getCityCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param newCityInfo 待检查的城市
     * @return 空自动定位城市返回true，否则false
     * 说明：判断城市是否为未定位的自动定位城市
     */
    public boolean isEmptyAutoLocation( NewCityInfo newCityInfo) {
        if (newCityInfo == null) {
            return false;
        }
        if (!newCityInfo.isAutoLocation()) {
            return false;
        }
        // Example: an auto-location city with code "" or "000000000" gives true; one with code
        // "123", or any non-auto city, gives false.
        return TextUtils.isEmpty(newCityInfo.getCityCode()) || TextUtils.equals("000000000", newCityInfo.getCityCode());
    }

    /**
     * @param str 城市Json字符串
     * 说明：从Json字符串加载城市列表
     */
    public void loadCities(String str) {
        synchronized (cities) {
            // 字符串非空时解析Json
            if (!TextUtils.isEmpty(str)) {
                // The parsed list replaces the field rather than being copied into the old one, so
                // a list obtained earlier from getCities keeps pointing at the old contents.
                cities = (ArrayList) new Gson().fromJson(str, new TypeToken<ArrayList<NewCityInfo>>() {
                }.getType());
            }
        }
    }
}
