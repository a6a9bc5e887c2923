/*
 * Binds a list of AudioAlbum items to rows showing a cover, a name and a description, coloured
 * from the current theme each time a row is bound. The item layout is chosen by orientation when a
 * holder is created. A row click checks the network, then reports the album and its position to
 * the ItemClickListener. The list is the caller's own object, so the caller changes it and then
 * notifies this adapter.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.recommendations;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

class RecLayerAdapter extends RecyclerView.Adapter<RecLayerAdapter.ViewHolder> {
    private Context mContext;
    private RequestOptions options;
    private List<AudioAlbum> mList;
    private ItemClickListener mListener;

    /**
     * One RequestOptions with automatic disk caching is built here and reused for every cover
     * load.
     */
    RecLayerAdapter(List<AudioAlbum> list, Context context) {
        mList = list;
        mContext = context;
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The theme is looked up on every bind, so calling notifyDataSetChanged after a theme
        // change is enough to recolour all rows.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTextView.setTextColor(theme.color(R.color.c_t12));
        holder.mTextDesc.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        AudioAlbum audioAlbum = mList.get(position);
        String name = audioAlbum.getName();
        // When is_finished is 2, a marker character and "|" are prefixed and the span 0..2 colours
        // exactly those two characters with c_music. For "Tales", the marker and bar get the
        // accent colour and "Tales" keeps c_t12.
        if (audioAlbum.getIs_finished() == 2) {
            name = "完" + "|" + name;
            SpannableString string = new SpannableString(name);
            string.setSpan(new ForegroundColorSpan(theme.color(R.color.c_music)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTextView.setText(string);
        } else {
            holder.mTextView.setText(name);
        }
        Glide.with(mContext).load(audioAlbum.getCover())
                .apply(options)
                .placeholder(theme.drawable(holder.itemView.getContext(),R.drawable.theme_ivi_music_cdcover_default))
                .into(holder.mImageView);
        // When the description is null or empty, the album name is shown again as the description.
        if (TextUtils.isEmpty(audioAlbum.getDescription())) {
            holder.mTextDesc.setText(audioAlbum.getName());
        } else {
            holder.mTextDesc.setText(audioAlbum.getDescription());
        }
        holder.mTextView.setTextColor(theme.color(R.color.c_t12));
        holder.mTextView.setTextColor(theme.color(R.color.c_t12));
        // The position is captured at bind time. With no network a toast is shown and the listener
        // is not called, and a null listener ignores the click.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetUtils.isOpenNetWork(mContext)) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (mListener != null) {
                    mListener.itemClick(audioAlbum, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Portrait inflates the _y item layout and landscape the other. Orientation is only read
        // when holders are created, so existing holders keep their layout.
        if (!OrientationManager.get().isLand(parent.getContext())) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_rec_y, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_rec, parent, false);
            return new ViewHolder(view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mTextDesc;

        ViewHolder(@NonNull View view) {
            super(view);
            // Both item layouts must contain these four IDs.
            mLayout = view.findViewById(R.id.layer_xmly_rec_item_cl);
            mImageView = view.findViewById(R.id.layer_xmly_rec_item_iv);
            mTextView = view.findViewById(R.id.layer_xmly_rec_item_tv);
            mTextDesc = view.findViewById(R.id.layer_xmly_rec_listen_item_intro);
        }
    }

    interface ItemClickListener {
        void itemClick(AudioAlbum entity, int position);
    }
}
