/*
 * Shows a bottom sheet listing items, one selectable at a time, in one of two modes chosen by
 * setSingleClickSelected. In checkbox mode a row tap moves the shared selectedPosition and rebinds
 * the old and new rows. The enter button then dismisses and reports the item at that position. In
 * single-click mode each row dismisses and reports its own item, and the enter button is hidden.
 * setData needs onCreate to have run, since it uses the RecyclerView found there. Opening slides
 * the content up from below; closing has no animation.
 */
package net.fennora.sytaren.common.base.mirror;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * 单选框，自己设置标题，自己设置高度
 */
public class MirrorSingleSelectStandardDialog extends EcMirrorDialog {

    private RecyclerView recyclerView;
    private View rootView;
    private TextView titleView;
    private TextView centerEnterView;

    private List<Item> items = new ArrayList<>();

    /**
     * Index into items of the current selection, -1 for none. setData changes it only when it
     * finds a selected item, so a list with none keeps the earlier value. The enter button's range
     * check turns any out-of-range value into a null report.
     */
    private int selectedPosition = -1;

    private Adapter adapter;
    private OnSelectedListener selectedListener;


    /**
     * Read by bindItem each time a row is bound, so rows already on screen keep their mode until
     * they are bound again.
     */
    private boolean singleClickSelected  = false;

    public MirrorSingleSelectStandardDialog(@NonNull DialogContainer container) {
        super(container);
    }


    /**
     * Clears the shade and runs the callback at once, with no exit animation.
     */
    @Override
    public void runDismissAnimator(Runnable runnable) {
        vShade.setBackgroundColor(Color.TRANSPARENT);
        runnable.run();
    }

    /**
     * Slides the content from the container's height back to rest over 200ms: with a container
     * 900px tall, translationY starts at 900 and falls to 0. If the container has no size yet, the
     * shade is still shown but no slide runs.
     */
    @Override
    public void runShowAnimator() {
        vShade.setBackgroundColor(getShadeColor());
        Rect size = getContainerSize();
        if (!size.isEmpty()) {
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator(), size.height(), 0);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(animation -> contentView().setTranslationY((float) animation.getAnimatedValue()));
            valueAnimator.start();
        }
    }

    public void initView() {
        rootView = findViewById(R.id.ll_root);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        centerEnterView = findViewById(R.id.tv_center_enter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Zero durations and no change animations make notifyItemChanged redraw a checkbox at once
        // instead of cross-fading between states.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Closes first, then reports the selected item. When the position is -1 or past the end of
        // the list, it logs an error and reports null instead. Nothing is reported without a
        // listener.
        centerEnterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (selectedListener != null) {
                    if (selectedPosition >= 0 && selectedPosition < items.size()) {
                        selectedListener.onSelectedListener(items.get(selectedPosition));
                    } else {
                        L.e("SingleSelectStandardDialog", "mSelectedPosition: " + selectedPosition);
                        selectedListener.onSelectedListener(null);
                    }
                }
            }
        });
    }

    /**
     * Bottom gravity with wrap-content height pins the sheet to the bottom edge at its natural
     * height.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_standard_single_select, lp);
        initView();
    }

    /**
     * Rows pick up their colors inside bindItem, so a full data-set change is what recolors them
     * for the new theme.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        if(titleView != null){
            titleView.setTextColor(theme.color(R.color.P_Pop_Text_Title));
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        centerEnterView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        centerEnterView.setTextColor(theme.color(R.color.P_Pop_Text_Focus));
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The height is in pixels and replaces the root view's current height.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * The list is kept by reference, not copied. The first item marked selected wins: for [A
     * false, B true, C true], selectedPosition becomes 1 and only B shows checked, because rows
     * compare against selectedPosition rather than their own flag. The adapter is created on the
     * first call and only notified on later ones.
     */
    public void setData(List<Item> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).selected) {
                selectedPosition = i;
                break;
            }
        }
        if (adapter == null) {
            adapter = new Adapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    public void setCenterEnterText(String text) {
        centerEnterView.setText(text);
    }


    /**
     * Hides the enter button in single-click mode, where a row tap already reports the choice.
     */
    public void setSingleClickSelected(boolean single) {
        this.singleClickSelected = single;
        if(singleClickSelected){
            centerEnterView.setVisibility(View.GONE);
        }else{
            centerEnterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item is null when the enter button is pressed with no valid selection.
     */
    public interface OnSelectedListener {
        void onSelectedListener(Item item);
    }


    /**
     * selected is read only by setData, to seed the selection; later taps change selectedPosition,
     * not this flag. object is a payload the caller attaches and gets back through the listener.
     */
    public static class Item {
        String title;
        boolean selected;
        Object object;

        public Item(String title, boolean selected) {
            super();
            this.title = title;
            this.selected = selected;
        }

        public Object getObject() {
            return object;
        }

        public String getTitle() {
            return title;
        }

        public void setObject(Object object) {
            this.object = object;
        }
    }

    /**
     * Reads the outer items field on each call, so a list swapped in by setData shows after the
     * notify.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_standard_single_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Item item = items.get(position);
            holder.bindItem(item, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final CheckBox checkBox;
        private final ImageView arrowView;
        private final ConstraintLayout rootLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkBox = itemView.findViewById(R.id.cb_selected);
            rootLayout = itemView.findViewById(R.id.cl_root);
            arrowView = itemView.findViewById(R.id.img_arrow);
        }

        /**
         * Removing the listener before setChecked keeps a recycled holder's previous listener,
         * which is tied to another position, from firing during this bind. Theme colors and
         * drawables are fetched here on every bind.
         */
        void bindItem(Item item, int position) {
            titleView.setText(item.title);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedPosition == position);
            //设置皮肤
            Theme theme = ThemeManager.get().getTheme(getContext());
            titleView.setTextColor(theme.color(R.color.P_Pop_Text_Main));
            checkBox.setButtonDrawable(theme.drawable(getContext(), R.drawable.theme_mp_common_ic_selected));
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item_phone));
            arrowView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
            if (singleClickSelected) {
                // The row reports only when a listener exists; with none, a tap neither dismisses
                // nor reports.
                rootLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (selectedListener != null) {
                            dismiss();
                            selectedListener.onSelectedListener(item);
                        }
                    }
                });
                checkBox.setVisibility(View.INVISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.INVISIBLE);
                // The listener is set after setChecked, so binding does not fire it for the state
                // set above. Unchecking the selected row redraws it checked, so exactly one row
                // stays checked. The old
                // row is notified only if it is still inside the list.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Every check change is reported as an action event carrying the view path and
                    // the new state.
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);

                    // Trace: with row 1 selected, checking row 3 sets selectedPosition to 3 and
                    // rebinds rows 1 and 3, so row 1 redraws unchecked. An old index of -1, or one
                    // past the end after a shorter list, is skipped.
                    if (isChecked) {
                        int oldSelectedPosition = selectedPosition;
                        selectedPosition = position;
                        if (oldSelectedPosition >= 0 && oldSelectedPosition < items.size()) {
                            adapter.notifyItemChanged(oldSelectedPosition);
                        }
                        adapter.notifyItemChanged(selectedPosition);
                    } else if (selectedPosition == position) {
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }
}
