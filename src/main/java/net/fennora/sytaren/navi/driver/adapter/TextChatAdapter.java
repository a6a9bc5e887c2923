package net.fennora.sytaren.navi.driver.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.driver.view.ContentSendImage;
import net.fennora.sytaren.navi.driver.view.TextChatView;

/**
 * The rows of the group text chat: the sender's name, then the text or the picture; our own
 * messages sit on the right with their send state (sending, failed with retry, sent). A tap on a
 * sender opens the user's card. The adapter also keeps the list of pictures shown.
 */
public class TextChatAdapter extends RecyclerView.Adapter<TextChatAdapter.Holder> {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICTURE = 101;

    private final List<ITalkieMessage> messages;
    private final Context context;
    private final TextChatView chatView;
    private final List<ITalkieMessage> pictures = new ArrayList<>();

    public TextChatAdapter(List<ITalkieMessage> messages, Context context, TextChatView chatView) {
        this.messages = messages;
        this.context = context;
        this.chatView = chatView;
        addPic(messages);
    }

    /** Remembers the message if it is a picture not yet known. */
    public void addPic(ITalkieMessage message) {
        if (message != null && message.getType() == TYPE_PICTURE && !pictures.contains(message)) {
            pictures.add(message);
        }
    }

    public void addPic(List<ITalkieMessage> list) {
        if (list != null) {
            for (ITalkieMessage message : list) {
                addPic(message);
            }
        }
    }

    public void clearPic() {
        pictures.clear();
    }

    /** The picture messages shown, in the order they arrived. */
    public List<ITalkieMessage> getPictures() {
        return pictures;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType() == TYPE_PICTURE ? TYPE_PICTURE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext(), viewType == TYPE_PICTURE);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ITalkieMessage message = messages.get(position);
        IUser user = message.getUser();
        holder.nameView.setText(user != null ? user.getDisplayName() : null);
        holder.nameView.setOnClickListener(v -> {
            if (user != null && user.getId() != null) {
                chatView.showUserDialog(user.getId());
            }
        });
        boolean self = message.isFromSelf();
        holder.row.setGravity(self ? Gravity.END : Gravity.START);
        if (holder.pictureView != null) {
            String url = message.getUrlPath() != null ? message.getUrlPath() : message.getData();
            Glide.with(context).clear(holder.pictureTarget);
            holder.pictureTarget = Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.pictureView.setImageDrawable(resource);
                    chatView.onImageLoaded();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    holder.pictureView.setImageDrawable(errorDrawable);
                    chatView.onImageLoaded();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    holder.pictureView.setImageDrawable(placeholder);
                }
            });
        } else {
            holder.contentView.setText(message.getData());
        }
        holder.stateView.setTextChatView(chatView, message);
        if (!self || message.getProgress() == ITalkieMessage.PROGRESS_FINISH) {
            holder.stateView.setSendingFinishState();
        } else if (message.getProgress() == ITalkieMessage.PROGRESS_SENDING) {
            holder.stateView.setSendingState();
        } else {
            holder.stateView.setFailState();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView nameView;
        final TextView contentView;
        final ImageView pictureView;
        final ContentSendImage stateView;
        CustomTarget<Drawable> pictureTarget;

        Holder(Context context, boolean picture) {
            super(new LinearLayout(context));
            row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            row.addView(nameView);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.HORIZONTAL);
            body.setGravity(Gravity.CENTER_VERTICAL);
            stateView = new ContentSendImage(context);
            body.addView(stateView);
            if (picture) {
                contentView = null;
                pictureView = new ImageView(context);
                pictureView.setAdjustViewBounds(true);
                int max = context.getResources().getDisplayMetrics().widthPixels / 2;
                pictureView.setMaxWidth(max);
                pictureView.setMaxHeight(max);
                body.addView(pictureView);
            } else {
                pictureView = null;
                contentView = new TextView(context);
                body.addView(contentView);
            }
            row.addView(body);
        }
    }
}
