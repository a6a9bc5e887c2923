/*
 * Builds a bottom-anchored, dimmed dialog holding a non-cyclic wheel of three fixed duration
 * labels. Tapping the confirm text dismisses the dialog and passes the label under the wheel's
 * current item to the listener. The close image dismisses it and calls onCancel instead. A theme
 * attribute read in the constructor picks the wheel's text and divider colors.
 */
package com.example.mylibrary.base.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;

public  class FileTimeDialog {
    public  static final class Builder
            extends BaseDialog.Builder<Builder> {
        private OnListener mListener;
        private WheelView mv;
        private ImageView imgClose;
        private ShapeTextView tvUiConfirm;
        private ArrayList<String> optionsProvince = new ArrayList<>();
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.recorder_sdk_file_time_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);
            imgClose = findViewById(R.id.img_close);
            mv = findViewById(R.id.wv);
            tvUiConfirm = findViewById(R.id.tv_ui_confirm);
            mv.setCyclic(false);
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, the attribute's integer value ends up in
            // typedValue.data. Value 1 or 2 picks one of two color sets. Any other value,
            // including an attribute missing from the theme, leaves the WheelView's default
            // colors.
            context.getTheme().resolveAttribute(R.attr.recorderSdktheme_identifier, typedValue, true);
            int resId = typedValue.data;
            if (resId == 1) {
                mv.setTextColorCenter(getResources().getColor(R.color.recorder_sdk_black80));
                mv.setTextColorOut(getResources().getColor(R.color.recorder_sdk_black40));
                mv.setDividerColor(getResources().getColor(R.color.recorder_sdk_color_F2F3F7));
            }else if (resId == 2) {
                mv.setTextColorCenter(getResources().getColor(R.color.recorder_sdk_white88));
                mv.setTextColorOut(getResources().getColor(R.color.recorder_sdk_white40));
                mv.setDividerColor(getResources().getColor(R.color.recorder_sdk_color_1AFCFCFF));
            }
            mv.setTextSize(16f);
            // Three visible rows match the three labels, so the list fits in the wheel without
            // scrolling past its ends.
            mv.setItemsVisibleCount(3);
            mv.setLineSpacingMultiplier(10);
            mv.setTextXOffset(0);
            // After this the list holds exactly three entries, so wheel indices 0 to 2 map
            // directly to labels.
            optionsProvince.clear();
            optionsProvince.add("1分钟");
            optionsProvince.add("2分钟");
            optionsProvince.add("3分钟");
            mv.setAdapter(new ArrayWheelAdapter(optionsProvince));
            // Registering both views routes their taps to onClick below, which tells them apart by
            // identity.
            setOnClickListener(imgClose,tvUiConfirm);

        }

        private String themeColor;
        public Builder setThemeColor(String themeColor){
            this.themeColor = themeColor;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // The confirmed value is optionsProvince at the wheel's current index, so a wheel
            // resting on its second row passes the second label. With no listener set, either
            // button just closes the dialog.
            if (v == tvUiConfirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), optionsProvince.get(mv.getCurrentItem()));
                }
            } else if (v == imgClose) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        /**
         * onCancel has an empty default, so callers need to implement only onConfirm.
         */
        public interface OnListener {
            void onConfirm(BaseDialog dialog, String content);
            default void onCancel(BaseDialog dialog) {
            }
        }
    }
}
