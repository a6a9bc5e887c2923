/*
 * Stand-in for the app's missing backend, part "main app": the endpoints of the start, the main
 * screen, the service tab and the "my" tab that BackendServer itself does not answer (DMS sync,
 * clipboard share codes, unread messages and the message centre, my page, feedback, notification
 * settings, account security, service configuration and nearby dealers). Installed by
 * BackendServer (field "main"); same envelope and style. State lives in memory only; what the app
 * sends is kept so that a later call returns it. Two answers are plain stand-ins: the face match (no
 * face recognition runs here: any two pictures match) and the /h5/ pages (one plain page for every path).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainAppBackend {
    /** Message types of the message centre (admin-center message/pending/*): fans and interactions. */
    public static final int MSG_FANS = 1, MSG_INTERACT = 2;
    /** The third-party id is bound to another account (RegisterVM's binding reads it as "account_is_bound"). */
    public static final int ACCOUNT_BOUND = 11024;

    private final BackendServer s;
    /** Share codes (the text the app finds on the clipboard) and the app link each opens. */
    private final Map<String, String> shortUrls = new HashMap<>();
    /** Messages by id (beans/user message fields: id, type, title, content, state 0 unread / 1 read, aid). */
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Vehicle alerts by id (beans/MotorMsgBean.kt: mainType 2, msgType 1 vibration, time, vehicleDetail), with the owner's id as "aid". */
    private final Map<String, JsonObject> vehicleAlerts = new HashMap<>();
    /** Feedback sent through user-center/opinion/post (RequestFeedbackBean.kt), with the sender's id as "aid". */
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String> dealerQueries = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Service tab items (MotorService.kt), carousel (KingKong.kt), dealers (DealerInfo.kt), my-page shortcuts (MyKingKong.kt). */
    private final List<JsonObject> services = new ArrayList<>(), carousel = new ArrayList<>(), dealers = new ArrayList<>(), myShortcuts = new ArrayList<>();
    /** Points by account id (PersonalIntegral.amount). */
    private final Map<String, Double> points = new HashMap<>();
    /** WeChat notification flags by account id (WxNotifyFlagBean.kt). */
    private final Map<String, JsonObject> wxFlags = new HashMap<>();
    /** Personal data (PersonInfo.kt: gender, heights, age, emotionFlag, locationFlag) by account id; nickName, avatar, signature live on the account. */
    private final Map<String, JsonObject> personal = new HashMap<>();
    /** Invitations by inviter id (InviteFriendBean.kt: mobile, invitedBy, inviteStatus 2 failed, inviteProcess, failMessage). */
    private final Map<String, List<JsonObject>> invites = new HashMap<>();
    /** Invitation posters (InviteBillPic.kt: backGroundUrl, posterUrl). */
    private final List<JsonObject> posters = new ArrayList<>();
    /** Accounts that asked for deletion (login/logOff). */
    private final List<String> deleted = new ArrayList<>();
    private int nextId = 1;

    MainAppBackend(BackendServer s) {
        this.s = s;
        s.route("user-center/dms/syncByPhoneNumber", r -> { r.account(); return null; });
        s.route("user-center/shortUrl/get", this::shortUrl);
        s.route("admin-center/message/pending/count", r -> String.valueOf(unread(r.account().id, 0)));
        s.route("admin-center/message/pending/statistics/v2", this::statistics);
        s.route("admin-center/message/pending/statistics", this::homeList);
        s.route("admin-center/message/pending/focusList", r -> page(r, MSG_FANS));
        s.route("admin-center/message/pending/bbsList", r -> page(r, MSG_INTERACT));
        s.route("admin-center/message/pending/state/read", this::read);
        s.route("admin-center/message/pending/state/allRead", this::allRead);
        s.route("admin-center/message/delete", this::deleteMessage);
        // the real-person check (view_model/my/PersonDataVM.kt): no face recognition runs here, so two pictures given is a match;
        // the account is then authenticated
        s.route("admin-center/baidu/face/match/postBaiduFaceMatchResult/V2", r -> { String aid = r.account().id;
            if (r.str("srcImage").isEmpty() || r.str("targetImage").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "two pictures are required");
            synchronized (this) { personal.computeIfAbsent(aid, k -> new JsonObject()).addProperty("authenticationFlag", 1); }
            JsonObject o = new JsonObject(); o.addProperty("score", 100); return o; });
        // the H5 pages that the in-app web page opens (points, coupons, orders, addresses, appointments, agreements): a plain
        // page for each path, which loads and asks the JS bridge ("android") for the rider's token
        s.rawRoute("h5", (ex, q) -> {
            String page = q.path.replaceFirst("^h5/?", "").split("&")[0].replaceAll("[<>\"&]", "");
            byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h3>" + page
                    + "</h3><p id=\"rider\"></p><button onclick=\"android.goBack()\">返回</button><script>function onToken(t){"
                    + "document.getElementById('rider').textContent=t?'已登录':'未登录'}if(window.android)android.getToken('onToken')</script>"
                    + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (java.io.OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        s.route("admin-center/message/detail/getById/v2", r -> { String aid = r.account().id; synchronized (this) {
            JsonObject m = vehicleAlerts.get(r.str("msgId"));
            if (m == null || !aid.equals(m.get("aid").getAsString())) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no such message");
            return m; } });
        s.route("user-center/integral/user/personalIntegral", this::personalIntegral);
        s.route("bbs-center/personalAdvertising/getPersonalAdvertisingList", r -> new ArrayList<>(myShortcuts));
        s.route("vehicle-center/vehicleCondition/gps/getValidFlag", this::gpsValidFlag);
        s.route("user-center/opinion/post", this::postFeedback);
        s.route("user-center/login/logOff", this::logOff);
        // WeChat's open platform (the old login page's code exchange, setting wechat.api.server): a plain
        // stand-in; no WeChat client issues codes here, so every code is refused as WeChat refuses a bad one
        s.rawRoute("sns/oauth2/access_token", (ex, r) -> {
            // The code and appid sent are never read, so even a genuine WeChat code gets this
            // refusal; WeChat answers a valid code with an access_token and openid.
            byte[] out = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        s.route("user-center/invite/getMyInviteList", r -> invitesOf(r.account().id));
        s.route("user-center/internal/invite/getPicUrl", r -> inviteBill());
        s.route("user-center/internal/login/v2/bindThirdLogin", r -> bindThird(r, s.accountFor(mobileWithCode(r))));
        s.route("user-center/login/v2/bindThirdLogin", r -> bindThird(r, r.account()));
        s.route("user-center/login/unBindThirdLogin", r -> { setThird(r.account(), r.str("authType"), null); return true; });
        s.route("user-center/account/getPersonalDataInfo", this::personalData);
        s.route("user-center/account/modifyPersonalData", this::modifyPersonalData);
        s.route("user-center/account/putAccountAvatarUrl", r -> { r.account().avatar = r.str("url"); return true; });
        s.route("bbs-center/dynamicTrackManage/getTagNearbyList", r -> new ArrayList<>());
        s.route("admin-center/wechat/officeAccount/getOfficeAccountNotifiedFlag", r -> wxFlags(r.account().id));
        s.route("admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId", r -> setFlag(r, "unionIdFlag", r.str("unionId").isEmpty() ? 0 : 1));
        s.route("admin-center/wechat/officeAccount/deleteOfficeAccountNotifiedUnionId", r -> setFlag(r, "unionIdFlag", 0));
        s.route("admin-center/wechat/officeAccount/putOfficeAccountVehicleNotifiedFlag", r -> setFlag(r, "openVehicleFlag", flag(r)));
        s.route("admin-center/wechat/officeAccount/putMaintenanceNotifiedFlag", r -> setFlag(r, "maintenanceFlag", flag(r)));
        s.route("vehicle-center/vehicleServiceConfig/getPublishedList", r -> new ArrayList<>(services));
        s.route("vehicle-center/front/serviceCarousel/getActiveList", r -> new ArrayList<>(carousel));
        s.route("bbs-center/information/getServiceInformationList", r -> new ArrayList<>());
        s.route("vehicle-center/internal/appointment/getNearestDealers", this::nearestDealers);
        s.route("dealerInfo/getNearbyDealers", this::nearestDealers); // the older map screen (view_model/home/HomeMapVM.kt)
    }

    // ---- test and local-run hooks --------------------------------------------------------------

    /** Makes a share code open this app link; the app finds "qjmotor:" + code on the clipboard and sends code as "key". */
    public synchronized void putShortUrl(String code, String link) { shortUrls.put(code, link); }

    /** Sends a message to an account; returns its id. */
    public synchronized String sendMessage(String aid, int type, String title, String content) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(nextId++);
        m.addProperty("id", id);
        m.addProperty("aid", aid);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("state", 0);
        m.addProperty("createTime", System.currentTimeMillis());
        messages.put(id, m);
        return id;
    }

    /** A vehicle alert of the T-Box (msgType 1 vibration) with the last fix (lat/lng null: none), gpsCorrect when the fix is from the alert's moment; returns its id. */
    public synchronized String sendVehicleAlert(String aid, int msgType, long time, String lat, String lng, boolean gpsCorrect) {
        JsonObject m = new JsonObject(), detail = new JsonObject();
        String id = String.valueOf(nextId++);
        m.addProperty("aid", aid);
        m.addProperty("mainType", 2);
        m.addProperty("msgType", msgType);
        m.addProperty("time", String.valueOf(time));
        if (lat != null) {
            JsonObject gps = new JsonObject();
            gps.addProperty("latitude", lat);
            gps.addProperty("longitude", lng);
            gps.addProperty("reportDate", String.valueOf(time));
            detail.add("vehicleGps", gps);
        }
        detail.addProperty("isGpsCorrect", gpsCorrect);
        m.add("vehicleDetail", detail);
        vehicleAlerts.put(id, m);
        return id;
    }

    public synchronized int unreadCount(String aid) { return unread(aid, 0); }

    /** Feedback the app has sent, oldest first. */
    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }

    public synchronized boolean isDeleted(String aid) { return deleted.contains(aid); }

    /** A friend who registered through the inviter's share page (the H5 page sends userId); status 2 = failed, with the reason. */
    public synchronized void recordInvite(String inviterId, String mobile, int status, int process, String failMessage) {
        JsonObject i = new JsonObject();
        i.addProperty("mobile", mobile);
        i.addProperty("invitedBy", inviterId);
        i.addProperty("inviteStatus", status);
        i.addProperty("inviteProcess", process);
        i.addProperty("failMessage", failMessage == null ? "" : failMessage);
        invites.computeIfAbsent(inviterId, k -> new ArrayList<>()).add(i);
    }

    /** Adds an invitation poster (background and poster image urls). */
    public synchronized void addPoster(String backGroundUrl, String posterUrl) {
        JsonObject p = new JsonObject();
        p.addProperty("backGroundUrl", backGroundUrl);
        p.addProperty("posterUrl", posterUrl);
        posters.add(p);
    }

    /** Publishes a service tab item (MotorService.kt JSON: functionCode, iconUrl, id, linkUrl, name). */
    public synchronized void addService(JsonObject item) { services.add(item.deepCopy()); }

    /** Adds a dealer (DealerInfo.kt JSON); nearestDealers returns them nearest first. */
    public synchronized void addDealer(JsonObject dealer) { dealers.add(dealer.deepCopy()); }

    /** The places the app searched nearby dealers from, "lat,lng" as sent. */
    public List<String> dealerQueries() { synchronized (dealerQueries) { return new ArrayList<>(dealerQueries); } }

    public synchronized void setPoints(String aid, double amount) { points.put(aid, amount); }

    // ---- endpoints -----------------------------------------------------------------------------

    private Object shortUrl(BackendServer.Req r) throws BackendServer.Fail {
        r.account();
        String link = shortUrls.get(r.str("key"));
        if (link == null) throw new BackendServer.Fail(-10, "no content for this code");
        return link;
    }

    private int unread(String aid, int type) {
        int n = 0;
        for (JsonObject m : messages.values())
            if (aid.equals(m.get("aid").getAsString()) && m.get("state").getAsInt() == 0
                    && (type == 0 || m.get("type").getAsInt() == type)) n++;
        return n;
    }

    /** MsgUnReadList.kt: {briefList:[{message, time}] (the newest unread ones, at most two), totalCount}. */
    private Object statistics(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        JsonArray brief = new JsonArray();
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject m : messages.values())
            if (aid.equals(m.get("aid").getAsString()) && m.get("state").getAsInt() == 0) unread.add(0, m);
        for (JsonObject m : unread.subList(0, Math.min(2, unread.size()))) {
            JsonObject b = new JsonObject();
            b.addProperty("message", m.get("title").getAsString());
            b.addProperty("time", m.get("createTime").getAsLong());
            brief.add(b);
        }
        JsonObject o = new JsonObject();
        o.add("briefList", brief);
        o.addProperty("totalCount", unread.size());
        return o;
    }

    /** The message centre (beans/user/MessageCenter.kt, keys *MessageStatistics): per kind the newest message, its time and the unread count. */
    private Object homeList(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        JsonObject o = new JsonObject();
        String[] kinds = {null, "focusMessageStatistics", "bbsMessageStatistics"};
        for (JsonObject m : messages.values()) {
            int type = m.get("type").getAsInt();
            if (!aid.equals(m.get("aid").getAsString()) || type < 1 || type >= kinds.length) continue;
            JsonObject k = new JsonObject();
            k.addProperty("message", m.get("title").getAsString());
            k.addProperty("time", m.get("createTime").getAsLong());
            k.addProperty("count", unread(aid, type));
            o.add(kinds[type], k); // later messages replace earlier ones
        }
        o.addProperty("totalCount", unread(aid, 0));
        return o;
    }

    /** A page of one type's messages, newest first, as the beans read it (beans/user/ResultFansMessageList.kt, FansMessage.kt,
     *  InteractMessage.kt): {resource, total, pages, pageNum, pageSize}; the title names who followed or commented, the content is the message. */
    private Object page(BackendServer.Req r, int type) throws BackendServer.Fail {
        String aid = r.account().id;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : messages.values())
            if (aid.equals(m.get("aid").getAsString()) && m.get("type").getAsInt() == type) mine.add(0, m.deepCopy());
        int num = Math.max(1, parse(r.str("pageNum"), 1)), size = Math.max(1, parse(r.str("pageSize"), 10));
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(mine.size(), num * size); i++) {
            JsonObject m = mine.get(i);
            for (String name : new String[]{"focusName", "name"}) m.add(name, m.get("title"));
            m.add("msg", m.get("content"));
            m.add("time", m.get("createTime"));
            m.add("isRead", m.get("state"));
            list.add(m);
        }
        o.add("resource", list);
        o.addProperty("total", mine.size());
        o.addProperty("pages", (mine.size() + size - 1) / size);
        o.addProperty("pageNum", num);
        o.addProperty("pageSize", size);
        return o;
    }

    /** Marks read by message id, by type, or all of a list by the mainType its screen sends (MsgFansVM 3, MsgInteractVM 1). */
    private Object read(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        for (JsonObject m : messages.values()) {
            boolean byId = !r.str("id").isEmpty() && r.str("id").equals(m.get("id").getAsString());
            boolean byType = !r.str("type").isEmpty() && r.str("type").equals(m.get("type").getAsString())
                    || m.get("type").getAsInt() == (r.str("mainType").equals("3") ? MSG_FANS : r.str("mainType").equals("1") ? MSG_INTERACT : -1);
            if (aid.equals(m.get("aid").getAsString()) && (byId || byType)) m.addProperty("state", 1);
        }
        return true;
    }

    private Object allRead(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        for (JsonObject m : messages.values()) if (aid.equals(m.get("aid").getAsString())) m.addProperty("state", 1);
        return true;
    }

    private Object deleteMessage(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        JsonObject m = messages.get(r.str("id"));
        if (m == null || !aid.equals(m.get("aid").getAsString())) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such message");
        messages.remove(r.str("id"));
        return true;
    }

    private Object personalIntegral(BackendServer.Req r) throws BackendServer.Fail {
        String aid = r.account().id;
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid);
        o.addProperty("amount", points.getOrDefault(aid, 0.0));
        return o;
    }

    /** MotorInternetExpire.kt: without a vehicle nothing is shown. */
    private Object gpsValidFlag(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        JsonObject o = new JsonObject();
        o.addProperty("expireFlag", 0);
        o.add("leftDay", null);
        o.addProperty("showFlag", a.vehicles.isEmpty() ? 0 : 1);
        return o;
    }

    private Object postFeedback(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        if (r.str("description").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "description is required");
        JsonObject f = r.params.deepCopy();
        f.addProperty("aid", a.id);
        feedback.add(f);
        return true;
    }

    private synchronized Object invitesOf(String aid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : invites.getOrDefault(aid, List.of())) out.add(i.deepCopy());
        return out;
    }

    /** The invitation posters and the share page (the app appends "&userId=<its id>"). */
    private synchronized Object inviteBill() {
        JsonObject bill = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject p : posters) list.add(p.deepCopy());
        bill.add("posterDTOList", list);
        bill.addProperty("shareUrl", s.baseUrl() + "h5/user/invite-register?from=app");
        return bill;
    }

    /** The mobile of a binding from the login screens, once its SMS code checks out. */
    private String mobileWithCode(BackendServer.Req r) throws BackendServer.Fail {
        String mobile = r.str("identifier");
        if (mobile.isEmpty()) throw new BackendServer.Fail(BackendServer.ACCOUNT_EMPTY, "identifier is required");
        s.checkCode(mobile, r.str("verificationCode"));
        return mobile;
    }

    /** Binds a WeChat unionId (authType 3) or QQ openId (2) to the account; one account per id. */
    private Object bindThird(BackendServer.Req r, BackendServer.Account a) throws BackendServer.Fail {
        String authType = r.str("authType"), id = r.str("unionId");
        if (!authType.equals("2") && !authType.equals("3")) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "unsupported authType: " + authType);
        if (id.isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "unionId is required");
        BackendServer.Account owner = s.boundTo(authType, id);
        if (owner != null && owner != a) throw new BackendServer.Fail(ACCOUNT_BOUND, "this account is bound to another mobile");
        setThird(a, authType, id);
        return true;
    }

    private synchronized void setThird(BackendServer.Account a, String authType, String id) {
        if (authType.equals("3")) a.wechatId = id;
        else if (authType.equals("2")) a.qqId = id;
    }

    private Object logOff(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        deleted.add(a.id);
        return true;
    }

    /** PersonInfo.kt: the account's names and avatar with the personal fields it saved. */
    private synchronized Object personalData(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        JsonObject o = personal.getOrDefault(a.id, new JsonObject()).deepCopy();
        o.addProperty("id", a.id);
        o.addProperty("nickName", a.nickName);
        o.addProperty("avatar", a.avatar);
        o.addProperty("signature", a.signature);
        if (!o.has("authenticationFlag")) o.addProperty("authenticationFlag", 0);
        if (!o.has("locationFlag")) o.addProperty("locationFlag", 0);
        o.add("tagList", new JsonArray());
        return o;
    }

    /** RequestModifyPersonBean.kt: a blank nickname is refused; empty optional fields are cleared. */
    private synchronized Object modifyPersonalData(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        if (r.str("nickName").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "nickname is required");
        a.nickName = r.str("nickName");
        a.signature = r.str("signature");
        if (!r.str("avatar").isEmpty()) a.avatar = r.str("avatar");
        JsonObject p = new JsonObject();
        for (String k : new String[]{"gender", "heights", "age", "emotionFlag"}) p.addProperty(k, r.str(k).isEmpty() ? null : r.str(k));
        p.addProperty("locationFlag", parse(r.str("locationFlag"), 0));
        personal.put(a.id, p);
        return true;
    }

    private JsonObject wxFlags(String aid) {
        return wxFlags.computeIfAbsent(aid, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("openVehicleFlag", 0);
            o.addProperty("openVehicleSpeedZeroFlag", 0);
            o.addProperty("unionIdFlag", 0);
            o.addProperty("maintenanceFlag", 0);
            return o;
        });
    }

    private Object setFlag(BackendServer.Req r, String name, int value) throws BackendServer.Fail {
        wxFlags(r.account().id).addProperty(name, value);
        return true;
    }

    private static int flag(BackendServer.Req r) { return "1".equals(r.str("flag")) ? 1 : 0; }

    /** The dealer of this code, null if none. */
    synchronized JsonObject dealer(String code) {
        for (JsonObject d : dealers) if (d.has("dealerCode") && code.equals(d.get("dealerCode").getAsString())) return d.deepCopy();
        return null;
    }

    /** Dealers nearest the given point first (distance in km), all of them when no point is sent. */
    private Object nearestDealers(BackendServer.Req r) {
        double lat = parseD(r.str("latitude")), lng = parseD(r.str("longitude"));
        if (!Double.isNaN(lat)) dealerQueries.add(r.str("latitude") + "," + r.str("longitude"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : dealers) {
            JsonObject c = d.deepCopy();
            if (!Double.isNaN(lat) && c.has("latitude") && c.has("longitude"))
                c.addProperty("distance", (float) km(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble()));
            out.add(c);
        }
        out.sort((a, b) -> Float.compare(dist(a), dist(b)));
        return out;
    }

    private static float dist(JsonObject o) {
        JsonElement e = o.get("distance");
        return e == null || e.isJsonNull() ? Float.MAX_VALUE : e.getAsFloat();
    }

    /** Great-circle distance in km (the other backends use it too). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private static int parse(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    private static double parseD(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException | NullPointerException e) { return Double.NaN; }
    }
}
