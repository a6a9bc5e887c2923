/*
 * Manages a stack of Layers on one LayerHost. add, replaceAll and popAll each run on the main
 * thread while holding a lock on LayerManager.class. add and replaceAll create the new layer's
 * view, push the layer onto mStack and add the view to its container. When the view attaches, an
 * optional enter animation runs, and afterwards the older layers are hidden, paused or destroyed
 * and the new one is resumed. Each path shows the host only when the active layer carries
 * MOTO_HOME_TAG; for any other layer it hides and pauses the host. onBackPressed offers the back
 * event to the top layer, or to its nested fragment manager, before popping.
 */
package net.fennora.sytaren.common.base.mirror;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Stack;
import java.util.Vector;

import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.utils.L;

public class MotoLayerManagerImpl extends LayerManagerImpl {
    public static final String MOTO_HOME_TAG = "MirrorHomeMotoLayer"; //首页

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This keeps its own reference to the host passed to the superclass, and every operation below
     * uses it.
     */
    final LayerHost host2;
    /**
     * Only replaceAll reads this: TYPE_LAYER_REMAIN_LAST allows the bottom layer to be kept, and
     * any other value removes all old layers.
     */
    final int remainType;

    public MotoLayerManagerImpl(LayerHost host, @HomeRemainType int remainType) {
        super(host);
        L.d("MotoLayerManagerImpl", "host = " + host + ", remainType = " + remainType);
        this.host2 = host;
        this.remainType = remainType;
    }

    /**
     * 设置Layer栈中保留的类型.
     * TYPE_LAYER_REMAIN_LAST:保留Layer栈最底下一层
     * TYPE_LAYER_POP_ALL:不保留
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeRemainType {
    }

    /**
     * 弹出所有
     */
    public static final int TYPE_LAYER_POP_ALL = 0;
    /**
     * 保留首页
     */
    public static final int TYPE_LAYER_REMAIN_LAST = 1;

    /**
     * Returns true only when the bundle is non-null and its "isRemainLast" boolean is true. A
     * missing key reads as false.
     */
    static boolean isRemainLast(MotoLayerManagerImpl impl, Bundle bundle) {
        boolean isRemainLast = false;
        if (bundle != null) {
            L.d("MotoLayerManagerImpl", "isRemainLast:" + bundle.getBoolean("isRemainLast"));
            if (bundle.getBoolean("isRemainLast")) {
                isRemainLast = true;
            }
        }
        return isRemainLast;
    }

