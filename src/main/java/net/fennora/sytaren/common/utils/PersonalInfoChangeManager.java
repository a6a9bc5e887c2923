/*
 * Collects profile-change and login-action codes posted through notifyChange in a pending set. It
 * delivers them to registered listeners on its own HandlerThread after a short delay. Posts made
 * within that delay merge into one pass, and a code repeated before dispatch is delivered once. A
 * listener returning true is dropped after its call, and removals requested during a pass are
 * retried a second later. Login state starts from the stored user id and follows ACTION_LOGIN and
 * the two logout actions.
 */
package net.fennora.sytaren.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * 个人信息变化管理
 *
 */
public class PersonalInfoChangeManager {
    /**
     * Change codes 0x00–0x0a and action codes 11–15 do not overlap, so both kinds travel through
     * notifyChange and onRefresh as one int.
     */
    public static final int CHANGE_AVATAR = 0x00;
    public static final int CHANGE_NICK_NAME = 0x01;
    public static final int CHANGE_PHONE = 0x02;
    public static final int CHANGE_QQ = 0x03;
    public static final int CHANGE_WE_CHAT = 0x04;
    public static final int CHANGE_CAR_MODEL = 0x05;
    public static final int CHANGE_GENDER = 0x06;
    public static final int CHANGE_AGE = 0x07;
    public static final int CHANGE_INTEGERAL = 0x08;//金币变化
    public static final int CHANGE_LEVEL = 0x09;//级别变化
    public static final int CHANGE_CREDIT = 0x0a;//信用分变化
    //操作类型
    public static final int ACTION_LOGIN = 11;
    public static final int ACTION_FORCE_LOGIN_OUT = 12;
    public static final int ACTION_LOGIN_OUT_BY_HAND = 13;
    public static final int ACTION_CHANGE_SIGN = 14;
    public static final int ACTION_LOGIN_CANCEL = 15;


    /**
     * Source-only marker for the int parameters carrying those codes; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeType {
    }

    private static PersonalInfoChangeManager instance;
    /**
     * Codes waiting for dispatch. Being a set, posting the same code twice before the handler runs
     * produces one callback.
     */
    private final Set<Integer> pendingChangeTypes = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * True while the handler is dispatching; removeListener reads it to defer removals.
     */
    private boolean refreshing = false;
    /**
     * Set by the first forced logout after a login so that later forced logouts are dropped until
     * ACTION_LOGIN clears it.
     */
    private boolean logoutHandled = false;
    private final List<RefreshListener> listeners = new ArrayList<>();
    private boolean loggedIn;
    private final Handler handler;
    private HandlerThread handlerThread;

    /**
     * Listener callbacks run on this dedicated thread, not on the main thread.
     */
    private PersonalInfoChangeManager() {
        loggedIn = !TextUtils.isEmpty(Accounts.getUserId(MainApplication.getInstance()));
        handlerThread = new HandlerThread("PersonalInfoChangeManager");
        handlerThread.start();
        handler = new PersonalInfoChangeManagerHandler(this, handlerThread.getLooper());

    }

