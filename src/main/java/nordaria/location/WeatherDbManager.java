/*
 * Hands out the app's SQLite databases and the helpers built on them, opening each database once
 * and caching it by index. Index 1 is CustomResult.db, copied from a raw resource, and index 2 is
 * User.db. getCustomResultDb, getCityDb and getWeatherDb build their objects lazily on top of
 * openDatabase. The class also holds static weather state shared by all callers, plus two bitmap
 * helpers.
 */
package nordaria.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import nordaria.calendar.CommonUtils;
import nordaria.config2.DeviceInfo;
import nordaria.db.CityQuery;
import nordaria.db.CityQueryImpl;
import nordaria.db.SqlDatabase;
import nordaria.db.SqliteDatabase;
import nordaria.upgrade.UpgradeChecker;
import nordaria.upgrade.UpgradeRequester;
import nordaria.upgrade.WeatherConditions;
import nordaria.util.BitmapUtil;

import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class WeatherDbManager implements DisplayHost {
    public CityQuery customResultDb;
    public UpgradeRequester cityDb;
    public WeatherConditions weatherDb;
    public SparseArray<DbSlot> dbSlots;
    public Context appContext;
    public static WeatherDbManager instance;

    /**
     * The values live in static fields, so the getters and setters below read and change the same
     * values for every instance.
     */
    public static class WeatherState {

        public static int stateCode;

        public static List<CityWeatherInfo> cityWeatherList;

        public static boolean refreshed;

        static {
            TimeZone.getDefault().getRawOffset();

            cityWeatherList = new Vector<>();
            stateCode = 0;
            refreshed = false;
        }
    }

    public class DbSlot {
        public int slotType;
        public SqlDatabase database;
    }

    public WeatherDbManager(Context context){
        cityDb=null;
        customResultDb=null;
        weatherDb=null;

        dbSlots = new SparseArray<>();
        appContext = null;
        appContext = CommonUtils.getAppContext(context);
    }
    /**
     * The first context passed decides the application context.
     */
    public static synchronized WeatherDbManager getInstance(Context context){
        if(instance==null) instance = new WeatherDbManager(context);
        return instance;
    }
    @Override
    public synchronized CityQuery getCustomResultDb(){
        if(customResultDb==null) {
            customResultDb = CityQueryImpl.getInstance(openDatabase(1));
        }
        return customResultDb;
    }
    @Override
    public boolean applyBackground(View background,Display display) {
        if (background != null && display != null) {
            background.setBackgroundColor(background.getResources().getColor(R.color.main_bg));
        }
        return false;

    }
    /**
     * Returns the cached database for the index, or opens it. A failed open returns null without
     * caching a slot, so the next call tries again. An unknown index or any exception also gives
     * null.
     */
    public final synchronized SqlDatabase openDatabase(int dbIdx){
        try{
            SqlDatabase db;
            DbSlot slot = dbSlots.get(dbIdx);
            if(slot!=null) return slot.database;
            slot = new DbSlot();
            slot.slotType = dbIdx;
            switch(dbIdx){
                case 1://CustomResult.db
                    db = new SqliteDatabase(appContext);
                    slot.database = db;
                    InputStream schemaInputStream = appContext.getResources().openRawResource(R.raw.customresult);
                    // Copies the schema resource into CustomResult.db and opens it with version
                    // 34. On failure, an analytics event carries the model, OS version and error
                    // text, and the error text is then cleared.
                    if (!slot.database.copyAndOpen(schemaInputStream, "CustomResult.db", 34)) {
                        Analytics.submitEvent(appContext, 520102, DeviceInfo.model + DeviceInfo.osVersion + ((SqliteDatabase) db).errorMessage);
                        ((SqliteDatabase)db).errorMessage = "";
                        return null;
                    }

                    break;
                case 2://User.db
                    db = new SqliteDatabase(appContext);
                    slot.database = db;
                    boolean result = slot.database.openDatabase("User.db", null, null, 34);
                    // User.db gets one immediate retry.
                    if (!result) {

                        result = slot.database.openDatabase("User.db", null, null, 34);
                        if (!result) {
                            return null;
                        }
                    }

                    break;
                default:
                    return null;
            }

            dbSlots.append(slot.slotType,slot);

            return slot.database;
        }catch (Exception exp){
            exp.printStackTrace();
        }


        return null;
    }
    /**
     * The UpgradeChecker is created once, but it is initialized with database 2 on every call
     * until it has an upgrade task.
     */
    public synchronized UpgradeRequester getCityDb(){
        if(cityDb==null){
            cityDb = new UpgradeChecker(appContext);
        }
        if(cityDb.getUpgradeTask()==null){
            cityDb.init(openDatabase(2), appContext);
        }
        return cityDb;
    }
    /**
     * Setup with databases 2 and 1 repeats on each call while there is no current weather.
     */
    public synchronized WeatherConditions getWeatherDb(){
        if(weatherDb==null) weatherDb = new WeatherConditions(appContext);
        if(weatherDb.getCurrentWeather() == null){
            weatherDb.setup(openDatabase(2), openDatabase(1), appContext);
        }
        return weatherDb;
    }

    /**
     * Stretches the placeholder drawable to the view's measured size and draws the view onto it,
     * so the view must be measured first. A 1080 by 1920 view over a 540 by 960 placeholder gives
     * scale factors of 2 and a 1080 by 1920 bitmap.
     */
    public static Bitmap captureViewBitmap(View view)
    {
        if (null == view)
            return null;
        Resources res = view.getContext().getResources();
        Bitmap bkg = BitmapUtil.getBitmapFromDrawable(res.getDrawable(R.drawable.bg_share_placeholder));
        float sx = (float)view.getMeasuredWidth() / bkg.getWidth();
        float sy = (float)view.getMeasuredHeight() / bkg.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap bitmap = Bitmap.createBitmap(bkg, 0, 0, bkg.getWidth(), bkg.getHeight(), matrix, false);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Bitmaps under 1800 pixels tall are returned unchanged. Taller ones are scaled to 1800 high,
     * with the width following the aspect ratio and truncated to whole pixels. For 1000 by 3600,
     * the ratio is about 0.278, the width becomes 500, and both scales are 0.5.
     */
    public static Bitmap limitBitmapHeight(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxheight = 1800;
        if (height < maxheight)
            return bitmap;
        float ratio = width * 1f / height;

        float fin_width = (int) (ratio * maxheight);

        float scaleH = (float) maxheight / height;
        float scaleW = fin_width / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    public void clearWeatherList() {
        WeatherState.cityWeatherList.clear();
    }

    public int getStateCode() {
        return WeatherState.stateCode;
    }

    public boolean isRefreshed() {
        return WeatherState.refreshed;
    }

    public void setStateCode(int stateCode) {
        WeatherState.stateCode = stateCode;
    }

    public void setRefreshed(boolean refreshed) {
        WeatherState.refreshed = refreshed;
    }
}
