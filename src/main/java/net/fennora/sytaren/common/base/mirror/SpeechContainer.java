/*
 * Hosts speech layers as direct child views, with its own LayerManagerImpl reached through a
 * LayerHost that looks up containers by id inside this view. Show and dismiss requests may come
 * from any thread; each one runs at once on the main thread or is posted there. Showing sets the
 * host and arguments, builds the view, calls onViewCreate and adds the view, while onPostCreate
 * and onResume wait until the view is attached to a window. Dismissing one layer calls onPause and
 * onDestroy and then removes its view.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ResourcesUtil;

public class SpeechContainer extends FrameLayout implements Owner {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * getLayerManager reads the field on each call, so it gives null if called before the
     * layerManager initializer below has run, for example from inside the LayerManagerImpl
     * constructor.
     */
    private final LayerHost layerHost = new LayerHost() {

        @NonNull
        @Override
        public LayerManagerImpl getLayerManager() {
            return layerManager;
        }

        @NonNull
        @Override
        public Context getContext() {
            return SpeechContainer.this.getContext();
        }

        @NonNull
        @Override
        public ViewGroup getContainer(int containerId) {
            // Gives back the view only when it is a ViewGroup; a missing id throws
            // NullPointerException naming the id, and any other view type throws
            // IllegalArgumentException.
            View view = findViewById(containerId);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
            if (view == null)
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(containerId));
            throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
        }

        @Override
        public void onPause(Layer layer) {

        }

        @Override
        public void onResume(Layer layer) {

        }

        @Override
        public Owner getOwner() {
            return SpeechContainer.this;
        }
    };
    /**
     * Built after layerHost because the host is passed in.
     */
    private final LayerManagerImpl layerManager = new LayerManagerImpl(layerHost);

    public SpeechContainer(@NonNull Context context) {
        super(context);
    }

    public SpeechContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showSpeechLayer(SpeechBaseLayer speechLayer, Bundle arguments) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so a null layer is logged and
                // ignored on the main thread.
                if (speechLayer == null) {
                    L.e("SpeechContainer", "showSpeechLayer lay = null !");
                    return;
                }
                speechLayer.host = layerHost;
                speechLayer.arguments = arguments;
                speechLayer.view = speechLayer.onCreateView(LayoutInflater.from(getContext()), SpeechContainer.this);
                // The listener removes itself on the first attach, so onPostCreate and onResume
                // run once per show and not on any later attach.
                speechLayer.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        speechLayer.view.removeOnAttachStateChangeListener(this);
                        speechLayer.onPostCreate();
                        speechLayer.onResume();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
                speechLayer.onViewCreate(speechLayer.view);
                // With no layer-specific params the view is added with FrameLayout defaults.
                FrameLayout.LayoutParams params = speechLayer.getShowParams();
                if (params != null) {
                    addView(speechLayer.view, params);
                } else {
                    addView(speechLayer.view);
                }
            }
        });
    }

    public void dismissSpeechLayer(SpeechBaseLayer lay) {
        postToMainThread(() -> {
            if (lay == null) {
                L.e("SpeechContainer", "dismissSpeechLayer layer == null");
                return;
            }
            lay.onPause();
            lay.onDestroy();
            removeView(lay.view);
        });
    }

    /**
     * Removes every child view but calls no layer callbacks, unlike dismissSpeechLayer.
     */
    public void dismiss() {
        postToMainThread(() -> {
            L.d("SpeechContainer", "removeAllViews");
            removeAllViews();
        });
    }

    private void postToMainThread(Runnable runnable) {
        // On the main thread the task runs at once, so its effects are done before the call
        // returns; from any other thread it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
