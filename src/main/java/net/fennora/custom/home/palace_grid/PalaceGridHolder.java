/*
 * Owns the ordered list of grid cells behind a PalaceGridPager and keeps the pager's adapter in
 * step with it. Each add, remove and move checks bounds and key duplicates, changes the list, then
 * sends the matching fine-grained notify call. Views are built by reflectively instantiating each
 * cell's item class, and that item is stored as a view tag so messages from a Handler-owning
 * caller can later reach it. Paging, grid size and layout listeners are forwarded to the pager,
 * while layer requests go to an optional listener.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import net.fennora.custom.home.LogUtil;
import net.fennora.custom.home.R;

public class PalaceGridHolder implements IPalaceGridHolder {

    private static final String TAG = "PalaceGridHolder";

    private final PalaceGridPager pager;
    /**
     * Backing store that the inner Adapter reads by position; every mutation below is paired with
     * a notify call carrying the same positions, so the two must stay in step.
     */
    private final List<PalaceGrid> palaceGridList = new CopyOnWriteArrayList<>();
    private final Adapter mAdapter = new Adapter();

    protected OnPalaceGridClickListener mPalaceGridClickListener;
    private OnLayerActionListener mLayerActionListener;

    /**
     * The adapter is attached at construction, so the pager reads palaceGridList from the start.
     */
    PalaceGridHolder(PalaceGridPager gridPager) {
        this.pager = gridPager;
        pager.setAdapter(mAdapter);
    }

    /**
     * Returns the live list itself; editing it directly bypasses the adapter notifications that
     * the other methods send.
     */
    public List<PalaceGrid> getPalaceGridList() {
        return palaceGridList;
    }

    @Override
    public void release() {
        LogUtil.INSTANCE.d(TAG, "release()");
        // Listeners set earlier are kept; only the cells and the message handler are dropped.
        palaceGridList.clear();
        mAdapter.notifyDataSetChanged();
        mMessageHandler = null;
    }

    private Handler mMessageHandler;

    @Override
    public void setMessageHandler(Handler handler) {
        this.mMessageHandler = handler;
    }

    Handler getMessageHandler() {
        return mMessageHandler;
    }

    @Override
    public void addPalaceGridList(List<PalaceGrid> newPalaceGrid) {
        addPalaceGridList(palaceGridList.size(), newPalaceGrid);
    }

    @Override
    public void addPalaceGridList(int position, List<PalaceGrid> newPalaceGrid) {
        if (newPalaceGrid.size() <= 0) {
            return;
        }

        // Filters only against cells already held, using key equality, so a batch of known keys
        // shrinks to the new ones before insertion.
        List<PalaceGrid> list = new ArrayList<>();
        for (PalaceGrid palaceGrid : newPalaceGrid) {
            if (palaceGridList.contains(palaceGrid)) {
                continue;
            }
            list.add(palaceGrid);
        }
        if (list.size() <= 0) {
            return;
        }

        // The range check runs after filtering, so a batch made only of existing keys returns
        // silently even with a bad position. With 3 cells, position 3 appends and 4 is logged and
        // ignored.
        if (position < 0 || position > palaceGridList.size()) {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the PalaceGrid");
            return;
        }

        palaceGridList.addAll(position, list);
        mAdapter.notifyItemRangeInserted(position, list.size());
    }

    @Override
    public void addPalaceGrid(PalaceGrid newPalaceGrid) {
        addPalaceGrid(palaceGridList.size(), newPalaceGrid);
    }

    @Override
    public void addPalaceGrid(int position, PalaceGrid newPalaceGrid) {
        // A cell whose key is already present is ignored rather than moved or replaced.
        if (palaceGridList.contains(newPalaceGrid)) {
            return;
        }

        // Position equal to size() appends; anything below 0 or above size() is logged and
        // dropped.
        if (position >= 0 && position <= palaceGridList.size()) {
            palaceGridList.add(position, newPalaceGrid);
            mAdapter.notifyItemInserted(position);
        } else {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the PalaceGrid");
        }
    }

    @Override
    public void removePalaceGrid(PalaceGrid palaceGrid) {
        removePalaceGrid(palaceGrid.key);
    }

    @Override
    public void removePalaceGrid(String key) {
        // Finds the first cell with the key; an unknown key leaves -1 and nothing is removed or
        // notified.
        int removePosition = -1;
        for (int i = 0; i < palaceGridList.size(); i++) {
            PalaceGrid palaceGrid = palaceGridList.get(i);
            if (palaceGrid.key.equals(key)) {
                removePosition = i;
                break;
            }
        }

        if (removePosition != -1) {
            palaceGridList.remove(removePosition);
            mAdapter.notifyItemRemoved(removePosition);
        }
    }

    @Override
    public void removePalaceGrid(int position) {
        // Unlike insertion, size() itself is out of range here because there is no cell at that
        // index.
        if (position >= 0 && position < palaceGridList.size()) {
            palaceGridList.remove(position);
            mAdapter.notifyItemRemoved(position);
        } else {
            LogUtil.INSTANCE.e(TAG, "This position exceeds the length of the PalaceGrid");
        }
    }

    @Override
    public void movePalaceGrid(PalaceGrid moveObject, int toPosition) {
        int position = findPositionWithPalaceGrid(moveObject);
        if (position != -1) {
            movePalaceGrid(position, toPosition);
        }
    }

    @Override
    public void movePalaceGrid(String key, int toPosition) {
        int position = findPositionWithPalaceGrid(key);
        if (position != -1) {
            movePalaceGrid(position, toPosition);
        }
    }

    @Override
    public void movePalaceGrid(int fromPosition, int toPosition) {
        // Both indices must name existing cells, since after the removal the list is one shorter
        // and toPosition can be at most that shorter length.
        if (fromPosition == toPosition) {
            return;
        }

        if (fromPosition < 0 || fromPosition >= palaceGridList.size() || toPosition < 0 || toPosition >= palaceGridList.size()) {
            LogUtil.INSTANCE.e(TAG, "This fromPosition or toPosition exceeds the length of the PalaceGrid");
            return;
        }

        // Remove then re-insert: with [A,B,C,D], moving 0 to 2 gives [B,C,D] then [B,C,A,D],
        // matching notifyItemMoved(0, 2).
        PalaceGrid palaceGrid = palaceGridList.get(fromPosition);
        palaceGridList.remove(fromPosition);
        palaceGridList.add(toPosition, palaceGrid);
        mAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int findPositionWithPalaceGrid(PalaceGrid palaceGrid) {
        return findPositionWithPalaceGrid(palaceGrid.key);
    }

    /**
     * Linear scan returning the first index whose key equals the argument, or -1 when none does.
     */
    @Override
    public int findPositionWithPalaceGrid(String key) {
        int position = -1;
        for (int i = 0; i < palaceGridList.size(); i++) {
            PalaceGrid palaceGrid = palaceGridList.get(i);
            if (key.equals(palaceGrid.key)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int findPositionWithPalaceGrid(Pattern pattern) {
        int position = -1;
        for (int i = 0; i < palaceGridList.size(); i++) {
            PalaceGrid palaceGrid = palaceGridList.get(i);
            // find() accepts a match anywhere in the key, so the pattern "grid" matches the key
            // "mygrid1"; the first matching index wins.
            if (pattern.matcher(palaceGrid.key).find()) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void setCurrentItem(int currentItem) {
        pager.setCurrentItem(currentItem);
    }

    @Override
    public void setItemSize(int row, int column) {
        setItemSize(row, column, 0, 0);
    }

    @Override
    public void setItemSize(int row, int column, int horizontalBlankStep, int verticalBlankStep) {
        pager.setGridSize(row, column, horizontalBlankStep, verticalBlankStep);
    }

    @Override
    public void setHorizontalMinPageOffset(float offset) {
        pager.setHorizontalMinPageOffset(offset);
    }

    @Override
    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    public int getPageCount() {
        return pager.getPageCount();
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        pager.setOnLayoutChangedListener(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pager.setOnPageChangeListener(listener);
    }

    @Override
    public void setOnLayerActionListener(OnLayerActionListener listener) {
        this.mLayerActionListener = listener;
    }

    @Override
    public void setOnPalaceGridClickListener(OnPalaceGridClickListener listener) {
        this.mPalaceGridClickListener = listener;
    }

    @Override
    public void sendMessage2Item(PalaceGrid palaceGrid, Message message) {
        sendMessage2Item(palaceGrid.key, message);
    }

    @Override
    public void sendMessage2Item(String key, Message message) {
        // Uses the list position as the pager child index and reads the PalaceGridItem that
        // getView stored in the view's tag; nothing is sent when no child view is returned for
        // that index.
        int position = findPositionWithPalaceGrid(key);
        View targetView = pager.getChildAt(position);
        if (targetView != null) {
            Object tag = targetView.getTag(R.id.tag_palace_grid);
            if (tag instanceof PalaceGridItem) {
                ((PalaceGridItem) tag).onReceiveMessage(message);
            }
        }
    }

    @Override
    public void sendMessage2AllItem(Message message) {
        // Reaches each child view currently attached to the pager, not each cell in the list, so
        // cells with no attached view receive nothing.
        int childCount = pager.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int position = 0; position < childCount; position++) {
            View targetView = pager.getChildAt(position);
            if (targetView != null) {
                Object tag = targetView.getTag(R.id.tag_palace_grid);
                if (tag instanceof PalaceGridItem) {
                    ((PalaceGridItem) tag).onReceiveMessage(message);
                }
            }
        }
    }

    @Override
    public void addLayer(Class<?> layer, Bundle bundle) {
        // The layer methods only forward to the listener and do nothing when none has been set.
        if (mLayerActionListener != null) {
            mLayerActionListener.onAddLayer(layer, bundle);
        }
    }

    @Override
    public void replaceLayer(Class<?> layer, Bundle bundle) {
        if (mLayerActionListener != null) {
            mLayerActionListener.onReplaceLayer(layer, bundle);
        }
    }

    @Override
    public void replaceAllLayer(Class<?> layer, Bundle bundle) {
        if (mLayerActionListener != null) {
            mLayerActionListener.onReplaceAllLayer(layer, bundle);
        }
    }

    private class Adapter extends PalaceGridPager.Adapter {

        @Override
        public int getCount() {
            return palaceGridList.size();
        }

        @Override
        public Object getItem(int position) {
            return palaceGridList.get(position);
        }

        /**
         * A recycled view is reused only if its tagged item belongs to a cell with the same key;
         * otherwise a fresh item and view are created for this cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PalaceGrid palaceGrid = palaceGridList.get(position);
            if (convertView != null) {
                PalaceGridItem item = (PalaceGridItem) convertView.getTag(R.id.tag_palace_grid);
                if (item != null && item.palaceGrid.equals(palaceGrid)) {
                    return convertView;
                }
            }

            try {
                // Needs a public (Context, PalaceGrid) constructor on the item class; any
                // reflective or view-creation exception is logged and the incoming convertView is
                // returned unchanged.
                Constructor<? extends PalaceGridItem> constructor = palaceGrid.itemClass.getConstructor(Context.class, PalaceGrid.class);
                PalaceGridItem item = constructor.newInstance(parent.getContext(), palaceGrid);
                item.setPalaceGridHolder(PalaceGridHolder.this);
                convertView = item.onViewCreate(LayoutInflater.from(parent.getContext()), parent);
                // The tag links the view back to its item, which is how getView's reuse check and
                // the sendMessage methods find it later.
                convertView.setTag(R.id.tag_palace_grid, item);
            } catch (Exception e) {
                LogUtil.INSTANCE.e(TAG, e);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
