package com.ralrazo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.UI.pay.PayActivity;

import nordaria.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Game actions answered by the server (the backend stand-in), sent as the runtime sends them. */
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
    public void equipmentCategoriesAreTheShopsTopCategoriesWhoseItemsTheShopLists() throws Exception {
        JsonArray categories = game.ask("{\"action\":201,\"eventID\":\"k\"}").getAsJsonArray("subArray");
        assertEquals(2, categories.size());
        assertEquals("服装", categories.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("cate_props", categories.get(1).getAsJsonObject().get("imageKey").getAsString());

        int clothes = categories.get(0).getAsJsonObject().get("id").getAsInt();
        JsonArray shop = game.ask("{\"action\":202,\"eventID\":\"s\",\"cateId\":" + clothes + ",\"page\":1,\"pageSize\":2}").getAsJsonArray("subArray");
        assertEquals(2, shop.size());
        assertEquals("草帽", shop.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(50, shop.get(1).getAsJsonObject().get("price").getAsInt());
    }

    @Test
    public void theFirstBoxPaysItsCoinsOnlyOnce() throws Exception {
        logIn("13900001108");
        JsonObject box = game.ask("{\"action\":1108,\"eventID\":\"f\"}");
        assertEquals(0, box.get("status").getAsInt());
        assertEquals(100, box.get("prizeValue").getAsInt());
        assertEquals(100, coins());
        assertEquals(3002, game.ask("{\"action\":1108,\"eventID\":\"f\"}").get("status").getAsInt());
    }

    @Test
    public void boxCoinsBuyEquipmentWhichTheUserThenOwns() throws Exception {
        logIn("13900000204");
        assertEquals(5, game.ask("{\"action\":1111,\"eventID\":\"n\"}").get("rest").getAsInt());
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
    public void buyingWhileLoggedOutIsAnsweredAsNotLoggedIn() throws Exception {
        JsonObject bought = game.ask("{\"action\":204,\"eventID\":\"o\",\"needLogin\":1,\"items\":[{\"id\":1101,\"count\":1}]}");
        assertNotNull("the game gets an answer to its purchase", bought);
        assertEquals(2, bought.get("status").getAsInt());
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
    public void payForAChargeItemOpensThePayScreenAndEndsUnpaid() throws Exception {
        logIn("13900001103");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNull(game.ask("jsActionEventID", "{\"action\":1103,\"eventID\":\"p\",\"tag\":\"game\","
                + "\"goodInfo\":\"{\\\"id\\\":2,\\\"price\\\":1800,\\\"count\\\":180}\"}", 300));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("INTENT_DATA_KEY_GOODS_INFO").contains("\"goodsDesc\":\"￥ 18.00\""));

        Robolectric.buildActivity(PayActivity.class, pay).setup();
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(1, game.reply(1103, 0, 1000).get("status").getAsInt());
    }

    @Test
    public void commonRequestHandsTheGameTheServersAnswer() throws Exception {
        JsonObject reply = game.ask("{\"action\":2000,\"eventID\":\"h\",\"url\":\"https://api.service.example/api/config/gameRes/verCheck\",\"requestByGet\":true,\"urlParams\":{\"zipVerCode\":\"1\"}}");
        assertEquals("0", reply.get("status").getAsString());
        assertTrue(reply.get("result").getAsString().contains("\"needUpdate\":true"));
    }
}
