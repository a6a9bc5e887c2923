/*
 * Keeps a stack of layers, each a view built by the layer and added to a container that the host
 * supplies, and drives their lifecycle callbacks and visibility as layers are added, replaced,
 * popped or released. Operations that change the stack are posted to the main thread through
 * CBThreadPoolExecutor, and several of them also hold a lock on LayerManager.class. Adding or
 * replacing pushes the new layer and adds its view, then waits for that view to attach before
 * running the enter animation. Only when that animation ends are the layers underneath paused,
 * hidden or destroyed. Popping shows the layers it uncovers and plays the exit animation, then
 * hands any pending result and onResume to the layer on top at that moment, or to the host when
 * none is left.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.utils.L;

/**
 * Public entry points are overloads that default containId to -1, meaning the layer's own
 * containerId(), and arguments to null, and then funnel into _add, _replace or _replaceAll. A
 * class argument is instantiated with newInstance, so it needs an accessible no-argument
 * constructor; if that fails, the error is logged and the call is dropped.
 */
public class LayerManagerImpl {

    /**
     * Supplies containers by id, the Context used for inflation, and host-level visibility and
     * pause/resume. It receives onLayerAdd and onLayerPop, and gets onLayerResult when no layer is
     * left to take it.
     */
    private final LayerHost host;

    /**
     * Index 0 is the bottom layer and the end is the top, so peek gives the top while the for-each
     * loops below walk from bottom to top. A layer is pushed before its view is attached, and it
     * leaves the stack when popped, replaced or removed.
     */
    protected final Stack<Layer> mStack = new Stack();

    public LayerManagerImpl(LayerHost host) {
        L.d("LayerManagerImpl", "host = " + host);
        this.host = host;
    }

