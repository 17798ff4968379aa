package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;

import java.util.concurrent.atomic.AtomicReference;

import nordaria.config2.DeviceInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather and city requests, sent through RequestManager to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRequestsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** What CalendarApp.onCreate does for the request layer. */
    @Before
    public void initQueue() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Outcome of one request: success flag and result. */
    private static final class Outcome<R> {
        final boolean success;
        final R result;

        Outcome(boolean success, R result) {
            this.success = success;
            this.result = result;
        }
    }

    private static Outcome<CityWeatherPageResult> homePage(String situs) throws Exception {
        AtomicReference<Outcome<CityWeatherPageResult>> done = new AtomicReference<>();
        CityWeatherPageRequestParams params = new CityWeatherPageRequestParams()
                .setSitus(situs).setMarsLng("116.4").setMarsLat("39.9");
        new CityWeatherPageRequest().requestBackground(params, new CityWeatherPageRequest.CityWeatherPageOnResponseListener() {
            @Override
            public void onRequestSuccess(CityWeatherPageResult result) {
                done.set(new Outcome<>(true, result));
            }

            @Override
            public void onRequestFail(CityWeatherPageResult result) {
                done.set(new Outcome<>(false, result));
            }
        });
        return StandIn.await(done);
    }

    private static <T> T find(CityWeatherPageResult result, Class<T> type) {
        for (Object item : result.response.result.itemsList) {
            if (type.isInstance(item)) return type.cast(item);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void homePageCardsComeFromTheAskedCity() throws Exception {
        Outcome<CityWeatherPageResult> beijing = homePage("101010100");
        assertTrue(beijing.success);
        Items_Type_111 now = find(beijing.result, Items_Type_111.class);
        assertEquals("北京", now.cityName);
        assertEquals("22", now.temperature);
        assertEquals(1, now.todayCode);
        assertTrue(now.warning.isEmpty());
        assertEquals(7, find(beijing.result, Items_Type_200.class).future.items.size());
        assertEquals(26, find(beijing.result, Items_Type_200.class).future.items.get(1).temp.height);
    }

    @Test
    public void unknownCityFailsWithTheServerStatus() throws Exception {
        Outcome<CityWeatherPageResult> unknown = homePage("999999999");
        assertFalse(unknown.success);
        assertEquals(404, unknown.result.status);
        assertFalse(unknown.result.isRequestSuccess());
    }

    @Test
    public void headerKeepsTimeAndRequestIdWhenADeviceFieldIsUnset() {
        String macAddress = DeviceInfo.macAddress;
        DeviceInfo.macAddress = null; // as before the privacy terms are accepted
        try {
            String json = new CityWeatherPageRequestParams().getCommonParams(CityWeatherPageRequest.URL);
            JsonObject header = JsonParser.parseString(json).getAsJsonObject();
            assertTrue(json, header.get("ts").getAsLong() > 0);
            assertTrue(json, header.has("reqid") && !header.get("reqid").getAsString().isEmpty());
        } finally {
            DeviceInfo.macAddress = macAddress;
        }
    }
}
