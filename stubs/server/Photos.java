// Stand-in backend: the pet photo wall, in memory: uploads (multipart; the image kept as a data: URL
// that the app decodes itself), the discovery wall of public photos, each user's photos and home,
// photo detail, likes (counted per user, listed, and told to the owner as a message), messages and
// their unread count, privacy, delete and complaints; and the user's avatar and pet avatar.

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class Photos {

    static final String PUBLIC = "PUBLIC";
    static final String PRIVATE = "PRIVATE";
    /** x-tq-status of a photo that is gone (or not to be seen by the asker): the app says "照片已删除". */
    static final int NO_PHOTO = 1;
    /** x-tq-status of a request by someone who may not do it. */
    static final int FORBIDDEN = 403;

    static final class Photo {
        final long id;
        final long ownerId;
        final String imageUrl;
        final long createTime = System.currentTimeMillis();
        volatile String privacyStatus = PUBLIC;
        /** Liker id to the time of the like, in the order of liking. */
        final Map<Long, Long> likes = Collections.synchronizedMap(new LinkedHashMap<>());

        Photo(long id, long ownerId, String imageUrl) {
            this.id = id;
            this.ownerId = ownerId;
            this.imageUrl = imageUrl;
        }
    }

    private final Accounts accounts;
    private final List<String> petAvatars = new ArrayList<>();
    private final Map<Long, Photo> photos = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** Each user's messages, newest last, and how many of them are unread. */
    private final Map<Long, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private final Map<Long, Integer> unread = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> complaints = Collections.synchronizedList(new ArrayList<>());

    Photos(Accounts accounts, DataFiles files) throws java.io.IOException {
        this.accounts = accounts;
        for (String[] r : files.records("petavatars.txt")) petAvatars.add(r[0]);
    }

    /** POST /api/user/pet/photo/upload (multipart part "file"): a new public photo of the user. */
    StandInServer.Reply upload(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String image = dataUrl(req);
        if (image == null) return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "没有图片");
        Photo photo = new Photo(nextId.getAndIncrement(), user.id, image);
        photos.put(photo.id, photo);
        return StandInServer.Reply.ok(Json.obj("msg", "上传成功"));
    }

    /** GET /api/user/pet/photo?privacyStatus=&page=&pageSize=: the user's own photos, newest first. */
    StandInServer.Reply myPhotos(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String status = req.param("privacyStatus");
        List<Photo> mine = select(p -> p.ownerId == user.id && (status == null || status.equals(p.privacyStatus)));
        Map<String, Object> page = page(req, mine, p -> postInfo(p, user));
        page.put("count", mine.size());
        return StandInServer.Reply.ok(page);
    }

    /** GET /api/user/pet/photo/discovery and /api/pet/photo/discovery: everyone's public photos. */
    StandInServer.Reply discovery(StandInServer.Req req) {
        Accounts.User asker = accounts.user(req);
        List<Photo> wall = select(p -> PUBLIC.equals(p.privacyStatus));
        return StandInServer.Reply.ok(page(req, wall, p -> {
            Map<String, Object> item = postInfo(p, asker);
            item.put("userAvatar", accounts.user(p.ownerId).userAvatar);
            item.put("userId", p.ownerId);
            return item;
        }));
    }

    /** GET /api/user/pet/photo/detail and /api/pet/photo/detail?id=: the photo, its owner and likers. */
    StandInServer.Reply detail(StandInServer.Req req) {
        Accounts.User asker = accounts.user(req);
        Photo photo = visible(req.param("id"), asker);
        if (photo == null) return StandInServer.Reply.error(NO_PHOTO, "照片已删除");
        Accounts.User owner = accounts.user(photo.ownerId);
        Map<String, Object> detail = postInfo(photo, asker);
        detail.put("userAvatar", owner.userAvatar);
        detail.put("userName", owner.userName);
        return StandInServer.Reply.ok(Json.obj("detail", detail, "likes", likers(photo)));
    }

    /** GET /api/user/pet/photo/like and /api/pet/photo/like?id=&page=&pageSize=: who liked the photo. */
    StandInServer.Reply likeList(StandInServer.Req req) {
        Photo photo = visible(req.param("id"), accounts.user(req));
        if (photo == null) return StandInServer.Reply.error(NO_PHOTO, "照片已删除");
        return StandInServer.Reply.ok(page(req, likers(photo), liker -> liker));
    }

    /** POST /api/user/like {id, likeType (0 like, 1 unlike), resType}: the new like count. */
    StandInServer.Reply like(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Map<String, Object> body = Json.readObject(req.body);
        Photo photo = visible(String.valueOf(body.get("id")), user);
        if (photo == null) return StandInServer.Reply.error(NO_PHOTO, "照片已删除");
        Object likeType = body.get("likeType");
        if (likeType == null || ((Number) likeType).intValue() == 0) {
            if (photo.likes.putIfAbsent(user.id, System.currentTimeMillis()) == null && photo.ownerId != user.id) {
                tell(photo.ownerId, Json.obj("imageUrl", photo.imageUrl, "userAvatar", user.userAvatar,
                        "msg", user.userName + " 赞了你的照片", "resId", photo.id, "resType", 0,
                        "createTime", System.currentTimeMillis(), "userId", user.id));
            }
        } else {
            photo.likes.remove(user.id);
        }
        return StandInServer.Reply.ok(Json.obj("likeNumber", photo.likes.size()));
    }

    /** GET /api/user/msg/count: how many messages the user has not yet listed. */
    StandInServer.Reply messageCount(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        return StandInServer.Reply.ok(Json.obj("count", unread.getOrDefault(user.id, 0)));
    }

    /** GET /api/user/msg?page=&pageSize=: the user's messages, newest first; listing reads them. */
    StandInServer.Reply messageList(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        List<Map<String, Object>> list = new ArrayList<>(messages.getOrDefault(user.id, Collections.emptyList()));
        Collections.reverse(list);
        unread.remove(user.id);
        return StandInServer.Reply.ok(page(req, list, m -> m));
    }

    /** PUT /api/user/pet/photo/privacy?id=&privacyStatus=: the owner makes a photo public or private. */
    StandInServer.Reply privacy(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String status = req.param("privacyStatus");
        if (!PUBLIC.equals(status) && !PRIVATE.equals(status)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "privacyStatus is PUBLIC or PRIVATE");
        }
        Photo photo = owned(req.param("id"), user);
        if (photo == null) return StandInServer.Reply.error(FORBIDDEN, "不是你的照片");
        photo.privacyStatus = status;
        return StandInServer.Reply.ok(Json.obj("msg", PUBLIC.equals(status) ? "已设为公开" : "已设为私密"));
    }

    /** DELETE /api/user/pet/photo?id=: the owner deletes a photo. */
    StandInServer.Reply delete(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Photo photo = owned(req.param("id"), user);
        if (photo == null) return StandInServer.Reply.error(FORBIDDEN, "不是你的照片");
        photos.remove(photo.id);
        return StandInServer.Reply.ok(Json.obj("msg", "删除成功"));
    }

    /** POST /api/user/complaint {resId, resType, complaintType (0-4), content}: a report is kept. */
    StandInServer.Reply complaint(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Map<String, Object> body = Json.readObject(req.body);
        Object type = body.get("complaintType");
        int complaintType = type instanceof Number ? ((Number) type).intValue() : -1;
        if (complaintType < 0 || complaintType > 4 || parseId(String.valueOf(body.get("resId"))) == null) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "resId and complaintType 0-4 are needed");
        }
        body.put("userId", user.id);
        complaints.add(body);
        return StandInServer.Reply.ok(Json.obj("msg", "感谢您的反馈，我们会尽快处理"));
    }

    /** GET /api/user/home and /api/home?id=&page=&pageSize=: a user's card and wall (all photos for the owner). */
    StandInServer.Reply home(StandInServer.Req req) {
        Accounts.User asker = accounts.user(req);
        Long id = parseId(req.param("id"));
        Accounts.User owner = id == null ? null : accounts.user(id);
        if (owner == null) return StandInServer.Reply.error(StandInServer.NOT_FOUND, "没有这个用户");
        boolean self = asker != null && asker.id == owner.id;
        List<Photo> wall = select(p -> p.ownerId == owner.id && (self || PUBLIC.equals(p.privacyStatus)));
        int likeNums = 0;
        for (Photo p : select(p -> p.ownerId == owner.id)) likeNums += p.likes.size();
        Map<String, Object> reply = page(req, wall, p -> postInfo(p, asker));
        reply.put("user", Json.obj("userId", owner.id, "userName", owner.userName, "userAvatar", owner.userAvatar,
                "likeNums", likeNums, "spriteName", owner.spriteName, "petAvatar", owner.petAvatar,
                "nickName", owner.nickName));
        return StandInServer.Reply.ok(reply);
    }

    /** GET /api/user/avatar/pet: the pet avatars a user may choose from. */
    StandInServer.Reply petAvatarList(StandInServer.Req req) {
        if (accounts.user(req) == null) return Accounts.notLoggedIn();
        return StandInServer.Reply.ok(Json.obj("items", new ArrayList<Object>(petAvatars)));
    }

    /** POST /api/user/avatar/pet {petAvatarUrl}: one of the list becomes the user's pet avatar. */
    StandInServer.Reply petAvatarUpdate(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        Object url = Json.readObject(req.body).get("petAvatarUrl");
        if (!petAvatars.contains(url)) {
            return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "not one of the pet avatars");
        }
        user.petAvatar = (String) url;
        return StandInServer.Reply.ok(Json.obj("url", user.petAvatar));
    }

    /** POST /api/user/avatar/upload (multipart part "file"): the image becomes the user's avatar. */
    StandInServer.Reply avatarUpload(StandInServer.Req req) {
        Accounts.User user = accounts.user(req);
        if (user == null) return Accounts.notLoggedIn();
        String image = dataUrl(req);
        if (image == null) return StandInServer.Reply.error(StandInServer.BAD_REQUEST, "没有图片");
        user.userAvatar = image;
        return StandInServer.Reply.ok(Json.obj("url", image));
    }

    private void tell(long userId, Map<String, Object> message) {
        messages.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(message);
        unread.merge(userId, 1, Integer::sum);
    }

    private List<Photo> select(Predicate<Photo> filter) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) if (filter.test(p)) list.add(p);
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    /** The photo if the asker may see it: public, or the asker's own. */
    private Photo visible(String id, Accounts.User asker) {
        Long photoId = parseId(id);
        Photo photo = photoId == null ? null : photos.get(photoId);
        if (photo == null || (!PUBLIC.equals(photo.privacyStatus) && (asker == null || asker.id != photo.ownerId))) {
            return null;
        }
        return photo;
    }

    private Photo owned(String id, Accounts.User user) {
        Long photoId = parseId(id);
        Photo photo = photoId == null ? null : photos.get(photoId);
        return photo != null && photo.ownerId == user.id ? photo : null;
    }

    private List<Map<String, Object>> likers(Photo photo) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (photo.likes) {
            for (Map.Entry<Long, Long> like : photo.likes.entrySet()) {
                Accounts.User liker = accounts.user(like.getKey());
                list.add(Json.obj("createTime", like.getValue(), "userAvatar", liker.userAvatar,
                        "userId", liker.id, "userName", liker.userName));
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** PostInfo {id, privacyStatus, hasLike, likeNum, imageUrl} plus createTime, seen by the asker. */
    private static Map<String, Object> postInfo(Photo p, Accounts.User asker) {
        return Json.obj("id", p.id, "privacyStatus", p.privacyStatus,
                "hasLike", asker != null && p.likes.containsKey(asker.id), "likeNum", p.likes.size(),
                "imageUrl", p.imageUrl, "createTime", p.createTime);
    }

    /** One page (page from 1) of the list: {items, hasNext}. */
    private static <T> Map<String, Object> page(StandInServer.Req req, List<T> all,
                                                java.util.function.Function<T, Object> item) {
        int page = Math.max(1, StandInServer.intOf(req.param("page"), 1));
        int size = Math.max(1, StandInServer.intOf(req.param("pageSize"), 20));
        List<Object> items = new ArrayList<>();
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        for (T t : all.subList(from, to)) items.add(item.apply(t));
        return Json.obj("items", items, "hasNext", to < all.size());
    }

    private static Long parseId(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The first multipart file part as a data: URL of its Content-Type; null when there is none. */
    static String dataUrl(StandInServer.Req req) {
        String type = req.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return null;
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int headers = text.indexOf("filename=");
        int start = headers < 0 ? -1 : text.indexOf("\r\n\r\n", headers);
        if (start < 0) return null;
        start += 4;
        int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        if (end <= start) return null;
        String mime = "image/jpeg";
        int typeAt = text.toLowerCase().indexOf("content-type:", headers);
        if (typeAt >= 0 && typeAt < start) mime = text.substring(typeAt + "content-type:".length(), start - 4).trim();
        byte[] file = new byte[end - start];
        System.arraycopy(req.raw, start, file, 0, file.length);
        return "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(file);
    }
}
