/*
 * Shows one search result row in mirror mode: its number, name, district and distance. Taps go to
 * an OnActionListener with the row position and the SearchAddress. set fills a row and stores the
 * data that both click handlers report. setChecked restyles the row by the given flag and also
 * attaches the detail click handler. isChecked always returns false, so the Checkable state is not
 * stored.
 */
package net.fennora.sytaren.navi.layer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

@SuppressLint("ViewConstructor")
public class MirrorSearchResultItem extends RelativeLayout implements Checkable {
    
    private TextView indexView; // 序号
    private TextView titleView; // 标题
    private TextView distanceView; // 距离
    private TextView descriptionView; // 描述
    /**
     * Tap target for the detail action; detailIcon is its visible icon, and both are shown or
     * hidden together.
     */
    private View detailView; 
    private ImageView detailIcon;
    private SearchAddress searchAddress;
    private OnActionListener actionListener;
    private int position;
    private View itemBackground;
    
    /**
     * Both handlers read searchAddress and position when the click happens, so they report
     * whatever the latest set call stored. Before the first set, they report null and 0.
     */
    private OnSingleClickListener itemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onDestinationClick(position, searchAddress);
            }
        }
    };
    
    private OnSingleClickListener detailClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onDetailClick(position, searchAddress);
            }
        }
    };
    public MirrorSearchResultItem(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * The district line is hidden when the district is empty or null, but its text is still
     * assigned. Colors are reset to the unchecked theme colors, so a row reused after being
     * checked returns to normal until setChecked is called again.
     */
    public void set(SearchAddress data, String distance, int position) {
        titleView.setText(data.getName());
        if (TextUtils.isEmpty(data.getDistrict())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
        }
        descriptionView.setText(data.getDistrict());
        distanceView.setText(distance);
        // The displayed number is one-based; position 0 shows "1".
        indexView.setText(String.format("%s", position + 1));
        Theme theme = ThemeManager.get().getMapTheme();
        indexView.setTextColor(theme.color(R.color.c_t1));
        titleView.setTextColor(theme.color(R.color.c_t1));
        descriptionView.setTextColor(theme.color(R.color.c_t2));
        distanceView.setTextColor(theme.color(R.color.c_t2));
        this.searchAddress = data;
        this.position = position;
    }

    /**
     * 设置事件监听
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    /**
     * Besides recoloring, this is the only place the detail click handler is attached, so detail
     * taps do nothing until setChecked has been called once with either value.
     */
    @Override
    public void setChecked(boolean checked) {
        Theme theme = ThemeManager.get().getMapTheme();
        itemBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        detailView.setOnClickListener(detailClickListener);
        if (checked) {
            indexView.setTextColor(theme.colorStateList(R.color.theme_color_voice_map_search));
            titleView.setTextColor(theme.colorStateList(R.color.theme_color_voice_map_search));
            descriptionView.setTextColor(theme.colorStateList(R.color.theme_color_voice_map_search));
            distanceView.setTextColor(theme.colorStateList(R.color.theme_color_voice_map_search));
        } else {
            indexView.setTextColor(theme.color(R.color.c_t1));
            titleView.setTextColor(theme.color(R.color.c_t1));
            descriptionView.setTextColor(theme.color(R.color.c_t2));
            distanceView.setTextColor(theme.color(R.color.c_t2));
        }
        Theme iconTheme = ThemeManager.get().getMapTheme();
        // The detail icon switches between its selected and normal drawables to match the checked
        // flag.
        detailIcon.setImageDrawable(iconTheme.drawable(getContext(), checked ? R.drawable.theme_ivi_map_list_ic_detail_selected : R.drawable.theme_ivi_map_list_ic_detail_normal));
    }

    /**
     * INVISIBLE rather than GONE keeps the detail area's space, so the row's layout does not shift
     * when the detail is hidden.
     */
    public void setDetailVisibility(boolean visible) {
        if (visible) {
            detailView.setVisibility(View.VISIBLE);
            detailIcon.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.INVISIBLE);
            detailIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        // Always false, because setChecked only restyles the row and stores no checked state.
        return false;
    }

    @Override
    public void toggle() {

    }

    /**
     * Row taps are taken on rl_item_bg rather than on this view itself, so only that child reports
     * a destination click.
     */
    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.mirror_search_detail_item, this);
        indexView = findViewById(R.id.tv_index);
        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        distanceView = findViewById(R.id.tv_distance);
        detailView = findViewById(R.id.v_detail);
        detailIcon = findViewById(R.id.iv_detail);
        itemBackground = findViewById(R.id.rl_item_bg);
        itemBackground.setOnClickListener(itemClickListener);
    }

    public interface OnActionListener {
        void onDestinationClick(int position, SearchAddress searchAddress);

        void onDetailClick(int position, SearchAddress searchAddress);
    }
}
