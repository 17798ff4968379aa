package com.ralrazo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;

import nordaria.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** G5-G7, G10-G12, G24: game actions answered by the server (the backend stand-in), sent as the runtime sends them. */
@RunWith(RobolectricTestRunner.class)
public class GameServerActionsTest {
    private GameDriver game;

    @Before
    public void setUp() throws Exception {
        AccountManager.getInstance().logout();
        game = GameDriver.onPlainPage();
    }

    private void logIn(String phone) throws Exception {
        LoginSteps.logIn(phone);
        assertTrue(GameDriver.until(() -> AccountManager.getInstance().isLoggedIn()));
    }

    /** Opens a treasure box; the coins it holds. */
    private int openBox(int comfortable) throws Exception {
        JsonObject box = game.ask("{\"action\":1109,\"eventID\":\"b\",\"comfortable\":\"" + comfortable + "\",\"startTime\":1,\"needLogin\":0}");
        assertEquals(0, box.get("errorCode").getAsInt());
        return box.getAsJsonArray("items").get(0).getAsJsonObject().get("prizeValue").getAsInt();
    }

    private int coins() throws Exception {
        return game.ask("{\"action\":1101,\"eventID\":\"c\"}").get("goldCoinSum").getAsInt();
    }

    @Test
    public void spriteInfoUploadedComesBackOnDownload() throws Exception {
        assertEquals(2, game.ask("{\"action\":21,\"eventID\":\"d\"}").get("status").getAsInt());
        logIn("13900000021");
        assertNull(game.ask("jsActionEventID", "{\"action\":20,\"eventID\":\"u\",\"spriteInfo\":\"{\\\"hat\\\":1101}\"}", 1500));

        JsonObject reply = game.ask("{\"action\":21,\"eventID\":\"d\"}");
        assertEquals(0, reply.get("status").getAsInt());
        assertEquals("{\"hat\":1101}", reply.get("spriteInfo").getAsString());
    }

    @Test
    public void equipmentCategoriesAreTheShopsTopCategories() throws Exception {
        JsonArray categories = game.ask("{\"action\":201,\"eventID\":\"k\"}").getAsJsonArray("subArray");
        assertEquals(2, categories.size());
        assertEquals("服装", categories.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("cate_props", categories.get(1).getAsJsonObject().get("imageKey").getAsString());
    }

    @Test
    public void boxCoinsBuyEquipmentWhichTheUserThenOwns() throws Exception {
        logIn("13900000204");
        int coins = openBox(2) + openBox(2) + openBox(4);
        assertEquals(70, coins);
        assertEquals(coins, coins());

        JsonObject bought = game.ask("{\"action\":204,\"eventID\":\"o\",\"needLogin\":1,\"items\":[{\"id\":1101,\"count\":1},{\"id\":2101,\"count\":1}]}");
        assertEquals(0, bought.get("status").getAsInt());
        assertEquals(20, bought.get("coinNumber").getAsInt());
        assertEquals(20, coins());

        JsonArray owned = game.ask("{\"action\":203,\"eventID\":\"l\",\"page\":1,\"pageSize\":10}").getAsJsonArray("subArray");
        assertEquals(2, owned.size());
        assertEquals("草帽", owned.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("umbrella", owned.get(1).getAsJsonObject().get("resKey").getAsString());
    }

    @Test
    public void buyingWithTooFewCoinsIsRefusedAndTakesNothing() throws Exception {
        logIn("13900000205");
        openBox(0);
        JsonObject refused = game.ask("{\"action\":204,\"eventID\":\"o\",\"needLogin\":1,\"items\":[{\"id\":1201,\"count\":1}]}");
        assertEquals(3001, refused.get("status").getAsInt());
        assertEquals(10, coins());
        assertEquals(0, game.ask("{\"action\":203,\"eventID\":\"l\",\"page\":1,\"pageSize\":10}").getAsJsonArray("subArray").size());
    }

    @Test
    public void boxesCountDownAndAreRefusedWhenNoneIsLeft() throws Exception {
        logIn("13900001109");
        assertEquals(5, game.ask("{\"action\":1111,\"eventID\":\"n\"}").get("rest").getAsInt());
        for (int i = 0; i < 5; i++) {
            openBox(1);
        }
        assertEquals(0, game.ask("{\"action\":1111,\"eventID\":\"n\"}").get("rest").getAsInt());
        JsonObject refused = game.ask("{\"action\":1109,\"eventID\":\"b\",\"comfortable\":\"1\",\"startTime\":1,\"needLogin\":0}");
        assertEquals(3002, refused.get("status").getAsInt());
        assertEquals(75, coins());
    }

    @Test
    public void rechargeClosedWithoutPayingFails() throws Exception {
        logIn("13900001102");
        assertNull(game.ask("jsActionEventID", "{\"action\":1102,\"eventID\":\"r\",\"tag\":\"game\"}", 1500));
        Dialog charge = ShadowDialog.getLatestDialog();
        assertTrue(charge.isShowing());
        int sent = game.player.engine.jsCalls.size();
        charge.findViewById(R.id.common_dialog_close).performClick();
        assertEquals(1, game.reply(1102, sent, 1000).get("status").getAsInt());
    }

    @Test
    public void commonRequestHandsTheGameTheServersAnswer() throws Exception {
        JsonObject reply = game.ask("{\"action\":2000,\"eventID\":\"h\",\"url\":\"https://api.service.example/api/config/gameRes/verCheck\",\"requestByGet\":true,\"urlParams\":{\"zipVerCode\":\"1\"}}");
        assertEquals("0", reply.get("status").getAsString());
        assertTrue(reply.get("result").getAsString().contains("\"needUpdate\":true"));
    }
}
