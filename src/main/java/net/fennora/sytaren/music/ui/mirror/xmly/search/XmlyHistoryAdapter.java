/*
 * Shows saved search terms as rows, followed by one extra row that asks for the history to be
 * cleared. Positions 0 to size-1 map directly onto the list passed in, and the position equal to
 * size selects the bottom type. onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder tells the holders apart by class. Taps on terms report their position and a tap
 * on the bottom row requests clearing, both through XmlySearchHistoryAdapterCallback.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class XmlyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0x001;
    private static final int TYPE_BOTTOM = 0x002;
    private final Context mContext;
    /**
     * Held by reference, so a position reported on click indexes the same list the owner holds.
     */
    private final List<String> mDatas;
    private XmlySearchHistoryAdapterCallback callback;

    public XmlyHistoryAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // One extra row for the clear action, so an empty list still yields a single bottom row.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three terms, positions 0 to 2 are TYPE_NORMAL and position 3 is TYPE_BOTTOM.
        if (position == mDatas.size()) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches are chosen by holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof  HistoryHolder) {
            HistoryHolder normalHolder = (HistoryHolder) holder;
            normalHolder.vLine.setVisibility(View.GONE);
            normalHolder.vTitle.setText(mDatas.get(position));
            normalHolder.vDesc.setVisibility(View.GONE);
    
            // The theme is read per bind, so notifyDataSetChanged after a theme switch recolors
            // both row kinds.
            Theme theme = ThemeManager.get().getTheme(mContext);
            normalHolder.vTitle.setTextColor(theme.color(R.color.c_t12));
            normalHolder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
            normalHolder.vHistory.setImageDrawable(theme.drawable(holder.itemView.getContext(),R.drawable.theme_ivi_music_list_ic_history));
        } else if (holder instanceof HistoryBottomHolder){
            HistoryBottomHolder historyHolder = (HistoryBottomHolder) holder;
            historyHolder.vLine.setVisibility(View.GONE);
            
            Theme theme = ThemeManager.get().getTheme(mContext);
            historyHolder.vClear.setTextColor(theme.color(R.color.c_t2));
            // getDimensionPixelSize already returns pixels, so the size is applied as
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            historyHolder.vClear.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.t_2));
            historyHolder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
            historyHolder.ivClear.setImageDrawable(theme.drawable(holder.itemView.getContext(),R.drawable.theme_ivi_personal_ic_delete_normal));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any view type other than TYPE_NORMAL gets the clear layout.
        if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.item_xmly_music_history_mirror, parent, false);
            return new HistoryHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_xmly_music_history_clear, parent, false);
            return new HistoryBottomHolder(view);
        }
    }

    public void setAdapterCallback(XmlySearchHistoryAdapterCallback callback) {
        this.callback = callback;
    }

    class HistoryBottomHolder extends RecyclerView.ViewHolder {
        View vLine;
        ImageView ivClear;
        TextView vClear;

        private HistoryBottomHolder(View itemView) {
            super(itemView);
            ivClear = itemView.findViewById(R.id.iv_clear);
            vClear = itemView.findViewById(R.id.tv_clear);
            vLine = itemView.findViewById(R.id.view_divide);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The bottom row passes no position; the owner decides what clearing involves.
                    if (callback != null) {
                        callback.onClearHistory();
                    }
                }
            });
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        View vLine;
        TextView vTitle;
        TextView vDesc;
        ImageView vHistory;

        private HistoryHolder(View itemView) {
            super(itemView);
            vLine = itemView.findViewById(R.id.view_divide);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            vHistory = (ImageView) itemView.findViewById(R.id.iv_history);
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A value of -1 means the holder has no current position, and the tap is
                    // ignored.
                    int index = getAdapterPosition();
                    if (index != -1 && callback != null) {
                        callback.onClickHistoryItem(index);
                    }
                }
            });
        }
    }
}
