package com.ralrazo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import java.io.File;

import nordaria.account.AccountManager;
import nordaria.analytics.NdFacade;
import nordaria.crash.CrashDatabase;
import nordaria.crash.CrashReporter;
import nordaria.game3.NickNameStore;
import nordaria.helper.SettingsPrefs;
import nordaria.permission.PermissionBridgeActivity;
import nordaria.player.NativePlayerHost;
import nordaria.update2.GamePathHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Game actions the app answers locally, sent as the runtime sends them. */
@RunWith(RobolectricTestRunner.class)
public class GameLocalActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameDriver game;

    @Before
    public void setUp() throws Exception {
        AccountManager.getInstance().logout();
        game = GameDriver.onPlainPage();
    }

    @Test
    public void savedGameDataComesBackAtTheNextStart() throws Exception {
        String save = "{\"action\":5,\"eventID\":\"e5\",\"level\":7}";
        assertNull(game.ask(save));
        assertEquals(save, SettingsPrefs.getSettingString("CONFIG_KEY_GAME_DATA", ""));

        GameManager.getInstance().restartGame();
        JsonObject data = new GameDriver(GameManager.getInstance().game).sent(6);
        assertEquals(7, data.get("level").getAsInt());
        assertEquals(1, data.get("nativeProtocolVersion").getAsInt());
    }

    @Test
    public void userInfoComesFromTheLocalStores() throws Exception {
        JsonObject reply = game.ask("{\"action\":1203,\"eventID\":\"e1203\"}");
        assertEquals(0, reply.get("status").getAsInt());
        assertEquals(NickNameStore.getPetName(), reply.get("petname").getAsString());
        assertEquals(NickNameStore.getNickName(), reply.get("username").getAsString());
        assertEquals(AccountManager.getInstance().getDisplayName(), reply.get("nickname").getAsString());
    }

    @Test
    public void checkLoginAnswersForALoggedInUserAndFailsWhenNoLoginCanBeMade() throws Exception {
        JsonObject reply = game.ask("{\"action\":1205,\"eventID\":\"e1205\"}");
        assertEquals(1, reply.get("status").getAsInt());

        LoginSteps.logIn("13900001205");
        assertTrue(GameDriver.until(() -> AccountManager.getInstance().isLoggedIn()));
        reply = game.ask("{\"action\":1205,\"eventID\":\"e1205\"}");
        assertEquals(0, reply.get("status").getAsInt());
        assertFalse(reply.get("triggerLogin").getAsBoolean());
    }

    @Test
    public void htmlDialogShowsTheHtmlAndAnswersOnCancel() throws Exception {
        assertNull(game.ask("jsActionEventID",
                "{\"action\":22,\"eventID\":\"e22\",\"title\":\"规则\",\"titleStyle\":1,\"htmlString\":\"<b>每日</b>三次\"}", 500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("每日三次", ((TextView) dialog.findViewById(R.id.tv_display)).getText().toString());

        int sent = game.player.engine.jsCalls.size();
        dialog.cancel();
        JsonObject reply = game.reply(22, sent, 500);
        assertEquals(3, game.sent(15).get("soundNumber").getAsInt());
        assertNotNull(reply);
        assertEquals("e22", reply.get("eventID").getAsString());
    }

    @Test
    public void scanListsTheUpdateFolderAndNothingOutsideIt() throws Exception {
        File dir = new File(GamePathHelper.getPreloadPath(), "resource");
        dir.mkdirs();
        new File(dir, "a.json").createNewFile();
        new File(dir, "sub").mkdir();

        JsonObject files = game.ask("{\"action\":24,\"eventID\":\"s\",\"filter\":2,\"relativePath\":\"resource\"}");
        assertEquals(1, files.getAsJsonArray("dirList").size());
        assertTrue(files.getAsJsonArray("dirList").get(0).getAsJsonObject().get("path").getAsString().endsWith("a.json"));
        JsonObject dirs = game.ask("{\"action\":24,\"eventID\":\"s\",\"filter\":1,\"relativePath\":\"resource\"}");
        assertTrue(dirs.getAsJsonArray("dirList").get(0).getAsJsonObject().get("isDir").getAsBoolean());
        JsonObject outside = game.ask("{\"action\":24,\"eventID\":\"s\",\"filter\":3,\"relativePath\":\"..\"}");
        assertEquals(0, outside.getAsJsonArray("dirList").size());
    }

    @Test
    public void restartRecreatesTheRuntimeOrOnlyResetsTheSession() throws Exception {
        NativePlayerHost before = game.player;
        JsonObject reply = game.ask("{\"action\":26,\"eventID\":\"r\",\"recreate\":false}");
        assertEquals(0, reply.get("status").getAsInt());
        assertSame(before, GameManager.getInstance().game);

        assertNull(game.ask("jsActionEventID", "{\"action\":26,\"eventID\":\"r\",\"recreate\":true}", 300));
        assertNotSame(before, GameManager.getInstance().game);
        assertTrue(before.engine.exited);
        assertSame(GameManager.getInstance().container, GameManager.getInstance().game.getView().getParent());
    }

    @Test
    public void grantPermissionAnswersWithThePermissionsTheUserGranted() throws Exception {
        assertNull(game.ask("jsActionEventID", "{\"action\":28,\"eventID\":\"p\",\"permission\":[\""
                + Manifest.permission.CAMERA + "\",\"" + Manifest.permission.RECORD_AUDIO + "\"]}", 300));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionBridgeActivity.class.getName(), prompt.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionBridgeActivity bridge = Robolectric.buildActivity(PermissionBridgeActivity.class, prompt).setup().get();
        int sent = game.player.engine.jsCalls.size();
        bridge.onRequestPermissionsResult(1, new String[0], new int[0]);
        JsonObject reply = game.reply(28, sent, 1000);
        assertEquals(0, reply.get("status").getAsInt());
        assertEquals(1, reply.getAsJsonArray("granted").size());
        assertEquals(Manifest.permission.CAMERA, reply.getAsJsonArray("granted").get(0).getAsString());

        assertEquals(1, game.ask("{\"action\":28,\"eventID\":\"p\",\"permission\":[]}").get("status").getAsInt());
    }

    @Test
    public void clipboardGetsTheText() throws Exception {
        assertNull(game.ask("jsActionEventID", "{\"action\":31,\"eventID\":\"c\",\"text\":\"邀请码 8848\"}", 300));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void gameVersionBecomesTheAppsGameVersion() throws Exception {
        assertEquals(0, game.ask("{\"action\":29,\"eventID\":\"v\",\"version_name\":\"2.3.1\",\"version_code\":\"231\"}").get("status").getAsInt());
        assertEquals(231, GameVersion.getVersionCode());
        assertEquals("2.3.1", SettingsPrefs.getSettingString("GAME_VERSION_NAME", ""));
    }

    @Test
    public void gameErrorIsStoredWithTheCrashReports() throws Exception {
        CrashReporter.init(app, "APP");
        game.ask("{\"action\":30,\"eventID\":\"b\",\"desc\":\"pet is undefined\",\"stack\":\"at feed (main.js:12)\"}");
        String stored = new CrashDatabase(app).queryCrashes(10).get(0).getCrashInfo();
        assertTrue(stored.contains("GameJsException: pet is undefined\nat feed (main.js:12)"));
    }

    @Test
    public void userActionIsAnAnalyticsEvent() throws Exception {
        NdFacade.pendingEvents.clear();
        game.ask("{\"action\":13,\"eventID\":\"u\",\"code\":100151,\"label\":\"喂食\"}");
        assertEquals(100151, NdFacade.pendingEvents.get(0).id);
        assertEquals("喂食", NdFacade.pendingEvents.get(0).label);
    }

    @Test
    public void appConfigIsTheServersConfig() throws Exception {
        JsonObject reply = game.ask("{\"action\":32,\"eventID\":\"c\"}");
        assertTrue(reply.get("appConfig").getAsString().contains("\"accelerate\":true"));
    }

    @Test
    public void wishShareOpensThePopularizePage() throws Exception {
        assertNull(game.ask("jsActionEventID", "{\"action\":1008,\"eventID\":\"w\"}", 300));
        Intent page = shadowOf(GameManager.getInstance().activity).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), page.getComponent().getClassName());
        assertEquals("https://sprite.game.example/wish/popularize.html?cAct=4", page.getStringExtra("URL"));
    }
}
