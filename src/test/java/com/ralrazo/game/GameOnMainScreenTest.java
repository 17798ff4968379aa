package com.ralrazo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.tools.PhotoPickActivity;
import com.ralrazo.UI.photo.PhotoListActivity;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.UI.weather.PhotoShareActivity;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.weather.NewCityInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nordaria.city.CityManager;
import nordaria.game3.GameBridge;
import nordaria.guide.PopWinAdController;
import nordaria.helper.SettingsPrefs;
import nordaria.player.NativePlayerHost;
import nordaria.update2.GamePathHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game in the main screen's weather tab, driven as its runtime drives it. */
@RunWith(RobolectricTestRunner.class)
public class GameOnMainScreenTest {
    private UIMainActivity main;

    @Before
    public void startMainScreen() throws Exception {
        GameDriver.fetchAppConfig();
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);
        CityManager.getInstance().loadCities("[]");
        CityManager.getInstance().addCity(city("北京", "101010100"));
        CityManager.getInstance().addCity(city("上海", "101020100"));
        GameManager.getInstance().releaseGame();
        // A user's taps keep the window in touch mode, where lists and grids take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** The next test's screen alone hears the game's events and the weather (one process runs every test's screen). */
    @org.junit.After
    public void stopHearingEvents() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(main);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER));
        nordaria.weather5.WeatherManager.getInstance(RuntimeEnvironment.getApplication()).listeners.clear();
    }

    private static NewCityInfo city(String name, String code) {
        NewCityInfo info = new NewCityInfo();
        info.setCityName(name);
        info.setCityCode(code);
        return info;
    }

    private static List<Integer> actions(NativePlayerHost player) {
        List<Integer> actions = new ArrayList<>();
        for (String[] call : player.engine.jsCalls) {
            actions.add(com.google.gson.JsonParser.parseString(call[1]).getAsJsonObject().get("action").getAsInt());
        }
        return actions;
    }

    @Test
    public void weatherTabHostsTheGameWhichGetsItsStartMessagesOnceRunning() throws Exception {
        NativePlayerHost player = GameManager.getInstance().game;
        assertEquals("https://sprite.game.example/index.html", player.engine.url);
        ViewGroup page = (ViewGroup) player.getView().getParent();
        assertSame(player.getView(), page.getChildAt(0));
        assertEquals(GameManager.getInstance().getGameHeight(), player.getView().getLayoutParams().height);

        player.engine.interfaces.get("@onState").callback("{\"state\":\"starting\"}");
        assertTrue(player.engine.jsCalls.isEmpty());
        GameDriver game = new GameDriver(player);
        GameDriver.until(() -> actions(player).contains(1004));
        List<Integer> sent = actions(player);
        System.out.println("SENT " + sent);
        assertEquals(6, (int) sent.get(0));
        assertTrue(sent.containsAll(java.util.Arrays.asList(1204, 1, 9, 23, 2, 3, 1001, 1004)));
        assertEquals(java.util.Arrays.asList(16, 19), sent.subList(sent.indexOf(16), sent.indexOf(16) + 2));

        JsonObject reply = game.ask("jsActionOne", "{\"action\":32}", 2000);
        assertEquals("nativeActionOne", reply.get("iface").getAsString());
        reply = game.ask("{\"action\":32,\"eventID\":\"cfg\"}");
        assertEquals("nativeActionEventID", reply.get("iface").getAsString());
        assertEquals("cfg", reply.get("eventID").getAsString());
    }

    @Test
    public void loadCompleteShowsTheGameWithTheActionsHeldBackAndTakesTheCoverAway() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        GameBridge.sendNativeAction1309();
        assertNull(game.sent(1309));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_layout).getVisibility());

        assertNull(game.ask("jsActionOne", "{\"action\":14}", 300));
        assertTrue(GameManager.getInstance().getSessionManager().isVisible());
        assertNotNull(game.sent(1309));
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void weatherWarningsAndAirQualityOpenForTheShownCity() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        UIWeatherHomeAty.selectedCityIndex = 1;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNull(game.ask("jsActionOne", "{\"action\":1003}", 300));
        Intent warnings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIWarningDetailAty.class.getName(), warnings.getComponent().getClassName());
        assertEquals("101020100", warnings.getStringExtra("situs"));

        assertEquals(0, game.ask("{\"action\":1002,\"eventID\":\"a\"}").get("status").getAsInt());
        Intent airQuality = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AirQualityDetailActivity.class.getName(), airQuality.getComponent().getClassName());
        assertEquals("101020100", airQuality.getStringExtra("KEY_CITY_CODE"));
    }

    @Test
    public void jumpsFollowTheGamesOldAndNewProtocolData() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        JsonObject reply = game.ask("{\"action\":10,\"eventID\":\"j\",\"url\":\"https://page.example/pet?cAct=4\"}");
        assertTrue(reply.get("success").getAsBoolean());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/pet?cAct=4", web.getStringExtra("URL"));

        game.ask("{\"action\":10,\"eventID\":\"j\",\"isOldProtocolData\":false,\"cAct\":810,\"url\":\"\"}");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UISettingAty.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void aGamePageIsSharedWithTheCardTheServerMadeForIt() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String page = "https://sprite.game.example/share/pet.html";
        assertEquals(0, game.ask("{\"action\":11,\"eventID\":\"s\",\"url\":\"" + page + "\"}").get("status").getAsInt());

        ViewGroup channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_shareChannels);
        for (int i = 0; i < channels.getChildCount(); i++) {
            if ("QQ".contentEquals(((TextView) channels.getChildAt(i).findViewById(R.id.textView1)).getText())) {
                channels.getChildAt(i).performClick();
            }
        }
        assertTrue(GameDriver.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
    }

    @Test
    public void aPhotoPickedForTheGameIsMovedIntoTheGameFolder() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNull(game.ask("jsActionEventID", "{\"action\":12,\"eventID\":\"p\",\"photoPickParams\":\"{\\\"bufferSize\\\":4098}\"}", 300));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pet.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        String path = game.reply(12, 0, 1000).get("picturePath").getAsString();
        assertTrue(path.startsWith("/photoPick/"));
        assertEquals(3, new File(GamePathHelper.getPreloadPath() + path).length());
    }

    @Test
    public void rewardVideoWithNoAdToShowFailsAndTakesItsLoadingAway() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertEquals(1, game.ask("{\"action\":1104,\"eventID\":\"v\",\"adId\":\"9001\"}").get("status").getAsInt());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }

    /** From now on the test fails when focus moves a few dozen times: a page that never settles (laid out again on every frame). */
    private void failWhenFocusKeepsMoving() {
        int[] moves = {0};
        main.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> {
            if (++moves[0] > 40) {
                throw new AssertionError("focus keeps moving: " + from + " -> " + to);
            }
        });
    }

    @Test
    public void leavingTheClothesBringsTheTabBarBack() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertTrue(GameDriver.until(() -> main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER).findViewById(R.id.gvItems) != null));
        game.ask("jsActionOne", "{\"action\":14}", 100);
        main.findViewById(R.id.tv_clothes_shop_entry).performClick();
        assertFalse(main.isFinishing());
        assertFalse(main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER).isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        assertTrue(game.sent(1303).get("LeaveClothesIfFailed").getAsBoolean());
        assertEquals(0, game.ask("{\"action\":1301,\"eventID\":\"c\"}").get("status").getAsInt());

        failWhenFocusKeepsMoving();
        assertNull(game.ask("jsActionOne", "{\"action\":1302}", 300));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void theGameSwitchesTheMainTab() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        android.widget.RadioGroup tabs = main.findViewById(R.id.tabs);
        assertEquals(0, tabs.indexOfChild(tabs.findViewById(tabs.getCheckedRadioButtonId())));
        game.ask("jsActionOne", "{\"action\":14}", 100);
        int sent = game.player.engine.jsCalls.size();
        game.player.engine.interfaces.get("jsActionOne").callback("{\"action\":1313,\"tabIndex\":1}");
        assertEquals(1, tabs.indexOfChild(tabs.findViewById(tabs.getCheckedRadioButtonId())));
        assertEquals(1, game.reply(1312, sent, 500).get("tabIndex").getAsInt());
    }

    @Test
    public void theGameGetsTheShownCitysWeather() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertTrue(GameDriver.until(() -> GameManager.getInstance().getDataManager().findItem(Items_Type_111.class) != null));
        JsonObject now = game.ask("{\"action\":1001,\"eventID\":\"w\"}");
        assertEquals(0, now.get("status").getAsInt());
        assertEquals("北京", now.get("cityName").getAsString());
        assertTrue(now.get("weatherBodyTemp").getAsString().startsWith("体感 "));
        JsonObject tomorrow = now.getAsJsonArray("daysWeather").get(2).getAsJsonObject();
        assertEquals(java.time.LocalDate.now().plusDays(1).toString().substring(5), tomorrow.get("dateName").getAsString());

        JsonObject hours = game.ask("{\"action\":1004,\"eventID\":\"h\"}");
        assertEquals(0, hours.get("status").getAsInt());
        assertTrue(Math.abs(hours.get("currentTime").getAsLong() - System.currentTimeMillis()) < 5000);
        assertTrue(hours.getAsJsonArray("subArray").size() >= 24);
    }

    @Test
    public void theGameEnteringItsClothesHidesTheTabBarUntilTheBackKey() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertTrue(GameDriver.until(() -> main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER).findViewById(R.id.gvItems) != null));
        assertEquals(0, game.ask("{\"action\":1301,\"eventID\":\"c\"}").get("status").getAsInt());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        failWhenFocusKeepsMoving();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPhotoTakenInTheGameIsPublishedAndListedOnTheWall() throws Exception {
        Users.smsLogin("13800001316");
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        game.ask("jsActionOne", "{\"action\":14}", 100);
        assertEquals(0, game.ask("{\"action\":1315,\"eventID\":\"b\"}").get("status").getAsInt());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String photo = Users.PET_PNG.substring(Users.PET_PNG.indexOf(',') + 1);
        JsonObject taken = game.ask("{\"action\":1316,\"eventID\":\"p\",\"codeType\":1,\"imageData\":\"" + photo + "\"}");
        assertEquals(0, taken.get("status").getAsInt());
        assertFalse(progress.isShowing());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("qrType", 0));
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, open).setup().get();
        Users.until(() -> share.photoBitmap != null);
        assertEquals(2, share.photoBitmap.getWidth());

        int sent = game.player.engine.jsCalls.size();
        Users.click(share.findViewById(R.id.tvUploadServer));
        assertNotNull(game.reply(1304, sent, 10000));
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, mine).setup().get();
        Users.until(() -> list.myPhotoAdapter.getData().size() == 1);
        assertEquals(1, list.myPhotoAdapter.getData().size());
    }

    @Test
    public void thePhotoProgressClosesWithTheScreenItShowsOn() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        game.ask("{\"action\":1315,\"eventID\":\"b\"}");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // As a photo's share screen opening would: the next photo gets its own progress.
        GameManager.getInstance().getSessionManager().progressDialog = null;
    }

    @Test
    public void theGameOpensTheWeatherSharePanel() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertEquals(0, game.ask("{\"action\":1006,\"eventID\":\"s\"}").get("status").getAsInt());
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(((ViewGroup) sheet.getContentView().findViewById(R.id.layout_shareChannels)).getChildCount() > 0);
    }

    @Test
    public void theTopAdIsClickedForTheGameOrItHearsThereIsNone() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        assertTrue(game.ask("{\"action\":1007,\"eventID\":\"t\"}").get("noAd").getAsBoolean());

        UIWeatherHomeAty weather = (UIWeatherHomeAty) main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER);
        boolean[] clicked = {false};
        weather.adLayout.setOnClickListener(v -> clicked[0] = true);
        weather.adLayout.setVisibility(View.VISIBLE);
        assertFalse(game.ask("{\"action\":1007,\"eventID\":\"t\"}").get("noAd").getAsBoolean());
        assertTrue(clicked[0]);
    }

    @Test
    public void theGameAsksForThePopUpAd() throws Exception {
        GameDriver game = new GameDriver(GameManager.getInstance().game);
        FrameLayout[] asked = {null};
        ReflectionHelpers.setField(main, "popWinAdHelper", new PopWinAdController() {
            @Override
            public void loadPopAd(FrameLayout adContainer, boolean isFromGame) {
                asked[0] = isFromGame ? adContainer : null;
            }
        });
        assertEquals(0, game.ask("{\"action\":1009,\"eventID\":\"a\"}").get("status").getAsInt());
        assertSame(main.findViewById(R.id.pop_ad_container), asked[0]);
    }
}
