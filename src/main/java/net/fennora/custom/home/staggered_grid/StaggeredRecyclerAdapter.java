/*
 * Holds an ordered list of grid entries with unique keys and presents it to RecyclerView. Each
 * entry supplies its own view type and layout. Binding wires the entry's change listener back to
 * this adapter and tags the view with the entry's key. add, remove and clear update the list first
 * and then send the matching notify call. Removal and clear call onDestroy on each affected entry.
 */
package net.fennora.custom.home.staggered_grid;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.custom.home.LogUtil;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;
import net.fennora.custom.home.staggered_grid.viewholder.ViewFinder;

public class StaggeredRecyclerAdapter<T extends StaggeredGridItem> extends RecyclerView.Adapter<ViewFinder> {

    public static final String TAG = "StaggeredRecyclerAdapter";

    /**
     * Keys stay unique only because the add paths in this class all check contains first. Indexes
     * in this list are the adapter positions that RecyclerView sees.
     */
    protected List<T> mDataSet =  new ArrayList<>();

    protected Context mContext;

    public StaggeredRecyclerAdapter(Context context) {
        mContext = context;
    }

    public StaggeredRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        addAll(data);
    }

    @Override
    public ViewFinder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first entry with a matching type supplies the layout and receives onCreate for the
        // new holder. That holder may later be bound to a different entry of the same type. If no
        // entry matches, a RuntimeException is thrown.
        for (T item : mDataSet) {
            if (viewType == item.getItemType()){
                IViewFinder viewFinder = ViewFinder.create(
                        LayoutInflater.from(mContext).inflate(item.getItemLayout(), parent, false)
                );
                item.onCreate(viewFinder);
                return (ViewFinder) viewFinder;
            }
        }
        throw new RuntimeException("wrong viewType");
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDataSet.get(position);
        return item.getItemType();
    }

    @Override
    public void onBindViewHolder(ViewFinder viewHolder, int position) {
        T item = mDataSet.get(position);
        item.onBindViewHolder(viewHolder, position);
        // The listener is set again on every bind, so the entry's notifyItemChanged looks up its
        // current position through notifyItemChanged(T) rather than reusing this bind's position.
        item.setStaggeredActionListener(() -> {
            notifyItemChanged(item);
        });
        viewHolder.getConvertView().setTag(item.key);
        // Applies only under a StaggeredGridLayoutManager. The view is forced to full width and
        // content height, and isSingleLine decides whether it spans every column.
        if (viewHolder.getConvertView().getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    viewHolder.getConvertView().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setFullSpan(item.isSingleLine());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Delivers the message to the item with the given key and refreshes it if the item handled it.
     */
    public void sendMessage2Item(String key, Message msg) {
        // Only the first entry with the key receives the message. An unknown key does nothing.
        for (int i = 0; i < mDataSet.size(); i++) {
            if (!mDataSet.get(i).key.equals(key)) {
                continue;
            }
            if (mDataSet.get(i).onReceiveMessage(msg)) {
                notifyItemChanged(i);
            }
            return;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewFinder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(ViewFinder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mDataSet;
    }

    public boolean contains(T item) {
        if (mDataSet.contains(item)) {
            return true;
        }
        // Fall back to matching by key
        for (T existingItem : mDataSet) {
            // A different object with the same key counts as present, which is how add rejects
            // duplicate keys.
            if (existingItem.key.equals(item.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A duplicate key is ignored silently. After appending, this sends an insert notice for the
     * new last position.
     */
    public synchronized void add(T item) {
        if (contains(item)) {
            return;
        }
        mDataSet.add(item);
        notifyItemInserted(mDataSet.size() - 1);
    }

    public synchronized void add(int position, T item) {
        if (contains(item)) {
            return;
        }
        // position may equal size, which appends at the end: with 3 entries, positions 0 to 3 are
        // accepted. A duplicate key has already returned above, without logging.
        if (position < 0 || position > mDataSet.size()) {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the StaggeredRecyclerAdapter");
            return;
        }
        mDataSet.add(position, item);
        notifyItemInserted(position);
        notifyItemChanged(position, 1);
    }

    public T findItemWithKey(String key) {
        for (T item : mDataSet) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    public int findPositionWithItem(T item) {
        return findPositionWithKey(item.key);
    }

    public int findPositionWithKey(String key) {
        for (int index = 0; index < mDataSet.size(); index++) {
            if (key.equals(mDataSet.get(index).key)) {
                return index;
            }
        }
        return -1;
    }

    public synchronized void remove(T item) {
        // indexOf uses equals, while the loop below matches by reference. The index found here is
        // the one reported to RecyclerView.
        int index = mDataSet.indexOf(item);
        if (index < 0 || index >= mDataSet.size()) {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the StaggeredRecyclerAdapter");
            return;
        }
        Iterator<T> iterator = mDataSet.iterator();
        while (iterator.hasNext()) {
            StaggeredGridItem temp = iterator.next();
            if (temp == item) {
                temp.onDestroy();
                iterator.remove();
                notifyItemRemoved(index);
                // Entries after the removed one shift down, so they are refreshed too. For
                // example, with 5 entries and index 1, this marks positions 1 to 3 of the 4 that
                // remain.
                notifyItemRangeChanged(index, mDataSet.size() - index);
            }
        }
    }

    public synchronized void remove(int index) {
        if (index < 0 || index >= mDataSet.size()) {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the StaggeredRecyclerAdapter");
            return;
        }
        T item = mDataSet.get(index);
        remove(item);
    }

    public synchronized void remove(String key) {
        T item = findItemWithKey(key);
        if(item != null) {
            remove(item);
        } else {
            LogUtil.INSTANCE.e(TAG, "The current key in StaggeredRecyclerAdapter has no item content");
        }
    }

    public synchronized void addAll(List<T> data) {
        // Each item goes through add, so keys already held or repeated within data are skipped,
        // and each entry that is kept sends its own insert notice.
        for (T item : data) {
            add(item);
        }
    }

    public void notifyItemChanged(T item) {
        // The position is looked up when this is called, so an entry removed after it was bound
        // only logs an error.
        int index = mDataSet.indexOf(item);
        if (index < 0 || index >= mDataSet.size()) {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the StaggeredRecyclerAdapter");
            return;
        }
        notifyItemChanged(index);
    }

    public void clear() {
        LogUtil.INSTANCE.d(TAG, "clear()");
        // Every entry gets onDestroy before the list is emptied, and then one full refresh
        // replaces per-item notices.
        for (T item : mDataSet) {
            item.onDestroy();
        }
        mDataSet.clear();
        notifyDataSetChanged();
    }
}
