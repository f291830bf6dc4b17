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
import java.util.Date;
import java.util.HashMap;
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
        // The shop tab (issue 6).
        handlers.put("getTreeMore", this::getTreeMore);
        handlers.put("getTreeHange", this::getTreeHange);
        handlers.put("getFruitsDetails", this::getFruitsDetails);
        handlers.put("addCollect", this::addCollect);
        handlers.put("delCollect", this::delCollect);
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

    // ---- the shop tab (issue 6) ----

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

    /** One page of the boards. */
    private JsonObject getTreeHange(JsonObject p) {
        JsonObject u = user(p);
        long used = u == null ? 0 : u.getAsJsonObject("home").get("use_energy").getAsLong();
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hangs")) found.add(withBalance(e.getAsJsonObject(), used));
        return ok(page(found, p));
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
            for (JsonElement e : data.getAsJsonArray("collects")) {
                next = Math.max(next, e.getAsJsonObject().get("collect_id").getAsInt() + 1);
            }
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

    private JsonObject delCollect(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonArray collects = data.getAsJsonArray("collects");
        for (int i = 0; i < collects.size(); i++) {
            JsonObject c = collects.get(i).getAsJsonObject();
            if (c.get("collect_id").getAsString().equals(str(p, "collect_id")) && c.get("user_id").equals(u.get("user_id"))) {
                collects.remove(i);
                return result(1, "取消收藏", null);
            }
        }
        return fail("收藏不存在");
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
            change.addProperty("price", t.get("price").getAsDouble() + h.get("price").getAsDouble());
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
        JsonObject r = new JsonObject();
        r.addProperty("total", list.size());
        r.add("list", list);
        return ok(r);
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
            int next = 1;
            for (JsonElement e : addresses) next = Math.max(next, e.getAsJsonObject().get("address_id").getAsInt() + 1);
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
     * attr is the chosen value, or its index once confirmed.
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
        String money = String.valueOf(f.get("vip_price").getAsDouble() * num);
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
            r.addProperty("express", "0.0");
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
        int id = 1;
        for (JsonElement e : orders) id = Math.max(id, e.getAsJsonObject().get("order_id").getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(id));
        o.addProperty("order_no", String.format("DD2024060200%d", id));
        o.add("user_id", u.get("user_id"));
        o.add("address_id", a.get("address_id"));
        o.addProperty("num", String.valueOf(num));
        o.addProperty("express_fee", "0.0");
        for (String k : new String[]{"earnest", "deduct", "coupon_money"}) o.addProperty(k, "0");
        o.addProperty("total_money", money);
        o.addProperty("pay_money", money);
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
        info.addProperty("order_info_id", String.valueOf(id));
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

    /** What a refund of the goods order_info_id would give back, and the reasons to choose from. */
    private JsonObject returnApply(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = orderOfInfo(u, str(p, "order_info_id"));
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

    /** Asks for a refund of an order not yet sent: the order waits for the refund (status 8). */
    private JsonObject returnRefund(JsonObject p) {
        JsonObject u = user(p);
        if (u == null) return needLogin();
        JsonObject o = orderOfInfo(u, str(p, "order_info_id"));
        if (o == null) return fail("订单不存在");
        if (o.get("status").getAsInt() != 2) return fail("该订单不能退款");
        String reason = str(p, "reason");
        if (reason == null || reason.isEmpty()) return fail("请选择退款原因。");
        JsonArray refunds = data.getAsJsonArray("refunds");
        int id = 1;
        for (JsonElement e : refunds) id = Math.max(id, e.getAsJsonObject().get("refund_id").getAsInt() + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("refund_id", String.valueOf(id));
        r.add("user_id", u.get("user_id"));
        r.addProperty("out_refund_no", String.format("TK2024060300%d", id));
        r.add("order_id", o.get("order_id"));
        r.addProperty("order_info_id", str(p, "order_info_id"));
        r.addProperty("status", 0);
        r.addProperty("estimate_time", format.format(new Date(now + 3 * 24 * 3600 * 1000L)));
        r.addProperty("success_time", "");
        r.add("refund_fee", o.get("pay_money"));
        r.addProperty("reason", reason);
        r.addProperty("remark", str(p, "remark"));
        r.addProperty("create_time", format.format(new Date(now)));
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
            if (c.get("user_id").equals(u.get("user_id")) && type.equals(str(c, "type")) && dataId.equals(str(c, "data_id"))) {
                return c;
            }
        }
        return null;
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

    /** The caller's order that holds the goods order_info_id, or null. */
    private JsonObject orderOfInfo(JsonObject u, String infoId) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("user_id").equals(u.get("user_id"))) continue;
            for (JsonElement i : o.getAsJsonArray("info")) {
                if (i.getAsJsonObject().get("order_info_id").getAsString().equals(infoId)) return o;
            }
        }
        return null;
    }

    /** The page {page, limit} of found, as {"total": n, "list": [...]}. */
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
