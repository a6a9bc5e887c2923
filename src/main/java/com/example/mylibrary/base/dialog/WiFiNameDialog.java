/*
 * Bottom-anchored dialog that asks for a single name in a text field and returns it to an optional
 * listener. Confirm shows a toast and keeps the dialog open while the field is empty; otherwise it
 * dismisses and passes the text. Close dismisses and calls onCancel. Both buttons are wired to
 * onClick in the constructor.
 */
package com.example.mylibrary.base.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

public class WiFiNameDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{

        private ImageView imgClose;
        private ShapeEditText edName;
        private ShapeTextView tvUiConfirm;
        private  OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.recorder_sdk_wifi_name_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);

            imgClose = findViewById(R.id.img_close);
            edName = findViewById(R.id.ed_name);
            tvUiConfirm = findViewById(R.id.tv_ui_confirm);

            setOnClickListener(imgClose, tvUiConfirm);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if(view == tvUiConfirm){
                // The Editable is captured before validation, and its text is what gets passed to
                // onConfirm.
                Editable userConfirmPwdEditable = edName.getText();
                // Only a zero-length entry is rejected, so a name made only of spaces passes.
                if (edName.getText().toString().isEmpty()){
                    ToastUtils.show("请输入WiFi名称");
                    // Returning before dismiss keeps the dialog open so the user can correct the
                    // entry.
                    return;
                }

                dismiss();
                if (mListener != null) {
                    // A null Editable is reported as an empty string rather than null.
                    mListener.onConfirm(getDialog(), userConfirmPwdEditable != null ? userConfirmPwdEditable.toString() : "");
                }
            }else  if(view == imgClose){
                dismiss();

                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        /**
         * Only onConfirm is required; onCancel does nothing unless overridden.
         */
        public interface OnListener {
            void onConfirm(BaseDialog dialog, String data);
            default void onCancel(BaseDialog dialog) {
            }
        }
    }
}
