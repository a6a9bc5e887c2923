package com.pelsano.ranyoumotorcycle.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorBookSkuActivity;
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorDescActivity;
import com.pelsano.ranyoumotorcycle.ui.market.motor.MotorIntroduceActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;
import com.zhouyou.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.CommunityBackend;
import stubs.server.MarketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shop and motorcycle-mall screens not covered by ShopTest: owner reviews following the chosen model, the goods
 * reviews opened from the goods detail,
 * choosing another coupon at checkout, booking a model with a chosen configuration (MotorBookSku) and its
 * version page (MotorDesc).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MoreShopTest {
    private static final String MOBILE = "13900000070";
    private BackendServer server;
    private String token;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        HttpConfig.INSTANCE.setBaseUrl(server.baseUrl());
        EasyHttp.getInstance().setBaseUrl(server.baseUrl());
        // the OSS policy address is built once, from the server of the first test that ran
        com.pelsano.ranyoumotorcycle.app.HttpAdminCenter.INSTANCE.setOSS_Policy(server.baseUrl() + "admin-center/oss/policy");
        call("user-center/internal/userToken/getVerificationCode", "{\"mobile\":\"" + MOBILE + "\"}");
        JsonObject bean = call("user-center/internal/login/v2/app", "{\"authType\":\"1\",\"loginType\":\"2\",\"identifier\":\""
                + MOBILE + "\",\"verificationCode\":\"" + server.lastCode(MOBILE) + "\"}").getAsJsonObject("data");
        token = bean.get("userToken").getAsString();
        LoginBean login = new Gson().fromJson(bean, LoginBean.class);
        HttpConfig.INSTANCE.addComHeader(login);
        MMKVDataUtils.INSTANCE.setLoginBean(login);
        JsonObject oss = call("admin-center/oss/config", "{}").getAsJsonObject("data"); // as MainVM stores it at start
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());
    }

    @After
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try { opened.get(i).pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
    }

    /** The detail page's review line opens the goods' reviews, listed from the server. */
    @Test
    public void reviewsOpenedFromGoodsDetail() throws Exception {
        GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra(GoodsDetailActivity.GOODS_ID, "G1"));
        TextView name = page.findViewById(R.id.ac_goods_detail_name);
        waitFor("goods shown", () -> "Riding Gloves".contentEquals(name.getText()));
        page.findViewById(R.id.text_comment_radio).performClick();
        Intent toReviews = started(GoodsCommentListActivity.class);
        assertEquals("G1", toReviews.getStringExtra(GoodsCommentListActivity.SPU_ID));
        GoodsCommentListActivity reviews = open(GoodsCommentListActivity.class, toReviews);
        RecyclerView list = reviews.findViewById(R.id.recycler);
        waitFor("reviews", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        layout(list);
        assertTrue(texts(list), texts(list).contains("Runs small"));
    }

    /** The owners' reviews on the mall home follow the chosen brand's model; a review opens its post. */
    @Test
    public void ownerReviewsFollowTheChosenModel() throws Exception {
        com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity mall = open(com.pelsano.ranyoumotorcycle.ui.market.motor.MotorMallActivity.class, new Intent());
        RecyclerView brands = mall.findViewById(R.id.fg_motor_mall_brand), reviews = mall.findViewById(R.id.fg_motor_mall_article_recycler);
        waitFor("reviews of the Roadster 300", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
        clickItem(brands, 1); // Urban: its scooter has no reviews yet
        waitFor("no reviews", () -> reviews.getVisibility() == View.GONE);
        clickItem(brands, 0);
        waitFor("reviews again", () -> reviews.getVisibility() == View.VISIBLE);
        clickItem(reviews, 0);
        Intent post = started(com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity.class);
        assertEquals("DR1", post.getStringExtra("dynamicId"));
    }

    /** At checkout the rider swaps the offered coupon for another in the coupon sheet; the order is placed with it, unpaid. */
    @Test
    public void checkoutWithChosenCoupon() throws Exception {
        call("market-center/shoppingTrolley/updateNumBySkuId", "{\"type\":\"0\",\"skuId\":\"G1-1\",\"num\":\"1\",\"status\":\"0\"}");
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        RecyclerView lines = cart.findViewById(R.id.ac_shopping_cart_mall_recycler);
        waitFor("cart", () -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        cart.findViewById(R.id.ac_shopping_cart_settlement).performClick();
        waitFor("checkout opened", () -> shadowOf(cart).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, shadowOf(cart).getNextStartedActivity());
        TextView coupon = confirm.findViewById(R.id.ac_confirm_order_coupon_price);
        waitFor("best coupon offered", () -> "-￥10".contentEquals(coupon.getText()));

        confirm.findViewById(R.id.ac_confirm_order_coupon_ll).performClick();
        RecyclerView[] list = new RecyclerView[1];
        android.app.Dialog[] sheet = new android.app.Dialog[1];
        waitFor("coupon sheet", () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                RecyclerView r = d.isShowing() ? d.getWindow().getDecorView().findViewById(R.id.fg_choose_coupon_recycler) : null;
                if (r != null) { list[0] = r; sheet[0] = d; }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
        });
        clickItem(list[0], 1); // 无门槛5元
        sheet[0].findViewById(R.id.sure).performClick();
        waitFor("coupon swapped", () -> "-￥5".contentEquals(coupon.getText()));
        Thread.sleep(250); // the button's double-click guard reads the real clock
        confirm.findViewById(R.id.ac_confirm_order_sure).performClick();
        waitFor("order placed", () -> server.market.orders(MOBILE).size() == 1);
        JsonObject order = server.market.orders(MOBILE).get(0);
        assertEquals("124.00", order.get("actualTotalPrice").getAsString());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
    }

    /**
     * A booked model with configurations opens the configuration booking page; the touring version
     * chosen there shows its version page (kept in object storage), and with a dealer of intent the booking order
     * for that configuration reaches the server unpaid.
     */
    @Test
    public void bookChosenConfigurationWithVersionPage() throws Exception {
        byte[] html = "<p>Touring pack: panniers and a tall screen</p>".getBytes(StandardCharsets.UTF_8);
        putObject("motor/desc/K6.html", html); // what the back office uploads for the version page
        MotorIntroduceActivity intro = open(MotorIntroduceActivity.class, new Intent().putExtra(MotorIntroduceActivity.Motor_ID, "M3"));
        TextView book = intro.findViewById(R.id.ac_motor_introduce_book);
        waitFor("introduction", () -> "立即预订".contentEquals(book.getText()));
        book.performClick();
        MotorBookSkuActivity booking = open(MotorBookSkuActivity.class, started(MotorBookSkuActivity.class));
        TextView pay = booking.findViewById(R.id.btn_book_pay);
        waitFor("booking fee", () -> "支付定金￥500.00".contentEquals(pay.getText()));
        RecyclerView versions = booking.findViewById(R.id.sku_recycler);
        waitFor("versions", () -> versions.getAdapter() != null && versions.getAdapter().getItemCount() == 2);
        TextView link = booking.findViewById(R.id.sku_link);
        assertEquals("the standard one has no version page", View.INVISIBLE, link.getVisibility());
        clickItem(versions, 1); // Touring
        assertEquals(View.VISIBLE, link.getVisibility());
        Spanned span = (Spanned) link.getText();
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(link);
        Intent toDesc = started(MotorDescActivity.class);
        assertEquals("K6", toDesc.getStringExtra(MotorDescActivity.Motor_SKU));
        MotorDescActivity desc = open(MotorDescActivity.class, toDesc);
        WebView web = desc.findViewById(R.id.web);
        waitFor("version page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("panniers and a tall screen"));

        Thread.sleep(250); // the pay button's double-click guard reads the real clock
        pay.performClick();
        assertEquals("请先选择意向交付门店", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.ll_choose_dealer).performClick();
        Intent web2 = shadowOf(booking).getNextStartedActivityForResult().intent;
        shadowOf(booking).receiveResult(web2, Activity.RESULT_CANCELED, new Intent().putExtra("result", "{\"dealerCode\":\"D1\",\"dealerName\":\"West Lake Motors\"}"));
        assertEquals("West Lake Motors", ((TextView) booking.findViewById(R.id.text_choose_dealer)).getText().toString());
        Thread.sleep(250);
        pay.performClick();
        waitFor("order placed", () -> server.market.orders(MOBILE).size() == 1);
        JsonObject order = server.market.orders(MOBILE).get(0);
        assertEquals("500.00", order.get("actualTotalPrice").getAsString());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("K6", line.get("skuId").getAsString());
        assertEquals("D1", line.get("dealerCode").getAsString());
        waitFor("pay page opened", booking::isFinishing);
        assertEquals(order.get("id").getAsString(), started(OrderPayActivity.class).getStringExtra(OrderPayActivity.Order_Id));
    }

    /** Scrolled down, the version page's title bar turns white and its title dark, so the title stays readable. */
    @Test
    public void versionPageTitleReadableWhenScrolled() throws Exception {
        MotorDescActivity desc = open(MotorDescActivity.class, new Intent().putExtra(MotorDescActivity.Motor_ID, "M3").putExtra(MotorDescActivity.Motor_SKU, "K6"));
        WebView web = desc.findViewById(R.id.web);
        TextView title = desc.findViewById(R.id.text_title);
        web.scrollTo(0, 1000);
        waitFor("title bar opaque", () -> desc.findViewById(R.id.ll_title).getAlpha() == 1f);
        assertEquals(androidx.core.content.ContextCompat.getColor(desc, R.color.font_bold), title.getCurrentTextColor());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> a = Robolectric.buildActivity(screen, intent).setup();
        opened.add(a);
        return a.get();
    }

    /** The latest started activity of the given class, dropping others started before it. */
    private static Intent started(Class<?> screen) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row, after laying the list out on a phone-sized screen (the generated layout gives it no room). */
    private static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Stores an object in the stand-in's object storage with a key issued to the signed-in rider (a path-style OSS PUT). */
    private void putObject(String key, byte[] data) throws Exception {
        HttpURLConnection p = (HttpURLConnection) new URL(server.baseUrl() + "admin-center/oss/policy").openConnection();
        p.setRequestProperty("token", token);
        String keyId = JsonParser.parseString(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("AccessKeyId").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + CommunityBackend.BUCKET + "/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "OSS " + keyId + ":signature");
        try (OutputStream os = c.getOutputStream()) { os.write(data); }
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
    }

    private JsonObject call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) { os.write(json.getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(what, condition);
    }
}
