/*
 * Dispatches custom-protocol messages from an automated-test client by sub-command code, and sends
 * a reply for most of them through the auto-test handler of PXCService. The requests can set test
 * flags, find a view and report or click it, dump a view tree, snapshot app state, inject a speech
 * result, or fetch the current encoded frame. Any work that reads or touches views is posted to
 * the main thread. The lookup and dump helpers receive a root view and a bounding Rect; an empty
 * Rect means no visibility bound. Each reply echoes the request's sequence number and uses the
 * request sub-command plus one.
 */
package net.fennora.sytaren.ecsdk;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.IMediaProjectionListener;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MediaProjectServiceDoubleImageCacher;
import net.fennora.sytaren.common.base.mirror.FragmentLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.mirror.SplitScreenNavigationBar;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.view.MirrorTrafficView;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.PXCForAutoTest;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no per-instance state, so every call works on live global
 * singletons and the passed-in listener.
 */
class AutoTestHelper {

    private static final String TAG = "AutoTestHelper";

    /**
     * Entry point for one incoming message. Cases that touch views run later on the main thread,
     * and the others run on the calling thread. An unknown sub-command is ignored and gets no
     * reply. The listener supplies the root view of the mirror display.
     */
    public static void handleCustomProrotal(final ECP_C2P_CUSTOM_PROTOCOL sdkMsg, IMediaProjectionListener mProjectionActivity) {
        String request = sdkMsg.getRequestBody();
        L.d(TAG, "receive :" + sdkMsg + " :" + request);
        switch (sdkMsg.getSubCmd()) {
            // Sets auto-test switches. Each key is applied only when present, so one request may
            // change any subset of them. The acknowledgement carries no payload. A malformed body
            // or a non-boolean value throws before the reply, and then no reply is sent.
            case 1140850736:
                try {
                    JSONObject jo = new JSONObject(request);
                    if (jo.has("state")) {
                        VoicePresenter.getPresenter().setAutoTesting(jo.getBoolean("state"));
                    }
                    PXCForAutoTest pxcForAutoTest = PXCService.getInstance(MainApplication.getInstance()).getPXCForAutoTest();
                    if (jo.has("license_status")) {
                        pxcForAutoTest.setEnableSaeLicenseTest(jo.getBoolean("license_status"));
                    }
                    if (jo.has("bt_call_status")) {
                        pxcForAutoTest.setEnableBtCallTest(jo.getBoolean("bt_call_status"));
                    }
                    replayCustomprotocol(null, sdkMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1140850704:
                // Finds one view, bounded by the display's visible area, and replies with its
                // on-screen rect. It adds trafficEnabled for MirrorTrafficView and non-empty text
                // for TextView. When nothing matches, the reply still goes out with null data,
                // which the client sees as not found.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    View view = findRequestedView(request, mProjectionActivity, false);
                    byte[] replayData = null;
                    if (view != null) {
                        //把view的坐标返回给手机进行点击
                        JSONObject viewInfo = new JSONObject();
                        Rect rect = new Rect();
                        // Global coordinates make the rect comparable with the display root's
                        // rect, which is the bound used during the search.
                        view.getGlobalVisibleRect(rect);
                        try {
                            HashMap<String, Object> rectMap = new HashMap<>();
                            rectMap.put("left", rect.left);
                            rectMap.put("top", rect.top);
                            rectMap.put("right", rect.right);
                            rectMap.put("bottom", rect.bottom);
                            viewInfo.put("rect", new JSONObject(rectMap));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (view instanceof MirrorTrafficView) {
                            try {
                                viewInfo.put("trafficEnabled", ((MirrorTrafficView) view).isTrafficEnabled());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (view instanceof TextView) {
                            String text = ((TextView) view).getText().toString();
                            if (text != null && !text.isEmpty()) {
                                try {
                                    viewInfo.put("text", text);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The JSON is serialized through GsonUtils and sent as UTF-8 bytes, the
                        // same encoding used by every JSON reply here.
                        replayData = GsonUtils.toJson(viewInfo).getBytes(StandardCharsets.UTF_8);
                        L.d(TAG, "find:" + view);
                    }
                    replayCustomprotocol(replayData, sdkMsg);
                });
                break;
            case 1140850720:
                // Dumps the visible view tree of the foreground screen as nested JSON. It reads
                // views, so it runs on the main thread.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    Activity mCurrentActivity = CheckFrontAppUtils.getCurrentActivity();
                    try {
                        JSONObject jo = new JSONObject(request);
                        JSONObject viewTree = new JSONObject();
                        // The key is required: if it is missing, getBoolean throws, the broad
                        // catch swallows it, and no reply is sent.
                        boolean includeToolBar = jo.getBoolean("includeToolBar");
                        byte[] replayData = null;
                        // If the front activity is not a BaseActivity, or no root view is found,
                        // the reply is still sent but with null data.
                        if (mCurrentActivity instanceof BaseActivity) {
                            Rect window = new Rect();
                            int displayId = MediaProjectService.getInstance().getDefaultDisplayId();
                            // findActivityView fills window with the bound used by the dump, or
                            // leaves it empty for an unbounded dump.
                            View view = findActivityView((BaseActivity) mCurrentActivity, mProjectionActivity, window, displayId);
                            if (view != null) {
                                // includeToolBar decides whether SplitScreenNavigationBar subtrees
                                // appear in the dump.
                                putViewInfo(view, viewTree, window, includeToolBar);
                                replayData = GsonUtils.toJson(viewTree).getBytes(StandardCharsets.UTF_8);
                            }
                        }
                        replayCustomprotocol(replayData, sdkMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                break;
            case 1140850768:
                try {
                    // Builds a state snapshot. All four flags are required; if one is missing,
                    // getBoolean throws and no reply is sent. Each true flag adds one nested
                    // section.
                    JSONObject jo = new JSONObject(request);
                    boolean isContacts = jo.getBoolean("music");
                    boolean isNaviing = jo.getBoolean("navi");
                    boolean is_login_im = jo.getBoolean("login");
                    boolean is_im = jo.getBoolean("im");
                    JSONObject jsonObject = new JSONObject();
                    Layer top = LayerManager.get().getTop();
                    // A fragment layer holds its own stack, so the reported layer is the top of
                    // that inner stack when a manager exists.
                    if (top instanceof FragmentLayer) {
                        FragmentLayer fragmentLayer = (FragmentLayer) top;
                        if (fragmentLayer.getFragmentLayerManager() != null) {
                            top = fragmentLayer.getFragmentLayerManager().getTop();
                        }
                    }
                    if (top != null) {
                        jsonObject.put("layer", top.TAG());
                    }

                    if (MirrorLoadingUtils.isShowing()) {
                        jsonObject.put("loading", true);
                    }

                    if (MediaProjectService.getInstance().isTrueMirror()) {
                        jsonObject.put("truemirror", true);
                    }

                    if (MediaProjectService.isDataReceiving()) {
                        jsonObject.put("isDataReceiving", true);
                    }

                    Activity mCurrentActivity = CheckFrontAppUtils.getCurrentActivity();
                    if (mCurrentActivity instanceof BaseActivity) {
                        BaseActivity activity = ((BaseActivity) mCurrentActivity);
                        MirrorBasePresentation presentation = activity.getPresentation();
                        // presentationShowing is written whenever the front activity is a
                        // BaseActivity, including when it is false.
                        boolean isShowing = presentation != null && presentation.isShowing();
                        jsonObject.put("presentationShowing", isShowing);
                        BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                        // The top fragment's tag is reported only while the activity is showing;
                        // otherwise only the background flag is set.
                        if (activity.isShowing()) {
                            if (topFragment != null) {
                                jsonObject.put("fragment", topFragment.getSelfTag());
                            }
                        } else {
                            jsonObject.put("background", true);
                        }

                        Display display = mCurrentActivity.getWindowManager().getDefaultDisplay();
                        Point point = new Point();
                        // The real size includes system decorations. The same Point is reused
                        // below for the presentation display, after its string form has been
                        // stored here.
                        display.getRealSize(point);
                        jsonObject.put("displaySize", point.toString());
                        if (presentation != null) {
                            presentation.getDisplay().getRealSize(point);
                            jsonObject.put("PresentDisplaySize", point);
                        }

                        // Page details are only reported for a showing presentation with no layer
                        // on top in a standard product. An open mirror dialog takes precedence
                        // over page index and size.
                        if (isShowing && top == null && MediaProjectService.getInstance().isStandardProduct()) {
                            MirrorDialog mCurrentDialog = presentation.getCurrentDialog();
                            if (mCurrentDialog != null) {
                                jsonObject.put("dialog", "dialog_" + mCurrentDialog.getClass().getSimpleName());
                            } else {
                                jsonObject.put("pageindex", presentation.getPageIndex());
                                jsonObject.put("pagesize", presentation.getPageSize());
                            }
                        }
                    }

                    if (isContacts) {
                        JSONObject phoneObject = new JSONObject();
                        jsonObject.put("music", phoneObject);
                        phoneObject.put("playing", MusicPlayerStatusManager.isOriginalPlaying());
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            phoneObject.put("source", musicPlaying.getCurrentMusicType());
                            // qplay is matched ignoring case. Its title and mode come from the QQ
                            // Music API and the shared current song, while other sources read the
                            // MusicPlaying model.
                            if ("qplay".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                                QQMusicApi qqMusicApi = QQMusicApi.getInstance(MainApplication.getInstance());
                                Data.Song currentSong = QQConstant.CURRENT_PLAY_SONG;
                                if (currentSong != null) {
                                    phoneObject.put("songTitle", currentSong.getTitle());
                                }
                                String playMode = "";
                                // Mode 0 maps to Order, 1 to Single and 2 to Random. Any other
                                // value leaves the empty string, which is still written as order.
                                switch (qqMusicApi.getPlayMode()) {
                                    case 0:
                                        playMode = "Order";
                                        break;
                                    case 1:
                                        playMode = "Single";
                                        break;
                                    case 2:
                                        playMode = "Random";
                                        break;
                                }
                                phoneObject.put("order", playMode);
                            } else {
                                String playMode = "";
                                // The same three names are used for the enum, so clients see one
                                // vocabulary whatever the source.
                                switch (musicPlaying.getPlayModel()) {
                                    case Order:
                                        playMode = "Order";
                                        break;
                                    case Single:
                                        playMode = "Single";
                                        break;
                                    case Random:
                                        playMode = "Random";
                                        break;
                                }
                                phoneObject.put("order", playMode);
                                AudioInfo mPlayingAudioInfo = musicPlaying.getMPlayingAudioInfo();
                                if (mPlayingAudioInfo != null) {
                                    phoneObject.put("songTitle", mPlayingAudioInfo.getTitle());
                                }
                            }
                        }
                    }
                    if (isNaviing) {
                        JSONObject naviObject = new JSONObject();
                        jsonObject.put("navi", naviObject);
                        naviObject.put("state", NaviDataManager.isOnNavigation());
                        // The destination name is only added while navigation is active and an end
                        // address exists.
                        if (NaviDataManager.isOnNavigation() && NaviDataManager.get().getEndAddress() != null) {
                            naviObject.put("end", NaviDataManager.get().getEndAddress().getName());
                        }
                        // The code polls for the map to load. The loop tests counts 3, 2 and 1,
                        // sleeping one second after each failed check, so it blocks this thread
                        // for up to three seconds before the final check.
                        int trycount = 3;
                        if (top instanceof AMapLayer) {
                            AMapLayer mAmapLayer = (AMapLayer) top;
                            while (trycount-- > 0) {
                                if (mAmapLayer.isMapLoaded()) {
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                            if (mAmapLayer.isMapLoaded()) {
                                naviObject.put("zoomLevel", mAmapLayer.getMapLevel());
                                MirrorBaseDriver topDriver = mAmapLayer.getTopDriver();
                                if (topDriver != null) {
                                    naviObject.put("driver", topDriver.TAG());
                                }

                                // Head-up state comes from the follow driver here. In the
                                // NaviLayer branch below it comes from NaviDataManager instead.
                                if (topDriver instanceof MirrorFollowDriver) {
                                    naviObject.put("isHeadUp", ((MirrorFollowDriver) topDriver).isHeadUp());
                                }
                            }
                        } else if (top instanceof NaviLayer) {
                            NaviLayer mAmapLayer = (NaviLayer) top;
                            while (trycount-- > 0) {
                                if (mAmapLayer.isMapLoaded()) {
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                            if (mAmapLayer.isMapLoaded()) {
                                naviObject.put("zoomLevel", mAmapLayer.getMapLevel());
                                naviObject.put("isHeadUp", NaviDataManager.get().isHeadUp());
                            }
                        }
                    }
                    if (is_login_im) {
                        JSONObject loginObject = new JSONObject();
                        jsonObject.put("login", loginObject);
                        android.app.Application mainApplication = MainApplication.getInstance();
                        String userId = Accounts.getUserId(mainApplication);
                        // If userId is null, JSONObject.put removes the key, so userid is absent
                        // rather than null.
                        loginObject.put("userid", userId);
                        // The nickname is read from preferences only for a non-empty user id, with
                        // an empty string as the fallback.
                        if (userId != null && userId.length() > 0) {
                            loginObject.put("userName", SpUtil.getString(mainApplication, "nick_name", ""));
                        }
                    }
                    if (is_im) {
                        JSONObject imJobject = new JSONObject();
                        jsonObject.put("im", imJobject);
                        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                        if (currentRoom != null) {
                            // With no current room, the im object is sent empty.
                            imJobject.put("currentRoomId", currentRoom.getId());
                        }
                    }
                    replayCustomprotocol(GsonUtils.toJson(jsonObject).getBytes(StandardCharsets.UTF_8), sdkMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1140850752:
                // Feeds the request body to the voice presenter as a recognition result, as if it
                // had been heard. No reply is sent for this sub-command.
                SRData srData = XmlUtils.parseJsonContentToSRDAta(request);
                VoicePresenter.getPresenter().asrSuccessSync(srData);
                break;

            case 1140850784:
                // Replies with the current JPEG of encoding slot 0, or with null data when that
                // slot has no cacher.
                MediaProjectServiceDoubleImageCacher doubleImageCacher = MediaProjectService.getInstance().getEncodingData(0);
                replayCustomprotocol(doubleImageCacher != null ? doubleImageCacher.getCurrentJpegImage() : null, sdkMsg);
                break;
            case 1140850800:
                // Finds a view with no visibility bound and clicks it. The success reply is built
                // before the click. The click runs the view's listener synchronously on the main
                // thread, and only then is the reply sent.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    View view = findRequestedView(request, mProjectionActivity, true);
                    byte[] replayData = null;
                    if (view != null) {
                        JSONObject viewInfo = new JSONObject();
                        try {
                            viewInfo.put("succeed", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        replayData = GsonUtils.toJson(viewInfo).getBytes(StandardCharsets.UTF_8);
                        L.d(TAG, "find:" + view);
                        view.performClick();
                    }
                    replayCustomprotocol(replayData, sdkMsg);
                });
                break;
        }


    }

    /**
     * Depth-first, pre-order search that returns the first match. If text is given, a TextView
     * matches only when it is within the bound, its text equals the given text ignoring case, and
     * its resource name also matches when an id is given. A non-TextView matches on resource name
     * alone. For example, text "ok" with no id returns the first visible TextView showing "OK".
     */
    private static View findViewByTextOrId(Rect visibleRect, View rootView, String text, String resId) {
        if (rootView == null) {
            return null;
        }
        // A view that is not VISIBLE prunes its whole subtree.
        if (rootView.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text != null && text.length() > 0 && rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            if (isVisible(textView, visibleRect)) {
                if (text.equalsIgnoreCase(textView.getText().toString())) {
                    if (resId != null && !resId.isEmpty()) {
                        if (resId.equalsIgnoreCase(getViewResourceName(rootView))) {
                            return textView;
                        }
                    } else {
                        return textView;
                    }
                } else {
                    // A TextView that fails the text or bound check ends this branch without
                    // looking at its children.
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (resId != null && resId.length() > 0) {
                if (isVisible(rootView, visibleRect)) {
                    if (resId.equalsIgnoreCase(getViewResourceName(rootView))) {
                        return rootView;
                    }
                }
            }
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = findViewByTextOrId(visibleRect, viewGroup.getChildAt(i), text, resId);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Reads index, text and id from the request JSON. When findFirst is false, the search is
     * bounded by the root's visible rect; when it is true, the Rect stays empty and any shown view
     * counts as visible. An index of -1 returns the first match; any other index selects from all
     * collected matches, and a missing index reads as 0.
     */
    private static View findRequestedView(String request, IMediaProjectionListener mProjectionActivity, boolean findFirst) {
        int displayId = MediaProjectService.getInstance().getDefaultDisplayId();
        View targetView = mProjectionActivity.getDisplayRootView(displayId);
        // The code climbs to the topmost ancestor that is a View. The loop stops when the parent
        // is not a View, so the search covers the whole window hierarchy, not just the display
        // content.
        if (targetView != null && targetView.getParent() != null) {
            while (targetView.getParent() != null && targetView.getParent() instanceof View) {
                targetView = (View) targetView.getParent();
            }
        }
        Rect window = new Rect();
        try {
            JSONObject jo = new JSONObject(request);
            if (targetView != null) {
                if (!findFirst) {
                    targetView.getGlobalVisibleRect(window);
                }
                int index = jo.optInt("index");
                String text = jo.optString("text");
                // The literal string "null" means the criterion is absent. A missing key gives an
                // empty string, which is treated the same way later.
                if ("null".equalsIgnoreCase(text)) {
                    text = null;
                }
                String resId = jo.optString("id");
                if ("null".equalsIgnoreCase(resId)) {
                    resId = null;
                }
                if (index == -1) {
                    return findViewByTextOrId(window, targetView, text, resId);
                } else {
                    ArrayList<View> views = new ArrayList<>();
                    collectMatchingViews(window, targetView, text, resId, views, index);
                    // The index is zero-based: index 1 needs at least two collected matches,
                    // otherwise the result is null.
                    if (views.size() > index) {
                        return views.get(index);
                    }
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Picks the root for a tree dump and writes its bound into window. With a showing
     * presentation, the order is: mirror dialog content, then the top layer's view, then the
     * display root climbed to its top ancestor. Without one, the order is: the activity's virtual
     * dialog content, then the top fragment's view, then the activity display area.
     */
    private static View findActivityView(BaseActivity mCurrentActivity, IMediaProjectionListener mProjectionActivity, Rect window, int displayId) {
        View targetView = null;
        MirrorBasePresentation presentation = mCurrentActivity.getPresentation();
        if (presentation != null && presentation.isShowing()) {
            MirrorDialog mCurrentDialog = presentation.getCurrentDialog();
            if (mCurrentDialog != null) {
                targetView = mCurrentDialog.contentView();
            } else {
                Layer top = LayerManager.get().getTop();
                if (top != null) {
                    targetView = top.getView();
                }
            }
            if (targetView == null) {
                targetView = mProjectionActivity.getDisplayRootView(displayId);
                if (targetView != null && targetView.getParent() != null) {
                    while (targetView.getParent() != null && targetView.getParent() instanceof View) {
                        targetView = (View) targetView.getParent();
                    }
                }
            }

        } else {
            VirtualBaseDialog currentDialog = mCurrentActivity.getmCurrentDialog();
            if (currentDialog != null) {
                targetView = currentDialog.contentView();
            } else {
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                if (topFragment != null) {
                    targetView = topFragment.getView();
                }
                //没有Fragment的View时退回到Activity的显示区域
                if (targetView == null) {
                    targetView = mCurrentActivity.getDisplayArea();
                }
            }
        }
        //显示区域本身不限定可见范围
        if (targetView != null && targetView != mCurrentActivity.getDisplayArea()) {
            targetView.getGlobalVisibleRect(window);
        }
        return targetView;
    }


    /**
     * Returns the entry name of the view's id, or an empty string for NO_ID, for id 1, or when
     * lookup throws, as it does for generated ids that have no resource entry. Callers compare
     * ignoring case, so an empty result never matches a non-empty requested id.
     */
    private static String getViewResourceName(View view) {
        Resources res = view.getResources();
        int id = view.getId();
        if (id != View.NO_ID && id != 1) {
            try {
                return res.getResourceEntryName(id);
            } catch (Throwable e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Applies the same match rules as findViewByTextOrId but appends every match in pre-order to
     * views. Reaching limit stops only the descent below the current view; the parent's loop still
     * visits siblings, so the list can grow past limit. With limit 0, the size never equals 0
     * after an add, so the whole tree is walked.
     */
    private static void collectMatchingViews(Rect visibleRect, View rootView, String text, String resId, ArrayList<View> views, int limit) {
        if (rootView == null) {
            return;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (text != null && text.length() > 0 && rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            if (isVisible(textView, visibleRect)) {
                if (text.equalsIgnoreCase(textView.getText().toString())) {
                    // When an id is also given, both text and resource name must match. A TextView
                    // with the right text but another id ends the walk at that view.
                    if (resId != null && !resId.isEmpty()) {
                        if (resId.equalsIgnoreCase(getViewResourceName(rootView))) {
                            views.add(textView);
                            if (views.size() == limit) {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        views.add(textView);
                        if (views.size() == limit) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if (resId != null && resId.length() > 0) {
                if (isVisible(rootView, visibleRect)) {
                    if (resId.equalsIgnoreCase(getViewResourceName(rootView))) {
                        views.add(rootView);
                        if (views.size() == limit) {
                            return;
                        }
                    }
                }
            }
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                collectMatchingViews(visibleRect, view, text, resId, views, limit);
            }
        }
    }

    /**
     * Writes one view's data into viewInfo and recurses into its children, collecting them under
     * child. It returns false for null, excluded or non-VISIBLE views and for empty ViewGroups.
     * The recursive call ignores that result and instead drops children whose object stayed empty,
     * which covers exactly the null, excluded and invisible ones.
     */
    private static boolean putViewInfo(View rootView, JSONObject viewInfo, Rect windowBounds, boolean includeOther) {
        if (rootView == null || (!includeOther && rootView instanceof SplitScreenNavigationBar)) {
            return false;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            return false;
        }
        try {
            // Every view that reaches this point gets _id, so its object is non-empty and is kept
            // by the parent.
            viewInfo.put("_id", OnSingleClickListener.getViewPath(rootView, 50));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int id = rootView.getId();
        if (id != View.NO_ID && id != 1) {
            String resourceEntryName = getViewResourceName(rootView);
            if (resourceEntryName != null && !resourceEntryName.isEmpty()) {
                // The id and clickable flag are only reported for views inside the bound. A
                // RecyclerView is marked clickable even when isClickable is false.
                if (isVisible(rootView, windowBounds)) {
                    try {
                        viewInfo.put("id", resourceEntryName);
                        if (rootView.isClickable() || rootView instanceof RecyclerView) {
                            viewInfo.put("clickable", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // getCanonicalName returns null for anonymous and local classes, and put with null
            // removes the key, so such views have no class entry.
            viewInfo.put("class", rootView.getClass().getCanonicalName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            if (!TextUtils.isEmpty(textView.getText()) && isVisible(rootView, windowBounds)) {
                try {
                    String key = "text";
                    // EditText content goes under edit_text so clients can tell input fields from
                    // plain labels.
                    if (rootView instanceof EditText) {
                        key = "edit_text";
                    }
                    viewInfo.put(key, textView.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            if (group.getChildCount() > 0) {
                try {
                    JSONArray childArray = new JSONArray();
                    for (int i = 0; i < group.getChildCount(); i++) {
                        JSONObject info = new JSONObject();
                        putViewInfo(group.getChildAt(i), info, windowBounds, includeOther);
                        // A child with no keys, such as an invisible one, is left out, and child
                        // itself is only written when at least one child remains.
                        if (info.keys().hasNext()) {
                            childArray.put(info);
                        }
                    }
                    if (childArray.length() != 0) {
                        viewInfo.put("child", childArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * isShown requires this view and all its ancestors to be visible. A zero-width bound means no
     * limit. Otherwise the view's global visible rect must lie fully inside the bound: with a
     * bound of (0,0,1920,720), a rect of (1800,100,2000,200) gives false.
     */
    public static boolean isVisible(View view, Rect windowBounds) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        if (windowBounds.width() == 0) {
            return true;
        } else {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            return windowBounds.contains(rect);
        }
    }


    /**
     * Sends the reply on the request's sub-command plus one with the same sequence number, so a
     * request on 1140850704 is answered on 1140850705. Null data is passed through as-is.
     * Exceptions are swallowed, so a failed send never reaches the handler that called this
     * method.
     */
    public static void replayCustomprotocol(byte[] replayData, ECP_C2P_CUSTOM_PROTOCOL sdkMsg) {
        try {
            PXCService
                    .getInstance(MainApplication.getInstance())
                    .getPXCForAutoTest()
                    .getCustomProtocolHandler()
                    .replayCustomData(MainApplication.getInstance(),
                            replayData, sdkMsg.getSubCmd() + 1, sdkMsg.getRequestSeq());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