    public static PersonalInfoChangeManager get() {
        if (instance == null) {
            synchronized (PersonalInfoChangeManager.class) {
                if (instance == null) {
                    instance = new PersonalInfoChangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener or a repeat registration is ignored.
     */
    public void addListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isRegistListener(RefreshListener listener) {
        if (listener == null) {
            return false;
        }
        return listeners.contains(listener);
    }

    /**
     * Updates login state, filters repeated forced logouts, queues the code and schedules
     * dispatch. Example: a second ACTION_FORCE_LOGIN_OUT with no login in between returns at the
     * logoutHandled check and reaches no listener.
     */
    public synchronized void notifyChange(@ChangeType int what) {
        switch (what) {
            case ACTION_LOGIN:
                loggedIn = true;
                logoutHandled = false;
                break;
            case ACTION_FORCE_LOGIN_OUT:
            case ACTION_LOGIN_OUT_BY_HAND:
                loggedIn = false;
                break;

        }
        if (!loggedIn && what == ACTION_FORCE_LOGIN_OUT) {
            if (logoutHandled) {
                return;
            }
            logoutHandled = true;
        }
        // Also drops a forced logout while an earlier one is still queued.
        if (!loggedIn && what == ACTION_FORCE_LOGIN_OUT && pendingChangeTypes.contains(what)) {
            //已经有过登出请求
            return;
        }
        synchronized (pendingChangeTypes) {
            pendingChangeTypes.add(what);
        }

        // Each call posts its own message, and the first to fire removes the rest. Example: avatar
        // at 0 ms and nickname at 20 ms post messages for 50 and 70 ms. The 50 ms run clears the
        // second message and delivers both codes. A forced logout waits 300 ms.
        handler.sendEmptyMessageDelayed(100, what == ACTION_FORCE_LOGIN_OUT ? 300 : 50);
    }

    /**
     * While a pass runs, removal is retried each second through RemoveRunnable until refreshing is
     * false. Otherwise a non-null listener is removed at once.
     */
    public void removeListener(RefreshListener listener) {
        if (refreshing) {
            handler.postDelayed(new RemoveRunnable(listener), 1000);
        } else if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Called on the manager's handler thread with every code, actions included. An exception
     * thrown here is logged, and the remaining listeners still run.
     */
    public interface RefreshListener {
        /**
         * 回调监听
         *
         * @param type 0 refresh avatar
         *             1 refresh nick
         *             2 refresh phone
         *             3 refresh QQ
         *             4 refresh wechat
         * @return 是否移除
         */
        boolean onRefresh(@ChangeType int type);
    }

    /**
     * 移除监听器
     */
    private static class RemoveRunnable implements Runnable {
        private final RefreshListener listener;

        public RemoveRunnable(RefreshListener listener) {
            this.listener = listener;

        }

        @Override
        public void run() {
            // Calls back into removeListener, which posts this runnable again if a pass is still
            // running.
            PersonalInfoChangeManager manager = PersonalInfoChangeManager.get();
            if (manager != null) {
                manager.removeListener(listener);
            }
        }
    }

    /**
     * handler
     */
    static class PersonalInfoChangeManagerHandler extends WeakReferenceHandler<PersonalInfoChangeManager> {

        PersonalInfoChangeManagerHandler(PersonalInfoChangeManager personalInfoChangeManager, Looper looper) {
            super(personalInfoChangeManager, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without dispatching when the referenced manager is null.
            PersonalInfoChangeManager manager = mWeakReferenceInstance.get();
            if (null == manager) {
                return;
            }

            try {
                if (msg.what == 100) {
                    // Drops other queued dispatch messages, since this pass drains every pending
                    // code.
                    removeMessages(100);
                    synchronized (manager.pendingChangeTypes) {
                        // The set's own lock is held for the whole pass, so adds in notifyChange
                        // block until dispatch ends.
                        Iterator<Integer> iterator = manager.pendingChangeTypes.iterator();
                        while (iterator.hasNext()) {
                            Integer integer = iterator.next();
                            L.d("PersonalInfoChangeManager", "type = " + integer);
                            // Each code leaves the set before its listeners run.
                            iterator.remove();
                            manager.refreshing = true;

                            synchronized (manager.listeners) {
                                // Iterates a copy, so removing a listener inside the loop is
                                // allowed. Listeners added during a callback are first called with
                                // the next code.
                                Iterator<RefreshListener> it = new ArrayList<>(manager.listeners).iterator();
                                while (it.hasNext()) {
                                    try {
                                        RefreshListener listener = it.next();
                                        if (listener != null && listener.onRefresh(integer)) {
                                            manager.listeners.remove(listener);
                                        }
                                    } catch (Exception e) {
                                        L.e("PersonalInfoChangeManager", e.getMessage());
                                    }
                                }
                            }
                        }

                        // refreshing is cleared only when nothing is left; otherwise another pass
                        // is posted immediately.
                        if (manager.pendingChangeTypes.isEmpty()) {
                            manager.refreshing = false;
                        } else {
                            sendEmptyMessage(100);
                        }
                    }
                }

            } catch (Exception e) {
                L.e("PersonalInfoChangeManager", e.getMessage());
            }
        }
    }
}