    private void runOnMainThread(Runnable runnable) {
        // Work requested on the main thread runs inline. From any other thread it is posted, so it
        // finishes after the caller has already returned.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    protected void _add(Layer layer, int containerId, Bundle args, int requestCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LayerManager.class) {
                    try {
                        L.d("MotoLayerManagerImpl", "[add] layer：" + layer.TAG() + " mHost:" + host2);
                        final Layer previous;
                        // The top entry of getAllTop becomes the previous layer. If the new layer
                        // reports goneTop, the entries left in that stack are hidden along with
                        // it.
                        Stack<Layer> allTop = getAllTop();
                        if (allTop.size() > 0) {
                            previous = allTop.pop();
                        } else {
                            previous = null;
                        }
                        layer.host = host2;
                        // A positive containerId overrides the layer's own containerId(); 0 or a
                        // negative value uses the layer's default.
                        layer.container = host2.getContainer(containerId > 0 ? containerId : layer.containerId());
                        layer.arguments = args;
                        layer.resultCode = requestCode;
                        layer.view = layer.onCreateView(LayoutInflater.from(host2.getContext()), layer.container);
                        layer.view.setClickable(true);
                        // The rest of the lifecycle waits until the view is attached to a window.
                        // The listener removes itself so that a later re-attach does not run it
                        // again.
                        layer.view.addOnAttachStateChangeListener(new LayerManagerImpl.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                layer.view.removeOnAttachStateChangeListener(this);
                                layer.onPostCreate();
                                host2.onLayerAdd(layer);
                                // animEnd runs after the enter animation, or right away when there
                                // is none. It pauses the previous layer, hides it if goneTop,
                                // updates the host and finally resumes the new layer.
                                Runnable animEnd = () -> {
                                    if (previous != null) {
                                        if (layer.goneTop()) {
                                            previous.gone();
                                            if (allTop.size() > 0) {
                                                for (Layer t : allTop) {
                                                    t.gone();
                                                }
                                            }
                                        }
                                        previous.onPause();
                                    }
                                    if (layer.TAG().equals(MOTO_HOME_TAG)) {
                                        host2.visible();
                                    } else {
                                        host2.gone();
                                        host2.onPause(layer);
                                    }
                                    layer.onResume();
                                };
                                Anim anim = layer.getEnterAnim();
                                if (anim == null) {
                                    animEnd.run();
                                } else {
                                    anim.start(layer.view, animEnd);
                                }
                            }
                        });
                        // The layer is pushed and given onViewCreate before addView, because
                        // adding the view to a container that is already in a window can fire the
                        // attach listener above at once.
                        mStack.push(layer);
                        layer.onViewCreate(layer.view);
                        layer.container.addView(layer.view);
                    } catch (Exception e) {
                        L.e("MotoLayerManagerImpl", e);
                    }
                }
            }
        });
    }

    @Override
    protected void _replaceAll(Layer layer, int containerId, Bundle bundle) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LayerManager.class) {
                    try {
                        // 先缓存当前栈，动画结束后再移除
                        final Stack<Layer> stack = new Stack<>();
                        // The snapshot is taken before the new layer is pushed, so only older
                        // layers can be removed later and the new layer is never among them.
                        stack.addAll(mStack);
                        L.d("MotoLayerManagerImpl", "[replaceAll] layer：" + layer.TAG() + " mHost:" + host2 + ",remainType = " + remainType);
                        layer.host = host2;
                        layer.container = host2.getContainer(containerId > 0 ? containerId : layer.containerId());
                        layer.arguments = bundle;
                        layer.view = layer.onCreateView(LayoutInflater.from(host2.getContext()), layer.container);
                        layer.view.setClickable(true);
                        layer.view.addOnAttachStateChangeListener(new LayerManagerImpl.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                layer.view.removeOnAttachStateChangeListener(this);
                                layer.onPostCreate();
                                host2.onLayerAdd(layer);

                                Runnable animEnd = () -> {
                                    // end is the number of bottom layers kept. It is 1 only when
                                    // the bundle sets isRemainLast, remainType is
                                    // TYPE_LAYER_REMAIN_LAST, and the new layer's TAG differs from
                                    // the bottom layer's TAG; otherwise it is 0.
                                    int end = 0;
                                    if (stack.size() > 0) {
                                        Layer t = stack.get(0);
                                        if (t != null) {
                                            String temp = t.TAG();
                                            if (temp != null && !temp.equals(layer.TAG())) {
                                                if (MotoLayerManagerImpl.isRemainLast(MotoLayerManagerImpl.this, bundle)) {
                                                    if (MotoLayerManagerImpl.this.remainType == TYPE_LAYER_REMAIN_LAST) {
                                                        end = 1;
                                                    }
                                                }
                                            }
                                        }
                                        // Layers are removed from the top of the snapshot down
                                        // until end of them remain. Each one is taken off its
                                        // container and out of mStack, then paused and destroyed.
                                        // For example, with [Home, A, B] and end = 1, B and then A
                                        // are removed and Home stays.
                                        while (stack.size() > end) {
                                            t = stack.pop();
                                            t.container.removeView(t.view);
                                            mStack.remove(t);
                                            t.onPause();
                                            t.onDestroy();
                                        }
                                        // After the loop, t is the last layer popped, or the
                                        // bottom layer if nothing was popped. It gets one more
                                        // onPause only if its view is still attached.
                                        if (t.view.isAttachedToWindow()) {
                                            t.onPause();
                                        }
                                    }
                                    // The host is shown only under the home layer. For any other
                                    // layer it is hidden and paused for that layer, and then the
                                    // new layer resumes.
                                    if (layer.TAG().equals(MOTO_HOME_TAG)) {
                                        host2.visible();
                                    } else {
                                        host2.gone();
                                        host2.onPause(layer);
                                    }
                                    layer.onResume();
                                };
                                Anim anim = layer.getEnterAnim();
                                if (anim == null) {
                                    animEnd.run();
                                } else {
                                    anim.start(layer.view, animEnd);
                                }
                            }
                        });
                        mStack.push(layer);
                        layer.onViewCreate(layer.view);
                        layer.container.addView(layer.view);
                    } catch (Exception e) {
                        L.e("MotoLayerManagerImpl", e);
                    }
                }
            }
        });
    }


    @Override
    public boolean onBackPressed() {

        // Returning true means the back press was handled here, and false leaves it to the caller.
        Layer top = getTop();
        L.d("MotoLayerManagerImpl", "[onBackPressed] top: " + top);
        if (top != null) {
            if (top instanceof FragmentLayer) {
                LayerManagerImpl fragmentLayerManager = top.getFragmentLayerManager();
                // A FragmentLayer without a nested manager consumes the back press and nothing is
                // popped.
                if (fragmentLayerManager == null)
                    return true;
                int layerCount = fragmentLayerManager.getLayerCount();
                // With one nested layer, that layer is asked first. If it does not handle the
                // event, the outer top layer is popped; if there is no nested top, the event is
                // simply consumed.
                if (layerCount == 1) {
                    Layer temp = fragmentLayerManager.getTop();
                    if (temp == null || temp.onBackPressed()) {
                        return true;
                    }
                } else if (layerCount == 0) {
                    if (top.onBackPressed())
                        return true;
                } else {
                    return fragmentLayerManager.onBackPressed();
                }
            } else {
                if (top.onBackPressed())
                    return true;

                // When a map or navigation layer is the only one on the stack, false is returned
                // without popping, so the caller handles the back press.
                if (mStack.size() == 1 && ("AMapLayer".equals(top.TAG()) || "NaviLayer".equals(top.TAG()))) {
                    return false;
                }
            }

            // Every case that falls through to here pops the top layer and reports the event as
            // handled.
            pop();
            return true;
        }

        return false;
    }

    @Override
    public void popAll() {
        runOnMainThread(() -> {
            synchronized (LayerManager.class) {
                int stackSize = mStack.size();
                L.d("MotoLayerManagerImpl", "[popAll] size：" + stackSize);
                if (stackSize > 0) {
                    Layer home = null;
                    // Works on a copy so that mStack can be changed while iterating. The walk goes
                    // from the top down and removes, pauses and destroys each layer except index
                    // 0, which is kept as home. For example, with [H, A, B], B is removed, then A
                    // is removed and recorded as current, and the loop stops at H.
                    Vector<Layer> clone = new Vector<>(mStack);
                    Layer item = clone.get(0);
                    Layer current = null;
                    for (int i = clone.size() - 1; i >= 0; i--) {
                        item = clone.get(i);
                        if (i == 0) {
                            home = item;
                            break;
                        } else if (i == 1) {
                            current = item;
                        }
                        mStack.remove(item);
                        item.container.removeView(item.view);
                        item.onPause();
                        item.onDestroy();
                        L.d("MotoLayerManagerImpl", String.format("[popAll] %s mContainer.childCount: %s", item.TAG(), item.container.getChildCount()));
                    }
                    // At this point item is the layer at index 0, because the loop's break leaves
                    // it there.
                    host2.onLayerPop(item);
                    if (home == null) {
                        item = clone.get(0);
                        host2.onResume(item);
                    } else {
                        home.visible();
                        if (current != null) {
                            int resultCode = current.resultCode;
                            int requestCode = current.requestCode;
                            // The layer that sat just above home passes its result to home only
                            // when neither code is Integer.MAX_VALUE.
                            if (resultCode != Integer.MAX_VALUE && requestCode != Integer.MAX_VALUE) {
                                home.onLayerResult(resultCode, requestCode, current.resultData);
                            }
                        }
                        // This applies the same host visibility rule as add and replaceAll, this
                        // time to the kept bottom layer, which is then resumed.
                        if (home.TAG().equals(MOTO_HOME_TAG)) {
                            host2.visible();
                        } else {
                            host2.gone();
                            host2.onPause(home);
                        }
                        home.onResume();
                    }
                }
            }
        });
    }
}
