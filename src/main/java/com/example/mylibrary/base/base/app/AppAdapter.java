package com.example.mylibrary.base.base.app;

import android.content.Context;

import com.example.mylibrary.base.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类
 * Holds the list of items (the list given to setData is used as it is, not copied) and the paging
 * flag of lists that load page by page.
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * Null until setData() or addData(); every method except getItem() treats null as empty.
     */
    private List<T> mDataSet;
    private boolean mLastPage;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    /** Appends the items; null or empty adds nothing. */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        int start = mDataSet.size();
        mDataSet.addAll(data);
        // Only the appended range is announced; for example, 10 items plus 5 new ones give
        // notifyItemRangeInserted(10, 5).
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        if (mDataSet == null || mDataSet.isEmpty()) {
            return;
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * No bounds or null check, so the position must be valid.
     */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void removeItem(int position) {
        if (mDataSet == null || position < 0 || position >= mDataSet.size()) {
            return;
        }
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }
}
