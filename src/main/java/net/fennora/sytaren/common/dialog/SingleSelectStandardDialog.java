/*
 * A dialog anchored to the bottom of the screen that lists items in a RecyclerView and reports one
 * chosen Item to an OnSelectedListener. initView, run from onCreate, looks up the views that every
 * setter dereferences, so the setters need onCreate to have run first. The adapter and its view
 * holders share the dialog's items, selectedPosition and singleClickSelected fields. setData seeds
 * selectedPosition from the first Item flagged selected, checkbox taps move it, and the center
 * button reports items.get(selectedPosition). In single-click mode the center button is hidden,
 * and tapping a row dismisses the dialog and reports that row directly.
 */
package net.fennora.sytaren.common.dialog;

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

public class SingleSelectStandardDialog extends VirtualBaseDialog {

    private View rootView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView centerEnterView;

    private List<Item> items = new ArrayList<>();
    /**
     * -1 means nothing is selected. setData overwrites this only when some Item is flagged
     * selected, so a value left from earlier data survives a setData call that has no flagged
     * item.
     */
    private int selectedPosition = -1;
    private Adapter adapter;

    /**
     * When true, a row tap reports its Item and dismisses the dialog. When false, rows show
     * checkboxes and the center button confirms the choice.
     */
    private boolean singleClickSelected = false;

    public SingleSelectStandardDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    public void initView() {
        rootView = findViewById(R.id.ll_root);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        centerEnterView = findViewById(R.id.tv_center_enter);

        // 去除 RecycleView 动画时间
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        // With change animations off, notifyItemChanged rebinds the row in place instead of
        // cross-fading an old copy and a new copy of it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        centerEnterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed before the callback runs. Any selectedPosition outside
                // 0..items.size()-1, such as the initial -1 when no Item was flagged, is logged
                // and reported as null.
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

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_standard_single_select, layoutParams);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        if (titleView != null) {
            titleView.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        }
        // Rows get their colors in bind, so rebinding every row is how they pick up the new theme.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        centerEnterView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        centerEnterView.setTextColor(theme.color(R.color.C_Pop_Text_Focus));

    }

    @Override
    public void runShowAnimator() {
        // The content slides up as translationY runs from the container height to 0 over 200 ms,
        // for example from 800 to 0 for an 800 px container. An empty container rect skips the
        // slide.
        vShade.setBackgroundColor(getBackgroundShaderColor());
        Rect rect = getContainerSize();
        if (!rect.isEmpty()) {
            ValueAnimator va = ValueAnimator.ofObject(new FloatEvaluator(), rect.height(), 0);
            va.setDuration(200);
            va.addUpdateListener(animation -> contentView().setTranslationY((Float) animation.getAnimatedValue()));
            va.start();
        }
    }

    @Override
    public void runDismissAnimator(Runnable endRun) {
        // There is no exit animation: the shade is cleared and endRun runs at once.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        endRun.run();
    }

    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    public void setCenterEnterText(String text) {
        centerEnterView.setText(text);
    }

    public void setData(List<Item> data) {
        // The caller's list is stored by reference, so later changes to it show up the next time
        // rows are bound.
        this.items = data;

        // Only the first flagged item counts: with items 0 and 2 both flagged, selectedPosition
        // becomes 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).selected) {
                selectedPosition = i;
                break;
            }
        }

        // The adapter is created on the first call and only notified after that, because it reads
        // the list through the items field.
        if (adapter == null) {
            adapter = new Adapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setHeight(int height) {
        // The root's layout height is replaced with the given pixel value.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);
    }

    private OnSelectedListener selectedListener;

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setSingleClickSelected(boolean singleClickSelected) {
        this.singleClickSelected = singleClickSelected;
        // The center button is hidden in single-click mode because a row tap already reports the
        // choice. Rows that are already bound switch mode only when they are next bound.
        centerEnterView.setVisibility(singleClickSelected ? View.GONE : View.VISIBLE);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Holds one row's views. bind reads the dialog's state, so a row reflects that state as it was
     * at bind time.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final CheckBox checkBox;
        private final ConstraintLayout rootLayout;
        private final ImageView arrowView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkBox = itemView.findViewById(R.id.cb_selected);
            rootLayout = itemView.findViewById(R.id.cl_root);
            arrowView = itemView.findViewById(R.id.img_arrow);
        }

        /**
         * The listeners below capture position, so rows must be rebound after the list changes for
         * taps to map to the right index.
         */
        void bind(Item item, int position) {
            titleView.setText(item.title);
            // Rows are recycled, so checked state always comes from selectedPosition and never
            // from the Item flag. The listener left by the previous bind is cleared first, so
            // this setChecked does not fire it.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedPosition == position);

            // The theme is fetched on every bind, which is what lets notifyDataSetChanged restyle
            // the rows.
            Theme theme = ThemeManager.get().getPhoneTheme();
            titleView.setTextColor(theme.color(R.color.C_Pop_Text_Main));
            checkBox.setButtonDrawable(theme.drawable(getContext(), R.drawable.theme_mp_common_ic_selected));

            if (singleClickSelected) {
                rootLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With no listener set, the tap does nothing, not even dismiss.
                        if (selectedListener != null) {
                            dismiss();
                            selectedListener.onSelectedListener(item);
                        }
                    }
                });

                // INVISIBLE rather than GONE, so the hidden view still keeps its space in the row.
                checkBox.setVisibility(View.INVISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.INVISIBLE);

                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
                    // Tapping the selected row would uncheck it, so it is checked again to keep
                    // exactly one row checked. That re-check fires this listener again and returns
                    // here.
                    if (selectedPosition == position) {
                        checkBox.setChecked(true);
                        return;
                    }

                    if (isChecked) {
                        // For example, moving from row 1 to row 3 stores 3, then refreshes rows 1
                        // and 3 so row 1 rebinds unchecked. A previous value of -1 has no row to
                        // refresh.
                        int last = selectedPosition;
                        selectedPosition = position;
                        if (last >= 0 && last < items.size()) {
                            adapter.notifyItemChanged(last);
                        }
                        adapter.notifyItemChanged(selectedPosition);
                    }
                });
            }
        }
    }

    /**
     * title and selected are fixed at construction. selected is read only by setData to seed the
     * selection and is not updated when the user picks a row. object carries a caller payload back
     * through the listener.
     */
    public static class Item {
        String title;
        boolean selected;

        Object object;

        public Item(String title, boolean selected) {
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

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.bind(items.get(i), i);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.dialog_standard_single_select_item, viewGroup, false));
        }
    }

    /**
     * Receives the chosen Item, or null when the center button is pressed with no valid selection.
     */
    public interface OnSelectedListener {
        void onSelectedListener(Item item);
    }
}
