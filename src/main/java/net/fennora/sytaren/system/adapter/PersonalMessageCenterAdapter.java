package net.fennora.sytaren.system.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.personal.PersonalMessageDetailFragment;
import net.fennora.sytaren.utils.L;

/**
 * Message list where each row shows time, title, content, an optional first image and an unread
 * marker.
 */
public class PersonalMessageCenterAdapter extends RecyclerView.Adapter<PersonalMessageCenterAdapter.ViewHolder> {
    private static String TAG = "PersonalMessageCenterAdapter";
    private BaseActivity mContext;
    /**
     * One formatter is shared by all rows; its pattern has two spaces between date and time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    private List<MessageCenterItem> list;
    private LayoutInflater inflater;

    public PersonalMessageCenterAdapter(BaseActivity context, List<MessageCenterItem> list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.message_center_item_port, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.notifyData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        ImageView iv_pic;
        ImageView iv_notRead;
        ImageView iv_holder;
        View itemView;
        ItemSingleClickListener itemSingleClickListener;

        ViewHolder(View v) {
            super(v);
            itemView = v;
            initView(v);
        }

        private void initView(View v) {
            tv_time = (TextView) v.findViewById(R.id.tv_message_center_time);
            tv_title = (TextView) v.findViewById(R.id.tv_message_center_title);
            iv_pic = (ImageView) v.findViewById(R.id.iv_messge_center_pic);
            tv_content = (TextView) v.findViewById(R.id.tv_message_center_content);
            iv_notRead = (ImageView) v.findViewById(R.id.iv_not_read);
            iv_holder = (ImageView) v.findViewById(R.id.iv_holder);
            itemSingleClickListener = new ItemSingleClickListener(iv_notRead);
        }

        private void notifyData(int position) {
            MessageCenterItem item = list.get(position);
            String timeStr;
            try {
                // createdAt is treated as epoch milliseconds; a value that is not a number is
                // shown as the raw string.
                timeStr = format.format(new Date(Long.parseLong(item.getCreatedAt())));
            } catch (NumberFormatException e) {
                L.e(TAG, e);
                timeStr = item.getCreatedAt();
            }
            tv_time.setText(timeStr);

            String[] imgList = item.getImgList();
            // Without images the unread marker is set at once; with images it is set only after
            // Glide succeeds or fails.
            if (imgList == null || imgList.length == 0) {
                iv_pic.setVisibility(View.GONE);
                iv_notRead.setVisibility(item.getRead() == 1 ? View.GONE : View.VISIBLE);
            } else {
                iv_pic.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // The image goes through a CustomTarget that captures this row's views and item; a
                // recycled holder can still receive a load started for its previous item.
                Glide.with(mContext).load(imgList[0]).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        iv_pic.setImageDrawable(resource);
                        iv_notRead.setVisibility(item.getRead() == 1 ? View.GONE : View.VISIBLE);
                        iv_holder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        iv_notRead.setVisibility(item.getRead() == 1 ? View.GONE : View.VISIBLE);
                        iv_holder.setVisibility(View.GONE);
                    }

                    // Left empty, so a cleared request keeps the last drawable in iv_pic.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

            tv_title.setText(item.getTitle());
            tv_content.setText(item.getContent());
            setListener(item);
        }

        private void setListener(MessageCenterItem item) {
            // One listener per holder is reused and pointed at the current item on each bind, so
            // clicks open whatever was bound last.
            itemSingleClickListener.setItem(item);
            if (itemView != null) {
                itemView.setOnClickListener(itemSingleClickListener);
            }
        }
    }

    class ItemSingleClickListener extends OnSingleClickListener {
        MessageCenterItem item;
        private ImageView imageView;

        ItemSingleClickListener(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setItem(MessageCenterItem item) {
            this.item = item;
        }

        @Override
        public void onSingleClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            if (imageView != null) {
                // Hides the unread marker locally at once; the item's read field itself is not
                // changed here.
                imageView.setVisibility(View.GONE);
            }
            ActivityBridge.getImpl().addFragment(new PersonalMessageDetailFragment(), bundle);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
