// Stand-in server (see StubServer): the table of paths the app calls and how each answer is
// computed from the state (Store) and the request. Paths are as the app's Retrofit interfaces
// declare them (commonbusiness/api and network), without the leading slash.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.Store.str;

final class Routes {
    private Routes() {
    }

    /** One page of a list: by pageToken (an offset), or by page (1-based) and size. */
    static final class Page<T> {
        final List<T> items;
        final String next;

        Page(List<T> all, Req r, int size) {
            size = Math.max(1, r.i("size", r.i("pageSize", r.i("count", size))));
            int from;
            if (r.p.containsKey("page") && !r.p.containsKey("pageToken")) from = (Math.max(1, r.i("page", 1)) - 1) * size;
            else from = Math.max(0, r.i("pageToken", 0));
            int to = Math.min(all.size(), from + size);
            items = from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
            next = to < all.size() ? String.valueOf(to) : "";
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? null
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A copy without the state's own bookkeeping keys. */
    static JsonObject without(JsonObject x, String... keys) {
        JsonObject c = x.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static JsonObject ret(int ret) {
        return o("ret", ret);
    }

    /** ResultDataWrapper: succ plus counts the follow red dot reads. */
    static JsonObject result(boolean ok) {
        return o("succ", ok ? 1 : 0);
    }

    static JsonArray array(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static boolean matches(String text, String keyword) {
        return !keyword.isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static void install(StubServer s) {
        Store st = s.store;

        // ---------------- account: captcha, login, profile, bindings ----------------
        s.route(r -> {
            String phone = r.need("phone");
            if (!phone.replaceAll("\\D", "").equals(phone) || phone.length() < 8) throw new ApiError("-1", "invalid phone number");
            st.sendSms(phone);
            return o("code", "0", "msg", "sent", "msgID", System.nanoTime(), "ret", true, "t", System.currentTimeMillis() / 1000);
        }, "v1/captcha/send");
        s.route(r -> {
            String phone = r.need("phone"), code = r.need("code");
            if (!st.checkSms(phone, code)) throw new ApiError("-3001", "wrong verification code");
            JsonObject u = st.userByPhone(phone);
            if (u == null) {
                String id = st.newId("u");
                u = o("userId", id, "nickName", "user" + phone.substring(Math.max(0, phone.length() - 4)), "userIcon", st.base + "files/img/avatar-default.png",
                        "summary", "", "status", "1", "addTime", Store.now(), "sex", "0", "birthday", "", "phone", phone, "ident", ident(id));
                st.users.put(id, u);
            }
            return login(st, str(u, "userId"));
        }, "v1/user/register");
        s.route(r -> {
            // third-party login; source 19 is the phone, with the SMS code as captcha
            String source = r.need("source"), openId = r.need("openId");
            JsonObject u;
            if (source.equals("19")) {
                if (!st.checkSms(openId, r.need("captcha"))) throw new ApiError("-3001", "wrong verification code");
                u = st.userByPhone(openId);
            } else {
                u = boundUser(st, source, openId);
            }
            if (u == null) {
                String id = st.newId("u");
                String name = r.s("userName").isEmpty() || source.equals("19") ? "user" + openId.substring(Math.max(0, openId.length() - 4)) : r.s("userName");
                u = o("userId", id, "nickName", name, "userIcon", st.base + "files/img/avatar-default.png", "summary", "", "status", "1",
                        "addTime", Store.now(), "sex", "0", "birthday", "", "ident", ident(id));
                if (source.equals("19")) u.addProperty("phone", openId);
                else u.add("binding", o(bindingKey(source), o("openId", openId, "nickName", r.s("userName"), "type", source)));
                st.users.put(id, u);
            }
            return login(st, str(u, "userId"));
        }, "v1/user/login/third");
        s.route(r -> {
            r.user();
            st.tokens.remove(r.token());
            return ret(1);
        }, "v1/user/login/out");
        s.route(r -> {
            String uid = r.user();
            return o("token", r.token(), "user", st.userInfo(uid), "follow", 0);
        }, "v1/user/account/info");
        s.route(r -> {
            String uid = r.s("userId").isEmpty() ? r.need("desUserId") : r.s("userId");
            return o("user", st.userInfo(uid), "follow", r.viewer != null && st.follows.contains(r.viewer + ">" + uid) ? 1 : 0);
        }, "v1/user/info");
        s.route(r -> {
            JsonObject u = st.user(r.user());
            for (String k : new String[]{"nickName", "userIcon", "summary", "sex", "birthday"}) {
                if (r.p.containsKey(k)) u.addProperty(k, r.s(k));
            }
            if (r.p.containsKey("address")) {
                // the prize address: {address, name, phone}, sent as a map's text {jsonObject={...}}
                String text = r.s("address");
                int at = text.indexOf("{\"");
                if (at < 0) throw new ApiError("-1", "address is not an object");
                com.google.gson.stream.JsonReader in = new com.google.gson.stream.JsonReader(new java.io.StringReader(text.substring(at)));
                in.setLenient(true);
                JsonObject a = JsonParser.parseReader(in).getAsJsonObject();
                if (a.has("jsonObject")) a = a.getAsJsonObject("jsonObject");
                for (String k : new String[]{"address", "name", "phone"}) if (str(a, k).trim().isEmpty()) throw new ApiError("-1", "missing " + k);
                st.obj("addresses").add(str(u, "userId"), a);
            }
            return ret(1);
        }, "v1/user/account/update");
        s.route(r -> {
            JsonObject u = st.user(r.user());
            String phone = r.need("phone");
            if (!st.checkSms(phone, r.need("code"))) throw new ApiError("-3001", "wrong verification code");
            JsonObject other = st.userByPhone(phone);
            if (other != null && other != u) return ret(2);
            u.addProperty("phone", phone);
            return ret(1);
        }, "v1/user/bind/phone");
        s.route(r -> {
            JsonObject u = st.user(r.user());
            if (!str(u, "phone").equals(r.need("phone")) || !st.checkSms(r.need("phone"), r.need("code")))
                throw new ApiError("-3001", "wrong phone or verification code");
            u.remove("phone");
            return ret(1);
        }, "v1/user/remove/phone");
        s.route(r -> {
            JsonObject u = st.user(r.user());
            if (!st.checkSms(r.need("oldPhone"), r.need("oldCode")) || !str(u, "phone").equals(r.need("oldPhone"))
                    || !st.checkSms(r.need("phone"), r.need("code"))) throw new ApiError("-3001", "wrong phone or verification code");
            u.addProperty("phone", r.need("phone"));
            return ret(1);
        }, "v1/user/change/phone");
        s.route(r -> {
            JsonObject u = st.user(r.user());
            String source = r.need("source"), openId = r.need("openId");
            JsonObject other = source.equals("19") ? st.userByPhone(openId) : boundUser(st, source, openId);
            if (other != null && other != u) return ret(2);
            if (source.equals("19")) {
                u.addProperty("phone", openId);
            } else {
                if (!u.has("binding")) u.add("binding", new JsonObject());
                u.getAsJsonObject("binding").add(bindingKey(source), o("openId", openId, "nickName", r.s("userName"), "type", source));
            }
            return ret(1);
        }, "v1/user/bind/third");
        s.route(r -> {
            JsonObject b = st.user(r.user()).getAsJsonObject("binding");
            return ret(b != null && b.remove(bindingKey(r.need("source"))) != null ? 1 : 0);
        }, "v1/user/remove/third");
        s.route(r -> {
            // ret 2: the account is already bound to someone, 1: free
            String type = r.need("type"), openId = r.s("openId").isEmpty() ? r.s("phone") : r.s("openId");
            if (openId.isEmpty()) throw new ApiError("-1", "missing parameter openId");
            boolean phone = type.equals("19") || type.equals("phone");
            return ret((phone ? st.userByPhone(openId) : boundUser(st, type, openId)) != null ? 2 : 1);
        }, "v1/user/check/used");

        // ---------------- follow ----------------
        s.route(r -> follow(st, r.user(), r.need("desUserId"), true), "v1/follow/user/add");
        s.route(r -> follow(st, r.user(), r.need("desUserId"), false), "v1/follow/user/del");
        s.route(r -> {
            String me = r.user();
            for (String id : r.need("desUserIds").split("[,;| ]+")) if (!id.isEmpty()) follow(st, me, id, true);
            return result(true);
        }, "v1/follow/user/adds");
        s.route(r -> {
            String me = r.user();
            for (String id : r.need("desUserIds").split("[,;| ]+")) if (!id.isEmpty()) follow(st, me, id, false);
            return result(true);
        }, "v1/follow/user/dels");
        s.route(r -> userList(st, r, st.following(r.s("userId").isEmpty() ? r.user() : r.s("userId"))), "v1/follow/user/list");
        s.route(r -> userList(st, r, st.fans(r.s("userId").isEmpty() ? r.user() : r.s("userId"))), "v1/follow/fans/list");
        s.route(r -> notFollowed(st, r, r.viewer), "v1/follow/user/recommend");
        s.route(r -> {
            String me = r.user();
            List<JsonObject> vs = followedVideos(st, me);
            int seen = st.obj("followSeen").has(me) ? st.obj("followSeen").get(me).getAsInt() : 0;
            int fresh = 0;
            for (JsonObject v : vs) if (Integer.parseInt(str(v.getAsJsonObject("basic"), "addTime").isEmpty() ? "0" : str(v.getAsJsonObject("basic"), "addTime")) > seen) fresh++;
            JsonObject res = result(true);
            res.addProperty("followUserNum", st.following(me).size());
            res.addProperty("newVideoNum", fresh);
            return res;
        }, "v1/follow/user/video/new");
        s.route(r -> {
            // the followed users' videos (login; without any token just the not-followed list), and "list": users the
            // caller does not follow with their newest video (FollowLoadStrategy reads it when nobody is followed)
            String me = r.tokens.isEmpty() ? null : r.user();
            List<JsonObject> vs = me == null ? new ArrayList<JsonObject>() : followedVideos(st, me);
            if (me != null) st.obj("followSeen").addProperty(me, System.currentTimeMillis() / 1000);
            Page<JsonObject> p = new Page<>(vs, r, 10);
            JsonObject out = notFollowed(st, r, me);
            out.add("medias", st.videoViews(p.items, me));
            out.addProperty("pageToken", p.next);
            out.addProperty("count", vs.size());
            return out;
        }, "v1/follow/user/video/list", "v2/follow/feed");

        // ---------------- friends (phone contacts, Sina, recommended) ----------------
        s.route(r -> {
            String me = r.user();
            int type = r.i("type", 1);
            List<String> ids = new ArrayList<>();
            JsonObject synced = st.perUser("friends", me);
            for (JsonElement e : synced.has(String.valueOf(type)) ? synced.getAsJsonArray(String.valueOf(type)) : new JsonArray()) {
                JsonObject f = e.getAsJsonObject();
                // contacts come as {name, id: phone number}; matched on the last ten digits
                String digits = str(f, "id").replaceAll("\\D", "");
                JsonObject u = null;
                if (type == 3 && digits.length() >= 7) {
                    String tail = digits.substring(Math.max(0, digits.length() - 10));
                    for (JsonObject x : st.users.values()) if (!str(x, "phone").isEmpty() && str(x, "phone").endsWith(tail)) u = x;
                }
                if (type == 2) {
                    for (JsonObject x : st.users.values()) {
                        JsonObject b = x.getAsJsonObject("binding");
                        if (b != null && b.has("weibo") && str(b.get("weibo"), "openId").equals(str(f, "id"))) u = x;
                    }
                }
                if (u != null && !str(u, "userId").equals(me) && !ids.contains(str(u, "userId"))) ids.add(str(u, "userId"));
            }
            if (type == 1) {
                for (String id : st.fans(me)) if (!ids.contains(id)) ids.add(id);
            }
            Page<String> p = new Page<>(ids, r, 20);
            JsonArray list = new JsonArray();
            for (String id : p.items) list.add(userRow(st, id, me));
            return o("list", list, "pageToken", p.next);
        }, "v1/user/friend");
        s.route(r -> {
            String me = r.user();
            int type = r.i("type", 3);
            JsonElement json = JsonParser.parseString(r.need("jsonObject"));
            JsonArray detail = json.isJsonObject() && json.getAsJsonObject().has("detail")
                    ? json.getAsJsonObject().getAsJsonArray("detail") : new JsonArray();
            JsonObject synced = st.perUser("friends", me);
            JsonArray all = synced.has(String.valueOf(type)) ? synced.getAsJsonArray(String.valueOf(type)) : new JsonArray();
            all.addAll(detail);
            synced.add(String.valueOf(type), all);
            return o("list", new JsonArray(), "pageToken", "");
        }, "v1/user/friend/add");

        // ---------------- videos ----------------
        s.route(r -> o("media", st.videoView(st.video(r.need("videoId")), r.viewer)), "v1/video/info");
        s.route(r -> {
            JsonArray medias = new JsonArray();
            for (String id : r.need("videoIds").split("[,;| ]+")) {
                JsonObject v = st.videos.get(id);
                if (v != null) medias.add(st.videoView(v, r.viewer));
            }
            return o("medias", medias);
        }, "v1/video/infos");
        s.route(r -> {
            String me = r.user(), id = r.need("videoId");
            JsonObject v = st.video(id);
            if (!str(v, "userId").equals(me)) throw new ApiError("-4003", "only the author can delete this video");
            st.videos.remove(id);
            st.comments.removeIf(c -> str(c, "videoId").equals(id));
            st.favorites.removeIf(f -> f.endsWith(">" + id));
            return ret(1);
        }, "v1/video/delete");
        s.route(r -> {
            String me = r.user(), id = r.need("videoId");
            st.video(id);
            st.reduced.add(me + ">" + id);
            return ret(1);
        }, "v1/video/reduce");
        s.route(r -> {
            st.video(r.need("videoId"));
            st.arr("reports").add(o("videoId", r.need("videoId"), "reasonId", r.s("reasonId"), "cmtId", r.s("cmtId"),
                    "userId", r.viewer == null ? "" : r.viewer, "time", Store.now()));
            return ret(1);
        }, "v1/video/report", "v1/comment/report");
        s.route(r -> {
            JsonObject v = st.video(r.need("videoId"));
            JsonObject stat = v.has("stat") ? v.getAsJsonObject("stat") : new JsonObject();
            stat.addProperty("playNum", (stat.has("playNum") ? stat.get("playNum").getAsInt() : 0) + 1);
            v.add("stat", stat);
            return ret(1);
        }, "v1/video/play");
        s.route(r -> {
            // the upload SDK stand-in: the body is the video file; the video is the caller's
            String me = r.user();
            byte[] file = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
            if (file.length == 0) throw new ApiError("-1", "empty upload");
            JsonObject v = newVideo(st, me, r.s("title").isEmpty() ? r.s("fileName") : r.s("title"), r.s("duration"));
            String id = str(v, "mediaId");
            st.uploads.put(id, file);
            return o("videoId", id, "url", st.base + "files/video/" + id + ".mp4");
        }, "upload/video");
        s.route(r -> {
            String me = r.user();
            JsonObject up = r.s("videoId").isEmpty() ? null : st.videos.get(r.s("videoId"));
            if (up != null && !str(up, "userId").equals(me)) throw new ApiError("-4003", "not your upload");
            JsonObject v = up != null ? up : newVideo(st, me, r.s("title"), r.s("duration"));
            if (!r.s("title").isEmpty()) v.getAsJsonObject("basic").addProperty("title", r.s("title"));
            return o("videoId", str(v, "mediaId"), "mediaId", str(v, "mediaId"));
        }, "v1/video/add");
        s.route(r -> {
            List<JsonObject> own = new ArrayList<>();
            String uid = r.s("userId").isEmpty() ? r.user() : r.s("userId");
            for (JsonObject v : st.videos.values()) if (str(v, "userId").equals(uid)) own.add(v);
            Collections.reverse(own);
            Page<JsonObject> p = new Page<>(own, r, 10);
            return o("videos", st.videoViews(p.items, r.viewer), "pageToken", p.next);
        }, "v1/user/videos");

        // ---------------- favourites ----------------
        s.route(r -> {
            String me = r.user(), id = r.need("videoId");
            JsonObject v = st.video(id);
            if (st.favorites.add(me + ">" + id)) message(st, str(v, "userId"), 1010, me, id, null, null);
            return ret(1);
        }, "v1/favorite/video/add");
        s.route(r -> {
            String me = r.user(), id = r.need("videoId");
            st.video(id);
            st.favorites.remove(me + ">" + id);
            return ret(1);
        }, "v1/favorite/video/del");
        s.route(r -> {
            String uid = r.s("desUserId").isEmpty() ? r.user() : r.s("desUserId");
            List<JsonObject> favs = new ArrayList<>();
            for (JsonObject v : st.videos.values()) if (st.favorites.contains(uid + ">" + str(v, "mediaId"))) favs.add(v);
            Page<JsonObject> p = new Page<>(favs, r, 10);
            return o("medias", st.videoViews(p.items, r.viewer), "pageToken", p.next);
        }, "v1/favorite/video/list");

        // ---------------- feeds, related, music (heel), search ----------------
        s.route(r -> {
            int nav = r.i("navId", -1);
            String cate = "";
            for (JsonElement n : st.arr("homeNav")) if (str(n, "navId").equals(String.valueOf(nav))) cate = str(n, "cateId");
            List<JsonObject> vs = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                if (r.viewer != null && st.reduced.contains(r.viewer + ">" + str(v, "mediaId"))) continue;
                // nav 0 (and none) is every video; a nav with a cateId the videos of that category (129 NBA: sports);
                // other navs hold their own items (nav 4: news and photo posts)
                if (nav <= 0 ? str(v, "type").equals("video") : !cate.isEmpty() ? str(v.get("basic"), "cateId").equals(cate)
                        : str(v, "navId").equals(String.valueOf(nav))) vs.add(v);
            }
            Page<JsonObject> p = new Page<>(vs, r, 6);
            return o("medias", st.videoViews(p.items, r.viewer), "pageToken", p.next, "count", vs.size(),
                    "impressionId", Long.toHexString(System.nanoTime()), "surveys", st.arr("surveys"), "adNew", st.arr("feedAds"));
        }, "v1/recommend/index");
        s.route(r -> {
            JsonObject self = st.video(r.need("videoId"));
            List<JsonObject> vs = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                if (v != self && (str(v, "userId").equals(str(self, "userId")) || str(v, "navId").equals(str(self, "navId")))) vs.add(v);
            }
            for (JsonObject v : st.videos.values()) if (v != self && !vs.contains(v)) vs.add(v);
            Page<JsonObject> p = new Page<>(vs, r, 8);
            return o("medias", st.videoViews(p.items, r.viewer), "impressionId", Long.toHexString(System.nanoTime()), "adNew", st.arr("feedAds"));
        }, "v1/recommend/aboutMedia");
        s.route(r -> {
            String heel = r.need("heelId");
            List<JsonObject> vs = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                JsonObject h = v.getAsJsonObject("heel");
                if (h != null && str(h, "heelId").equals(heel)) vs.add(v);
            }
            Page<JsonObject> p = new Page<>(vs, r, 20);
            return o("medias", st.videoViews(p.items, r.viewer), "count", vs.size(), "pageToken", p.next,
                    "impressionId", Long.toHexString(System.nanoTime()));
        }, "v1/video/heel/list");
        s.route(r -> {
            String kw = r.s("keyword").trim();
            List<JsonObject> vs = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                JsonObject b = v.getAsJsonObject("basic");
                if (matches(str(b, "title"), kw) || matches(str(b, "summary"), kw)) vs.add(v);
            }
            Page<JsonObject> p = new Page<>(vs, r, 10);
            return st.videoViews(p.items, r.viewer);
        }, "v1/search/media");
        s.route(r -> {
            String kw = r.s("keyword").trim();
            List<String> ids = new ArrayList<>();
            for (JsonObject u : st.users.values()) {
                if (matches(str(u, "nickName"), kw) || str(u, "userId").equals(kw)) ids.add(str(u, "userId"));
            }
            Page<String> p = new Page<>(ids, r, 10);
            JsonArray out = new JsonArray();
            for (String id : p.items) {
                JsonObject u = st.users.get(id);
                out.add(o("basic", st.userBasic(id), "ident", u.has("ident") ? u.get("ident") : new JsonObject(),
                        "relation", o("follow", r.viewer != null && st.follows.contains(r.viewer + ">" + id) ? "1" : "0")));
            }
            return out;
        }, "v1/search/user");
        s.route(r -> {
            JsonArray words = st.arr("hotWords");
            int size = r.i("size", words.size());
            JsonArray out = new JsonArray();
            for (int i = 0; i < words.size() && i < size; i++) out.add(words.get(i));
            return out;
        }, "v1/search/hot");
        s.route(r -> st.arr("searchTabs"), "v1/search/tab");
        s.route(r -> st.arr("homeNav"), "v1/recommend/nav");

        // ---------------- comments ----------------
        s.route(r -> {
            String vid = r.need("videoId");
            st.video(vid);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : st.comments) if (str(c, "videoId").equals(vid) && str(c, "rootCmtId").isEmpty()) top.add(c);
            Collections.reverse(top);
            if (r.path.equals("v1/comment/hot/list")) {
                top.sort(Comparator.comparingInt((JsonObject c) -> -st.count(st.commentUps, p -> p[1].equals(str(c, "cmtId")))));
            }
            Page<JsonObject> p = new Page<>(top, r, 10);
            JsonArray out = new JsonArray();
            for (JsonObject c : p.items) out.add(st.commentView(c, r.viewer));
            return o("list", out, "pageToken", p.next);
        }, "v1/comment/list", "v2/comment/list", "v1/comment/hot/list", "v1/comment/barrage");
        s.route(r -> {
            JsonObject head = st.comment(r.need("cmtId"));
            Page<JsonObject> p = new Page<>(st.replies(str(head, "cmtId")), r, 10);
            JsonArray out = new JsonArray();
            for (JsonObject c : p.items) out.add(st.commentView(c, r.viewer));
            return o("head", st.commentView(head, r.viewer), "list", out, "pageToken", p.next);
        }, "v1/comment/reply/list");
        s.route(r -> {
            String me = r.user(), text = r.need("comment");
            if (text.length() > 600) throw new ApiError("-1", "comment too long");
            String to = r.s("replyCmtIdReal");
            JsonObject parent = to.isEmpty() ? null : st.comment(to);
            String vid = r.s("videoId").isEmpty() && parent != null ? str(parent, "videoId") : r.need("videoId");
            JsonObject v = st.video(vid);
            JsonObject c = o("cmtId", st.newId("c"), "videoId", vid, "userId", me, "comment", text, "addTime", Store.now(), "status", "1");
            if (parent != null) {
                String root = str(parent, "rootCmtId").isEmpty() ? str(parent, "cmtId") : str(parent, "rootCmtId");
                c.addProperty("rootCmtId", root);
                c.addProperty("replyCmtId", str(parent, "cmtId"));
                c.addProperty("replyCmtIdReal", str(parent, "cmtId"));
                c.addProperty("replyUserIdReal", str(parent, "userId"));
                message(st, str(parent, "userId"), 3011, me, vid, str(c, "cmtId"), str(parent, "cmtId"));
            } else {
                message(st, str(v, "userId"), 3010, me, vid, str(c, "cmtId"), null);
            }
            st.comments.add(c);
            return o("info", st.commentView(c, me), "ret", 1);
        }, "v1/comment/add");
        s.route(r -> {
            String me = r.user(), id = r.need("cmtId");
            st.comment(id);
            boolean up = r.i("op", 1) == 1;
            if (up) st.commentUps.add(me + ">" + id);
            else st.commentUps.remove(me + ">" + id);
            return ret(1);
        }, "v1/comment/up");
        s.route(r -> {
            String me = r.user();
            JsonObject c = st.comment(r.need("cmtId"));
            JsonObject v = st.videos.get(str(c, "videoId"));
            if (!str(c, "userId").equals(me) && (v == null || !str(v, "userId").equals(me)))
                throw new ApiError("-4003", "you can only delete your own comments or those under your videos");
            String id = str(c, "cmtId");
            st.comments.removeIf(x -> str(x, "cmtId").equals(id) || str(x, "rootCmtId").equals(id));
            return ret(1);
        }, "v1/comment/delete", "v1/comment/user/delete");

