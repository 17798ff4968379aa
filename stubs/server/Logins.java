// Stand-in backend: logging in and out of accounts (/api/login/..., /api/user/login/renewal,
// /api/user/account-close). An SMS login needs the code this server sent to the phone: the stand-in's
// SMS gateway keeps the last text to each phone in an inbox, read at GET /standin/sms?phone= (the
// phone's side; not an app route). One-key (carrier) tokens cannot be checked here, so that login
// is refused.

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Logins {

    /** x-tq-status: a new code was asked for too soon (the app shows "too frequent"). */
    static final int TOO_FREQUENT = 201;
    /** x-tq-status: the code is wrong, expired or used, or the login cannot be checked. */
    static final int LOGIN_REFUSED = 403;
    /** x-tq-status: the phone's accounts were closed too often; no more closing (the app's 301). */
    static final int LOCKED = 301;
    static final long RESEND_MILLIS = 60_000;
    static final long CODE_MILLIS = 5 * 60_000;
    static final String PHONE = "^1\\d{10}$";

    /** One code sent: to which phone, which code, when. */
    private static final class SmsRecord {
        final String phone;
        final String code;
        final long sentAt = System.currentTimeMillis();

        SmsRecord(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SmsRecord> records = new ConcurrentHashMap<>();
    private final Map<String, SmsRecord> lastSent = new ConcurrentHashMap<>();

    Logins(Accounts accounts) {
        this.accounts = accounts;
    }

    /**
     * POST /api/login/sms {phone}: sends a six-digit code to the phone: {recordId}. While a code
     * sent less than a minute ago is unused, no new one is sent (201).
     */
    StandInServer.Reply smsCode(StandInServer.Req req) {
        Object phone = Json.readObject(req.body).get("phone");
        if (!(phone instanceof String) || !((String) phone).matches(PHONE)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "手机号不正确");
        }
        synchronized (lastSent) {
            SmsRecord last = lastSent.get(phone);
            if (last != null && records.containsValue(last) && System.currentTimeMillis() - last.sentAt < RESEND_MILLIS) {
                return StandInServer.Reply.error(TOO_FREQUENT, "短信验证请求过于频繁");
            }
            SmsRecord record = new SmsRecord((String) phone, String.format("%06d", random.nextInt(1_000_000)));
            String recordId = UUID.randomUUID().toString().replace("-", "");
            records.put(recordId, record);
            lastSent.put(record.phone, record);
            return StandInServer.Reply.ok(Json.obj("recordId", recordId));
        }
    }

    /** GET /standin/sms?phone=: the last text the SMS gateway sent to the phone. */
    StandInServer.Reply inbox(StandInServer.Req req) {
        SmsRecord last = req.param("phone") == null ? null : lastSent.get(req.param("phone"));
        if (last == null) {
            return StandInServer.Reply.error(StandInServer.NOT_FOUND, "no text to this phone");
        }
        return StandInServer.Reply.ok(Json.obj("phone", last.phone, "sentAt", last.sentAt,
                "text", "【精灵天气】您的验证码是" + last.code + "，5分钟内有效。"));
    }

    /** POST /api/login/sms/code {recordId, verifyCode}: the phone's account and a token, for the right code once. */
    StandInServer.Reply smsLogin(StandInServer.Req req) {
        Map<String, Object> body = Json.readObject(req.body);
        Object recordId = body.get("recordId");
        SmsRecord record = recordId == null ? null : records.get(recordId.toString());
        if (record == null || System.currentTimeMillis() - record.sentAt > CODE_MILLIS) {
            return StandInServer.Reply.error(LOGIN_REFUSED, "验证码已失效");
        }
        if (!record.code.equals(String.valueOf(body.get("verifyCode")).trim())) {
            return StandInServer.Reply.error(LOGIN_REFUSED, "验证码错误");
        }
        if (!records.remove(recordId.toString(), record)) {
            return StandInServer.Reply.error(LOGIN_REFUSED, "验证码已使用");
        }
        return StandInServer.Reply.ok(accounts.login(accounts.userFor(record.phone)));
    }

    /** POST /api/login/shanyan/query {token, appId}: a carrier token only the carrier can check; refused. */
    StandInServer.Reply oneKeyLogin(StandInServer.Req req) {
        return StandInServer.Reply.error(LOGIN_REFUSED, "一键登录不可用，请使用短信登录");
    }

    /** POST /api/login/vender {vender, openId}: the account of that QQ/WeChat/Weibo user and a token. */
    StandInServer.Reply venderLogin(StandInServer.Req req) {
        Map<String, Object> body = Json.readObject(req.body);
        Object vender = body.get("vender");
        Object openId = body.get("openId");
        if (!("qq".equals(vender) || "weixin".equals(vender) || "weibo".equals(vender))
                || openId == null || openId.toString().isEmpty()) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "vender qq/weixin/weibo and openId are needed");
        }
        return StandInServer.Reply.ok(accounts.login(accounts.userFor(vender + ":" + openId)));
    }

    /** GET /api/user/login/renewal: a fresh token for the token the app sends (status 2 when that one is dead). */
    StandInServer.Reply renew(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        return StandInServer.Reply.ok(accounts.login(user));
    }

    /** POST /api/user/account-close: closes the asker's account, unless its phone is locked (301). */
    StandInServer.Reply close(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        if (!accounts.close(user)) {
            return StandInServer.Reply.error(LOCKED, "该手机号被锁定无法注销");
        }
        return StandInServer.Reply.ok(Json.obj("msg", "succeed", "userId", user.id));
    }
}
