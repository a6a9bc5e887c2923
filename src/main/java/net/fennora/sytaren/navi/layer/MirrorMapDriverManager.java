/*
 * Keeps a stack of map-layer drivers that share one host container, and moves each driver through
 * attach, view creation, resume, pause and destroy as drivers are pushed, popped or swapped. add
 * and startForResult push a driver and hide the old top; replace swaps only the top; replaceAll
 * clears the whole stack; popDriver removes the top and resumes the next driver or the host,
 * passing back any result. Every stack change runs on the main thread through runOnMainThread.
 * add, replace and startForResult wait for the container to be laid out before building a view.
 * The old top is paused only after the new driver's view is attached and its enter animation has
 * ended.
 */
package net.fennora.sytaren.navi.layer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

/**
 * 地图层级管理器
 */
public class MirrorMapDriverManager {

    /**
     * Supplies the container, context and IM helper to each driver. It also receives the result
     * and onResume when popDriver empties the stack.
     */
    MirrorMapDriverHost host;

    /**
     * The top element is the visible driver. add and startForResult leave the lower drivers on the
     * stack with their views set to GONE.
     */
    Stack<MirrorBaseDriver> driverStack;

    /**
     * Posts stack work from background threads. onDestroy sets it to null, so any later
     * off-main-thread call is dropped.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    MirrorMapDriverManager(MirrorMapDriverHost host) {
        this.host = host;
        driverStack = new Stack<>();
    }

    public void add(MirrorBaseDriver driver) {
        add(driver, new Bundle());
    }

    /**
     * 获取Driver链的长度
     */
    public int getDriverCount() {
        // Drivers still waiting for their container's layout are not counted, because they are
        // pushed only when their view is built.
        return driverStack.size();
    }

    @SuppressWarnings("WeakerAccess")
    public MirrorBaseDriver getTop() {
        // Checks the size first because Stack.peek throws EmptyStackException on an empty stack;
        // callers get null instead.
        if (driverStack.size() > 0) {
            return driverStack.peek();
        }
        return null;
    }

