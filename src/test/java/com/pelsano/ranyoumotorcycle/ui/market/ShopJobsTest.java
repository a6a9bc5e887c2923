package com.pelsano.ranyoumotorcycle.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;
import com.zhouyou.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.MarketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop jobs against the backend stand-in: goods detail and cart (68, 69), checkout with a
 * coupon (70), paying (71), searching goods (67) and the motorcycle mall home (60). Payment services answer unpaid: an order only
 * becomes paid through the stand-in's own markPaid call.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopJobsTest {
    private static final String MOBILE = "13900000069";
    private BackendServer server;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        HttpConfig.INSTANCE.setBaseUrl(server.baseUrl());
        EasyHttp.getInstance().setBaseUrl(server.baseUrl());
        call(null, "user-center/internal/userToken/getVerificationCode?mobile=" + MOBILE, null);
        JsonObject login = new JsonObject();
        login.addProperty("authType", "1");
        login.addProperty("loginType", "2");
        login.addProperty("identifier", MOBILE);
        login.addProperty("verificationCode", server.lastCode(MOBILE));
        JsonElement bean = call(null, "user-center/internal/login/v2/app", login);
        token = bean.getAsJsonObject().get("userToken").getAsString();
        LoginBean loginBean = new Gson().fromJson(bean, LoginBean.class);
        HttpConfig.INSTANCE.addComHeader(loginBean);
        MMKVDataUtils.INSTANCE.setLoginBean(loginBean);
        // what MainVM stores at start (oss/config): the goods detail page builds its OSS client from it
        JsonObject oss = call(token, "admin-center/oss/config", null).getAsJsonObject();
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Jobs 68, 69: the detail page shows the goods; the SKU chosen there is added and the cart screen lists it. */
    @Test
    public void goodsAddedFromDetailShowsInCart() throws Exception {
        Intent detail = new Intent().putExtra(GoodsDetailActivity.GOODS_ID, "G1");
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
        TextView name = page.findViewById(R.id.ac_goods_detail_name);
        waitFor("goods name", () -> "Riding Gloves".contentEquals(name.getText()));

        GoodsSku sku = new Gson().fromJson(call(token, "market-center/goodsSku/selectById?id=G1-2", null), GoodsSku.class);
        page.chooseGoods(sku, 2, true); // what the SKU dialog hands back for "add to cart"
        waitFor("cart line", () -> server.market.cart(MOBILE).size() == 1);
        assertEquals(2, server.market.cart(MOBILE).get(0).get("num").getAsInt());

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent()).setup().get();
        RecyclerView list = cart.findViewById(R.id.ac_shopping_cart_mall_recycler);
        waitFor("cart list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(cart);
        assertTrue(texts(list).contains("Riding Gloves"));
        assertEquals(View.VISIBLE, list.getVisibility());

        // a second add of the same SKU raises the count; more than the stock is refused
        page.chooseGoods(sku, 4, true);
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null && "not enough stock".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.market.cart(MOBILE).get(0).get("num").getAsInt());
    }

    /** Job 70: the cart checkout applies the offered coupon and places an order that waits for payment. */
    @Test
    public void cartCheckoutPlacesUnpaidOrderWithCoupon() throws Exception {
        call(token, "market-center/shoppingTrolley/updateNumBySkuId?type=0&skuId=G1-1&num=1&status=0", null);
        ActivityController<ShoppingCartActivity> cart = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent()).setup();
        RecyclerView list = cart.get().findViewById(R.id.ac_shopping_cart_mall_recycler);
        waitFor("cart list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        cart.get().findViewById(R.id.ac_shopping_cart_settlement).performClick();
        waitFor("checkout opened", () -> shadowOf(cart.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart.get()).getNextStartedActivity();
        assertEquals("createOrder", next.getData().getLastPathSegment());

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        TextView coupon = confirm.findViewById(R.id.ac_confirm_order_coupon_price);
        waitFor("coupon applied", () -> coupon.getText().toString().contains("10"));
        View wx = confirm.findViewById(R.id.ll_pay_wx);
        waitFor("pay ways", () -> wx.getVisibility() == View.VISIBLE);
        wx.performClick(); // the stand-in offers Alipay first; the rider picks WeChat
        confirm.findViewById(R.id.ac_confirm_order_sure).performClick();
        waitFor("order placed", () -> server.market.orders(MOBILE).size() == 1);

        JsonObject order = server.market.orders(MOBILE).get(0);
        assertEquals("119.00", order.get("actualTotalPrice").getAsString());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
        assertTrue("ordered goods leave the cart", server.market.cart(MOBILE).isEmpty());
        // WeChat is not installed here: payment does not start and the order stays unpaid
        waitFor("pay refused", () -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MarketBackend.ORDER_UNPAID, server.market.findOrder(order.get("id").getAsString()).get("orderStatus").getAsInt());
    }

    /** Job 71: the pay page offers payment while the order is unpaid and notices when it became paid. */
    @Test
    public void payPageFollowsOrderState() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", "G3-1");
        item.addProperty("goodsNum", "2");
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject body = new JsonObject();
        body.add("userOrderItemRequestList", items);
        body.addProperty("addressId", "A1");
        String orderId = call(token, "market-center/order/goods/postUserOrderV2", body).getAsJsonObject().get("orderId").getAsString();

        Intent intent = new Intent().putExtra(OrderPayActivity.Order_Id, orderId);
        ActivityController<OrderPayActivity> pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
        TextView price = pay.get().findViewById(R.id.ac_order_pay_price);
        waitFor("order price", () -> price.getText().toString().contains("119.80"));
        assertEquals(View.VISIBLE, pay.get().findViewById(R.id.ac_order_pay_sure).getVisibility());
        // Alipay (offered first) answers 6001: the result page is told "not paid" and the order stays unpaid
        pay.get().findViewById(R.id.ac_order_pay_sure).performClick();
        waitFor("pay result page", () -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(false, result.getBooleanExtra("pay_result", true));
        assertEquals(MarketBackend.ORDER_UNPAID, server.market.findOrder(orderId).get("orderStatus").getAsInt());

        ActivityController<OrderPayActivity> pay2 = Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
        TextView price2 = pay2.get().findViewById(R.id.ac_order_pay_price);
        waitFor("order price", () -> price2.getText().toString().contains("119.80"));
        server.market.markPaid(orderId);
        pay2.pause().resume(); // back from the payment app: the page asks for the state again
        waitFor("state change notice", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("订单状态发生变化");
        });
    }

    /** Job 60: the motorcycle mall home lists the brands and the owners' reviews of the chosen model. */
    @Test
    public void mallHomeShowsBrandsAndOwnerReviews() throws Exception {
        com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity mall = Robolectric.buildActivity(
                com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity.class, new Intent()).setup().get();
        RecyclerView brands = mall.findViewById(R.id.fg_motor_mall_brand);
        RecyclerView reviews = mall.findViewById(R.id.fg_motor_mall_article_recycler);
        waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
        waitFor("owner reviews", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
        layout(mall);
        assertTrue(texts(brands).contains("Roadster"));
        assertTrue(texts(reviews).contains("300 km on the coast road"));
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** A call to the stand-in as another client would make it (GET, or POST with a JSON body); returns data. */
    private JsonElement call(String token, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        JsonObject env = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(path + ": " + env, BackendServer.OK, env.get("respCode").getAsInt());
        assertNotNull(env);
        return env.get("data");
    }

    /** Runs the main looper until the condition holds (the requests finish on other threads). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
