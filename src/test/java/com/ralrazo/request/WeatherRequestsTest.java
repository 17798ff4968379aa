package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequest;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequestParams;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;
import com.ralrazo.request.HotCityRequest.HotCityRequest;
import com.ralrazo.request.HotCityRequest.HotCityRequestParams;
import com.ralrazo.request.HotCityRequest.HotCityResult;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequest;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequestParams;
import com.ralrazo.request.SearchCityListRequest.SearchCityListResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
        assertEquals(6, find(beijing.result, Items_Type_200.class).future.items.size());
        assertEquals(26, find(beijing.result, Items_Type_200.class).future.items.get(0).temp.height);

        Outcome<CityWeatherPageResult> guangzhou = homePage("101280101");
        assertTrue(guangzhou.success);
        Items_Type_111 gzNow = find(guangzhou.result, Items_Type_111.class);
        assertEquals("广州", gzNow.cityName);
        assertEquals(15, gzNow.todayCode);
        assertEquals(2, gzNow.warning.size());
        assertTrue(gzNow.warning.get(0).title.contains("暴雨"));
    }

    @Test
    public void unknownCityFailsWithTheServerStatus() throws Exception {
        Outcome<CityWeatherPageResult> unknown = homePage("999999999");
        assertFalse(unknown.success);
        assertEquals(404, unknown.result.status);
        assertFalse(unknown.result.isRequestSuccess());
    }

    private static List<String> search(String keyword) throws Exception {
        AtomicReference<SearchCityListResult> done = new AtomicReference<>();
        SearchCityListRequestParams params = new SearchCityListRequestParams();
        params.setPrefix(URLEncoder.encode(keyword));
        new SearchCityListRequest().requestBackground(params, new SearchCityListRequest.SearchCityListOnResponseListener() {
            @Override
            public void onRequestSuccess(SearchCityListResult result) {
                done.set(result);
            }

            @Override
            public void onRequestFail(SearchCityListResult result) {
                throw new AssertionError("search failed: " + result.status);
            }
        });
        List<String> names = new ArrayList<>();
        for (SearchCityListResult.Response.Result.Items item : StandIn.await(done).response.result.items) {
            names.add(item.name + ":" + item.situs + ":" + item.descript);
        }
        return names;
    }

    @Test
    public void searchFiltersByPrefix() throws Exception {
        assertEquals(List.of("上海:101020100:上海，中国", "深圳:101280601:广东，中国"), search("sh"));
        assertEquals(List.of("广州:101280101:广东，中国"), search("广"));
    }

    @Test
    public void hotCitiesAreTheMarkedOnes() throws Exception {
        AtomicReference<HotCityResult> done = new AtomicReference<>();
        new HotCityRequest().requestBackground(new HotCityRequestParams(), new HotCityRequest.HotCityOnResponseListener() {
            @Override
            public void onRequestSuccess(HotCityResult result) {
                done.set(result);
            }

            @Override
            public void onRequestFail(HotCityResult result) {
                throw new AssertionError("hot cities failed: " + result.status);
            }
        });
        HotCityResult.Response.Result.Items group = StandIn.await(done).response.result.items.get(0);
        List<String> names = new ArrayList<>();
        for (HotCityResult.Response.Result.Items.Cities city : group.cities) names.add(city.name);
        assertEquals(List.of("北京", "上海", "广州", "深圳"), names);
    }

    @Test
    public void locationGivesTheNearestCity() throws Exception {
        AtomicReference<CityInfoByLocationResult> done = new AtomicReference<>();
        CityInfoByLocationRequestParams params = new CityInfoByLocationRequestParams()
                .setMarsLat("22.60").setMarsLng("113.95").setInMars(1);
        new CityInfoByLocationRequest().requestBackground(params, new CityInfoByLocationRequest.CityInfoByLocationOnResponseListener() {
            @Override
            public void onRequestSuccess(CityInfoByLocationResult result) {
                done.set(result);
            }

            @Override
            public void onRequestFail(CityInfoByLocationResult result) {
                throw new AssertionError("locate failed: " + result.status);
            }
        });
        assertEquals("101280601", StandIn.await(done).response.result.situs);
    }
}
