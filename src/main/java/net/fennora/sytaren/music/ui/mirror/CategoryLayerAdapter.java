package net.fennora.sytaren.music.ui.mirror;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * A grid of fixed category tiles (a title and a cover each) on the mirror music pages; a tap reports
 * the tile's position. Subclasses give the titles and covers, in position order.
 */
public abstract class CategoryLayerAdapter extends RecyclerView.Adapter<CategoryLayerAdapter.ViewHolder> {
    protected final Context mContext;
    private OnItemClickListener mListener;

    protected CategoryLayerAdapter(Context context) {
        mContext = context;
    }

    /** Title string resources, in position order. */
    public abstract int[] getmStrings();

    /** Cover drawable resources, in position order. */
    protected abstract int[] getCovers();

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the titles. getCovers must return at least as many entries, or
        // binding throws.
        return getmStrings().length;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked from the orientation when the holder is created. A holder keeps
        // that layout when it is later rebound.
        int layout = OrientationManager.get().isLand(parent.getContext())
                ? R.layout.common_grid_layout_mirror_land : R.layout.common_grid_layout_mirror_port;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Colours come from the theme of the adapter's context, and drawables from the item view's
        // context.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTitle.setText(getmStrings()[position]);
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mImageView.setImageDrawable(theme.drawable(context, getCovers()[position]));
        // Every tile gets the same shade drawable, whatever its cover.
        holder.mShape.setImageDrawable(theme.drawable(context, R.drawable.theme_shape_cover_shade));
        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is read once, so clearing it during a click can't leave a null at
                // the call.
                OnItemClickListener listener = mListener;
                // The position is read at click time rather than the bound one, since items can
                // move after binding. NO_POSITION (item being removed) is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onClick(adapterPosition);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mTitle;
        final ImageView mShape;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_cover);
            mTitle = itemView.findViewById(R.id.tv_title);
            mShape = itemView.findViewById(R.id.iv_shape);
        }
    }
}
