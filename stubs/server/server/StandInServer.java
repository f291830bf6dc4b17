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
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;

public class StandInServer {

    private final MockWebServer server = new MockWebServer();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Random random = new Random();

    /** Endpoint name → handler. Each handler takes the decoded parameters and returns the result. */
    private final Map<String, Function<JsonObject, JsonObject>> handlers = new HashMap<>();

    /** Phone → {"vc_id", "code"} of the last code sent to it and not yet used. */
    private final Map<String, JsonObject> codes = new HashMap<>();

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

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
        handlers.put("commentList", this::commentList);
        handlers.put("commentAdd", this::commentAdd);
        handlers.put("commentDel", this::commentDel);
        handlers.put("commentReport", this::commentReport);
        handlers.put("getHangDetail", this::getHangDetail);
        handlers.put("getUserHang", this::getUserHang);
        handlers.put("payHang", this::payHang);
        handlers.put("userThirdLogin", this::userThirdLogin);
        handlers.put("bindPhone", this::bindPhone);
        handlers.put("feedbook", this::feedbook);
        // My tab
        handlers.put("meMegNoRead", this::meMegNoRead);
        handlers.put("meNotice", this::meNotice);
        handlers.put("collectList", this::collectList);
        handlers.put("delCollect", this::delCollect);
        handlers.put("postImage", this::postImage);
        handlers.put("updateInfo", this::updateInfo);
        handlers.put("share", this::share);
        handlers.put("getFarmDetails", this::getFarmDetails);
        handlers.put("addCollect", this::addCollect);
        handlers.put("getFruitsDetails", this::getFruitsDetails);
        handlers.put("mainGarden", this::mainGarden);
        handlers.put("getTreeHange", this::getTreeHange);
        // Friends, letters and the joint tree.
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
        handlers.put("letterFriends", this::letterFriends);
        handlers.put("crossIndex", this::crossIndex);
        handlers.put("crossGitEnergy", this::crossGitEnergy);
        handlers.put("crossGiveEnergy", this::crossGiveEnergy);
        handlers.put("crossRemove", this::crossRemove);
        handlers.put("inviteFriendsArrive", this::inviteFriendsArrive);
        handlers.put("crossAgree", this::crossAgree);
        handlers.put("crossRefuse", this::crossRefuse);
        handlers.put("crossFriends", this::crossFriends);
        handlers.put("inviteFriends", this::inviteFriends);
        handlers.put("getEnergy", this::getEnergy);
        handlers.put("mainGiveEnergy", this::mainGiveEnergy);
        handlers.put("letterNext", this::letterNext);
        handlers.put("letterRead", this::letterRead);
        // The shop tab.
        handlers.put("getTreeMore", this::getTreeMore);
        handlers.put("getTreeDetail", this::getTreeDetail);
        handlers.put("farmList", this::farmList);
        handlers.put("getTreeChange", this::getTreeChange);
        handlers.put("peyTree", this::peyTree);
        handlers.put("orderList", this::orderList);
        handlers.put("orderDetail", this::orderDetail);
        handlers.put("receiveOrder", this::receiveOrder);
        handlers.put("delOrder", this::delOrder);
        handlers.put("userAreaList", this::userAreaList);
        handlers.put("userAddAreaList", this::userAddAreaList);
        handlers.put("userDelAreaList", this::userDelAreaList);
        handlers.put("createOrder", this::createOrder);
        handlers.put("payOrder", this::payOrder);
        handlers.put("addCoupon", this::addCoupon);
        handlers.put("expressOrder", this::expressOrder);
        handlers.put("returnApply", this::returnApply);
        handlers.put("returnRefund", this::returnRefund);
        handlers.put("returnRefundInfo", this::returnRefundInfo);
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
        if (path.size() == 2 && path.get(0).equals("download")) return download(name);
        if (path.size() == 2 && path.get(0).equals("img")) {
            return uploads.containsKey(name) ? new MockResponse().setBody(new Buffer().write(uploads.get(name))) : image(name);
        }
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
        // The settings' manual check shows msg: the notes when there is an update.
        return v.get("is_update").getAsInt() == 1 ? result(1, str(v, "content"), v) : result(1, "已是最新版本", v);
    }

    private JsonObject getVcCode(JsonObject p) {
        String phone = str(p, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        JsonObject c = new JsonObject();
        c.addProperty("vc_id", String.valueOf(++lastVcId));
        // Six digits: the login screens take a code of six characters.
        c.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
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
            int id = nextId(users, "user_id");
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
        JsonObject owner = id == null || id.isEmpty() ? u : byId("users", "user_id", id);
        if (owner == null) return fail("用户不存在");
        JsonObject h = owner.getAsJsonObject("home").deepCopy();
        for (String k : new String[]{"user_id", "nickname", "avatar", "identifier", "signature", "grade_name"}) {
            h.add(k, owner.get(k));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("share").entrySet()) h.add(e.getKey(), e.getValue());
        if (owner == u) h.add("token", u.get("token"));
        else {
            // In a friend's orchard: how often the caller may still water it today, and what each
            // watering costs the caller (mainGiveEnergy charges the caller's ex_energy).
            h.add("friend_water", u.getAsJsonObject("home").get("friend_water"));
            h.add("ex_energy", u.getAsJsonObject("home").get("ex_energy"));
        }
        // The owner sees the latest energy a friend collected in its orchard.
        if (owner == u && data.has("dynamics")) {
            for (JsonElement e : data.getAsJsonArray("dynamics")) {
                JsonObject d = e.getAsJsonObject(), from = byId("users", "user_id", str(d, "user_id"));
                if (!str(d, "to_user_id").equals(str(u, "user_id")) || from == null) continue;
                JsonObject tip = new JsonObject();
                tip.add("et_id", d.get("id"));
                tip.add("nickname", from.get("nickname"));
                tip.add("avatar", from.get("avatar"));
                tip.add("icon", from.get("avatar"));
                tip.add("energy", d.get("energy"));
                tip.add("energy_name", d.get("energy_name"));
                tip.addProperty("des", "收取了你" + str(d, "energy") + "g能量");
                tip.add("create_time", d.get("create_time"));
                tip.addProperty("friend_time", str(d, "create_time").substring(5, 16));
                h.add("tip", tip);
            }
        }
        // Unread letters to the owner: their count, and the first one with its sender's name.
        int unread = 0;
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject l = e.getAsJsonObject();
            if (!l.get("to_user_id").getAsString().equals(str(owner, "user_id")) || l.get("is_read").getAsInt() != 0) continue;
            if (unread++ == 0) {
                JsonObject letter = l.deepCopy();
                JsonObject from = byId("users", "user_id", str(l, "user_id"));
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
        return listed(list);
    }

    private JsonObject commCq(JsonObject p) {
        return ok(data.get("areas"));
    }

    /** One page of farms, filtered by tt_id, city_id and county_id, with distances from lat/lng. */
    private JsonObject getFarmData(JsonObject p) {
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
        JsonObject r = page(found, p);
        r.addProperty("total", String.valueOf(found.size()));
        r.add("tt", data.get("fruit_types"));
        return ok(r);
    }

    /**
     * One page of comments on (type, data_id), newest first: the top-level ones, or with
     * reply_comment_id that comment's replies, each named "A回复B" by its title, and the comment
     * itself.
     */
    private JsonObject commentList(JsonObject p) {
        String parent = str(p, "reply_comment_id");
        if (parent == null) parent = "0";
        JsonArray found = new JsonArray();
        JsonArray comments = data.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (str(c, "type").equals(str(p, "type")) && str(c, "data_id").equals(str(p, "data_id"))
                    && str(c, "reply_comment_id").equals(parent)) {
                found.add(commentView(c));
            }
        }
        JsonObject r = page(found, p);
        JsonObject main = byId("comments", "comment_id", parent);
        if (main != null) r.add("comment", commentView(main));
        return ok(r);
    }

    /** A comment by the caller; with reply_comment_id a reply in that thread to reply_user_id. */
    private JsonObject commentAdd(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String content = str(p, "content");
        if (content == null || content.trim().isEmpty()) return fail("请输入评论内容");
        String parent = str(p, "reply_comment_id");
        if (parent != null && byId("comments", "comment_id", parent) == null) return fail("评论不存在");
        JsonArray comments = data.getAsJsonArray("comments");
        int id = nextId(comments, "comment_id");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(id));
        c.addProperty("user_id", str(u, "user_id"));
        c.addProperty("type", str(p, "type"));
        c.addProperty("data_id", str(p, "data_id"));
        c.addProperty("content", content);
        c.addProperty("reply_comment_id", parent == null ? "0" : parent);
        c.addProperty("reply_user_id", parent == null ? "0" : str(p, "reply_user_id"));
        c.addProperty("view_num", "0");
        c.addProperty("create_time", now());
        c.add("pics", new JsonArray());
        comments.add(c);
        return result(1, "评论成功", null);
    }

    /** Deletes the caller's own comment and, for a top-level one, its replies. */
    private JsonObject commentDel(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = byId("comments", "comment_id", str(p, "comment_id"));
        if (c == null) return fail("评论不存在");
        if (!str(c, "user_id").equals(str(u, "user_id"))) return fail("只能删除自己的评论");
        JsonArray comments = data.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject e = comments.get(i).getAsJsonObject();
            if (e == c || str(e, "reply_comment_id").equals(str(c, "comment_id"))) comments.remove(i);
        }
        return result(1, "删除成功", null);
    }

    /** Records the caller's report of a comment, once per user and comment. */
    private JsonObject commentReport(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "comment_id");
        if (byId("comments", "comment_id", id) == null) return fail("评论不存在");
        JsonArray reports = data.getAsJsonArray("comment_reports");
        for (JsonElement e : reports) {
            JsonObject r = e.getAsJsonObject();
            if (id.equals(str(r, "comment_id")) && str(u, "user_id").equals(str(r, "user_id"))) return fail("您已举报过该评论");
        }
        JsonObject r = new JsonObject();
        r.addProperty("comment_id", id);
        r.add("user_id", u.get("user_id"));
        reports.add(r);
        return result(1, "举报成功，我们会尽快处理", null);
    }

    /** A board with the caller's trees it can hang on, each with the energy still missing. */
    private JsonObject getHangDetail(JsonObject p) {
        JsonObject u = user(p);
        JsonObject h = byId("hangs", "hang_id", str(p, "hang_id"));
        if (h == null) return fail("挂牌不存在");
        JsonObject r = h.deepCopy();
        JsonArray ut = new JsonArray();
        if (u != null) {
            JsonObject home = u.getAsJsonObject("home");
            long used = home.get("use_energy").getAsLong();
            for (JsonElement e : home.getAsJsonArray("uts")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("ut_id", t.get("ut_id"));
                o.addProperty("tt_id", t.get("tree_id").getAsInt());
                o.addProperty("type", treeName(str(t, "tree_id")));
                o.add("hang_id", t.get("hang_id"));
                o.add("user_id", u.get("user_id"));
                o.addProperty("balance_energy", h.get("energy").getAsLong() - used);
                o.addProperty("use_energy", used);
                ut.add(o);
            }
        }
        r.add("ut", ut);
        return ok(r);
    }

    /**
     * Hangs a free board on the caller's tree for its energy; for a paid board records an unpaid
     * order (uh_id) that payHang bills.
     */
    private JsonObject getUserHang(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject h = byId("hangs", "hang_id", str(p, "hang_id"));
        if (h == null) return fail("挂牌不存在");
        JsonObject home = u.getAsJsonObject("home"), tree = null;
        for (JsonElement e : home.getAsJsonArray("uts")) {
            if (e.getAsJsonObject().get("ut_id").getAsString().equals(str(p, "ut_id"))) tree = e.getAsJsonObject();
        }
        if (tree == null) return fail("请选择换树类型");
        String foster = str(p, "foster");
        if (foster == null || foster.trim().isEmpty()) return fail("请输入寄语");
        JsonArray orders = data.getAsJsonArray("hang_orders");
        JsonObject o = new JsonObject();
        o.addProperty("uh_id", String.valueOf(orders.size() + 1));
        o.add("user_id", u.get("user_id"));
        o.add("ut_id", tree.get("ut_id"));
        o.add("hang_id", h.get("hang_id"));
        o.addProperty("foster", foster);
        o.addProperty("pay_type", "0");
        if (h.get("price").getAsDouble() > 0) {
            o.addProperty("is_pay", 0);
        } else {
            long used = home.get("use_energy").getAsLong(), energy = h.get("energy").getAsLong();
            if (used < energy) return fail("您当前能量不够");
            home.addProperty("use_energy", used - energy);
            tree.add("hang_id", h.get("hang_id"));
            tree.add("cover", h.get("cover"));
            tree.addProperty("foster", foster);
            o.addProperty("is_pay", 1);
        }
        orders.add(o);
        JsonObject r = new JsonObject();
        r.add("ut_id", o.get("ut_id"));
        r.add("uh_id", o.get("uh_id"));
        r.add("pay_type", o.get("pay_type"));
        return ok(r);
    }

    /** The pay request of the caller's unpaid board order, for Alipay (1) or WeChat (2). */
    private JsonObject payHang(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = null;
        for (JsonElement e : data.getAsJsonArray("hang_orders")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("uh_id").getAsString().equals(str(p, "uh_id")) && str(x, "user_id").equals(str(u, "user_id"))) o = x;
        }
        if (o == null || o.get("is_pay").getAsInt() != 0) return fail("订单不存在");
        o.addProperty("pay_type", str(p, "pay_type"));
        JsonObject h = byId("hangs", "hang_id", str(o, "hang_id"));
        JsonObject r = new JsonObject();
        r.addProperty("orderString", "out_trade_no=hang" + str(o, "uh_id") + "&total_amount=" + h.get("price").getAsString());
        r.addProperty("prepayid", "hang" + str(o, "uh_id"));
        return ok(r);
    }

    /**
     * Finds or creates the account of the platform's openid. A new one has no phone until
     * bindPhone.
     */
    private JsonObject userThirdLogin(JsonObject p) {
        String id = str(p, "openid");
        if (id == null || id.isEmpty()) return fail("授权信息无效");
        JsonObject u = userBy("openid", id);
        if (u == null) {
            String icon = str(p, "headimgurl");
            u = addUser("", str(p, "nickname"), icon == null || icon.isEmpty() ? url() + "img/avatar_new.png" : icon,
                    str(p, "sex"));
            u.addProperty("openid", id);
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(profile(u));
    }

    /**
     * Gives the openid's account the phone; when that phone has an account already, the
     * platform's id joins it.
     */
    private JsonObject bindPhone(JsonObject p) {
        String phone = str(p, "phone");
        JsonObject u = userBy("openid", str(p, "openid"));
        if (u == null) return fail("账号不存在");
        if (!takeCode(p)) return fail("验证码错误");
        JsonObject owner = userBy("phone", phone);
        if (owner == null) {
            u.addProperty("phone", phone);
        } else {
            owner.add("openid", u.get("openid"));
            data.getAsJsonArray("users").remove(u);
            u = owner;
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(profile(u));
    }

    /** Keeps the feedback, with its sender when logged in. */
    private JsonObject feedbook(JsonObject p) {
        JsonObject u = user(p);
        if (u == null && p.has("token")) return needLogin();
        if (str(p, "des") == null || str(p, "des").isEmpty()) return fail("请填写反馈内容");
        JsonObject f = p.deepCopy();
        f.remove("token");
        if (!data.has("feedbacks")) data.add("feedbacks", new JsonArray());
        data.getAsJsonArray("feedbacks").add(f);
        return result(1, "感谢您的反馈", null);
    }

    /** True when the request's code (and vc_id, when sent) is the one last sent to its phone; the code is then used up. */
    private boolean takeCode(JsonObject p) {
        String phone = str(p, "phone");
        JsonObject c = phone == null ? null : codes.get(phone);
        String vcId = str(p, "vc_id");
        if (c == null || !c.get("code").getAsString().equals(str(p, "code"))
                || (vcId != null && !vcId.equals(c.get("vc_id").getAsString()))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JsonObject userBy(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A stored comment shaped as CommentAllBean.ListBean. */
    private JsonObject commentView(JsonObject c) {
        JsonObject r = c.deepCopy();
        JsonObject author = byId("users", "user_id", str(c, "user_id")), to = byId("users", "user_id", str(c, "reply_user_id"));
        r.add("nickname", author.get("nickname"));
        r.add("avatar", author.get("avatar"));
        r.addProperty("title", to == null ? "" : str(to, "nickname"));
        LocalDateTime time = LocalDateTime.parse(str(c, "create_time"), TIME);
        long minutes = Duration.between(time, LocalDateTime.now()).toMinutes();
        r.addProperty("friend_time", minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前"
                : minutes < 24 * 60 ? minutes / 60 + "小时前" : str(c, "create_time").substring(0, 10));
        int replies = 0;
        for (JsonElement e : data.getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "reply_comment_id").equals(str(c, "comment_id"))) replies++;
        }
        r.addProperty("reply_num", replies);
        r.add("b_pics", new JsonArray());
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

    /** The name of a tree type; type 1, the novice tree every new user gets, is not for sale. */
    private String treeName(String ttId) {
        for (JsonElement e : data.getAsJsonArray("trees")) {
            if (e.getAsJsonObject().get("tt_id").getAsString().equals(ttId)) return str(e.getAsJsonObject(), "name");
        }
        return "新手树";
    }

    /** A new user with a fresh orchard. */
    private JsonObject addUser(String phone, String nickname, String avatar, String sex) {
        JsonArray users = data.getAsJsonArray("users");
        int id = nextId(users, "user_id");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(id));
        u.addProperty("phone", phone);
        u.addProperty("nickname", nickname);
        u.addProperty("identifier", String.format("DD%06d", id));
        u.addProperty("avatar", avatar);
        u.addProperty("sex", sex);
        u.addProperty("signature", "");
        u.addProperty("grade_name", "小农夫");
        u.addProperty("orchard", "我的果园");
        u.addProperty("act_num", 0);
        u.addProperty("sys_num", 0);
        u.addProperty("step", 0);
        u.add("home", data.getAsJsonObject("new_home").deepCopy());
        users.add(u);
        return u;
    }

    /** The app's update file: 64 KiB of fixed bytes, the same for every name. */
    private static MockResponse download(String name) {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(bytes));
    }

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

    /** The user shaped as UserInfo: everything but the orchard game state, with the unread message counts. */
    private JsonObject profile(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("home");
        r.remove("step");
        r.addProperty("sys_num", unread(u, 1));
        r.addProperty("act_num", unread(u, 2));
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

    private String param(RecordedRequest request) {
        String query = request.getRequestUrl().queryParameter("param");
        if (query != null) return query;
        upload = null;
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) return multipart(request, type);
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

    /** Uploaded images by the name they are served under at /img/. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** The file part of the multipart request being answered, or null. */
    private byte[] upload;

    private String uploadExt;

    /** Unread system (sys_num) and activity (act_num) messages. */
    private JsonObject meMegNoRead(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject r = new JsonObject();
        r.addProperty("sys_num", unread(u, 1));
        r.addProperty("act_num", unread(u, 2));
        return ok(r);
    }

    /** One page of the user's messages of a type (1 system, 2 activity), newest first; listed ones become read. */
    private JsonObject meNotice(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int limit = p.has("limit") ? p.get("limit").getAsInt() : 10;
        JsonArray found = new JsonArray();
        JsonArray notices = data.getAsJsonArray("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (str(n, "user_id").equals(str(u, "user_id")) && str(n, "type").equals(str(p, "type"))) found.add(n);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) {
            JsonObject n = found.get(i).getAsJsonObject();
            n.addProperty("is_read", 1);
            JsonObject item = n.deepCopy();
            item.remove("is_read");
            list.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", String.valueOf(found.size()));
        r.add("list", list);
        return ok(r);
    }

    /** One page of the user's favourites of a type (1 farm, 3 fruit), with the farm's or fruit's details. */
    private JsonObject collectList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String type = str(p, "type");
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "user_id").equals(str(u, "user_id")) || !str(c, "type").equals(type)) continue;
            JsonObject item = byId("1".equals(type) ? "farms" : "fruits", "1".equals(type) ? "farm_id" : "fruits_id", str(c, "data_id"));
            if (item == null) continue;
            JsonObject r = new JsonObject();
            for (String k : new String[]{"collect_id", "type", "data_id", "create_time"}) r.addProperty(k, str(c, k));
            for (String k : new String[]{"cover", "name", "des", "price", "vip_price", "view_num", "star", "address"}) {
                if (item.has(k)) r.add(k, item.get(k));
            }
            if (!item.has("des")) r.add("des", item.get("title"));
            found.add(r);
        }
        JsonObject r = page(found, p);
        r.addProperty("total", String.valueOf(found.size()));
        return ok(r);
    }

    /** Removes the user's favourites whose ids collect_id lists, comma-separated ("4,9,"). */
    private JsonObject delCollect(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        List<String> ids = List.of(String.valueOf(str(p, "collect_id")).split(","));
        JsonArray collects = data.getAsJsonArray("collects");
        int removed = 0;
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject c = collects.get(i).getAsJsonObject();
            if (str(c, "user_id").equals(str(u, "user_id")) && ids.contains(str(c, "collect_id"))) {
                collects.remove(i);
                removed++;
            }
        }
        return removed == 0 ? fail("收藏不存在") : result(1, "已取消收藏", null);
    }

    /** Keeps the uploaded "filedata" image and answers its addresses, as UpdateAvatarBean reads them. */
    private JsonObject postImage(JsonObject p) {
        if (upload == null || upload.length == 0) return fail("请选择图片");
        String name = "upload_" + (uploads.size() + 1) + "." + uploadExt;
        uploads.put(name, upload);
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.addProperty("type", str(p, "server"));
        r.addProperty("ext", uploadExt);
        r.addProperty("size", upload.length);
        r.addProperty("tofn", name);
        r.addProperty("msg", "上传成功");
        for (String k : new String[]{"url", "s_url", "b_url"}) r.addProperty(k, url() + "img/" + name);
        return ok(r);
    }

    /** Saves the profile fields sent; indexMe then answers them. */
    private JsonObject updateInfo(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String nickname = str(p, "nickname");
        if (nickname == null || nickname.isEmpty()) return fail("昵称不能为空");
        for (String k : new String[]{"nickname", "sex", "avatar", "orchard", "signature"}) {
            if (p.has(k) && !p.get(k).isJsonNull()) u.add(k, p.get(k));
        }
        return result(1, "保存成功", null);
    }

    /** A share of the orchard gives ex_energy once a day (share_day), answered as EnergyBean. */
    private JsonObject share(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject mine = u.getAsJsonObject("home");
        String today = now().substring(0, 10);
        int got = today.equals(str(mine, "share_day")) ? 0 : mine.get("ex_energy").getAsInt();
        mine.addProperty("share_day", today);
        return ok(gained(mine, got));
    }

    /** The user's unread messages of a type (1 system, 2 activity). */
    private int unread(JsonObject u, int type) {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_id").equals(str(u, "user_id")) && m.get("type").getAsInt() == type
                    && m.get("is_read").getAsInt() == 0) n++;
        }
        return n;
    }

    /**
     * The "param" part of a multipart request; its "filedata" part (with its file name's
     * extension) goes to upload.
     */
    private String multipart(RecordedRequest request, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps every byte as one char, so file parts come back unchanged.
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        String param = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            if (head.contains("name=\"param\"")) {
                param = content;
            } else if (head.contains("name=\"filedata\"")) {
                upload = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher m = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(head);
                uploadExt = m.find() ? m.group(1) : "jpg";
            }
        }
        return param;
    }

    /** One farm with its photos, fruits, share texts, distance from lat/lng and the caller's collect. */
    private JsonObject getFarmDetails(JsonObject p) {
        JsonObject u = user(p);
        if (u == null && p.has("token")) return needLogin();
        JsonObject f = byId("farms", "farm_id", str(p, "farm_id"));
        if (f == null) return fail("果园不存在");
        JsonObject r = f.deepCopy();
        r.add("cover", f.get("photos"));
        r.remove("photos");
        JsonArray fruits = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("fruits")) {
            if (f.get("farm_id").equals(e.getAsJsonObject().get("farm_id"))) fruits.add(e);
        }
        r.add("fruits", fruits);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("share").entrySet()) r.add(e.getKey(), e.getValue());
        r.add("plat_phone", data.get("plat_phone"));
        r.addProperty("distance", p.has("lat") && p.has("lng") ? distance(p, f) : 0);
        JsonObject c = u == null ? null : collect(u, "1", str(f, "farm_id"));
        r.addProperty("collect_id", c == null ? 0 : c.get("collect_id").getAsInt());
        return ok(r);
    }

    /**
     * The caller's tree in its farm (with ct_id the tree of the caller's joint tree, else the
     * caller's first tree): days, energy, board, photos, growth records, and the farm's place with
     * its distance in kilometres. A tree planted through the farm picker (its farm_id) without a
     * seeded garden is a new_garden in that farm.
     */
    private JsonObject mainGarden(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject home = p.has("ct_id") ? crossOf(u, p) : u.getAsJsonObject("home");
        if (home == null) return fail("暂未和他人合种");
        JsonObject ut = home.has("ut") ? home.getAsJsonObject("ut")
                : home.getAsJsonArray("uts").size() > 0 ? home.getAsJsonArray("uts").get(0).getAsJsonObject() : null;
        JsonObject g = ut == null ? null : byId("gardens", "ut_id", str(ut, "ut_id"));
        if (g == null && ut != null && ut.has("farm_id")) g = data.getAsJsonObject("new_garden");
        if (g == null) return fail("您还没有线下果树");
        JsonObject farm = byId("farms", "farm_id", ut.has("farm_id") ? str(ut, "farm_id") : str(g, "farm_id"));
        JsonObject r = g.deepCopy();
        for (String k : new String[]{"name", "phone", "address", "contact", "lat", "lng"}) r.add(k, farm.get(k));
        for (String k : new String[]{"ut_id", "tree_id", "ts_id"}) r.add(k, ut.get(k));
        r.addProperty("energy", home.get("energy").getAsString());
        r.addProperty("use_energy", home.get("use_energy").getAsString());
        boolean located = p.has("lat") && p.get("lat").getAsDouble() != 0;
        r.addProperty("distance", located ? String.format(java.util.Locale.ROOT, "%.1f", distance(p, farm) / 1000.0) : "0");
        JsonObject hang = byId("hangs", "hang_id", str(ut, "hang_id"));
        r.add("hang", hang == null ? new JsonObject() : hang.deepCopy());
        r.getAsJsonObject("hang").add("foster", ut.has("foster") ? ut.get("foster") : g.get("foster"));
        return ok(r);
    }

    /** A fruit shaped as FruitsBean: its pictures as cover, its page as des, the caller's collect_id. */
    private JsonObject getFruitsDetails(JsonObject p) {
        JsonObject u = user(p);
        if (u == null && p.has("token")) return needLogin();
        JsonObject f = byId("fruits", "fruits_id", str(p, "fruits_id"));
        if (f == null) return fail("商品不存在");
        JsonObject r = f.deepCopy();
        r.add("cover", f.get("pics"));
        r.add("des", f.get("content"));
        r.remove("pics");
        r.remove("content");
        r.addProperty("comment_num", f.get("comment_num").getAsInt());
        r.addProperty("sale_limit", f.get("sale_limit").getAsInt());
        JsonObject c = u == null ? null : collect(u, "3", str(f, "fruits_id"));
        r.addProperty("collect_id", c == null ? 0 : c.get("collect_id").getAsInt());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("share").entrySet()) r.add(e.getKey(), e.getValue());
        r.add("plat_phone", data.get("plat_phone"));
        JsonArray recommend = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("fruits")) {
            if (e != f) recommend.add(e);
        }
        r.add("recommend", recommend);
        r.add("comment", new JsonArray());
        return ok(r);
    }

    /** Collects a fruit (type 3), farm or other data_id for the caller, once. */
    private JsonObject addCollect(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String type = str(p, "type"), id = str(p, "data_id");
        if (type == null || id == null) return fail("参数错误");
        JsonObject c = collect(u, type, id);
        if (c == null) {
            int next = 1;
            for (JsonElement e : data.getAsJsonArray("collects")) next = Math.max(next, e.getAsJsonObject().get("collect_id").getAsInt() + 1);
            c = new JsonObject();
            c.addProperty("collect_id", next);
            c.add("user_id", u.get("user_id"));
            c.addProperty("type", type);
            c.addProperty("data_id", id);
            data.getAsJsonArray("collects").add(c);
        }
        JsonObject r = new JsonObject();
        r.add("collect_id", c.get("collect_id"));
        return result(1, "收藏成功", r);
    }

    /** One page of the boards. */
    private JsonObject getTreeHange(JsonObject p) {
        JsonObject u = user(p);
        long used = u == null ? 0 : u.getAsJsonObject("home").get("use_energy").getAsLong();
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hangs")) found.add(withBalance(e.getAsJsonObject(), used));
        return ok(page(found, p));
    }

    // ---- helpers ----

    /** The entry of array name whose key is id, or null. */
    private JsonObject byId(String name, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's collect of that type and data_id, or null. */
    private JsonObject collect(JsonObject u, String type, String dataId) {
        for (JsonElement e : data.getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").equals(u.get("user_id")) && type.equals(str(c, "type")) && dataId.equals(str(c, "data_id"))) return c;
        }
        return null;
    }

    /** The page {page, limit} of found, as {"total": n, "list": [...]}. */
    /** The whole list with its total, as the app's list screens read it. */
    private JsonObject listed(JsonArray list) {
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
    }

    private static JsonObject page(JsonArray found, JsonObject p) {
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int limit = p.has("limit") ? p.get("limit").getAsInt() : 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < found.size() && i < page * limit; i++) list.add(found.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("total", found.size());
        r.add("list", list);
        return r;
    }

    // -- friends, letters and the joint tree --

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
            r.add("nickname", byId("users", "user_id", str(d, "user_id")).get("nickname"));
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
            JsonObject from = byId("users", "user_id", str(d, "user_id"));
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
        r.add("list", page(days, p).get("list"));
        return ok(r);
    }

    /** One page of the ranking of the user and the user's friends by gathered energy. */
    private JsonObject getFriendMore(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        List<JsonObject> people = new ArrayList<>();
        people.add(u);
        people.addAll(friendsMatching(u, "").values());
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
        r.add("list", page(list, p).get("list"));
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
            JsonObject from = byId("users", "user_id", str(f, "user_id"));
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
        return listed(list);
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
        r.add("list", page(found, p).get("list"));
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
        if (to == null || byId("users", "user_id", to) == null) return fail("收信人不存在");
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

    /** The user's friends to write to, those whose phone, identifier or nickname holds search when it is sent. */
    private JsonObject letterFriends(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray list = new JsonArray();
        for (JsonObject o : friendsMatching(u, str(p, "search")).values()) {
            JsonObject r = new JsonObject();
            r.add("friend_id", o.get("user_id"));
            for (String k : new String[]{"nickname", "avatar"}) r.add(k, o.get(k));
            list.add(r);
        }
        return listed(list);
    }

    /**
     * The joint tree of user_id (the caller when absent), shaped as TogetherTreeBean; without one,
     * is_cross 0 and the user's own tree.
     */
    private JsonObject crossIndex(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "user_id");
        JsonObject owner = id == null || id.isEmpty() ? u : byId("users", "user_id", id);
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
            users.add(crossUser(byId("users", "user_id", otherOfCross(c, str(owner, "user_id")))));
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

    /**
     * Waters the partner's side of the joint tree, once for each watering owed: the joint tree's
     * ex_energy goes from the waterer's energy to the joint tree.
     */
    private JsonObject crossGiveEnergy(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject c = crossOf(u, p);
        if (c == null) return fail("暂未和他人合种");
        if (c.get("friend_water").getAsInt() <= 0) return fail("土地暂时不需要浇水");
        JsonObject mine = u.getAsJsonObject("home");
        int cost = c.get("ex_energy").getAsInt();
        if (mine.get("use_energy").getAsInt() < cost) return fail("能量不足");
        mine.addProperty("use_energy", mine.get("use_energy").getAsInt() - cost);
        c.addProperty("friend_water", c.get("friend_water").getAsInt() - 1);
        return ok(gathered(c, cost));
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
            JsonObject from = byId("users", "user_id", str(c, "send_user_id"));
            JsonObject r = new JsonObject();
            for (String k : new String[]{"phone", "nickname", "avatar", "identifier", "sex"}) r.add(k, from.get(k));
            r.add("icon", c.getAsJsonObject("ut").get("icon"));
            r.addProperty("ct_id", str(c, "ct_id"));
            r.add("send_user_id", c.get("send_user_id"));
            r.add("rece_user_id", c.get("rece_user_id"));
            r.add("status", c.get("status"));
            list.add(r);
        }
        return listed(list);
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
        JsonArray list = new JsonArray();
        for (Map.Entry<JsonObject, JsonObject> e : friendsMatching(u, str(p, "search")).entrySet()) {
            JsonObject f = e.getKey(), o = e.getValue();
            String other = str(o, "user_id");
            JsonObject r = new JsonObject();
            r.add("id", f.get("id"));
            r.addProperty("friend_id", other);
            for (String k : new String[]{"identifier", "nickname", "phone", "sex", "avatar"}) r.add(k, o.get(k));
            r.addProperty("is_invite", jointTree(other) != null ? 2 : pendingInvite(str(u, "user_id"), other) != null ? 1 : 0);
            list.add(r);
        }
        return listed(list);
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

    /** One more than the largest numeric value of key in the array. */
    private static int nextId(JsonArray array, String key) {
        int id = 0;
        for (JsonElement e : array) id = Math.max(id, e.getAsJsonObject().get(key).getAsInt());
        return id + 1;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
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
    /**
     * The user's agreed friendships (status 2), each with the friend, whose phone, identifier or
     * nickname holds search (all of them when search is null or empty).
     */
    private Map<JsonObject, JsonObject> friendsMatching(JsonObject u, String search) {
        Map<JsonObject, JsonObject> r = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            String other = otherOf(f, str(u, "user_id"));
            if (other == null || f.get("status").getAsInt() != 2) continue;
            JsonObject o = byId("users", "user_id", other);
            if (search == null || search.isEmpty() || matches(o, search)) r.put(f, o);
        }
        return r;
    }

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

    /** A letter with its sender's name, avatar and phone and its time as lists show it. */
    private JsonObject withSender(JsonObject letter) {
        JsonObject r = letter.deepCopy();
        JsonObject from = byId("users", "user_id", str(letter, "user_id"));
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

    /**
     * The caller collects a bubble (type 0), weeds (1) or waters (2) the land of user_id. Its own
     * bubble goes whole; from a friend's collectable bubble it takes a fifth, and the bubble stays.
     */
    private JsonObject getEnergy(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "user_id");
        JsonObject owner = id == null || id.isEmpty() ? u : byId("users", "user_id", id);
        if (owner == null) return fail("用户不存在");
        JsonObject home = owner.getAsJsonObject("home"), mine = u.getAsJsonObject("home");
        int type = p.has("type") ? p.get("type").getAsInt() : -1;
        int got;
        if (type == 0) {
            JsonObject bubble = null;
            for (JsonElement e : home.getAsJsonArray("ues")) {
                if (e.getAsJsonObject().get("ue_id").getAsString().equals(str(p, "ue_id"))) bubble = e.getAsJsonObject();
            }
            if (bubble == null) return fail("能量已被收取");
            int energy = bubble.get("energy").getAsInt();
            if (owner == u) {
                got = energy;
                home.getAsJsonArray("ues").remove(bubble);
            } else {
                if (bubble.get("is_exp").getAsInt() == 0) return fail("这份能量还不能收取");
                got = Math.max(1, energy / 5);
                bubble.addProperty("energy", energy - got);
                bubble.addProperty("is_exp", 0);
                addDynamic(owner, u, got, bubble);
            }
        } else if (type == 1) {
            if (home.get("weed").getAsInt() <= 0) return fail("土地暂时不需要除草");
            home.addProperty("weed", 0);
            got = mine.get("ex_energy").getAsInt();
        } else if (type == 2 && owner == u) {
            if (home.get("water").getAsInt() <= 0) return fail("土地暂时不需要浇水");
            home.addProperty("water", 0);
            got = mine.get("ex_energy").getAsInt();
        } else {
            return fail("参数错误");
        }
        return ok(gained(mine, got));
    }

    /** The caller waters a friend's land: one of its friend waterings and ex_energy of its energy. */
    private JsonObject mainGiveEnergy(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject friend = byId("users", "user_id", str(p, "user_id"));
        if (friend == null || friend == u) return fail("用户不存在");
        JsonObject mine = u.getAsJsonObject("home"), home = friend.getAsJsonObject("home");
        int cost = mine.get("ex_energy").getAsInt();
        if (mine.get("friend_water").getAsInt() <= 0) return fail("今日浇水次数已用完");
        if (mine.get("use_energy").getAsInt() < cost) return fail("能量不足");
        mine.addProperty("friend_water", mine.get("friend_water").getAsInt() - 1);
        home.addProperty("water", 0);
        home.addProperty("use_energy", home.get("use_energy").getAsInt() + cost);
        return ok(gained(mine, -cost));
    }

    /** Keeps the energy the caller collected from owner's bubble among the friend activity. */
    private void addDynamic(JsonObject owner, JsonObject u, int energy, JsonObject bubble) {
        if (!data.has("dynamics")) data.add("dynamics", new JsonArray());
        JsonArray all = data.getAsJsonArray("dynamics");
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(all.size() + 1));
        d.add("user_id", u.get("user_id"));
        d.add("to_user_id", owner.get("user_id"));
        d.addProperty("energy", String.valueOf(energy));
        d.add("et_id", bubble.get("et_id"));
        d.add("energy_name", bubble.get("name"));
        d.addProperty("create_time", now());
        all.add(d);
    }

    /** The caller's first unread letter after lb_id, with its sender's name. */
    private JsonObject letterNext(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        long after = p.has("lb_id") ? p.get("lb_id").getAsLong() : 0;
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject l = e.getAsJsonObject();
            if (!l.get("to_user_id").getAsString().equals(str(u, "user_id")) || l.get("is_read").getAsInt() != 0
                    || l.get("lb_id").getAsLong() <= after) continue;
            JsonObject letter = l.deepCopy();
            JsonObject from = byId("users", "user_id", str(l, "user_id"));
            if (from != null) {
                letter.add("nickname", from.get("nickname"));
                letter.add("avatar", from.get("avatar"));
            }
            return ok(letter);
        }
        return fail("没有更多来信了");
    }

    private JsonObject letterRead(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("lb_id").getAsString().equals(str(p, "lb_id")) && l.get("to_user_id").getAsString().equals(str(u, "user_id"))) {
                l.addProperty("is_read", 1);
                return ok(new JsonObject());
            }
        }
        return fail("信件不存在");
    }

    /** Adds got to the home's gathered energy; the answer is shaped as EnergyBean. */
    private static JsonObject gained(JsonObject home, int got) {
        home.addProperty("use_energy", home.get("use_energy").getAsInt() + got);
        JsonObject r = new JsonObject();
        r.addProperty("curr_energy", Math.abs(got));
        r.add("use_energy", home.get("use_energy"));
        r.add("energy", home.get("energy"));
        return r;
    }

    // ---- the shop tab ----

    /** One page of the free (type 1) or paid (type 2) trees. */
    private JsonObject getTreeMore(JsonObject p) {
        JsonObject u = user(p);
        long used = u == null ? 0 : u.getAsJsonObject("home").get("use_energy").getAsLong();
        boolean paid = "2".equals(str(p, "type"));
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("trees")) {
            if (e.getAsJsonObject().get("price").getAsDouble() > 0 == paid) found.add(withBalance(e.getAsJsonObject(), used));
        }
        return ok(page(found, p));
    }

    /** A tree shaped as TreeDetailsBean, with the caller's trees (ut) that it may replace. */
    private JsonObject getTreeDetail(JsonObject p) {
        JsonObject u = user(p);
        if (u == null && p.has("token")) return needLogin();
        JsonObject t = byId("trees", "tt_id", str(p, "tt_id"));
        if (t == null) return fail("树种不存在");
        JsonObject r = t.deepCopy();
        r.addProperty("energy", t.get("energy").getAsInt());
        r.add("ts", t.get("ts"));
        r.add("ts_id", t.getAsJsonArray("ts").get(0).getAsJsonObject().get("ts_id"));
        JsonArray ut = new JsonArray();
        if (u != null) {
            JsonArray uts = u.getAsJsonObject("home").getAsJsonArray("uts");
            for (int i = 0; i < uts.size(); i++) {
                JsonObject tree = uts.get(i).getAsJsonObject(), e = new JsonObject();
                e.add("ut_id", tree.get("ut_id"));
                e.addProperty("tt_id", tree.get("tree_id").getAsInt());
                e.addProperty("type", (i + 1) + "号树");
                e.add("hang_id", tree.get("hang_id"));
                e.add("user_id", u.get("user_id"));
                e.add("use_energy", u.getAsJsonObject("home").get("use_energy"));
                e.addProperty("balance_energy", 0);
                ut.add(e);
            }
        }
        r.add("ut", ut);
        return ok(r);
    }

    /** One page of the farms that grow tt_id, each with the tree_id to be planted there. */
    private JsonObject farmList(JsonObject p) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("farms")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.getAsJsonArray("tt_ids").contains(new JsonPrimitive(String.valueOf(str(p, "tt_id"))))) continue;
            JsonObject farm = f.deepCopy();
            farm.addProperty("distance", p.has("lat") && p.has("lng") ? distance(p, f) : 0);
            farm.add("tree_id", f.get("farm_id"));
            found.add(farm);
        }
        return ok(page(found, p));
    }

    /**
     * Puts tree tt_id with board hang_id on the caller's tree ut_id in the farm of tree_id. Energy
     * is taken at once; with a price, the change waits for peyTree and its payment.
     */
    private JsonObject getTreeChange(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject t = byId("trees", "tt_id", str(p, "tt_id")), h = byId("hangs", "hang_id", str(p, "hang_id"));
        JsonObject farm = byId("farms", "farm_id", str(p, "tree_id"));
        if (t == null || h == null || farm == null || !farm.getAsJsonArray("tt_ids").contains(t.get("tt_id"))) {
            return fail("参数错误");
        }
        JsonObject home = u.getAsJsonObject("home"), ut = null;
        for (JsonElement e : home.getAsJsonArray("uts")) {
            if (e.getAsJsonObject().get("ut_id").getAsString().equals(str(p, "ut_id"))) ut = e.getAsJsonObject();
        }
        if (ut == null || ut.get("tree_id").getAsInt() > 1) return fail("该果树暂时不能更换");
        long energy = (t.get("price").getAsDouble() > 0 ? 0 : t.get("energy").getAsLong())
                + (h.get("price").getAsDouble() > 0 ? 0 : h.get("energy").getAsLong());
        if (energy > home.get("use_energy").getAsLong()) return fail("您当前能量不够");
        JsonObject change = new JsonObject();
        change.add("ut_id", ut.get("ut_id"));
        change.addProperty("uh_id", String.valueOf(data.getAsJsonArray("tree_changes").size() + 1));
        change.addProperty("pay_type", "0");
        if (t.get("price").getAsDouble() > 0 || h.get("price").getAsDouble() > 0) {
            change.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", t.get("price").getAsDouble() + h.get("price").getAsDouble()));
            change.addProperty("paid", false);
            for (String k : new String[]{"tt_id", "ts_id", "hang_id", "foster", "tree_id"}) change.add(k, p.get(k));
            change.add("user_id", u.get("user_id"));
            data.getAsJsonArray("tree_changes").add(change);
            return result(1, "请支付", change);
        }
        home.addProperty("use_energy", home.get("use_energy").getAsLong() - energy);
        ut.add("tree_id", t.get("tt_id"));
        ut.add("ts_id", p.get("ts_id"));
        ut.add("hang_id", h.get("hang_id"));
        ut.add("icon", t.get("cover"));
        ut.add("seed_icon", t.get("seed_icon"));
        ut.add("cover", h.get("cover"));
        ut.add("foster", p.get("foster"));
        ut.add("farm_id", farm.get("farm_id"));
        return result(1, "更换成功", change);
    }

    /** The payment order of a priced change: the string handed to the payment module. */
    private JsonObject peyTree(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        for (JsonElement e : data.getAsJsonArray("tree_changes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("ut_id").getAsString().equals(str(p, "ut_id")) && c.get("user_id").equals(u.get("user_id"))
                    && !c.get("paid").getAsBoolean()) {
                JsonObject r = new JsonObject();
                r.addProperty("orderString", "tree_change=" + str(c, "uh_id") + "&total_amount=" + str(c, "price"));
                return ok(r);
            }
        }
        return fail("订单不存在");
    }

    /**
     * One page of the caller's orders, newest first. status 0 is all of them, 1 to 4 the orders of
     * that status (to pay, to send, to receive, to review), 6 the refunds (status 6 to 9).
     */
    private JsonObject orderList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        int status = p.has("status") ? p.get("status").getAsInt() : 0;
        JsonArray found = new JsonArray();
        JsonArray orders = data.getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            int s = o.get("status").getAsInt();
            if (!o.get("user_id").equals(u.get("user_id"))) continue;
            if (status == 0 || status == s || status == 6 && s >= 6 && s <= 9) found.add(o);
        }
        JsonObject r = page(found, p);
        r.addProperty("total", String.valueOf(found.size()));
        return ok(r);
    }

    private JsonObject orderDetail(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_id"));
        return o == null ? fail("订单不存在") : ok(o);
    }

    /** A shipped order (status 3) becomes received, to be reviewed (status 4). */
    private JsonObject receiveOrder(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_id"));
        if (o == null) return fail("订单不存在");
        if (o.get("status").getAsInt() != 3) return fail("订单状态错误");
        o.addProperty("status", 4);
        o.addProperty("status_str", "待评价");
        return result(1, "确认收货成功", null);
    }

    /** Deletes an unpaid, reviewed or finished order (status 1, 4, 5 or 9). */
    private JsonObject delOrder(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_id"));
        if (o == null) return fail("订单不存在");
        if (!List.of(1, 4, 5, 9).contains(o.get("status").getAsInt())) return fail("该订单不能删除");
        data.getAsJsonArray("orders").remove(o);
        return result(1, "删除成功", null);
    }

    private JsonObject userAreaList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("user_id").equals(u.get("user_id"))) list.add(e);
        }
        return listed(list);
    }

    /** Adds an address, or changes the caller's address_id; a default one makes the others not default. */
    private JsonObject userAddAreaList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray addresses = data.getAsJsonArray("addresses");
        JsonObject a;
        if (p.has("address_id")) {
            a = byId("addresses", "address_id", str(p, "address_id"));
            if (a == null || !a.get("user_id").equals(u.get("user_id"))) return fail("地址不存在");
        } else {
            int next = nextId(addresses, "address_id");
            a = new JsonObject();
            a.addProperty("address_id", String.valueOf(next));
            a.add("user_id", u.get("user_id"));
            a.addProperty("is_delete", "0");
            a.addProperty("create_time", "2024-06-01 10:00:00");
            addresses.add(a);
        }
        for (String k : new String[]{"contact", "phone", "province_id", "province_name", "city_id", "city_name",
                "county_id", "county_name", "address", "tag", "is_default"}) {
            a.addProperty(k, p.has(k) ? str(p, k) : "");
        }
        if ("1".equals(str(a, "is_default"))) {
            for (JsonElement e : addresses) {
                JsonObject other = e.getAsJsonObject();
                if (other != a && other.get("user_id").equals(u.get("user_id"))) other.addProperty("is_default", "0");
            }
        }
        return result(1, "保存成功", a);
    }

    private JsonObject userDelAreaList(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject a = byId("addresses", "address_id", str(p, "address_id"));
        if (a == null || !a.get("user_id").equals(u.get("user_id"))) return fail("地址不存在");
        data.getAsJsonArray("addresses").remove(a);
        return result(1, "删除成功", null);
    }

    /**
     * Without address_id, the order to confirm (OrderConfirmBean: the fruit, the caller's default
     * address, prices and coupons); with it, the order itself, to pay (status 1), as {order_id}.
     * attr is the chosen value, or its index once confirmed. A claimed coupon_id whose bound the
     * amount reaches takes its coupon off pay_money.
     */
    private JsonObject createOrder(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject f = byId("fruits", "fruits_id", str(p, "fruits_id"));
        if (f == null) return fail("商品不存在");
        int num = p.has("num") ? p.get("num").getAsInt() : 0, limit = f.get("sale_limit").getAsInt();
        if (num < 1 || limit > 0 && num > limit) return fail("数量已达到上限");
        JsonArray attrs = f.getAsJsonObject("attrs").getAsJsonArray("attr");
        int attr = p.has("attr") && p.get("attr").getAsJsonPrimitive().isNumber() ? p.get("attr").getAsInt() : -1;
        for (int i = 0; i < attrs.size() && p.has("attr") && attr == -1; i++) {
            if (attrs.get(i).equals(p.get("attr"))) attr = i;
        }
        if (!p.has("attr") && attrs.size() == 0) attr = 0;
        if (attr < 0 || attrs.size() > 0 && attr >= attrs.size()) return fail("请选择物品属性");
        String money = String.format(java.util.Locale.ROOT, "%.2f", f.get("vip_price").getAsDouble() * num);
        JsonObject fruit = new JsonObject();
        for (String k : new String[]{"fruits_id", "title", "farm_id", "name", "price", "vip_price"}) fruit.add(k, f.get(k));
        fruit.add("cover", f.getAsJsonArray("pics").get(0));
        fruit.add("b_cover", f.getAsJsonArray("pics").get(0));
        fruit.addProperty("sale_type", "1");
        fruit.add("fa_id", f.getAsJsonObject("attrs").get("fa_id"));
        fruit.addProperty("attr", attr);
        fruit.addProperty("num", num);
        fruit.addProperty("unit", "件");
        if (!p.has("address_id")) {
            JsonObject r = new JsonObject();
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("user_id").equals(u.get("user_id")) && "1".equals(str(a, "is_default"))) r.add("address", a);
            }
            r.addProperty("distribute", "顺丰包邮");
            r.addProperty("express", "0.00");
            r.addProperty("total_money", money);
            r.addProperty("pay_money", money);
            r.add("fruits", fruit);
            JsonArray coupons = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("is_get", claimed(u, str(c, "coupon_id")) ? 1 : 0);
                c.addProperty("is_check", 0);
                coupons.add(c);
            }
            r.add("coupons", coupons);
            return ok(r);
        }
        JsonObject a = byId("addresses", "address_id", str(p, "address_id"));
        if (a == null || !a.get("user_id").equals(u.get("user_id"))) return fail("请选择送货地址");
        JsonArray orders = data.getAsJsonArray("orders");
        int id = nextId(orders, "order_id");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(id));
        o.addProperty("order_no", String.format("DD2024060200%d", id));
        o.add("user_id", u.get("user_id"));
        o.add("address_id", a.get("address_id"));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("express_fee", "0.00");
        for (String k : new String[]{"earnest", "deduct", "coupon_money"}) o.addProperty(k, "0");
        o.addProperty("total_money", money);
        o.addProperty("pay_money", money);
        JsonObject c = p.has("coupon_id") ? byId("coupons", "coupon_id", str(p, "coupon_id")) : null;
        if (c != null && claimed(u, str(c, "coupon_id")) && Double.parseDouble(money) >= c.get("bound").getAsDouble()) {
            o.add("coupon_money", c.get("coupon"));
            o.addProperty("pay_money", String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(money) - c.get("coupon").getAsDouble()));
        }
        o.addProperty("pay_type", 0);
        o.addProperty("status", 1);
        o.addProperty("status_str", "待付款");
        o.addProperty("create_time", "2024-06-02 10:00:00");
        o.addProperty("pay_time", "");
        o.addProperty("des", "");
        o.addProperty("catty", 0);
        o.addProperty("ear_status", 0);
        JsonObject address = new JsonObject();
        for (String k : new String[]{"address_id", "contact", "phone", "address", "province_name", "city_name", "county_name"}) {
            address.add(k, a.get(k));
        }
        o.add("address", address);
        JsonObject info = fruit.deepCopy();
        info.addProperty("order_info_id", String.valueOf(100 + id));
        info.addProperty("order_id", String.valueOf(id));
        info.add("des", f.get("title"));
        info.addProperty("num", String.valueOf(num));
        info.add("buy_price", f.get("vip_price"));
        info.addProperty("attr", attrs.size() > 0 ? attrs.get(attr).getAsString() : "");
        info.addProperty("refund_status", 0);
        o.add("info", new JsonArray());
        o.getAsJsonArray("info").add(info);
        orders.add(o);
        JsonObject r = new JsonObject();
        r.add("order_id", o.get("order_id"));
        return ok(r);
    }

    /** The payment order of an order to pay: the string handed to the payment module. */
    private JsonObject payOrder(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_id"));
        if (o == null) return fail("订单不存在");
        if (o.get("status").getAsInt() != 1) return fail("订单状态错误");
        JsonObject r = new JsonObject();
        r.addProperty("orderString", "order_id=" + str(o, "order_id") + "&total_amount=" + str(o, "pay_money"));
        return ok(r);
    }

    private JsonObject addCoupon(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        String id = str(p, "coupon_id");
        if (byId("coupons", "coupon_id", id) == null) return fail("优惠券不存在");
        if (claimed(u, id)) return fail("已领取");
        JsonObject c = new JsonObject();
        c.add("user_id", u.get("user_id"));
        c.addProperty("coupon_id", id);
        data.getAsJsonArray("user_coupons").add(c);
        return result(1, "领取成功", null);
    }

    /** The shipping of an order: its status and the parcels of its goods. */
    private JsonObject expressOrder(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_id"));
        if (o == null) return fail("订单不存在");
        JsonArray express = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("info")) {
            JsonObject info = e.getAsJsonObject(), parcel = new JsonObject();
            if (str(info, "express_no") == null) continue;
            for (String k : new String[]{"express_time", "express_com", "express_no"}) parcel.add(k, info.get(k));
            express.add(parcel);
        }
        if (express.size() == 0) return fail("暂无物流信息");
        JsonObject r = new JsonObject();
        r.add("status", o.get("status"));
        r.add("express", express);
        return ok(r);
    }

    /**
     * What a refund of an order would give back, and the reasons to choose from. The app sends the
     * order's id as order_info_id.
     */
    private JsonObject returnApply(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_info_id"));
        if (o == null) return fail("订单不存在");
        if (o.get("status").getAsInt() != 2) return fail("该订单不能退款");
        JsonObject r = new JsonObject();
        r.addProperty("refund_money", o.get("pay_money").getAsDouble());
        r.add("reason", data.get("refund_reasons"));
        r.add("info", o.get("info"));
        r.addProperty("num", o.get("num").getAsInt());
        r.add("catty", o.get("catty"));
        return ok(r);
    }

    /**
     * Asks for a refund of an order not yet sent, whose id comes as order_info_id: the order waits
     * for the refund (status 8).
     */
    private JsonObject returnRefund(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = order(u, str(p, "order_info_id"));
        if (o == null) return fail("订单不存在");
        if (o.get("status").getAsInt() != 2) return fail("该订单不能退款");
        String reason = str(p, "reason");
        if (reason == null || reason.isEmpty()) return fail("请选择退款原因。");
        JsonArray refunds = data.getAsJsonArray("refunds");
        int id = nextId(refunds, "refund_id");
        JsonObject r = new JsonObject();
        r.addProperty("refund_id", String.valueOf(id));
        r.add("user_id", u.get("user_id"));
        r.addProperty("out_refund_no", String.format("TK2024060300%d", id));
        r.add("order_id", o.get("order_id"));
        r.add("order_info_id", o.getAsJsonArray("info").get(0).getAsJsonObject().get("order_info_id"));
        r.addProperty("status", 0);
        r.addProperty("estimate_time", LocalDateTime.now().plusDays(3).format(TIME));
        r.addProperty("success_time", "");
        r.add("refund_fee", o.get("pay_money"));
        r.addProperty("reason", reason);
        r.addProperty("remark", str(p, "remark"));
        r.addProperty("create_time", now());
        r.add("pics", p.has("pic") ? p.get("pic") : new JsonArray());
        r.add("b_pics", r.get("pics"));
        refunds.add(r);
        o.addProperty("status", 8);
        o.addProperty("status_str", "退款中");
        for (JsonElement e : o.getAsJsonArray("info")) {
            e.getAsJsonObject().add("refund_id", r.get("refund_id"));
            e.getAsJsonObject().add("refund_time", r.get("create_time"));
        }
        JsonObject d = new JsonObject();
        d.add("refund_id", r.get("refund_id"));
        return result(1, "申请成功", d);
    }

    /** A refund of the caller, shaped as RefundDetailsBean with the goods of its order. */
    private JsonObject returnRefundInfo(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject r = byId("refunds", "refund_id", str(p, "refund_id"));
        if (r == null || !r.get("user_id").equals(u.get("user_id"))) return fail("退款不存在");
        JsonObject d = r.deepCopy();
        JsonObject o = byId("orders", "order_id", str(r, "order_id"));
        d.add("info", o == null ? new JsonArray() : o.get("info"));
        return ok(d);
    }

    /** The caller's order of that id, or null. */
    private JsonObject order(JsonObject u, String id) {
        JsonObject o = byId("orders", "order_id", id);
        return o != null && o.get("user_id").equals(u.get("user_id")) ? o : null;
    }

    private boolean claimed(JsonObject u, String couponId) {
        for (JsonElement e : data.getAsJsonArray("user_coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").equals(u.get("user_id")) && c.get("coupon_id").getAsString().equals(couponId)) return true;
        }
        return false;
    }
}
