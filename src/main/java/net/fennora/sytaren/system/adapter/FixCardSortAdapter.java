package net.fennora.sytaren.system.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.system.inter.OnItemSwipeListener;
import net.fennora.sytaren.system.model.FixEntity;

import java.util.Collections;
import java.util.List;

/**
 * The phone's card order list: icon and name per card; a long press lets the row be dragged, and
 * each move reorders the card list and the type list together.
 */
public class FixCardSortAdapter extends RecyclerView.Adapter<FixCardSortAdapter.Holder> implements OnItemSwipeListener {
    private final Context context;
    private final List<FixEntity> entityList;
    /**
     * Kept in the same order as entityList. Every move swaps both, so the two lists must be the
     * same size.
     */
    private final List<IHomeType> typeList;
    private SimpleItemTouchHelperCallback touchCallback;

    public FixCardSortAdapter(Context context, List<FixEntity> entityList, List<IHomeType> typeList) {
        this.context = context;
        this.entityList = entityList;
        this.typeList = typeList;
    }

    public void addTouchCallBack(SimpleItemTouchHelperCallback callback) {
        touchCallback = callback;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(LinearLayout row, ImageView icon, TextView name) {
            super(row);
            this.icon = icon;
            this.name = name;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        TextView name = new TextView(context);
        name.setPadding(pad, 0, 0, 0);
        row.addView(name);
        // A long press turns dragging on in the callback. Returning false leaves the long click
        // unconsumed.
        row.setOnLongClickListener(v -> {
            if (touchCallback != null) touchCallback.resetMove(true);
            return false;
        });
        // Lifting or cancelling the touch turns dragging off again. Returning false lets the long
        // click still see the touch.
        row.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchCallback != null) {
                touchCallback.resetMove(false);
            }
            return false;
        });
        return new Holder(row, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FixEntity entity = entityList.get(position);
        holder.name.setText(entity.getTittle());
        // -1 means the card has no icon.
        if (entity.getDrawableRes() != -1) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, entity.getDrawableRes()));
        }
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Same position: nothing is swapped or notified.
        if (fromPosition == toPosition) return;
        // Adjacent swaps shift every card in between by one place. For example, moving 1 to 4
        // swaps (1,2), (2,3), (3,4): the card ends at 4, and the old 2, 3 and 4 move to 1, 2 and
        // 3.
        int step = fromPosition < toPosition ? 1 : -1;
        for (int i = fromPosition; i != toPosition; i += step) {
            Collections.swap(entityList, i, i + step);
            Collections.swap(typeList, i, i + step);
        }
        // One move notification matches the shifted lists, so the drag animation carries on.
        notifyItemMoved(fromPosition, toPosition);
    }
}
