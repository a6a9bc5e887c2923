package com.pelsano.ranyoumotorcycle.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.ui.car.ChooseDealerActivity;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsInventoryAdapter;
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart;
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku;
import com.pelsano.ranyoumotorcycle.ui.market.motor.*;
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
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.MarketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop against the backend stand-in: goods detail and cart, checkout with a
 * coupon, paying, searching goods; buying a motorcycle: the mall home, catalogue,
 * introduction and gallery, deposit order, changing an order, finance calculator and
 * consultation. Payment services answer unpaid: an order only becomes paid through the stand-in's
 * own markPaid call.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopTest {
    private static final String MOBILE = "13900000069";
    private BackendServer server;
    private String token;
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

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
        // the screens go as the system ends them: they leave EventBus (a static) and end their requests
        for (int i = opened.size() - 1; i >= 0; i--) {
            try { opened.get(i).pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> a = Robolectric.buildActivity(screen, intent).setup();
        opened.add(a);
        return a;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) { return start(screen, intent).get(); }

    /** The detail page shows the goods; the SKU chosen there is added and the cart screen lists it. */
    @Test
    public void goodsAddedFromDetailShowsInCart() throws Exception {
        Intent detail = new Intent().putExtra(GoodsDetailActivity.GOODS_ID, "G1");
        GoodsDetailActivity page = open(GoodsDetailActivity.class, detail);
        TextView name = page.findViewById(R.id.ac_goods_detail_name);
        waitFor("goods name", () -> "Riding Gloves".contentEquals(name.getText()));

        GoodsSku sku = new Gson().fromJson(call(token, "market-center/goodsSku/selectById?id=G1-2", null), GoodsSku.class);
        page.chooseGoods(sku, 2, true); // what the SKU dialog hands back for "add to cart"
        waitFor("cart line", () -> server.market.cart(MOBILE).size() == 1);
        assertEquals(2, server.market.cart(MOBILE).get(0).get("num").getAsInt());

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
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

    /** A chosen cart line that went out of stock is deleted in the cart's manage mode. */
    @Test
    public void manageModeDeletesChosenOutOfStockLine() throws Exception {
        call(token, "market-center/shoppingTrolley/updateNumBySkuId?type=0&skuId=G1-2&num=1&status=0", null);
        // the last five pairs in L are sold (an order straight from the detail page): the cart line is out of stock
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", "G1-2");
        item.addProperty("goodsNum", "5");
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject body = new JsonObject();
        body.add("userOrderItemRequestList", items);
        body.addProperty("addressId", "A1");
        call(token, "market-center/order/goods/postUserOrderV2", body);

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        RecyclerView list = cart.findViewById(R.id.ac_shopping_cart_mall_recycler);
        waitFor("cart list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        cart.findViewById(R.id.widget_title_right_text).performClick(); // 管理
        cart.findViewById(R.id.ac_shopping_cart_delete).performClick();
        waitFor("line deleted", () -> server.market.cart(MOBILE).isEmpty());
    }

    /** The goods' comment list opened from its link (with the goods id only) lists the comments. */
    @Test
    public void commentListLinkListsTheGoodsComments() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("qjmotor://motorcycle/goodsCommentList?spuId=G1"));
        GoodsCommentListActivity comments = open(GoodsCommentListActivity.class, link);
        RecyclerView rows = comments.findViewById(R.id.recycler);
        waitFor("comments", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layout(comments);
        assertTrue(texts(rows).contains("Warm and grippy"));
    }

    /** The cart checkout applies the offered coupon and places an order that waits for payment. */
    @Test
    public void cartCheckoutPlacesUnpaidOrderWithCoupon() throws Exception {
        call(token, "market-center/shoppingTrolley/updateNumBySkuId?type=0&skuId=G1-1&num=1&status=0", null);
        ActivityController<ShoppingCartActivity> cart = start(ShoppingCartActivity.class, new Intent());
        RecyclerView list = cart.get().findViewById(R.id.ac_shopping_cart_mall_recycler);
        waitFor("cart list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        cart.get().findViewById(R.id.ac_shopping_cart_settlement).performClick();
        waitFor("checkout opened", () -> shadowOf(cart.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart.get()).getNextStartedActivity();
        assertEquals("createOrder", next.getData().getLastPathSegment());

        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, next);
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

    /** Goods bought straight from the detail page go by post: checkout asks for an address and its goods list holds them as delivered. */
    @Test
    public void goodsBoughtFromDetailAreListedAsDelivered() throws Exception {
        GoodsDetailActivity page = open(GoodsDetailActivity.class, new Intent().putExtra(GoodsDetailActivity.GOODS_ID, "G1"));
        TextView name = page.findViewById(R.id.ac_goods_detail_name);
        waitFor("goods name", () -> "Riding Gloves".contentEquals(name.getText()));
        GoodsSku sku = new Gson().fromJson(call(token, "market-center/goodsSku/selectById?id=G1-1", null), GoodsSku.class);
        page.chooseGoods(sku, 1, false); // what the SKU dialog hands back for "buy now"
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, shadowOf(page).getNextStartedActivity());
        TextView count = confirm.findViewById(R.id.ac_confirm_order_goods_num);
        waitFor("the goods", () -> "共1件".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ac_confirm_order_address_ll).getVisibility());

        confirm.findViewById(R.id.ac_confirm_order_goods_cover_ll).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitFor("goods list", () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                RecyclerView r = d.isShowing() ? d.getWindow().getDecorView().findViewById(R.id.dialog_shopping_list_recycler) : null;
                if (r != null) list[0] = r;
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        });
        GoodsCart line = ((GoodsInventoryAdapter) list[0].getAdapter()).getItem(0);
        assertEquals("G1-1", line.getSkuId());
        assertFalse("delivered goods are not self pickup", line.isSelfPickup());
    }

    /** The pay page offers payment while the order is unpaid and notices when it became paid. */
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
        ActivityController<OrderPayActivity> pay = start(OrderPayActivity.class, intent);
        TextView price = pay.get().findViewById(R.id.ac_order_pay_price);
        waitFor("order price", () -> price.getText().toString().contains("119.80"));
        assertEquals(View.VISIBLE, pay.get().findViewById(R.id.ac_order_pay_sure).getVisibility());
        // Alipay (offered first) answers 6001: the result page is told "not paid" and the order stays unpaid
        pay.get().findViewById(R.id.ac_order_pay_sure).performClick();
        waitFor("pay result page", () -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(false, result.getBooleanExtra("pay_result", true));
        assertEquals(MarketBackend.ORDER_UNPAID, server.market.findOrder(orderId).get("orderStatus").getAsInt());

        ActivityController<OrderPayActivity> pay2 = start(OrderPayActivity.class, intent);
        TextView price2 = pay2.get().findViewById(R.id.ac_order_pay_price);
        waitFor("order price", () -> price2.getText().toString().contains("119.80"));
        server.market.markPaid(orderId);
        pay2.pause().resume(); // back from the payment app: the page asks for the state again
        waitFor("state change notice", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("订单状态发生变化");
        });
    }

    /** A keyword search lists the matching goods only and is kept in the history. */
    @Test
    public void searchListsMatchingGoods() throws Exception {
        SearchGoodsActivity search = open(SearchGoodsActivity.class, new Intent());
        ((TextView) search.findViewById(R.id.edit_input)).setText("helmet");
        search.findViewById(R.id.text_search).performClick();
        RecyclerView result = search.findViewById(R.id.recycler_goods);
        waitFor("results", () -> result.getVisibility() == View.VISIBLE && result.getAdapter().getItemCount() == 1);
        layout(search);
        assertTrue(texts(result).contains("Full Face Helmet"));
        RecyclerView history = search.findViewById(R.id.recycler_history);
        assertEquals(1, history.getAdapter().getItemCount());

        // the keyboard's search key: the button's double-click guard reads the real clock, and a
        // second tap within 200 ms (a warm JVM in the whole suite) would be dropped
        TextView input = search.findViewById(R.id.edit_input);
        input.setText("kettle");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no results", () -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getVisibility());
    }

    /** The shop tab lists the channels and the goods of the first one; its rotating search word opens the goods search. */
    @Test
    public void shopTabListsChannelsAndGoods() throws Exception {
        ActivityController<androidx.appcompat.app.AppCompatActivity> host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        opened.add(host);
        host.get().setTheme(R.style.AppTheme); // the application's theme, as MainActivity has it
        androidx.appcompat.app.AppCompatActivity main = host.setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MarketMainFragment.newInstance("0")).commitNow(); // as MainActivity's tab 3
        waitFor("channel goods", () -> {
            layout(main);
            RecyclerView goods = main.findViewById(R.id.fg_market_channel_recycler);
            return goods != null && texts(goods).contains("Full Face Helmet");
        });
        String tabs = texts(main.findViewById(R.id.fg_market_main_tab));
        assertTrue(tabs, tabs.contains("Gear") && tabs.contains("Parts"));
        android.widget.AdapterView<?> words = main.findViewById(R.id.flipper);
        waitFor("search words", () -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        words.performItemClick(null, 1, 1);
        Intent search = started(SearchGoodsActivity.class);
        assertEquals("Full Face Helmet", search.getStringExtra(SearchGoodsActivity.Search_Content));
    }

    /** The motorcycle mall home lists the brands and the owners' reviews of the chosen model. */
    @Test
    public void mallHomeShowsBrandsAndOwnerReviews() throws Exception {
        MotorMallActivity mall = openMall();
        RecyclerView brands = mall.findViewById(R.id.fg_motor_mall_brand);
        RecyclerView reviews = mall.findViewById(R.id.fg_motor_mall_article_recycler);
        waitFor("owner reviews", () -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
        layout(mall);
        assertTrue(texts(brands).contains("Roadster"));
        assertTrue(texts(reviews).contains("300 km on the coast road"));
    }

    /** The mall's "all models" opens the catalogue of the brand; a model there opens its sales page, which leads to configuring it. */
    @Test
    public void catalogueLeadsToSalesPageAndConfiguration() throws Exception {
        MotorMallActivity mall = openMall();
        mall.findViewById(R.id.fg_motor_mall_model_all).performClick();
        Intent toCatalog = started(MotorCatalogActivity.class);
        assertEquals("Roadster", toCatalog.getStringExtra(MotorCatalogActivity.BrandName));
        MotorCatalogActivity catalog = open(MotorCatalogActivity.class, toCatalog);
        RecyclerView models = catalog.findViewById(R.id.recycler_catalog);
        waitFor("catalogue", () -> models.getAdapter().getItemCount() == 1);
        ((TextView) catalog.findViewById(R.id.edit_input)).setText("Scooter"); // a model of the other brand
        catalog.findViewById(R.id.text_search).performClick();
        assertEquals(0, models.getAdapter().getItemCount());
        catalog.findViewById(R.id.image_clean).performClick();
        layout(catalog);
        assertTrue(texts(models).contains("Roadster 300"));
        clickItem(models, 0);

        Intent toSales = started(MotorSalesActivity.class);
        MotorSalesActivity sales = open(MotorSalesActivity.class, toSales);
        RecyclerView list = sales.findViewById(R.id.recycler);
        waitFor("models on sale", () -> list.getAdapter().getItemCount() == 1);
        clickItem(list, 0);
        assertEquals(View.VISIBLE, sales.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals("26800.00", ((TextView) sales.findViewById(R.id.text_bottom_price)).getText().toString());
        sales.findViewById(R.id.btn_sure).performClick();
        assertEquals("M1", started(MotorChooseSkuActivity.class).getStringExtra("motorId")); // orderType 1: bought by deposit
    }

    /** The model introduction, and the gallery from the mall with its full-size view. */
    @Test
    public void introductionAndGalleryOfTheChosenModel() throws Exception {
        MotorMallActivity mall = openMall();
        mall.findViewById(R.id.text_motor_more).performClick();
        MotorIntroduceActivity intro = open(MotorIntroduceActivity.class, started(MotorIntroduceActivity.class));
        TextView title = intro.findViewById(R.id.ac_motor_introduce_title_text);
        waitFor("introduction", () -> "Roadster 300".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ac_motor_introduce_option_ll).getVisibility());
        TextView book = intro.findViewById(R.id.ac_motor_introduce_book);
        assertEquals("立即定购", book.getText().toString());
        book.performClick();
        assertEquals("M1", started(MotorChooseSkuActivity.class).getStringExtra("motorId"));

        mall.findViewById(R.id.fg_motor_mall_gallery_ll).performClick();
        MotoGalleryListActivity gallery = open(MotoGalleryListActivity.class, started(MotoGalleryListActivity.class));
        RecyclerView pictures = gallery.findViewById(R.id.ac_moto_gallery_list_recycler);
        waitFor("pictures", () -> pictures.getAdapter().getItemCount() == 2);
        clickItem(pictures, 1);
        Intent big = started(MotoGalleryActivity.class);
        MotoGalleryActivity viewer = open(MotoGalleryActivity.class, big);
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.ac_moto_gallery_text)).getText().toString());
        assertEquals("Roadster 300", ((TextView) viewer.findViewById(R.id.ac_moto_gallery_title)).getText().toString());
    }

    /** Configure the model, fill the buyer and dealer, pay the deposit: the order reaches the server unpaid and the pay page shows it. */
    @Test
    public void depositOrderReachesServerUnpaid() throws Exception {
        Intent choose = new Intent().putExtra(MotorChooseSkuActivity.Motor_ID, "M1");
        MotorChooseSkuActivity config = open(MotorChooseSkuActivity.class, choose);
        TextView deposit = config.findViewById(R.id.ac_motor_earnest_money);
        waitFor("configuration", () -> deposit.getText().toString().equals("含定金￥3000.00"));
        config.findViewById(R.id.ac_motor_choose_sku_create).performClick();
        Intent toEarnest = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals("K1", toEarnest.getStringExtra("motorSkuId")); // the first of each rule: Standard, Red

        MotorEarnestActivity earnest = open(MotorEarnestActivity.class, toEarnest);
        TextView pay = earnest.findViewById(R.id.ac_motor_earnest_pay);
        waitFor("deposit price", () -> pay.getText().toString().equals("支付定金¥3000.00"));
        pay.performClick();
        assertEquals("请先选择交付门店", ShadowToast.getTextOfLatestToast());
        earnest.findViewById(R.id.ac_motor_book_dealer_ll).performClick();
        Intent web = shadowOf(earnest).getNextStartedActivityForResult().intent;
        shadowOf(earnest).receiveResult(web, Activity.RESULT_CANCELED, new Intent().putExtra("result", "{\"dealerCode\":\"D1\",\"dealerName\":\"West Lake Motors\"}"));
        assertEquals("West Lake Motors", ((TextView) earnest.findViewById(R.id.ac_motor_earnest_dealer_name)).getText().toString());
        ((TextView) earnest.findViewById(R.id.ac_motor_earnest_name)).setText("Li Lei");
        ((TextView) earnest.findViewById(R.id.ac_motor_earnest_id)).setText("330100199001011234");
        ((android.widget.CheckBox) earnest.findViewById(R.id.ac_motor_earnest_checkbox)).setChecked(true);
        Thread.sleep(250); // the pay button's double-click guard reads the real clock
        pay.performClick();
        clickInDialog("定购须知", R.id.sure); // the ordering notice: "pay now"
        waitFor("order placed", () -> server.market.orders(MOBILE).size() == 1);

        JsonObject order = server.market.orders(MOBILE).get(0);
        assertEquals("3000.00", order.get("actualTotalPrice").getAsString());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
        assertEquals(MarketBackend.SOURCE_MOTOR, order.get("sourceType").getAsInt());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("K1", line.get("skuId").getAsString());
        assertEquals("D1", line.get("dealerCode").getAsString());
        waitFor("pay page opened", earnest::isFinishing); // it opens the pay page, then closes
        Intent toPay = started(OrderPayActivity.class);
        assertEquals(order.get("id").getAsString(), toPay.getStringExtra(OrderPayActivity.Order_Id));
        OrderPayActivity payPage = open(OrderPayActivity.class, toPay);
        TextView price = payPage.findViewById(R.id.ac_order_pay_price);
        waitFor("order shown", () -> price.getText().toString().contains("3000.00"));
        assertEquals(View.VISIBLE, payPage.findViewById(R.id.ac_order_pay_sure).getVisibility());
    }

    /** A booked model: its introduction leads to booking; with a dealer of intent the booking fee order reaches the server unpaid. */
    @Test
    public void bookingOrderReachesServerUnpaid() throws Exception {
        MotorIntroduceActivity intro = open(MotorIntroduceActivity.class, new Intent().putExtra(MotorIntroduceActivity.Motor_ID, "M2"));
        TextView book = intro.findViewById(R.id.ac_motor_introduce_book);
        waitFor("introduction", () -> "立即预订".contentEquals(book.getText()));
        book.performClick();
        MotorBookActivity booking = open(MotorBookActivity.class, started(MotorBookActivity.class));
        TextView pay = booking.findViewById(R.id.ac_motor_book_pay);
        waitFor("booking fee", () -> "支付定金￥200.00".contentEquals(pay.getText()));
        pay.performClick();
        assertEquals("请先选择意向交付门店", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.ac_motor_book_choose_ll).performClick();
        Intent web = shadowOf(booking).getNextStartedActivityForResult().intent;
        shadowOf(booking).receiveResult(web, Activity.RESULT_CANCELED, new Intent().putExtra("result", "{\"dealerCode\":\"D1\",\"dealerName\":\"West Lake Motors\"}"));
        Thread.sleep(250); // the pay button's double-click guard reads the real clock
        pay.performClick();
        waitFor("order placed", () -> server.market.orders(MOBILE).size() == 1);
        JsonObject order = server.market.orders(MOBILE).get(0);
        assertEquals("200.00", order.get("actualTotalPrice").getAsString());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
        assertEquals("M2", order.getAsJsonArray("items").get(0).getAsJsonObject().get("spuId").getAsString());
        waitFor("pay page opened", booking::isFinishing); // it opens the pay page, then closes
        assertEquals(order.get("id").getAsString(), started(OrderPayActivity.class).getStringExtra(OrderPayActivity.Order_Id));
    }

    /** Changing the configuration of an order; the same one is refused, cancelling keeps the order, confirming changes it. */
    @Test
    public void changeOrderConfiguration() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("goodsId", "K1");
        body.addProperty("goodBookType", "1");
        body.addProperty("buyerPayMethod", "1");
        body.addProperty("buyerName", "Li Lei");
        body.addProperty("dealerCode", "D1");
        String orderId = call(token, "market-center/order/goods/postUserVehicleOrder", body).getAsJsonObject().get("orderId").getAsString();

        Intent intent = new Intent().putExtra(MotorReChangeActivity.Order_ID, orderId);
        MotorReChangeActivity change = open(MotorReChangeActivity.class, intent);
        RecyclerView values = change.findViewById(R.id.sku_recycler);
        waitFor("configurations", () -> values.getAdapter() != null && values.getAdapter().getItemCount() == 2);
        assertEquals("客户姓名：Li Lei", ((TextView) change.findViewById(R.id.custom_name)).getText().toString());
        View save = change.findViewById(R.id.create);
        save.performClick();
        assertEquals("所选配置与原有订单一致，请重新选择", ShadowToast.getTextOfLatestToast());

        clickItem(values, 1); // 版本: ABS (only in Black: K3)
        Thread.sleep(250); // the save button's double-click guard reads the real clock
        save.performClick();
        clickInDialog("确认保存修改？", R.id.cancel);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals("K1", skuOf(orderId));
        save.performClick();
        clickInDialog("确认保存修改？", R.id.sure);
        waitFor("order changed", () -> "K3".equals(skuOf(orderId)));
        assertTrue(change.isFinishing());
    }

    /** The finance calculator's plan follows the rule (down = price x ratio, equal instalments of loan + flat interest); the consultation saves it. */
    @Test
    public void financeCalculatorAndConsultation() throws Exception {
        MotorMallActivity mall = openMall();
        mall.findViewById(R.id.fg_motor_mall_finance_text).performClick();
        FinanceCalculatorActivity calc = open(FinanceCalculatorActivity.class, started(FinanceCalculatorActivity.class));
        TextView down = result(calc, R.id.finance_calculator_result_3), monthly = result(calc, R.id.finance_calculator_result_7),
                interest = result(calc, R.id.finance_calculator_result_8), loan = result(calc, R.id.finance_calculator_result_5);
        // Plan "Easy 0" (0 %, 30-70 %, 12/24/36 months), price 26,800: 30 % down, 18,760 / 12 rounded up to the fen
        waitFor("first plan", () -> "¥ 1,563.34".contentEquals(monthly.getText()));
        assertEquals("¥ 8,040.00", down.getText().toString());
        assertEquals("¥ 18,760.00", loan.getText().toString());
        assertEquals("¥ 187.60", result(calc, R.id.finance_calculator_result_9).getText().toString()); // fee: 1 % of the loan
        calc.findViewById(R.id.ac_finance_calculator_add_ratio).performClick(); // 31 %: 18,492 / 12
        waitFor("31 %", () -> "¥ 1,541.00".contentEquals(monthly.getText()));
        assertEquals("¥ 8,308.00", down.getText().toString());

        clickItem(calc.findViewById(R.id.ac_finance_calculator_recycler_scheme), 1);
        // Plan "Flex" (6 % a year, 20-80 %): back to its 20 % minimum; 21,440 x 6 % = 1,286.40 interest; (21,440 + 1,286.40) / 12
        waitFor("second plan", () -> "¥ 1,893.87".contentEquals(monthly.getText()));
        assertEquals("¥ 1,286.40", interest.getText().toString());
        calc.findViewById(R.id.ac_finance_calculator_cut_ratio).performClick(); // below the plan's minimum: stays 20 %
        assertEquals("20 %", ((TextView) calc.findViewById(R.id.ac_finance_calculator_ratio)).getText().toString());

        calc.findViewById(R.id.ac_finance_calculator_next).performClick();
        FinanceConsultActivity consult = open(FinanceConsultActivity.class, started(FinanceConsultActivity.class));
        assertEquals("¥ 1,893.87", result(consult, R.id.finance_calculator_result_7).getText().toString().replace('\u00a0', ' '));
        assertEquals(MOBILE, ((TextView) consult.findViewById(R.id.ac_finance_consult_edit_phone)).getText().toString());
        ((TextView) consult.findViewById(R.id.ac_finance_consult_edit_name)).setText("Li Lei");
        JsonObject dealer = new JsonObject();
        dealer.addProperty("dealerCode", "D1");
        dealer.addProperty("dealerName", "West Lake Motors");
        server.main.addDealer(dealer);
        // the rider agreed to the privacy policy at the first start (MotorcycleApp.initAfterPrivacyAgree)
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(consult, true, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(consult, true);
        consult.findViewById(R.id.ac_finance_consult_dealer).performClick();
        Intent dealers = shadowOf(consult).getNextStartedActivityForResult().intent;
        ChooseDealerActivity choose = open(ChooseDealerActivity.class, dealers);   // the city's dealers, one row each
        clickInDialog("以后再说", R.id.cancel);   // no location: the default city's dealers
        RecyclerView rows = choose.findViewById(R.id.ac_choose_dealer_recycler);
        waitFor("dealer rows", () -> rows.getAdapter().getItemCount() == 1);
        clickItem(rows, 0);
        choose.findViewById(R.id.ac_choose_dealer_save).performClick();
        shadowOf(consult).receiveResult(dealers, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        consult.findViewById(R.id.ac_finance_consult_next).performClick();
        waitFor("plan saved", () -> server.market.financePlans().size() == 1);
        JsonObject saved = server.market.financePlans().get(0);
        assertEquals("1893.87", saved.get("monthlyInstallmentPayment").getAsString());
        assertEquals("20", saved.get("downPaymentPercent").getAsString());
        assertEquals("D1", saved.get("dealerCode").getAsString());
        waitFor("closed", consult::isFinishing);
    }

    private MotorMallActivity openMall() throws Exception {
        MotorMallActivity mall = open(MotorMallActivity.class, new Intent());
        RecyclerView brands = mall.findViewById(R.id.fg_motor_mall_brand);
        waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
        return mall;
    }

    /** The latest started activity of the given class (started by any screen), dropping others started before it. */
    private static Intent started(Class<?> screen) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** Taps a list row as the user would, after laying the list out on a phone-sized screen. */
    private static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static TextView result(Activity a, int id) { return a.findViewById(id); }

    private String skuOf(String orderId) {
        return server.market.findOrder(orderId).getAsJsonArray("items").get(0).getAsJsonObject().get("skuId").getAsString();
    }

    /** Clicks a button of the showing dialog with the given title. */
    private static void clickInDialog(String title, int button) throws InterruptedException {
        waitFor("dialog " + title, () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(title);
        });
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        return com.pelsano.ranyoumotorcycle.TestLogin.call(server, token, path, body);
    }

    /** Runs the main looper until the condition holds (the requests finish on other threads). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(what, condition);
    }
}
