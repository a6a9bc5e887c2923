/*
 * A base for a screen whose views live inside a FrameLayout supplied from outside. onAttach must
 * run first, because setContentView, reCreate, onDismiss and onDestroy all use the stored parent.
 * onShow forwards to onResume, and onDismiss empties the parent before calling onPause. Subclasses
 * override the empty hooks.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fennora.sytaren.utils.L;

public abstract class VirtualScreenRoot {

    private Context context;
    private View contentView;
    private FrameLayout contentParent;

    /**
     * The cast is unchecked, so a wrong type fails at the caller. Returns null until a content
     * view is set.
     */
    protected final <T extends View> T findViewById(int id) {
        return contentView != null ? (T) contentView.findViewById(id) : null;
    }

    public final Context getContext() {
        return context;
    }

    public void onCreate(Bundle bundle) {
        L.d("VirtualScreenRoot", "onCreate() ");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        contentParent.removeAllViews();
    }

    public void onCarHomePressed() {

    }

    public void onCarBackPressed() {

    }

    public static final String KEY_SUPPORT_TWINSPACE = "KEY_support_twinspace";

    public final View getContentView() {
        return contentView;
    }

    public final void onAttach(Context context, FrameLayout contentParent) {
        this.context = context;
        this.contentParent = contentParent;
        L.d("VirtualScreenRoot", "onAttach() virtualContext:" + context + ", contentParent:" + contentParent);
    }

    public final void onDismiss() {
        contentParent.removeAllViews();
        onPause();
    }

    public final void onShow() {
        onResume();
    }

    /**
     * A view can have only one parent, so it is detached from any other ViewGroup before addView.
     * Otherwise addView would throw.
     */
    public final void reCreate() {
        contentParent.removeAllViews();
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentParent.addView(contentView);
    }

    public final void setContentView(int layoutResId) {
        // Passing the parent with attachToRoot false gives the view FrameLayout layout params
        // without adding it; reCreate does the adding.
        contentView = LayoutInflater.from(context).inflate(layoutResId, contentParent, false);
        reCreate();
    }

    public final void setContentView(View view) {
        contentView = view;
        reCreate();
    }
}
