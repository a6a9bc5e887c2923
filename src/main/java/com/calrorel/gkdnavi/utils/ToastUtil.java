/*
 * Shows messages at the bottom centre of the screen through the DToast library. The text goes into
 * the view with id tv_content_default, with a vertical offset of 30. Both overloads that display
 * anything swallow every exception, so a failed toast is silent.
 */
package com.calrorel.gkdnavi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.dovar.dtoast.DToast;
import com.garsavex.resource.R;

/**
 * 吐丝
 *
 */

public class ToastUtil {



    /**
     * 显示短时间Toast
     *
     * @param context 上下文
     * @param resStr  resources资源字符信息
     */
    public static void showShortToast(Context context, int resStr) {
        try {
            // A resource id of 0 is never valid, so it is skipped before the lookup; text that
            // resolves to empty is also not shown.
            if (context == null || resStr == 0 || context.getResources() == null) {
                return;
            }
            String str = context.getString(resStr);
            if (!TextUtils.isEmpty(str)) {
                DToast.make(context)
                        .setText(R.id.tv_content_default, str)
                        .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 30)
                        .show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示短时间Toast
     *
     * @param context 上下文
     * @param str     文本
     */
    public static void showShortToast(Context context, String str) {
        // Unlike the resource overload, this one still shows an empty string.
        if (context == null || str == null) {
            return;
        }
        try {
            DToast.make(context)
                    .setText(R.id.tv_content_default, str)
                    .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 30)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * 空实现,不显示任何内容
     *
     * @param reStr resources资源字符信息
     */
    public static void showShortToast(int reStr) {

    }
}
