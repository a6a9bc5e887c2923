/*
 * Bottom-anchored dialog that collects a new password twice and returns it to an optional listener
 * only after both entries match. Confirm checks, in order, that the first field is filled, that
 * the second is filled, and that the two are equal. The first failing check shows a toast and
 * leaves the dialog open. Close dismisses and calls onCancel.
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

public class WiFiPwdDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{

        private ImageView imgClose;
        private ShapeEditText edPwd1;
        private ShapeEditText edPwd2;
        private ShapeTextView tvUiConfirm;
        private  OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.recorder_sdk_wifi_pwd_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);

            imgClose = findViewById(R.id.img_close);
            edPwd1 = findViewById(R.id.ed_pwd1);
            edPwd2 = findViewById(R.id.ed_pwd2);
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
                // The first field's Editable is kept here, and its text is what onConfirm receives
                // once all checks pass.
                Editable userConfirmPwdEditable = edPwd1.getText();
                if (edPwd1.getText().toString().isEmpty()){
                    ToastUtils.show("请输入要修改的WiFi密码");
                    return;
                }
                // The same toast text appears for either empty field, so the message does not tell
                // the user which one is empty.
                if (edPwd2.getText().toString().isEmpty()){
                    ToastUtils.show("请输入要修改的WiFi密码");
                    return;
                }
                // String equality is exact and case sensitive: "abc" and "ABC" fail here, and so
                // do entries that differ only by a trailing space.
                if (!edPwd1.getText().toString().equals(edPwd2.getText().toString())){
                    ToastUtils.show("两次输入密码不一致");
                    return;
                }

                dismiss();
                if (mListener != null) {
                    // After the equality check, the first field's text equals the second's; a null
                    // Editable is reported as an empty string.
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
         * onCancel defaults to a no-op, so implementers can ignore the close button.
         */
        public interface OnListener {
            void onConfirm(BaseDialog dialog, String data);
            default void onCancel(BaseDialog dialog) {
            }
        }
    }
}
