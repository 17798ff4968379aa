// Stand-in backend: the reminder city of each device (/api/weather/push/location), per push channel
// (pushType) and device (uid), as the device last sent it.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushLocations {

    /** "pushType/uid" to {situs, locationTag}. */
    private final Map<String, Map<String, Object>> locations = new ConcurrentHashMap<>();

    /** POST /api/weather/push/location?pushType= with {situs,locationTag,uid}: keeps the device's reminder city. */
    StandInServer.Reply apply(StandInServer.Req req) {
        Map<String, Object> body = Json.readObject(req.body);
        Map<String, Object> location = Json.obj("situs", body.get("situs"), "locationTag", body.get("locationTag"));
        if (req.param("pushType") == null || location.get("situs") == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "pushType and situs are required");
        }
        locations.put(req.param("pushType") + "/" + body.getOrDefault("uid", ""), location);
        return StandInServer.Reply.ok(location);
    }
}
