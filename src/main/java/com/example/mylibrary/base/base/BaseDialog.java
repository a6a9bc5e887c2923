package com.example.mylibrary.base.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.example.mylibrary.R;

/**
 *    desc   : Dialog 技术基类
 * Dialogs are put together with a Builder: it inflates the content first (so its views can be
 * looked up and filled), then builds the dialog window with the chosen gravity, animation, dim
 * and cancel behaviour on create() or show().
 */
public class BaseDialog extends AppCompatDialog {

    /** Slides in from the bottom. */
    public static final int ANIM_BOTTOM = R.style.BottomAnimStyle;

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * B is the concrete builder subclass, so chained setters keep its type. The casts rely on
     * subclasses declaring themselves as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        /**
         * -1 means no animation chosen, so the window keeps the theme's.
         */
        private int mAnimStyle = -1;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;
        private boolean mBackgroundDimEnabled = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated against a throwaway FrameLayout so the root's layout params apply. The view
            // is not attached to it.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            // Applies at once to an already built dialog. Gravity and dim are read only in
            // create().
            if (mDialog != null && mDialog.getWindow() != null) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            return (B) this;
        }

        /** Whether back and taps outside the dialog close it. */
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        /** Sends clicks on these views to this builder's onClick. */
        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        @Override
        public void onClick(View view) {
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public <V extends View> V findViewById(int id) {
            // The content view must be set before views can be looked up.
            if (mContentView == null) {
                throw new IllegalStateException("are you ok?");
            }
            return mContentView.findViewById(id);
        }

        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // A view can have only one parent. Detaching it lets create() run again and reuse the
            // same content view.
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            // Each create() builds a new dialog and replaces mDialog; show() builds one only when
            // none exists.
            mDialog = new BaseDialog(mContext, R.style.BaseDialogTheme);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            // One flag governs both back and taps outside.
            mDialog.setCanceledOnTouchOutside(mCancelable);
            Window window = mDialog.getWindow();
            if (window != null) {
                if (mAnimStyle != -1) {
                    window.setWindowAnimations(mAnimStyle);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                // Top and bottom dialogs span the full width; all others wrap their content.
                boolean edge = mGravity == Gravity.BOTTOM || mGravity == Gravity.TOP;
                params.width = edge ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = mGravity;
                if (mBackgroundDimEnabled) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    params.dimAmount = 0.5f;
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                // Attribute changes take effect only once written back.
                window.setAttributes(params);
            }
            return mDialog;
        }

        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            // Reuses the dialog built earlier, so gravity or dim changed after that do not apply.
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }
    }
}
