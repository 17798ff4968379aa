// Stand-in backend: the app update server (GET /checkupdate.ashx, asked by WeatherApi.checkUpdate
// through HttpToolKit). It answers from data/releases.txt: the newest release of the product that is
// newer than the asker's versionCode, or Code 1 when the asker is up to date.

import java.io.IOException;
import java.util.List;

final class Releases {

    private final List<String[]> releases;

    Releases(DataFiles files) throws IOException {
        releases = files.records("releases.txt");
    }

    /** GET /checkupdate.ashx?productid=&versionCode=&...: {Code, Result:{versionCode, versionName, fileUrl, ...}}. */
    StandInServer.Reply check(StandInServer.Req req) {
        String product = req.param("productid");
        int current;
        try {
            current = Integer.parseInt(String.valueOf(req.param("versionCode")).trim());
        } catch (NumberFormatException e) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "versionCode is needed");
        }
        String[] newest = null;
        for (String[] r : releases) {
            int code = Integer.parseInt(r[1]);
            if (r[0].equals(product) && code > current && (newest == null || code > Integer.parseInt(newest[1]))) {
                newest = r;
            }
        }
        if (newest == null) {
            return StandInServer.Reply.ok(Json.obj("Code", 1, "Msg", "已是最新版本"));
        }
        return StandInServer.Reply.ok(Json.obj("Code", 0, "Result", Json.obj(
                "versionCode", Integer.parseInt(newest[1]), "versionName", newest[2], "updateTime", newest[3],
                "size", Long.parseLong(newest[4]), "fileUrl", newest[5], "iconUrl", newest[6],
                "updateContent", newest[7], "updateAtOnce", "0")));
    }
}
