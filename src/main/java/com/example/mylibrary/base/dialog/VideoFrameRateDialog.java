/*
 * Shows a dimmed, bottom-anchored dialog with a non-looping wheel of four fixed option strings,
 * and reports the chosen string through an optional listener. The constructor inflates the layout,
 * styles the wheel from a theme attribute and fills the list that both the wheel adapter and the
 * click handler read. Confirm dismisses and passes the selected string on, while close dismisses
 * and calls onCancel. Without a listener, either button only dismisses.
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

public class VideoFrameRateDialog {
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Wheel picker; its current index is used directly as an index into optionsProvince, so
         * the two must stay in step.
         */
        private final WheelView mv;
        private ImageView imgClose;
        private ShapeTextView tvUiConfirm;
        private  OnListener mListener;
        private ArrayList<String> optionsProvince = new ArrayList<>();
        private String themeColor;
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.recorder_sdk_file_time_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);
            imgClose = findViewById(R.id.img_close);
            mv = findViewById(R.id.wv);
            tvUiConfirm = findViewById(R.id.tv_ui_confirm);
            // 不循环
            mv.setCyclic(false);
            TypedValue typedValue = new TypedValue();
            // The resolved attribute's data picks the color set. Any value other than 1 or 2
            // leaves the wheel's own default colors.
            context.getTheme().resolveAttribute(R.attr.recorderSdktheme_identifier, typedValue, true);

            // 主题标识: 1 为浅色, 2 为深色
            if (typedValue.data == 1) {
                mv.setTextColorCenter(getResources().getColor(R.color.recorder_sdk_black80));
                // 设置分割线之外的文字的颜色
                mv.setTextColorOut(getResources().getColor(R.color.recorder_sdk_black40));
                // 线条颜色
                mv.setDividerColor(getResources().getColor(R.color.recorder_sdk_color_F2F3F7));
            }else if(typedValue.data == 2){
                mv.setTextColorCenter(getResources().getColor(R.color.recorder_sdk_white88));
                // 设置分割线之外的文字的颜色
                mv.setTextColorOut(getResources().getColor(R.color.recorder_sdk_white40));
                // 线条颜色
                mv.setDividerColor(getResources().getColor(R.color.recorder_sdk_color_1AFCFCFF));
            }
            // 设置文字的大小
            mv.setTextSize(16);
            mv.setItemsVisibleCount(3);
            // 线间距倍数
            mv.setLineSpacingMultiplier(10f);
            mv.setTextXOffset(0);
            // 添加文字
            optionsProvince.clear();
            // Explicit positions 0 to 3 fix the order the wheel shows. For example, if the wheel
            // rests on item 2, confirm reports "2S".
            optionsProvince.add(0,"关闭");
            optionsProvince.add(1,"1S");
            optionsProvince.add(2,"2S");
            optionsProvince.add(3,"5S");
            mv.setAdapter(new ArrayWheelAdapter(optionsProvince));

            // Registers both views so their taps reach onClick below; other views in the layout
            // are not routed there.
            setOnClickListener(imgClose, tvUiConfirm);
        }

        public Builder setThemeColor(String themeColor) {
            this.themeColor = themeColor;
            return this;
        }
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
        @SingleClick
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the callback runs, so the listener receives an
            // already-dismissed dialog.
            if(view == tvUiConfirm){
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), optionsProvince.get(mv.getCurrentItem()));
                }
            }else  if(view == imgClose){
                dismiss();

                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }



        /**
         * onCancel has an empty default, so callers only have to supply onConfirm.
         */
        public interface OnListener {
            void onConfirm(BaseDialog dialog, String data);
            default void onCancel(BaseDialog dialog) {
            }
        }
    }
}
