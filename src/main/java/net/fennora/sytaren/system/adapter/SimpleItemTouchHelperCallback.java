/*
 * Drives drag-to-reorder for a vertical list through ItemTouchHelper, limiting dragging to the
 * first maxSize rows and leaving swipe off. Dragging stays disabled until resetMove(true) is
 * called; resetMove also arms a one-time highlight and haptic tick that onChildDraw fires on its
 * next draw. Each move is passed to OnItemSwipeListener, which has to reorder the data, and
 * clearView restores the row background when the drag ends.
 */
package net.fennora.sytaren.system.adapter;

import android.graphics.Canvas;
import android.view.HapticFeedbackConstants;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.inter.OnItemSwipeListener;
import net.fennora.sytaren.utils.L;

// 拖拽排序的回调，把拖拽结果转交给 OnItemSwipeListener
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final static String TAG = "SimpleItemTouchHelperCallback";

    private OnItemSwipeListener onItemSwipeListener;
    /**
     * Off by default, so getMovementFlags returns no drag directions until resetMove enables it.
     */
    private boolean canMove = false;
    /**
     * True means the drag-start feedback has already fired; resetMove sets it to false to arm it
     * again.
     */
    private boolean shake = true;
    /**
     * Number of leading rows that may be dragged; indexes from maxSize on get no drag flags.
     */
    private int maxSize;

    public SimpleItemTouchHelperCallback(OnItemSwipeListener listener, int maxSize) {
        this.onItemSwipeListener = listener;
        this.maxSize = maxSize;
    }

    void resetMove(boolean canMove) {
        this.canMove = canMove;
        this.shake = false;
    }

    @Override
    public float getMoveThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return super.getMoveThreshold(viewHolder);
    }

    //作用是判断我们的拖拽是上下左右哪个方向，这里只需要用到上下，所以用makeMovementFlags()方法传入上，下即可，第二个参数是侧滑方向，为0
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        L.d(TAG, "getMovementFlags , position = " + position);

        int i;
        // Example with maxSize 4: row 0 can move down only, row 3 up only, rows 1 and 2 both ways,
        // and row 4 or later not at all.
        if (canMove) {
            if (position == 0) {
                i = ItemTouchHelper.DOWN;
            } else if (position == maxSize - 1) {
                i = ItemTouchHelper.UP;
            } else if (position < maxSize - 1) {
                i = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }

        L.d(TAG, "getMovementFlags , position = " + viewHolder.getAdapterPosition());
        return makeMovementFlags(i, 0);
    }

    // 当我们长按item拖拽的时候，我们回调此方法，在这方法里面实现位置交换
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //把拖拽的item和目标item的位置交给监听器
        onItemSwipeListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        L.d(TAG, "onMove , position = " + viewHolder.getAdapterPosition() + " ,target = " + target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the listener is expected to
        // have swapped the items and notified the adapter.
        return true;
    }

    // 侧滑的回调，侧滑未启用，不做处理
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    // 当手指松开的时候回调，恢复背景色
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(MainApplication.getInstance().getResources().getColor(R.color.all_layout_bg));
    }

    // 限制拖动范围，拖动开始时改变背景色并震动
    @Override
    public void onChildDraw(Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the vertical offset is clamped before drawing, so the dragged row is not drawn past
        // the first row or the last allowed row.
        super.onChildDraw(c, recyclerView, viewHolder, dX, getMaxMove(recyclerView, viewHolder, dY), actionState, isCurrentlyActive);
        // Feedback runs on the first draw after resetMove; shake then stays true until resetMove
        // is called again.
        if (!shake) {
            shake = true;
            viewHolder.itemView.setBackgroundColor(MainApplication.getInstance().getResources().getColor(R.color.color_151828));
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    private float getMaxMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dY) {
        int itemHeight = viewHolder.itemView.getHeight();
        int position = viewHolder.getAdapterPosition();
        // This local hides the field of the same name; it caps the clamp at the last draggable row
        // or the last adapter row, whichever comes first.
        int maxSize = Math.min(recyclerView.getAdapter().getItemCount(), this.maxSize) - 1;
        // Example: height 100, position 2, adapter count 6 and maxSize field 4 give a local limit
        // of 3, so dY is held between -200 and 100: -250 gives -200, 150 gives 100, and 50 stays
        // 50.
        float maxUpHeight = position * -1 * itemHeight;
        if (maxUpHeight > dY) {
            return maxUpHeight;
        } else {
            float maxDownHeight = (maxSize - position) * itemHeight;
            if (dY > maxDownHeight) {
                return maxDownHeight;
            } else {
                return dY;
            }
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
