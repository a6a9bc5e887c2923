/*
 * A process-wide, in-memory list of connection records, newest first and capped at MAX_RECORDS.
 * addRecord and getRecords share the instance lock, and getRecords returns a copy, so later adds
 * do not show up in a list already handed out. One listener is told after each add, on the adding
 * thread and while the lock is still held.
 */
package net.fennora.sytaren.system;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.utils.L;

/**
 * 连接记录存储（单例）
 */
public class ConnectRecordStore {
    private static final String TAG = "ConnectRecordStore";
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ConnectRecordStore sInstance;

    private static final int MAX_RECORDS = 50;
    private final List<ConnectRecord> mRecords = new ArrayList<>();
    private OnChangeListener mListener;

    private ConnectRecordStore() {}

    public static ConnectRecordStore getInstance() {
        if (sInstance == null) {
            synchronized (ConnectRecordStore.class) {
                if (sInstance == null) {
                    sInstance = new ConnectRecordStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加一条连接记录
     */
    public synchronized void addRecord(ConnectRecord record) {
        L.d(TAG, "addRecord() record:" + record);
        mRecords.add(0, record);  // 最新记录插入头部
        if (mRecords.size() > MAX_RECORDS) {
            // Each call adds only one record, so dropping the oldest one at the tail keeps the
            // size at 50.
            mRecords.remove(mRecords.size() - 1);
        }
        notifyChanged();
    }

    /**
     * 获取所有连接记录（最新的在前）
     */
    public synchronized List<ConnectRecord> getRecords() {
        return new ArrayList<>(mRecords);
    }

    /**
     * 设置数据变化监听器
     */
    public void setOnChangeListener(OnChangeListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        mListener = listener;
    }

    private void notifyChanged() {
        // Read into a local so that a listener cleared by another thread is not called through a
        // null.
        OnChangeListener listener = mListener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
