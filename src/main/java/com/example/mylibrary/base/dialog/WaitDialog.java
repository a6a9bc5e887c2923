/*
 * Builds a non-dimmed, non-cancelable progress dialog with an optional message line, set either
 * from a string resource or from text.
 */
package com.example.mylibrary.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;

public final class WaitDialog {
    public WaitDialog() {
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.recorder_sdk_wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            // Back press and outside taps cannot close it, so the caller must dismiss it
            // explicitly.
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // Null text hides the message view entirely. An empty string keeps it visible but
            // blank.
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
