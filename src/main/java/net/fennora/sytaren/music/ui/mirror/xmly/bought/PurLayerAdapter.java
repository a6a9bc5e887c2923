/*
 * Shows a scrolling list of albums, each row with a cover image, a name and the album's
 * last-update text. Rows take their colours and background from the current theme on every bind,
 * so calling notifyDataSetChanged after a theme change recolours them. The row layout is picked by
 * screen orientation when each holder is created. Tapping a row checks for a network connection
 * first, then hands the row's album to the registered ItemClickListener.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.bought;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * Keeps the list reference it was given rather than a copy, so the caller must call a notify
 * method after changing that list.
 */
class PurLayerAdapter extends RecyclerView.Adapter<PurLayerAdapter.ViewHolder> {
    private List<AudioAlbum> mList;
    /**
     * Built once in the constructor and reused for every cover load, with Glide's AUTOMATIC disk
     * cache strategy.
     */
    private RequestOptions options;
    private Context mContext;
    /**
     * Null until setItemClickListener is called, and row taps are dropped while it is null.
     */
    private ItemClickListener mListener;

    PurLayerAdapter(List<AudioAlbum> mList, Context context) {
        super();
        this.mList = mList;
        this.mContext = context;
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder and its mList.get call never run in
        // that case.
        return mList == null ? 0 : mList.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PurLayerAdapter.ViewHolder holder, int position) {
        final AudioAlbum album = mList.get(position);

        // The theme is looked up again on every bind rather than cached, which is what lets a
        // plain rebind pick up a new theme.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));

        holder.mTitle.setText(album.getName());
        holder.mIntro.setText(album.getLast_update_track());
        // The themed placeholder is shown in the image view until the cover at album.getCover()
        // has loaded.
        Glide.with(mContext)
                .load(album.getCover())
                .apply(options)
                .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .into(holder.mImageView);

        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        // A new listener is set on each bind, replacing the one from the holder's previous row, so
        // it always refers to the album bound here.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Connectivity is checked when the row is tapped, not when it is bound; when
                // offline a toast is shown and the listener is not called.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }

                if (mListener != null) {
                    mListener.itemClick(album);
                }
            }
        });

    }

    @NonNull
    @Override
    public PurLayerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The "_y" layout is used outside landscape and the other layout in landscape, and both
        // must contain the four ids that ViewHolder looks up.
        if (!OrientationManager.get().isLand(parent.getContext())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_pur_y, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_pur, parent, false);
            return new ViewHolder(view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private ConstraintLayout mLayout;

        /**
         * The child views are found once per holder and then reused for every row this holder
         * displays.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.layer_xmly_pur_item_cl);
            mImageView = itemView.findViewById(R.id.layer_xmly_pur_item_iv);
            mTitle = itemView.findViewById(R.id.layer_xmly_pur_item_title);
            mIntro = itemView.findViewById(R.id.layer_xmly_pur_item_intro);
        }
    }

    /**
     * XmlyPurLayer implements this to open the detail layer for the tapped album.
     */
    interface ItemClickListener {
        void itemClick(AudioAlbum album);
    }
}
