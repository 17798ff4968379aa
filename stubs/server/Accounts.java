// Stand-in backend: the accounts, in memory: users (profile, avatars, coins) and the login tokens
// that the app sends in x-tq-token. A login (SMS, one-key, vendor) finds or makes the user for its
// key and hands out a token; every /api/user/ route finds its user by that token.

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Accounts {

    /** How long a token lasts, in seconds (the app reads expires as epoch seconds). */
    static final long TOKEN_SECONDS = 30L * 24 * 3600;
    /** How many times the accounts of one phone may be closed (the app's close dialog says 3). */
    static final int MAX_CLOSURES = 3;

    static final class User {
        final long id;
        final long createTime = System.currentTimeMillis();
        volatile String userName;
        volatile String nickName = "";
        volatile String spriteName = "";
        volatile String userAvatar = "";
        volatile String petAvatar = "";
        volatile int coins;
        /** The login key (phone, vendor:openId) it logs in with; null once the account is closed. */
        volatile String loginKey;

        User(long id) {
            this.id = id;
            this.userName = "用户" + id;
        }
    }

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Long> userByLogin = new ConcurrentHashMap<>();
    private final Map<String, Long> userByToken = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpires = new ConcurrentHashMap<>();
    /** How often the accounts of a login key were closed. */
    private final Map<String, Integer> closures = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100001);

    /** The user of a login key (a phone number, a vendor open id, ...), made at its first login. */
    User userFor(String loginKey) {
        Long id = userByLogin.computeIfAbsent(loginKey, k -> {
            User user = new User(nextId.getAndIncrement());
            user.loginKey = k;
            users.put(user.id, user);
            return user.id;
        });
        return users.get(id);
    }

    /** A new token for the user: the app's login reply {tqToken, expires, userId}. */
    Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        userByToken.put(token, user.id);
        tokenExpires.put(token, expires);
        return Json.obj("tqToken", token, "expires", expires, "userId", user.id);
    }

    /** The user whose token the request carries; null when it carries none, an unknown or an expired one. */
    User user(StandInServer.Req req) {
        String token = req.header("x-tq-token");
        Long id = token == null ? null : userByToken.get(token);
        Long expires = token == null ? null : tokenExpires.get(token);
        if (expires != null && expires < System.currentTimeMillis() / 1000) {
            return null;
        }
        return id == null ? null : users.get(id);
    }

    User user(long id) {
        return users.get(id);
    }

    /**
     * Closes the user's account: its tokens stop working and its login key is freed, so the next
     * login with it makes a new account. False when the key's accounts were closed MAX_CLOSURES
     * times already (the key is locked).
     */
    synchronized boolean close(User user) {
        String key = user.loginKey;
        if (key != null && closures.getOrDefault(key, 0) >= MAX_CLOSURES) {
            return false;
        }
        if (key != null) {
            closures.merge(key, 1, Integer::sum);
            userByLogin.remove(key, user.id);
        }
        user.loginKey = null;
        userByToken.values().removeIf(id -> id == user.id);
        return true;
    }

    /** The reply to a /api/user/ request without a known token: x-tq-status 2, "not logged in". */
    static StandInServer.Reply notLoggedIn() {
        return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
    }
}
