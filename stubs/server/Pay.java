// Stand-in backend: coins and their orders. The coin packs come from data/coinpacks.txt; an order is
// made per request and kept in memory with its Ping++-style charge. Nothing here can take money, so
// no order is ever paid: a client report of success only marks the order CLIENT_PAID (the client's
// word, which a real server would confirm with the pay channel), never SUCCESS, and adds no coins.

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Pay {

    static final List<String> CHANNELS = Arrays.asList("wx", "alipay");
    /** x-tq-status of an order that is not the asker's or not known. */
    static final int NO_ORDER = 404;

    static final class Order {
        final String orderNo;
        final long userId;
        final Map<String, Object> pack;
        final String channel;
        final String appId;
        final long createTime = System.currentTimeMillis();
        volatile String state = "CREATED";

        Order(String orderNo, long userId, Map<String, Object> pack, String channel, String appId) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.pack = pack;
            this.channel = channel;
            this.appId = appId;
        }
    }

    private final Accounts accounts;
    private final Map<Long, Map<String, Object>> packs = new LinkedHashMap<>();
    private String bottomBannerPid = "";
    private final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextOrder = new AtomicLong(1);

    Pay(Accounts accounts, DataFiles files) throws IOException {
        this.accounts = accounts;
        for (String[] r : files.records("coinpacks.txt")) {
            if ("banner".equals(r[0])) {
                bottomBannerPid = r[1];
            } else {
                long id = Long.parseLong(r[1]);
                packs.put(id, Json.obj("id", id, "price", Integer.parseInt(r[2]), "originalPrice", Integer.parseInt(r[3]),
                        "imageUrl", r[7], "iconUrl", r[7], "name", r[5], "description", r[6], "count", Integer.parseInt(r[4])));
            }
        }
    }

    /** GET /api/coin/packs: the packs on sale and the dialog's bottom ad. */
    StandInServer.Reply packs(StandInServer.Req req) {
        return StandInServer.Reply.ok(Json.obj("items", new ArrayList<Object>(packs.values()),
                "bottomBanner", Json.obj("nordaRiaPid", bottomBannerPid)));
    }

    /** GET /api/user/coin: the user's coin balance. */
    StandInServer.Reply coin(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        return StandInServer.Reply.ok(Json.obj("count", user.coins));
    }

    /** POST /api/user/orders {appId, channel, goodsType:"coin", goodsId, clientIP}: a new unpaid order and its charge. */
    StandInServer.Reply create(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Map<String, Object> body = Json.readObject(req.body);
        Object goodsId = body.get("goodsId");
        Map<String, Object> pack = goodsId instanceof Number ? packs.get(((Number) goodsId).longValue()) : null;
        String channel = (String) body.get("channel");
        if (pack == null || !"coin".equals(body.get("goodsType")) || !CHANNELS.contains(channel)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "goodsId, goodsType coin and channel wx/alipay are needed");
        }
        String orderNo = String.format("%d%06d", System.currentTimeMillis(), nextOrder.getAndIncrement());
        Order order = new Order(orderNo, user.id, pack, channel, String.valueOf(body.get("appId")));
        orders.put(orderNo, order);
        String charge = Json.write(Json.obj("id", "ch_" + orderNo, "object", "charge", "app", order.appId,
                "channel", channel, "order_no", orderNo, "amount", pack.get("price"), "currency", "cny",
                "subject", pack.get("name"), "body", pack.get("description"), "client_ip", body.get("clientIP"),
                "paid", false, "created", order.createTime / 1000));
        return StandInServer.Reply.ok(Json.obj("charge", charge, "orderNo", orderNo));
    }

    /** POST /api/user/orders/payResult {orderNo, message, succeed, result}: the client's report, kept on the order. */
    StandInServer.Reply payResult(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Map<String, Object> body = Json.readObject(req.body);
        Order order = orders.get(String.valueOf(body.get("orderNo")));
        if (order == null || order.userId != user.id) {
            return StandInServer.Reply.error(NO_ORDER, "没有这个订单");
        }
        if ("CREATED".equals(order.state)) {
            order.state = Boolean.TRUE.equals(body.get("succeed")) ? "CLIENT_PAID"
                    : "cancel".equals(body.get("result")) ? "CANCELED" : "FAILED";
        }
        return StandInServer.Reply.ok(Json.obj("orderNo", order.orderNo, "state", order.state));
    }

    /** GET /api/user/orders?appId=&page=&pageSize=&state=A,B: the user's orders in those states, newest first. */
    StandInServer.Reply list(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String states = req.param("state");
        List<Order> mine = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.userId == user.id && (states == null || Arrays.asList(states.split(",")).contains(o.state))) {
                    mine.add(0, o);
                }
            }
        }
        int page = Math.max(1, StandInServer.intOf(req.param("page"), 1));
        int size = Math.max(1, StandInServer.intOf(req.param("pageSize"), 20));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            items.add(Json.obj("createTime", o.createTime, "body", o.pack.get("description"),
                    "expireTime", o.createTime + 2 * 3600 * 1000L, "subject", o.pack.get("name"), "currency", "cny",
                    "orderNo", o.orderNo, "refundTime", 0, "price", o.pack.get("price"), "channel", o.channel,
                    "paidTime", 0, "transacationNO", "", "state", o.state, "description", o.pack.get("description")));
        }
        return StandInServer.Reply.ok(Json.obj("items", items));
    }
}
