package net.fennora.sytaren.system.present.impl;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;
import net.fennora.sytaren.system.dao.MessageCenterDao;
import net.fennora.sytaren.system.inter.MessageCenterLoadListener;
import net.fennora.sytaren.system.inter.SystemCenterMessageNumListener;
import net.fennora.sytaren.system.model.imodel.IMessageModel;
import net.fennora.sytaren.system.model.imodel.impl.MessageCenterModel;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The message center's state shared by the personal center (unread badge) and the message list.
 * Pages of messages come from the server; the ids of new messages are kept in the local store as
 * unread until opened, and the badge shows how many are left.
 */
public class PersonalMessageCenterHelper {
    private static final String TAG = "PersonalMessageCenterHelper";
    private static final String SP_LAST_NEWS_ID = "last_message_news_id";
    private static final String SP_LAST_PULL_TIME = "last_pull_message_time";
    /**
     * One instance shared by the badge and the message list.
     */
    private static PersonalMessageCenterHelper sInstance;

    private final IMessageModel model = new MessageCenterModel();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<MessageCenterItem> messages = new ArrayList<>();
    private SystemCenterMessageNumListener numListener;
    private MessageCenterLoadListener messageListener;
    /**
     * Last page loaded; 0 means none, since pages start at 1.
     */
    private int page = 0;
    private int notReadCount;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PersonalMessageCenterHelper getInstance() {
        if (sInstance == null) sInstance = new PersonalMessageCenterHelper();
        return sInstance;
    }

    private static String userId() {
        return Accounts.getUserId(MainApplication.getInstance());
    }

    public void setNumListener(SystemCenterMessageNumListener listener) {
        numListener = listener;
    }

    public void resetNumberListener() {
        numListener = null;
    }

    public void setMessageListener(MessageCenterLoadListener listener) {
        messageListener = listener;
    }

    /** Asks the server for messages newer than the last one seen, stores them as unread, then counts. */
    public void onLoadNotRead() {
        // 0 before any page was loaded.
        long lastNewsId = SpUtil.getLong(MainApplication.getInstance(), SP_LAST_NEWS_ID, 0);
        disposables.add(model.getMessageCenterNumResponse(lastNewsId).subscribe(response -> {
            if (response != null && response.getNews_ids() != null) {
                // Ids are stored as unread for the current user only.
                MessageCenterDao.getInstance().putAllNotRead(new ArrayList<>(response.getNews_ids()), userId());
                SpUtil.put(MainApplication.getInstance(), SP_LAST_PULL_TIME, response.getCheck_time());
            }
            // Counted even when the answer had no ids, so the badge follows the local store.
            countNotRead();
        }, throwable -> {
            L.e(TAG, "onLoadNotRead: " + throwable);
            // On failure the badge still shows what the local store holds.
            countNotRead();
        }));
    }

    private void countNotRead() {
        notReadCount = MessageCenterDao.getInstance().findNotRead(userId());
        // The count is taken on the calling thread; only the listener call moves to the main
        // thread.
        CBThreadPoolExecutor.runOnMainThread(this::updateVisiblity);
    }

    /** Tells the badge the current unread count. */
    public void updateVisiblity() {
        if (numListener != null) numListener.updateMessageNum(notReadCount);
    }

    /** Loads the first page again. */
    public void onLoadData() {
        page = 0;
        // Cleared at once, before the first page arrives.
        messages.clear();
        loadPage(1);
    }

    /** Adds the next page. */
    public void onLoadMore() {
        loadPage(page + 1);
    }

    private void loadPage(int next) {
        disposables.add(model.getMessageCenterResponse(next).subscribe(response -> {
            List<MessageCenterItem> list = response == null ? null : response.getList();
            // page moves only on a non-empty answer: with page 2 loaded and page 3 empty, the next
            // onLoadMore asks for 3 again.
            if (list != null && !list.isEmpty()) {
                page = next;
                messages.addAll(list);
                MessageCenterDao.getInstance().putAllMessage(new HashSet<>(list), userId());
                long newest = SpUtil.getLong(MainApplication.getInstance(), SP_LAST_NEWS_ID, 0);
                // The stored newest id only grows, whichever page is loaded.
                for (MessageCenterItem item : list) newest = Math.max(newest, item.getNewsId());
                SpUtil.put(MainApplication.getInstance(), SP_LAST_NEWS_ID, newest);
            }
            // The listener is told on failure too, so the list can end its loading state.
            deliver();
        }, throwable -> {
            L.e(TAG, "loadPage(" + next + "): " + throwable);
            deliver();
        }));
    }

    private void deliver() {
        // Read once, so a listener reset meanwhile is not half-called.
        MessageCenterLoadListener listener = messageListener;
        if (listener == null) return;
        // A copy, so later pages do not change the list the listener holds.
        listener.finishLoadData(new ArrayList<>(messages));
        listener.onLoadComplete();
    }

    /** The message was opened: it is marked read and the badge counts again. */
    public void reduceCount(MessageCenterItem item) {
        if (item == null) return;
        MessageCenterDao.getInstance().updateRead(item.getNewsId(), userId());
        countNotRead();
    }

    /**
     * Cancels running requests and drops the list, but keeps the badge listener.
     */
    public void onClear() {
        // clear, not dispose, so later requests can still be added.
        disposables.clear();
        messages.clear();
        page = 0;
        messageListener = null;
    }

    /**
     * Keeps the loaded messages and page; only requests and listeners are dropped.
     */
    public void onDestroy() {
        disposables.clear();
        numListener = null;
        messageListener = null;
    }
}
