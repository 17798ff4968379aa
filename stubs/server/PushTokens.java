// Stand-in backend: push device tokens (/api/weather/push/devicetoken). Keeps, per push channel
// (pushType) and device (uid), the token the device last registered.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushTokens {

    /** "pushType/uid" to the device's token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** POST /api/weather/push/devicetoken?pushType= with {deviceType,token,uid}: stores the token. */
    StandInServer.Reply upload(StandInServer.Req req) {
        Map<String, Object> body = Json.readObject(req.body);
        String pushType = req.param("pushType");
        Object token = body.get("token");
        if (pushType == null || token == null || token.toString().isEmpty()) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "pushType and token are required");
        }
        Object uid = body.get("uid");
        String previous = tokens.put(pushType + "/" + (uid == null ? "" : uid), token.toString());
        return StandInServer.Reply.ok(Json.obj("pushType", pushType, "replaced", previous != null && !previous.equals(token.toString())));
    }
}
