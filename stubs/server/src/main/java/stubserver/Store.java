// Stand-in server (see StubServer): the in-memory state, seeded from stubserver/seed.json, and the
// views of it in the shapes the app's models read (users, videos, comments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class Store {
    final String base;
    final JsonObject seed;
    final SecureRandom random = new SecureRandom();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    /** "a>b": a follows b; "u>v": u favours video v; "u>c": u likes comment c. */
    final Set<String> follows = new HashSet<>();
    final Set<String> favorites = new HashSet<>();
    final Set<String> commentUps = new HashSet<>();
    final Set<String> reduced = new HashSet<>();
    /** Everything else of the seed (lists and objects), changed in place by the routes. */
    final Map<String, JsonElement> data = new HashMap<>();
    /** Video files uploaded through upload/video, by video id. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    Store(String base) {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/seed.json not on the class path", e);
        }
        seed = JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u, "userId"), u.getAsJsonObject());
        for (JsonElement v : seed.getAsJsonArray("videos")) videos.put(str(v, "mediaId"), v.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("comments")) comments.add(c.getAsJsonObject());
        for (JsonElement m : seed.getAsJsonArray("messages")) messages.add(m.getAsJsonObject());
        for (JsonElement f : seed.getAsJsonArray("follows")) follows.add(f.getAsString());
        for (JsonElement f : seed.getAsJsonArray("favorites")) favorites.add(f.getAsString());
        for (JsonElement f : seed.getAsJsonArray("commentUps")) commentUps.add(f.getAsString());
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) data.putIfAbsent(e.getKey(), e.getValue());
        fillCrcs(seed);
    }

    /** Seed values "@crc:files/x.zip" become that zip's CRC (the value the app's download check compares). */
    private void fillCrcs(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) fillCrcs(x);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("@crc:")) {
                    try {
                        x.setValue(new JsonPrimitive(String.valueOf(Files.zipCrc(Files.zip(this, v.getAsString().substring(5))))));
                    } catch (IOException ex) {
                        throw new IllegalStateException(ex);
                    }
                } else {
                    fillCrcs(v);
                }
            }
        }
    }

    String newId(String prefix) {
        return prefix + (++nextId);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A stored time (epoch seconds) in the form the app shows as it comes: message, order and bet times. */
    static String shownTime(String seconds) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    static String str(JsonElement o, String k) {
        JsonElement v = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    JsonArray arr(String key) {
        JsonElement e = data.get(key);
        if (e != null && !e.isJsonArray()) throw new IllegalStateException(key + " is not a list");
        if (e == null) data.put(key, e = new JsonArray());
        return e.getAsJsonArray();
    }

    JsonObject obj(String key) {
        JsonElement e = data.get(key);
        if (e != null && !e.isJsonObject()) throw new IllegalStateException(key + " is not an object");
        if (e == null) data.put(key, e = new JsonObject());
        return e.getAsJsonObject();
    }

    /** The per-user object under key (notification switches, address, ...), made on first use. */
    JsonObject perUser(String key, String userId) {
        JsonObject all = obj(key);
        if (!all.has(userId)) all.add(userId, new JsonObject());
        return all.getAsJsonObject(userId);
    }

    // ---- login ----

    String issueToken(String userId) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, userId);
        return t;
    }

    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        StubServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when code is the last one sent to this phone (with or without the "63" prefix); a code is used once. */
    boolean checkSms(String phone, String code) {
        for (String p : new String[]{phone, "63" + phone, phone.startsWith("63") ? phone.substring(2) : phone}) {
            String want = smsCodes.get(p);
            if (want != null) {
                if (!want.equals(code)) return false;
                smsCodes.remove(p);
                return true;
            }
        }
        return false;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            String p = str(u, "phone");
            if (!p.isEmpty() && (p.equals(phone) || ("63" + p).equals(phone) || p.equals("63" + phone))) return u;
        }
        return null;
    }

    JsonObject user(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) throw new StubServer.ApiError("-2", "no such user " + userId);
        return u;
    }

    JsonObject video(String videoId) {
        JsonObject v = videos.get(videoId);
        if (v == null) throw new StubServer.ApiError("-2", "no such video " + videoId);
        return v;
    }

    JsonObject comment(String cmtId) {
        for (JsonObject c : comments) if (str(c, "cmtId").equals(cmtId)) return c;
        throw new StubServer.ApiError("-2", "no such comment " + cmtId);
    }

    // ---- views ----

    static final String[] BASIC = {"userId", "nickName", "userIcon", "summary", "status", "addTime", "sex", "birthday"};

    JsonObject userBasic(String userId) {
        JsonObject u = users.get(userId);
        JsonObject b = new JsonObject();
        if (u == null) return b;
        for (String k : BASIC) if (u.has(k)) b.add(k, u.get(k));
        return b;
    }

    int count(Set<String> pairs, Predicate<String[]> p) {
        int n = 0;
        for (String s : pairs) if (p.test(s.split(">", 2))) n++;
        return n;
    }

    List<String> following(String userId) {
        List<String> out = new ArrayList<>();
        for (String s : follows) if (s.startsWith(userId + ">")) out.add(s.substring(userId.length() + 1));
        return out;
    }

    List<String> fans(String userId) {
        List<String> out = new ArrayList<>();
        for (String s : follows) if (s.endsWith(">" + userId)) out.add(s.substring(0, s.length() - userId.length() - 1));
        return out;
    }

    JsonObject stats(String userId) {
        JsonObject s = new JsonObject();
        s.addProperty("favoriteNum", count(favorites, p -> p[0].equals(userId)));
        s.addProperty("followNum", following(userId).size());
        s.addProperty("followerNum", fans(userId).size());
        int own = 0, heat = 0;
        for (JsonObject v : videos.values()) {
            if (str(v, "userId").equals(userId)) {
                own++;
                heat += favoriteCount(str(v, "mediaId"));
            }
        }
        s.addProperty("videoNum", own);
        s.addProperty("videoNumOwn", own);
        s.addProperty("heatNum", heat);
        return s;
    }

    /** KdUserInfo: stats, basic, identity, bindings, ext, address. */
    JsonObject userInfo(String userId) {
        JsonObject u = user(userId);
        JsonObject i = new JsonObject();
        i.add("stats", stats(userId));
        i.addProperty("defaultIcon", base + "files/img/avatar-default.png");
        i.add("basic", userBasic(userId));
        i.add("ident", u.has("ident") ? u.get("ident") : new JsonObject());
        JsonObject priv = new JsonObject();
        priv.addProperty("phone", str(u, "phone"));
        priv.addProperty("inviteCode", userId.toUpperCase(java.util.Locale.ROOT));
        i.add("private", priv);
        // AccountBindingWrap: per platform an AccountBindingBean {userName, source}
        JsonObject binding = new JsonObject();
        if (u.has("binding")) {
            for (Map.Entry<String, JsonElement> b : u.getAsJsonObject("binding").entrySet()) {
                JsonObject bean = new JsonObject();
                bean.addProperty("userName", str(b.getValue(), "nickName").isEmpty() ? str(b.getValue(), "openId") : str(b.getValue(), "nickName"));
                bean.addProperty("source", str(b.getValue(), "type"));
                binding.add(b.getKey(), bean);
            }
        }
        if (!str(u, "phone").isEmpty()) {
            JsonObject ph = new JsonObject();
            ph.addProperty("userName", str(u, "phone"));
            ph.addProperty("source", "19");
            binding.add("phone", ph);
        }
        i.add("binding", binding);
        JsonObject ext = new JsonObject();
        ext.addProperty("country", str(u, "country"));
        ext.addProperty("language", str(u, "language"));
        i.add("ext", ext);
        JsonObject addr = obj("addresses").getAsJsonObject(userId);
        if (addr != null) i.add("address", addr);
        return i;
    }

    int favoriteCount(String videoId) {
        return count(favorites, p -> p[1].equals(videoId));
    }

    int commentCount(String videoId) {
        int n = 0;
        for (JsonObject c : comments) if (str(c, "videoId").equals(videoId) && str(c, "rootCmtId").isEmpty()) n++;
        return n;
    }

    /** A KdVideoItem for the viewer: the stored item with its author, counts and relation. */
    JsonObject videoView(JsonObject stored, String viewer) {
        JsonObject v = stored.deepCopy();
        v.remove("navId");
        String id = str(v, "mediaId"), owner = str(v, "userId");
        v.add("user", userBasic(owner));
        JsonObject stat = v.has("stat") ? v.getAsJsonObject("stat") : new JsonObject();
        stat.addProperty("commentNum", commentCount(id));
        stat.addProperty("favoriteNum", favoriteCount(id));
        v.add("stat", stat);
        JsonObject rel = new JsonObject();
        rel.addProperty("favorite", viewer != null && favorites.contains(viewer + ">" + id));
        rel.addProperty("follow", viewer != null && follows.contains(viewer + ">" + owner));
        rel.addProperty("updown", 0);
        // the day's reward flags, counted as v1/activity/read/diamond counts the viewer's claims (10 a day, one per video)
        JsonObject claims = viewer == null ? null : obj("diamonds").getAsJsonObject(viewer);
        String today = String.valueOf(System.currentTimeMillis() / 86400000L);
        int claimed = 0;
        if (claims != null) for (String k : claims.keySet()) if (k.startsWith(today + ":")) claimed++;
        rel.addProperty("daily_diamond_available", viewer != null && claimed < 10);
        rel.addProperty("daily_read_media_available", viewer != null && claimed < 10 && (claims == null || !claims.has(today + ":" + id)));
        v.add("relation", rel);
        // each play address has its backup (url2): the same file under "<name>-b.mp4"
        JsonArray plays = v.has("video") && v.getAsJsonObject("video").has("playUrl") ? v.getAsJsonObject("video").getAsJsonArray("playUrl") : new JsonArray();
        for (JsonElement p : plays) {
            String url = str(p, "url");
            if (url.endsWith(".mp4") && !p.getAsJsonObject().has("url2")) p.getAsJsonObject().addProperty("url2", url.substring(0, url.length() - 4) + "-b.mp4");
        }
        JsonObject basic = v.has("basic") ? v.getAsJsonObject("basic") : new JsonObject();
        basic.addProperty("mediaId", id);
        basic.addProperty("userId", owner);
        v.add("basic", basic);
        return v;
    }

    JsonArray videoViews(Collection<JsonObject> list, String viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject v : list) a.add(videoView(v, viewer));
        return a;
    }

    List<JsonObject> replies(String cmtId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (str(c, "rootCmtId").equals(cmtId)) out.add(c);
        return out;
    }

    /** A CommentBean (replies: a ReplyBean list of the first two) for the viewer. */
    JsonObject commentView(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        o.remove("rootCmtId");
        if (str(c, "rootCmtId").isEmpty()) o.remove("replyCmtId");
        String id = str(c, "cmtId"), uid = str(c, "userId");
        JsonObject u = users.get(uid);
        o.addProperty("userName", u == null ? "" : str(u, "nickName"));
        o.addProperty("userIcon", u == null ? "" : str(u, "userIcon"));
        o.addProperty("upNum", count(commentUps, p -> p[1].equals(id)));
        o.addProperty("isUp", viewer != null && commentUps.contains(viewer + ">" + id) ? 1 : 0);
        o.addProperty("isDel", 0);
        String to = str(c, "replyUserIdReal");
        if (!to.isEmpty() && users.containsKey(to)) {
            o.addProperty("replyUserName", str(users.get(to), "nickName"));
            JsonObject ru = new JsonObject();
            ru.addProperty("userId", to);
            ru.addProperty("userName", str(users.get(to), "nickName"));
            for (JsonObject p : comments) if (str(p, "cmtId").equals(str(c, "replyCmtIdReal"))) ru.addProperty("comment", str(p, "comment"));
            o.add("replyUserInfo", ru);
        }
        if (str(c, "rootCmtId").isEmpty()) {
            List<JsonObject> rs = replies(id);
            o.addProperty("replyNum", rs.size());
            JsonArray list = new JsonArray();
            for (int i = 0; i < rs.size() && i < 2; i++) list.add(commentView(rs.get(i), viewer));
            o.add("replyList", list);
        }
        return o;
    }
}
