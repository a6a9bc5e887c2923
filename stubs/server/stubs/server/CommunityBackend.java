/*
 * Stand-in for the app's missing backend, part 3: the community (bbs-center posts, comments, likes,
 * saves, shares, topics, search, news by brand/model/type, clubs, interest circles; user-center
 * follows and public profiles), the AI writing stream
 * (ai-center) and the object storage the app uploads to through the Aliyun OSS SDK (admin-center
 * oss config/policy, then path-style PUT/GET of objects on this server, also readable under image/).
 * Installed by BackendServer (field "community"); same envelope and style. State lives in memory only.
 * There is no language model: the AI stream writes the user's own text back, tidied into sentences
 * and led by the chosen theme, so the app's streaming and typing path runs end to end.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class CommunityBackend {
    /** Post categories as the app sends them: 0 picture post, 1 video, 2 article. */
    public static final int PICTURE = 0, VIDEO = 1, ARTICLE = 2;
    /** focusType in profiles, relative to the viewer (ui/community/PersonalHomeActivity). */
    static final int IS_ME = 0, FOLLOWED = 1, NOT_FOLLOWED = 2;
    public static final String BUCKET = "motorcycle-bbs";

    private final BackendServer s;
    /** Posts by id, newest last: the insertV1 body (RequestPublishDynamicBean.kt) plus id, aid, releaseTime. */
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** Comments by id (SocialComment.kt fields sid, aid, content, topCommentCid, replyCid, replyAid). */
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final Map<String, Set<String>> postLikes = new LinkedHashMap<>(), postSaves = new LinkedHashMap<>(), commentLikes = new LinkedHashMap<>();
    /** Who follows whom: follower id -> followed ids. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, Integer> shares = new LinkedHashMap<>(), views = new LinkedHashMap<>();
    /** Topics (Topic.kt) by id; channels (CommunityChannel.kt) of the community tab, per vehicle type. */
    private final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    private final List<JsonObject> channels = new ArrayList<>(), banners = new ArrayList<>(), shortcuts = new ArrayList<>();
    private final Map<String, List<String>> aiPrompts = new LinkedHashMap<>();
    /** News (SimpleInformation.kt plus code, brand, informationChannelId) by id; models (InformationNavigation.kt) and their channels (InformationChannel.kt) by id; who saved which news. */
    private final Map<String, JsonObject> news = new LinkedHashMap<>(), navigations = new LinkedHashMap<>(), newsChannels = new LinkedHashMap<>();
    private final Map<String, Set<String>> newsSaves = new LinkedHashMap<>();
    /** Clubs (ClubDetail.kt) by id; their activities (ActivityDetail.kt plus clubId); members per club: account id -> joinState (1 waiting, 2 joined), and the managers. */
    private final Map<String, JsonObject> clubs = new LinkedHashMap<>();
    private final List<JsonObject> clubActivities = new ArrayList<>();
    private final Map<String, Map<String, Integer>> clubMembers = new LinkedHashMap<>();
    private final Map<String, Set<String>> clubManagers = new LinkedHashMap<>();
    /** Interest circles (CircleDetail.kt) by id and their members (joining needs no approval). */
    private final Map<String, JsonObject> circles = new LinkedHashMap<>();
    private final Map<String, Set<String>> circleMembers = new LinkedHashMap<>();
    /** AI results by aiContentId; STS keys handed out by oss/policy; stored objects by key. */
    private final Map<String, String> aiResults = new LinkedHashMap<>();
    private final Set<String> issuedKeys = new HashSet<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Map<String, String> objectTypes = new LinkedHashMap<>();
    /** ui/circle: ride posts, riding activities (ActivityInfo.kt plus aid) with who joined them, each account's circle range in km. */
    private final List<JsonObject> traces = new ArrayList<>(), ridingActivities = new ArrayList<>();
    private final Map<String, Set<String>> activityMembers = new LinkedHashMap<>();
    private final Map<String, Integer> scopes = new LinkedHashMap<>();
    /** Nearby riders: each account's last fix (appLatitude, appLongitude, currCity) and who posted the "complete your info" form. */
    private final Map<String, JsonObject> riderPlaces = new LinkedHashMap<>();
    private final Set<String> nearInfoDone = new HashSet<>();
    private long seq = 1000;

    CommunityBackend(BackendServer s) {
        this.s = s;
        String b = "bbs-center/", d = b + "dynamicTrackManage/", m = b + "communityModule/", c = b + "socialComment/";
        s.route(m + "getModuleListByAssociation", r -> channels.stream().filter(x -> "0".equals(str(x, "vehicleType")) || str(x, "vehicleType").equals(r.str("type"))).collect(Collectors.toList()));
        s.route(m + "getCommunityListByCode", this::feedByCode);
        s.route(m + "getCommunityVideoListByCode", this::videoList);
        s.route(m + "getSearchTermsList", r -> page("list", slice(topicList(r), r).stream().map(CommunityBackend::suggestion).collect(Collectors.toList())));
        s.route(m + "getCommunityDynamicSearch", r -> page("list", simples(posts(r, p -> contains(p, "content", r.str("content"))), r)));
        s.route(m + "getCommunityAccountInfoSearch", this::searchUsers);
        s.route(m + "getCommunityInformationSearch", r -> page("list", slice(newsWhere(n -> contains(n, "title", r.str("content"))), r)));
        s.route(b + "socialBannerCarousel/getSocialBannerList", r -> banners);
        s.route(b + "socialBasicConfiguration/vajraDistricCommunitytListV1", r -> shortcuts);
        s.route(d + "insertV1", this::publish);
        s.route(d + "findById", r -> detail(post(r.str("id")), r));
        s.route(d + "findQuantityById", r -> quantity(post(r.str("id")), viewer(r)));
        s.route(d + "delete", this::deletePost);
        s.route(d + "getDynamicTrackRecentListV1", r -> body(simples(posts(r, p -> true), r)));
        s.route(d + "getDynamicTrackPersonageListV1", r -> body(simples(posts(r, p -> r.str("aid").equals(str(p, "aid"))), r)));
        s.route(d + "getDynamicTrackCollectionListV1", r -> { String me = r.account().id; return body(simples(posts(r, p -> saved(p, me)), r)); });
        s.route(d + "getDynamicTrackAttentionListV1", r -> { String me = r.account().id; return body(simples(posts(r, p -> following(me).contains(str(p, "aid"))), r)); });
        s.route(d + "getDynamicTrackHotListV1", r -> page("resource", simples(byHeat(posts(r, p -> hasTopic(p, r.str("id")))), r)));
        s.route(d + "getDynamicTrackNowListV1", r -> page("resource", simples(posts(r, p -> hasTopic(p, r.str("id"))), r)));
        s.route(b + "praise/insert", r -> like(r, true));
        s.route(b + "praise/delete", r -> like(r, false));
        s.route(b + "collect/insert", r -> save(r, true));
        s.route(b + "collect/delete", r -> save(r, false));
        s.route(b + "share/insert", r -> { post(r.str("amId")); return shares.merge(r.str("amId"), 1, Integer::sum); });
        s.route(c + "addSocialComment", this::addComment);
        s.route(c + "findSocialCommentFirst", this::firstComments);
        s.route(c + "findSocialCommentSecond", this::secondComments);
        s.route(c + "findSocialCommentById", r -> comment(comment(r.str("id")), viewer(r), true));
        s.route(c + "delete", this::deleteComment);
        s.route(c + "addSocialCommentPraise", this::likeComment);
        s.route(b + "topic/getTopicHotList", r -> page("resource", slice(topicList(r), r)));
        s.route(b + "topic/getTopicSearchList", r -> page("resource", slice(topicList(r), r)));
        s.route(b + "topic/getTopicDetails", r -> topic(Long.parseLong(r.str("id"))));
        String i = b + "information/";
        s.route(i + "getBrandListByCode", r -> brands(r.str("code")));
        s.route(i + "getNewInformationNavigationList", r -> navigations.values().stream().filter(n -> str(n, "brand").equals(r.str("brand"))).collect(Collectors.toList()));
        s.route(i + "getInformationNavigationById", r -> { JsonObject n = navigations.get(r.str("id")); if (n == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such navigation"); return n; });
        s.route(i + "getChannelList", r -> newsChannels.values().stream().filter(x -> str(x, "informationNavigationId").equals(r.str("navigationId"))).collect(Collectors.toList()));
        s.route(i + "getInformationList", r -> page("resource", slice(newsWhere(n -> str(n, "brand").equals(r.str("brand"))), r)));
        s.route(i + "getNewInformationList", r -> page("resource", slice(newsWhere(n -> str(n, "informationChannelId").equals(r.str("informationChannelId"))), r)));
        s.route(i + "getCollectList", r -> { String me = r.account().id; return page("resource", slice(newsWhere(n -> newsSaves.getOrDefault(str(n, "id"), Set.of()).contains(me)), r)); });
        String k = b + "club/";
        s.route(k + "getClubDetail", r -> clubDetail(club(r.str("clubId")), viewer(r)));
        s.route(k + "getClubSocialDynamicPage", r -> page("list", simples(posts(r, p -> r.str("clubId").equals(str(p, "clubId"))), r)));
        s.route(k + "getClubActivityPage", r -> { String id = str(club(r.str("clubId")), "id"); long now = System.currentTimeMillis();
            return page("list", slice(clubActivities.stream().filter(a -> id.equals(str(a, "clubId")) && ("1".equals(r.str("type")) == (a.get("endTime").getAsLong() < now))).collect(Collectors.toList()), r)); });
        s.route(k + "getClubMemberPage", this::clubMembers);
        s.route(k + "updateAccountClubState", this::clubState);
        String ic = b + "interestCircle/";
        s.route(ic + "getInterestCircleDetail", r -> circleDetail(circle(r.str("id")), viewer(r)));
        s.route(ic + "getInterestCircleSocialDynamicPage", r -> { String id = str(circle(r.str("id")), "id");
            List<JsonObject> list = posts(r, p -> { for (JsonElement e : arr(p, "circleList")) if (e.getAsString().equals(id)) return true; return false; });
            return page("list", simples("0".equals(r.str("type")) ? byHeat(list) : list, r)); });
        s.route(ic + "updateAccountInterestCircleState", r -> { String id = str(circle(r.str("interestCircleId")), "id"), me = r.account().id;
            Set<String> joined = circleMembers.computeIfAbsent(id, x -> new LinkedHashSet<>());
            if ("0".equals(r.str("state"))) joined.add(me); else joined.remove(me);
            return true; });
        s.route(ic + "getDynamicSelectableCircleList", r -> { String me = r.account().id; List<JsonObject> out = new ArrayList<>();
            for (JsonObject ci : circles.values()) if (circleMembers.getOrDefault(str(ci, "id"), Set.of()).contains(me)) out.add(circleDetail(ci, me));
            return out; });
        s.route("user-center/followUser/insert", r -> follow(r, true));
        s.route("user-center/followUser/delete", r -> follow(r, false));
        s.route("user-center/followUser/queryFollowPage", this::followPage);
        if (!s.hasRoute("user-center/account/findAccountInfo"))
            s.route("user-center/account/findAccountInfo", r -> profile(account(r.str("id")), viewer(r)));
        s.route("ai-center/ai/config/isShowAi", r -> "true");
        s.route("ai-center/ai/prompt/list", r -> aiPrompts.getOrDefault(r.str("scene"), new ArrayList<>()));
        s.rawRoute("ai-center/ai/generateContentByScene", this::aiStream);
        s.route("admin-center/oss/config", r -> { JsonObject o = new JsonObject(); o.addProperty("bucketName", BUCKET); o.addProperty("urlPath", s.baseUrl().replaceAll("/$", "")); return o; });
        s.rawRoute("admin-center/oss/policy", this::ossPolicy);
        s.rawRoute(BUCKET, this::ossObject);
        s.rawRoute("image", this::ossObject);
        // the older community screens (ui/circle): ride posts, riding activities, the circle's range
        s.rawRoute("traceManage/issue", (ex, q) -> multipart(ex, q, this::issueTrace));
        s.rawRoute("activityManage/publishActivity", (ex, q) -> multipart(ex, q, this::publishActivity));
        s.route("traceManage/getTraceList", r -> pageOf(traces.stream().filter(t -> r.str("aid").isEmpty() || r.str("aid").equals(str(t, "aid"))).collect(Collectors.toList()), r));
        s.route("activityManage/findPageData", r -> pageOf(ridingActivities.stream().filter(a -> (r.str("aid").isEmpty() || r.str("aid").equals(str(a, "aid")))
                && (r.str("applyAid").isEmpty() || joined(a).contains(r.str("applyAid")))).collect(Collectors.toList()), r));
        s.route("activityManage/findParticipateActivity", r -> pageOf(ridingActivities.stream().filter(a -> joined(a).contains(r.str("aid"))).collect(Collectors.toList()), r));
        s.route("activityManage/applyActivity", r -> { String me = r.account().id; JsonObject a = ridingActivity(r.str("amid"));
            joined(a).add(me); a.addProperty("applyCount", joined(a).size()); return true; });
        s.route("rankingManage/findPageData", r -> { List<JsonObject> all = ranking(parse(r.str("rankingType"), 1)); return pageOf(all, r); });
        s.route("rankingManage/findMyRanking", this::myRanking);
        s.route("account/updateScope", r -> { int km = parse(r.str("scope"), -1);
            if (km < 0 || km > 9999) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "scope must be 0-9999 km");
            scopes.put(r.account().id, km); r.account().scope = km; return true; });
        // nearby riders (NearbyPersonVM): each search keeps the searcher's fix; riders in the city asked for (else the
        // searcher's city), nearest first; the "complete your info" flag turns 1 once that info was posted
        s.route("user-center/nearest/account/getNearestUserPage", this::nearestRiders);
        s.route("user-center/nearest/account/getRealAccountInfoBindFlag", r -> { JsonObject o = new JsonObject();
            o.addProperty("bindFlag", nearInfoDone.contains(r.account().id) ? 1 : 0); return o; });
        s.route("user-center/nearest/account/postFirstNearRealAccountInfo", r -> nearInfoDone.add(r.account().id));
        // the older circle main page (CircleMainFragment) and shared links (TransparentShareActivity): banners, the
        // recommend grid (riding activities and ride posts within the rider's range), one item's detail by type
        s.route("bannerCarousel/queryBanner", r -> { JsonObject o = new JsonObject(); o.add("banner", new JsonArray()); return o; });
        s.route("activityManage/findRecommend", r -> pageOf(recommend(r), r));
        s.route("activityManage/findRecommendDetail", r -> {
            if ("1".equals(r.str("type"))) return ridingActivity(r.str("Id"));
            for (JsonObject t : traces) if ("2".equals(r.str("type")) && str(t, "id").equals(r.str("Id"))) return t;
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such item: " + r.str("type") + "/" + r.str("Id")); });
        // the community tab's channels and the AI themes the backend is configured with
        addChannel("0", "recommend", "推荐");
        addChannel("0", "attention", "关注");
        addChannel("0", "nearby", "附近");
        for (String scene : new String[]{"1", "2"}) for (String t : new String[]{"骑行日常", "摩旅游记", "用车心得"}) addAiPrompt(scene, t);
    }

    // ---- ui/circle: multipart posts (EasyHttp sends files as multipart/form-data) ------------------

    interface FormHandler { Object handle(BackendServer.Req r, Map<String, byte[]> files) throws BackendServer.Fail; }

    /** Reads a multipart/form-data (or plain form) body into the request's parameters and files, then answers in the envelope. */
    private void multipart(HttpExchange ex, BackendServer.Req q, FormHandler h) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> files = new LinkedHashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.params.addProperty(java.net.URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), java.net.URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        } else {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + type.substring(b + 9).replace("\"", "").trim())) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), value = part.substring(end + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(name.group(1), bytes);
                else q.params.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        int code = BackendServer.OK; String msg = "success"; Object data;
        try { synchronized (s) { data = h.handle(q, files); } }
        catch (BackendServer.Fail f) { code = f.code; msg = f.getMessage(); data = null; }
        JsonObject env = new JsonObject();
        env.addProperty("respCode", code);
        env.addProperty("respMsg", msg);
        env.add("data", data == null ? null : new com.google.gson.Gson().toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the pictures (imgAStream..imgDStream, named by picNameA..D) as objects readable under image/; returns their keys. */
    private JsonArray keepPictures(String folder, BackendServer.Req r, Map<String, byte[]> files) {
        JsonArray keys = new JsonArray();
        for (String x : new String[]{"A", "B", "C", "D"}) {
            byte[] data = files.get("img" + x + "Stream");
            if (data == null) continue;
            String key = folder + "/" + (++seq) + "-" + (r.str("picName" + x).isEmpty() ? x + ".jpg" : r.str("picName" + x));
            objects.put(key, data);
            objectTypes.put(key, "image/jpeg");
            keys.add(key);
        }
        return keys;
    }

    /** TrackVM.postTrace: a ride (routeId of the vehicle imei) posted to the circle with its text and 1-4 pictures. */
    private Object issueTrace(BackendServer.Req r, Map<String, byte[]> files) throws BackendServer.Fail {
        String me = r.account().id;
        if (r.str("content").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "content is required");
        if (r.str("routeId").isEmpty() && r.str("imei").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "routeId or imei is required");
        JsonObject t = new JsonObject();   // TraceInfo.kt
        t.addProperty("id", ++seq);
        t.addProperty("aid", Long.parseLong(me));
        for (String f : new String[]{"content", "routeId", "imei"}) t.addProperty(f, r.str(f));
        t.addProperty("activityId", parse(r.str("activityId"), -1));
        t.addProperty("latitude", Double.parseDouble(r.str("latitude").isEmpty() ? "0" : r.str("latitude")));
        t.addProperty("longtitude", Double.parseDouble(r.str("longtitude").isEmpty() ? "0" : r.str("longtitude")));
        t.addProperty("vehicleType", parse(r.str("vehicleType"), 1));
        JsonArray pics = keepPictures("trace", r, files);
        t.add("imgPaths", pics);
        t.add("thumbnailImgPaths", pics);
        t.addProperty("createTime", System.currentTimeMillis());
        t.addProperty("modifyTime", System.currentTimeMillis());
        for (String f : new String[]{"praiseCount", "collectCount", "commentCount", "sharingCount", "traceStatus", "isDel"}) t.addProperty(f, 0);
        traces.add(0, t);
        return str(t, "id");
    }

    /** SuggestVM.publishActivity: a riding activity (ActivityInfo.kt) with its muster and riding places, times and pictures. */
    private Object publishActivity(BackendServer.Req r, Map<String, byte[]> files) throws BackendServer.Fail {
        String me = r.account().id;
        for (String f : new String[]{"title", "content", "activityStartTime", "activityEndTime"})
            if (r.str(f).isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, f + " is required");
        long start = time(r.str("activityStartTime")), end = time(r.str("activityEndTime"));
        if (end <= start) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "the activity must end after it starts");
        if (files.isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "at least one picture is required");
        JsonObject a = new JsonObject();
        a.addProperty("id", ++seq);
        a.addProperty("aid", me);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", me);
        a.add("accountInfo", owner);
        for (String f : new String[]{"title", "content", "rallyDestination", "rallyAddress", "destination"}) a.addProperty(f, r.str(f));
        a.addProperty("address", r.str("Address"));
        for (String f : new String[]{"rallyLatitude", "rallyLongtitude", "latitude", "longtitude"}) a.addProperty(f, Double.parseDouble(r.str(f).isEmpty() ? "0" : r.str(f)));
        a.addProperty("activityStartTime", start);
        a.addProperty("activityEndTime", end);
        a.addProperty("activityStatus", 1);
        a.addProperty("applyCount", 0);
        JsonArray pics = keepPictures("activity", r, files);
        a.add("thumbnailImgPaths", pics);
        a.add("imgManages", new JsonArray());
        for (String f : new String[]{"praiseCount", "collectCount", "commentCount"}) a.addProperty(f, 0);
        a.addProperty("vehicleType", parse(r.str("vehicleType"), 1));
        ridingActivities.add(0, a);
        activityMembers.put(str(a, "id"), new LinkedHashSet<>());
        return null;
    }

    /** "yyyy-MM-dd HH:mm" (TimeUtil.yyyy_MM_ddHHmm) or epoch milliseconds. */
    private static long time(String t) throws BackendServer.Fail {
        try { return t.matches("\\d+") ? Long.parseLong(t) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(t).getTime(); }
        catch (java.text.ParseException e) { throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "bad time: " + t); }
    }

    private JsonObject ridingActivity(String id) throws BackendServer.Fail {
        for (JsonObject a : ridingActivities) if (str(a, "id").equals(id)) return a;
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such activity: " + id);
    }

    private Set<String> joined(JsonObject a) { return activityMembers.computeIfAbsent(str(a, "id"), k -> new LinkedHashSet<>()); }

    /** The older list pages (CircleActivityInfoBean, TraceListBean): lists plus pageNum, pageSize, pages, total. */
    private static JsonObject pageOf(List<JsonObject> all, BackendServer.Req r) {
        JsonObject o = page("lists", slice(all, r));
        int size = Math.max(1, parse(r.str("pageSize"), 10));
        o.addProperty("pageNum", Math.max(1, parse(r.str("pageNum"), 1)));
        o.addProperty("pageSize", size);
        o.addProperty("total", all.size());
        o.addProperty("pages", (all.size() + size - 1) / size);
        return o;
    }

    /** A riding activity (ActivityInfo.kt) that an account published, signing up (activityStatus 1); returns its id. */
    public synchronized String addRidingActivity(String aid, String title, String address, long start, long end) {
        JsonObject a = new JsonObject();
        a.addProperty("id", ++seq);
        a.addProperty("aid", aid);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", aid);
        a.add("accountInfo", owner);
        a.addProperty("title", title);
        a.addProperty("address", address);
        a.addProperty("activityStartTime", start);
        a.addProperty("activityEndTime", end);
        a.addProperty("activityStatus", 1);
        a.addProperty("applyCount", 0);
        a.add("imgManages", new JsonArray());
        for (String f : new String[]{"praiseCount", "collectCount", "commentCount"}) a.addProperty(f, 0);
        ridingActivities.add(0, a);
        return str(a, "id");
    }

    /**
     * Riding rankings (RidingRankingFragment.TYPE_*) over the rides of each account's vehicles: 1 longest ride (metres),
     * 2 top speed, 4 best average speed (km/h); 3 lean angle is not recorded, so that list is empty. Best first.
     */
    private List<JsonObject> ranking(int type) {
        String field = type == 1 ? "distance" : type == 2 ? "maxSpeed" : type == 4 ? "averageSpeed" : null;
        List<JsonObject> out = new ArrayList<>();
        if (field == null) return out;
        for (BackendServer.Account a : s.accounts()) {
            long best = -1;
            for (JsonObject v : a.vehicles) for (JsonObject t : s.vehicle.tracks(str(v, "id"))) best = Math.max(best, Long.parseLong(str(t, field).isEmpty() ? "-1" : str(t, field)));
            if (best < 0) continue;
            JsonObject o = new JsonObject();
            o.add("accountInfo", a.accountInfo());
            o.addProperty("aid", Integer.parseInt(a.id));
            for (String f : new String[]{"currNation", "currProvince", "currCity", "currDistrict"}) o.addProperty(f, "");
            o.addProperty("pankingValue", best);
            o.addProperty("rankingType", type);
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("pankingValue").getAsLong()).reversed());
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rankingNo", i + 1);
        return out;
    }

    /** MyRankingBean.kt: the first of each ranking and the viewer's own place in each (types without an entry are left out). */
    private Object myRanking(BackendServer.Req r) throws BackendServer.Fail {
        String me = r.account().id;
        JsonArray max = new JsonArray(), mine = new JsonArray();
        for (int type = 1; type <= 4; type++) for (JsonObject o : ranking(type)) {
            JsonObject x = new JsonObject();
            for (String f : new String[]{"aid", "pankingValue", "rankingNo", "rankingType"}) x.add(f, o.get(f));
            if (o.get("rankingNo").getAsInt() == 1) max.add(x);
            if (str(o, "aid").equals(me)) mine.add(x.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("maxRanking", max);
        o.add("myRanking", mine);
        return o;
    }

    private Object nearestRiders(BackendServer.Req r) throws BackendServer.Fail {
        String me = r.account().id;
        if (!r.str("appLatitude").isEmpty()) {
            JsonObject at = new JsonObject();
            for (String f : new String[]{"appLatitude", "appLongitude", "currCity"}) at.addProperty(f, r.str(f));
            riderPlaces.put(me, at);
        }
        String city = r.str("searchCity").isEmpty() ? r.str("currCity") : r.str("searchCity");
        JsonObject mine = riderPlaces.get(me);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : riderPlaces.entrySet()) {
            BackendServer.Account a = s.accountById(e.getKey());
            if (a == null || a.id.equals(me) || (!city.isEmpty() && !city.equals(str(e.getValue(), "currCity")))) continue;
            JsonObject o = a.accountInfo();
            o.remove("mobile");
            long m = mine == null ? -1 : Math.round(1000 * MainAppBackend.km(Double.parseDouble(str(mine, "appLatitude")), Double.parseDouble(str(mine, "appLongitude")),
                    Double.parseDouble(str(e.getValue(), "appLatitude")), Double.parseDouble(str(e.getValue(), "appLongitude"))));
            o.addProperty("distanceMeter", m < 0 ? "" : String.valueOf(m));
            o.addProperty("onlineFlag", "1");
            o.addProperty("onlineLatestDesc", "");
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> str(o, "distanceMeter").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(o, "distanceMeter"))));
        return page("list", slice(out, r));
    }

    /** Recommend.kt items: riding activities (type 1) and ride posts (type 2); with a range (scope km) set, those placed farther from the rider are left out. */
    private List<JsonObject> recommend(BackendServer.Req r) {
        double lat = Double.parseDouble(r.str("latitude").isEmpty() ? "0" : r.str("latitude")), lon = Double.parseDouble(r.str("longtitude").isEmpty() ? "0" : r.str("longtitude"));
        int scope = parse(r.str("scope"), 0);
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> from : List.of(ridingActivities, traces)) for (JsonObject x : from) {
            double la = x.has("latitude") ? x.get("latitude").getAsDouble() : 0, lo = x.has("longtitude") ? x.get("longtitude").getAsDouble() : 0;
            if (scope > 0 && (la != 0 || lo != 0) && MainAppBackend.km(lat, lon, la, lo) > scope) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", x.get("id").getAsLong());
            o.addProperty("type", from == traces ? 2 : 1);
            o.addProperty("title", from == traces ? str(x, "content") : str(x, "title"));
            o.addProperty("praiseCount", x.has("praiseCount") ? x.get("praiseCount").getAsInt() : 0);
            o.add("accountInfo", x.has("accountInfo") ? x.get("accountInfo") : new JsonObject());
            o.add("imgManages", new JsonArray());
            o.addProperty("latitude", la);
            o.addProperty("longtitude", lo);
            out.add(o);
        }
        return out;
    }

    /** Ride posts of the older circle screens, newest first (tests read them). */
    public synchronized List<JsonObject> traces() { return new ArrayList<>(traces); }

    /** The circle range (km) an account set, or -1. */
    public synchronized int scope(String accountId) { return scopes.getOrDefault(accountId, -1); }

    // ---- test and local-run hooks --------------------------------------------------------------

    /** Adds a channel of the community tab; vehicleType "0" all, "1" motorcycles, "2" bicycles; the code picks the page. */
    public synchronized void addChannel(String vehicleType, String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++seq));
        o.addProperty("code", code);
        o.addProperty("name", name);
        o.addProperty("vehicleType", vehicleType);
        o.add("list", new JsonArray());
        channels.add(o);
    }

    /** Adds a topic (Topic.kt); type -1 opens url as a web page. Returns its id. */
    public synchronized long addTopic(String name, String content, int type, String url) {
        long id = ++seq;
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("content", content);
        t.addProperty("type", type);
        t.addProperty("url", url);
        t.addProperty("identification", "");
        topics.put(id, t);
        return id;
    }

    /** A banner (CommunityBannerBean.kt) or shortcut (KingKong.kt) shown on the recommend channel. */
    public synchronized void addBanner(JsonObject banner) { banners.add(banner.deepCopy()); }
    public synchronized void addShortcut(JsonObject shortcut) { shortcuts.add(shortcut.deepCopy()); }
    public synchronized void addAiPrompt(String scene, String theme) { aiPrompts.computeIfAbsent(scene, k -> new ArrayList<>()).add(theme); }

    /**
     * Adds a news article of the community channel with this code, under a brand, and under one of the
     * brand's models (created on first use) in one of the model's channels (news types). Returns its id.
     */
    public synchronized String addNews(String code, String brand, String model, String type, String title, String subhead) {
        JsonObject nav = navigations.values().stream().filter(n -> str(n, "brand").equals(brand) && str(n, "name").equals(model)).findFirst().orElse(null);
        if (nav == null) {
            nav = new JsonObject();
            nav.addProperty("id", String.valueOf(++seq));
            nav.addProperty("brand", brand);
            nav.addProperty("name", model);
            nav.addProperty("description", brand + " " + model);
            nav.addProperty("url", "");
            navigations.put(str(nav, "id"), nav);
        }
        String navId = str(nav, "id");
        JsonObject ch = newsChannels.values().stream().filter(c -> str(c, "informationNavigationId").equals(navId) && str(c, "name").equals(type)).findFirst().orElse(null);
        if (ch == null) {
            ch = new JsonObject();
            ch.addProperty("id", String.valueOf(++seq));
            ch.addProperty("informationNavigationId", navId);
            ch.addProperty("name", type);
            newsChannels.put(str(ch, "id"), ch);
        }
        JsonObject n = new JsonObject();
        String id = String.valueOf(++seq);
        n.addProperty("id", id);
        n.addProperty("code", code);
        n.addProperty("brand", brand);
        n.addProperty("informationChannelId", str(ch, "id"));
        n.addProperty("title", title);
        n.addProperty("subhead", subhead);
        n.addProperty("releaseTime", System.currentTimeMillis());
        n.addProperty("url", "");
        news.put(id, n);
        return id;
    }

    /** Adds a club led by the account with this id (its manager). Returns the club id. */
    public synchronized String addClub(String name, String introduction, String managerId) {
        JsonObject c = new JsonObject();
        String id = String.valueOf(++seq);
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("introduction", introduction);
        for (String f : new String[]{"bannerImgUrl", "brand", "markerImgUrl", "brandImgUrl"}) c.addProperty(f, "");
        clubs.put(id, c);
        clubMembers.computeIfAbsent(id, x -> new LinkedHashMap<>()).put(managerId, 2);
        clubManagers.computeIfAbsent(id, x -> new LinkedHashSet<>()).add(managerId);
        return id;
    }

    /** Adds a ride of the club, from start to end (ms); it is listed as ongoing until its end. */
    public synchronized String addClubActivity(String clubId, String title, String location, long start, long end) {
        JsonObject a = new JsonObject();
        String id = String.valueOf(++seq);
        a.addProperty("id", id);
        a.addProperty("clubId", clubId);
        a.addProperty("title", title);
        a.addProperty("location", location);
        a.addProperty("startTime", start);
        a.addProperty("endTime", end);
        a.addProperty("releaseTime", System.currentTimeMillis());
        a.addProperty("status", end < System.currentTimeMillis() ? 2 : 1);
        a.addProperty("brand", "");
        a.addProperty("url", "");
        a.addProperty("activityPunch", false);
        for (String f : new String[]{"activityType", "applyLimit", "applyNum", "type"}) a.addProperty(f, 0);
        a.add("tagDTOList", new JsonArray());
        a.add("avatarList", new JsonArray());
        clubActivities.add(a);
        return id;
    }

    /** The viewer's join state in the club: 0 none, 1 waiting for approval, 2 member. */
    public synchronized int clubJoinState(String clubId, String accountId) { return clubMembers.getOrDefault(clubId, Map.of()).getOrDefault(accountId, 0); }

    /** Adds an interest circle; returns its id. */
    public synchronized long addCircle(String name, String introduction) {
        long id = ++seq;
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("introduction", introduction);
        c.addProperty("type", 0);
        c.addProperty("coverImgUrl", "");
        c.addProperty("imgUrl", "");
        c.add("topicList", new JsonArray());
        circles.put(String.valueOf(id), c);
        return id;
    }

    /** Whether the account is in the interest circle. */
    public synchronized boolean inCircle(long circleId, String accountId) { return circleMembers.getOrDefault(String.valueOf(circleId), Set.of()).contains(accountId); }

    /** A manager approves a waiting member. */
    public synchronized void approveClubMember(String clubId, String accountId) { clubMembers.get(clubId).put(accountId, 2); }

    /** All posts as stored, oldest first. */
    public synchronized List<JsonObject> posts() { return posts.values().stream().map(JsonObject::deepCopy).collect(Collectors.toList()); }

    /** An uploaded object, or null. */
    public synchronized byte[] object(String key) { return objects.get(key); }

    // ---- posts ---------------------------------------------------------------------------------

    private Object publish(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        JsonObject p = r.params.deepCopy();
        if (str(p, "content").isEmpty() && !p.has("dynamicUrlDTOList") && str(p, "article").isEmpty())
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "content is required");
        for (JsonElement t : arr(p, "topicIdsList"))
            if (!topics.containsKey(t.getAsLong())) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such topic: " + t);
        String id = String.valueOf(++seq);
        p.addProperty("id", id);
        p.addProperty("aid", a.id);
        p.addProperty("releaseTime", System.currentTimeMillis());
        if (p.has("aiCode") && !p.get("aiCode").isJsonNull() && !aiResults.containsKey(p.get("aiCode").getAsString()))
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "unknown aiCode");
        posts.put(id, p);
        return id;
    }

    private Object deletePost(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject p = post(r.str("id"));
        if (!str(p, "aid").equals(r.account().id)) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not your post");
        posts.remove(str(p, "id"));
        comments.values().removeIf(c -> str(p, "id").equals(str(c, "sid")));
        return true;
    }

    /** Recommend (all, by heat), attention (followed authors) or nearby (same city) feed: Recommend.kt type 1 items. */
    private Object feedByCode(BackendServer.Req r) throws BackendServer.Fail {
        String code = r.str("code");
        List<JsonObject> list;
        if (code.contains("attention")) {
            Set<String> followed = following(r.account().id);
            list = posts(r, p -> followed.contains(str(p, "aid")));
        } else if (code.contains("nearby")) {
            String city = r.str("address");
            list = posts(r, p -> p.has("latitude") && !p.get("latitude").isJsonNull() && (city.isEmpty() || contains(p, "address", city) || contains(p, "destination", city)));
        } else {
            list = byHeat(posts(r, p -> true));
        }
        String viewer = viewer(r);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : slice(list, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", 1);
            o.addProperty("id", Long.parseLong(str(p, "id")));
            o.add("dynamicTrackDTO", simple(p, viewer));
            items.add(o);
        }
        return page("list", items);
    }

    /** Video posts (DynamicDetail.kt), starting with the one opened. */
    private Object videoList(BackendServer.Req r) {
        String viewer = viewer(r), start = r.str("id");
        List<JsonObject> videos = posts(r, p -> num(p, "category") == VIDEO);
        List<JsonObject> out = new ArrayList<>();
        videos.stream().filter(p -> str(p, "id").equals(start)).forEach(p -> out.add(detailOf(p, viewer)));
        videos.stream().filter(p -> !str(p, "id").equals(start)).forEach(p -> out.add(detailOf(p, viewer)));
        return out;
    }

    private Object detail(JsonObject p, BackendServer.Req r) {
        views.merge(str(p, "id"), 1, Integer::sum);
        return detailOf(p, viewer(r));
    }

    private Object like(BackendServer.Req r, boolean on) throws BackendServer.Fail {
        String me = r.account().id;
        JsonObject p = post(r.str("id"));
        Set<String> set = postLikes.computeIfAbsent(str(p, "id"), k -> new LinkedHashSet<>());
        if (on) set.add(me); else set.remove(me);
        return set.size();
    }

    private Object save(BackendServer.Req r, boolean on) throws BackendServer.Fail {
        String me = r.account().id;
        if (news.containsKey(r.str("id"))) { // a news article, saved from its page
            Set<String> set = newsSaves.computeIfAbsent(r.str("id"), k -> new LinkedHashSet<>());
            if (on) set.add(me); else set.remove(me);
            return set.size();
        }
        JsonObject p = post(r.str("id"));
        Set<String> set = postSaves.computeIfAbsent(str(p, "id"), k -> new LinkedHashSet<>());
        if (on) set.add(me); else set.remove(me);
        return set.size();
    }

    // ---- interest circles ----------------------------------------------------------------------

    private JsonObject circle(String id) throws BackendServer.Fail {
        JsonObject c = circles.get(id);
        if (c == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "圈子不存在");
        return c;
    }

    private JsonObject circleDetail(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        Set<String> m = circleMembers.getOrDefault(str(c, "id"), Set.of());
        o.addProperty("isJoin", m.contains(viewer));
        o.addProperty("num", m.size() + "人已加入");
        return o;
    }

    // ---- clubs ---------------------------------------------------------------------------------

    private JsonObject club(String id) throws BackendServer.Fail {
        JsonObject c = clubs.get(id);
        if (c == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "俱乐部不存在");
        return c;
    }

    private JsonObject clubDetail(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy();
        o.addProperty("joinState", clubJoinState(str(c, "id"), viewer));
        return o;
    }

    /** ClubMemberList.kt: the managers, then a page of the other joined members. */
    private Object clubMembers(BackendServer.Req r) throws BackendServer.Fail {
        String id = str(club(r.str("clubId")), "id"), me = viewer(r);
        JsonArray managers = new JsonArray();
        List<JsonObject> others = new ArrayList<>();
        for (Map.Entry<String, Integer> m : clubMembers.get(id).entrySet()) {
            if (m.getValue() != 2) continue;
            BackendServer.Account a = s.accountById(m.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("nickName", a.nickName);
            o.addProperty("avatar", a.avatar == null ? "" : a.avatar);
            o.addProperty("focusType", a.id.equals(me) ? IS_ME : following(me).contains(a.id) ? FOLLOWED : NOT_FOLLOWED);
            o.add("modelDisplayName", new JsonArray());
            if (clubManagers.get(id).contains(a.id)) managers.add(o); else others.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("managerList", managers);
        out.add("accountPage", page("resource", slice(others, r)));
        return out;
    }

    /** state 0 asks to join (waiting for a manager), 1 leaves; a manager can't leave. */
    private Object clubState(BackendServer.Req r) throws BackendServer.Fail {
        String id = str(club(r.str("clubId")), "id"), me = r.account().id;
        Map<String, Integer> members = clubMembers.get(id);
        if ("0".equals(r.str("state"))) {
            if (members.getOrDefault(me, 0) == 0) members.put(me, 1);
        } else {
            if (clubManagers.get(id).contains(me)) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "管理员不能退出俱乐部");
            members.remove(me);
        }
        return true;
    }

    /** The brands (InformationBrand.kt: key, value) that have news in the channel with this code. */
    private List<JsonObject> brands(String code) {
        List<JsonObject> out = new ArrayList<>();
        news.values().stream().filter(n -> str(n, "code").equals(code)).map(n -> str(n, "brand")).distinct().forEach(b -> {
            JsonObject o = new JsonObject();
            o.addProperty("key", b);
            o.addProperty("value", b);
            out.add(o);
        });
        return out;
    }

    /** News matching the filter, newest first. */
    private List<JsonObject> newsWhere(Predicate<JsonObject> filter) {
        List<JsonObject> out = news.values().stream().filter(filter).map(JsonObject::deepCopy).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    /** DynamicSimple.kt */
    private JsonObject simple(JsonObject p, String viewer) {
        String id = str(p, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("aid", str(p, "aid"));
        o.add("accountInfoDTO", profile(s.accountById(str(p, "aid")), viewer));
        o.addProperty("content", str(p, "content"));
        o.addProperty("type", p.has("routeId") && !p.get("routeId").isJsonNull() ? 1 : 0);
        o.addProperty("category", num(p, "category"));
        o.addProperty("releaseTime", p.get("releaseTime").getAsLong());
        o.addProperty("address", p.has("address") && !p.get("address").isJsonNull() ? str(p, "address") : null);
        o.addProperty("destination", p.has("destination") && !p.get("destination").isJsonNull() ? str(p, "destination") : null);
        o.addProperty("activityId", str(p, "activityId"));
        o.addProperty("clubId", p.has("clubId") && !p.get("clubId").isJsonNull() ? str(p, "clubId") : null);
        o.addProperty("praiseCount", likes(id).size());
        o.addProperty("giveLike", likes(id).contains(viewer));
        o.addProperty("collectCount", saves(id).size());
        o.addProperty("commentCount", commentCount(id));
        o.addProperty("sharingCount", shares.getOrDefault(id, 0));
        o.addProperty("viewCount", views.getOrDefault(id, 0));
        o.addProperty("heat", heat(p));
        o.add("dynamicUrlDTOList", p.has("dynamicUrlDTOList") ? p.get("dynamicUrlDTOList").deepCopy() : new JsonArray());
        JsonArray ts = new JsonArray();
        for (JsonElement t : arr(p, "topicIdsList")) if (topics.containsKey(t.getAsLong())) ts.add(topic(t.getAsLong()));
        o.add("topicDTOList", ts);
        JsonArray latest = new JsonArray(); // CommentSimple.kt: the two newest first-level comments
        topLevel(id).stream().sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTimeStamp").getAsLong()).reversed()).limit(2).forEach(c -> {
            JsonObject cs = new JsonObject();
            cs.addProperty("id", str(c, "id"));
            cs.addProperty("content", str(c, "content"));
            BackendServer.Account a = s.accountById(str(c, "aid"));
            JsonObject person = new JsonObject();
            person.addProperty("id", a.id);
            person.addProperty("nickName", a.nickName);
            person.addProperty("avatar", a.avatar);
            person.addProperty("focusType", focusType(a.id, viewer));
            cs.add("accountInfoDTO", person);
            latest.add(cs);
        });
        o.add("socialCommentDTOList", latest);
        return o;
    }

    /** DynamicDetail.kt: the simple fields plus place, article, saved state and status. */
    private JsonObject detailOf(JsonObject p, String viewer) {
        JsonObject o = simple(p, viewer);
        for (String f : new String[]{"latitude", "longitude", "article", "routeId", "vid"})
            o.add(f, p.has(f) ? p.get(f).deepCopy() : null);
        if (!o.has("latitude") || o.get("latitude").isJsonNull()) { o.addProperty("latitude", 0); o.addProperty("longitude", 0); }
        o.addProperty("isCollected", saves(str(p, "id")).contains(viewer));
        o.addProperty("isDeclarationAi", num(p, "isDeclarationAi"));
        o.addProperty("status", 1);
        o.addProperty("denialReason", "");
        o.add("socialCommentDTOList", null);
        return o;
    }

    /** DynamicCommentCount.kt */
    private JsonObject quantity(JsonObject p, String viewer) {
        String id = str(p, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("commentCount", commentCount(id));
        o.addProperty("praiseCount", likes(id).size());
        o.addProperty("giveLike", likes(id).contains(viewer));
        return o;
    }

    // ---- comments ------------------------------------------------------------------------------

    /** A first-level comment on a post, or (replyCid) a reply under that comment's thread. Returns SocialComment.kt. */
    private Object addComment(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        JsonObject p = post(r.str("sid"));
        String content = r.str("content");
        if (content.isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "content is required");
        JsonObject c = new JsonObject();
        String id = String.valueOf(++seq);
        c.addProperty("id", id);
        c.addProperty("sid", str(p, "id"));
        c.addProperty("aid", a.id);
        c.addProperty("content", content);
        c.addProperty("createTimeStamp", System.currentTimeMillis());
        String replyCid = r.str("replyCid");
        if (!replyCid.isEmpty()) {
            JsonObject target = comment(replyCid);
            String top = str(target, "topCommentCid");
            c.addProperty("topCommentCid", top.isEmpty() ? replyCid : top);
            c.addProperty("replyCid", replyCid);
            c.addProperty("replyAid", str(target, "aid"));
        } else {
            c.addProperty("topCommentCid", "");
        }
        comments.put(id, c);
        return comment(c, a.id, false);
    }

    private Object firstComments(BackendServer.Req r) {
        String viewer = viewer(r), sid = r.str("sid");
        Set<String> skip = new HashSet<>(ids(r.str("firstCommentExcludeIds")));
        skip.add(r.str("jumpExcludeId"));
        List<JsonObject> list = topLevel(sid).stream().filter(c -> !skip.contains(str(c, "id")))
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTimeStamp").getAsLong()).reversed()).collect(Collectors.toList());
        return commentBody(slice(list, r).stream().map(c -> comment(c, viewer, true)).collect(Collectors.toList()), commentCount(sid));
    }

    private Object secondComments(BackendServer.Req r) {
        String viewer = viewer(r), top = r.str("topCommentCid");
        Set<String> skip = new HashSet<>(ids(r.str("excludeIds")));
        List<JsonObject> list = replies(top).stream().filter(c -> !skip.contains(str(c, "id"))).collect(Collectors.toList());
        return commentBody(slice(list, r).stream().map(c -> comment(c, viewer, false)).collect(Collectors.toList()), commentCount(r.str("sid")));
    }

    private Object deleteComment(BackendServer.Req r) throws BackendServer.Fail {
        String me = r.account().id;
        JsonObject c = comment(r.str("id"));
        JsonObject p = posts.get(str(c, "sid"));
        if (!me.equals(str(c, "aid")) && (p == null || !me.equals(str(p, "aid"))))
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not your comment");
        String id = str(c, "id");
        comments.values().removeIf(x -> id.equals(str(x, "id")) || id.equals(str(x, "topCommentCid")));
        return true;
    }

    private Object likeComment(BackendServer.Req r) throws BackendServer.Fail {
        String me = r.account().id;
        JsonObject c = comment(r.str("commentId"));
        Set<String> set = commentLikes.computeIfAbsent(str(c, "id"), k -> new LinkedHashSet<>());
        if (Boolean.parseBoolean(r.str("type"))) set.add(me); else set.remove(me);
        return String.valueOf(set.size());
    }

    /** SocialComment.kt; a first-level comment carries its reply count and its two oldest replies. */
    private JsonObject comment(JsonObject c, String viewer, boolean withReplies) {
        String id = str(c, "id");
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "sid", "aid", "content", "topCommentCid", "replyCid", "replyAid"})
            o.addProperty(f, c.has(f) ? str(c, f) : null);
        o.addProperty("createTimeStamp", c.get("createTimeStamp").getAsLong());
        o.addProperty("replyNowCid", id);
        o.add("accountInfoDTO", profile(s.accountById(str(c, "aid")), viewer));
        o.add("replyAccountInfoDTO", c.has("replyAid") ? profile(s.accountById(str(c, "replyAid")), viewer) : null);
        Set<String> likes = commentLikes.getOrDefault(id, new HashSet<>());
        o.addProperty("praiseCount", likes.size());
        o.addProperty("giveLike", likes.contains(viewer));
        o.addProperty("isFeatured", 0);
        List<JsonObject> replies = replies(id);
        o.addProperty("replyNum", replies.size());
        JsonArray second = new JsonArray();
        if (withReplies && str(c, "topCommentCid").isEmpty()) replies.stream().limit(2).forEach(x -> second.add(comment(x, viewer, false)));
        o.add("socialCommentDTOSecondList", second);
        o.addProperty("excludeIds", replies.stream().limit(2).map(x -> str(x, "id")).collect(Collectors.joining(",")));
        return o;
    }

    /** ResultCommentListBody.kt */
    private JsonObject commentBody(List<JsonObject> list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("hotIds", "");
        o.add("page", page("resource", list));
        o.addProperty("commentNum", total);
        return o;
    }

    // ---- people --------------------------------------------------------------------------------

    private Object follow(BackendServer.Req r, boolean on) throws BackendServer.Fail {
        String me = r.account().id, other = account(r.str("id")).id;
        if (me.equals(other)) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "cannot follow yourself");
        if (on) following(me).add(other); else following(me).remove(other);
        return 1;
    }

    /** type 0: the people I follow; type 1: my fans. ConcernPersonListPage.kt */
    private Object followPage(BackendServer.Req r) throws BackendServer.Fail {
        String me = r.account().id;
        List<String> ids = "1".equals(r.str("type")) ? fans(me) : new ArrayList<>(following(me));
        List<JsonObject> people = new ArrayList<>();
        for (String id : slice(ids, r)) {
            BackendServer.Account a = s.accountById(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("nickName", a.nickName);
            o.addProperty("avatar", a.avatar);
            o.addProperty("focusType", focusType(a.id, me));
            people.add(o);
        }
        return page("resource", people);
    }

    /** SearchPerson.kt, by nickname. */
    private Object searchUsers(BackendServer.Req r) {
        String key = r.str("content"), viewer = viewer(r);
        List<JsonObject> found = new ArrayList<>();
        for (BackendServer.Account a : s.accounts()) {
            if (a.nickName == null || key.isEmpty() || !a.nickName.contains(key)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("nickName", a.nickName);
            o.addProperty("avatar", a.avatar);
            o.addProperty("signature", a.signature);
            o.addProperty("focusType", focusType(a.id, viewer));
            found.add(o);
        }
        return page("list", slice(found, r));
    }

    /** DynamicAccountInfo.kt, with focusType relative to the viewer. */
    private JsonObject profile(BackendServer.Account a, String viewer) {
        if (a == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("nickName", a.nickName == null ? "" : a.nickName);
        o.addProperty("avatar", a.avatar);
        o.addProperty("signature", a.signature);
        o.addProperty("focusType", focusType(a.id, viewer));
        o.addProperty("followCount", following(a.id).size());
        o.addProperty("fansCount", fans(a.id).size());
        o.addProperty("releaseCount", (int) posts.values().stream().filter(p -> a.id.equals(str(p, "aid"))).count());
        o.addProperty("praiseCount", posts.values().stream().filter(p -> a.id.equals(str(p, "aid"))).mapToInt(p -> likes(str(p, "id")).size()).sum());
        o.addProperty("collectCount", (int) postSaves.values().stream().filter(v -> v.contains(a.id)).count());
        o.addProperty("hasVehicle", !a.vehicles.isEmpty());
        o.add("modelDisplayName", new JsonArray());
        o.addProperty("isDealerAccount", a.dealer);
        o.addProperty("markerType", 0);
        return o;
    }

    // ---- topics --------------------------------------------------------------------------------

    /** Topics by number of posts, most first. */
    private List<JsonObject> topicList(BackendServer.Req r) {
        return topics.keySet().stream().map(this::topic)
                .sorted(Comparator.comparingLong((JsonObject t) -> t.get("heat").getAsLong()).reversed()).collect(Collectors.toList());
    }

    private JsonObject topic(long id) {
        JsonObject t = topics.get(id);
        if (t == null) return null;
        JsonObject o = t.deepCopy();
        o.addProperty("heat", posts.values().stream().filter(p -> hasTopic(p, String.valueOf(id))).count());
        return o;
    }

    private static JsonObject suggestion(JsonObject topic) {
        JsonObject o = new JsonObject(); // SearchSuggestBean.kt
        o.addProperty("name", str(topic, "name"));
        o.addProperty("id", str(topic, "id"));
        return o;
    }

    // ---- AI writing ----------------------------------------------------------------------------

    /**
     * Streams AiResult.kt objects, one per chunk: type 1 thinking lines (modelCode 2), type 2 body
     * text, type 3 the end. The body is the user's own text with the chosen theme as its first line.
     */
    private void aiStream(HttpExchange ex, BackendServer.Req q) throws IOException {
        JsonObject req;
        String aiId = UUID.randomUUID().toString().replace("-", "");
        try {
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || !s.isLoggedIn(token)) { s.sendEnvelope(ex, BackendServer.TOKEN_EXPIRED, "token missing or expired, please log in again"); return; }
            req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            s.sendEnvelope(ex, BackendServer.BAD_REQUEST, "bad request: " + e.getMessage());
            return;
        }
        String theme = str(req, "userPrompt").trim(), source = str(req, "sourceContent").replaceAll("<[^>]*>", " ").trim();
        List<String> thinking = new ArrayList<>(), body = new ArrayList<>();
        if (num(req, "modelCode") == 2) {
            thinking.add(theme.isEmpty() ? "没有选择主题，按原文整理。" : "主题：" + theme + "。");
            thinking.add(source.isEmpty() ? "原文为空，只写主题。" : "原文共" + source.length() + "字，按句整理。");
        }
        if (!theme.isEmpty()) body.add("【" + theme + "】\n");
        for (String sentence : source.split("(?<=[。！？!?.；;])|\\s*\\n+\\s*")) if (!sentence.trim().isEmpty()) body.add(sentence.trim());
        synchronized (s) { aiResults.put(aiId, String.join("", body)); }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            for (String t : thinking) chunk(os, t, aiId, 1);
            for (String t : body) chunk(os, t, aiId, 2);
            chunk(os, "", aiId, 3);
        }
    }

    private void chunk(OutputStream os, String text, String aiId, int type) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("incrementalOutput", true);
        o.addProperty("text", text);
        o.addProperty("aiContentId", aiId);
        o.addProperty("type", type);
        os.write(o.toString().getBytes(StandardCharsets.UTF_8));
        os.flush();
        try { Thread.sleep(60); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ---- object storage ------------------------------------------------------------------------

    /** STS answer read by utils/MyOSSAuthCredentialsProvider.java (not enveloped): temporary keys for a logged-in user. */
    private void ossPolicy(HttpExchange ex, BackendServer.Req q) throws IOException {
        JsonObject o = new JsonObject();
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || !s.isLoggedIn(token)) {
            o.addProperty("StatusCode", 403);
            o.addProperty("ErrorCode", "InvalidToken");
            o.addProperty("ErrorMessage", "token missing or expired");
        } else {
            String key = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            synchronized (s) { issuedKeys.add(key); }
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            o.addProperty("StatusCode", 200);
            o.addProperty("AccessKeyId", key);
            o.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("SecurityToken", UUID.randomUUID().toString());
            o.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        }
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Path-style objects "BUCKET/key": PUT stores (signed with an issued key; x-oss-forbid-overwrite
     * refuses an existing key), GET and HEAD read (also as "image/key", where the app shows them).
     */
    private void ossObject(HttpExchange ex, BackendServer.Req q) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String key = path.substring(path.indexOf('/') + 1);
        String method = ex.getRequestMethod();
        if (method.equals("PUT") && path.startsWith(BUCKET + "/")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Only the access key id before the colon is read. The signature after it is never
            // checked in this stub, unlike OSS, which refuses a request whose signature does not
            // match with 403 SignatureDoesNotMatch. Any request carrying an issued key id is
            // stored, whatever its signature.
            String keyId = auth == null || !auth.startsWith("OSS ") ? "" : auth.substring(4).replaceAll(":.*", "");
            byte[] data = ex.getRequestBody().readAllBytes();
            synchronized (s) {
                if (!issuedKeys.contains(keyId)) { ossError(ex, 403, "InvalidAccessKeyId"); return; }
                if ("true".equals(ex.getRequestHeaders().getFirst("x-oss-forbid-overwrite")) && objects.containsKey(key)) { ossError(ex, 409, "FileAlreadyExists"); return; }
                objects.put(key, data);
                objectTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            // The ETag here is Java's Arrays.hashCode of the bytes in upper-case hex. OSS instead
            // gives a simple PUT the MD5 of the content in upper-case hex. A client that compares
            // the ETag with its own MD5 of the file will see a mismatch against this stub.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, null, new byte[0]);
            return;
        }
        byte[] data;
        String type;
        synchronized (s) { data = objects.get(key); type = objectTypes.get(key); }
        // Only PUT, GET and HEAD are served. Any other method gives 405 MethodNotAllowed on a
        // stored key and 404 NoSuchKey on a missing one. This is unlike OSS, where DELETE removes
        // the object and answers 204 even when the key does not exist.
        if (data == null || !(method.equals("GET") || method.equals("HEAD"))) { ossError(ex, data == null ? 404 : 405, data == null ? "NoSuchKey" : "MethodNotAllowed"); return; }
        int from = 0, to = data.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        // A suffix range such as "bytes=-500" keeps from at 0 and cuts to at 500, so this stub
        // sends the first 501 bytes. Under HTTP range rules, which OSS follows, it means the last
        // 500 bytes.
        if (range != null && range.matches("bytes=\\d*-\\d*") && data.length > 0) {
            String[] ft = range.substring(6).split("-", -1);
            if (!ft[0].isEmpty()) from = Math.min(Integer.parseInt(ft[0]), data.length - 1);
            if (!ft[1].isEmpty()) to = Math.min(Integer.parseInt(ft[1]), data.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            status = 206;
        }
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
        if (method.equals("HEAD")) {
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
        } else {
            send(ex, status, type, part);
        }
    }

    private static void ossError(HttpExchange ex, int status, String code) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- plumbing ------------------------------------------------------------------------------

    private JsonObject post(String id) throws BackendServer.Fail {
        JsonObject p = posts.get(id);
        if (p == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such post: " + id);
        return p;
    }

    private JsonObject comment(String id) throws BackendServer.Fail {
        JsonObject c = comments.get(id);
        if (c == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such comment: " + id);
        return c;
    }

    private BackendServer.Account account(String id) throws BackendServer.Fail {
        BackendServer.Account a = s.accountById(id);
        if (a == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such account: " + id);
        return a;
    }

    /** The caller's account id, or "" when not logged in (public lists). */
    private String viewer(BackendServer.Req r) {
        try { return r.account().id; } catch (BackendServer.Fail f) { return ""; }
    }

    /** Posts, newest first, that pass the filter and the optional vehicleType. */
    private List<JsonObject> posts(BackendServer.Req r, Predicate<JsonObject> filter) {
        String vt = r.str("vehicleType");
        List<JsonObject> list = posts.values().stream().filter(filter)
                .filter(p -> vt.isEmpty() || vt.equals("0") || !p.has("vehicleType") || p.get("vehicleType").isJsonNull() || vt.equals(str(p, "vehicleType")))
                .collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list;
    }

    private List<JsonObject> byHeat(List<JsonObject> list) {
        list.sort(Comparator.comparingInt(this::heat).reversed());
        return list;
    }

    private int heat(JsonObject p) {
        String id = str(p, "id");
        return likes(id).size() * 2 + commentCount(id) * 3 + saves(id).size() * 2 + shares.getOrDefault(id, 0) * 2 + views.getOrDefault(id, 0);
    }

    /** The page of posts the request asks for, as DynamicSimple.kt. */
    private List<JsonObject> simples(List<JsonObject> posts, BackendServer.Req r) {
        String viewer = viewer(r);
        return slice(posts, r).stream().map(p -> simple(p, viewer)).collect(Collectors.toList());
    }

    /** ResultDynamicListBody.kt: {page: {resource: [DynamicSimple]}} */
    private static JsonObject body(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("page", page("resource", items));
        return o;
    }

    /** One page of items under "list" (ComPageResultBean.java) or "resource" (the *ListPage beans). */
    private static JsonObject page(String field, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add(field, a);
        return o;
    }

    /** pageNum from 1, pageSize default 10. */
    private static <T> List<T> slice(List<T> list, BackendServer.Req r) {
        int num = Math.max(1, parse(r.str("pageNum"), 1)), size = Math.max(1, parse(r.str("pageSize"), 10));
        int from = Math.min(list.size(), (num - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Set<String> likes(String postId) { return postLikes.getOrDefault(postId, new HashSet<>()); }
    private Set<String> saves(String postId) { return postSaves.getOrDefault(postId, new HashSet<>()); }
    private boolean saved(JsonObject p, String me) { return saves(str(p, "id")).contains(me); }
    private Set<String> following(String id) { return follows.computeIfAbsent(id, k -> new LinkedHashSet<>()); }
    private List<String> fans(String id) { return follows.entrySet().stream().filter(e -> e.getValue().contains(id)).map(Map.Entry::getKey).collect(Collectors.toList()); }
    private int focusType(String id, String viewer) { return id.equals(viewer) ? IS_ME : following(viewer).contains(id) ? FOLLOWED : NOT_FOLLOWED; }

    private List<JsonObject> topLevel(String postId) {
        return comments.values().stream().filter(c -> postId.equals(str(c, "sid")) && str(c, "topCommentCid").isEmpty()).collect(Collectors.toList());
    }

    private List<JsonObject> replies(String topId) {
        return comments.values().stream().filter(c -> topId.equals(str(c, "topCommentCid"))).collect(Collectors.toList());
    }

    private int commentCount(String postId) { return (int) comments.values().stream().filter(c -> postId.equals(str(c, "sid"))).count(); }

    private static boolean hasTopic(JsonObject p, String topicId) {
        for (JsonElement t : arr(p, "topicIdsList")) if (t.getAsString().equals(topicId)) return true;
        return false;
    }

    private static boolean contains(JsonObject o, String field, String key) { return !key.isEmpty() && str(o, field).contains(key); }

    /** Ids given as a JSON array ("[\"1\",\"2\"]") or comma separated ("1,2"). */
    private static List<String> ids(String raw) {
        List<String> out = new ArrayList<>();
        if (raw.startsWith("[")) for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) out.add(e.getAsString());
        else for (String x : raw.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String name) { return parse(str(o, name), 0); }

    private static int parse(String s, int dflt) {
        try { return s.isEmpty() ? dflt : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return dflt; }
    }
}