        // ---------------- messages ----------------
        s.route(r -> {
            String me = r.user();
            int fav = 0, follow = 0, comment = 0, sys = 0;
            for (JsonObject m : st.messages) {
                if (!str(m, "toUserId").equals(me) || "true".equals(str(m, "isRead"))) continue;
                switch (category(m.get("msgType").getAsInt())) {
                    case "followfavorite": if (m.get("msgType").getAsInt() == 1010) fav++; else follow++; break;
                    case "comment": comment++; break;
                    default: sys++;
                }
            }
            return o("favoriteNum", fav, "followfavorite", fav + follow, "followNum", follow, "comment", comment, "sys", sys,
                    "baguaNum", 0, "num", fav + follow + comment + sys);
        }, "v1/message/new");
        s.route(r -> {
            String me = r.user(), cate = r.s("cate").isEmpty() ? "all" : r.s("cate");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : st.messages) {
                if (str(m, "toUserId").equals(me) && (cate.equals("all") || category(m.get("msgType").getAsInt()).equals(cate))) mine.add(m);
            }
            Collections.reverse(mine);
            // the likes (1010) of one video are one row: its newest like, with every liker
            Map<String, List<JsonObject>> likes = new HashMap<>();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine) {
                if (m.get("msgType").getAsInt() != 1010) { rows.add(m); continue; }
                List<JsonObject> group = likes.get(str(m, "videoId"));
                if (group == null) { likes.put(str(m, "videoId"), group = new ArrayList<>()); rows.add(m); }
                group.add(m);
            }
            Page<JsonObject> p = new Page<>(rows, r, 10);
            JsonArray out = new JsonArray();
            for (JsonObject m : p.items) {
                List<JsonObject> group = m.get("msgType").getAsInt() == 1010 ? likes.get(str(m, "videoId")) : Collections.singletonList(m);
                out.add(messageView(st, m, me, group));
                if (!cate.equals("all")) for (JsonObject g : group) g.addProperty("isRead", true);
            }
            return o("list", out, "pageToken", p.next);
        }, "v1/message/list");
        s.route(r -> {
            String me = r.user(), id = r.need("msgId");
            boolean removed = st.messages.removeIf(m -> str(m, "msgId").equals(id) && str(m, "toUserId").equals(me));
            if (!removed) throw new ApiError("-2", "no such message " + id);
            return ret(1);
        }, "v1/message/del");
        s.route(r -> {
            String me = r.user(), id = r.need("msgId");
            JsonObject msg = null;
            for (JsonObject m : st.messages) if (str(m, "msgId").equals(id) && str(m, "toUserId").equals(me)) msg = m;
            if (msg == null) throw new ApiError("-2", "no such message " + id);
            Set<String> from = new LinkedHashSet<>();
            List<JsonObject> newestFirst = new ArrayList<>(st.messages);
            Collections.reverse(newestFirst);
            for (JsonObject m : newestFirst) {
                if (str(m, "toUserId").equals(me) && m.get("msgType").getAsInt() == msg.get("msgType").getAsInt()
                        && str(m, "videoId").equals(str(msg, "videoId"))) from.add(str(m, "fromUserId"));
            }
            return userList(st, r, new ArrayList<>(from));
        }, "v1/message/juhe/user/list");
        s.route(r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : st.arr("gossip")) all.add(e.getAsJsonObject());
            Page<JsonObject> p = new Page<>(all, r, 10);
            JsonArray out = new JsonArray();
            for (JsonObject g : p.items) {
                JsonObject c = without(g, "userId");
                JsonObject content = c.getAsJsonObject("content");
                if (content != null && content.has("videoId")) content.add("video", st.videoView(st.video(content.remove("videoId").getAsString()), r.viewer));
                if (g.has("userId")) c.add("userInfo", st.userBasic(str(g, "userId")));
                out.add(c);
            }
            return o("list", out, "pageToken", p.next);
        }, "v1/bagua/list");

        // ---------------- push ----------------
        s.route(r -> {
            st.perUser("push", r.viewer == null ? "device:" + r.s("_udid") : r.viewer)
                    .addProperty(r.s("pushType").isEmpty() ? "0" : r.s("pushType"), r.need("pushId"));
            return result(true);
        }, "v1/message/push/bind");
        s.route(r -> {
            r.user();
            return o("list", st.arr("pushSwitches"));
        }, "v1/message/push/onoff/list");
        s.route(r -> {
            JsonObject mine = st.perUser("pushState", r.user());
            JsonArray off = new JsonArray();
            for (String type : mine.keySet()) if (mine.get(type).getAsInt() == 1) off.add(type);
            return o("list", off);
        }, "v1/message/push/off/list");
        s.route(r -> {
            // the whole switch list, each {type, off: 1 switched off / 0 on}
            JsonObject mine = st.perUser("pushState", r.user());
            JsonElement body = JsonParser.parseString(r.need("jsonObject"));
            JsonArray list = body.isJsonObject() && body.getAsJsonObject().has("onOffList")
                    ? body.getAsJsonObject().getAsJsonArray("onOffList") : new JsonArray();
            if (list.size() == 0) throw new ApiError("-1", "empty onOffList");
            for (JsonElement e : list) mine.addProperty(str(e, "type"), "1".equals(str(e, "off")) ? 1 : 0);
            return ret(1);
        }, "v1/message/push/onoff/do");

        // ---------------- share, feedback, config ----------------
        s.route(r -> {
            JsonObject v = st.video(r.need("vId"));
            return share(st, str(v.getAsJsonObject("basic"), "title"), "pages/share.html?v=" + str(v, "mediaId"));
        }, "v1/share/video");
        s.route(r -> {
            st.user(r.need("uId"));
            return share(st, str(st.users.get(r.need("uId")), "nickName"), "pages/share.html?u=" + r.need("uId"));
        }, "v1/share/user");
        s.route(r -> {
            st.arr("feedback").add(o("contents", r.need("contents"), "contact", r.s("contact"),
                    "userId", r.viewer == null ? "" : r.viewer, "time", Store.now()));
            return result(true);
        }, "v1/basic/feedback");
        s.route(r -> {
            // the region of the caller's country (from _region or the language tag), else the default
            JsonObject reg = st.obj("region").deepCopy();
            String lang = r.s("_lang").replace('-', '_');
            String country = !r.s("_region").isEmpty() ? r.s("_region") : lang.contains("_") ? lang.substring(lang.indexOf('_') + 1) : "";
            reg.addProperty("region", country.toUpperCase(Locale.ROOT));
            return reg;
        }, "v1/config/startUp");
        s.route(r -> o("playerType", st.obj("config").has("playerType") ? st.obj("config").get("playerType").getAsInt() : 1),
                "v1/config/playertype");
        s.route(r -> st.arr("devEnv"), "v1/cfg/address");
        s.route(r -> upgrade(st, r), "v1/g/upgrade");
        s.route(r -> st.obj("redpack"), "v1/redpack/config");
        s.route(r -> {
            JsonArray out = new JsonArray();
            String packages = r.s("packages");
            for (JsonElement e : st.arr("plugins")) {
                if (packages.isEmpty() || packages.contains(str(e, "package"))) out.add(e);
            }
            return o("list", out);
        }, "v1/basic/plugin/upgrade");
        s.route(r -> {
            JsonArray out = new JsonArray();
            String cate = r.s("cate");
            for (JsonElement e : st.arr("stickers")) if (cate.isEmpty() || cate.equals(str(e, "cate"))) out.add(e);
            return o("list", out);
        }, "v1/sticker/list");
        s.route(r -> {
            r.user();
            return o("uploadUrl", st.base + "upload/img");
        }, "v1/upload/img/config");
        s.route(r -> {
            // image upload (avatars): the body is the image; the answer is where it is served
            r.user();
            byte[] file = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
            if (file.length == 0) throw new ApiError("-1", "empty upload");
            String id = st.newId("img");
            st.uploads.put(id, file);
            return o("url", st.base + "files/img/" + id + ".png", "fileName", id + ".png");
        }, "upload/img");
        s.route(r -> {
            String me = r.user(), media = r.need("media_id");
            JsonObject daily = st.perUser("diamonds", me);
            String today = String.valueOf(System.currentTimeMillis() / 86400000L);
            boolean first = !daily.has(today + ":" + media);
            int count = 0;
            for (String k : daily.keySet()) if (k.startsWith(today + ":")) count++;
            boolean available = first && count < 10;
            if (available) daily.addProperty(today + ":" + media, 1);
            return o("daily_diamond_available", count + (available ? 1 : 0) < 10, "daily_read_media_available", available,
                    "reward_type", 1, "diamond", available ? 10 : 0);
        }, "v1/activity/read/diamond");

        // ---------------- prize draw (treasure), pay ----------------
        s.route(r -> treasures(st, r, "shop"), "v1/treasure/shopList");
        s.route(r -> treasures(st, r, r.i("type", 0) == 1 ? "wins" : "winners"), "v1/treasure/awardRecord");
        s.route(r -> treasures(st, r, r.s("phase_id").isEmpty() ? "mine" : "phase"), "v1/treasure/userTransactionRecord");
        s.route(r -> treasures(st, r, "mine"), "v1/treasure/purchaseHistory");
        s.route(r -> treasures(st, r, "notices"), "v1/treasure/rewardNotice");
        s.route(r -> st.arr("banners"), "v1/coupon/banner");
        s.route(r -> {
            // the winner's delivery info (phone or address) for a prize
            String me = r.user(), phase = r.need("phase_id");
            for (JsonElement e : st.arr("awards")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "userId").equals(me) && str(a, "phaseId").equals(phase)) {
                    a.addProperty("info", r.need("info"));
                    // claimed, not yet sent (status 1, which the app shows as sent or topped up, is the operator's to set)
                    a.addProperty("status", 2);
                    return ret(1);
                }
            }
            throw new ApiError("-5001", "no prize of yours in phase " + phase);
        }, "v1/treasure/submitReward");
        s.route(r -> {
            String me = r.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : st.arr("payOrders")) {
                if (!str(e, "userId").equals(me)) continue;
                JsonObject order = without(e.getAsJsonObject(), "userId");
                order.getAsJsonObject("payOrder").addProperty("createTime", Store.shownTime(str(order.get("payOrder"), "createTime")));
                mine.add(order);
            }
            Page<JsonObject> p = new Page<>(mine, r, 10);
            return o("list", array(p.items), "pageToken", p.next);
        }, "v1/pay/payOrderList");

        s.route(r -> {
            // the prize page's own call: one ticket in an open phase; the last ticket draws the winner
            String me = r.user(), phase = r.need("phase_id");
            JsonObject t = null;
            for (JsonElement e : st.arr("treasures")) if (str(e, "phaseId").equals(phase)) t = e.getAsJsonObject();
            if (t == null) throw new ApiError("-2", "no such phase " + phase);
            int joined = t.get("joined").getAsInt(), total = t.get("total").getAsInt();
            if (t.get("status").getAsInt() != 1 || joined >= total) throw new ApiError("-5002", "this phase is closed");
            st.arr("tickets").add(o("phaseId", phase, "userId", me, "number", joined + 1, "time", Store.now()));
            t.addProperty("joined", joined + 1);
            if (joined + 1 == total) {
                List<JsonObject> tickets = new ArrayList<>();
                for (JsonElement e : st.arr("tickets")) if (str(e, "phaseId").equals(phase)) tickets.add(e.getAsJsonObject());
                JsonObject win = tickets.get(st.random.nextInt(tickets.size()));
                t.addProperty("status", 2);
                st.arr("awards").add(o("phaseId", phase, "userId", str(win, "userId"), "number", win.get("number"),
                        "time", Store.now(), "info", "", "status", 0));
            }
            return o("number", joined + 1, "joined", joined + 1, "total", total);
        }, "h5/treasure/join");

        // ---------------- NBA ----------------
        s.route(r -> {
            // the betting page's own call
            String me = r.user(), gid = r.need("gameId"), side = r.need("side");
            JsonObject g = nbaGame(st, gid);
            if (g.get("gameStatus").getAsInt() != 1) throw new ApiError("-5003", "betting on this game is closed");
            if (!side.equals("upper") && !side.equals("lower")) throw new ApiError("-1", "side is upper or lower");
            int amount = r.i("amount", 0);
            if (amount <= 0) throw new ApiError("-1", "amount must be positive");
            String id = st.newId("bet");
            int n = 0;
            for (JsonElement b : st.arr("nbaBets")) if (str(b, "userId").equals(me)) n++;
            st.arr("nbaBets").add(o("betId", id, "userId", me, "gameId", gid, "side", side, "number", n + 1, "betAmount", amount,
                    "reward", 0, "status", 0, "createTime", Store.now()));
            return o("betId", id, "ret", 1);
        }, "h5/nba/bet");
        s.route(r -> {
            // by day, ascending: type 1 the games before baseDate, 2 those after it, 0 a page around it
            // (the earlier ones, then from baseDate on), 3 (the feed header) all of them
            String date = r.s("baseDate");
            int type = r.i("type", 0), size = r.i("size", 20);
            List<JsonObject> before = new ArrayList<>(), from = new ArrayList<>();
            for (JsonElement e : st.arr("nbaGames")) {
                JsonObject g = e.getAsJsonObject();
                int c = str(g, "gameDateEst").compareTo(date);
                if (c < 0 && type != 2) before.add(g);
                else if (c >= 0 && (type == 0 || type == 3 || (type == 2 && c > 0))) from.add(g);
            }
            Comparator<JsonObject> byDay = Comparator.comparing((JsonObject g) -> str(g, "localTime"));
            before.sort(byDay);
            from.sort(byDay);
            if (type != 3) {
                int keepFrom = Math.min(from.size(), type == 0 ? Math.max(size / 2, size - before.size()) : size);
                from = from.subList(0, keepFrom);
                before = before.subList(Math.max(0, before.size() - (size - keepFrom)), before.size());
            }
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : before) games.add(nbaGame(st, g, r.viewer));
            for (JsonObject g : from) games.add(nbaGame(st, g, r.viewer));
            return o("list", array(games));
        }, "v1/nba/scoresList");
        s.route(r -> st.obj("nbaStandings"), "v1/nba/standings");
        s.route(r -> {
            JsonObject g = nbaGame(st, r.need("gameId"));
            return o("upper", support(st, str(g, "gameId"), "upper"), "lower", support(st, str(g, "gameId"), "lower"),
                    "detail", nbaDetail(st, g).toString());
        }, "v1/nba/gameDetail");
        s.route(r -> {
            String me = r.user(), gid = r.need("gameId");
            nbaGame(st, gid);
            String side = r.p.containsKey("upper") ? "upper" : r.p.containsKey("lower") ? "lower" : null;
            if (side == null) throw new ApiError("-1", "missing parameter upper or lower");
            JsonObject votes = st.perUser("nbaSupport", gid);
            if (votes.has(me)) return o("RowsAffected", 0);
            votes.addProperty(me, side);
            return o("RowsAffected", 1);
        }, "v1/nba/nbaGameSupportState");
        s.route(r -> {
            List<JsonObject> open = new ArrayList<>();
            JsonObject amounts = new JsonObject();
            for (JsonElement e : st.arr("nbaGames")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("gameStatus").getAsInt() == 1) {
                    open.add(nbaGame(st, g, r.viewer));
                    int total = 0;
                    for (JsonElement b : st.arr("nbaBets")) if (str(b, "gameId").equals(str(g, "gameId"))) total += b.getAsJsonObject().get("betAmount").getAsInt();
                    amounts.addProperty(str(g, "gameId"), String.valueOf(total));
                }
            }
            Page<JsonObject> p = new Page<>(open, r, 10);
            return o("list", array(p.items), "betAmount", amounts);
        }, "v1/nba/nbaBetList");
        s.route(r -> {
            String uid = r.s("userId").isEmpty() ? r.user() : r.s("userId");
            int state = r.i("gameState", 0);
            List<JsonObject> bets = new ArrayList<>();
            JsonObject users = new JsonObject(), games = new JsonObject();
            for (JsonElement e : st.arr("nbaBets")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "userId").equals(uid)) continue;
                JsonObject g = nbaGame(st, str(b, "gameId"));
                if (state != 0 && g.get("gameStatus").getAsInt() != state) continue;
                JsonObject bet = without(b, "betId", "side");
                bet.addProperty("createTime", Store.shownTime(str(b, "createTime")));
                bets.add(bet);
                users.add(uid, st.userBasic(uid));
                games.add(str(g, "gameId"), nbaGame(st, g, uid));
            }
            Page<JsonObject> p = new Page<>(bets, r, 10);
            return o("list", array(p.items), "pageToken", p.next, "userInfos", users, "gameInfos", games);
        }, "v1/nba/nbaUserGameBetList");

        // ---------------- event, log and cloud services ----------------
        s.route(r -> {
            String uid = r.user();
            JsonObject hp = st.perUser("hp", uid);
            int exp = hp.has("exp") ? hp.get("exp").getAsInt() : 100;
            return o("exp", exp, "totalExp", 100);
        }, "user/getInfo");
        s.route(r -> {
            String uid = r.user();
            JsonObject luck = st.perUser("luck", uid);
            if (!luck.has("number")) luck.addProperty("number", String.format("%06d", st.random.nextInt(1000000)));
            return o("shareUrl", st.base + "pages/share.html?u=" + uid + "&luck=" + str(luck, "number"));
        }, "api/user/luckNumber");
        s.route(r -> {
            String uid = r.user();
            return o("shareUrl", st.base + "pages/share.html?u=" + uid);
        }, "api/user/shareUrl");
        s.route(r -> {
            JsonArray list = new JsonArray();
            if (r.p.containsKey("params")) {
                JsonElement e = JsonParser.parseString(r.s("params"));
                if (e.isJsonObject() && e.getAsJsonObject().has("event")) list = e.getAsJsonObject().getAsJsonArray("event");
                else list.add(e);
            } else {
                JsonObject one = new JsonObject();
                for (String k : r.p.keySet()) if (!k.startsWith("_")) one.addProperty(k, r.p.get(k));
                list.add(one);
            }
            if (list.size() == 0) throw new ApiError("-1", "no event");
            for (JsonElement e : list) st.arr("events").add(e.isJsonObject() ? e.getAsJsonObject() : o("value", e));
            return ret(1);
        }, "collect/event");
        s.route(r -> {
            String key = r.need("key");
            if (key.equals("version")) return upgrade(st, r);
            JsonElement v = st.obj("config").get(key);
            if (v == null) throw new ApiError("-2", "no config " + key);
            return v;
        }, "v1/cloud/config");
        s.route(r -> st.obj("config"), "v1/cloud/global");
        s.route(r -> {
            // the Sina friends API: answered without the envelope
            String token = r.need("access_token");
            JsonObject me = null;
            for (JsonObject u : st.users.values()) {
                JsonObject b = u.getAsJsonObject("binding");
                // SinaFriendSyncWorker sends the Sina user id as the token; a real access token works too
                if (b != null && b.has("weibo") && (str(b.get("weibo"), "accessToken").equals(token) || str(b.get("weibo"), "openId").equals(token))) me = u;
            }
            if (me == null) return new StubServer.RawJson(o("error", "invalid_access_token", "error_code", 21332).toString());
            // Every other user with a weibo binding is listed as a friend of the token's user,
            // with no follow relation checked, unlike the Sina API, whose friends list holds only
            // the accounts that user follows.
            List<JsonObject> friends = new ArrayList<>();
            for (JsonObject u : st.users.values()) {
                JsonObject b = u.getAsJsonObject("binding");
                if (u != me && b != null && b.has("weibo")) friends.add(o("id", str(b.get("weibo"), "openId"), "name", str(u, "nickName"),
                        "screen_name", str(u, "nickName"), "profile_image_url", str(u, "userIcon")));
            }
            int cursor = r.i("cursor", 0), count = r.i("count", 50);
            int to = Math.min(friends.size(), cursor + count);
            JsonArray users = array(cursor >= friends.size() ? new ArrayList<JsonObject>() : friends.subList(cursor, to));
            return new StubServer.RawJson(o("users", users, "next_cursor", to < friends.size() ? to : 0,
                    "previous_cursor", cursor, "total_number", friends.size()).toString());
        }, "2/friendships/friends.json");

        // ---------------- music info (playermodule/musicinfo.ApiClient) ----------------
        s.route(r -> {
            String id = r.s("musicId").isEmpty() ? r.need("musicid") : r.s("musicId");
            for (JsonElement e : st.arr("music")) {
                if (!str(e, "musicid").equals(id)) continue;
                JsonObject m = e.getAsJsonObject().deepCopy();
                int uses = 0;
                for (JsonObject v : st.videos.values()) if (v.has("heel") && str(v.get("heel"), "heelId").equals(id)) uses++;
                m.addProperty("opusnum", uses);
                m.addProperty("iscollect", 0);
                return m;
            }
            throw new ApiError("-2", "no such music " + id);
        }, "music/info");
    }

    // ---------------- helpers ----------------

    /** The AccountBindingWrap key of a login source number (LoginPresenter/UserHelper codes). */
    static String bindingKey(String source) {
        switch (source) {
            case "1": return "wechat";
            case "2": return "qq";
            case "3": return "weibo";
            case "12": return "facebook";
            case "13": return "google";
            case "15": return "line";
            case "16": return "talk";
            case "19": return "phone";
            default: return source;
        }
    }

    static JsonObject boundUser(Store st, String source, String openId) {
        String key = bindingKey(source);
        for (JsonObject u : st.users.values()) {
            JsonObject b = u.getAsJsonObject("binding");
            if (b != null && b.has(key) && str(b.get(key), "openId").equals(openId)) return u;
        }
        return null;
    }

    static JsonObject login(Store st, String uid) {
        return o("token", st.issueToken(uid), "user", st.userInfo(uid), "follow", 0);
    }

    /** A new user's ident the way the seed's users carry one: 100000 plus the number of the user id, as identity and name. */
    static JsonObject ident(String uid) {
        String n = String.valueOf(100000 + Integer.parseInt(uid.replaceAll("\\D", "")));
        return o("identity", n, "idName", n);
    }

    static JsonObject newVideo(Store st, String owner, String title, String duration) {
        String id = st.newId("v");
        JsonObject cover = o("url", st.base + "files/img/cover-" + id + ".png", "width", 32, "height", 32);
        JsonObject v = o("type", "video", "mediaId", id, "userId", owner,
                "basic", o("title", title, "duration", duration.isEmpty() ? "1" : duration, "addTime", Store.now(), "statusCode", "1", "coverType", 4),
                "covers", array(Collections.singletonList(cover)), "cover", array(Collections.singletonList(o("1", cover))),
                "video", o("playUrl", array(Collections.singletonList(o("mediaId", id, "url", st.base + "files/video/" + id + ".mp4",
                        "width", 16, "height", 16, "fileSize", 0, "type", "mp4", "expire", 86400)))),
                "stat", o("playNum", 0));
        st.videos.put(id, v);
        return v;
    }

    static JsonObject follow(Store st, String me, String other, boolean add) {
        st.user(other);
        if (me.equals(other)) throw new ApiError("-4001", "you cannot follow yourself");
        if (add) {
            if (st.follows.add(me + ">" + other)) message(st, other, 2010, me, null, null, null);
        } else {
            st.follows.remove(me + ">" + other);
        }
        JsonObject res = result(true);
        res.addProperty("followUserNum", st.following(me).size());
        return res;
    }

    /** Users the caller does not follow, paged by page/pageToken; each a UserBasic row with its newest video as mediaInfo. */
    static JsonObject notFollowed(Store st, Req r, String me) {
        List<String> ids = new ArrayList<>();
        for (String id : st.users.keySet()) {
            if (!id.equals(me) && (me == null || !st.follows.contains(me + ">" + id))) ids.add(id);
        }
        Page<String> p = new Page<>(ids, r, 10);
        JsonArray list = new JsonArray();
        for (String id : p.items) {
            // one element serves both readers: UserDataWrapper (UserBasic keys) and NotConcernListItem (mediaInfo)
            JsonObject row = userRow(st, id, me);
            JsonObject newest = null;
            for (JsonObject v : st.videos.values()) if (str(v, "userId").equals(id)) newest = v;
            if (newest != null) row.add("mediaInfo", st.videoView(newest, me));
            list.add(row);
        }
        return o("list", list, "pageToken", p.next);
    }

    static List<JsonObject> followedVideos(Store st, String me) {
        List<String> ids = st.following(me);
        List<JsonObject> vs = new ArrayList<>();
        for (JsonObject v : st.videos.values()) if (ids.contains(str(v, "userId"))) vs.add(v);
        Collections.reverse(vs);
        return vs;
    }

    /** A UserBasic row with the viewer's follow state. */
    static JsonObject userRow(Store st, String id, String viewer) {
        JsonObject b = st.userBasic(id);
        b.addProperty("isFollow", viewer != null && st.follows.contains(viewer + ">" + id));
        return b;
    }

    static JsonObject userList(Store st, Req r, List<String> ids) {
        Page<String> p = new Page<>(ids, r, 20);
        JsonArray users = new JsonArray();
        for (String id : p.items) users.add(userRow(st, id, r.viewer));
        return o("users", users, "pageToken", p.next);
    }

    static String category(int type) {
        if (type == 1010 || type == 2010) return "followfavorite";
        if (type >= 3010 && type <= 3020) return "comment";
        return "sys";
    }

    static void message(Store st, String to, int type, String from, String videoId, String cmtId, String parentCmtId) {
        if (to == null || to.equals(from)) return;
        st.messages.add(o("msgId", st.newId("m"), "toUserId", to, "msgType", type, "msgTime", Store.now(), "fromUserId", from,
                "videoId", videoId, "cmtId", cmtId, "parentCmtId", parentCmtId, "isRead", false));
    }

    /** MessageDetailBean: content filled from the state the message points at; senders = the messages it stands for. */
    static JsonObject messageView(Store st, JsonObject m, String viewer, List<JsonObject> senders) {
        JsonObject content = new JsonObject();
        String from = str(m, "fromUserId");
        if (!from.isEmpty()) content.add("user", st.userBasic(from));
        if (!str(m, "videoId").isEmpty() && st.videos.containsKey(str(m, "videoId")))
            content.add("video", st.videoView(st.videos.get(str(m, "videoId")), viewer));
        for (JsonObject c : st.comments) {
            if (str(c, "cmtId").equals(str(m, "cmtId"))) content.add("comment", st.commentView(c, viewer));
            if (str(c, "cmtId").equals(str(m, "parentCmtId"))) content.add("parentComment", st.commentView(c, viewer));
        }
        if (m.has("admin")) content.add("admin", m.get("admin"));
        if (!from.isEmpty()) {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject s : senders) ids.add(str(s, "fromUserId"));
            JsonArray fromList = new JsonArray();
            for (String id : ids) fromList.add(st.userBasic(id));
            content.add("fromUserList", fromList);
            content.addProperty("userCount", ids.size());
        }
        return o("msgId", str(m, "msgId"), "msgType", m.get("msgType"), "msgTime", Store.shownTime(str(m, "msgTime")), "subTitle", str(m, "subTitle"),
                "content", content, "recommend", 0, "isRead", "true".equals(str(m, "isRead")));
    }

    static JsonObject share(Store st, String title, String path) {
        JsonObject cfg = st.obj("share");
        JsonObject one = o("title", title, "desc", str(cfg, "desc"), "url", st.base + path);
        JsonObject lists = new JsonObject();
        for (String k : new String[]{"facebook", "line", "sys", "talk", "twitter", "instagram", "Viber", "WhatsApp", "wx", "wxtl", "qq", "sina"}) {
            lists.add(k, one);
        }
        return o("title", title, "desc", str(cfg, "desc"), "content", lists);
    }

    static JsonObject upgrade(Store st, Req r) {
        JsonObject u = st.obj("upgrade").deepCopy();
        int have = r.i("_vApp", 0);
        if (have > 0 && u.has("version") && u.get("version").getAsInt() <= have) throw new ApiError("-6001", "already the latest version");
        return u;
    }

    /**
     * Prize-draw lists (TreasureListBean): "shop" the phases, "mine" the caller's tickets per phase, "phase" everybody's
     * tickets in one phase, "winners" all prizes drawn, "wins" the caller's prizes, "notices" the caller's prizes not yet claimed.
     */
    static JsonObject treasures(Store st, Req r, String kind) {
        List<JsonObject> items = new ArrayList<>(), told = new ArrayList<>();
        String me = kind.equals("mine") || kind.equals("notices") || kind.equals("wins") ? r.user() : r.viewer;
        String phase = r.s("phase_id"), media = r.s("mediaId");
        for (JsonElement e : st.arr("treasures")) {
            JsonObject t = e.getAsJsonObject();
            String id = str(t, "phaseId");
            if ((!phase.isEmpty() && !phase.equals(id)) || (!media.isEmpty() && !media.equals(str(t, "mediaId")))) continue;
            List<String> buyers = new ArrayList<>();
            for (JsonElement k : st.arr("tickets")) {
                if (str(k, "phaseId").equals(id) && !buyers.contains(str(k, "userId"))) buyers.add(str(k, "userId"));
            }
            if (kind.equals("shop")) {
                // type 1, the upcoming prizes: the open phases, those with the fewest tickets left first
                if (r.i("type", 0) == 1 && t.get("status").getAsInt() != 1) continue;
                JsonObject item = ticketsItem(st, t, me, r.viewer);
                item.addProperty("daily_inventory", t.get("total").getAsInt() - t.get("joined").getAsInt());
                item.add("rule_status", t.get("status"));
                items.add(item);
            } else if (kind.equals("mine")) {
                if (buyers.contains(me)) items.add(ticketsItem(st, t, me, r.viewer));
            } else if (kind.equals("phase")) {
                for (String u : buyers) items.add(ticketsItem(st, t, u, r.viewer));
            } else {
                for (JsonElement a : st.arr("awards")) {
                    if (!str(a, "phaseId").equals(id)) continue;
                    if (kind.equals("notices") && (!str(a, "userId").equals(me) || a.getAsJsonObject().get("status").getAsInt() != 0)) continue;
                    if (kind.equals("wins") && !str(a, "userId").equals(me)) continue;
                    items.add(ticketsItem(st, t, str(a, "userId"), r.viewer));
                    told.add(a.getAsJsonObject());
                }
            }
        }
        if (kind.equals("shop") && r.i("type", 0) == 1) items.sort(Comparator.comparingInt(i -> i.get("daily_inventory").getAsInt()));
        Page<JsonObject> p = new Page<>(items, r, 10);
        // a prize sent as a notice has alerted its winner: the app pops it up once (alertStatus 0)
        for (int i = 0; kind.equals("notices") && i < items.size(); i++) if (p.items.contains(items.get(i))) told.get(i).addProperty("alerted", 1);
        return o("list", array(p.items), "pageToken", p.next);
    }

    /** TreasureItemBean of a phase for one user: their numbers, and the phase's prize record once it is drawn. */
    static JsonObject ticketsItem(Store st, JsonObject t, String user, String viewer) {
        String id = str(t, "phaseId");
        JsonArray numbers = new JsonArray();
        String last = "";
        for (JsonElement k : st.arr("tickets")) {
            if (str(k, "phaseId").equals(id) && user != null && str(k, "userId").equals(user)) {
                numbers.add(str(k, "number"));
                last = str(k, "time");
            }
        }
        JsonObject v = st.videos.get(str(t, "mediaId"));
        JsonObject detail = o("mediaId", Long.parseLong("0" + str(t, "mediaId").replaceAll("\\D", "")), "phase", Long.parseLong(id),
                "phaseStr", id, "day", 1, "totalPerson", t.get("total"), "currPerson", t.get("joined"), "create_time", str(t, "createTime"),
                "update_time", str(t, "createTime"), "status", t.get("status"), "drawDay", str(t, "drawDay"));
        JsonObject media = v == null ? new JsonObject() : st.videoView(v, viewer);
        // the prize's kind (7 coupon, 8 top-up, 9 goods sent to an address) goes where the app reads it: the media's source type
        if (t.has("sourceType") && media.has("basic")) media.getAsJsonObject("basic").add("sourceType", t.get("sourceType"));
        JsonObject item = o("phase_info", o("media_info", media, "phase_detail", detail),
                "bet_number", numbers.size(), "numbers", numbers, "order", o("create_time", Store.shownTime(last)));
        // a drawn phase names its winner and the winning ticket, whoever's row this is
        for (JsonElement a : st.arr("awards")) {
            if (!str(a, "phaseId").equals(id)) continue;
            String winner = str(a, "userId");
            int status = a.getAsJsonObject().get("status").getAsInt(), bets = 0;
            for (JsonElement k : st.arr("tickets")) if (str(k, "phaseId").equals(id) && str(k, "userId").equals(winner)) bets++;
            item.add("reward_info", o("reward_user", st.userBasic(winner), "reward_record", o("number", a.getAsJsonObject().get("number"),
                    "betNumber", bets, "status", status, "alertStatus", a.getAsJsonObject().has("alerted") ? 1 : 0, "info", str(a, "info"),
                    "create_time", Store.shownTime(str(a, "time")))));
        }
        return item;
    }

    static JsonObject nbaGame(Store st, String id) {
        for (JsonElement e : st.arr("nbaGames")) if (str(e, "gameId").equals(id)) return e.getAsJsonObject();
        throw new ApiError("-2", "no such game " + id);
    }

    static JsonObject nbaGame(Store st, JsonObject g, String viewer) {
        JsonObject out = g.deepCopy();
        String id = str(g, "gameId");
        out.addProperty("upper", support(st, id, "upper"));
        out.addProperty("lower", support(st, id, "lower"));
        int amount = 0;
        for (JsonElement b : st.arr("nbaBets")) {
            if (str(b, "gameId").equals(id) && viewer != null && str(b, "userId").equals(viewer)) amount += b.getAsJsonObject().get("betAmount").getAsInt();
        }
        out.addProperty("betAmount", amount);
        out.addProperty("betStatus", amount > 0 ? 1 : 0);
        return out;
    }

    /** NBAMatchDetailBean: profile, box score and both teams (players' totals from the seed; zero before the game). */
    static JsonObject nbaDetail(Store st, JsonObject g) {
        JsonObject profile = gameProfile(g);
        boolean played = g.get("gameStatus").getAsInt() != 1;
        JsonObject box = g.getAsJsonObject("boxScore");
        return o("payload", o("gameProfile", profile, "boxscore", box,
                "awayTeam", nbaTeam(st, g, g.getAsJsonObject("visitorTeamInfo"), str(box, "awayScore"), played),
                "homeTeam", nbaTeam(st, g, g.getAsJsonObject("homeTeamInfo"), str(box, "homeScore"), played)));
    }

    static JsonObject gameProfile(JsonObject g) {
        return o("gameId", str(g, "gameId"), "dateTime", str(g, "localTime"),
                "awayTeamInfo", g.get("visitorTeamInfo"), "homeTeamInfo", g.get("homeTeamInfo"));
    }

    static JsonObject nbaTeam(Store st, JsonObject g, JsonObject info, String score, boolean played) {
        String teamId = str(info, "teamId");
        String[] keys = {"points", "rebs", "offRebs", "defRebs", "assists", "steals", "blocks", "turnovers", "fouls", "fgm", "fga", "ftm", "fta", "tpm", "tpa"};
        JsonObject sum = o("score", played ? Integer.parseInt("0" + score) : 0);
        JsonArray players = new JsonArray();
        JsonObject[] lead = new JsonObject[3];
        for (JsonElement e : st.arr("nbaPlayers")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "teamId").equals(teamId)) continue;
            JsonObject total = new JsonObject();
            for (String k : keys) total.addProperty(k, played && p.has(k) ? p.get(k).getAsInt() : 0);
            total.addProperty("mins", played ? 30 : 0);
            total.addProperty("secs", 0);
            for (String[] pct : new String[][]{{"fgpct", "fgm", "fga"}, {"ftpct", "ftm", "fta"}, {"tppct", "tpm", "tpa"}}) {
                int tried = total.get(pct[2]).getAsInt();
                total.addProperty(pct[0], tried == 0 ? 0 : Math.round(1000.0 * total.get(pct[1]).getAsInt() / tried) / 10.0);
            }
            for (String k : keys) if (!k.equals("points")) sum.addProperty(k, (sum.has(k) ? sum.get(k).getAsInt() : 0) + total.get(k).getAsInt());
            JsonObject row = o("profile", o("id", str(p, "id"), "firstNameEn", str(p, "firstNameEn"), "lastNameEn", str(p, "lastNameEn"),
                    "position", str(p, "position"), "icon", str(p, "icon")), "statTotal", total, "statAverage", p.get("statAverage"),
                    "boxscore", o("plusMinus", played ? p.get("plusMinus") : new JsonPrimitive(0)));
            players.add(row);
            String[] by = {"points", "rebs", "assists"};
            for (int i = 0; i < 3; i++) {
                if (lead[i] == null || total.get(by[i]).getAsInt() > lead[i].getAsJsonObject("statTotal").get(by[i]).getAsInt()) lead[i] = row;
            }
        }
        for (String[] pct : new String[][]{{"fgpct", "fgm", "fga"}, {"ftpct", "ftm", "fta"}, {"tppct", "tpm", "tpa"}}) {
            int tried = sum.has(pct[2]) ? sum.get(pct[2]).getAsInt() : 0;
            sum.addProperty(pct[0], tried == 0 ? 0 : Math.round(1000.0 * sum.get(pct[1]).getAsInt() / tried) / 10.0);
        }
        JsonArray recent = new JsonArray();
        for (JsonElement e : st.arr("nbaGames")) {
            JsonObject x = e.getAsJsonObject();
            if (x != g && x.get("gameStatus").getAsInt() == 3 && (str(x, "homeTeamId").equals(teamId) || str(x, "visitorTeamId").equals(teamId)))
                recent.add(o("profile", gameProfile(x), "boxscore", x.get("boxScore")));
        }
        return o("profile", o("id", teamId, "abbr", str(info, "tricode"), "icon", str(info, "icon"), "name", str(info, "nickname")),
                "score", sum, "statAverage", info.has("statAverage") ? info.get("statAverage") : new JsonObject(), "gamePlayers", players,
                "recentGames", recent, "pointTeamLeader", lead[0], "pointGameLeader", lead[0], "reboundTeamLeader", lead[1],
                "reboundGameLeader", lead[1], "assistTeamLeader", lead[2], "assistGameLeader", lead[2]);
    }

    static int support(Store st, String gameId, String side) {
        JsonObject g = nbaGame(st, gameId);
        int n = g.has(side) ? g.get(side).getAsInt() : 0;
        JsonObject votes = st.obj("nbaSupport").getAsJsonObject(gameId);
        if (votes != null) for (String k : votes.keySet()) if (votes.get(k).getAsString().equals(side)) n++;
        return n;
    }
}
