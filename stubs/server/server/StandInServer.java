/**
 * Stand-in for the app's server: a MockWebServer on 127.0.0.1 that answers each endpoint from
 * in-memory state seeded from data.json beside it. The last path segment names the endpoint; the
 * form field "param" is decoded with the app's EncryptUtil, and each answer is encoded the way
 * BaseActivity.onResponseEncrypt reads it. Images named in the data are served under /img/.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lordalia.dd.tools.EncryptUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    /** Endpoint name → handler. Each handler takes the decoded parameters and returns the result. */
    private final Map<String, Function<JsonObject, JsonObject>> handlers = new HashMap<>();
    /** Phone → {"vc_id", "code"} of the last code sent to it and not yet used. */
    private final Map<String, JsonObject> codes = new HashMap<>();
    private JsonObject data;
    private int lastVcId = 0;

    public StandInServer() {
        // One line per endpoint; each handler is a method below, under "endpoints".
        handlers.put("checkVersion", this::checkVersion);
        handlers.put("getVcCode", this::getVcCode);
        handlers.put("userLogin", this::userLogin);
        handlers.put("indexMe", this::indexMe);
        handlers.put("meStep", this::meStep);
        handlers.put("homeData", this::homeData);
        handlers.put("getRabbitHint", this::getRabbitHint);
        handlers.put("farmFruits", this::farmFruits);
        handlers.put("farmTT", this::farmTT);
        handlers.put("commCq", this::commCq);
        handlers.put("getFarmData", this::getFarmData);
        // Friends and letters (issue 9).
        handlers.put("friendDynamic", this::friendDynamic);
        handlers.put("friendDynamicList", this::friendDynamicList);
        handlers.put("getFriendMore", this::getFriendMore);
        handlers.put("friendArrive", this::friendArrive);
        handlers.put("friendVerify", this::friendVerify);
        handlers.put("searchFriend", this::searchFriend);
        handlers.put("friendInfo", this::friendInfo);
        handlers.put("addFriends", this::addFriends);
        handlers.put("letterList", this::letterList);
        handlers.put("letterDetails", this::letterDetails);
        handlers.put("letterSend", this::letterSend);
        handlers.put("crossIndex", this::crossIndex);
        handlers.put("crossGitEnergy", this::crossGitEnergy);
        handlers.put("crossGiveEnergy", this::crossGiveEnergy);
        handlers.put("crossRemove", this::crossRemove);
        handlers.put("inviteFriendsArrive", this::inviteFriendsArrive);
        handlers.put("crossAgree", this::crossAgree);
        handlers.put("crossRefuse", this::crossRefuse);
        handlers.put("crossFriends", this::crossFriends);
        handlers.put("inviteFriends", this::inviteFriends);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on a free port and seeds the state afresh from data.json. */
    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("{host}", url())).getAsJsonObject();
        }
    }

    /** The base URL for the app, such as http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The code last sent to this phone by getVcCode and not yet used to log in, or null. */
    public synchronized String lastCode(String phone) {
        JsonObject c = codes.get(phone);
        return c == null ? null : c.get("code").getAsString();
    }

    /** The live state, for tests that change it (e.g. version.is_update). */
    public JsonObject state() {
        return data;
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        List<String> path = request.getRequestUrl().pathSegments();
        String name = path.get(path.size() - 1);
        if (path.size() == 2 && path.get(0).equals("img")) return image(name);
        JsonObject result;
        Function<JsonObject, JsonObject> handler = handlers.get(name);
        if (handler == null) {
            result = fail("未知接口：" + name);
        } else {
            JsonObject p;
            try {
                String param = param(request);
                p = param == null ? new JsonObject() : JsonParser.parseString(EncryptUtil.decryptDD(param)).getAsJsonObject();
            } catch (RuntimeException e) {
                p = null;
            }
            result = p == null ? fail("参数错误") : handler.apply(p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("result_data", EncryptUtil.encryptDD(gson.toJson(result)));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    // ---- endpoints ----

    private JsonObject checkVersion(JsonObject p) {
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        // The version the app already runs needs no update.
        if (v.get("version").getAsString().equals(str(p, "code"))) v.addProperty("is_update", 0);
        return ok(v);
    }

    private JsonObject getVcCode(JsonObject p) {
        String phone = str(p, "phone");
        if (phone == null || !phone.matches("\\d{11}")) return fail("请输入正确的手机号");
        JsonObject c = new JsonObject();
        c.addProperty("vc_id", String.valueOf(++lastVcId));
        c.addProperty("code", String.valueOf(1000 + random.nextInt(9000)));
        codes.put(phone, c);
        JsonObject vc = new JsonObject();
        vc.add("vc_id", c.get("vc_id"));
        return ok(vc);
    }

    /** Checks the code sent to the phone, finds or creates its user and gives it a fresh token. */
    private JsonObject userLogin(JsonObject p) {
        String phone = str(p, "phone");
        JsonObject c = codes.get(phone);
        String vcId = str(p, "vc_id");
        if (c == null || !c.get("code").getAsString().equals(str(p, "code"))
                || (vcId != null && !vcId.equals(c.get("vc_id").getAsString()))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        JsonObject u = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (phone.equals(str(e.getAsJsonObject(), "phone"))) u = e.getAsJsonObject();
        }
        if (u == null) {
            JsonArray users = data.getAsJsonArray("users");
            int id = 1;
            for (JsonElement e : users) id = Math.max(id, e.getAsJsonObject().get("user_id").getAsInt() + 1);
            u = new JsonObject();
            u.addProperty("user_id", String.valueOf(id));
            u.addProperty("phone", phone);
            u.addProperty("nickname", "用户" + phone.substring(7));
            u.addProperty("identifier", String.format("DD%06d", id));
            u.addProperty("avatar", url() + "img/avatar_new.png");
            u.addProperty("sex", "0");
            u.addProperty("signature", "");
            u.addProperty("grade_name", "小农夫");
            u.addProperty("orchard", "我的果园");
            u.addProperty("act_num", 0);
            u.addProperty("sys_num", 0);
            u.addProperty("step", 0);
            u.add("home", data.getAsJsonObject("new_home").deepCopy());
            users.add(u);
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(profile(u));
    }

    private JsonObject indexMe(JsonObject p) {
        JsonObject u = user(p);
        return u == null ? needLogin() : ok(profile(u));
    }

    private JsonObject meStep(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        u.addProperty("step", p.has("step") ? p.get("step").getAsInt() : 0);
        JsonObject r = new JsonObject();
        r.add("step", u.get("step"));
        return ok(r);
    }

    /** The orchard of user_id (the caller's own when absent), shaped as HomeUserBean. */
    private JsonObject homeData(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "user_id");
        JsonObject owner = id == null || id.isEmpty() ? u : userById(id);
        if (owner == null) return fail("用户不存在");
        JsonObject h = owner.getAsJsonObject("home").deepCopy();
        for (String k : new String[]{"user_id", "nickname", "avatar", "identifier", "signature", "grade_name"}) {
            h.add(k, owner.get(k));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("share").entrySet()) h.add(e.getKey(), e.getValue());
        if (owner == u) h.add("token", u.get("token"));
        // Unread letters to the owner: their count, and the first one with its sender's name.
        int unread = 0;
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject l = e.getAsJsonObject();
            if (!l.get("to_user_id").getAsString().equals(str(owner, "user_id")) || l.get("is_read").getAsInt() != 0) continue;
            if (unread++ == 0) {
                JsonObject letter = l.deepCopy();
                JsonObject from = userById(str(l, "user_id"));
                if (from != null) {
                    letter.add("nickname", from.get("nickname"));
                    letter.add("avatar", from.get("avatar"));
                    letter.add("phone", from.get("phone"));
                }
                h.add("letter", letter);
            }
        }
        h.addProperty("letter_num", unread);
        return ok(h);
    }

    private JsonObject getRabbitHint(JsonObject p) {
        return ok(data.get("hints"));
    }

    /** The shop tab: free and paid trees, boards, fruits for sale and banner ads. */
    private JsonObject farmFruits(JsonObject p) {
        JsonObject u = user(p);
        if (u == null && p.has("token")) return needLogin();
        long used = u == null ? 0 : u.getAsJsonObject("home").get("use_energy").getAsLong();
        JsonArray free = new JsonArray(), fee = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("trees")) {
            JsonObject t = withBalance(e.getAsJsonObject(), used);
            (t.get("price").getAsDouble() > 0 ? fee : free).add(t);
        }
        JsonArray hang = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hangs")) hang.add(withBalance(e.getAsJsonObject(), used));
        JsonObject r = new JsonObject();
        r.add("free", free);
        r.add("fee", fee);
        r.add("hang", hang);
        r.add("sls", data.get("fruits"));
        r.add("ads", data.get("ads"));
        return ok(r);
    }

    /** The farm tab's fruit filter; the first entry ("全部") means no filter. */
    private JsonObject farmTT(JsonObject p) {
        JsonArray list = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("name", "全部");
        all.addProperty("tt_id", "0");
        list.add(all);
        list.addAll(data.getAsJsonArray("fruit_types"));
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
    }

    private JsonObject commCq(JsonObject p) {
        return ok(data.get("areas"));
    }

    /** One page of farms, filtered by tt_id, city_id and county_id, with distances from lat/lng. */
    private JsonObject getFarmData(JsonObject p) {
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int limit = p.has("limit") ? p.get("limit").getAsInt() : 10;
        String tt = str(p, "tt_id"), city = str(p, "city_id"), county = str(p, "county_id");
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("farms")) {
            JsonObject f = e.getAsJsonObject();
            if (tt != null && !f.getAsJsonArray("tt_ids").contains(new JsonPrimitive(tt))) continue;
            if (city != null && !city.equals(str(f, "city_id"))) continue;
            if (county != null && !county.equals(str(f, "county_id"))) continue;
            JsonObject farm = f.deepCopy();
            farm.addProperty("distance", p.has("lat") && p.has("lng") ? distance(p, f) : 0);
            found.add(farm);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) list.add(found.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("total", String.valueOf(found.size()));
        r.add("tt", data.get("fruit_types"));
        r.add("list", list);
        return ok(r);
    }

    // -- friends and letters (issue 9) --

    /** The latest friend activity on the user's trees and the count of friend requests waiting. */
    private JsonObject friendDynamic(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        int waiting = 0;
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("friend_id").getAsString().equals(str(u, "user_id")) && f.get("status").getAsInt() == 1) waiting++;
        }
        JsonArray dynamic = new JsonArray();
        for (JsonObject d : dynamicsOf(u)) {
            JsonObject r = new JsonObject();
            r.add("id", d.get("id"));
            r.add("friend_id", d.get("user_id"));
            r.add("nickname", userById(str(d, "user_id")).get("nickname"));
            r.add("energy", d.get("energy"));
            r.add("create_time", d.get("create_time"));
            r.addProperty("friend_time", friendTime(str(d, "create_time")));
            dynamic.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("has_new", waiting > 0 ? 1 : 0);
        r.addProperty("new_num", waiting);
        r.add("friend", new JsonArray());
        r.add("dynamic", dynamic);
        return ok(r);
    }

    /** One page of days of friend activity, newest first, each day with its entries. */
    private JsonObject friendDynamicList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonObject d : dynamicsOf(u)) {
            String ymd = str(d, "create_time").substring(0, 10);
            if (day == null || !ymd.equals(str(day, "ymd"))) {
                day = new JsonObject();
                day.addProperty("ymd", ymd);
                day.add("list", new JsonArray());
                days.add(day);
            }
            JsonObject from = userById(str(d, "user_id"));
            JsonObject r = new JsonObject();
            r.add("avatar", from.get("avatar"));
            r.add("nickname", from.get("nickname"));
            r.add("energy", d.get("energy"));
            r.add("create_time", d.get("create_time"));
            r.addProperty("friend_time", friendTime(str(d, "create_time")));
            r.addProperty("des", "收取了你" + str(d, "energy") + "g能量");
            r.add("energy_name", d.get("energy_name"));
            r.add("icon", from.get("avatar"));
            r.add("et_id", d.get("et_id"));
            day.getAsJsonArray("list").add(r);
        }
        JsonObject r = new JsonObject();
        r.add("list", page(days, p));
        return ok(r);
    }

    /** One page of the ranking of the user and the user's friends by gathered energy. */
    private JsonObject getFriendMore(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        List<JsonObject> people = new ArrayList<>();
        people.add(u);
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            String other = otherOf(f, str(u, "user_id"));
            if (other != null && f.get("status").getAsInt() == 2) people.add(userById(other));
        }
        people.sort((a, b) -> Long.compare(b.getAsJsonObject("home").get("use_energy").getAsLong(),
                a.getAsJsonObject("home").get("use_energy").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject o : people) {
            JsonObject home = o.getAsJsonObject("home");
            JsonObject r = new JsonObject();
            r.add("id", o.get("user_id"));
            r.add("friend_id", o.get("user_id"));
            for (String k : new String[]{"phone", "nickname", "avatar"}) r.add(k, o.get(k));
            r.addProperty("use_energy", home.get("use_energy").getAsString());
            r.addProperty("tree", treeName(o));
            r.addProperty("has_energy", home.getAsJsonArray("ues").size() > 0 ? 1 : 0);
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.add("list", page(list, p));
        return ok(r);
    }

    /** Friend requests sent to the user, newest first, the agreed ones with status 2. */
    private JsonObject friendArrive(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("friend_id").getAsString().equals(str(u, "user_id"))) continue;
            JsonObject from = userById(str(f, "user_id"));
            JsonObject r = new JsonObject();
            r.add("id", f.get("id"));
            r.add("des", f.get("des"));
            r.add("friend_id", from.get("user_id"));
            for (String k : new String[]{"nickname", "phone", "avatar"}) r.add(k, from.get(k));
            r.add("status", f.get("status"));
            r.add("b_avatar", from.getAsJsonObject("home").get("b_avatar"));
            list.add(r);
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
        JsonObject r = new JsonObject();
        r.add("friend", newest);
        return ok(r);
    }

    /** Agrees to a friend request sent to the user: the two are friends from then on. */
    private JsonObject friendVerify(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("id").getAsString().equals(str(p, "id")) && f.get("friend_id").getAsString().equals(str(u, "user_id"))) {
                f.addProperty("status", 2);
                return result(1, "已同意", null);
            }
        }
        return fail("好友申请不存在");
    }

    /** Other users whose phone, identifier or nickname holds the text, with 0 stranger, 1 waiting, 2 friend. */
    private JsonObject searchFriend(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String text = str(p, "search");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (text == null || text.isEmpty() || o == u) continue;
            if (!matches(o, text)) continue;
            JsonObject r = profile(o);
            r.remove("token");
            JsonObject f = friendship(str(u, "user_id"), str(o, "user_id"));
            r.addProperty("status", f == null ? 0 : f.get("status").getAsInt());
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
    }

    /** The profile of the user with that identifier, as a scanned QR code names it. */
    private JsonObject friendInfo(JsonObject p) {
        if (user(p) == null) return needLogin();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "identifier").equals(str(p, "identifier"))) {
                JsonObject r = profile(o);
                r.remove("token");
                return ok(r);
            }
        }
        return fail("用户不存在");
    }

    /** Sends a friend request to the user of that phone (type 1 contacts, 2 QR code, 3 search). */
    private JsonObject addFriends(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject to = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(str(p, "phone"))) to = e.getAsJsonObject();
        }
        if (to == null) return fail("该用户还未注册");
        if (to == u) return fail("不能添加自己为好友");
        JsonObject f = friendship(str(u, "user_id"), str(to, "user_id"));
        if (f != null) return fail(f.get("status").getAsInt() == 2 ? "你们已是好友" : "已申请，等待通过");
        JsonArray friends = data.getAsJsonArray("friends");
        f = new JsonObject();
        f.addProperty("id", String.valueOf(nextId(friends, "id")));
        f.add("user_id", u.get("user_id"));
        f.add("friend_id", to.get("user_id"));
        f.addProperty("des", str(p, "des") == null ? "" : str(p, "des"));
        f.addProperty("type", p.has("type") ? p.get("type").getAsInt() : 0);
        f.addProperty("status", 1);
        f.addProperty("create_time", now());
        friends.add(f);
        return result(1, "申请已发送", null);
    }

    /** One page of the letters to or from the user (or, with user_id, between the user and that friend). */
    private JsonObject letterList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String me = str(u, "user_id"), other = str(p, "user_id");
        JsonArray found = new JsonArray();
        JsonArray letters = data.getAsJsonArray("letters");
        for (int i = letters.size() - 1; i >= 0; i--) {
            JsonObject l = letters.get(i).getAsJsonObject();
            if (!"0".equals(str(l, "reply_lb_id"))) continue;
            String from = str(l, "user_id"), to = str(l, "to_user_id");
            if (!me.equals(from) && !me.equals(to)) continue;
            if (other != null && !other.isEmpty() && !other.equals(from) && !other.equals(to)) continue;
            found.add(withSender(l));
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", String.valueOf(found.size()));
        r.add("list", page(found, p));
        return ok(r);
    }

    /** A letter with its sender and replies; what was sent to the user is read from then on. */
    private JsonObject letterDetails(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String me = str(u, "user_id");
        JsonObject letter = null;
        JsonArray reply = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject l = e.getAsJsonObject();
            boolean isLetter = str(l, "lb_id").equals(str(p, "lb_id"));
            if (!isLetter && !str(l, "reply_lb_id").equals(str(p, "lb_id"))) continue;
            if (!me.equals(str(l, "user_id")) && !me.equals(str(l, "to_user_id"))) return fail("信件不存在");
            if (me.equals(str(l, "to_user_id"))) l.addProperty("is_read", 1);
            if (isLetter) {
                letter = withSender(l);
            } else {
                JsonObject r = withSender(l);
                r.addProperty("is_read", str(l, "is_read"));
                reply.add(r);
            }
        }
        if (letter == null) return fail("信件不存在");
        letter.add("reply", reply);
        return ok(letter);
    }

    /** Sends a letter to to_user_id, or with reply_lb_id a reply to the other one of that letter. */
    private JsonObject letterSend(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String content = str(p, "content");
        if (content == null || content.trim().isEmpty()) return fail("请填写内容");
        String me = str(u, "user_id"), to = str(p, "to_user_id"), replyTo = str(p, "reply_lb_id");
        JsonArray letters = data.getAsJsonArray("letters");
        if (replyTo != null) {
            JsonObject first = null;
            for (JsonElement e : letters) {
                if (str(e.getAsJsonObject(), "lb_id").equals(replyTo)) first = e.getAsJsonObject();
            }
            if (first == null) return fail("信件不存在");
            to = me.equals(str(first, "user_id")) ? str(first, "to_user_id") : str(first, "user_id");
        }
        if (to == null || userById(to) == null) return fail("收信人不存在");
        JsonObject l = new JsonObject();
        l.addProperty("lb_id", String.valueOf(nextId(letters, "lb_id")));
        l.addProperty("user_id", me);
        l.addProperty("to_user_id", to);
        l.addProperty("title", "");
        l.addProperty("des", content);
        l.addProperty("content", content);
        l.addProperty("type", replyTo != null ? 2 : p.has("type") ? p.get("type").getAsInt() : 1);
        l.addProperty("reply_lb_id", replyTo == null ? "0" : replyTo);
        l.addProperty("create_time", now());
        l.addProperty("is_read", 0);
        l.addProperty("is_delete", "0");
        letters.add(l);
        return result(1, "发送成功", null);
    }

    /**
     * The joint tree of user_id (the caller when absent), shaped as TogetherTreeBean; without one,
     * is_cross 0 and the user's own tree.
     */
    private JsonObject crossIndex(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "user_id");
        JsonObject owner = id == null || id.isEmpty() ? u : userById(id);
        if (owner == null) return fail("用户不存在");
        JsonObject c = jointTree(str(owner, "user_id"));
        JsonObject r = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(crossUser(owner));
        if (c != null) {
            for (String k : new String[]{"ct_id", "energy", "use_energy", "weed", "water", "friend_water", "can_change",
                    "ex_energy", "remove_energy", "grade_name", "ut", "ues"}) {
                r.add(k, c.get(k));
            }
            users.add(crossUser(userById(otherOfCross(c, str(owner, "user_id")))));
            r.addProperty("is_cross", 1);
        } else {
            JsonObject home = owner.getAsJsonObject("home");
            JsonArray uts = home.getAsJsonArray("uts");
            if (uts.size() > 0) r.add("ut", uts.get(0));
            for (String k : new String[]{"energy", "use_energy", "ex_energy"}) r.add(k, home.get(k));
            r.addProperty("ct_id", 0);
            r.addProperty("is_cross", 0);
            r.add("grade_name", owner.get("grade_name"));
            r.add("ues", new JsonArray());
        }
        int invites = 0;
        for (JsonElement e : data.getAsJsonArray("crosses")) {
            JsonObject i = e.getAsJsonObject();
            if (str(i, "rece_user_id").equals(str(owner, "user_id")) && i.get("status").getAsInt() == 1) invites++;
        }
        r.addProperty("invite_num", invites);
        r.add("user_id", owner.get("user_id"));
        r.add("user", users);
        return ok(r);
    }

    /** Gathers from the joint tree: type 0 a bubble (ue_id), type 1 one tuft of weed. */
    private JsonObject crossGitEnergy(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = crossOf(u, p);
        if (c == null) return fail("暂未和他人合种");
        int got;
        if (p.has("type") && p.get("type").getAsInt() == 1) {
            if (c.get("weed").getAsInt() <= 0) return fail("土地暂时不需要除草");
            c.addProperty("weed", c.get("weed").getAsInt() - 1);
            got = c.get("ex_energy").getAsInt();
        } else {
            JsonArray ues = c.getAsJsonArray("ues");
            JsonObject bubble = null;
            for (JsonElement e : ues) {
                if (str(e.getAsJsonObject(), "ue_id").equals(str(p, "ue_id"))) bubble = e.getAsJsonObject();
            }
            if (bubble == null) return fail("能量已被收取");
            ues.remove(bubble);
            got = bubble.get("energy").getAsInt();
        }
        return ok(gathered(c, got));
    }

    /** Waters the partner's side of the joint tree, once for each watering owed. */
    private JsonObject crossGiveEnergy(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = crossOf(u, p);
        if (c == null) return fail("暂未和他人合种");
        if (c.get("friend_water").getAsInt() <= 0) return fail("土地暂时不需要浇水");
        c.addProperty("friend_water", c.get("friend_water").getAsInt() - 1);
        return ok(gathered(c, c.get("ex_energy").getAsInt()));
    }

    /** Dissolves the user's joint tree, at the cost of remove_energy of the user's gathered energy. */
    private JsonObject crossRemove(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = crossOf(u, p);
        if (c == null) return fail("暂未和他人合种");
        JsonObject home = u.getAsJsonObject("home");
        long cost = c.get("remove_energy").getAsLong();
        if (home.get("use_energy").getAsLong() < cost) return fail("能量不足，无法解除合种");
        home.addProperty("use_energy", home.get("use_energy").getAsLong() - cost);
        data.getAsJsonArray("crosses").remove(c);
        return result(1, "已解除合种", null);
    }

    /** Invitations to co-plant sent to the user, the refused ones with status 4. */
    private JsonObject inviteFriendsArrive(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("crosses")) {
            JsonObject c = e.getAsJsonObject();
            int status = c.get("status").getAsInt();
            if (!str(c, "rece_user_id").equals(str(u, "user_id")) || (status != 1 && status != 4)) continue;
            JsonObject from = userById(str(c, "send_user_id"));
            JsonObject r = new JsonObject();
            for (String k : new String[]{"phone", "nickname", "avatar", "identifier", "sex"}) r.add(k, from.get(k));
            r.add("icon", c.getAsJsonObject("ut").get("icon"));
            r.addProperty("ct_id", str(c, "ct_id"));
            r.add("send_user_id", c.get("send_user_id"));
            r.add("rece_user_id", c.get("rece_user_id"));
            r.add("status", c.get("status"));
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
    }

    /** Agrees to an invitation: the two share a new joint tree. */
    private JsonObject crossAgree(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = invitation(u, p);
        if (c == null) return fail("邀请不存在");
        if (jointTree(str(u, "user_id")) != null || jointTree(str(c, "send_user_id")) != null) return fail("已在合种中");
        c.addProperty("status", 2);
        return result(1, "合种成功", null);
    }

    private JsonObject crossRefuse(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = invitation(u, p);
        if (c == null) return fail("邀请不存在");
        c.addProperty("status", 4);
        return result(1, "已拒绝", null);
    }

    /** The user's friends matching search: is_invite 1 invited by the user, 2 co-planting already, else 0. */
    private JsonObject crossFriends(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String text = str(p, "search") == null ? "" : str(p, "search");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            String other = otherOf(f, str(u, "user_id"));
            if (other == null || f.get("status").getAsInt() != 2) continue;
            JsonObject o = userById(other);
            if (!matches(o, text)) continue;
            JsonObject r = new JsonObject();
            r.add("id", f.get("id"));
            r.addProperty("friend_id", other);
            for (String k : new String[]{"identifier", "nickname", "phone", "sex", "avatar"}) r.add(k, o.get(k));
            r.addProperty("is_invite", jointTree(other) != null ? 2 : pendingInvite(str(u, "user_id"), other) != null ? 1 : 0);
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
    }

    /** Invites a friend to co-plant a new tree. */
    private JsonObject inviteFriends(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String me = str(u, "user_id"), to = str(p, "friend_id");
        JsonObject f = to == null ? null : friendship(me, to);
        if (f == null || f.get("status").getAsInt() != 2) return fail("只能邀请好友合种");
        if (jointTree(me) != null || jointTree(to) != null) return fail("已在合种中");
        if (pendingInvite(me, to) != null) return fail("已邀请，等待对方同意");
        JsonArray crosses = data.getAsJsonArray("crosses");
        JsonObject c = data.getAsJsonObject("new_cross").deepCopy();
        c.addProperty("ct_id", nextId(crosses, "ct_id"));
        c.addProperty("send_user_id", me);
        c.addProperty("rece_user_id", to);
        c.addProperty("status", 1);
        crosses.add(c);
        return result(1, "已邀请", null);
    }

    /** The slice of list that the request's page and limit (1 and 10 when absent) ask for. */
    private static JsonArray page(JsonArray list, JsonObject p) {
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int limit = p.has("limit") ? p.get("limit").getAsInt() : 10;
        JsonArray r = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < list.size() && i < page * limit; i++) r.add(list.get(i));
        return r;
    }

    /** One more than the largest numeric value of key in the array. */
    private static int nextId(JsonArray array, String key) {
        int id = 0;
        for (JsonElement e : array) id = Math.max(id, e.getAsJsonObject().get(key).getAsInt());
        return id + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A time as lists show it: "05-02 09:00". */
    private static String friendTime(String time) {
        return time.substring(5, 16);
    }

    /** The other one of a friend request that concerns the user, or null. */
    private static String otherOf(JsonObject friend, String userId) {
        if (userId.equals(str(friend, "user_id"))) return str(friend, "friend_id");
        if (userId.equals(str(friend, "friend_id"))) return str(friend, "user_id");
        return null;
    }

    /** The friend request between two users, in either direction, or null. */
    private JsonObject friendship(String a, String b) {
        for (JsonElement e : data.getAsJsonArray("friends")) {
            if (b.equals(otherOf(e.getAsJsonObject(), a))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether the user's phone, identifier or nickname holds the text. */
    private static boolean matches(JsonObject u, String text) {
        return str(u, "phone").contains(text) || str(u, "identifier").contains(text) || str(u, "nickname").contains(text);
    }

    /** What friends gathered from the user's trees, newest first. */
    private List<JsonObject> dynamicsOf(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("dynamics")) {
            if (e.getAsJsonObject().get("to_user_id").getAsString().equals(str(u, "user_id"))) r.add(0, e.getAsJsonObject());
        }
        return r;
    }

    /** The name of the tree the user claimed; "" for the novice tree (ts_id 1) or none. */
    private String treeName(JsonObject u) {
        JsonArray uts = u.getAsJsonObject("home").getAsJsonArray("uts");
        if (uts.size() == 0 || uts.get(0).getAsJsonObject().get("ts_id").getAsInt() == 1) return "";
        String treeId = str(uts.get(0).getAsJsonObject(), "tree_id");
        for (JsonElement e : data.getAsJsonArray("trees")) {
            if (str(e.getAsJsonObject(), "tt_id").equals(treeId)) return str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    /** A letter with its sender's name, avatar and phone and its time as lists show it. */
    private JsonObject withSender(JsonObject letter) {
        JsonObject r = letter.deepCopy();
        JsonObject from = userById(str(letter, "user_id"));
        for (String k : new String[]{"nickname", "avatar", "phone"}) r.add(k, from.get(k));
        r.addProperty("friend_time", friendTime(str(letter, "create_time")));
        return r;
    }

    /** The joint tree (status 2) the user shares, or null. */
    private JsonObject jointTree(String userId) {
        for (JsonElement e : data.getAsJsonArray("crosses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("status").getAsInt() == 2 && otherOfCross(c, userId) != null) return c;
        }
        return null;
    }

    /** The other one of a joint tree or invitation that concerns the user, or null. */
    private static String otherOfCross(JsonObject cross, String userId) {
        if (userId.equals(str(cross, "send_user_id"))) return str(cross, "rece_user_id");
        if (userId.equals(str(cross, "rece_user_id"))) return str(cross, "send_user_id");
        return null;
    }

    /** The user's joint tree of the request's ct_id, or null. */
    private JsonObject crossOf(JsonObject u, JsonObject p) {
        JsonObject c = jointTree(str(u, "user_id"));
        return c != null && str(c, "ct_id").equals(str(p, "ct_id")) ? c : null;
    }

    /** The waiting or refused invitation of the request's ct_id sent to the user, or null. */
    private JsonObject invitation(JsonObject u, JsonObject p) {
        for (JsonElement e : data.getAsJsonArray("crosses")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "ct_id").equals(str(p, "ct_id")) && str(c, "rece_user_id").equals(str(u, "user_id"))
                    && c.get("status").getAsInt() == 1) return c;
        }
        return null;
    }

    private JsonObject pendingInvite(String from, String to) {
        for (JsonElement e : data.getAsJsonArray("crosses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("status").getAsInt() == 1 && str(c, "send_user_id").equals(from) && str(c, "rece_user_id").equals(to)) return c;
        }
        return null;
    }

    /** A user shaped as TogetherTreeBean.UserBean. */
    private static JsonObject crossUser(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"user_id", "nickname", "avatar", "identifier", "signature"}) r.add(k, u.get(k));
        JsonObject home = u.getAsJsonObject("home");
        r.add("b_avatar", home.get("b_avatar"));
        r.add("ug_id", home.get("ug_id"));
        r.addProperty("use_energy", home.get("use_energy").getAsString());
        return r;
    }

    /** Adds what was gathered to the joint tree; the answer is shaped as EnergyBean. */
    private static JsonObject gathered(JsonObject cross, int got) {
        cross.addProperty("use_energy", cross.get("use_energy").getAsInt() + got);
        JsonObject r = new JsonObject();
        r.addProperty("energy", cross.get("energy").getAsInt());
        r.addProperty("curr_energy", got);
        r.addProperty("use_energy", cross.get("use_energy").getAsInt());
        return r;
    }

    // ---- helpers ----

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return result(1, "成功", data);
    }

    /** A refused request. */
    private static JsonObject fail(String msg) {
        return result(0, msg, null);
    }

    private static JsonObject needLogin() {
        return result(-1, "请先登录", null);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user of the request's uid and token, or null when the token is missing or unknown. */
    private JsonObject user(JsonObject p) {
        String token = str(p, "token"), uid = str(p, "uid");
        if (token == null) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (token.equals(str(u, "token")) && (uid == null || uid.equals(str(u, "user_id")))) return u;
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user shaped as UserInfo: everything but the orchard game state. */
    private static JsonObject profile(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("home");
        r.remove("step");
        return r;
    }

    /** A tree or board with the user's gathered energy and what is still missing to get it. */
    private static JsonObject withBalance(JsonObject item, long used) {
        JsonObject r = item.deepCopy();
        r.addProperty("use_energy", used);
        r.addProperty("balance_energy", item.get("energy").getAsLong() - used);
        return r;
    }

    /** Metres between the request's lat/lng and the farm's. */
    private static int distance(JsonObject p, JsonObject f) {
        double la1 = Math.toRadians(p.get("lat").getAsDouble()), la2 = Math.toRadians(f.get("lat").getAsDouble());
        double dLng = Math.toRadians(p.get("lng").getAsDouble() - f.get("lng").getAsDouble());
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng);
        return (int) (6371000 * Math.acos(Math.min(1, c)));
    }

    private static String param(RecordedRequest request) {
        String query = request.getRequestUrl().queryParameter("param");
        if (query != null) return query;
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("param")) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A 64x64 PNG of one colour, picked from the name, so different images look different. */
    private static MockResponse image(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
