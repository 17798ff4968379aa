// Stand-in backend: the pet game's endpoints. The resource package (/api/config/gameRes/..., from
// data/gameres.txt, its files served by this server), the equipment shop (data/equipment.txt) and,
// per user in memory, the game settings (sprite info), the equipment bought with coins and the
// treasure-box awards. Coins are the account's (Accounts.User.coins): an order takes them, an award
// adds them.

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Game {

    /** x-tq-status of a refused order or award. */
    static final int NOT_ENOUGH_COINS = 3001;
    static final int NO_AWARD_LEFT = 3002;

    /** Treasure boxes ("joyAward") a user may open a day. */
    static final int DAILY_JOY_AWARDS = 5;
    /** Coins in a box: the base, and the extra per comfort level of the pet. */
    static final int BOX_COINS = 10;
    static final int BOX_COINS_PER_COMFORT = 5;
    /** Coins in the one box a new user gets. */
    static final int NOVICE_COINS = 100;

    /** What the server keeps for one user. */
    static final class Player {
        String gameInfo = "";
        final Map<Long, Integer> owned = new LinkedHashMap<>();
        final List<Map<String, Object>> awards = new ArrayList<>();
        LocalDate awardDay;
        int awardsOpened;
        boolean noviceTaken;
    }

    private final Accounts accounts;
    private int resVersionCode;
    private String resVersionName;
    private final Map<String, String> resFiles = new LinkedHashMap<>();
    private final List<String[]> categories = new ArrayList<>();
    private final Map<Long, String[]> shop = new LinkedHashMap<>();
    private final Map<Long, Player> players = new ConcurrentHashMap<>();
    private final AtomicLong nextAwardId = new AtomicLong(1);

    Game(Accounts accounts, DataFiles files) throws IOException {
        this.accounts = accounts;
        for (String[] r : files.records("gameres.txt")) {
            if ("version".equals(r[0])) {
                resVersionCode = Integer.parseInt(r[1]);
                resVersionName = r[2];
            } else {
                resFiles.put(r[1], r[2]);
            }
        }
        for (String[] r : files.records("equipment.txt")) {
            if ("cat".equals(r[0])) {
                categories.add(r);
            } else {
                shop.put(Long.parseLong(r[1]), r);
            }
        }
    }

    // ---- game resource package ----

    /** GET /api/config/gameRes/verCheck?zipVerName=&zipVerCode=: newer package on the server? */
    StandInServer.Reply versionCheck(StandInServer.Req req) {
        int clientCode = StandInServer.intOf(req.param("zipVerCode"), 0);
        return StandInServer.Reply.ok(Json.obj("zipVerName", resVersionName, "needUpdate", clientCode < resVersionCode));
    }

    /**
     * POST /api/config/gameRes/itemCheck {zipVerCode,zipVerName,items:[{fileMd5,fileName}]}: the
     * client's files that the package no longer has (delete) and the package's files that the client
     * lacks or holds in another version (update, with the url to fetch each from).
     */
    StandInServer.Reply itemCheck(StandInServer.Req req) {
        Map<String, String> clientFiles = new HashMap<>();
        Object items = Json.readObject(req.body).get("items");
        if (items instanceof List) {
            for (Object item : (List<?>) items) {
                Map<?, ?> file = (Map<?, ?>) item;
                clientFiles.put(String.valueOf(file.get("fileName")), String.valueOf(file.get("fileMd5")));
            }
        }
        List<Object> deleteItems = new ArrayList<>();
        for (Map.Entry<String, String> file : clientFiles.entrySet()) {
            if (!resFiles.containsKey(file.getKey())) {
                deleteItems.add(Json.obj("fileName", file.getKey(), "fileMd5", file.getValue(), "fileSize", 0, "downloadUrl", ""));
            }
        }
        List<Object> updateItems = new ArrayList<>();
        for (Map.Entry<String, String> file : resFiles.entrySet()) {
            byte[] content = file.getValue().getBytes(StandardCharsets.UTF_8);
            String md5 = md5(content);
            if (!md5.equalsIgnoreCase(clientFiles.get(file.getKey()))) {
                updateItems.add(Json.obj("fileName", file.getKey(), "fileMd5", md5, "fileSize", content.length,
                        "downloadUrl", "http://" + req.header("host") + "/api/config/gameRes/file?name=" + file.getKey()));
            }
        }
        return StandInServer.Reply.ok(Json.obj("deleteItems", deleteItems, "updateItems", updateItems));
    }

    /** GET /api/config/gameRes/file?name=: one file of the package (the downloadUrl of itemCheck). */
    StandInServer.Reply resourceFile(StandInServer.Req req) {
        String content = resFiles.get(req.param("name"));
        if (content == null) {
            return StandInServer.Reply.error(StandInServer.NOT_FOUND, "no file " + req.param("name"));
        }
        return new StandInServer.Reply(StandInServer.OK, content);
    }

    // ---- equipment ----

    /** GET /api/equipment/category: the top categories, each with its subclasses. */
    StandInServer.Reply categories(StandInServer.Req req) {
        List<Object> items = new ArrayList<>();
        for (String[] top : categories) {
            if (!"0".equals(top[4])) {
                continue;
            }
            List<Object> subclass = new ArrayList<>();
            for (String[] sub : categories) {
                if (sub[4].equals(top[1])) {
                    subclass.add(Json.obj("id", Long.parseLong(sub[1]), "name", sub[2], "imageKey", sub[3]));
                }
            }
            items.add(Json.obj("id", Long.parseLong(top[1]), "name", top[2], "imageKey", top[3], "subclass", subclass));
        }
        return StandInServer.Reply.ok(Json.obj("items", items));
    }

    /** GET /api/equipment?page=&pageSize=&cateId=: the shop's items of a category (or its subclasses), a page. */
    StandInServer.Reply shopList(StandInServer.Req req) {
        String cateId = req.param("cateId");
        List<Object> items = new ArrayList<>();
        for (String[] item : shop.values()) {
            if (cateId == null || cateId.equals(item[2]) || cateId.equals(parentOf(item[2]))) {
                items.add(item(item));
            }
        }
        return StandInServer.Reply.ok(Json.obj("items", page(items, req)));
    }

    /** GET /api/user/equipment?page=&pageSize=: the items the user has bought, a page. */
    StandInServer.Reply userEquipment(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Player player = player(user);
        List<Object> items = new ArrayList<>();
        synchronized (player) {
            for (Long id : player.owned.keySet()) {
                items.add(item(shop.get(id)));
            }
        }
        return StandInServer.Reply.ok(Json.obj("items", page(items, req)));
    }

    /**
     * POST /api/user/equipment/order {items:[{id,count}]}: buys with the user's coins, price times
     * count each; refused, and nothing taken, when the coins do not reach.
     */
    StandInServer.Reply order(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Object items = Json.readObject(req.body).get("items");
        if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "no items");
        }
        Map<Long, Integer> wanted = new LinkedHashMap<>();
        long total = 0;
        for (Object entry : (List<?>) items) {
            Map<?, ?> item = (Map<?, ?>) entry;
            long id = ((Number) item.get("id")).longValue();
            int count = item.get("count") == null ? 0 : ((Number) item.get("count")).intValue();
            String[] goods = shop.get(id);
            if (goods == null || count <= 0) {
                return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "no such item " + id + " x" + count);
            }
            wanted.merge(id, count, Integer::sum);
            total += (long) Integer.parseInt(goods[4]) * count;
        }
        Player player = player(user);
        synchronized (user) {
            if (user.coins < total) {
                return StandInServer.Reply.error(NOT_ENOUGH_COINS, "金币不足");
            }
            user.coins -= (int) total;
            synchronized (player) {
                wanted.forEach((id, count) -> player.owned.merge(id, count, Integer::sum));
            }
            return StandInServer.Reply.ok(Json.obj("coinNumber", user.coins));
        }
    }

    // ---- game settings (the sprite info) ----

    /** GET /api/user/game/settings: the game info the user last uploaded. */
    StandInServer.Reply settings(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        return StandInServer.Reply.ok(Json.obj("gameInfo", player(user).gameInfo));
    }

    /** POST /api/user/game/settings {gameInfo}: keeps the game info for the user. */
    StandInServer.Reply uploadSettings(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Object gameInfo = Json.readObject(req.body).get("gameInfo");
        if (gameInfo == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "no gameInfo");
        }
        player(user).gameInfo = String.valueOf(gameInfo);
        return StandInServer.Reply.ok(Json.obj());
    }

    // ---- coins and awards ----

    /** GET /api/user/pet/joyAward/count: today's boxes, all and left. */
    StandInServer.Reply awardCount(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Player player = player(user);
        synchronized (player) {
            return StandInServer.Reply.ok(Json.obj("freeCount", DAILY_JOY_AWARDS, "rest", DAILY_JOY_AWARDS - openedToday(player)));
        }
    }

    /**
     * POST /api/user/pet/joyAward {resourceId,comfortable,useKey,startTime,accelerationTime}: opens
     * one of today's boxes; its coins (more for a more comfortable pet) go to the user. Refused when
     * none is left today or the box would start in the future.
     */
    StandInServer.Reply award(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Map<String, Object> body = Json.readObject(req.body);
        long startTime = body.get("startTime") == null ? 0 : ((Number) body.get("startTime")).longValue();
        if (startTime > System.currentTimeMillis()) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "box not started yet");
        }
        int comfort = StandInServer.intOf(String.valueOf(body.get("comfortable")), 0);
        Player player = player(user);
        Map<String, Object> prize;
        synchronized (player) {
            if (openedToday(player) >= DAILY_JOY_AWARDS) {
                return StandInServer.Reply.error(NO_AWARD_LEFT, "今天的宝箱已领完");
            }
            player.awardsOpened++;
            prize = addAward(user, player, "joyAward", comfort, BOX_COINS + BOX_COINS_PER_COMFORT * Math.max(comfort, 0));
        }
        return StandInServer.Reply.ok(Json.obj("items", Json.arr(prize)));
    }

    /** GET /api/user/pet/joyAward: the boxes the user has opened. */
    StandInServer.Reply awardInquiry(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Player player = player(user);
        synchronized (player) {
            return StandInServer.Reply.ok(Json.obj("items", new ArrayList<Object>(player.awards)));
        }
    }

    /** POST /api/user/pet/noviceAward: the one box of a new user; refused the second time. */
    StandInServer.Reply noviceAward(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) {
            return Accounts.notLoggedIn();
        }
        Player player = player(user);
        synchronized (player) {
            if (player.noviceTaken) {
                return StandInServer.Reply.error(NO_AWARD_LEFT, "新手奖励已领取");
            }
            player.noviceTaken = true;
            return StandInServer.Reply.ok(Json.obj("items", Json.arr(addAward(user, player, "noviceAward", 0, NOVICE_COINS))));
        }
    }

    // ---- helpers ----

    private Player player(Accounts.User user) {
        return players.computeIfAbsent(user.id, id -> new Player());
    }

    private static int openedToday(Player player) {
        LocalDate today = LocalDate.now();
        if (!today.equals(player.awardDay)) {
            player.awardDay = today;
            player.awardsOpened = 0;
        }
        return player.awardsOpened;
    }

    /** Records a coin box for the user and pays its coins. Called with the player locked. */
    private Map<String, Object> addAward(Accounts.User user, Player player, String type, int comfort, int coins) {
        long id = nextAwardId.getAndIncrement();
        String level = String.valueOf(Math.max(comfort, 0) + 1);
        Map<String, Object> prize = Json.obj("id", id, "configId", id, "createTime", System.currentTimeMillis(),
                "prizeType", "Coin", "prizeValue", String.valueOf(coins), "treasureChestLevel", level,
                "comfortableLevel", String.valueOf(comfort), "treasureType", type);
        player.awards.add(prize);
        synchronized (user) {
            user.coins += coins;
        }
        return prize;
    }

    private String parentOf(String cateId) {
        for (String[] cat : categories) {
            if (cat[1].equals(cateId)) {
                return cat[4];
            }
        }
        return null;
    }

    private static Map<String, Object> item(String[] r) {
        return Json.obj("id", Long.parseLong(r[1]), "cateId", Integer.parseInt(r[2]), "name", r[3],
                "price", Integer.parseInt(r[4]), "originalPrice", Integer.parseInt(r[5]), "resKey", r[6],
                "imageKey", r[7], "weatherProperty", Integer.parseInt(r[8]), "publishTime", Long.parseLong(r[9]));
    }

    /** The page asked for (page from 1, pageSize 20 when not given). */
    private static List<Object> page(List<Object> all, StandInServer.Req req) {
        int page = Math.max(StandInServer.intOf(req.param("page"), 1), 1);
        int size = StandInServer.intOf(req.param("pageSize"), 20);
        if (size <= 0) {
            size = 20;
        }
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
