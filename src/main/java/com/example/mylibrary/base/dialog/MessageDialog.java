/*
 * Builds a CommonDialog whose custom area shows one message line. create refuses to build while
 * that line is empty. Confirm and cancel clicks call autoDismiss and then the matching listener
 * method, so setMessage must come before create.
 */
package com.example.mylibrary.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.SingleClick;

public  final class MessageDialog {
    public  static final class Builder
            extends CommonDialog.Builder<Builder> {
        private final TextView mMessageView;
        private OnListener mListener;
        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.recorder_sdk_message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }
        /**
         * Looks up the string resource and reuses the text overload, so both paths write to the
         * same TextView.
         */
        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }


        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
        @Override
        public BaseDialog create() {
            // A message that is empty or was never set throws IllegalArgumentException here,
            // before the superclass builds anything.
            if ("".equals(mMessageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }
        @SingleClick
        @Override
        public void onClick(View v) {
            // Clicks are matched by id, so they depend on the confirm and cancel views of the
            // CommonDialog layout. Clicks on any other id do nothing.
            int viewId = v.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }
    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * An empty default lets callers handle only confirmation.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