    /**
     * Posts the work, so this returns before the layer is on the stack. Any exception while the
     * layer is set up is logged, not thrown.
     */
    protected void _add(@NonNull Layer layer, int containId,
                        @Nullable Bundle arguments, int requestCode) {
        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The monitor is the LayerManager.class object, so it is shared by every manager
                // instance and by any other code that locks on that class.
                synchronized (LayerManager.class) {
                    try {
                        L.d("LayerManagerImpl", "[add] layer：" + layer.TAG()
                                + " mHost:" + host);
                        // allTop is a snapshot taken before the new layer is pushed. Popping it
                        // yields the old top and leaves the layers under it in the snapshot, while
                        // mStack itself is untouched.
                        Stack<Layer> allTop = getAllTop();
                        Layer top = allTop.size() > 0 ? allTop.pop() : null;
                        layer.host = host;
                        // A positive containId picks the container. Zero or a negative value, such
                        // as the -1 the overloads pass, falls back to the layer's own
                        // containerId().
                        layer.container = host.getContainer(containId <= 0 ? layer.containerId() : containId);
                        layer.arguments = arguments;
                        // The request code is stored in resultCode here, and setResult stores the
                        // result code in requestCode; pop() passes them to onLayerResult in that
                        // order. Integer.MAX_VALUE is passed from add() for the no-result case.
                        layer.resultCode = requestCode;
                        layer.view = layer.onCreateView(LayoutInflater.from(host.getContext()),
                                layer.container);
                        // A clickable root consumes touches that reach it, so taps on this layer
                        // do not fall through to the layers or host content beneath it.
                        layer.view.setClickable(true);
                        // 监听view是否被添加到view树中
                        layer.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                // Removing the listener first makes it one-shot, so re-attaching
                                // the view later does not rerun onPostCreate and the enter
                                // sequence.
                                layer.view.removeOnAttachStateChangeListener(this);
                                layer.onPostCreate();
                                host.onLayerAdd(layer);

                                // Only after the enter animation ends is the old top paused. It is
                                // also hidden when the new layer's goneTop is true, and so is
                                // every layer still in the snapshot below it. With no old top, the
                                // host is paused instead, and is hidden on the same goneTop
                                // condition.
                                Runnable enterAnimEnd = () -> {
                                    if (top != null) {
                                        if (layer.goneTop()) {
                                            top.gone();

                                            if (allTop.size() > 0) {
                                                for (Layer g : allTop) {
                                                    g.gone();
                                                }
                                            }
                                        }
                                        top.onPause();
                                    } else {
                                        if (layer.goneTop()) host.gone();
                                        host.onPause(layer);
                                    }

                                    L.d("LayerManagerImpl", "[add] enterAnim end");
                                    layer.onResume();
                                };

                                // On cancel nothing is hidden: the layer below, or the host, is
                                // paused but forced visible, so it stays on screen behind the
                                // partly entered layer.
                                Runnable enterAnimCancel = () -> {
                                    if (top != null) {
                                        top.onPause();
                                        top.visible();
                                    } else {
                                        host.onPause(layer);
                                        host.visible();
                                    }

                                    L.d("LayerManagerImpl", "[add] enterAnim cancel");
                                    layer.onResume();
                                };

                                // Without an enter animation, the end path runs at once inside the
                                // attach callback.
                                Anim enterAnim = layer.getEnterAnim();
                                if (enterAnim == null) {
                                    enterAnimEnd.run();
                                } else {
                                    enterAnim.start(layer.view, enterAnimEnd, enterAnimCancel);
                                }
                            }
                        });
                        // Push and onViewCreate come before addView because adding to a container
                        // that is already in a window dispatches the attach callback inside
                        // addView. That way the stack already holds the layer when onPostCreate
                        // and host.onLayerAdd run.
                        mStack.push(layer);
                        layer.onViewCreate(layer.view);
                        layer.container.addView(layer.view);

                    } catch (Exception e) {
                        L.e("LayerManagerImpl", e);
                    }
                }
            }
        });
    }

    /**
     * Replaces only the current top. The new layer is pushed over it, and once the enter animation
     * ends or is cancelled, the old top's view is removed and that layer is taken off the stack,
     * paused and destroyed. Unlike _add and _replaceAll, it takes no lock and does not consult
     * goneTop.
     */
    protected void _replace(@NonNull Layer layer, int containId, @Nullable Bundle arguments) {
        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With an empty stack, replace falls back to a plain add with the same
                // containId.
                Layer top = getTop();
                if (top == null) {
                    // add posts another main-thread task, so the layer arrives one step later and
                    // with Integer.MAX_VALUE as its request code.
                    add(layer, containId, arguments);

                } else {
                    L.d("LayerManagerImpl", "[replace] layer：" + layer.TAG()
                            + " mHost:" + host);

                    try {
                        layer.host = host;
                        layer.container = host.getContainer(containId <= 0 ? layer.containerId() : containId);
                        layer.arguments = arguments;
                        layer.view = layer.onCreateView(LayoutInflater.from(host.getContext()),
                                layer.container);
                        layer.view.setClickable(true);
                        layer.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                layer.view.removeOnAttachStateChangeListener(this);
                                layer.onPostCreate();
                                host.onLayerAdd(layer);

                                // top is the layer captured when replace began. mStack.remove
                                // takes that layer out wherever it now sits rather than popping,
                                // so layers pushed above it in the meantime stay.
                                Runnable enterAnimEnd = () -> {
                                    top.container.removeView(top.view);
                                    mStack.remove(top);
                                    top.onPause();
                                    top.onDestroy();
                                    layer.onResume();
                                };

                                Anim enterAnim = layer.getEnterAnim();
                                if (enterAnim == null) {
                                    enterAnimEnd.run();
                                } else {
                                    // The same runnable serves as both end and cancel, so the old
                                    // top is destroyed even when the animation is cut short.
                                    enterAnim.start(layer.view, enterAnimEnd, enterAnimEnd);
                                }
                            }
                        });
                        mStack.push(layer);
                        layer.onViewCreate(layer.view);
                        layer.container.addView(layer.view);

                    } catch (Exception e) {
                        L.e("LayerManagerImpl", e);
                    }
                }
            }
        });
    }

    /**
     * Swaps the whole stack for one layer. The snapshot lists every layer to drop, and they are
     * torn down only after the new layer's enter animation ends or is cancelled.
     */
    protected void _replaceAll(@NonNull Layer layer, int containId, @Nullable Bundle arguments) {
        CBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LayerManager.class) {
                    try {
                        Stack<Layer> stack = new Stack<>();
                        // Copying before the push keeps the new layer out of the teardown list.
                        stack.addAll(mStack);
                        L.d("LayerManagerImpl", "[replaceAll] layer：" + layer.TAG()
                                + " mHost:" + host);
                        layer.host = host;
                        layer.container = host.getContainer(containId <= 0 ? layer.containerId() : containId);
                        layer.arguments = arguments;
                        layer.view = layer.onCreateView(LayoutInflater.from(host.getContext()),
                                layer.container);
                        layer.view.setClickable(true);
                        // 监听view是否被添加到view树中
                        layer.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                layer.view.removeOnAttachStateChangeListener(this);
                                layer.onPostCreate();
                                host.onLayerAdd(layer);

                                Runnable enterAnimEnd = () -> {
                                    // Snapshot layers are popped top to bottom; each is removed
                                    // from its container and from mStack, then paused and
                                    // destroyed. Example: stack [A, B] with new layer C tears down
                                    // B, then A, and leaves [C]. If the stack was empty, the host
                                    // is paused instead.
                                    if (stack.size() > 0) {
                                        do {
                                            Layer top = stack.pop();
                                            top.container.removeView(top.view);
                                            mStack.remove(top);
                                            top.onPause();
                                            top.onDestroy();

                                        } while (stack.size() > 0);

                                    } else {
                                        host.onPause(layer);
                                    }

                                    String log;
                                    // If the new view was detached before the animation finished,
                                    // the teardown still happens but the host visibility change
                                    // and onResume are skipped.
                                    if (layer.view.isAttachedToWindow()) {
                                        // goneTop decides whether host content stays visible under
                                        // the new sole layer.
                                        if (layer.goneTop()) host.gone();
                                        else host.visible();
                                        layer.onResume();
                                        log = "[replaceAll] enterAnim end";
                                    } else {
                                        log = "[replaceAll] enterAnim end but view removed !!";
                                    }
                                    L.d("LayerManagerImpl", log);
                                };

                                Runnable enterAnimCancel = () -> {
                                    if (stack.size() > 0) {
                                        do {
                                            Layer top = stack.pop();
                                            top.container.removeView(top.view);
                                            mStack.remove(top);
                                            top.onPause();
                                            top.onDestroy();

                                        } while (stack.size() > 0);

                                    } else {
                                        host.onPause(layer);
                                    }

                                    // The cancel path always shows the host, whatever goneTop
                                    // says, and resumes the layer without checking that its view
                                    // is attached.
                                    host.visible();
                                    layer.onResume();
                                    L.d("LayerManagerImpl", "[replaceAll] enterAnim cancel");
                                };

                                Anim enterAnim = layer.getEnterAnim();
                                if (enterAnim == null) {
                                    enterAnimEnd.run();
                                } else {
                                    enterAnim.start(layer.view, enterAnimEnd, enterAnimCancel);
                                }
                            }
                        });
                        mStack.push(layer);
                        layer.onViewCreate(layer.view);
                        layer.container.addView(layer.view);

                    } catch (Exception e) {
                        L.e("LayerManagerImpl", e);
                    }
                }
            }
        });
    }

    public void removeBackground(@NonNull Layer layer) {
        removeBackground(layer.TAG());
    }

    /**
     * Removes the first BaseLayer with this TAG, scanning from bottom to top, whether or not it is
     * the top; layers of other types are never matched. No animation plays, and an empty tag does
     * nothing.
     */
    public void removeBackground(@NonNull String tag) {
        if (TextUtils.isEmpty(tag)) return;

        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (Layer layer : mStack) {
                if (layer instanceof BaseLayer) {
                    if (tag.equals(layer.TAG())) {
                        // The loop breaks right after this removal, so the iterator is never
                        // advanced past the change.
                        mStack.remove(layer);

                        // When this was the last layer, the host is shown at once.
                        if (mStack.size() <= 0) {
                            host.visible();
                        }

                        layer.container.removeView(layer.view);
                        layer.onPause();
                        layer.onDestroy();

                        // The layer on top after removal is resumed, or the host when the stack is
                        // empty.
                        Layer top = getTop();
                        if(top != null) top.onResume();
                        else host.onResume(layer);

                        // Visibility goes to the highest layer that is not a speech layer, so a
                        // speech overlay on top is not treated as the layer to show.
                        Layer topExcludeSpeech = getTopExcludeSpeech();
                        if (topExcludeSpeech != null) {
                            topExcludeSpeech.visible();
                        } else {
                            host.visible();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns the lowest BaseLayer whose TAG matches and ignores layers of other types. It reads
     * mStack directly on the calling thread.
     */
    @Nullable
    public Layer findLayerByTag(@NonNull String tag) {
        if (TextUtils.isEmpty(tag)) return null;

        for (Layer layer : mStack) {
            if (layer instanceof BaseLayer) {
                if (tag.equals(layer.TAG())) {
                    return layer;
                }
            }
        }
        return null;
    }

    public int getLayerCount() {
        return mStack.size();
    }

    /**
     * Scans from the top down and returns the first layer that is not a BaseLayer tagged
     * SlideSpeechLayer or SpeechLayer; a layer that is not a BaseLayer is returned whatever its
     * tag. Example: [A, B, SpeechLayer] gives B. The result is null when the stack is empty or
     * holds only such speech layers.
     */
    public Layer getTopExcludeSpeech() {
        Layer layer = null;
        if (mStack.size() > 0) {
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Layer curLayer = mStack.get(i);
                if (curLayer instanceof BaseLayer) {
                    if ("SlideSpeechLayer".equals(curLayer.TAG()) || "SpeechLayer".equals(curLayer.TAG())) {
                        continue;
                    } else {
                        layer = curLayer;
                        break;
                    }
                } else {
                    layer = curLayer;
                    break;
                }
            }
        }
        return layer;
    }

    @Nullable
    public Layer getTop() {
        if (mStack.size() > 0) {
            return mStack.peek();
        }
        return null;
    }

    /**
     * Returns a copy that callers may change freely; an empty stack gives null rather than an
     * empty list.
     */
    @Nullable
    public List<Layer> getAllLayer() {

        if (mStack.size() > 0) {
            return new ArrayList<>(mStack);
        }

        return null;
    }

    /**
     * The view the layers of containId are drawn in. With containId <= 0 it is the whole window
     * holding the layers and the host's own content, so views of the host can be looked up.
     */
    @Nullable
    public View getLayerRoot(int containId) {
        if (containId > 0) {
            return host.getContainer(containId);
        }
        Layer top = getTop();
        if (top != null && top.container != null) {
            return top.container.getRootView();
        }
        Context context = host.getContext();
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    @Nullable
    public Context getContext() {
        return host.getContext();
    }

    /**
     * Returns a fresh Stack copy, empty rather than null when there are no layers, so callers can
     * pop from it to walk down the layers without touching mStack.
     */
    protected Stack<Layer> getAllTop() {
        Stack<Layer> stack = new Stack<>();
        if (mStack.size() > 0) {
            stack.addAll(mStack);
        }
        return stack;
    }

    public void add(@NonNull Class<? extends Layer> clz) {
        add(clz, -1, null);
    }

    public void add(@NonNull Class<? extends Layer> clz, @Nullable Bundle arguments) {
        add(clz, -1, arguments);
    }

    public void add(@NonNull Class<? extends Layer> clz, int containId,
                    @Nullable Bundle arguments) {
        try {
            // Integer.MAX_VALUE marks that no result is expected: pop and popUntil skip
            // onLayerResult whenever either stored code equals it.
            _add(clz.newInstance(), containId, arguments, Integer.MAX_VALUE);
        } catch (Exception e) {
            L.e("LayerManagerImpl", e);
        }
    }

    public void add(@NonNull Layer layer) {
        add(layer, -1, null);
    }

    public void add(@NonNull Layer layer, @Nullable Bundle arguments) {
        add(layer, -1, arguments);
    }

    public void add(@NonNull Layer layer, int containId, @Nullable Bundle arguments) {
        _add(layer, containId, arguments, Integer.MAX_VALUE);
    }

    /**
     * Works like add with a caller-chosen requestCode; passing Integer.MAX_VALUE behaves like add,
     * since that value means no result.
     */
    public void startForResult(@NonNull Class<? extends Layer> clz, int requestCode) {
        startForResult(clz, -1, null, requestCode);
    }

    public void startForResult(@NonNull Class<? extends Layer> clz, @Nullable Bundle arguments,
                               int requestCode) {
        startForResult(clz, -1, arguments, requestCode);
    }

    public void startForResult(@NonNull Class<? extends Layer> clz, int containId,
                               @Nullable Bundle arguments, int requestCode) {
        try {
            _add(clz.newInstance(), containId, arguments, requestCode);
        } catch (Exception e) {
            L.e("LayerManagerImpl", e);
        }
    }

    public void startForResult(@NonNull Layer layer, int requestCode) {
        startForResult(layer, -1, null, requestCode);
    }

    public void startForResult(@NonNull Layer layer, @Nullable Bundle arguments, int requestCode) {
        startForResult(layer, -1, arguments, requestCode);
    }

    public void startForResult(@NonNull Layer layer, int containId, @Nullable Bundle arguments,
                               int requestCode) {
        _add(layer, containId, arguments, requestCode);
    }

    public void replace(@NonNull Class<? extends Layer> clz) {
        replace(clz, -1, null);
    }

    public void replace(@NonNull Class<? extends Layer> clz, @Nullable Bundle arguments) {
        replace(clz, -1, arguments);
    }

    public void replace(@NonNull Class<? extends Layer> clz, int containId,
                        @Nullable Bundle arguments) {
        try {
            _replace(clz.newInstance(), containId, arguments);
        } catch (Exception e) {
            L.e("LayerManagerImpl", e);
        }
    }

    public void replace(@NonNull Layer layer) {
        replace(layer, -1, null);
    }

    public void replace(@NonNull Layer layer, @Nullable Bundle arguments) {
        replace(layer, -1, arguments);
    }

    public void replace(@NonNull Layer layer, int containId,
                        @Nullable Bundle arguments) {
        _replace(layer, containId, arguments);
    }

    public void replaceAll(@NonNull Class<? extends Layer> clz) {
        replaceAll(clz, -1, null);
    }

    public void replaceAll(@NonNull Class<? extends Layer> clz, @Nullable Bundle arguments) {
        replaceAll(clz, -1, arguments);
    }

    public void replaceAll(@NonNull Class<? extends Layer> clz, int containId,
                        @Nullable Bundle arguments) {
        try {
            _replaceAll(clz.newInstance(), containId, arguments);
        } catch (Exception e) {
            L.e("LayerManagerImpl", e);
        }
    }

    public void replaceAll(@NonNull Layer layer) {
        replaceAll(layer, -1, null);
    }

    public void replaceAll(@NonNull Layer layer, @Nullable Bundle arguments) {
        replaceAll(layer, -1, arguments);
    }

    public void replaceAll(@NonNull Layer layer, int containId,
                        @Nullable Bundle arguments) {
        _replaceAll(layer, containId, arguments);
    }

    /**
     * Removes the top layer with its exit animation and shows the layers its removal uncovers.
     * Once the view is gone, it hands the stored result and onResume to whatever is on top then,
     * or to the host. An empty stack is left as it is.
     */
    public void pop() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            synchronized (LayerManager.class) {
                final Layer top = getTop();
                L.d("LayerManagerImpl", "[pop] top: " + top);
                if (top != null) {
                    mStack.pop();

                    // Visibility is restored from the new top downward, stopping after the first
                    // layer whose goneTop hides those under it. Example: popping D from [A,
                    // B(goneTop), C, D] makes C and then B visible and leaves A hidden. With no
                    // layers left, the host is shown.
                    Stack<Layer> allTop = getAllTop();
                    Layer _currentTop = allTop.size() > 0 ? allTop.pop() : null;
                    if (_currentTop != null) {
                        do {
                            _currentTop.visible();
                            if (allTop.size() > 0 && !_currentTop.goneTop()) {
                                _currentTop = allTop.pop();
                            } else {
                                break;
                            }
                        } while (true);
                    } else {
                        host.visible();
                    }

                    Anim exitAnim = top.getExitAnim();
                    // Runs after the view is removed: at once without an exit animation, otherwise
                    // when the exit animation completes.
                    Runnable runnable = () -> {
                        if (exitAnim != null) {
                            // Pairs with startViewTransition below and lets the container stop
                            // drawing the removed view.
                            top.container.endViewTransition(top.view);
                        }
                        int resultCode = top.resultCode;
                        int requestCode = top.requestCode;
                        Bundle data = top.resultData;

                        top.onPause();
                        top.onDestroy();
                        host.onLayerPop(top);

                        // The receiving layer is looked up when the runnable runs, not when pop
                        // started, so after an exit animation it is whatever is on top at that
                        // moment.
                        Stack<Layer> stack = getAllTop();
                        Layer currentTop = stack.size() > 0 ? stack.pop() : null;
                        L.d("LayerManagerImpl", "[pop] _currentTop: " + currentTop
                                + " mHost: " + host);

                        if (currentTop == null) {
                            // A result is delivered only when neither stored code is
                            // Integer.MAX_VALUE, which is how layers opened with add are skipped.
                            if (resultCode != Integer.MAX_VALUE && requestCode != Integer.MAX_VALUE) {
                                host.onLayerResult(resultCode, requestCode, data);
                            }
                            host.onResume(top);

                        } else {
                            if (resultCode != Integer.MAX_VALUE && requestCode != Integer.MAX_VALUE) {
                                currentTop.onLayerResult(resultCode, requestCode,
                                        data);
                            }
                            currentTop.onResume();
                        }
                    };

                    // An enter animation still running on the popped view is cancelled before the
                    // view is removed.
                    Anim enterAnim = top.getEnterAnim();
                    if (enterAnim != null) {
                        enterAnim.cancel();
                    }

                    if (exitAnim == null) {
                        top.container.removeView(top.view);
                        runnable.run();
                    } else {
                        // startViewTransition keeps the view drawn after removeView detaches it,
                        // so the exit animation stays visible until endViewTransition runs in the
                        // runnable.
                        top.container.startViewTransition(top.view);
                        exitAnim.start(top.view, runnable);
                        top.container.removeView(top.view);
                    }
                }
            }
        });
    }

    /**
     * Drops every layer at once, with no animations and no results. The host is shown first, and
     * each layer is paused, destroyed and removed from top to bottom. The host then gets
     * onLayerPop and onResume with the bottom layer.
     */
    public void popAll() {
        L.ps("LayerManagerImpl", "[popAll]");
        CBThreadPoolExecutor.runOnMainThread(() -> {
            synchronized (LayerManager.class) {
                int size = mStack.size();
                L.d("LayerManagerImpl", "[popAll] size：" + size);

                if (size > 0) {
                    host.visible();

                    Vector<Layer> vector = new Vector<>(mStack);
                    // mStack is emptied before any callback runs, so lookups made from onPause or
                    // onDestroy already see no layers.
                    mStack.clear();

                    Layer layer = null;
                    // Index 0 is the bottom layer, the one reported to the host.
                    Layer currentTop = vector.get(0);
                    for (int i = vector.size() - 1; i >= 0; i--) {
                        layer = vector.get(i);
                        layer.onPause();
                        layer.onDestroy();
                        layer.container.removeView(layer.view);
                        L.d("LayerManagerImpl", String.format(
                                "[popAll] %s mContainer.childCount: %s",
                                layer.TAG(), layer.container.getChildCount()));
                    }

                    host.onLayerPop(currentTop);
                    host.onResume(currentTop);
                }
            }
        });
    }

    /**
     * Pops one layer at a time, without animation, until the top's TAG equals tag or the stack is
     * empty; if no layer has that tag, every layer is popped. Each step shows only the new top,
     * delivers the popped layer's result as pop does, and resumes the new top or the host. The
     * recursion depth equals the number of layers popped, and it runs on the calling thread
     * without taking the lock.
     */
    private void popUntil(@NonNull String tag) {
        Layer top = getTop();

        if (top == null) {
            return;
        }

        // TextUtils.equals also treats two nulls as equal. The matching layer itself stays on the
        // stack.
        if (TextUtils.equals(tag, top.TAG())) return;

        mStack.pop();

        Layer newTop = getTop();
        if (newTop != null) {
            newTop.visible();
        } else {
            host.visible();
        }

        top.container.removeView(top.view);

        int resultCode = top.resultCode;
        int requestCode = top.requestCode;
        Bundle data = top.resultData;

        top.onPause();
        top.onDestroy();
        host.onLayerPop(top);

        if (newTop == null) {
            if (resultCode != Integer.MAX_VALUE && requestCode != Integer.MAX_VALUE) {
                host.onLayerResult(resultCode, requestCode, data);
            }
            host.onResume(top);

        } else {
            if (resultCode != Integer.MAX_VALUE && requestCode != Integer.MAX_VALUE) {
                newTop.onLayerResult(resultCode, requestCode, data);
            }
            newTop.onResume();
        }

        popUntil(tag);
    }

    public void popTo(@NonNull Layer layer) {
        popTo(layer.TAG());
    }

    public void popTo(@NonNull String tag) {
        if (null == tag || tag.length() <= 0) return;

        // A null or empty tag is ignored above; otherwise the pops run later on the main thread.
        CBThreadPoolExecutor.runOnMainThread(() -> popUntil(tag));
    }

    /**
     * Removes and destroys all layers from bottom to top, taking each view out before its onPause
     * and onDestroy, then empties the stack. Unlike popAll, it sends the host no onLayerPop or
     * onResume and changes no host visibility.
     */
    public void release() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (mStack.size() > 0) {
                // The loop walks a copy rather than mStack while the callbacks run.
                Vector<Layer> vector = new Vector<>(mStack);
                for (Layer layer : vector) {
                    layer.container.removeView(layer.view);
                    layer.onPause();
                    layer.onDestroy();
                }
                mStack.clear();
            }
        });
    }

    /**
     * Returns true when back is handled here, and false only when there are no layers. The top
     * gets the first chance to consume it; if it declines, the top is popped. pop is posted, so
     * true is returned before the layer is actually removed.
     */
    public boolean onBackPressed() {
        Layer top = getTop();
        L.ps("LayerManagerImpl" , "[onBackPressed] top: " + top);

        if (top != null) {

            // A FragmentLayer carries its own nested manager. With no nested manager, back is
            // swallowed. With one inner layer, that layer is asked, and if it declines the outer
            // FragmentLayer is popped without being asked itself. With no inner layers, the
            // FragmentLayer is asked. With more than one, the nested manager handles back on its
            // own.
            if (top instanceof FragmentLayer) {

                LayerManagerImpl fragmentLayerManager1 = top.getFragmentLayerManager();
                if (fragmentLayerManager1 == null) {
                    return true;
                }

                int layerCount = fragmentLayerManager1.getLayerCount();
                if (layerCount == 1) {
                    Layer top1 = fragmentLayerManager1.getTop();
                    // The empty branch falls through to pop() of the outer FragmentLayer.
                    if (top1 != null && !top1.onBackPressed()) {

                    } else {
                        return true;
                    }

                } else if (layerCount == 0) {
                    if (top.onBackPressed()) {
                        return true;
                    }

                } else {
                    return fragmentLayerManager1.onBackPressed();
                }

            } else {
                if (top.onBackPressed()) {
                    return true;
                }
            }

            pop();
            return true;
        }

        return false;
    }

    /**
     * Forwards to the host's own back handling, bypassing the layer stack.
     */
    public void pressMirrorBack() {
        host.onBackPressed();
    }

    /**
     * Finishes the host's Activity when its Context is one; otherwise does nothing.
     */
    public void backToTripartitePage() {
        host.getContext();
        if (host.getContext() instanceof Activity) {
            ((Activity) host.getContext()).finish();
        }

    }

    /**
     * No-op adapter, so the anonymous listeners above override only onViewAttachedToWindow.
     */
    protected static class OnAttachStateChangeListener implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public void onViewDetachedFromWindow(View view) {

        }
    }
}
