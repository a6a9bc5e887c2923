/*
 * Adapts a list of SpeechContent into chat-style rows for a ListView. Each row has a text bubble
 * and an avatar icon held in a recycled ViewHolder. Type 1 is drawn as a left bubble beside an
 * avatar, and every other type as a right-aligned bubble with the avatar hidden. The avatar URL is
 * read from SpUtil on each bind and loaded with Glide.
 */
package net.fennora.sytaren.speech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.speech.SpeechContent;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Reads contents directly in getCount and getView, so changes to that list show up only after the
 * adapter is notified.
 */
public class SpeechContentAdapter extends BaseAdapter {
    private Context context;
    private List<SpeechContent> contents;

    public SpeechContentAdapter(Context context, List<SpeechContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SpeechContent at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_content, null);
            holder = new ViewHolder();
            holder.contentText = convertView.findViewById(R.id.tv_content);
            holder.avatarIcon = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpeechContent content = contents.get(position);
        // Layout params, background, text color and avatar visibility are all set again on every
        // bind, because a recycled row may last have shown the other bubble type.
        if (content.getType() == 1) {
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_icon);
            // getDimension returns pixels as a float; the cast drops any fraction.
            int margin = (int) context.getResources().getDimension(R.dimen.y18);
            leftParams.leftMargin = margin;
            holder.contentText.setLayoutParams(leftParams);
            holder.contentText.setText(content.getContent());
            holder.contentText.setBackgroundResource(R.drawable.wechat_list_left);
            holder.contentText.setTextColor(Color.WHITE);
            String avatarIconUrl = SpUtil.getString(context, "avatar", "");
            // Shown again explicitly because the right-bubble branch sets a recycled avatar to
            // GONE.
            holder.avatarIcon.setVisibility(View.VISIBLE);
            // With no stored avatar URL, the bundled default drawable is used instead of a network
            // load.
            if (TextUtils.isEmpty(avatarIconUrl)) {
                holder.avatarIcon.setImageResource(R.drawable.speech_user_default);
            } else {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Uses the application context, so the load is tied to the application lifecycle
                // rather than the screen; DiskCacheStrategy.ALL caches both the source and the
                // resized image.
                Glide.with(context.getApplicationContext()).load(avatarIconUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options).into(holder.avatarIcon);
            }
        } else {
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = (int) context.getResources().getDimension(R.dimen.y18);
            rightParams.rightMargin = margin;
            holder.contentText.setLayoutParams(rightParams);
            holder.contentText.setText(content.getContent());
            holder.contentText.setTextColor(Color.BLACK);
            holder.contentText.setBackgroundResource(R.drawable.wechat_list_right);
            // Right bubbles have no avatar; GONE also removes the icon from layout.
            holder.avatarIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView contentText;
        ImageView avatarIcon;
    }

}
