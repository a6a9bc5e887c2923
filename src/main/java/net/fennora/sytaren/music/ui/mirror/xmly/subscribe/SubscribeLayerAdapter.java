/*
 * Lists subscribed albums in a RecyclerView, each row showing a cover, a title and the last
 * updated track. The album list is held by reference, so the owner mutates it and then calls
 * notify. Binding reapplies theme colors, adds a colored prefix to finished-state titles, loads
 * covers through Glide, and checks the network before forwarding a click to ItemClickListener. The
 * row layout is picked by orientation when a holder is created. getTimeString turns a timestamp
 * into relative-time text.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.subscribe;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

class SubscribeLayerAdapter extends RecyclerView.Adapter<SubscribeLayerAdapter.ViewHolder> {
    /**
     * Shared with the owning layer, which clears and refills this same instance; a null list is
     * treated as empty by getItemCount.
     */
    private List<AudioAlbum> mList;
    private Context mContext;
    private ItemClickListener mListener;
    /**
     * Built once in the constructor and reused for every cover request.
     */
    private RequestOptions options;

    /**
     * Used only by getTimeString, for timestamps older than 30 days.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;


        ViewHolder(View view) {
            super(view);

            mLayout = (ConstraintLayout) view.findViewById(R.id.layer_xmly_subscribe_item_cl);
            mImageView = (RoundImageView) view.findViewById(R.id.layer_xmly_subscribe_item_iv);
            mTitle = (TextView) view.findViewById(R.id.layer_xmly_subscribe_item_title);
            mIntro = (TextView) view.findViewById(R.id.layer_xmly_subscribe_item_intro);

        }
    }

    SubscribeLayerAdapter(List<AudioAlbum> list, Context context) {
        mList = list;
        mContext = context;
        this.options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    /**
     * subTime is in epoch milliseconds and the difference is truncated to whole seconds. Every
     * threshold uses a strict >, so exactly 3600 s gives "60分钟前", while 90000 s (25 h) gives
     * 90000/86400 = 1, i.e. "1天前". A future timestamp makes the difference negative, and that
     * value falls through to the seconds branch.
     */
    public String getTimeString(long subTime) {
        String timeStr;
        long diffSeconds = (System.currentTimeMillis() - subTime) / 1000L;
        if (diffSeconds > 30 * 24 * 60 * 60) {  //大于30天
            timeStr = mDateFormat.format(subTime);
        } else {
            if (diffSeconds > 24 * 60 * 60) {    //大于1天
                timeStr = diffSeconds / (24 * 60 * 60) + "天前";
            } else {
                if (diffSeconds > 60 * 60) {   //大于1小时
                    timeStr = diffSeconds / (60 * 60) + "小时前";
                } else {
                    if (diffSeconds > 60) {   //大于1分钟
                        timeStr = diffSeconds / (60) + "分钟前";
                    } else {
                        timeStr = diffSeconds + "秒前";
                    }
                }
            }
        }
        return timeStr;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Colors and background are set on every bind, so notifyDataSetChanged after a theme
        // switch recolors the existing rows.
        Theme theme = ThemeManager.get().getTheme(mContext);
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        holder.mIntro.setTextColor(theme.color(R.color.c_t13));
        holder.mLayout.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        AudioAlbum album = mList.get(position);
        String albumName = album.getName();
        // When getIs_finished() returns 2, the title gets a two-character prefix. The span from 0
        // to 2 colors exactly those two characters with c_music and leaves the album name in the
        // normal color.
        if (album.getIs_finished() == 2) {
            albumName = "完|" + albumName;
            SpannableString spannableString = new SpannableString(albumName);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(theme.color(R.color.c_music));
            spannableString.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTitle.setText(spannableString);
        } else {
            holder.mTitle.setText(albumName);
        }

        holder.mIntro.setText(album.getLast_update_track());
        // The themed placeholder shows until the cover loads; the shared options let Glide choose
        // disk caching automatically.
        Glide.with(mContext).load(album.getCover())
                .apply(options)
                .placeholder(theme.drawable(holder.itemView.getContext(), R.drawable.theme_ivi_music_cdcover_default))
                .into(holder.mImageView);

        // Setting the text color again does not affect the prefix, because a ForegroundColorSpan
        // overrides the view's text color within its range.
        holder.mTitle.setTextColor(theme.color(R.color.c_t12));
        // A new listener is made on each bind so it captures this position's album. Without a
        // network it shows a toast and never reaches the listener.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Orientation is checked only when a holder is created, so holders that already exist keep
        // their layout until the RecyclerView recreates them.
        if (OrientationManager.get().isLand(parent.getContext())) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_subscribe, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_xmly_subscribe_y, parent, false);
            return new ViewHolder(view);
        }
    }

    interface ItemClickListener {
        void itemClick(AudioAlbum album);
    }
}
