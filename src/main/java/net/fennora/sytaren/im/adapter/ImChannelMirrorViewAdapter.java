/*
 * Lists channels as rows with a room name, a coloured online/offline label, a formatted hot value
 * and an avatar. Avatars are loaded straight into the row with Glide, with no size preload,
 * compression or stale-URL check. Taps report the row's adapter position to the given listener.
 * This adapter has no current-room highlight.
 */
package net.fennora.sytaren.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.utils.HotValue;
import net.fennora.sytaren.im.view.i.OnItemSingleClickListener;

public class ImChannelMirrorViewAdapter extends RecyclerView.Adapter<ImChannelMirrorViewAdapter.ChannelListViewHolder>{
    private Context context;
    private List<IChannel> channels;
    private OnItemSingleClickListener itemClickListener;

    public ImChannelMirrorViewAdapter(Context context, List<IChannel> channels, OnItemSingleClickListener itemClickListener) {
        this.context = context;
        this.channels = channels;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @NonNull
    @Override
    public ChannelListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.view_virtual_channel_list_item, parent,false);
        return new ChannelListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListViewHolder holder, int position) {
        // For a null entry nothing is bound, and the reused holder keeps a previous row's content.
        IChannel channel = channels.get(position);
        if (channel != null) {

            if (holder != null) {
                holder.roomNameView.setText(channel.getName());
            }

            boolean hasOnlineAnchor = channel.isHasOnlineAnchor();
            if (holder != null) {
                // An online anchor gets the cyan "在线" label. Otherwise the grey "离线" label is
                // shown.
                if (hasOnlineAnchor) {
                    holder.onlineStateView.setTextColor(context.getResources().getColor(R.color.color_23E5EA));
                    holder.onlineStateView.setText("在线");
                } else {
                    holder.onlineStateView.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.onlineStateView.setText("离线");
                }
            }

            // The hot value is converted by HotValue.getHotValue and then inserted into the
            // hot_degree format string.
            holder.hotView.setText(String.format(
                    context.getString(R.string.hot_degree),
                    HotValue.getHotValue(channel.getHotValue())
            ));

            if (!TextUtils.isEmpty(channel.getRoomAvaror())) {
                // The load is tied to the adapter's context rather than a fragment, and the image
                // is decoded as a bitmap at the view's size.
                Glide
                        .with(context)
                        .asBitmap()
                        .load(channel.getRoomAvaror())
                        .into(holder.avatarView);
            } else {
                // Rows without an avatar URL show the splash logo, which also clears any avatar
                // left over from recycling.
                holder.avatarView.setImageResource(R.drawable.splash_logo);
            }
        }
    }

    class ChannelListViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView onlineStateView;
        private TextView hotView;
        private TextView roomNameView;

        ChannelListViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_channel_avator);
            onlineStateView = (TextView) itemView.findViewById(R.id.tv_online_state);
            hotView = (TextView) itemView.findViewById(R.id.tv_hot);
            roomNameView = (TextView) itemView.findViewById(R.id.tv_room_name);
            setClickListener();
        }

        private void setClickListener() {
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The position is read when the click happens, so it reflects any earlier
                    // inserts or removals.
                    itemClickListener.onItemSingleClick(getAdapterPosition());
                }
            });
        }
    }
}
