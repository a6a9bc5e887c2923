/*
 * Lists channels as rows showing an anchor online/offline icon, a formatted hot value and an
 * avatar. The row matching the current room is marked and its hot text is tinted blue. Avatars go
 * through a single shared ChannelImageDisplayHelper, built from the action view's fragment. Its
 * URL map therefore covers every row's avatar view and guards recycled rows against late images.
 * Row taps are forwarded to the action view by adapter position.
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

import java.util.List;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.utils.HotValue;
import net.fennora.sytaren.im.view.i.ImChannelListActionView;
import net.fennora.sytaren.view.ChannelDisplayImageView;

public class ImChannelListAdapter extends RecyclerView.Adapter<ImChannelListAdapter.ChannelListViewHolder> {
    private Context context;
    private List<IChannel> channels;
    private ImChannelListActionView actionView;
    /**
     * There is one helper per adapter, so stale-load checks span all holders.
     */
    private ChannelImageDisplayHelper imageHelper;
    public ImChannelListAdapter(Context context, List<IChannel> channels, ImChannelListActionView actionView) {
        this.context = context;
        this.channels = channels;
        this.actionView = actionView;
        this.imageHelper = new ChannelImageDisplayHelper(actionView.getFragment());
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
                .inflate(R.layout.view_channel_list_item, parent,false);
        return new ChannelListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListViewHolder holder, int position) {
        // The current room is read on every bind, so recycled holders never keep a previous row's
        // highlight. No room means no row is marked.
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        IChannel channel = channels.get(position);
        // A match needs both ids to be non-null and equal. Any null leaves the row unmarked.
        boolean isSelfRoom = currentRoom != null && channel != null && currentRoom.getId() != null && channel.getId() != null && channel.getId().equals(currentRoom.getId());
        // This runs even for a null channel. Such a row is only unmarked, and its other views keep
        // what a previous bind left.
        updateSelectedState(holder, isSelfRoom);


        if (channel != null) {
            boolean hasOnlineAnchor = channel.isHasOnlineAnchor();
            if (holder != null) {
                holder.anchorStateView
                        .setImageResource(hasOnlineAnchor ?
                                R.drawable.channel_anchor_state_online :
                                R.drawable.channel_anchor_state_offline);
            }

            // The raw hot value is passed through HotValue.getHotValue before being placed into
            // the hot_degree format string.
            holder.hotView.setText(String.format(
                    context.getString(R.string.hot_degree),
                    HotValue.getHotValue(channel.getHotValue())
            ));

            // An empty avatar URL falls back to the splash logo. Without that fallback, a recycled
            // row would keep another channel's avatar.
            if (!TextUtils.isEmpty(channel.getRoomAvaror()) && imageHelper != null) {
                imageHelper.displayImage(channel.getRoomAvaror(), holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.splash_logo);
            }
        }
    }

    /**
     * 如果是当前所在的房间，显示标记并高亮热度文字
     * */
    private void updateSelectedState(@NonNull ChannelListViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.selfStateView.setVisibility(View.VISIBLE);
            // Blue marks the current room's hot text. Every other row is reset to grey, since
            // holders are reused.
            holder.hotView.setTextColor(context.getResources().getColor(R.color.color_1EA0FF));
        } else {
            holder.selfStateView.setVisibility(View.GONE);
            holder.hotView.setTextColor(context.getResources().getColor(R.color.color_787878));
        }
    }

    class ChannelListViewHolder extends RecyclerView.ViewHolder {
        private ImageView anchorStateView;
        private ImageView selfStateView;
        private TextView hotView;
        private ChannelDisplayImageView avatarView;

        public ChannelListViewHolder(@NonNull View itemView) {
            super(itemView);
            anchorStateView = (ImageView) itemView.findViewById(R.id.iv_anchor_state);
            selfStateView = (ImageView) itemView.findViewById(R.id.iv_self_state);
            hotView = (TextView) itemView.findViewById(R.id.tv_hot);
            avatarView = (ChannelDisplayImageView) itemView.findViewById(R.id.iv_channel_avator);
            setClickListener();
        }

        private void setClickListener() {
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The position is read at click time. While the row is being removed it can be
                    // RecyclerView.NO_POSITION, and it is passed on unchanged.
                    actionView.onItemSingleClick(getAdapterPosition());
                }
            });
        }
    }
}