    /**
     * The cast requires every stacked driver to be a MirrorMapDriver. With one driver, that
     * driver's answer is returned. With more, the call always returns true: for example, with
     * three drivers whose top returns false, popDriver runs and the host sees the back press as
     * handled.
     */
    public synchronized boolean onBackPressed() {
        int size = driverStack.size();
        if (size > 0) {
            MirrorMapDriver top = (MirrorMapDriver) getTop();
            if (top != null) {
                if (size == 1) {
                    return top.onBackPressed();
                } else {
                    if (!top.onBackPressed())
                        popDriver();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Destroys the drivers from bottom to top, because Stack iterates from index 0. Their views
     * are not removed from the container here.
     */
    public void onDestroy() {
        //所有的Driver全部释放
        if (driverStack.size() > 0) {
            for (MirrorBaseDriver driver : driverStack) {
                driver.onDestroy();
            }
            driverStack.clear();
        }
        if (mainHandler != null) {
            // Drops pending posted stack work, so no driver is added after teardown.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public void replace(MirrorBaseDriver driver) {
        replace(driver, new Bundle());
    }

    public void replaceAll(MirrorBaseDriver driver) {
        replaceAll(driver, new Bundle());
    }

    /**
     * Delegates with an empty Bundle.
     */
    public void startForResult(MirrorBaseDriver driver, int requestCode) {
        startForResult(driver, new Bundle(), requestCode);
    }

    /**
     * Pushes a driver that expects no result. The previous top stays on the stack, hidden and
     * paused, until this driver is popped.
     */
    public void add(final MirrorBaseDriver driver, final Bundle bundle) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read before the new driver is pushed, so this is the driver to hide once the new
                // one has entered.
                final MirrorBaseDriver top = getTop();
                MirrorMapDriver mapDriver = (MirrorMapDriver) driver;
                mapDriver.manager = MirrorMapDriverManager.this;
                mapDriver.hostRef = new WeakReference<>(host);
                ((MirrorMapDriver) driver).container = host.getContainer(R.id.fl_map_view);
                Runnable runnable = () -> {
                    driver.onAttach();
                    driver.arguments = bundle;
                    // Integer.MAX_VALUE means no result is expected, and popDriver then skips
                    // onLayerResult.
                    driver.requestCode = Integer.MAX_VALUE;
                    driver.view = driver.onCreateView(LayoutInflater.from(host.getContext()), driver.container);
                    // Registered before addView, so it fires when addView attaches the view to a
                    // window that is already showing.
                    driver.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            L.d("MirrorMapDriverManager", driver.getClass().getSimpleName() + " onViewAttachedToWindow() ->> ");
                            // Removes itself so a later detach and re-attach does not hide the top
                            // or resume the driver a second time.
                            driver.view.removeOnAttachStateChangeListener(this);
                            MirrorImHelper imHelper = host.getImHelper();
                            if (imHelper != null) {
                                imHelper.setCurrentDriver(driver);
                            }
                            Runnable runnable = () -> {
                                if (top != null) {
                                    //TODO 如何避免无可见的Driver
                                    top.view.setVisibility(View.GONE);
                                    top.onPause();
                                }
                                //新的Driver正式出场
                                driver.onResume();
                            };
                            Anim enterAnim = driver.getEnterAnim();
                            if (enterAnim == null) {
                                runnable.run();
                            } else {
                                enterAnim.start(driver.view, runnable);
                            }
                        }
                    });
                    // Pushed before onViewCreate and addView, so getTop called from those steps
                    // already returns the new driver.
                    driverStack.push(driver);
                    driver.onViewCreate(driver.view);
                    driver.container.addView(driver.view);
                };
                //容器尚未完成布局时等待布局后再添加
                if (mapDriver.container.getWidth() > 0 && mapDriver.container.getHeight() > 0) {
                    runnable.run();
                } else {
                    L.d("MirrorMapDriverManager", "waitAttach()");
                    mapDriver.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Unregistered first so the driver is built once, not on every later
                            // layout pass.
                            mapDriver.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            runnable.run();
                        }
                    });
                }
            }
        });
    }

    //移除最上层的Driver
    void popDriver() {
        // Removes the top driver, shows the next one and either returns control to the host or
        // delivers the result to the new top.
        runOnMainThread(() -> {
            final MirrorBaseDriver top = getTop();
            if (top != null) {
                // Popped before the animation, so getTop already returns the driver below while
                // the old view animates out.
                driverStack.pop();
                MirrorMapDriver nextTop = (MirrorMapDriver) getTop();
                if (nextTop != null) {
                    // Made visible at once so it shows beneath the exit animation. It was set to
                    // GONE when it was covered.
                    nextTop.view.setVisibility(View.VISIBLE);
                }
                final Anim exitAnim = top.getExitAnim();
                Runnable runnable = () -> {
                    //退场动画结束后通知容器
                    if (exitAnim != null && top.container != null) {
                        top.container.endViewTransition(top.view);
                    }
                    // Copied before onDestroy so the driver's teardown cannot affect the values
                    // passed back.
                    final int requestCode = top.requestCode;
                    final int resultCode = top.resultCode;
                    final Bundle resultData = top.resultData;
                    //释放当前Driver
                    top.onPause();
                    top.onDestroy();
                    //设置新的顶层Driver, 并处理返回资源
                    MirrorBaseDriver newTop = getTop();
                    //栈内没有Driver时, Host继续执行
                    if (newTop == null) {
                        // With an empty stack the host receives the result, if one was requested,
                        // and resumes as the visible layer.
                        if (requestCode != Integer.MAX_VALUE) {
                            host.onLayerResult(requestCode, resultCode, resultData);
                        }
                        host.onResume();
                        return;
                    }
                    MirrorImHelper imHelper = host.getImHelper();
                    if (imHelper != null) {
                        imHelper.setCurrentDriver(newTop);
                    }
                    // A new top that returns true from onLayerResult is treated as handling its
                    // own resume, so onResume is skipped.
                    if (requestCode != Integer.MAX_VALUE && newTop.onLayerResult(requestCode, resultCode, resultData)) {
                        L.w("MirrorMapDriverManager", "skip " + newTop.TAG() + " onResume()");
                        return;
                    }
                    newTop.onResume();
                };
                if (exitAnim == null) {
                    //移除View
                    if (top.container != null) {
                        top.container.removeView(top.view);
                    }
                    runnable.run();
                } else {
                    //通知容器退场动画开始
                    if (top.container != null) {
                        // startViewTransition lets the container keep drawing the view after the
                        // removeView call below, until the exit animation ends.
                        top.container.startViewTransition(top.view);
                    }
                    exitAnim.start(top.view, runnable);
                    top.container.removeView(top.view);
                }
            }
        });
    }

    /**
     * Swaps the top driver for a new one and leaves lower drivers untouched. With an empty stack
     * it behaves like add.
     */
    public void replace(final MirrorBaseDriver driver, final Bundle bundle) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final MirrorBaseDriver top = getTop();
                if (top == null) {
                    add(driver, bundle);
                    return;
                }
                MirrorMapDriver mapDriver = (MirrorMapDriver) driver;
                mapDriver.manager = MirrorMapDriverManager.this;
                mapDriver.hostRef = new WeakReference<>(host);
                ((MirrorMapDriver) driver).container = host.getContainer(R.id.fl_map_view);
                Runnable runnable = () -> {
                    driver.onAttach();
                    driver.arguments = bundle;
                    driver.view = driver.onCreateView(LayoutInflater.from(host.getContext()), driver.container);
                    driver.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(final View v) {
                            L.d("MirrorMapDriverManager", driver.getClass().getSimpleName() + " onViewAttachedToWindow() ->> ");
                            driver.view.removeOnAttachStateChangeListener(this);
                            MirrorImHelper imHelper = host.getImHelper();
                            if (imHelper != null) {
                                imHelper.setCurrentDriver(driver);
                            }
                            // The old top is removed, paused and destroyed only after the enter
                            // animation, so both views show during the transition.
                            Runnable runnable = () -> {
                                //移除掉底层的Driver
                                if (top.container != null) {
                                    top.container.removeView(top.view);
                                }
                                // Removes by equality rather than popping, because the new driver
                                // is already above it on the stack.
                                driverStack.remove(top);
                                top.onPause();
                                top.onDestroy();
                                //新的Driver正式出场
                                driver.onResume();
                            };
                            Anim enterAnim = driver.getEnterAnim();
                            if (enterAnim == null) {
                                runnable.run();
                            } else {
                                enterAnim.start(driver.view, runnable);
                            }
                        }

                    });
                    driverStack.push(driver);
                    driver.onViewCreate(driver.view);
                    driver.container.addView(driver.view);
                };
                if (mapDriver.container.getWidth() > 0 && mapDriver.container.getHeight() > 0) {
                    runnable.run();
                } else {
                    L.d("MirrorMapDriverManager", "waitAttach()");
                    mapDriver.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mapDriver.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            runnable.run();
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the stack and leaves the new driver alone on it. Unlike add, it builds the view at
     * once without waiting for the container's layout.
     */
    public void replaceAll(final MirrorBaseDriver driver, final Bundle bundle) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Serialises against other code that locks LayerManager.class. Any exception in
                // this block is logged and not rethrown.
                synchronized (LayerManager.class) {
                    try {
                        // A copy taken before the push, so the new driver is never among the
                        // drivers torn down below.
                        final Stack<MirrorBaseDriver> stack = new Stack<>();
                        stack.addAll(driverStack);
                        L.d("MirrorMapDriverManager", "[replaceAll] driver：" + driver.TAG() + " mHost:" + host);
                        MirrorMapDriver mapDriver = (MirrorMapDriver) driver;
                        mapDriver.manager = MirrorMapDriverManager.this;
                        mapDriver.hostRef = new WeakReference<>(host);
                        ((MirrorMapDriver) driver).container = host.getContainer(R.id.fl_map_view);
                        driver.onAttach();
                        driver.arguments = bundle;
                        driver.view = driver.onCreateView(LayoutInflater.from(host.getContext()), driver.container);
                        driver.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                driver.view.removeOnAttachStateChangeListener(this);
                                MirrorImHelper imHelper = host.getImHelper();
                                if (imHelper != null) {
                                    imHelper.setCurrentDriver(driver);
                                }
                                Runnable runnable = () -> {
                                    if (stack.size() > 0) {
                                        do {
                                            // Pops the copy from the top down, so drivers are
                                            // destroyed top first, the reverse of the order
                                            // onDestroy uses.
                                            MirrorBaseDriver each = stack.pop();
                                            each.container.removeView(each.view);
                                            driverStack.remove(each);
                                            each.onPause();
                                            each.onDestroy();
                                        } while (stack.size() > 0);
                                    }
                                    //新的Driver正式出场
                                    driver.onResume();
                                };
                                Anim enterAnim = driver.getEnterAnim();
                                if (enterAnim == null) {
                                    runnable.run();
                                } else {
                                    enterAnim.start(driver.view, runnable);
                                }
                            }
                        });
                        driverStack.push(driver);
                        driver.onViewCreate(driver.view);
                        driver.container.addView(driver.view);
                    } catch (Exception e) {
                        L.e("MirrorMapDriverManager", e);
                    }
                }
            }
        });
    }

    /**
     * Works like add but records requestCode, which popDriver later passes to the driver or host
     * below. Integer.MAX_VALUE is rejected on the calling thread before anything is posted,
     * because that value means no result.
     */
    public void startForResult(final MirrorBaseDriver driver, final Bundle bundle, final int requestCode) {
        if (requestCode != Integer.MAX_VALUE) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final MirrorBaseDriver top = getTop();
                    MirrorMapDriver mapDriver = (MirrorMapDriver) driver;
                    mapDriver.manager = MirrorMapDriverManager.this;
                    mapDriver.hostRef = new WeakReference<>(host);
                    ((MirrorMapDriver) driver).container = host.getContainer(R.id.fl_map_view);
                    Runnable runnable = () -> {
                        driver.onAttach();
                        driver.arguments = bundle;
                        // Read back by popDriver when this driver leaves, together with the
                        // resultCode and resultData it has set.
                        driver.requestCode = requestCode;
                        driver.view = driver.onCreateView(LayoutInflater.from(host.getContext()), driver.container);
                        driver.view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                L.d("MirrorMapDriverManager", driver.getClass().getSimpleName() + " onViewAttachedToWindow() ->> ");
                                driver.view.removeOnAttachStateChangeListener(this);
                                MirrorImHelper imHelper = host.getImHelper();
                                if (imHelper != null) {
                                    imHelper.setCurrentDriver(driver);
                                }
                                Runnable runnable = () -> {
                                    if (top != null) {
                                        //TODO 如何避免无可见的Driver
                                        top.view.setVisibility(View.GONE);
                                        top.onPause();
                                    }
                                    //新的Driver正式出场
                                    driver.onResume();
                                };
                                Anim enterAnim = driver.getEnterAnim();
                                if (enterAnim == null) {
                                    runnable.run();
                                } else {
                                    enterAnim.start(driver.view, runnable);
                                }
                            }
                        });
                        driverStack.push(driver);
                        driver.onViewCreate(driver.view);
                        driver.container.addView(driver.view);
                    };
                    if (mapDriver.container.getWidth() > 0 && mapDriver.container.getHeight() > 0) {
                        runnable.run();
                    } else {
                        L.d("MirrorMapDriverManager", "waitAttach()");
                        mapDriver.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mapDriver.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                runnable.run();
                            }
                        });
                    }
                }
            });
        } else {
            throw new RuntimeException("not use Integer.MAX_VAULE to requestCode");
        }
    }

    /**
     * On the main thread the work runs synchronously, so the stack may already have changed when
     * add or replace returns. From any other thread it is posted, or silently dropped after
     * onDestroy.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            if (mainHandler != null) {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Notifies every stacked driver, bottom to top, including hidden ones, so they already match
     * the theme when shown again.
     */
    void dispatchThemeChanged(Theme theme) {
        if (driverStack.size() > 0) {
            Iterator<MirrorBaseDriver> iterator = driverStack.iterator();
            while (iterator.hasNext()) {
                iterator.next().onThemeChanged(theme);
            }
        }
    }


    /**
     * An adapter with empty callbacks, so the listeners above need to override only
     * onViewAttachedToWindow.
     */
    public static class OnAttachStateChangeListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

}
