/*
 * Non-cancelable mirror dialog that asks whether to transfer a list of packages, with cancel and
 * confirm buttons. `onCreate` inflates the layout and runs `initView`, which wires both buttons
 * and limits the list height to part of the mirror container. Callers then fill the list through
 * `setTransferDataList`. Both buttons dismiss the dialog before telling the listener, and confirm
 * passes along the list shown.
 */
package net.fennora.sytaren.common.ftp;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorOtaTransferDialog extends EcMirrorDialog {
    private ConstraintLayout rootLayout;
    private TextView titleView;
    private ListView listView;
    private View dividerView;
    private TextView cancelView;
    private TextView enterView;

    /**
     * The listener is read only inside the click handlers, so it can be set after the dialog is
     * created.
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private OnActionListener actionListener;

    private final MirrorOtaItemAdapter adapter = new MirrorOtaItemAdapter();

    public MirrorOtaTransferDialog(DialogContainer container) {
        super(container);
    }


    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    public void initView() {
        rootLayout = findViewById(R.id.root_dialog_view);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.lv_select);
        dividerView = findViewById(R.id.line_divider);

        cancelView = findViewById(R.id.tv_cancel);
        enterView = findViewById(R.id.tv_enter);

        // Cancel and confirm both close the dialog first. A missing listener means the click only
        // dismisses.
        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick(adapter.getDataList());
                }
            }
        });

        OutlineProvider.clipRoundRect(rootLayout, R.dimen.r_2);

        float maxH;
        // In landscape with mirror screen type 2 the list may fill half the container height; in
        // every other case it may fill 80%.
        if (OrientationManager.get().isLand(getContext()) && OrientationManager.get().getMirrorScreenType() == 2) {
            maxH = 0.5f;
        } else {
            maxH = 0.8f;
        }

        // 适当减高
        float buttonH = DimenUtil.getDimension(getContext(), R.dimen.mirror_dialog_title_height) * 2.0F;

        // For example, a container 1000 px high in the 80% case, with a 48 px title height, gives
        // 800 − 96 = 704 px for the list.
        int maxListH = (int) (getContainerSize().height() * maxH - buttonH);

        // The cap is applied through a cloned `ConstraintSet`, so the list's other constraints
        // from the layout are kept.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.constrainMaxHeight(R.id.lv_select, maxListH);
        set.applyTo(rootLayout);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_mirror_ota_transfer);
        initView();
    }

    /**
     * Depends on `initView` having set the views, so it applies only after `onCreate`.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        rootLayout.setBackgroundColor(theme.color(R.color.c_popup_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        cancelView.setTextColor(theme.color(R.color.c_t1));
        enterView.setTextColor(theme.color(R.color.c_t_popup));
        dividerView.setBackgroundColor(theme.color(R.color.c_l4));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Appends to whatever the adapter already holds, then sets the adapter again so the list
     * redraws. It needs `initView` to have run first.
     */
    public void setTransferDataList(List<CheckUpdateOtaUpdateData> dataList) {
        adapter.addAllData(dataList);

        listView.setAdapter(adapter);
    }

    public interface OnActionListener {
        void onCancel();

        void onEnterClick(List<CheckUpdateOtaUpdateData> dataList);

    }
}
