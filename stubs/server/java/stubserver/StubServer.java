// Stand-in for the app's backend server: serves every path the app's Retrofit services call, with its state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String LOGIN_FIRST = "请先登录";
    /** Paths under open/ that still act for the logged-in user. */
    private static final List<String> USER_OPEN_PATHS = Arrays.asList("/open/store/eva", "/open/store/getEvaByUser.action",
            "/open/store/addAppointment.action", "/open/store/getAppointmentByUser.action");
    private static final Pattern AD_PAGE = Pattern.compile("/p/ad/(\\d+)\\.html");
    private static final Pattern STORE_PAGE = Pattern.compile("/p/store/(\\d+)/(intro|act)\\.html");

    /** A non-JSON reply: a page, an image or an uploaded file. */
    private static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final JsonArray industries, areas, stores, adverts, users, beanOps, payBills, orders, collections, history,
            evaluations, appointments, claims, feedbacks;
    private final Map<Integer, JsonObject> industryById = new HashMap<>();
    private final Map<Integer, Integer> parentOf = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;

    public StubServer(int port) throws IOException {
        seed = loadSeed();
        industries = arr(seed, "industries");
        areas = arr(seed, "areas");
        stores = arr(seed, "stores");
        adverts = arr(seed, "adverts");
        users = arr(seed, "users");
        beanOps = arr(seed, "beanOps");
        payBills = arr(seed, "payBills");
        orders = arr(seed, "orders");
        collections = arr(seed, "collections");
        history = arr(seed, "history");
        evaluations = arr(seed, "evaluations");
        appointments = arr(seed, "appointments");
        claims = arr(seed, "claims");
        feedbacks = arr(seed, "feedbacks");
        for (JsonObject main : all(industries)) {
            industryById.put(i(main, "industryId"), main);
            for (JsonObject sub : all(arr(main, "sub"))) {
                industryById.put(i(sub, "industryId"), sub);
                parentOf.put(i(sub, "industryId"), i(main, "industryId"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The feedback texts stored so far, oldest first. */
    public synchronized List<String> feedbacks() {
        List<String> texts = new ArrayList<>();
        for (JsonObject f : all(feedbacks)) texts.add(s(f, "content"));
        return texts;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stubserver] listening on http://localhost:" + s.getPort() + "/");
    }

    private JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(r, JsonObject.class);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Req r = new Req(ex);
            String path = r.path;
            while (path.startsWith("/cc/")) path = path.substring(3);
            synchronized (this) {
                reply = route(path, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误");
        }
        Raw raw = reply == null ? new Raw("text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8))
                : reply instanceof Raw ? (Raw) reply
                : new Raw("application/json; charset=utf-8", gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(reply == null ? 404 : 200, raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Object route(String path, Req r) {
        JsonObject user = find(users, "userId", String.valueOf(tokens.get(r.header("AccessToken"))));
        if (user == null && (path.startsWith("/api/") && !path.equals("/api/authorize") || USER_OPEN_PATHS.contains(path))) {
            return fail(403, LOGIN_FIRST);
        }
        int uid = user == null ? 0 : i(user, "userId");
        String city = r.p("cityId");
        switch (path) {
            // catalogue
            case "/open/system/industry/main":
                return page(r, typeRows(r, industries), false);
            case "/open/system/industry/sub": {
                JsonObject main = industryById.get(r.num("industryId", -1));
                return main == null ? fail(400, "行业不存在") : page(r, typeRows(r, arr(main, "sub")), false);
            }
            case "/open/system/business/all": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : all(areas)) if (city.isEmpty() || city.equals(s(g, "cityId"))) groups.add(g);
                return ok("", groups);
            }
            case "/open/store/top": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject st : newest(inCity(stores, city))) if (rows.size() < 5) rows.add(storeRow(r, st, null));
                return page(r, rows, false);
            }
            case "/open/store/all":
                return storeList(r, city);
            case "/open/store/detail":
                return storeDetail(r, uid);
            case "/open/ad/top": {
                List<JsonObject> ads = inCity(adverts, city);
                ads.sort(Comparator.comparingInt((JsonObject a) -> i(a, "readCount")).reversed());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject ad : ads) if (rows.size() < 6) rows.add(advertRow(r, ad));
                return page(r, rows, false);
            }
            case "/open/ad/all": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject ad : inCity(adverts, city)) if (isIndustry(ad, r.p("industryId"))) rows.add(advertRow(r, ad));
                return page(r, rows, true);
            }
            case "/open/ad/detail":
                return advertDetail(r);
            case "/open/app/update": {
                JsonObject v = copy(seed.getAsJsonObject("version"));
                v.addProperty("downloadUrl", url(r, s(v, "downloadUrl")));
                return ok("", v);
            }
            // accounts
            case "/open/authorize/sms":
                return find(users, "mobile", r.p("mobile")) != null ? fail(400, "该手机号已注册") : sendCode(r.p("mobile"), "register");
            case "/open/authorize/sign":
                return register(r);
            case "/api/authorize": {
                String account = r.p("account"), password = r.p("password");
                for (JsonObject u : all(users)) {
                    if (!account.isEmpty() && !password.isEmpty() && password.equals(s(u, "password"))
                            && (account.equals(s(u, "mobile")) || account.equals(s(u, "nickName")))) return login(u);
                }
                return fail(400, "账号或密码错误");
            }
            case "/open/authorize/wechat":
                return thirdLogin("wx", r.p("accessToken"), "微信用户");
            case "/open/authorize/qqlogin.action":
                return thirdLogin("qq", r.p("openid"), "QQ用户");
            case "/open/authorize/wblogin.action":
                return thirdLogin("wb", r.p("uid"), "微博用户");
            case "/open/authorize/find":
                return find(users, "mobile", r.p("mobile")) == null ? fail(400, "该手机号未注册") : sendCode(r.p("mobile"), "find");
            case "/open/authorize/findBack": {
                JsonObject u = find(users, "mobile", r.p("mobile"));
                if (u == null) return fail(400, "该手机号未注册");
                if (r.p("password").isEmpty()) return fail(400, "请输入新密码");
                if (!checkCode("find", r.p("mobile"), r.p("verifyCode"))) return fail(400, "验证码错误");
                return setPassword(u, r.p("password"), "密码已重置，请登录");
            }
            case "/api/personal/updPsw":
                if (!r.p("passwordOld").equals(s(user, "password"))) return fail(400, "原密码错误");
                return r.p("passwordNew").isEmpty() ? fail(400, "请输入新密码") : setPassword(user, r.p("passwordNew"), "密码修改成功，请重新登录");
            case "/api/authorize/bindSend":
                return usedByOther(r.p("mobile"), user) ? fail(400, "该手机号已被其他账号绑定") : sendCode(r.p("mobile"), "bind");
            case "/api/authorize/fill": {
                String mobile = r.p("mobile"), code = r.p("verifyCode");
                if (usedByOther(mobile, user)) return fail(400, "该手机号已被其他账号绑定");
                if (r.p("birth").isEmpty() || r.p("sex").isEmpty()) return fail(400, "请选择生日和性别");
                if (code.isEmpty() ? mobile.isEmpty() || !mobile.equals(s(user, "mobile")) : !checkCode("bind", mobile, code)) {
                    return fail(400, "验证码错误");
                }
                user.addProperty("mobile", mobile);
                user.addProperty("birth", r.p("birth"));
                user.addProperty("sex", r.p("sex"));
                return ok("资料已完善", null);
            }
            case "/api/personal/updMobile":
                if (usedByOther(r.p("mobile"), user)) return fail(400, "该手机号已被其他账号绑定");
                if (!checkCode("bind", r.p("mobile"), r.p("verifyCode"))) return fail(400, "验证码错误");
                user.addProperty("mobile", r.p("mobile"));
                return ok("手机号修改成功", null);
            // personal centre
            case "/api/personal/info": {
                JsonObject o = copy(user);
                o.remove("password");
                o.remove("thirdKey");
                o.addProperty("avatar", url(r, s(user, "avatar")));
                return ok("", o);
            }
            case "/api/personal/updUser":
                if (r.p("nickName").isEmpty()) return fail(400, "请输入昵称");
                for (String k : new String[]{"nickName", "idNo", "sex", "contactAddress"}) user.addProperty(k, r.p(k));
                if (r.p("birth").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) user.addProperty("birth", r.p("birth"));
                return ok("保存成功", null);
            case "/api/personal/updUserImg": {
                if (r.files.isEmpty()) return fail(400, "请选择图片");
                user.addProperty("avatar", save(r.files.get(0)));
                return ok("头像上传成功", o("avatar", url(r, s(user, "avatar"))));
            }
            case "/api/personal/beanOp":
                return page(r, newest(mine(beanOps, uid)), true);
            case "/api/personal/pb": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject ord : newest(mine(orders, uid))) {
                    JsonObject o = withStore(r, ord);
                    o.add("isOut", ord.get("out"));
                    o.addProperty("pic", s(o, "imgUrl"));
                    rows.add(o);
                }
                return page(r, rows, true);
            }
            case "/api/personal/addFeedback.do":
                if (r.p("content").isEmpty()) return fail(400, "请输入反馈内容");
                feedbacks.add(o("userId", uid, "content", r.p("content"), "createTime", now()));
                return ok("感谢您的反馈", null);
            // adverts and beans
            case "/api/ad/alreadyRead":
                return ok("", o("isAlreadyRead", claimed(uid, r.p("adId")) ? "0" : "1"));
            case "/api/ad/read":
            case "/api/ad/ques":
                return claim(r, user, path.endsWith("ques"));
            // collections and history
            case "/api/collect/add":
                if (find(stores, "storeId", r.p("storeId")) == null) return fail(400, "商家不存在");
                if (!has(collections, uid, r.p("storeId"))) collections.add(o("userId", uid, "storeId", r.num("storeId", 0), "createTime", now()));
                return ok("收藏成功", null);
            case "/api/collect/del":
                for (String id : r.p("collectIdString").split(",")) remove(collections, uid, id.trim());
                return ok("已取消收藏", null);
            case "/api/collect/all":
                return page(r, storeRows(r, newest(mine(collections, uid))), true);
            case "/api/scan/all":
                return page(r, storeRows(r, newest(mine(history, uid))), true);
            case "/api/scan/del":
                remove(history, uid, null);
                return ok("浏览记录已清空", null);
            // evaluations and appointments
            case "/open/store/eva":
                return evaluate(r, uid);
            case "/open/store/getEvaByUser.action": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject eva : newest(mine(evaluations, uid))) {
                    JsonObject o = withStore(r, eva);
                    JsonArray images = new JsonArray();
                    for (JsonElement img : arr(eva, "evaluateImages")) images.add(url(r, img.getAsString()));
                    o.add("evaluateImages", images);
                    rows.add(o);
                }
                return page(r, rows, true);
            }
            case "/open/store/addAppointment.action":
                if (find(stores, "storeId", r.p("storeId")) == null) return fail(400, "商家不存在");
                if (r.p("appTime").isEmpty() || r.p("remark").isEmpty()) return fail(400, "请填写预约时间和预约信息");
                appointments.add(o("userId", uid, "storeId", r.num("storeId", 0), "appTime", r.p("appTime"), "remark", r.p("remark"),
                        "state", 1, "feedBack", "", "createTime", now()));
                return ok("预约成功，请等待商家审核", null);
            case "/open/store/getAppointmentByUser.action": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject app : newest(mine(appointments, uid))) rows.add(withStore(r, app));
                return page(r, rows, true);
            }
            // paying
            case "/api/paybill/info": {
                JsonObject bill = find(payBills, "payBillId", r.p("payBillId"));
                if (bill == null) return fail(400, "订单不存在");
                if ("paid".equals(s(bill, "state"))) return fail(400, "该订单已支付");
                JsonObject o = withStore(r, bill);
                o.addProperty("payBillId", s(bill, "payBillId"));
                return ok("", o);
            }
            case "/api/paybill/payService":
                return pay(r, user);
        }
        return staticFile(path, r);
    }

    private JsonObject storeList(Req r, String city) {
        String q = r.p("queryString"), industry = r.p("industry"), area = r.p("businessAreaId"), order = r.p("orderString");
        final double[] loc = location(r.p("curLocation"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : newest(inCity(stores, city))) {
            if (!isIndustry(st, industry) || !area.isEmpty() && !area.equals(s(st, "businessAreaId"))) continue;
            if (q.isEmpty() || s(st, "storeName").contains(q) || s(st, "storeAddress").contains(q)) found.add(st);
        }
        if ("location".equals(order) && loc != null) {
            found.sort(Comparator.comparingDouble((JsonObject st) -> km(loc, st)));
        } else if ("avgStar".equals(order)) {
            Comparator<JsonObject> byStar = Comparator.comparingDouble((JsonObject st) -> d(st, "avgStar"));
            found.sort("asc".equals(r.p("orderSort")) ? byStar : byStar.reversed());
        } else if ("asc".equals(r.p("orderSort"))) {
            Collections.reverse(found);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : found) rows.add(storeRow(r, st, loc));
        return page(r, rows, true);
    }

    private JsonObject storeDetail(Req r, int uid) {
        JsonObject st = find(stores, "storeId", r.p("storeId"));
        if (st == null) return fail(400, "商家不存在");
        int id = i(st, "storeId");
        if (uid != 0) {
            remove(history, uid, String.valueOf(id));
            history.add(o("userId", uid, "storeId", id, "createTime", now()));
        }
        JsonObject o = storeRow(r, st, null);
        o.addProperty("storePic", s(o, "imgUrl"));
        o.addProperty("introPic", url(r, "p/store/" + id + "/intro.html"));
        o.addProperty("actPic", url(r, "p/store/" + id + "/act.html"));
        for (String k : new String[]{"tel", "latitude", "longitude"}) o.addProperty(k, s(st, k));
        o.addProperty("isCollect", has(collections, uid, String.valueOf(id)));
        return ok("", o);
    }

    private JsonObject advertDetail(Req r) {
        JsonObject ad = find(adverts, "advertisementId", r.p("adId"));
        if (ad == null) return o("status", 400, "msg", "广告不存在", "data", new JsonObject());
        ad.addProperty("readCount", i(ad, "readCount") + 1);
        JsonObject o = advertRow(r, ad);
        o.addProperty("id", i(ad, "advertisementId"));
        o.addProperty("adType", s(ad, "adType"));
        o.addProperty("h5Url", url(r, "p/ad/" + i(ad, "advertisementId") + ".html"));
        o.add("questions", arr(ad, "questions"));
        return ok("", o);
    }

    private JsonObject claim(Req r, JsonObject user, boolean questionnaire) {
        int uid = i(user, "userId");
        JsonObject ad = find(adverts, "advertisementId", r.p("adId"));
        if (ad == null) return fail(400, "广告不存在");
        if (claimed(uid, r.p("adId"))) return fail(400, "您已阅读过该广告，不能重复领取蹭豆");
        JsonObject claim = o("userId", uid, "adId", i(ad, "advertisementId"), "createTime", now());
        if (questionnaire) {
            JsonArray answers = new JsonArray();
            try {
                for (JsonElement e : gson.fromJson(r.p("answerString"), JsonArray.class)) {
                    JsonObject answer = o("questionId", 0, "answer", "");
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        JsonPrimitive v = en.getValue().isJsonPrimitive() ? en.getValue().getAsJsonPrimitive() : null;
                        if (v != null) answer.add(v.isNumber() ? "questionId" : "answer", v);
                    }
                    answers.add(answer);
                }
            } catch (RuntimeException e) {
                return fail(400, "问卷答案格式错误");
            }
            if (answers.size() == 0) return fail(400, "请回答问卷");
            claim.add("answers", answers);
        }
        claims.add(claim);
        credit(user, i(ad, "bean"), "add", questionnaire ? "问卷调查" : "阅读广告");
        return ok("领取成功，获得" + i(ad, "bean") + "个蹭豆", null);
    }

    private JsonObject evaluate(Req r, int uid) {
        JsonObject order = null;
        for (JsonObject o : mine(orders, uid)) if (s(o, "payBillId").equals(r.p("payBillId"))) order = o;
        if (order == null) return fail(400, "订单不存在");
        if (!"0".equals(s(order, "isEva"))) return fail(400, "该订单已评价");
        int star = Math.max(0, Math.min(5, r.num("avgStar", 0)));
        JsonArray images = new JsonArray();
        for (Req.Part f : r.files) images.add(save(f));
        evaluations.add(o("userId", uid, "storeId", i(order, "storeId"), "payBillId", i(order, "payBillId"), "evaluateStar", star,
                "evaluateContent", r.p("content"), "evaluateImages", images, "createTime", now()));
        order.addProperty("isEva", "1");
        JsonObject st = find(stores, "storeId", s(order, "storeId"));
        int n = i(st, "evaCount");
        st.addProperty("avgStar", Math.round((d(st, "avgStar") * n + star) * 10.0 / (n + 1)) / 10.0);
        st.addProperty("evaCount", n + 1);
        return ok("评价成功", null);
    }

    private JsonObject pay(Req r, JsonObject user) {
        JsonObject bill = find(payBills, "serialNum", r.p("out_trade_no"));
        String type = r.p("payType");
        if (bill == null) return fail(400, "订单不存在");
        if ("paid".equals(s(bill, "state"))) return fail(400, "该订单已支付");
        if (!Arrays.asList("0", "1", "4", "5").contains(type)) return fail(400, "不支持的支付方式");
        int beans = r.num("payBeans", 0);
        if (beans < 0 || beans > i(user, "beans")) return fail(400, "蹭豆不足");
        double payMoney = Math.max(0, d(bill, "totalMoney") - beans);
        if ("1".equals(type) && payMoney > 0) return fail(400, "蹭豆不足以支付全部金额");
        if ("0".equals(type)) {
            String orderInfo = "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + s(bill, "serialNum")
                    + "&total_amount=" + String.format(Locale.US, "%.2f", payMoney) + "&subject=" + enc(s(find(stores, "storeId", s(bill, "storeId")), "storeName"));
            return ok("请在支付宝中完成支付", o("payType", "0", "orderInfo", orderInfo));
        }
        bill.addProperty("state", "paid");
        if (beans > 0) credit(user, beans, "sub", "消费抵扣");
        orders.add(o("userId", i(user, "userId"), "payBillId", i(bill, "payBillId"), "storeId", i(bill, "storeId"),
                "totalMoney", s(bill, "totalMoney"), "payMoney", String.valueOf(payMoney), "payBeans", beans,
                "backBeans", (int) (payMoney * i(seed, "rebatePercent") / 100), "out", false, "progress", 0, "isEva", "0",
                "payBillCode", s(bill, "serialNum"), "payTime", now(), "createTime", s(bill, "createTime")));
        return ok("1".equals(type) ? "支付成功" : "下单成功，请向商家付款", o("payType", "1".equals(type) ? "1" : "2"));
    }

    // ---- accounts

    private JsonObject sendCode(String mobile, String purpose) {
        if (!mobile.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[stubserver] SMS " + purpose + " code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private boolean checkCode(String purpose, String mobile, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(purpose + ":" + mobile));
        if (ok) codes.remove(purpose + ":" + mobile);
        return ok;
    }

    private JsonObject register(Req r) {
        String mobile = r.p("mobile");
        if (find(users, "mobile", mobile) != null) return fail(400, "该手机号已注册");
        if (r.p("nickName").isEmpty()) return fail(400, "请输入昵称");
        if (r.p("password").isEmpty() || !r.p("password").equals(r.p("password2"))) return fail(400, "两次输入的密码不一致");
        if (!checkCode("register", mobile, r.p("verifyCode"))) return fail(400, "验证码错误");
        newUser(mobile, r.p("password"), r.p("nickName"));
        return ok("注册成功，请登录", null);
    }

    private JsonObject newUser(String mobile, String password, String nickName) {
        int id = 0;
        for (JsonObject u : all(users)) id = Math.max(id, i(u, "userId"));
        JsonObject u = o("userId", id + 1, "mobile", mobile, "password", password, "nickName", nickName, "avatar", "", "beans", 0,
                "birth", "", "sex", "", "idNo", "", "contactAddress", "");
        users.add(u);
        return u;
    }

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "userId"));
        boolean incomplete = s(u, "mobile").isEmpty() || s(u, "birth").isEmpty() || s(u, "sex").isEmpty();
        return ok("登录成功", o("AccessToken", token, "isComplete", incomplete ? "1" : "0", "mobile", s(u, "mobile")));
    }

    private JsonObject thirdLogin(String provider, String id, String nickName) {
        if (id.isEmpty()) return fail(400, "授权失败");
        JsonObject u = find(users, "thirdKey", provider + ":" + id);
        if (u == null) {
            u = newUser("", "", nickName);
            u.addProperty("thirdKey", provider + ":" + id);
        }
        return login(u);
    }

    /** Sets the password and signs the user out everywhere. */
    private JsonObject setPassword(JsonObject u, String password, String msg) {
        u.addProperty("password", password);
        tokens.values().removeIf(v -> v == i(u, "userId"));
        return ok(msg, null);
    }

    private boolean usedByOther(String mobile, JsonObject user) {
        JsonObject owner = find(users, "mobile", mobile);
        return !mobile.isEmpty() && owner != null && owner != user;
    }

    private void credit(JsonObject user, int beans, String type, String label) {
        user.addProperty("beans", i(user, "beans") + ("add".equals(type) ? beans : -beans));
        beanOps.add(o("userId", i(user, "userId"), "beanOpType", type, "beanOpCatString", label, "beans", beans, "createTime", now()));
    }

    private boolean claimed(int uid, String adId) {
        for (JsonObject c : mine(claims, uid)) if (s(c, "adId").equals(adId)) return true;
        return false;
    }

    private String save(Req.Part f) {
        String name = "upload/" + (uploads.size() + 1) + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, f.data);
        return name;
    }

    // ---- rows

    private List<JsonObject> typeRows(Req r, JsonArray types) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : all(types)) {
            rows.add(o("industryId", i(t, "industryId"), "industryName", s(t, "industryName"),
                    "imgUrl", url(r, "img/industry" + i(t, "industryId") + ".png")));
        }
        return rows;
    }

    private JsonObject storeRow(Req r, JsonObject st, double[] loc) {
        int id = i(st, "storeId");
        String area = "";
        for (JsonObject g : all(areas)) for (JsonObject c : all(arr(g, "subBusinessArea"))) if (i(c, "id") == i(st, "businessAreaId")) area = s(c, "areaName");
        JsonObject o = o("storeId", id, "storeName", s(st, "storeName"), "storeAddress", s(st, "storeAddress"),
                "imgUrl", url(r, "img/store" + id + ".png"), "businessAreaName", area, "avgStar", d(st, "avgStar"),
                "industryName", s(industryById.get(i(st, "industryId")), "industryName"), "createTime", s(st, "createTime"));
        if (loc != null) {
            double km = km(loc, st);
            o.addProperty("dis", km > 2 ? "0" : String.format(Locale.US, "%.2f", km));
        }
        return o;
    }

    /** Store rows of collection or history entries. */
    private List<JsonObject> storeRows(Req r, List<JsonObject> entries) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : entries) {
            JsonObject o = storeRow(r, find(stores, "storeId", s(e, "storeId")), null);
            o.addProperty("createTime", s(e, "createTime"));
            rows.add(o);
        }
        return rows;
    }

    /** A copy of the record with its store's name, address and picture. */
    private JsonObject withStore(Req r, JsonObject rec) {
        JsonObject o = copy(rec);
        o.remove("userId");
        JsonObject st = storeRow(r, find(stores, "storeId", s(rec, "storeId")), null);
        for (String k : new String[]{"storeName", "storeAddress", "imgUrl", "industryName"}) o.add(k, st.get(k));
        return o;
    }

    private JsonObject advertRow(Req r, JsonObject ad) {
        int id = i(ad, "advertisementId");
        return o("advertisementId", id, "advertisementTitle", s(ad, "advertisementTitle"), "imgUrl", url(r, "img/ad" + id + ".png"),
                "storeId", i(ad, "storeId"), "storeName", s(find(stores, "storeId", s(ad, "storeId")), "storeName"),
                "industryName", s(industryById.get(i(ad, "industryId")), "industryName"), "bean", i(ad, "bean"),
                "readCount", i(ad, "readCount"));
    }

    private boolean isIndustry(JsonObject o, String industry) {
        return industry.isEmpty() || industry.equals(s(o, "industryId")) || industry.equals(String.valueOf(parentOf.get(i(o, "industryId"))));
    }

    // ---- pages and images

    private Object staticFile(String path, Req r) {
        if (path.startsWith("/img/") && path.endsWith(".png")) return new Raw("image/png", png(path.hashCode()));
        if (path.startsWith("/upload/")) {
            byte[] b = uploads.get(path.substring(1));
            return b == null ? null : new Raw(path.endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        if (path.equals("/p/xieyi.html")) return html("使用手册", s(seed, "manual"));
        Matcher m = AD_PAGE.matcher(path);
        if (m.matches() && find(adverts, "advertisementId", m.group(1)) != null) {
            JsonObject ad = find(adverts, "advertisementId", m.group(1));
            return html(s(ad, "advertisementTitle"), "<img width=\"100%\" src=\"" + url(r, "img/ad" + m.group(1) + ".png") + "\"><p>"
                    + s(find(stores, "storeId", s(ad, "storeId")), "storeName") + "：" + s(seed, "adText") + "</p><p>阅读奖励 " + i(ad, "bean") + " 蹭豆</p>");
        }
        m = STORE_PAGE.matcher(path);
        if (m.matches() && find(stores, "storeId", m.group(1)) != null) {
            JsonObject st = find(stores, "storeId", m.group(1));
            return "act".equals(m.group(2)) ? html(s(st, "storeName") + " 活动", "<p>" + s(seed, "storeAct") + "</p>")
                    : html(s(st, "storeName"), "<img width=\"100%\" src=\"" + url(r, "img/store" + m.group(1) + ".png") + "\"><p>地址："
                    + s(st, "storeAddress") + "</p><p>电话：" + s(st, "tel") + "</p><p>评分：" + d(st, "avgStar") + "</p>");
        }
        return null;
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 120x120 two-tone picture whose colours come from the seed. */
    private static byte[] png(int seed) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int a = 0x808080 | (seed & 0x7f7f7f), b = a ^ 0x3f3f3f;
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, x + y < 120 ? a : b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private JsonObject ok(String msg, Object data) {
        return o("status", 200, "msg", msg, "data", data);
    }

    private JsonObject fail(int status, String msg) {
        return o("status", status, "msg", msg, "data", null);
    }

    /** A {rows, totalCount} reply; paged by pageIndex (from 1) and pageSize when asked. */
    private JsonObject page(Req r, List<JsonObject> rows, boolean paged) {
        int size = r.num("pageSize", 20), from = Math.max(0, (r.num("pageIndex", 1) - 1) * size);
        List<JsonObject> shown = !paged ? rows : from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
        return ok("", o("rows", shown, "totalCount", rows.size()));
    }

    private JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], gson.toJsonTree(kv[k + 1]));
        return o;
    }

    private String url(Req r, String rel) {
        if (rel.isEmpty() || rel.startsWith("http")) return rel;
        String host = r.header("Host");
        return "http://" + (host.isEmpty() ? "localhost:" + getPort() : host) + "/" + rel;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> mine(JsonArray a, int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(a)) if (i(o, "userId") == uid) list.add(o);
        return list;
    }

    private static List<JsonObject> inCity(JsonArray a, String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(a)) if (city.isEmpty() || city.equals(s(o, "cityId"))) list.add(o);
        return list;
    }

    /** Newest first by createTime; among equal times the later-added first. */
    private static List<JsonObject> newest(List<JsonObject> list) {
        Collections.reverse(list);
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed());
        return list;
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : all(a)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static boolean has(JsonArray a, int uid, String storeId) {
        for (JsonObject o : mine(a, uid)) if (s(o, "storeId").equals(storeId)) return true;
        return false;
    }

    /** Removes the user's entries for a store, or all of them when storeId is null. */
    private static void remove(JsonArray a, int uid, String storeId) {
        for (int k = a.size() - 1; k >= 0; k--) {
            JsonObject o = a.get(k).getAsJsonObject();
            if (i(o, "userId") == uid && (storeId == null || s(o, "storeId").equals(storeId))) a.remove(k);
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** "lat,lng" as the app sends it, or null. */
    private static double[] location(String s) {
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double[] loc, JsonObject st) {
        double la1 = Math.toRadians(loc[0]), la2 = Math.toRadians(d(st, "latitude")), dLng = Math.toRadians(d(st, "longitude") - loc[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
