/*
 * Shows the fixed cards as a vertical list the user can drag to reorder, and saves a new order
 * when the layer closes. onCreate looks up the views, builds FixCardPresenter with entityList and
 * copies the list's contents into cloneList as a snapshot. It then builds the RecyclerView, whose
 * adapter and ItemTouchHelper callback are given that same entityList. In onDestroy the list is
 * compared with the snapshot, and only if they differ is the presenter's type list written to
 * PageSetting and a reset announced. On first use a finger guide covers the list and blocks the
 * back button until a list click hides it and stores a preference flag.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.MirrorFixCardSortAdapter;
import net.fennora.sytaren.system.adapter.SimpleItemTouchHelperCallback;
import net.fennora.sytaren.system.inter.OnListMoveListener;
import net.fennora.sytaren.system.model.FixEntity;
import net.fennora.sytaren.system.present.impl.FixCardPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 固定生态卡片
 */
public class FixCardLayer extends SettingBaseLayer implements OnListMoveListener, IVoiceController {
    private TextView vHintContent, vDown, vUp;
    private ImageView vFingerGuide;
    private View vHintShadow, vHintBg, vHintItem;
    /**
     * The one list shared by the presenter and the adapter; its size also bounds the scroll
     * targets in toEnd and moveToVisible.
     */
    private List<FixEntity> entityList = new ArrayList<>();
    /**
     * Snapshot of entityList taken right after the presenter is built; onDestroy compares against
     * it with List.equals, which checks elements pairwise in order, so the same cards in a new
     * order count as a change.
     */
    private List<FixEntity> cloneList = new ArrayList<>();
    private RecyclerView rcvFix;
    private FixCardPresenter presenter;
    private LayerStandardTitleView vTitleView;
    private LinearLayoutManager manager;
    private MirrorFixCardSortAdapter adapter;
    /**
     * True while the guide overlay is up; the title back handler checks it and ignores presses.
     */
    private boolean guideShowing;

    @Override
    public String TAG() {
        return "FixCardLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_fix_card;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        // Order matters: the views must exist before the recycler and guide use them, and the
        // presenter must exist before initRecycler asks it for getTypeList().
        initView(rootView);
        initPresenter();
        initRecycler();
        checkShowGuide();
    }

    private void initPresenter() {
        presenter = new FixCardPresenter(getContext(), entityList);
        // addAll copies element references into a separate list, so later reorders of entityList
        // do not touch the snapshot.
        cloneList.addAll(entityList);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vHintBg.setBackgroundColor(theme.color(R.color.c_c));
        vHintContent.setTextColor(theme.color(R.color.c_t13));
        vDown.setTextColor(theme.color(R.color.c_t13));
        vUp.setTextColor(theme.color(R.color.c_t13));
        vHintShadow.setBackgroundColor(theme.color(R.color.c_s));
        vHintItem.setBackgroundColor(theme.color(R.color.c_navy_bg));
        // The adapter is null until initRecycler runs, so a theme change arriving earlier only
        // recolours the hint views.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View rootView) {
        rcvFix = rootView.findViewById(R.id.rcv_fix);
        vTitleView = rootView.findViewById(R.id.title_view);
        vHintBg = rootView.findViewById(R.id.v_hint_bg);
        vHintContent = rootView.findViewById(R.id.tv_hint_content);
        vDown = rootView.findViewById(R.id.tv_down);
        vUp = rootView.findViewById(R.id.tv_up);
        vHintShadow = rootView.findViewById(R.id.v_hint_shadow);
        vHintItem = rootView.findViewById(R.id.v_hint_item);
        vFingerGuide = rootView.findViewById(R.id.iv_finger_guide);
        vTitleView.setOnTitleBackClickListener(() -> {
            // Back from the title bar does nothing while the guide is shown, matching
            // setBackEnabled(false) in checkShowGuide.
            if (guideShowing) {
                return;
            }
            LayerManager.get().pressMirrorBack();
        });
    }

    private void initRecycler() {
        manager = new LinearLayoutManager(getContext());
        rcvFix.setLayoutManager(manager);
        // Turning off motion event splitting keeps touches from reaching two rows at once.
        rcvFix.setMotionEventSplittingEnabled(false);
        RecyclerView.ItemAnimator itemAnimator = rcvFix.getItemAnimator();
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter = new MirrorFixCardSortAdapter(getContext(), this, entityList, presenter.getTypeList());
        // The callback gets the item count as it stands at this moment, after the presenter has
        // been built.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter, entityList.size());
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcvFix);
        // The adapter runs hideGuide on a click, so the first interaction with the list dismisses
        // the guide.
        adapter.setClickRunnable(this::hideGuide);
        rcvFix.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Only a changed order triggers the write and the reset notice, so opening and closing
        // without a drag costs nothing.
        if (!cloneList.equals(entityList)) {
            PageSetting.getInstance().updatePosition(presenter.getTypeList());
            L.d(TAG(), "reset card =" + PageSetting.getHomeArray());
            PageSetting.getInstance().notifyReset(1);
        }
    }

    @Override
    public void toStart() {
        manager.scrollToPosition(0);
    }

    @Override
    public void toEnd() {
        manager.scrollToPosition(entityList.size() - 1);
    }

    @Override
    public void moveToVisible(int position) {
        // Only positions 1 to size - 1 scroll; 0 and out-of-range values are ignored. With 5
        // cards, 4 scrolls and 5 does not.
        if (position > 0 && position < entityList.size()) {
            manager.scrollToPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"usercenter_fixcard"};
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor processInterceptor) {
        L.e(TAG(), "text = " + text);
        // BACK is inherited; returning true tells the caller the phrase was handled, false lets it
        // pass on.
        if (BACK.matcher(text).matches()) {
            LayerManager.get().pressMirrorBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    private void checkShowGuide() {
        // The stored flag defaults to true, so the guide shows until hideGuide writes false.
        guideShowing = SpUtil.getBoolean(getContext(), "KEY_FIX_CARD_GUIDE", true);
        if (!guideShowing) {
            hideGuide();
            return;
        }
        vHintShadow.setVisibility(View.VISIBLE);
        vHintItem.setVisibility(View.VISIBLE);
        vFingerGuide.setVisibility(View.VISIBLE);
        // The title back button stays disabled until hideGuide re-enables it.
        vTitleView.setBackEnabled(false);
    }

    private void hideGuide() {
        // The check makes repeat calls no-ops, so the views are hidden and the preference written
        // only once.
        if (guideShowing) {
            vHintShadow.setVisibility(View.GONE);
            vHintItem.setVisibility(View.GONE);
            vFingerGuide.setVisibility(View.GONE);
            guideShowing = false;
            vTitleView.setBackEnabled(true);
            SpUtil.put(getContext(), "KEY_FIX_CARD_GUIDE", false);
        }
    }
}
