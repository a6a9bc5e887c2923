package com.example.mylibrary.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;

/**
 *    desc   : 项目通用 Dialog 布局封装
 * The common frame (recorder_sdk_ui_dialog): a title, a container for the dialog's own content,
 * and cancel / confirm buttons whose clicks reach the builder's onClick.
 */
public final class CommonDialog {

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            // The layout must be set before the findViewById calls below, which look up views
            // inside it.
            setContentView(R.layout.recorder_sdk_ui_dialog);
            setAnimStyle(R.style.IOSAnimStyle);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            // Both buttons go to the builder's click handling; setCancel only hides the cancel
            // button.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // Inflated against the container for its layout params but not attached; the other
            // overload adds it at the right index.
            return setCustomView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
        }

        /** Puts the dialog's own content below the title. */
        public B setCustomView(View view) {
            // Inserted right after the title. If the title is not in the container, indexOfChild
            // gives -1 and the view goes first.
            mContainerLayout.addView(view, mContainerLayout.indexOfChild(mTitleView) + 1);
            return (B) this;
        }

        /** An empty text hides the cancel button and its divider. */
        public B setCancel(@StringRes int id) {
            String text = getString(id);
            mCancelView.setText(text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            mCancelView.setVisibility(visibility);
            // The divider goes with the cancel button, so the confirm button stands alone.
            mLineView.setVisibility(visibility);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            mConfirmView.setText(getString(id));
            return (B) this;
        }

        /** Closes the dialog after a button click. */
        public void autoDismiss() {
            // Dismisses on every call, without checking which button was clicked.
            dismiss();
        }
    }
}
