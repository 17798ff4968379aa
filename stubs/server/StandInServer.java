// Stand-in for the app's backend (the hosts in the XxxRequest URL constants of com.ralrazo.request):
// a small HTTP server on 127.0.0.1, JDK only, routed by method + path through the one table below.
// Replies are plain utf-8 JSON (never encrypted, never empty) computed from the files in data/;
// x-tq-status carries the app-level status (0 ok), as HttpHeadProcess reads it.
//
// Start: javac -d /tmp/standin stubs/server/*.java && java -cp /tmp/standin:stubs/server StandInServer 8080

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** App-level statuses sent in x-tq-status. */
    static final int OK = 0;
    /** On /api/user/ paths: the token is missing or unknown (the app logs out). */
    static final int NOT_LOGGED_IN = 2;
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;

    /** One request: method, path, query (values decoded where they decode), body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        /** Request headers, names in lower case (x-tq-token carries the login token). */
        final Map<String, String> headers = new HashMap<>();
        /** The body as sent (multipart uploads carry file bytes). */
        byte[] raw = new byte[0];

        Req(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String header(String name) {
            String value = headers.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String param(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }
    }

    /** One reply: the x-tq-status and the JSON body. */
    static final class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }

        static Reply ok(Object body) {
            return new Reply(OK, Json.write(body));
        }

        static Reply error(int status, String msg) {
            return new Reply(status, Json.write(Json.obj("msg", msg)));
        }
    }

    interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** The route table: "METHOD /path" to its handler. */
    static Map<String, Route> routes() throws IOException {
        Weather weather = new Weather(new DataFiles());
        AppInfo appInfo = new AppInfo(new DataFiles());
        Map<String, Route> routes = new HashMap<>();
        Accounts accounts = new Accounts();
        routes.put("GET /api/weather/homepage", weather::homePage);
        routes.put("GET /api/weather/situs", weather::cityCard);
        routes.put("GET /api/weather/warning", weather::warnings);
        routes.put("GET /api/weather/air", weather::air);
        routes.put("GET /api/weather/detail", weather::dayDetail);
        routes.put("GET /api/weather/situs/hotCities", weather::hotCities);
        routes.put("GET /api/weather/situs/search", weather::search);
        routes.put("GET /api/weather/situs/locate", weather::locate);
        PushTokens pushTokens = new PushTokens();
        routes.put("POST /api/weather/push/devicetoken", pushTokens::upload);
        routes.put("GET /api/system/time", appInfo::systemTime);
        routes.put("GET /api/system/config", appInfo::appConfig);
        routes.put("GET /api/webShareInfo", appInfo::webShareInfo);
        Photos photos = new Photos(accounts, new DataFiles());
        routes.put("POST /api/user/pet/photo/upload", photos::upload);
        routes.put("GET /api/user/pet/photo", photos::myPhotos);
        routes.put("GET /api/user/pet/photo/discovery", photos::discovery);
        routes.put("GET /api/pet/photo/discovery", photos::discovery);
        routes.put("GET /api/user/pet/photo/detail", photos::detail);
        routes.put("GET /api/pet/photo/detail", photos::detail);
        routes.put("GET /api/user/pet/photo/like", photos::likeList);
        routes.put("GET /api/pet/photo/like", photos::likeList);
        routes.put("POST /api/user/like", photos::like);
        routes.put("GET /api/user/msg/count", photos::messageCount);
        routes.put("GET /api/user/msg", photos::messageList);
        routes.put("PUT /api/user/pet/photo/privacy", photos::privacy);
        routes.put("DELETE /api/user/pet/photo", photos::delete);
        routes.put("POST /api/user/complaint", photos::complaint);
        routes.put("GET /api/user/home", photos::home);
        routes.put("GET /api/home", photos::home);
        routes.put("GET /api/user/avatar/pet", photos::petAvatarList);
        routes.put("POST /api/user/avatar/pet", photos::petAvatarUpdate);
        routes.put("POST /api/user/avatar/upload", photos::avatarUpload);
        Pay pay = new Pay(accounts, new DataFiles());
        routes.put("GET /api/coin/packs", pay::packs);
        routes.put("GET /api/user/coin", pay::coin);
        routes.put("POST /api/user/orders", pay::create);
        routes.put("POST /api/user/orders/payResult", pay::payResult);
        routes.put("GET /api/user/orders", pay::list);
        Game game = new Game(accounts, new DataFiles());
        routes.put("GET /api/config/gameRes/verCheck", game::versionCheck);
        routes.put("POST /api/config/gameRes/itemCheck", game::itemCheck);
        routes.put("GET /api/config/gameRes/file", game::resourceFile);
        routes.put("GET /api/equipment/category", game::categories);
        routes.put("GET /api/equipment", game::shopList);
        routes.put("GET /api/user/equipment", game::userEquipment);
        routes.put("POST /api/user/equipment/order", game::order);
        routes.put("GET /api/user/game/settings", game::settings);
        routes.put("POST /api/user/game/settings", game::uploadSettings);
        routes.put("POST /api/user/pet/joyAward", game::award);
        routes.put("GET /api/user/pet/joyAward", game::awardInquiry);
        routes.put("GET /api/user/pet/joyAward/count", game::awardCount);
        routes.put("POST /api/user/pet/noviceAward", game::noviceAward);
        Logins logins = new Logins(accounts);
        routes.put("POST /api/login/sms", logins::smsCode);
        routes.put("POST /api/login/sms/code", logins::smsLogin);
        routes.put("POST /api/login/shanyan/query", logins::oneKeyLogin);
        routes.put("POST /api/login/vender", logins::venderLogin);
        routes.put("GET /api/user/login/renewal", logins::renew);
        routes.put("POST /api/user/account-close", logins::close);
        routes.put("GET /standin/sms", logins::inbox);
        Profiles profiles = new Profiles(accounts);
        routes.put("GET /api/user/profile", profiles::get);
        routes.put("POST /api/user/profile", profiles::upload);
        routes.put("POST /api/user/username", profiles::rename);
        PushSwitches pushSwitches = new PushSwitches();
        routes.put("GET /api/weather/push/userInfo", pushSwitches::query);
        routes.put("POST /api/weather/push/userInfo", pushSwitches::change);
        PushLocations pushLocations = new PushLocations();
        routes.put("POST /api/weather/push/location", pushLocations::apply);
        Releases releases = new Releases(new DataFiles());
        routes.put("GET /checkupdate.ashx", releases::check);
        Collectors collectors = new Collectors(new DataFiles());
        routes.put("POST /api2.ashx", collectors::analytics);
        routes.put("POST /CrashCollection/collect", collectors::crash);
        return routes;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the running server. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, Route> routes = routes();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> serve(routes, exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void serve(Map<String, Route> routes, HttpExchange exchange) throws IOException {
        Reply reply;
        int httpCode = 200;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(method + " " + path);
            if (route == null) {
                httpCode = 404;
                reply = Reply.error(NOT_FOUND, "no route for " + method + " " + path);
            } else {
                byte[] raw = readAll(exchange.getRequestBody());
                Req req = new Req(method, path, parseQuery(exchange.getRequestURI().getRawQuery()),
                        new String(raw, StandardCharsets.UTF_8));
                req.raw = raw;
                exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
                reply = route.handle(req);
            }
        } catch (Exception e) {
            httpCode = 500;
            reply = Reply.error(1, String.valueOf(e));
        }
        byte[] body = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.getResponseHeaders().set("x-tq-status", String.valueOf(reply.status));
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Lenient: the client sends values raw, so a value that does not decode is kept as sent. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // kept raw
            }
            query.put(key, value);
        }
        return query;
    }

    /** A whole number from text, or orElse when the text is absent or not a number. */
    static int intOf(String value, int orElse) {
        try {
            return value == null ? orElse : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
