/*
 * Shows a bottom-anchored sheet that lists OTA update entries and hands the list back when the
 * user confirms. onCreate inflates the layout and wires the cancel and confirm buttons;
 * setDataList appends entries to dataList, sizes the ListView to at most two 80dp rows, and
 * creates or refreshes the inner adapter, which draws each entry with icon, name, version and
 * size. Colors are applied in onThemeChanged and again per row from the current phone theme.
 * Showing slides the content up from below over 200 ms, while dismissing clears the shade and
 * finishes at once.
 */
package net.fennora.sytaren.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OtaUtils;

public class OTASelectDialog extends VirtualBaseDialog {
    private View rootView;
    private TextView titleView;
    private ListView listView;
    private TextView cancelView;
    private TextView enterView;
    private View actionLine;
    private OnActionListener actionListener;

    /**
     * Shared with MyAdapter, which reads it by position; setDataList only appends to it, so
     * repeated calls accumulate entries.
     */
    private List<CheckUpdateOtaUpdateData> dataList = new ArrayList<>();

    private MyAdapter adapter;

    public OTASelectDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public boolean dismissOnEasyConnected() {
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
        cancelView = findViewById(R.id.tv_cancel);
        enterView = findViewById(R.id.tv_enter);
        actionLine = findViewById(R.id.line_action);

        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is notified before dismiss, so the callback runs while the dialog
                // is still showing.
                if (actionListener != null) actionListener.onCancel();
                dismiss();
            }
        });

        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the whole accumulated list, the same instance the adapter draws from,
                // rather than a single row.
                if (actionListener != null) actionListener.onSelect(dataList);
                dismiss();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_ota_select, params);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        titleView.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        cancelView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
        cancelView.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
        enterView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        enterView.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        actionLine.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        // Rows take their colors in getView, so notifying the adapter redraws visible rows with
        // the new theme.
        if (adapter != null) adapter.notifyDataSetChanged();

    }

    @Override
    public void runDismissAnimator(@NonNull Runnable r) {
        // No exit animation: the shade turns transparent and the completion callback runs right
        // away.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        r.run();
    }

    @Override
    public void runShowAnimator() {
        vShade.setBackgroundColor(getBackgroundShaderColor());
        // The container height is the slide distance; an empty rect, such as before layout, skips
        // the animation and leaves the content where it is.
        Rect rect = getContainerSize();
        if (!rect.isEmpty()) {
            int value = rect.height();
            // Animates translationY from the container height down to 0, e.g. 800 px to 0 over 200
            // ms, so the sheet rises from below the bottom edge.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), value, 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                float margin = (float) animation.getAnimatedValue();
                contentView().setTranslationY(margin);
            });
            animator.start();
        }
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnActionListener {
        void onCancel();

        void onSelect(List<CheckUpdateOtaUpdateData> dataList);
    }

    /**
     * Both setTitle overloads use titleView directly, so they only work after onCreate has run
     * initView.
     */
    public void setTitle(int id) {
        titleView.setText(id);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDataList(List<CheckUpdateOtaUpdateData> dataList) {
        this.dataList.addAll(dataList);
        int count = this.dataList.size();
        // Limits the visible height to two rows and lets further rows scroll: 5 entries give 2 ×
        // 80dp, 1 entry gives 80dp, and an empty list gives height 0.
        if (count >= 2) {
            count = 2;
        }
        // 80dp is converted and truncated to whole pixels first; at density 3.0 one row is 240 px,
        // so two rows are 480 px.
        float singlePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = (int) (singlePx * count);
        listView.setLayoutParams(layoutParams);
        // The first call creates and attaches the adapter; later calls only tell the existing one
        // that the data changed.
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // View-holder pattern: child views are looked up once when a row is inflated and
            // fetched from its tag when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ota_select, parent, false);
                holder = new MyHolder();
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.versionView = convertView.findViewById(R.id.tv_version);
                holder.sizeView = convertView.findViewById(R.id.tv_size);
                holder.lineView = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            CheckUpdateOtaUpdateData data = dataList.get(position);
            // A null entry is skipped, so the row keeps whatever it showed before.
            if (data != null) {
                Glide.with(getContext()).load(data.getIcon()).into(holder.iconView);
                // Size and version each get a fixed label prefix; the byte count is formatted by
                // OtaUtils.formatFileSize.
                holder.sizeView.setText("大小:" + OtaUtils.formatFileSize(data.getPkgSize()));
                holder.nameView.setText(data.getName());
                holder.versionView.setText("版本号:" + data.getVersionCodeDesc());
                // The theme is read from ThemeManager each time a row is bound, so rows follow the
                // phone theme current at bind time.
                Theme theme = ThemeManager.get().getPhoneTheme();
                convertView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_round_c_popup_bg));
                holder.nameView.setTextColor(theme.color(R.color.C_Pop_Text_Main));
                holder.sizeView.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
                holder.versionView.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
                holder.lineView.setBackgroundColor(theme.color(R.color.C_Pop_Line));
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views and is stored as that row's view tag.
     */
    static class MyHolder {
        ImageView iconView;
        TextView versionView;
        TextView nameView;
        TextView sizeView;
        View lineView;
    }
}
