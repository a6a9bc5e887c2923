/*
 * Non-cancelable mirror dialog that lists packages whose download has finished. Rows are added one
 * at a time through `addDownloadCompleteData`, and the list grows to show at most three rows
 * before it scrolls. The single confirm button closes the dialog and hands the accumulated list to
 * the listener. `onCreate` must run first, because it inflates the layout and looks up the views
 * that the other methods use.
 */
package net.fennora.sytaren.common.ftp;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorOtaDownloadCompeteDialog extends EcMirrorDialog {
    private View rootView;
    private TextView titleView;
    private ListView listView;
    private View bottomDivider;
    private TextView enterView;

    /**
     * The listener may be set or replaced at any time; it is read only when the confirm button is
     * clicked.
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private OnActionListener actionListener;

    /**
     * Holds the accumulated rows for the life of the dialog. Rows are only ever appended.
     */
    private final MirrorOtaItemAdapter adapter = new MirrorOtaItemAdapter();

    public MirrorOtaDownloadCompeteDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Requires `initView` to have run, since `listView` is set there. The list height is
     * recomputed on every add: with five items and 54 dp rows, the count is capped to 3 and the
     * height is 162 dp in pixels. The adapter is then set again so the list redraws.
     */
    public void addDownloadCompleteData(CheckUpdateOtaUpdateData data) {
        adapter.addData(data);

        int displayCardCount = adapter.getDataList().size();

        // 动态设置长度计算
        if (displayCardCount >= 3) {
            displayCardCount = 3;
        }

        int perHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        layoutParams.height = perHeight * displayCardCount;
        listView.setLayoutParams(layoutParams);
        listView.setAdapter(adapter);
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
        rootView = findViewById(R.id.root_dialog_view);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.lv_select);
        bottomDivider = findViewById(R.id.v_bottom);

        enterView = findViewById(R.id.tv_enter);

        // Dismisses before notifying the listener. The listener receives the adapter's own live
        // list, not a copy.
        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick(adapter.getDataList());
                }
            }
        });

        OutlineProvider.clipRoundRect(rootView, R.dimen.r_2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.dialog_mirror_ota_download_complete);
        initView();
    }

    /**
     * Applies theme colors to the views found in `initView`, so it depends on `onCreate` having
     * run.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        rootView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        bottomDivider.setBackgroundColor(theme.color(R.color.c_popup_btn));
        titleView.setTextColor(theme.color(R.color.c_t1));
        enterView.setTextColor(theme.color(R.color.c_t_popup));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface OnActionListener {
        void onEnterClick(List<CheckUpdateOtaUpdateData> dataList);

    }
}
