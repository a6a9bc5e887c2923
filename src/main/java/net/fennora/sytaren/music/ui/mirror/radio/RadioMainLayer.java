/*
 * Shows the radio category grid inside the music mirror and opens the chosen category as a child
 * layer, whether it is tapped or spoken. onCreate wires the adapter's clicks to onClick. onResume
 * and both split-mirror callbacks re-run the grid sizing. onResume also caches the entry labels in
 * showEnters and registers them with the speech engine, so voice matching in mvwSuccess only finds
 * entries after a resume. onClick builds a Bundle holding the position and a label. For position 0
 * it also looks up a province code from a stored province string, and runs a one-shot location
 * request when no code is found.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioMainLayer extends MusicChildLayer {
    /**
     * matches() needs the whole recognised text to equal one of the two exit phrases, which
     * getMvwWords also lists; longer sentences containing them do not match.
     */
    private static final Pattern EXIT_MUSIC = Pattern.compile("(退出|关闭)音乐");
    /**
     * Supplies the string resource ids returned by getmStrings; their order defines the positions
     * passed to onClick.
     */
    private RadioLayerAdapter mRadioCategoryAdapter;
    private RecyclerView recyclerView;

    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise each
     * re-layout would stack another set of spacings.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    private ConstraintLayout root_view;

    @Override
    public int getLayoutId() {
        // A non-Activity context gets the x layout, which the grid sizing below adjusts; an
        // Activity context gets the y layout with a fixed three columns.
        if (!(getContext() instanceof Activity)) {
            return R.layout.layer_radio_main_x;
        } else {
            return R.layout.layer_radio_main_y;
        }
    }

    /**
     * Computes the column count and side margins for the grid. The work is posted to root_view so
     * getWidth reads a measured width. Example at density 1 with width 1000px: columns = (1000 -
     * 20) / (128 + 10) = 7, and margin = (1000 - 7*128 - 10*6) / 2 = 22.
     */
    private void adJuestLayer() {
        root_view.post(new Runnable() {
            @Override
            public void run() {
                int width = root_view.getWidth();
                int mirrorContainWidth = MusicPlayingManager.get().getMirrorContainWidth();
                // A width of 0 means the view is not measured yet, and a width equal to the whole
                // container means the mini bar was not subtracted; in both cases the width is
                // estimated from the container instead.
                if (width == 0 || width == mirrorContainWidth) {
                    boolean hasMiniBar = MusicPlayingManager.get().isShowMiniBar();
                    if (hasMiniBar) {
                        // Example at density 1: a 1200px container gives a 420px bar, which
                        // exceeds 300dp, so content is 1200 - 300 = 900 and width becomes 884
                        // after the 16dp gap. These are the same 35% and 300dp limits
                        // RadioMusicFragmentLayer applies to the play bar.
                        double miniBarWidth = mirrorContainWidth * 0.35;
                        // mini bar takes 35% of the width, capped at 300dp
                        int contentWidth = miniBarWidth >= ScreenUtils.dp2px(getContext(), 300)
                                ? mirrorContainWidth - ScreenUtils.dp2px(getContext(), 300)
                                : (int) (mirrorContainWidth - miniBarWidth);
                        width = contentWidth - ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        width = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                }
                int size = ScreenUtils.dp2px(getContext(), 128);
                int space = ScreenUtils.dp2px(getContext(), 10);
                int mun = (width - ScreenUtils.dp2px(getContext(), 20)) / (size + space);
                int margin = (width - mun * size - space * (mun - 1)) / 2;
                L.d(
                        TAG(),
                        "spanCount:"
                                + mun
                                + "   margin:"
                                + margin
                                + "   size:"
                                + (size + space)
                                + "   width:"
                                + width
                                + "  mirrorWidth:"
                                + mirrorContainWidth);
                // Only the non-Activity layout gets the computed columns and centring margins; the
                // Activity layout always uses three columns and keeps its margins.
                if (!(getContext() instanceof Activity)){
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    recyclerView.setLayoutParams(layoutParams);
                    // Removes the previous decoration first, so each pass leaves exactly one
                    // spacing decoration matching the current column count.
                    if (RadioMainLayer.this.mItemDecoration != null) {
                        recyclerView.removeItemDecoration(RadioMainLayer.this.mItemDecoration);
                        RadioMainLayer.this.mItemDecoration = null;
                    }
                    RadioMainLayer.this.mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(mun, space);
                    recyclerView.addItemDecoration(RadioMainLayer.this.mItemDecoration);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mun));
                }else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                }

            }
        });
    }


    /**
     * Must run before onResume, since onResume and adJuestLayer use recyclerView, root_view and
     * the adapter assigned here.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        root_view = view.findViewById(R.id.root_view);
        recyclerView = view.findViewById(R.id.layer_xmly_main_recycle_view);
        mRadioCategoryAdapter = new RadioLayerAdapter(getContext());
        mRadioCategoryAdapter.setListener(this::onClick);
        recyclerView.setAdapter(mRadioCategoryAdapter);
    }

    @Override
    public String TAG() {
        return "RadioMainLayer";
    }

    @Override
    public void onResume() {
        super.onResume();
        adJuestLayer();
        // Resolves each resource id into showEnters in adapter order, so an index found by
        // checkEnterIndex equals the grid position handed to onClick.
        if (mRadioCategoryAdapter != null && mRadioCategoryAdapter.getmStrings().length > 0) {
            int[] strings = mRadioCategoryAdapter.getmStrings();
            showEnters = new String[strings.length];
            for (int i = 0; i < showEnters.length; i++) {
                showEnters[i] = getContext().getResources().getString(strings[i]);
            }
            // Registered under "audio_home_page", the same biz type getBizTypes reports, so spoken
            // entry names reach mvwSuccess.
            EngineManager.getSettings().regAudioChannel("audio_home_page", showEnters);
        }

    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        adJuestLayer();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        adJuestLayer();
    }

    /**
     * Stays null until onResume runs with a non-empty adapter list; until then checkEnterIndex
     * finds nothing.
     */
    private String[] showEnters;

    /**
     * 当前页可以识别的指令
     */
    @Override
    public List<String> getMvwWords() {
        // These fixed words are separate from the labels registered in onResume; the last two are
        // the phrases EXIT_MUSIC accepts.
        return Arrays.asList(new String[]{"本地台", "省市台", "网络台", "最近收听", "退出音乐", "关闭音乐"});
    }


    /**
     * 小维说话或点击成功
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        // Checks in order: exit phrases, then the shared back pattern, then entry labels.
        // Returning true marks the text as handled, and false lets the caller try elsewhere.
        L.d(TAG(), "asrControl()  text == " + text);
        if (EXIT_MUSIC.matcher(text).matches()) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            // Playback is paused only when something is playing. The "qplay" type is paused
            // through QQMusicApi; any other type is toggled through playPause. The mirror is
            // backed out of in every exit case, whether or not anything was paused.
            if (musicPlaying != null && MusicPlayerStatusManager.isOriginalPlaying()) {
                if ("qplay".equals(musicPlaying.getCurrentMusicType())) {
                    QQMusicApi.getInstance(getContext()).pause("ASR");
                } else {
                    musicPlaying.playPause("ASR");
                }
            }
            LayerManager.get().pressMirrorBack();
            return true;
        } else if (IVoiceController.BACK.matcher(text).matches()) {
            LayerManager.get().pressMirrorBack();
            return true;
        } else {
            int index = checkEnterIndex(text);
            if (index != -1) {
                onClick(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses exact, case-sensitive equality and returns the first matching index. It returns -1 when
     * showEnters is null or nothing matches.
     */
    private int checkEnterIndex(String text) {
        if (showEnters != null) {
            for (int i = 0; i < showEnters.length; i++) {
                if (showEnters[i].equals(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"audio_home_page"};
    }

    /**
     * Parses the embedded table on every call and returns the code of the first entry whose name
     * is contained in the stored "province" preference. It returns "1" when the preference is
     * empty, nothing matches, or parsing fails, and onClick treats "1" as having no code.
     */
    private String getLocalCode() {
        try {
            JSONArray addressConfig = new JSONArray("[{\"id\":1,\"code\":110000,\"name\":\"\u5317\u4eac\"},{\"id\":2,\"code\":120000,\"name\":\"\u5929\u6d25\"},{\"id\":5,\"code\":130000,\"name\":\"\u6cb3\u5317\"},{\"id\":6,\"code\":140000,\"name\":\"\u5c71\u897f\"},{\"id\":32,\"code\":150000,\"name\":\"\u5185\u8499\u53e4\"},{\"id\":8,\"code\":210000,\"name\":\"\u8fbd\u5b81\"},{\"id\":9,\"code\":220000,\"name\":\"\u5409\u6797\"},{\"id\":10,\"code\":230000,\"name\":\"\u9ed1\u9f99\u6c5f\"},{\"id\":3,\"code\":310000,\"name\":\"\u4e0a\u6d77\"},{\"id\":11,\"code\":320000,\"name\":\"\u6c5f\u82cf\"},{\"id\":12,\"code\":330000,\"name\":\"\u6d59\u6c5f\"},{\"id\":13,\"code\":340000,\"name\":\"\u5b89\u5fbd\"},{\"id\":14,\"code\":350000,\"name\":\"\u798f\u5efa\"},{\"id\":15,\"code\":360000,\"name\":\"\u6c5f\u897f\"},{\"id\":16,\"code\":370000,\"name\":\"\u5c71\u4e1c\"},{\"id\":17,\"code\":410000,\"name\":\"\u6cb3\u5357\"},{\"id\":18,\"code\":420000,\"name\":\"\u6e56\u5317\"},{\"id\":19,\"code\":430000,\"name\":\"\u6e56\u5357\"},{\"id\":20,\"code\":440000,\"name\":\"\u5e7f\u4e1c\"},{\"id\":28,\"code\":450000,\"name\":\"\u5e7f\u897f\"},{\"id\":24,\"code\":460000,\"name\":\"\u6d77\u5357\"},{\"id\":4,\"code\":500000,\"name\":\"\u91cd\u5e86\"},{\"id\":22,\"code\":510000,\"name\":\"\u56db\u5ddd\"},{\"id\":23,\"code\":520000,\"name\":\"\u8d35\u5dde\"},{\"id\":25,\"code\":530000,\"name\":\"\u4e91\u5357\"},{\"id\":29,\"code\":540000,\"name\":\"\u897f\u85cf\"},{\"id\":27,\"code\":610000,\"name\":\"\u9655\u897f\"},{\"id\":21,\"code\":620000,\"name\":\"\u7518\u8083\"},{\"id\":26,\"code\":630000,\"name\":\"\u9752\u6d77\"},{\"id\":30,\"code\":640000,\"name\":\"\u5b81\u590f\"},{\"id\":31,\"code\":650000,\"name\":\"\u65b0\u7586\"}]");
            String province = SpUtil.getString(getContext(), "province", "");
            if (!TextUtils.isEmpty(province)) {
                for (int j = 0; j < addressConfig.length(); j++) {
                    JSONObject object_ = addressConfig.getJSONObject(j);
                    // String.valueOf turns the numeric JSON code into its digits, so 110000
                    // becomes "110000".
                    String provinceInfo = String.valueOf(object_.get("name"));
                    String localCode = String.valueOf(object_.get("code"));
                    if (province.contains(provinceInfo)) {
                        L.d(TAG(), "provinceCode:" + localCode);
                        return localCode;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "1";
    }


    /**
     * Receives a grid position from an adapter click or a voice match. Each path ends by adding a
     * child layer, showing a toast, or waiting on a permission or location callback.
     */
    private void onClick(int position) {

        boolean openNetWork = NetUtils.isOpenNetWork(getContext());
//          当前层为断网时
        if (!openNetWork && 1 != position) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }

        if (getFragmentLayerManager() != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("LIST_POSITION", position);
            // Only position 0 gets a PROVINCE_CODE up front. Any position above 2 falls through to
            // the history label.
            if (position == 0) {
                arguments.putString("PROVINCE_CODE", getLocalCode());
                arguments.putString(
                        "PROVINCE_NAME", getContext().getString(R.string.local_radio));
            } else if (position == 1) {
                arguments.putString(
                        "PROVINCE_NAME", getContext().getString(R.string.province_radio));
            } else if (position == 2) {
                arguments.putString(
                        "PROVINCE_NAME", getContext().getString(R.string.network_radio));
            } else {
                arguments.putString(
                        "PROVINCE_NAME", getContext().getString(R.string.history_radio));
            }
            // Position 1 opens ProvinceRadioLayer with no province code.
            if (position == 1) {
                getFragmentLayerManager().add(new ProvinceRadioLayer(), arguments);
            } else {
                // Computed for every position other than 1, but only position 0 uses it, to decide
                // whether a location lookup is needed.
                String localCode = getLocalCode();
                L.e(TAG(), "localCode: " + localCode);
                // Position 0 with no province code needs location before RadioLayer can open. Both
                // paths below re-read getLocalCode after a successful location run, so the Bundle
                // gets whatever province is stored by then.
                if (position == 0 && TextUtils.equals("1", localCode)) {
                    boolean permissionGrant =
                            PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean locationEnabled = NetUtils.isLocationEnabled(getContext());
                    L.e(
                            TAG(), "permissionGrant: " + permissionGrant + ", locationEnabled: " + locationEnabled);
                    if (!permissionGrant) {
                        // Passes request code 13, and the callback receives whether the permission
                        // was granted.
                        PermissionCheck.startCheckPermission(
                                13,
                                result -> {
                                    if (result) {
                                        NaviBridge.getImpl()
                                                .startLbsOnce(
                                                        lbs -> {
                                                            if (lbs) {
                                                                arguments.putString(
                                                                        "PROVINCE_CODE", getLocalCode());
                                                                // Skips adding a second RadioLayer if one is already
                                                                // on top when the location callback fires.
                                                                if (!(getFragmentLayerManager().getTop() instanceof RadioLayer)) {
                                                                    getFragmentLayerManager().add(new RadioLayer(), arguments);
                                                                } else {
                                                                    L.d(TAG(), "permission is topLayer is RadioLayer");
                                                                }

                                                            } else {
                                                                L.e(TAG(), "startLbsOnce fail");
                                                            }
                                                        });
                                    } else {
                                        // When the permission is refused, a toast appears only if
                                        // the location switch is also off; otherwise nothing is
                                        // shown.
                                        if (!locationEnabled)
                                            MToast.show(R.string.radio_no_location_switch);
                                    }
                                });
                    } else {
                        // With the permission already granted, the location switch must be on
                        // before a location run is started.
                        if (!locationEnabled) {
                            MToast.show(R.string.radio_no_location_switch);
                        } else {
                            if (TextUtils.equals("1", localCode)) {
                                NaviBridge.getImpl()
                                        .startLbsOnce(
                                                lbs -> {
                                                    // A failed location run adds nothing and logs
                                                    // nothing on this path.
                                                    if (lbs) {
                                                        arguments.putString(
                                                                "PROVINCE_CODE", getLocalCode());
                                                        if (!(getFragmentLayerManager().getTop() instanceof RadioLayer)) {
                                                            getFragmentLayerManager().add(new RadioLayer(), arguments);
                                                        } else {
                                                            L.d(TAG(), "topLayer is RadioLayer");
                                                        }
                                                    }
                                                });
                            }
                        }
                    }
                } else {
                    // Reached by positions 2 and above, and by position 0 when a province code was
                    // already found; RadioLayer opens at once.
                    getFragmentLayerManager().add(new RadioLayer(), arguments);
                }
            }
        }
    }

    /**
     * Rebinding every item lets the adapter redraw with the new theme.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (mRadioCategoryAdapter != null) {
            mRadioCategoryAdapter.notifyDataSetChanged();
        }
    }
}
