// Stand-in backend: the user's own profile (/api/user/profile, /api/user/username): the names the
// app shows and the pet's name, kept on the account.

import java.util.Map;

final class Profiles {

    /** The longest name the app lets a user type (its input dialogs cap names at 10). */
    static final int MAX_NAME = 10;

    private final Accounts accounts;

    Profiles(Accounts accounts) {
        this.accounts = accounts;
    }

    /** GET /api/user/profile: the asker's profile. */
    StandInServer.Reply get(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        return StandInServer.Reply.ok(Json.obj("userName", user.userName, "nickName", user.nickName,
                "spriteName", user.spriteName, "userAvatar", user.userAvatar, "petAvatar", user.petAvatar,
                "createTime", user.createTime));
    }

    /** POST /api/user/profile {nickName, spriteName}: what the pet calls the user and the pet's name. */
    StandInServer.Reply upload(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Map<String, Object> body = Json.readObject(req.body);
        String nickName = name(body.get("nickName"));
        String spriteName = name(body.get("spriteName"));
        if (nickName == null && spriteName == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "nickName or spriteName is needed");
        }
        if (nickName != null) user.nickName = nickName;
        if (spriteName != null) user.spriteName = spriteName;
        return StandInServer.Reply.ok(Json.obj("nickName", user.nickName, "spriteName", user.spriteName));
    }

    /** POST /api/user/username {userName}: renames the user; msg "succeed" is what the app looks for. */
    StandInServer.Reply rename(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String userName = name(Json.readObject(req.body).get("userName"));
        if (userName == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "昵称不能为空且不超过" + MAX_NAME + "个字");
        }
        user.userName = userName;
        return StandInServer.Reply.ok(Json.obj("msg", "succeed", "userName", userName));
    }

    /** A non-blank name of at most MAX_NAME characters, trimmed; null otherwise. */
    private static String name(Object value) {
        if (!(value instanceof String)) return null;
        String name = ((String) value).trim();
        return name.isEmpty() || name.codePointCount(0, name.length()) > MAX_NAME ? null : name;
    }
}
