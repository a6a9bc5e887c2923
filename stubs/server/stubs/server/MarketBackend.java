/*
 * Stand-in for the app's missing backend, part 2: the market-center (shop goods, cart, coupons, orders,
 * motorcycle mall and deposit orders, a vehicle's 4G service packages) and the bbs-center finance calculator, for tests and local runs.
 * Installed by BackendServer (field "market"); same envelope and style. State lives in memory only.
 * Payment is a billing service: postPay only hands out pay parameters and an order stays unpaid
 * (status 7) until a test calls markPaid(orderId).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MarketBackend {
    /** Order states: 7 = waiting for payment (the app offers payment for 7/8/17/18), 9 = paid. */
    public static final int ORDER_UNPAID = 7, ORDER_PAID = 9;
    /** sourceType of an order: 1 = shop goods, 4 = motorcycle (deposit / full payment). */
    public static final int SOURCE_GOODS = 1, SOURCE_MOTOR = 4, SOURCE_GPS = 5;
    static final long DAY = 24L * 3600 * 1000, PAY_WINDOW_MS = 30 * 60 * 1000;
    static final int NO_DATA = -10;

    private final BackendServer s;
    /** Goods SPUs (beans/market/Goods.kt) and SKUs (GoodsSku.kt / MotorSku.kt) by id. */
    private final Map<String, JsonObject> spus = new LinkedHashMap<>(), skus = new LinkedHashMap<>();
    /** Shop channels: {id, name, type, second: [{id, name, spuIds}]}. */
    private final List<JsonObject> channels = new ArrayList<>();
    /** Motorcycle SPUs (MotorGoods.kt) by id, and the brands of the mall home (MotorBrand.kt). */
    private final Map<String, JsonObject> motors = new LinkedHashMap<>();
    private final List<JsonObject> brands = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>(), articles = new ArrayList<>(), financeBrands = new ArrayList<>();
    private final Map<String, List<JsonObject>> plansByCode = new LinkedHashMap<>();
    private final Map<String, JsonObject> frontConfig = new LinkedHashMap<>();
    /** Per account (by id): cart lines {id, skuId, num, isPitch, type}, coupons, default address. */
    private final Map<String, List<JsonObject>> carts = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>(), financePlans = new LinkedHashMap<>();
    private int seq = 1;

    MarketBackend(BackendServer s) {
        this.s = s;
        String m = "market-center/";
        s.route(m + "goodsChannel/getGoodsChannelList", r -> channelList(r.str("type")));
        s.route(m + "goodsChannel/getGoodsSpuListByChannelId", r -> secondChannels(r.str("id")));
        s.route(m + "goodsChannel/getGoodsSpuListByKeyword", r -> search(r.str("keyword")));
        s.route(m + "goodsSpu/selectById", r -> spu(r.str("id")));
        s.route(m + "internal/shareGoods", r -> spu(r.str("id")));
        s.route(m + "goodsSku/selectById", r -> sku(r.str("id")));
        s.route(m + "goodsSpu/getRefundTime", r -> "7");
        s.route("bbs-center/searchTerms/getGoodsSearchTerms", r -> searchTerms());
        s.route(m + "order/evaluation/page", r -> page(filter(comments, "spuId", r.str("spuId")), r));
        s.route(m + "order/evaluation/statistics", r -> commentCount(r.str("spuId")));
        s.route(m + "order/evaluation/detail", r -> find(comments, "id", r.str("id")));
        // cart
        s.route(m + "shoppingTrolley/getShoppingTrolleyList", r -> cartView(r.account(), "1".equals(r.str("isPitch"))));
        s.route(m + "shoppingTrolley/updateNumBySkuId", this::updateCartNum);
        s.route(m + "shoppingTrolley/updatePitch", r -> { for (JsonObject l : cartLines(r, "ids")) l.addProperty("isPitch", num(r.str("isPitch"))); return true; });
        s.route(m + "shoppingTrolley/deleteById", r -> { List<JsonObject> c = cart(r.account()); c.removeAll(cartLines(r, "ids")); return true; });
        s.route(m + "shoppingTrolley/shoppingCheck", this::checkCart);
        // coupons and orders (the dealer shop uses the same rules under order/goods/dealer/)
        s.route(m + "market/coupon/findUserBatchGoodsCoupon", this::couponPage);
        for (String p : new String[]{m + "order/goods/", m + "order/goods/dealer/"}) {
            s.route(p + "getInitialOrderInfoV2", r -> initialOrder(r, "initItemList", null));
            s.route(p + "getInitialOrderRuleInfo", r -> initialOrder(r, "initItemList", r.str("couponId")));
            s.route(p + "getOrderLeftPayPriceV2", this::leftPay);
            s.route(p + "postUserOrderV2", this::createGoodsOrder);
        }
        s.route(m + "order/goods/getPayInfoById", r -> payInfo(order(r.str("orderId"))));
        s.route(m + "order/goods/getStatus", r -> payInfo(order(r.str("orderId"))));
        s.route(m + "pay/getSupportPayTypeList", r -> { JsonObject o = new JsonObject(); o.add("payTypeList", ints(1, 2)); return o; });
        s.route(m + "pay/postPay", this::postPay);
        // GPS / 4G service packages of a vehicle (ui/car/CarInternetActivity): paid like goods, bound to the vehicle
        s.route(m + "goodsSpu/getFlowGoodsListV1", r -> { r.account(); JsonArray a = new JsonArray(); a.add(flowGoods()); return a; });
        s.route(m + "pay/getSupportPayTypeDetailList", r -> { JsonArray a = new JsonArray();
            for (int t : new int[]{1, 2}) { JsonObject w = new JsonObject(); w.addProperty("type", t); w.addProperty("canAutoRenew", false); w.addProperty("desc", t == 1 ? "支付宝" : "微信"); a.add(w); }
            return a; });
        s.route(m + "order/goods/postUserGpsOrder", this::createGpsOrder);
        // motorcycle mall
        s.route(m + "internal/getHomePageList", r -> brands);
        s.route(m + "internal/getCarMallList", r -> brands);
        s.route(m + "internal/selectSpuById", r -> motor(r.str("id")));
        s.route(m + "internal/getGoodsImageList", r -> motor(r.str("id")).get("imgUrls"));
        s.route(m + "internal/getCommodityTopicList", r -> commodityTopic(r.str("commodityTopicId")));
        s.route(m + "order/getETA", r -> System.currentTimeMillis() + 30 * DAY);
        s.route(m + "order/goods/postUserVehicleOrder", r -> createMotorOrder(r, null));
        s.route(m + "order/goods/postOrderUpgrade", r -> createMotorOrder(r, order(r.str("orderId"))));
        s.route(m + "order/goods/getOrderUpgradePrice", this::upgradePrice);
        s.route(m + "order/goods/getSimpleDealerOrder", this::simpleMotorOrder);
        s.route(m + "order/goods/submitOrderChange", this::changeMotorOrder);
        s.route("bbs-center/communityModule/getOwnerSaidList", r -> filter(articles, "spuId", r.str("id")));
        // finance calculator
        s.route("bbs-center/financialCalculator/motorcycleList", r -> financeBrands);
        s.route("bbs-center/financialCalculator/financingPlan", r -> plansByCode.getOrDefault(r.str("code"), new ArrayList<>()));
        s.route("bbs-center/financialCalculator/financialPlan", this::financePlan);
        s.route("bbs-center/financialCalculator/save", this::saveFinancePlan);
        // shared lookups also used outside the shop: added here only when no other part serves them
        routeIfAbsent("admin-center/internal/front/config/getByKey", r -> frontConfig.get(r.str("key")));
        routeIfAbsent("bbs-center/socialBannerCarousel/list", r -> new ArrayList<>());
        routeIfAbsent("vehicle-center/internal/appointment/getNearestDealers", r -> new ArrayList<>());
        seed();
    }

    // ---- test and local-run hooks --------------------------------------------------------------

    /** The only way an order becomes paid: a test's own call (payment SDK results are never trusted). */
    public synchronized void markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.addProperty("orderStatus", ORDER_PAID);
    }

    /** A copy of an order: {id, title, actualTotalPrice, orderStatus, sourceType, items, ...}, or null. */
    public synchronized JsonObject findOrder(String orderId) { JsonObject o = orders.get(orderId); return o == null ? null : o.deepCopy(); }

    /** Copies of all orders of an account, oldest first. */
    public synchronized List<JsonObject> orders(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        BackendServer.Account a = s.account(mobile);
        for (JsonObject o : orders.values()) if (a != null && a.id.equals(str(o, "accountId"))) out.add(o.deepCopy());
        return out;
    }

    /** Copies of an account's cart lines as the app sees them (GoodsCart JSON). */
    public synchronized List<JsonObject> cart(String mobile) {
        BackendServer.Account a = s.account(mobile);
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonObject l : cart(a)) out.add(cartLine(l));
        return out;
    }

    /** Copies of the finance plans saved for advice (bbs-center/financialCalculator/save), oldest first. */
    public synchronized List<JsonObject> financePlans() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : financePlans.values()) out.add(p.deepCopy());
        return out;
    }

    /** Stores a front-end config value (FrontConfig JSON {value, valueDesc}) under a key. */
    public synchronized void putFrontConfig(String key, String value, String valueDesc) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("valueDesc", valueDesc);
        frontConfig.put(key, o);
    }

    // ---- goods ---------------------------------------------------------------------------------

    private Object channelList(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", str(c, "name"));
            out.add(o);
        }
        return out;
    }

    private Object secondChannels(String channelId) throws BackendServer.Fail {
        JsonObject c = find(channels, "id", channelId);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("second")) {
            JsonObject sc = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", str(sc, "id"));
            o.addProperty("name", str(sc, "name"));
            JsonArray list = new JsonArray();
            for (JsonElement id : sc.getAsJsonArray("spuIds")) list.add(goodsListItem(spus.get(id.getAsString())));
            o.add("goodsSpuDTOList", list);
            out.add(o);
        }
        return out;
    }

    private Object search(String keyword) {
        JsonArray out = new JsonArray();
        for (JsonObject g : spus.values())
            if (!keyword.isEmpty() && str(g, "name").toLowerCase().contains(keyword.toLowerCase())) out.add(goodsListItem(g));
        return out;
    }

    /** beans/market/GoodsList.kt: the cheapest SKU gives the price. */
    private JsonObject goodsListItem(JsonObject g) {
        JsonObject o = new JsonObject(), cheapest = null;
        for (JsonElement e : g.getAsJsonArray("skuIds")) {
            JsonObject k = skus.get(e.getAsString());
            if (cheapest == null || cents(str(k, "priceYuan")) < cents(str(cheapest, "priceYuan"))) cheapest = k;
        }
        o.addProperty("id", str(g, "id"));
        o.addProperty("image", str(g, "image"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("price", cheapest == null ? null : str(cheapest, "priceYuan"));
        o.add("lineationPrice", cheapest == null ? null : cheapest.get("lineationPrice"));
        o.add("lineationPriceDiscount", cheapest == null ? null : cheapest.get("lineationPriceDiscount"));
        o.addProperty("wantNum", str(g, "wantNum"));
        return o;
    }

    /** beans/market/Goods.kt: the SPU with its SKUs (goodsSkuBackDTOList). */
    private JsonObject spu(String id) throws BackendServer.Fail {
        JsonObject g = spus.get(id);
        if (g == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no goods " + id);
        JsonObject o = g.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("skuIds")) list.add(skus.get(e.getAsString()).deepCopy());
        o.add("goodsSkuBackDTOList", list);
        return o;
    }

    /** beans/market/GoodsSku.kt (shop) or MotorSku.kt (motorcycle), with its SPU as goodsSpuDTO. */
    private JsonObject sku(String id) throws BackendServer.Fail {
        JsonObject k = skus.get(id);
        if (k == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no goods sku " + id);
        JsonObject o = k.deepCopy(), parent = spus.containsKey(str(k, "spuId")) ? spus.get(str(k, "spuId")) : motors.get(str(k, "spuId"));
        if (parent != null) {
            JsonObject p = new JsonObject();
            for (String f : new String[]{"id", "name", "image", "type", "logisticsType", "buyLimit", "brandCode", "networkProperties"})
                if (parent.has(f)) p.add(f, parent.get(f));
            if (parent.has("downPayment")) p.add("downPaymentYuan", parent.get("downPayment"));
            o.add("goodsSpuDTO", p);
        }
        return o;
    }

    private Object searchTerms() {
        JsonArray out = new JsonArray();
        int i = 1;
        for (JsonObject g : spus.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i++));
            o.addProperty("name", str(g, "name"));
            out.add(o);
        }
        return out;
    }

    private Object commentCount(String spuId) {
        List<JsonObject> list = filter(comments, "spuId", spuId);
        long good = list.stream().filter(c -> c.get("score").getAsInt() >= 4).count();
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("goodRate", list.isEmpty() ? 100 : (int) (good * 100 / list.size()));
        return o;
    }

    // ---- cart ----------------------------------------------------------------------------------

    private List<JsonObject> cart(BackendServer.Account a) { return carts.computeIfAbsent(a.id, k -> new ArrayList<>()); }

    /** status "0" adds num of the SKU, "1" takes num away (the line goes at 0); stock is checked. */
    private Object updateCartNum(BackendServer.Req r) throws BackendServer.Fail {
        List<JsonObject> c = cart(r.account());
        JsonObject k = sku(require(r, "skuId"));
        if (!spus.containsKey(str(k, "spuId"))) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not a shop goods");
        int n = Math.max(1, num(r.str("num")));
        JsonObject line = null;
        for (JsonObject l : c) if (str(l, "skuId").equals(str(k, "id")) && str(l, "type").equals(type(r))) line = l;
        if ("1".equals(r.str("status"))) {
            if (line == null) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "goods not in the cart");
            int left = line.get("num").getAsInt() - n;
            if (left <= 0) c.remove(line); else line.addProperty("num", left);
            return true;
        }
        int want = n + (line == null ? 0 : line.get("num").getAsInt());
        if (k.get("status").getAsInt() != 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "goods is off the shelf");
        if (want > k.get("inventory").getAsInt()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not enough stock");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", "C" + seq++);
            line.addProperty("skuId", str(k, "id"));
            line.addProperty("isPitch", 1);
            line.addProperty("type", type(r));
            c.add(line);
        }
        line.addProperty("num", want);
        return true;
    }

    /** beans/market/ShoppingCart.kt: goods and accessories (SPU type 2) of the shop ("type" 0) or dealer shop (1). */
    private Object cartView(BackendServer.Account a, boolean pitchedOnly) {
        JsonArray mall = new JsonArray(), equip = new JsonArray();
        for (JsonObject l : cart(a)) {
            if (pitchedOnly && l.get("isPitch").getAsInt() != 1) continue;
            JsonObject line = cartLine(l);
            (isAccessory(str(l, "skuId")) ? equip : mall).add(line);
        }
        JsonObject o = new JsonObject();
        o.add("shoppingTrolleyGoodsDTOList", mall);
        o.add("shoppingTrolleyGoodsEquipDTOList", equip);
        return o;
    }

    /** beans/market/GoodsCart.kt */
    private JsonObject cartLine(JsonObject l) {
        JsonObject k = skus.get(str(l, "skuId")), g = spus.get(str(k, "spuId")), o = new JsonObject();
        o.addProperty("id", str(l, "id"));
        o.addProperty("skuId", str(k, "id"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("spuId", str(g, "id"));
        o.addProperty("image", str(k, "image"));
        o.addProperty("spuImage", str(g, "image"));
        o.addProperty("priceYuan", str(k, "priceYuan"));
        o.add("inventory", k.get("inventory"));
        o.add("goodsSpecificationDTOList", k.get("goodsSpecificationDTOList"));
        o.add("num", l.get("num"));
        o.add("isPitch", l.get("isPitch"));
        o.addProperty("status", k.get("status").getAsInt() == 0 ? 0 : 1);
        o.add("logisticsType", g.get("logisticsType"));
        return o;
    }

    private List<JsonObject> cartLines(BackendServer.Req r, String idsParam) throws BackendServer.Fail {
        List<String> ids = strings(r.params.get(idsParam));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : cart(r.account())) if (ids.contains(str(l, "id"))) out.add(l);
        if (out.size() != ids.size()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "unknown cart item");
        return out;
    }

    private Object checkCart(BackendServer.Req r) throws BackendServer.Fail {
        for (JsonObject l : cart(r.account())) {
            if (l.get("isPitch").getAsInt() != 1) continue;
            JsonObject k = skus.get(str(l, "skuId"));
            if (k.get("status").getAsInt() != 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "a chosen goods is off the shelf");
            if (l.get("num").getAsInt() > k.get("inventory").getAsInt()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not enough stock");
        }
        return true;
    }

    private boolean isAccessory(String skuId) { return spus.get(str(skus.get(skuId), "spuId")).get("type").getAsInt() == 2; }

    // ---- coupons and orders --------------------------------------------------------------------

    private List<JsonObject> coupons(BackendServer.Account a) {
        return coupons.computeIfAbsent(a.id, k -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(coupon("Q1", "10.00", "10000", "满100减10", "满减券"));
            list.add(coupon("Q2", "5.00", "0", "无门槛5元", "无门槛券"));
            return list;
        });
    }

    private JsonObject coupon(String id, String money, String boundsFen, String name, String typeStr) {
        JsonObject c = new JsonObject(); // beans/market/Coupon.kt; bounds is in fen
        c.addProperty("id", id);
        c.addProperty("businessId", "shop");
        c.addProperty("money", money);
        c.addProperty("showMoney", money.replaceAll("\\.00$", ""));
        c.addProperty("bounds", boundsFen);
        c.addProperty("name", name);
        c.addProperty("typeStr", typeStr);
        c.addProperty("overTime", System.currentTimeMillis() + 30 * DAY);
        c.addProperty("type", 1);
        c.addProperty("used", false);
        return c;
    }

    /** type 0: the unused coupons, type 1: the used ones; one page of ComPageResultBean. */
    private Object couponPage(BackendServer.Req r) throws BackendServer.Fail {
        boolean used = num(r.str("type")) == 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : coupons(r.account())) if (c.get("used").getAsBoolean() == used) list.add(c);
        return page(list, r);
    }

    /** Order lines from the request: [{goodsId (the SKU id), goodsNum}]; checks shelf and stock. */
    private List<JsonObject> lines(BackendServer.Req r, String listParam) throws BackendServer.Fail {
        JsonElement e = r.params.get(listParam);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "no goods chosen");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) {
            JsonObject it = x.getAsJsonObject(), k = sku(str(it, "goodsId")), line = new JsonObject();
            int n = num(str(it, "goodsNum"));
            if (n <= 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "goodsNum must be positive");
            if (k.get("status").getAsInt() != 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, str(k, "name") + " is off the shelf");
            if (n > k.get("inventory").getAsInt()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, str(k, "name") + ": not enough stock");
            line.addProperty("skuId", str(k, "id"));
            line.addProperty("name", str(k, "name"));
            line.addProperty("priceYuan", str(k, "priceYuan"));
            line.addProperty("num", n);
            out.add(line);
        }
        return out;
    }

    private static long total(List<JsonObject> lines) {
        long t = 0;
        for (JsonObject l : lines) t += cents(str(l, "priceYuan")) * l.get("num").getAsInt();
        return t;
    }

    /** An unused coupon of the account whose threshold the total reaches, or null. */
    private JsonObject usableCoupon(BackendServer.Account a, String couponId, long total) {
        for (JsonObject c : coupons(a))
            if (!c.get("used").getAsBoolean() && (couponId == null || couponId.equals(str(c, "id"))) && total >= num(str(c, "bounds"))) return c;
        return null;
    }

    /** beans/market/InitialOrderInfo.kt: with couponId null the first usable coupon is offered. */
    private Object initialOrder(BackendServer.Req r, String listParam, String couponId) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        long total = total(lines(r, listParam));
        JsonObject c = couponId != null && couponId.isEmpty() ? null : usableCoupon(a, couponId, total), o = new JsonObject();
        o.add("coupon", c == null ? null : c.deepCopy());
        o.addProperty("hasCoupon", usableCoupon(a, null, total) != null);
        o.add("ruleStr", null);
        o.addProperty("promotionAmount", "0");
        o.addProperty("userInternal", "0");
        o.addProperty("vehicleFlag", 0);
        o.add("vehicleList", new JsonArray());
        o.add("defaultDetail", address(a));
        return o;
    }

    /** beans/market/MailingAddress.kt: every account has one default address. */
    private JsonObject address(BackendServer.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "A" + a.id);
        o.addProperty("name", a.nickName == null ? "rider" : a.nickName);
        o.addProperty("mobile", a.mobile);
        o.addProperty("province", "Zhejiang");
        o.addProperty("city", "Hangzhou");
        o.addProperty("region", "Xihu");
        o.addProperty("detailAddress", "1 Test Road");
        o.addProperty("postCode", "310000");
        o.addProperty("defaultStatus", 1);
        return o;
    }

    private Object leftPay(BackendServer.Req r) throws BackendServer.Fail {
        long total = total(lines(r, "userOrderItemRequestList"));
        JsonObject c = r.str("couponId").isEmpty() ? null : usableCoupon(r.account(), r.str("couponId"), total);
        long pay = Math.max(0, total - (c == null ? 0 : cents(str(c, "money"))));
        JsonObject o = new JsonObject(); // beans/market/LeftPriceResult.kt
        o.addProperty("payAmountYuan", yuan(pay));
        o.addProperty("payAmountJiao", String.valueOf(pay / 10));
        o.addProperty("payAmountFen", String.valueOf(pay));
        return o;
    }

    /** RequestMarketCreateOrderBean: takes the stock, uses the coupon, clears ordered lines from the cart. */
    private Object createGoodsOrder(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        List<JsonObject> lines = lines(r, "userOrderItemRequestList");
        int logistics = num(r.str("logisticsType"));
        if (logistics == 1 ? r.str("selfPickupDealerCode").isEmpty() : r.str("addressId").isEmpty())
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, logistics == 1 ? "choose a pickup dealer" : "choose a delivery address");
        long total = total(lines);
        JsonObject c = r.str("couponId").isEmpty() ? null : usableCoupon(a, r.str("couponId"), total);
        if (!r.str("couponId").isEmpty() && c == null) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "coupon cannot be used");
        long pay = Math.max(0, total - (c == null ? 0 : cents(str(c, "money"))));
        for (JsonObject l : lines) {
            JsonObject k = skus.get(str(l, "skuId"));
            k.addProperty("inventory", k.get("inventory").getAsInt() - l.get("num").getAsInt());
        }
        if (c != null) c.addProperty("used", true);
        if ("1".equals(r.str("mallCarFlag")))
            cart(a).removeIf(cl -> lines.stream().anyMatch(l -> str(l, "skuId").equals(str(cl, "skuId"))));
        String title = str(lines.get(0), "name") + (lines.size() > 1 ? " +" + (lines.size() - 1) : "");
        JsonObject o = newOrder(a, title, pay, SOURCE_GOODS, lines);
        o.addProperty("couponId", c == null ? null : str(c, "id"));
        o.addProperty("addressId", r.str("addressId"));
        o.addProperty("remark", r.str("remark"));
        o.addProperty("dealerOrder", r.path.contains("/dealer/")); // placed in the dealer shop
        return createResult(o);
    }

    /** beans/market/InternetGoodsList.kt: one category with a one-year 4G package (sku GPS-1Y). */
    private static JsonObject flowGoods() {
        JsonObject g = new JsonObject();
        g.addProperty("id", "GPS"); g.addProperty("skuId", "GPS-1Y"); g.addProperty("image", ""); g.addProperty("isSub", 0);
        g.addProperty("name", "4G车联服务 1年"); g.addProperty("price", "120.00"); g.addProperty("priceStr", "120");
        g.add("couponHoldId", null); g.add("discountedPrice", null); g.add("discountedPriceStr", null); g.add("lineationPriceStr", null);
        g.addProperty("isChoose", false);
        JsonObject c = new JsonObject();
        c.addProperty("name", "车联服务");
        JsonArray l = new JsonArray(); l.add(g); c.add("flowGoodsSpuDTOList", l);
        return c;
    }

    /** A 4G package for one of the account's vehicles: an unpaid order of the package price. */
    private synchronized Object createGpsOrder(BackendServer.Req r) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        JsonElement e = r.params.get("userOrderItemRequestList");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() != 1) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "choose one package");
        JsonObject it = e.getAsJsonArray().get(0).getAsJsonObject(), pkg = flowGoods().getAsJsonArray("flowGoodsSpuDTOList").get(0).getAsJsonObject();
        if (!str(pkg, "skuId").equals(str(it, "goodsId"))) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such package");
        if (a.vehicles.stream().noneMatch(v -> str(v, "id").equals(str(it, "vid")))) throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no such vehicle");
        JsonObject line = new JsonObject();
        line.addProperty("skuId", str(pkg, "skuId")); line.addProperty("name", str(pkg, "name")); line.addProperty("priceYuan", str(pkg, "price"));
        line.addProperty("num", 1); line.addProperty("vid", str(it, "vid"));
        List<JsonObject> lines = new ArrayList<>(); lines.add(line);
        return createResult(newOrder(a, str(pkg, "name"), cents(str(pkg, "price")), SOURCE_GPS, lines));
    }

    private JsonObject newOrder(BackendServer.Account a, String title, long payFen, int sourceType, List<JsonObject> lines) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "O" + (1000 + seq++));
        o.addProperty("accountId", a.id);
        o.addProperty("title", title);
        o.addProperty("actualTotalPrice", yuan(payFen));
        // nothing to pay: settled at once
        o.addProperty("orderStatus", payFen == 0 ? ORDER_PAID : ORDER_UNPAID);
        o.addProperty("expireTime", System.currentTimeMillis() + PAY_WINDOW_MS);
        o.addProperty("sourceType", sourceType);
        JsonArray items = new JsonArray();
        for (JsonObject l : lines) items.add(l);
        o.add("items", items);
        orders.put(str(o, "id"), o);
        return o;
    }

    /** beans/market/CreateOrderResult.kt: payWay 0 = to be paid, 1 = free (nothing to pay). */
    private static JsonObject createResult(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", str(order, "id"));
        o.addProperty("payWay", order.get("orderStatus").getAsInt() == ORDER_PAID ? 1 : 0);
        o.addProperty("title", str(order, "title"));
        return o;
    }

    private JsonObject order(String id) throws BackendServer.Fail {
        JsonObject o = orders.get(id);
        if (o == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no order " + id);
        return o;
    }

    /** beans/market/OrderPayInfo.kt */
    private static Object payInfo(JsonObject order) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "actualTotalPrice", "orderStatus", "expireTime", "sourceType"}) o.add(f, order.get(f));
        return o;
    }

    /**
     * Pay parameters for the payment SDKs: for Alipay an order string, for WeChat Pay the PayReq fields.
     * The order itself stays unpaid: no SDK callback can settle it here (see markPaid).
     */
    private Object postPay(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject o = order(require(r, "orderId"));
        if (!str(o, "accountId").equals(r.account().id)) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no order " + str(o, "id"));
        int st = o.get("orderStatus").getAsInt();
        if (st != ORDER_UNPAID) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "order is not waiting for payment");
        if (System.currentTimeMillis() > o.get("expireTime").getAsLong()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "order has expired");
        String nonce = Long.toHexString(System.nanoTime());
        o.addProperty("payChannel", r.str("channelCode"));
        // sign is the fixed text "unsigned" and app_id is "stub", not an app id and an RSA2
        // signature issued by Alipay, so the Alipay app cannot pay with this order string.
        if ("ali_app".equals(r.str("payWay")))
            return "app_id=stub&biz_content={\"out_trade_no\":\"" + str(o, "id") + "\",\"total_amount\":\"" + str(o, "actualTotalPrice")
                    + "\",\"subject\":\"" + str(o, "title") + "\"}&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&sign=unsigned&nonce=" + nonce;
        JsonObject p = new JsonObject(); // beans/market/PayParamBean.kt
        p.addProperty("appId", "wxstub");
        p.addProperty("partnerId", "stub");
        p.addProperty("prepayId", "prepay_" + str(o, "id"));
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("nonceStr", nonce);
        p.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // appId and sign are fixed texts, not an id and a signature issued by WeChat Pay, so the
        // WeChat client cannot complete a payment from these parameters.
        p.addProperty("sign", "unsigned");
        return p;
    }

    // ---- motorcycle mall -----------------------------------------------------------------------

    private JsonObject motor(String id) throws BackendServer.Fail {
        JsonObject g = motors.get(id);
        if (g == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no motorcycle " + id);
        JsonObject o = g.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("skuIds")) list.add(sku(e.getAsString()));
        o.add("goodsSkuBackDTOList", list);
        return o;
    }

    /** beans/market/MotorCommodityBean.kt: the models on sale in one topic (here: one per brand). */
    private Object commodityTopic(String topicId) throws BackendServer.Fail {
        JsonObject b = find(brands, "brandCode", topicId), o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("goodsSpuCatalogueDTOList")) {
            JsonObject m = e.getAsJsonObject(), it = new JsonObject();
            it.addProperty("id", list.size() + 1);
            it.addProperty("spuId", str(m, "id"));
            it.addProperty("spuName", str(m, "name"));
            it.addProperty("price", str(m, "price"));
            it.addProperty("explanation", str(m, "description"));
            it.addProperty("orderType", 1);
            it.addProperty("tag", "hot");
            it.addProperty("topicId", num(topicId));
            it.addProperty("image", str(m, "coverPicture"));
            it.addProperty("isSpecificationDisplay", 1);
            list.add(it);
        }
        JsonObject first = list.get(0).getAsJsonObject();
        o.addProperty("id", num(topicId));
        o.addProperty("name", str(b, "name"));
        o.addProperty("image", str(first, "image"));
        o.addProperty("spuId", str(first, "spuId"));
        o.addProperty("spuName", str(first, "spuName"));
        o.add("list", list);
        return o;
    }

    /**
     * goodBookType "0": a booking (goodsId = the SPU, pays the booking fee earnestMoney);
     * "1": an order of a SKU paid by deposit (buyerPayMethod 1, downPayment) or in full (2).
     * An upgraded booking must be paid; its fee is taken off.
     */
    private Object createMotorOrder(BackendServer.Req r, JsonObject upgraded) throws BackendServer.Fail {
        BackendServer.Account a = r.account();
        if (upgraded != null) paidBooking(upgraded, a);
        String goodsId = require(r, "goodsId");
        JsonObject line = new JsonObject(), spu;
        long pay;
        if ("0".equals(r.str("goodBookType"))) {
            spu = motor(goodsId);
            pay = cents(str(spu, "earnestMoney"));
            line.addProperty("spuId", goodsId);
            if (!r.str("skuId").isEmpty()) { // a configuration chosen with the booking
                if (!goodsId.equals(str(sku(r.str("skuId")), "spuId"))) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not a configuration of " + goodsId);
                line.addProperty("skuId", r.str("skuId"));
            }
            line.addProperty("dealerCode", r.str("dealerCode"));
        } else {
            JsonObject k = sku(goodsId);
            if (k.get("inventory").getAsLong() <= 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "sold out");
            if (r.str("buyerName").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "buyerName is required");
            spu = motor(str(k, "spuId"));
            pay = "2".equals(r.str("buyerPayMethod")) ? cents(str(k, "priceYuan")) : cents(str(spu, "downPayment"));
            if (upgraded != null) pay = Math.max(0, pay - cents(str(upgraded, "actualTotalPrice")));
            line.addProperty("spuId", str(k, "spuId"));
            line.addProperty("skuId", goodsId);
            line.addProperty("buyerName", r.str("buyerName"));
            line.addProperty("dealerCode", r.str("dealerCode"));
            line.addProperty("payMethod", r.str("buyerPayMethod"));
            skus.get(goodsId).addProperty("inventory", k.get("inventory").getAsLong() - 1);
        }
        line.addProperty("name", str(spu, "name"));
        line.addProperty("num", 1);
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        JsonObject o = newOrder(a, str(spu, "name"), pay, SOURCE_MOTOR, lines);
        if (upgraded != null) upgraded.addProperty("upgradedTo", str(o, "id"));
        return createResult(o);
    }

    /** beans/market/MotorOrderUpgrade.kt: what is left to pay for a SKU after the booking fee. */
    private Object upgradePrice(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject booking = paidBooking(order(require(r, "orderId")), r.account()), k = sku(require(r, "goodId")), spu = motor(str(k, "spuId"));
        long paid = cents(str(booking, "actualTotalPrice"));
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", str(k, "id"));
        o.addProperty("orderId", str(booking, "id"));
        o.addProperty("leftPrice", yuan(Math.max(0, cents(str(spu, "downPayment")) - paid)));
        o.addProperty("fullLeftPrice", yuan(Math.max(0, cents(str(k, "priceYuan")) - paid)));
        return o;
    }

    private static JsonObject paidBooking(JsonObject o, BackendServer.Account a) throws BackendServer.Fail {
        if (!str(o, "accountId").equals(a.id)) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no order " + str(o, "id"));
        if (o.get("sourceType").getAsInt() != SOURCE_MOTOR || o.get("orderStatus").getAsInt() != ORDER_PAID || o.has("upgradedTo"))
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "not a paid booking");
        return o;
    }

    /** beans/market/MotorSimpleOrderInfo.kt: the SKU of a motorcycle order. */
    private Object simpleMotorOrder(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject o = order(require(r, "orderId")), line = o.getAsJsonArray("items").get(0).getAsJsonObject(), out = new JsonObject();
        out.addProperty("orderId", str(o, "id"));
        out.addProperty("buyerName", str(line, "buyerName"));
        out.addProperty("size", "1");
        out.addProperty("spuId", str(line, "spuId"));
        out.addProperty("skuId", str(line, "skuId"));
        return out;
    }

    /** Changes the configuration (SKU) of a motorcycle order within the same model. */
    private Object changeMotorOrder(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject o = order(require(r, "orderId")), line = o.getAsJsonArray("items").get(0).getAsJsonObject();
        if (!str(line, "skuId").equals(r.str("originalProductId"))) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "order has another configuration");
        JsonObject k = sku(require(r, "newProductId"));
        if (!str(k, "spuId").equals(str(line, "spuId"))) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "configuration of another model");
        if (k.get("inventory").getAsLong() <= 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "sold out");
        line.addProperty("skuId", str(k, "id"));
        return true;
    }

    // ---- finance calculator --------------------------------------------------------------------

    /** beans/FinanceResult.kt: equal instalments of (loan + flat interest) over periodsNum months. */
    private Object financePlan(BackendServer.Req r) throws BackendServer.Fail {
        JsonObject plan = find(plansByCode.getOrDefault(r.str("code"), new ArrayList<>()), "productId", r.str("productId"));
        int months = num(require(r, "periodsNum")), pct = (int) Double.parseDouble(require(r, "downPaymentPercent"));
        if (pct < Double.parseDouble(str(plan, "percentMin")) || pct > Double.parseDouble(str(plan, "percentMax")))
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "down payment out of the plan's range");
        if (!("," + str(plan, "periodsNum") + ",").contains("," + months + ","))
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "the plan has no " + months + " month term");
        long price = cents(require(r, "price")), down = price * pct / 100, loan = price - down;
        long interest = Math.round(loan * plan.get("yearRate").getAsDouble() * months / 12.0), fee = loan / 100;
        JsonObject o = new JsonObject();
        o.addProperty("downPaymentAmount", yuan(down));
        o.addProperty("loanAmount", yuan(loan));
        o.addProperty("interest", yuan(interest));
        o.addProperty("monthlyInstallmentPayment", yuan(months == 0 ? 0 : (loan + interest + months - 1) / months));
        o.addProperty("installmentPlan", months + "期");
        o.addProperty("financialServiceFee", yuan(fee));
        o.addProperty("financialServiceFeeDiscount", "0.00");
        o.addProperty("productId", r.str("productId"));
        o.addProperty("periodsNum", String.valueOf(months));
        o.addProperty("downPaymentPercent", String.valueOf(pct));
        return o;
    }

    /** Keeps a calculated plan the user asks advice for; the data is its id. */
    private Object saveFinancePlan(BackendServer.Req r) throws BackendServer.Fail {
        r.account();
        if (r.str("applicantName").isEmpty() || r.str("applicantNum").isEmpty())
            throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "name and phone are required");
        String id = "F" + seq++;
        financePlans.put(id, r.params.deepCopy());
        return id;
    }

    // ---- seed data -----------------------------------------------------------------------------

    private void seed() {
        goods("G1", "Riding Gloves", 1, 0, "img/goods/gloves.png", new String[]{"Size"},
                new String[][]{{"M", "129.00", "20"}, {"L", "129.00", "5"}}, "Free shipping");
        goods("G2", "Full Face Helmet", 1, 0, "img/goods/helmet.png", new String[]{"Color"},
                new String[][]{{"Black", "899.00", "3"}, {"White", "959.00", "0"}}, null);
        goods("G3", "Phone Mount", 2, 0, "img/goods/mount.png", new String[]{"Type"},
                new String[][]{{"Handlebar", "59.90", "50"}}, null);
        channels.add(channel("1", "Gear", new String[][]{{"11", "Riding gear", "G1,G2"}}));
        channels.add(channel("2", "Parts", new String[][]{{"21", "Accessories", "G3"}}));
        comment("E1", "G1", 5, "Warm and grippy");
        comment("E2", "G1", 3, "Runs small");
        JsonObject m1 = motorcycle("M1", "Roadster 300", "RS300", "500.00", "3000.00", new String[][]{
                {"K1", "Standard", "Red", "26800.00", "10"}, {"K2", "Standard", "Black", "26800.00", "0"}, {"K3", "ABS", "Black", "28800.00", "4"}});
        JsonObject m2 = motorcycle("M2", "Scooter E1", "SE1", "200.00", "1000.00", new String[][]{{"K4", "Standard", "White", "9800.00", "12"}});
        m2.addProperty("orderType", 0); // booked: the booking fee, a dealer of intent (disPositionally 1), no configuration
        m2.addProperty("disPositionally", 1);
        // booked with a configuration to choose (isSpecificationDisplay 0), a dealer of intent; the touring one has a version page
        JsonObject m3 = motorcycle("M3", "Roadster 500", "RS500", "500.00", "5000.00", new String[][]{
                {"K5", "Standard", "Blue", "39800.00", "5"}, {"K6", "Touring", "Blue", "42800.00", "5"}});
        m3.addProperty("orderType", 0);
        m3.addProperty("disPositionally", 1);
        m3.addProperty("isSpecificationDisplay", 0);
        skus.get("K6").addProperty("tradeDescription", "{\"content\":\"https://oss.example.com/motor/desc/K6.html\"}");
        brands.add(brand("Roadster", 1, true, m1));
        brands.add(brand("Urban", 2, false, m2));
        article("R1", "M1", "300 km on the coast road");
        JsonObject fb = new JsonObject(); // beans/FinanceMotorBrand.kt and its models/configs/colours
        fb.addProperty("id", 1);
        fb.addProperty("code", "B1");
        fb.addProperty("name", "Roadster");
        fb.addProperty("description", "");
        fb.add("list", array(financeModel()));
        financeBrands.add(fb);
        plansByCode.put("FC300", new ArrayList<>(List.of(plan("P1", "Easy 0", "Bank A", "30", "70", "12,24,36", 0.0),
                plan("P2", "Flex", "Finance B", "20", "80", "12,24", 0.06))));
    }

    private void goods(String id, String name, int type, int logisticsType, String image, String[] ruleNames, String[][] skuRows, String promo) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("image", image);
        g.add("imgUrls", array(image));
        g.add("url", null);
        g.addProperty("buyLimit", 0);
        g.add("goodsRuleString", promo == null ? new JsonArray() : array(promo));
        g.addProperty("type", type);
        g.addProperty("logisticsType", logisticsType);
        g.addProperty("wantNum", "120");
        JsonArray rule = new JsonArray(), values = new JsonArray(), skuIds = new JsonArray();
        int n = 1;
        for (String[] row : skuRows) {
            String skuId = id + "-" + n++;
            JsonObject k = new JsonObject(), v = new JsonObject(), spec = new JsonObject();
            spec.addProperty("skuKey", ruleNames[0]);
            spec.addProperty("skuValue", row[0]);
            k.addProperty("id", skuId);
            k.addProperty("name", name + " " + row[0]);
            k.addProperty("spuId", id);
            k.addProperty("code", skuId);
            k.addProperty("image", image);
            k.addProperty("spuImage", image);
            k.addProperty("priceYuan", row[1]);
            k.addProperty("inventory", Integer.parseInt(row[2]));
            k.add("goodsSpecificationDTOList", array(spec));
            k.addProperty("status", 0);
            k.add("lineationPrice", null);
            k.add("lineationPriceDiscount", null);
            skus.put(skuId, k);
            skuIds.add(skuId);
            v.addProperty("id", skuId);
            v.addProperty("text", row[0]);
            v.add("image", null);
            values.add(v);
        }
        JsonObject r = new JsonObject(); // beans/market/GoodsSkuRule.kt, kept as a JSON string in "rule"
        r.addProperty("id", id + "-r");
        r.addProperty("name", ruleNames[0]);
        r.add("value", values);
        rule.add(r);
        g.addProperty("rule", rule.toString());
        g.add("skuIds", skuIds);
        spus.put(id, g);
    }

    private static JsonObject channel(String id, String name, String[][] second) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (String[] sc : second) {
            JsonObject o = new JsonObject();
            o.addProperty("id", sc[0]);
            o.addProperty("name", sc[1]);
            o.add("spuIds", array(sc[2].split(",")));
            list.add(o);
        }
        c.add("second", list);
        return c;
    }

    private void comment(String id, String spuId, int score, String content) {
        JsonObject c = new JsonObject(); // beans/market/GoodsCommentBean.kt
        c.addProperty("id", id);
        c.addProperty("spuId", spuId);
        c.addProperty("spuName", str(spus.get(spuId), "name"));
        c.addProperty("skuId", spus.get(spuId).getAsJsonArray("skuIds").get(0).getAsString());
        c.addProperty("skuSpecification", "M");
        c.addProperty("score", score);
        c.addProperty("content", content);
        c.addProperty("contentType", 1);
        c.addProperty("createId", "u0");
        c.addProperty("createName", "rider0");
        c.addProperty("avatar", "");
        c.addProperty("createTime", System.currentTimeMillis() - 3 * DAY);
        c.addProperty("isAnonymous", false);
        c.add("attachments", new JsonArray());
        c.add("merchantReply", null);
        comments.add(c);
    }

    /** A motorcycle SPU (MotorGoods.kt) with configurations x colours as SKUs (MotorSku.kt). */
    private JsonObject motorcycle(String id, String name, String vehicleCode, String bookingFee, String downPayment, String[][] skuRows) {
        JsonObject g = new JsonObject();
        String cover = "img/motor/" + id + ".png";
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("image", cover);
        g.addProperty("coverPicture", cover);
        g.add("imgUrls", array(cover, "img/motor/" + id + "-2.png"));
        g.addProperty("earnestMoney", bookingFee);
        g.addProperty("downPayment", downPayment);
        g.add("equity", null);
        g.add("url", null);
        g.addProperty("orderType", 1);
        g.addProperty("type", 3);
        g.addProperty("brandCode", 1);
        g.addProperty("networkProperties", 1);
        g.addProperty("disPositionally", 0);
        g.addProperty("isThreeD", 0);
        g.addProperty("status", "1");
        g.addProperty("vehicleCode", vehicleCode);
        g.addProperty("isSpecificationDisplay", 1);
        g.addProperty("bigOrderSubType", 0);
        Map<String, JsonArray> ruleValues = new LinkedHashMap<>();
        JsonArray skuIds = new JsonArray();
        for (String[] row : skuRows) {
            JsonObject k = new JsonObject();
            JsonArray specs = new JsonArray();
            String[][] kv = {{"版本", row[1]}, {"颜色", row[2]}};
            for (String[] p : kv) {
                JsonObject d = new JsonObject(); // MotorSkuDescribe.kt
                d.addProperty("id", p[0] + p[1]);
                d.addProperty("skuKey", p[0]);
                d.addProperty("skuValue", p[1]);
                d.addProperty("type", 0);
                specs.add(d);
                JsonArray vals = ruleValues.computeIfAbsent(p[0], x -> new JsonArray());
                boolean known = false;
                for (JsonElement e : vals) known |= str(e.getAsJsonObject(), "text").equals(p[1]);
                if (!known) {
                    JsonObject v = new JsonObject(); // MotorSkuRuleItem.kt
                    v.addProperty("id", p[0] + p[1]);
                    v.addProperty("text", p[1]);
                    v.addProperty("image", "");
                    v.add("desc", null);
                    v.add("price", null);
                    vals.add(v);
                }
            }
            k.addProperty("id", row[0]);
            k.addProperty("name", name + " " + row[1] + " " + row[2]);
            k.addProperty("spuId", id);
            k.addProperty("code", row[0]);
            k.addProperty("priceYuan", row[3]);
            k.addProperty("originalPrice", row[3]);
            k.addProperty("inventory", Long.parseLong(row[4]));
            k.addProperty("vehicleCode", vehicleCode);
            k.addProperty("image", cover);
            k.add("imgUrls", array(cover));
            k.add("goodsSpecificationDTOList", specs);
            k.addProperty("status", 0);
            k.addProperty("bigOrderSubType", 0);
            skus.put(row[0], k);
            skuIds.add(row[0]);
        }
        JsonArray rules = new JsonArray();
        int n = 1;
        for (Map.Entry<String, JsonArray> e : ruleValues.entrySet()) {
            JsonObject rule = new JsonObject(); // MotorSkuRule.kt
            rule.addProperty("id", id + "-r" + n++);
            rule.addProperty("name", e.getKey());
            rule.addProperty("showType", e.getKey().equals("颜色") ? 2 : 1);
            rule.addProperty("isAdd", 0);
            rule.add("value", e.getValue());
            rules.add(rule);
        }
        g.addProperty("rule", rules.toString());
        g.add("skuIds", skuIds);
        long min = Long.MAX_VALUE;
        for (String[] row : skuRows) min = Math.min(min, cents(row[3]));
        g.addProperty("minPrice", yuan(min));
        motors.put(id, g);
        return g;
    }

    /** beans/market/MotorBrand.kt, with one series holding the model (MotorSimple.kt). */
    private static JsonObject brand(String name, int code, boolean shown, JsonObject motor) {
        JsonObject m = new JsonObject();
        m.addProperty("id", str(motor, "id"));
        m.addProperty("catalogueId", "S" + code);
        m.addProperty("name", str(motor, "name"));
        m.addProperty("coverPicture", str(motor, "coverPicture"));
        m.add("videoDTO", null);
        m.add("orderType", motor.get("orderType"));
        m.addProperty("isThreeD", 0);
        m.addProperty("description", str(motor, "name"));
        m.addProperty("isDisPlay", shown);
        m.addProperty("vehicleCode", str(motor, "vehicleCode"));
        m.add("imageList", motor.get("imgUrls"));
        m.add("equity", null);
        m.addProperty("commodityTopicId", String.valueOf(code));
        m.addProperty("price", str(motor, "minPrice"));
        m.addProperty("isSpecificationDisplay", 1);
        JsonObject series = new JsonObject(), b = new JsonObject();
        series.addProperty("id", "S" + code);
        series.addProperty("brand", name);
        series.addProperty("name", name + " series");
        series.addProperty("isDisPlay", shown);
        series.add("goodsSpuCatalogueDTOList", array(m));
        b.addProperty("name", name);
        b.addProperty("brandCode", code);
        b.addProperty("isDisPlay", shown);
        b.add("goodsCatalogueDTOList", array(series));
        b.add("goodsSpuCatalogueDTOList", array(m));
        return b;
    }

    private void article(String id, String spuId, String title) {
        JsonObject a = new JsonObject(), acc = new JsonObject(); // beans/market/MotorArticle.kt
        acc.addProperty("id", "u0");
        acc.addProperty("nickName", "rider0");
        acc.addProperty("avatar", "");
        a.addProperty("id", id);
        a.addProperty("gid", id);
        a.addProperty("mid", "D" + id);
        a.addProperty("spuId", spuId);
        a.addProperty("title", title);
        a.addProperty("url", "img/article/" + id + ".png");
        a.add("accountInfoRpcDTO", acc);
        articles.add(a);
    }

    private static JsonObject financeModel() {
        JsonObject color = new JsonObject(), config = new JsonObject(), model = new JsonObject();
        color.addProperty("id", "C1");
        color.addProperty("name", "Red");
        color.addProperty("code", "RED");
        color.addProperty("price", "26800");
        color.addProperty("url", "img/motor/M1.png");
        color.addProperty("canStage", 1);
        color.addProperty("brandId", 1);
        color.addProperty("motorTypeId", 1);
        color.addProperty("attachmentIds", "");
        color.addProperty("description", "");
        config.addProperty("id", 1);
        config.addProperty("code", "STD");
        config.addProperty("name", "Standard");
        config.addProperty("userSideName", "Standard");
        config.addProperty("brandId", 1);
        config.addProperty("motorTypeId", 1);
        config.addProperty("description", "");
        config.add("list", array(color));
        model.addProperty("id", 1);
        model.addProperty("brandId", 1);
        model.addProperty("code", "RS300");
        model.addProperty("name", "Roadster 300");
        model.addProperty("financialCalculatorCode", "FC300");
        model.addProperty("carSeries", "Roadster");
        model.addProperty("displacement", "300");
        model.addProperty("type", 1);
        model.addProperty("attachmentIds", "");
        model.addProperty("description", "");
        model.add("list", array(config));
        return model;
    }

    private static JsonObject plan(String id, String name, String institution, String min, String max, String periods, double yearRate) {
        JsonObject p = new JsonObject(); // beans/FinancingPlan.kt (+ yearRate, used here only)
        p.addProperty("productId", id);
        p.addProperty("name", name);
        p.addProperty("institution", institution);
        p.addProperty("percentMin", min);
        p.addProperty("percentMax", max);
        p.addProperty("periodsNum", periods);
        p.addProperty("yearRate", yearRate);
        return p;
    }

    // ---- plumbing ------------------------------------------------------------------------------

    private void routeIfAbsent(String path, BackendServer.Handler h) { if (!s.hasRoute(path)) s.route(path, h); }

    private static String type(BackendServer.Req r) { return "1".equals(r.str("type")) ? "1" : "0"; }

    private static String require(BackendServer.Req r, String name) throws BackendServer.Fail {
        String v = r.str(name);
        if (v.isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, name + " is required");
        return v;
    }

    /** One page (pageNum from 1, pageSize) as ComPageResultBean: {list, total}. */
    private static Object page(List<JsonObject> all, BackendServer.Req r) {
        int size = Math.max(1, num(r.str("pageSize").isEmpty() ? "10" : r.str("pageSize"))), from = (Math.max(1, num(r.str("pageNum"))) - 1) * size;
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) list.add(all.get(i).deepCopy());
        o.add("list", list);
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) throws BackendServer.Fail {
        for (JsonObject o : list) if (value.equals(str(o, field))) return o;
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no " + field + " " + value);
    }

    private static List<JsonObject> filter(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (value.equals(str(o, field))) out.add(o);
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else if (e != null && !e.isJsonNull()) for (String x : e.getAsString().split(",")) if (!x.isEmpty()) out.add(x.trim());
        return out;
    }

    private static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) if (o instanceof JsonElement) a.add((JsonElement) o); else a.add(String.valueOf(o));
        return a;
    }

    private static JsonArray ints(int... items) {
        JsonArray a = new JsonArray();
        for (int i : items) a.add(i);
        return a;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null || name == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    /** "12.5" -> 1250 fen. */
    static long cents(String yuan) {
        if (yuan == null || yuan.isEmpty()) return 0;
        return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValue();
    }

    static String yuan(long fen) { return java.math.BigDecimal.valueOf(fen, 2).toPlainString(); }
}
