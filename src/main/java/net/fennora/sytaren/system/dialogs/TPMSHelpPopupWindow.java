/*
 * Shows a hint popup with a string resource near the top of the activity and reports when it
 * closes. show builds a popup only when none is held, so a call made while one is open is ignored,
 * including its text and listener. The dismiss listener and dismiss() both clear mPopupWindow, so
 * the next show builds a fresh popup. setBackgroundAlpha works on its own and changes the whole
 * activity window.
 */
package net.fennora.sytaren.system.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fennora.sytaren.system.R;

public class TPMSHelpPopupWindow {
    private Activity mActivity;
    private PopupWindow mPopupWindow;

    public TPMSHelpPopupWindow(Activity activity) {
        this.mActivity = activity;
    }

    public void show(View view, int strId, final OnActionListener listener) {
        if (mPopupWindow == null) {
            @SuppressLint("InflateParams")
            View parent = LayoutInflater.from(mActivity).inflate(R.layout.fragment_tpms_change_tyre_popwindow, null);
            TextView tv = parent.findViewById(R.id.tv_hint);
            tv.setText(strId);

            int width = (int) mActivity.getResources().getDimension(R.dimen.x1080);
            // The popup is focusable, has a transparent background and is outside-touchable, so a
            // tap outside the popup closes it and fires the dismiss listener below.
            mPopupWindow = new PopupWindow(parent, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopupWindow = null;
                    if (listener != null)
                        listener.onDismiss();
                }
            });
            // The vertical offset is the status bar height plus the x144 dimension. For example, a
            // 72 px status bar and a 144 px dimension place the popup 216 px below the top,
            // centred horizontally.
            int y = (int) (getStatusBarHeight(mActivity) + mActivity.getResources().getDimension(R.dimen.x144));
            mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                // Dismissing also runs the dismiss listener, which clears the field and calls the
                // caller's onDismiss.
                mPopupWindow.dismiss();
            }
            // The field is cleared even when the popup was not showing, so the next show always
            // creates a new one.
            mPopupWindow = null;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha alpha
     */
    public void setBackgroundAlpha(float bgAlpha, float dimAmount) {
        // alpha applies to the whole activity window. FLAG_DIM_BEHIND makes dimAmount take effect,
        // and this method never removes the flag.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        lp.dimAmount = dimAmount;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name. If no such resource exists,
        // the id is 0 and the height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public interface OnActionListener {
        public void onDismiss();
    }
}
