// Stand-in backend: the push switches of each device (/api/weather/push/userInfo), per push channel
// (pushType) and device (uid). A device that never set them gets both on.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushSwitches {

    /** "pushType/uid" to {pushForecast, pushAdInfo}. */
    private final Map<String, boolean[]> switches = new ConcurrentHashMap<>();

    /** GET /api/weather/push/userInfo?uid=&pushType=: the device's switches (not wrapped by the app). */
    StandInServer.Reply query(StandInServer.Req req) {
        String key = key(req);
        if (key == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "uid and pushType are needed");
        }
        return reply(switches.getOrDefault(key, new boolean[]{true, true}));
    }

    /** POST /api/weather/push/userInfo?uid=&pushType=&pushForecast=&pushAdInfo= (no body): sets the ones sent. */
    StandInServer.Reply change(StandInServer.Req req) {
        String key = key(req);
        String forecast = req.param("pushForecast");
        String adInfo = req.param("pushAdInfo");
        if (key == null || (forecast == null && adInfo == null) || !isBoolean(forecast) || !isBoolean(adInfo)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "uid, pushType and pushForecast or pushAdInfo are needed");
        }
        boolean[] value = switches.getOrDefault(key, new boolean[]{true, true}).clone();
        if (forecast != null) value[0] = Boolean.parseBoolean(forecast);
        if (adInfo != null) value[1] = Boolean.parseBoolean(adInfo);
        switches.put(key, value);
        return reply(value);
    }

    private static String key(StandInServer.Req req) {
        return req.param("uid") == null || req.param("pushType") == null ? null : req.param("pushType") + "/" + req.param("uid");
    }

    /** Absent, "true" or "false". */
    private static boolean isBoolean(String value) {
        return value == null || "true".equals(value) || "false".equals(value);
    }

    private static StandInServer.Reply reply(boolean[] value) {
        return StandInServer.Reply.ok(Json.obj("pushForecast", value[0], "pushAdInfo", value[1]));
    }
}
