// Stand-in backend: the app-wide endpoints: server time (/api/system/time), app config
// (/api/system/config, built from data/appconfig.txt) and share cards (/api/webShareInfo, from
// data/share.txt and the shared page the client sends).

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppInfo {

    private final List<String[]> config;
    private final Map<String, String[]> shareCards = new HashMap<>();

    AppInfo(DataFiles files) throws IOException {
        config = files.records("appconfig.txt");
        for (String[] r : files.records("share.txt")) shareCards.put(r[0], r);
    }

    /** GET /api/system/time: epoch seconds. */
    StandInServer.Reply systemTime(StandInServer.Req req) {
        return StandInServer.Reply.ok(Json.obj("timestamp", System.currentTimeMillis() / 1000));
    }

    /** GET /api/system/config: the dotted keys of appconfig.txt as nested objects. */
    @SuppressWarnings("unchecked")
    StandInServer.Reply appConfig(StandInServer.Req req) {
        Map<String, Object> root = new LinkedHashMap<>();
        for (String[] entry : config) {
            String[] keys = entry[0].split("\\.");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
            }
            String value = entry[1];
            node.put(keys[keys.length - 1], "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value);
        }
        return StandInServer.Reply.ok(root);
    }

    /** GET /api/webShareInfo?sourceUrl=<base64 of the page>&appType=: the share card for the page. */
    StandInServer.Reply webShareInfo(StandInServer.Req req) {
        String source = req.param("sourceUrl");
        String[] card = shareCards.get(req.param("appType"));
        if (source == null || card == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "sourceUrl or appType unknown");
        }
        String page;
        try {
            page = new String(Base64.getMimeDecoder().decode(source.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "sourceUrl is not base64");
        }
        return StandInServer.Reply.ok(Json.obj("icon", card[3], "title", card[1], "text", card[2], "url", page));
    }
}
