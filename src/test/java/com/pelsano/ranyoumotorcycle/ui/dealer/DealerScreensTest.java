package com.pelsano.ranyoumotorcycle.ui.dealer;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean;
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialFile;
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialList;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;
import com.pelsano.ranyoumotorcycle.ui.market.ConfirmOrderActivity;
import com.pelsano.ranyoumotorcycle.ui.market.ShoppingCartActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.MarketBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dealer's screens that the dealer workspace opens: the dealer shop with its channels, its cart, and a checkout
 * that places the order through the dealer's order path, unpaid; the material library: copying a file's link counts
 * a download.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class DealerScreensTest {
    private BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent next(Activity from) throws InterruptedException {
        CarTestSupport.waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void dealerShopChecksOutThroughTheDealerOrder() throws Exception {
        HttpURLConnection add = (HttpURLConnection) new URL(server.baseUrl()
                + "market-center/shoppingTrolley/updateNumBySkuId?type=1&skuId=G1-1&num=1&status=0").openConnection();
        add.setRequestProperty("token", MMKVDataUtils.INSTANCE.getUserToken());
        assertEquals(HttpURLConnection.HTTP_OK, add.getResponseCode());
        add.disconnect();

        DealerMarketMainActivity shop = open(DealerMarketMainActivity.class, new Intent());
        ViewPager2 pages = shop.findViewById(R.id.ac_dealer_market_main_viewPager);
        CarTestSupport.waitUntil("the dealer channels", () -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        try { Thread.sleep(300); } catch (InterruptedException ignored) { } // taps closer than 200 ms apart are dropped
        shop.findViewById(R.id.ac_dealer_market_main_cart).performClick();
        Intent toCart = next(shop);
        assertTrue(toCart.getBooleanExtra("isDealer", false));

        ShoppingCartActivity cart = open(ShoppingCartActivity.class, toCart);
        RecyclerView list = cart.findViewById(R.id.ac_shopping_cart_mall_recycler);
        CarTestSupport.waitUntil("the cart", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        cart.findViewById(R.id.ac_shopping_cart_settlement).performClick();
        Intent toConfirm = next(cart);
        assertEquals("true", toConfirm.getData().getQueryParameter(ConfirmOrderActivity.Is_Dealer_Market));

        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, toConfirm);
        View wx = confirm.findViewById(R.id.ll_pay_wx);
        CarTestSupport.waitUntil("the pay ways", () -> wx.getVisibility() == View.VISIBLE);
        // the address and the goods come in their own answers; ordering before both are in only shows a hint
        CarTestSupport.waitUntil("the address and the goods", () -> org.robolectric.util.ReflectionHelpers.getField(confirm, "mAddress") != null
                && !org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(confirm, "mChooseGoods").isEmpty());
        wx.performClick();
        confirm.findViewById(R.id.ac_confirm_order_sure).performClick();
        CarTestSupport.waitUntil("the order", () -> server.market.orders(CarTestSupport.MOBILE).size() == 1);
        JsonObject order = server.market.orders(CarTestSupport.MOBILE).get(0);
        assertTrue("placed through the dealer's order path", order.get("dealerOrder").getAsBoolean());
        assertEquals(MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
    }

    @Test
    public void materialLinkCopiedAndItsDownloadCounted() throws Exception {
        String id = server.vehicle.addMaterial("E7", 3, "2026 brochure", 7, "https://pan.example/s/abc", "q1w2");
        MaterialPageActivity page = open(MaterialPageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("qjmotor://motorcycle/materialPage?entryId=E7&entryName=Brochures&entryType=3")));
        RecyclerView list = page.findViewById(R.id.ac_material_page_recycler);
        CarTestSupport.waitUntil("the entry's materials", () -> list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_material_file_more).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("链接：https://pan.example/s/abc\n\n密码：q1w2", clip.getPrimaryClip().getItemAt(0).getText().toString());
        CarTestSupport.waitUntil("the download counted", () -> server.vehicle.materialDownloads(id) == 1);
    }

    @Test
    public void searchedImageMaterialDownloadRunsToItsEnd() throws Exception {
        androidx.appcompat.app.AppCompatActivity host = open(androidx.appcompat.app.AppCompatActivity.class, new Intent());
        MaterialSearchFragment search = MaterialSearchFragment.newInstance(1, "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        MaterialFile picture = new MaterialFile("https://motorcycle-bbs.oss.example.com/material/poster.jpg", null, null, null, null, null);
        search.searchMaterialPageResult(java.util.Collections.singletonList(new MaterialDetailBean(
                new MaterialList(null, java.util.Collections.singletonList(picture), "poster", 1), "E1", 1, "M1", "poster", 0L)));
        RecyclerView list = host.findViewById(R.id.fg_material_search_recycler);
        CarTestSupport.waitUntil("the searched material", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_material_image_down).performClick();
        View bar = host.findViewById(R.id.fg_material_search_down_ll);
        assertEquals(View.VISIBLE, bar.getVisibility());
        CarTestSupport.waitUntil("the download's end", () -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void aVideoAfterOneWithoutCoverPlaysOnItsOwnPage() throws Exception {
        ArrayList<MaterialDetailBean> videos = new ArrayList<>();
        for (String cover : new String[] {null, "https://motorcycle-bbs.oss.example.com/material/b.jpg"}) {
            MaterialFile file = new MaterialFile("https://motorcycle-bbs.oss.example.com/material/" + videos.size() + ".mp4", null, cover, null, null, null);
            videos.add(new MaterialDetailBean(new MaterialList(null, java.util.Collections.singletonList(file), "v", 2), "E1", 2, "M" + videos.size(), "v", 0L));
        }
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("entryId", "E1").putExtra("searchKey", "").putExtra("curIndex", 1).putParcelableArrayListExtra("list", videos);
        VideoDetailActivity player = open(VideoDetailActivity.class, intent);
        assertEquals(2, player.getMFragments().size());   // a page for each video, with a cover or not
        CarTestSupport.waitUntil("the picked video's page", () -> player.getMFragments().get(1).isResumed());
        assertTrue(((MaterialVideoPlayFragment) player.getMFragments().get(1)).getVideoContainer().getChildAt(0) instanceof xyz.doikki.videoplayer.player.VideoView);
    }
}
