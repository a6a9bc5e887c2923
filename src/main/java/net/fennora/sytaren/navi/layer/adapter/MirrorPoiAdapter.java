/*
 * Shows sub-POIs as selectable name chips, capped at maxCount rows until showAll is set. Selection
 * lives in selectedItem and is matched by POI id. Clicking a chip selects it, clicking the
 * selected chip clears the selection, and either way the listener is told and every row is
 * rebound. Each rebind recomputes a chip's selected state, text color and map-theme background.
 * setSubPoiItem presets the selection, and setShowAll only stores the flag, so the caller must
 * refresh the list to see the new count.
 */
package net.fennora.sytaren.navi.layer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.poisearch.SubPoiItem;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorPoiAdapter extends RecyclerView.Adapter<MirrorPoiAdapter.NormalHolder> {
    private final Context context;
    private final List<SubPoiItem> items;
    private final int maxCount;
    private boolean showAll;
    private OnSubPoiItemListener listener;
    private SubPoiItem selectedItem;

    public MirrorPoiAdapter(Context context, @NonNull List<SubPoiItem> items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        final int size = items.size();
        // With 8 items and maxCount 5, five rows show until showAll is true; with 5 or fewer
        // items, all of them show.
        if (size > maxCount && !showAll) {
            return maxCount;
        }

        return size;
    }

    public boolean getShowAll() {
        return showAll;
    }

    public void setListener(OnSubPoiItemListener listener) {
        this.listener = listener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setSubPoiItem(SubPoiItem item) {
        this.selectedItem = item;
    }

    @Override
    public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
        Theme mapTheme = ThemeManager.get().getMapTheme();
        final SubPoiItem item = items.get(position);
        holder.nameText.setText(item.getSubName());
        holder.position = position;
        // Ids are compared rather than object identity, so a selected item from another list still
        // highlights the chip with the same id.
        if (selectedItem != null) {
            holder.nameText.setSelected(TextUtils.equals(selectedItem.getPoiId(), item.getPoiId()));
        } else {
            holder.nameText.setSelected(false);
        }
        // The color reads the selected state set just above: c_t3 for the chosen chip, c_t1 for
        // the rest.
        if (holder.nameText.isSelected()) {
            holder.nameText.setTextColor(mapTheme.color(R.color.c_t3));
        } else {
            holder.nameText.setTextColor(mapTheme.color(R.color.c_t1));
        }
        holder.nameText.setBackground(mapTheme.drawable(holder.itemView.getContext(), R.drawable.theme_mirror_poi_item));
    }

    @NonNull
    @Override
    public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_poi, parent, false));
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the position from the last bind, and this is the value the listener receives. The
         * item itself is looked up with getAdapterPosition.
         */
        int position;
        TextView nameText;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // During layout changes getAdapterPosition can return -1, and items.get
                        // then throws. The catch below swallows that click.
                        final SubPoiItem item = items.get(getAdapterPosition());

                        // Clicking the chip that is already selected clears the selection;
                        // clicking any other chip, or clicking with nothing selected, selects that
                        // chip.
                        if (selectedItem != null) {
                            if (TextUtils.equals(item.getPoiId(), selectedItem.getPoiId())) {
                                selectedItem = null;
                            } else
                                selectedItem = item;
                        } else
                            selectedItem = item;

                        if (listener != null) {
                            // The listener receives null when the click cleared the selection.
                            listener.onSubPoiItemSelected(selectedItem, position);
                        }


                        // Every row is rebound so that the previously selected chip, which may be
                        // anywhere in the list, loses its highlight.
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        L.e("MirrorPoiAdapter", ex);
                    }

                }
            });
        }
    }

    public interface OnSubPoiItemListener {
        void onSubPoiItemSelected(SubPoiItem item, int position);
    }
}
