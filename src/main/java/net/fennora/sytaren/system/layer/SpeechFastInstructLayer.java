/*
 * Builds the voice-command hint phrases shown in two three-column grids, one for general commands
 * and one for navigation commands. onCreate finds the views, initData fills itemList and navList
 * from the speech-engine, navigation, telephone and QQ Music settings, and initRecycleView binds
 * each list to its own adapter. Item spacing is added only after the first layout pass, because it
 * is computed from the general grid's measured width.
 */
package net.fennora.sytaren.system.layer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.FastInstructAdapter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 快捷指令
 */
public class SpeechFastInstructLayer extends BaseLayer {

    private TextView tvCommonTag;
    private RecyclerView rcvItem;
    private RecyclerView rcvNav;
    private TextView tvNaviTag;

    private int rightMargin;



    private final List<String> itemList = new ArrayList<>();
    private final List<String> navList = new ArrayList<>();

    @Override
    public String TAG() {
        return "SpeechFastInstructLayer";
    }

    @Override
    public int getLayoutId() {
        // The layout file is picked from the orientation at the time of the call.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_speech_fast_instruct_land;
        }
        return R.layout.layer_speech_fast_instruct_port;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        tvCommonTag.setTextColor(theme.color(R.color.c_t12));
        tvNaviTag.setTextColor(theme.color(R.color.c_t12));   // 使用统一颜色
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        tvCommonTag = root.findViewById(R.id.tv_common_tag);
        rcvItem = root.findViewById(R.id.rcv_item);
        rcvNav = root.findViewById(R.id.rcv_nav);
        tvNaviTag = root.findViewById(R.id.tv_navi_tag);

        // initData must run after the view lookups, since it may hide tvNaviTag and rcvNav, and
        // before initRecycleView, which hands the filled lists to the adapters.
        initData();
        initRecycleView();
    }

    private boolean supportNav() {
        // True if either navigation provider is enabled. It decides both the navigation phrases in
        // the general grid and whether the navigation grid is shown.
        return CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi();
    }

    private void initData() {
        // Speech-dependent phrases are shown unless the stored engine value is exactly 2. A
        // missing key reads as -1, so the phrases are shown.
        boolean showSpeech = SpUtil.getInt(getContext(), "KEY_SPEECH_ENGINE", -1) != 2;
        if (supportNav() && showSpeech) {
            itemList.add("导航去XXX");
        }
        if (showSpeech) {
            itemList.add("我想听XXX");
            if (KeyConfig.get().supportTelephone()) {
                itemList.add("打电话给XXX");
            }
        }
        if (supportNav()) {
            itemList.add("打开地图");
            itemList.add("打开导航");
        }
        if (KeyConfig.get().supportTelephone()) {
            itemList.add("打开电话");
        }
        // 判断qq音乐是否支持
        boolean isQQMusicSupport = false;

        // In SDK mode the QQ Music entry follows the key config, otherwise the channel setting.
        // Only the chosen source is consulted.
        if (Config.isSdk()) { // SDK 模式
            isQQMusicSupport = KeyConfig.get().supportQQMusic();
        } else {
            isQQMusicSupport = ChannelUtil.isQQMusicEnable(getContext());
        }
        // 如果qq音乐不支持，则剔除
        if (isQQMusicSupport) {
            itemList.add("打开QQ音乐");
        } else {
            L.d(TAG(), "QQMusic is not support");
        }


        itemList.add("打开本地音乐");
        itemList.add("打开网络电台");
        itemList.add("打开喜马拉雅");
        itemList.add("返回首页/主页");
        itemList.add("回到首页/主页");
        itemList.add("打开播放器");

        // The zoom, traffic and heading phrases need the first navigation provider. With only the
        // second provider, just the five route and exit phrases below are added.
        if (CustomMadeManager.config().supportNavi()) {
            navList.add("放大/缩小地图");
            navList.add("打开/关闭路况");
            navList.add("车头朝上/北朝上");
        }
        navList.add("重新规划");
        navList.add("查看全程");
        navList.add("预览全程");
        navList.add("取消/退出导航");
        navList.add("关闭/结束导航");

        // With neither provider, the heading and grid are hidden, but navList is still filled and
        // bound.
        if (!supportNav()) {
            tvNaviTag.setVisibility(View.GONE);
            rcvNav.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化列表view
     */
    private void initRecycleView() {
        GridLayoutManager itemManager = new GridLayoutManager(getContext(), 3);
        rcvItem.setLayoutManager(itemManager);
        GridLayoutManager navManager = new GridLayoutManager(getContext(), 3);
        rcvNav.setLayoutManager(navManager);

        FastInstructAdapter itemAdapter = new FastInstructAdapter(getContext(), itemList);
        rcvItem.setAdapter(itemAdapter);
        FastInstructAdapter navAdapter = new FastInstructAdapter(getContext(), navList);
        rcvNav.setAdapter(navAdapter);

        // The width is zero before layout, so the spacing is computed in a one-shot listener. It
        // unregisters itself first, so later layouts do not add the decoration again.
        rcvItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rcvItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = rcvItem.getWidth();
                // 设置margin
                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Each item outside the third column gets a right gap of one thirtieth of
                        // the general grid's width. For example, a width of 900 gives 30 px after
                        // positions 0 and 1 and none after position 2; integer division drops the
                        // remainder.
                        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 3 == 2) {
                            outRect.right = 0;
                        } else {
                            outRect.right = width / 30;
                        }
                    }
                };
                rcvItem.addItemDecoration(itemDecoration);
                // The same decoration, sized from rcvItem's width, is shared by the navigation
                // grid, so both grids get the same gaps.
                rcvNav.addItemDecoration(itemDecoration);
            }
        });
    }
}
