package com.pelsano.ranyoumotorcycle.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;
import com.pelsano.ranyoumotorcycle.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older community screens (ui/circle) where the program opens them: a ride shared from its track page
 * (ui/home/HistoryTrackMapActivity) becomes a circle post with its text and picture; the map page's
 * "my activities" (ui/home/HomeMapActivity) lists the riding activities the rider signed up for; an activity
 * published from the activities page reaches the server and its "published" list; the riding rankings; the circle
 * main page (CircleMainFragment) with its range setting and a recommended activity's detail; a share link
 * (ui/home/TransparentShareActivity) opening the shared activity's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CircleScreensTest {
    private static final String MOBILE = "13900000081";
    private BackendServer server;
    private String token;
    /** Pages opened here, destroyed afterwards (their lists register with SocialContactVM.instance). */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        HttpConfig.INSTANCE.setBaseUrl(server.baseUrl());
        com.zhouyou.http.EasyHttp.getInstance().setBaseUrl(server.baseUrl());
        call("user-center/internal/userToken/getVerificationCode", "{\"mobile\":\"" + MOBILE + "\"}");
        LoginBean bean = new Gson().fromJson(call("user-center/internal/login/v2/app", "{\"authType\":\"1\",\"loginType\":\"2\",\"identifier\":\""
                + MOBILE + "\",\"verificationCode\":\"" + server.lastCode(MOBILE) + "\"}"), LoginBean.class);
        token = bean.getUserToken();
        MMKVDataUtils.INSTANCE.setLoginBean(bean);
        HttpConfig.INSTANCE.addComHeader(bean);
        SpUtil.saveLoginBeanDate(MOBILE, bean, true);
    }

    @After
    public void stop() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause().stop().destroy();
        SpUtil.saveLoginBeanDate(MOBILE, new LoginBean(), true);
        server.stop();
    }

    @Test
    public void rideSharedAsCirclePost() throws Exception {
        // the extras HistoryTrackMapActivity's share button sends
        Intent ride = new Intent(RuntimeEnvironment.getApplication(), CirclePostActivity.class)
                .putExtra("uid", "R77").putExtra("imei", "IMEI32")
                .putExtra("accOnTime", "2026-12-10 08:00:00").putExtra("accOffTime", "2026-12-10 08:30:00")
                .putExtra("startLocation", "家").putExtra("endLocation", "公司")
                .putExtra("distance", 12345).putExtra("averageSpeed", 30).putExtra("trackTime", 1_800_000L).putExtra("maxSpeed", 60);
        CirclePostActivity page = open(CirclePostActivity.class, ride);
        assertEquals("12.3km", ((TextView) page.findViewById(R.id.tvDistance)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tvSelectTrace).getVisibility());

        // without a picture nothing is sent
        ((EditText) page.findViewById(R.id.etContent)).setText("早高峰绕湖一圈");
        page.findViewById(R.id.tvTitleRight).performClick();
        idle();
        assertTrue(server.community.traces().isEmpty());

        // the "add" tile offers the album, which answers with a picture
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RecyclerView pictures = page.findViewById(R.id.rv);
        waitFor("the add tile", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        waitFor("the picture choice", () -> clickInDialog("从相册选择"));
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the picked picture", () -> pictures.getAdapter().getItemCount() == 2);

        Thread.sleep(300); // the publish button ignores a second click within 200 ms
        page.findViewById(R.id.tvTitleRight).performClick();
        waitFor("the post on the server", () -> !server.community.traces().isEmpty());
        JsonObject post = server.community.traces().get(0);
        assertEquals("早高峰绕湖一圈", post.get("content").getAsString());
        assertEquals("R77", post.get("routeId").getAsString());
        assertEquals(1, post.getAsJsonArray("imgPaths").size());
        assertTrue(server.community.object(post.getAsJsonArray("imgPaths").get(0).getAsString()).length > 0);
        waitFor("the page closing", page::isFinishing);
        assertEquals(4321, shadow.getResultCode());
    }

    /** Three pictures picked at once all come before the "add" tile, which stays last. */
    @Test
    public void threePicturesKeepTheAddTileLast() throws Exception {
        CirclePostActivity page = open(CirclePostActivity.class, new Intent(RuntimeEnvironment.getApplication(), CirclePostActivity.class));
        RecyclerView pictures = page.findViewById(R.id.rv);
        waitFor("the add tile", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        waitFor("the picture choice", () -> clickInDialog("从相册选择"));
        android.content.ClipData picked = null;
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (picked == null) picked = android.content.ClipData.newRawUri("", Uri.fromFile(picture));
            else picked.addItem(new android.content.ClipData.Item(Uri.fromFile(picture)));
        }
        Intent album = new Intent();
        album.setClipData(picked);
        ShadowActivity shadow = shadowOf(page);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, album);
        com.pelsano.ranyoumotorcycle.adapter.circle.CircleImgSelectAdapter adapter = page.getMAdapter();
        waitFor("the picked pictures", () -> adapter.getItemCount() == 4);
        assertEquals(3, adapter.getRealData().size());
        assertTrue(adapter.getData().get(3).isShowSelectImg());
    }

    @Test
    public void joinedActivitiesFromTheMap() throws Exception {
        String mine = server.community.addRidingActivity("999", "千岛湖环湖骑", "淳安", 1_800_000_000_000L, 1_800_010_000_000L);
        server.community.addRidingActivity("999", "莫干山夜骑", "德清", 1_800_000_000_000L, 1_800_010_000_000L);
        call("activityManage/applyActivity", "{\"amid\":\"" + mine + "\"}");

        // as HomeMapActivity opens it: CircleCampaignActivity.start(this, 1, 0)
        Intent fromMap = new Intent(RuntimeEnvironment.getApplication(), CircleCampaignActivity.class).putExtra("type", 1).putExtra("isMapEnter", 0);
        CircleCampaignActivity page = open(CircleCampaignActivity.class, fromMap);
        assertEquals("我参加的活动", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ivPost).getVisibility());
        waitFor("the joined activity", () -> texts(page.getWindow().getDecorView()).contains("千岛湖环湖骑"));
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1 人已报名") && shown.contains("报名中"));
        assertTrue(shown, !shown.contains("莫干山夜骑"));
    }

    @Test
    public void activityPublishedFromTheActivitiesPage() throws Exception {
        CircleCampaignActivity list = open(CircleCampaignActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleCampaignActivity.class));
        idle();
        list.findViewById(R.id.ivPost).performClick();
        ShadowActivity listShadow = shadowOf(list);
        ShadowActivity.IntentForResult post = listShadow.getNextStartedActivityForResult();
        CirclePostEventActivity page = open(CirclePostEventActivity.class, post.intent);
        ShadowActivity shadow = shadowOf(page);
        ((EditText) page.findViewById(R.id.etTitle)).setText("西湖晨骑");
        ((EditText) page.findViewById(R.id.evContent)).setText("周六早上七点断桥集合");
        // both places come back from the map page (HomeMapActivity, TYPE_ACTIVITY) with result 1
        page.findViewById(R.id.btRallyLocation).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 1, new Intent().putExtra("latitude", 30.26).putExtra("longtitude", 120.15)
                .putExtra("destination", "断桥").putExtra("Address", "北山街"));
        Thread.sleep(300); // clickWithTrigger ignores a second click within 200 ms
        page.findViewById(R.id.btLocation).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 1, new Intent().putExtra("latitude", 30.2).putExtra("longtitude", 120.1)
                .putExtra("destination", "龙井村").putExtra("Address", "龙井路"));
        assertEquals("断桥", ((TextView) page.findViewById(R.id.btRallyLocation)).getText().toString());
        // the time pickers' answers
        page.setActivityStartTime("2027-03-06 07:00");
        page.setActivityEndTime("2027-03-06 11:00");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RecyclerView pictures = page.findViewById(R.id.rv);
        waitFor("the add tile", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        waitFor("the picture choice", () -> clickInDialog("从相册选择"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the picked picture", () -> pictures.getAdapter().getItemCount() == 2);

        Thread.sleep(300);
        page.findViewById(R.id.tvTitleRight).performClick();
        waitFor("the page closing", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        JsonObject mine = call("activityManage/findPageData", "{\"aid\":\"" + SpUtil.getUserId() + "\"}").getAsJsonObject()
                .getAsJsonArray("lists").get(0).getAsJsonObject();
        assertEquals("西湖晨骑", mine.get("title").getAsString());
        assertEquals("断桥", mine.get("rallyDestination").getAsString());
        assertEquals("龙井村", mine.get("destination").getAsString());

        // back on the activities page, "my published activities" reloads and shows it
        listShadow.receiveResult(post.intent, Activity.RESULT_OK, null);
        waitFor("the published list", () -> list.getListFrg()[2].getMAdapter() != null && list.getListFrg()[2].getMAdapter().getData().size() == 1);
        assertEquals("西湖晨骑", list.getListFrg()[2].getMAdapter().getData().get(0).getTitle());
    }

    @Test
    public void ridingRankings() throws Exception {
        // my ride: 12.5 km at up to 80 km/h; another rider's: 30 km at up to 60 km/h
        ride(MOBILE, "v81", 12500, 80);
        String other = "13900000082";
        call("user-center/internal/userToken/getVerificationCode", "{\"mobile\":\"" + other + "\"}");
        call("user-center/internal/login/v2/app", "{\"authType\":\"1\",\"loginType\":\"2\",\"identifier\":\"" + other
                + "\",\"verificationCode\":\"" + server.lastCode(other) + "\"}");
        ride(other, "v82", 30000, 60);

        // as the circle main page's "ranking" opens it
        RidingRankingActivity page = open(RidingRankingActivity.class, new Intent(RuntimeEnvironment.getApplication(), RidingRankingActivity.class));
        TextView value = page.findViewById(R.id.tvCurrentSate), place = page.findViewById(R.id.tvNum);
        waitFor("my distance rank", () -> "排名:2".contentEquals(place.getText()));
        assertEquals("12km", value.getText().toString());
        assertEquals("30km", ((TextView) page.findViewById(R.id.tvMaxKm)).getText().toString());
        RidingRankingFragment distance = (RidingRankingFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RidingRankingFragment && f.requireArguments().getInt("type") == RidingRankingFragment.Companion.getTYPE_MAX_DISCANCE()).findFirst().get();
        waitFor("the distance list", () -> distance.getMAdapter().getData().size() == 2);
        assertEquals(30000L, distance.getMAdapter().getData().get(0).getPankingValue());
        // the top-speed tab: I lead it
        ((androidx.viewpager2.widget.ViewPager2) page.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        waitFor("my speed rank", () -> "排名:1".contentEquals(place.getText()));
        assertEquals("80km/h", value.getText().toString());
        // lean angle is not recorded: no rank
        ((androidx.viewpager2.widget.ViewPager2) page.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        idle();
        assertEquals("--", place.getText().toString());
    }

    @Test
    public void circleMainPageRangeAndDetail() throws Exception {
        String near = server.community.addRidingActivity("999", "千岛湖环湖骑", "淳安", 1_800_000_000_000L, 1_800_010_000_000L);
        androidx.appcompat.app.AppCompatActivity host = open(androidx.appcompat.app.AppCompatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), androidx.appcompat.app.AppCompatActivity.class));
        CircleMainFragment main = new CircleMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        waitFor("the recommended activity", () -> main.getListAdaper().getData().size() == 1);
        TextView scope = main.requireView().findViewById(R.id.tvCircleScope);
        assertEquals("发现0km的骑行趣事", scope.getText().toString());

        // the range dialog caps the input at 9999 km, then saves the range on the server and in the login
        scope.performClick();
        waitFor("the range dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etKm) != null);
        android.app.Dialog root = ShadowDialog.getLatestDialog();
        EditText km = root.findViewById(R.id.etKm);
        km.setText("12345");
        assertEquals("9999", km.getText().toString());
        km.setText("50");
        root.findViewById(R.id.btSure).performClick();
        waitFor("the new range", () -> "发现50km的骑行趣事".contentEquals(scope.getText()));
        assertEquals(50, server.community.scope(SpUtil.getUserId()));
        assertEquals("50", SpUtil.getScope());

        // a recommended activity opens its detail page with what the server holds
        RecyclerView grid = main.requireView().findViewById(R.id.rv);
        waitFor("the grid row", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        waitFor("the detail page", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CircleCampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("千岛湖环湖骑", ((com.pelsano.ranyoumotorcycle.beans.ActivityInfo) detail.getParcelableExtra("activityInfo")).getTitle());
        assertEquals(Long.parseLong(near), ((com.pelsano.ranyoumotorcycle.beans.ActivityInfo) detail.getParcelableExtra("activityInfo")).getId());
    }

    @Test
    public void shareLinkOpensTheSharedActivity() throws Exception {
        String id = server.community.addRidingActivity("999", "莫干山夜骑", "德清", 1_800_000_000_000L, 1_800_010_000_000L);
        com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity link = open(com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pelsano://motorcycle/share?shareType=1&shareId=" + id)));
        waitFor("the link page closing", link::isFinishing);
        Intent detail = shadowOf(link).getNextStartedActivity();
        assertEquals(CircleCampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
        CircleCampaignDetailActivity page = open(CircleCampaignDetailActivity.class, detail);
        waitFor("the shared activity", () -> "莫干山夜骑".contentEquals(((TextView) page.findViewById(R.id.tvActivityTitle)).getText()));

        // a link to something gone closes without opening anything
        com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity gone = open(com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pelsano://motorcycle/share?shareType=2&shareId=424242")));
        waitFor("the dead link closing", gone::isFinishing);
        assertEquals(null, shadowOf(gone).getNextStartedActivity());
    }

    /** A visitor who never applied (the applicant list comes back without an applicant record) signs up: the tap applies. */
    @Test
    public void signUpWithoutAnApplicantRecordApplies() throws Exception {
        String id = server.community.addRidingActivity("999", "太湖夜骑", "无锡", 1_800_000_000_000L, 1_800_010_000_000L);
        server.route("activityManage/findTeammatesPageData", r -> teammates(r, 0));
        com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity link = open(com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pelsano://motorcycle/share?shareType=1&shareId=" + id)));
        waitFor("the link page closing", link::isFinishing);
        CircleCampaignDetailActivity page = open(CircleCampaignDetailActivity.class, shadowOf(link).getNextStartedActivity());
        TextView button = page.findViewById(R.id.btTakeIn);
        waitFor("the applicants", () -> "0人已报名".contentEquals(((TextView) page.findViewById(R.id.tvTotalNum)).getText()));
        button.performClick();
        waitFor("the sign-up taken", () -> "取消报名".contentEquals(button.getText()));
        assertEquals(1, call("activityManage/findPageData", "{\"applyAid\":\"" + SpUtil.getUserId() + "\"}").getAsJsonObject()
                .getAsJsonArray("lists").size());
    }

    /** The organiser approves the first applicant after the second page of applicants came in: that applicant is approved. */
    @Test
    public void applicantApprovedAfterTheSecondPage() throws Exception {
        server.route("activityManage/findTeammatesPageData", r -> teammates(r, 12));
        java.util.List<String> audited = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.route("activityManage/auditActivityApplicant", r -> { audited.add(r.str("id") + "/" + r.str("applyStatus")); return "ok"; });
        CircleCampaignAccountCheckActivity page = open(CircleCampaignAccountCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleCampaignAccountCheckActivity.class).putExtra("amid", 77L));
        RecyclerView rows = page.findViewById(R.id.rv);
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        // the pull-up at the list's end, as the refresh layout reports it to the screen
        com.scwang.smartrefresh.layout.SmartRefreshLayout srl = page.findViewById(R.id.srl);
        ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) org.robolectric.util.ReflectionHelpers.getField(srl, "mLoadMoreListener")).onLoadMore(srl);
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 12);
        rows.getChildAt(0).findViewById(R.id.btSuccess).performClick();
        waitFor("the approval", () -> !audited.isEmpty());
        assertEquals(java.util.List.of("501/1"), audited);
        waitFor("the row approved", () -> "已通过".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tvCheckState)).getText()));
    }

    /** One page of an activity's applicants (ids 501 on, accounts 601 on), the total given; no applicant record of the asker. */
    private static JsonObject teammates(BackendServer.Req r, int total) {
        int page = Integer.parseInt(r.str("pageNum")), size = Integer.parseInt(r.str("pageSize"));
        com.google.gson.JsonArray lists = new com.google.gson.JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", 501 + i);
            row.addProperty("applyStatus", 3);
            JsonObject account = new JsonObject();
            account.addProperty("id", 601 + i);
            account.addProperty("nickName", "车友" + (i + 1));
            row.add("accountInfo", account);
            lists.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("pageNum", page);
        o.addProperty("pageSize", size);
        o.addProperty("pages", (total + size - 1) / size);
        o.add("lists", lists);
        return o;
    }

    /** A like the server refuses is taken back on the activity's page: its like count comes back, its collect count stays. */
    @Test
    public void refusedLikeTakenBack() throws Exception {
        server.route("socialData/socialControl", r -> { throw new BackendServer.Fail(BackendServer.SERVER_ERROR, "busy"); });
        String id = server.community.addRidingActivity("999", "莫干山夜骑", "德清", 1_800_000_000_000L, 1_800_010_000_000L);
        com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity link = open(com.pelsano.ranyoumotorcycle.ui.home.TransparentShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pelsano://motorcycle/share?shareType=1&shareId=" + id)));
        waitFor("the link page closing", link::isFinishing);
        CircleCampaignDetailActivity page = open(CircleCampaignDetailActivity.class, shadowOf(link).getNextStartedActivity());
        waitFor("the shared activity", () -> "莫干山夜骑".contentEquals(((TextView) page.findViewById(R.id.tvActivityTitle)).getText()));
        TextView like = page.findViewById(R.id.btLike), collect = page.findViewById(R.id.btCollect);
        String likes = like.getText().toString(), collects = collect.getText().toString();
        org.robolectric.shadows.ShadowToast.reset();
        like.performClick();
        waitFor("the refusal", () -> org.robolectric.shadows.ShadowToast.showedToast("点赞失败"));
        assertEquals(likes, like.getText().toString());
        assertEquals(collects, collect.getText().toString());
    }

    /** A vehicle of this account with one ride of this length (m) and top speed (km/h). */
    private void ride(String mobile, String vehicle, int metres, int maxSpeed) {
        JsonObject v = new JsonObject();
        v.addProperty("id", vehicle);
        v.addProperty("imei", "IMEI" + vehicle);
        server.bindVehicle(mobile, v);
        server.vehicle.addTrack(vehicle, "2026-12-10 08:00:00", "2026-12-10 08:30:00", metres, 30, maxSpeed, 1_800_000L, "家", "公司");
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(page, intent).setup();
        opened.add(c);
        return c.get();
    }

    private com.google.gson.JsonElement call(String path, String json) throws Exception {
        return com.pelsano.ranyoumotorcycle.TestLogin.call(server, token, path, JsonParser.parseString(json).getAsJsonObject());
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(what, condition);
    }

    /** Clicks the item showing this text in the dialog shown last (XPopup shows in one); false while none shows it. */
    private static boolean clickInDialog(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
        if (v == null) return false;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return true;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
