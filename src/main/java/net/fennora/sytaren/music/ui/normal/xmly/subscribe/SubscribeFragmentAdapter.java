/*
 * Binds subscribed AudioAlbum entries into RecyclerView rows. Each row shows a title with an
 * optional finished marker, the latest track text, an update-count badge, a relative update time
 * and a cover loaded through Glide. Colors come from the current phone theme on every bind. A row
 * tap is passed back to the IXmlSubscribeView after network and purchase checks. The list is held
 * by reference, so the owner changes it and then calls notifyDataSetChanged to refresh the rows.
 */
package net.fennora.sytaren.music.ui.normal.xmly.subscribe;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.view.IXmlSubscribeView;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;

class SubscribeFragmentAdapter extends RecyclerView.Adapter<SubscribeFragmentAdapter.ViewHolder> {

    /**
     * Held by reference from the owner and may be null, which getItemCount treats as zero rows.
     */
    private List<AudioAlbum> mList;
    private Context mContext;
    /**
     * Receives row taps through showFragment; when it is null, a tap that passes the checks does
     * nothing.
     */
    private IXmlSubscribeView view;
    /**
     * Used only for update times older than 30 days, and shared by every bind.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private RequestOptions options;

    SubscribeFragmentAdapter(List<AudioAlbum> list, Context context, IXmlSubscribeView view) {
        mList = list;
        mContext = context;
        this.view = view;
        // Built once and reused for every cover load; AUTOMATIC lets Glide choose how to cache on
        // disk.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AudioAlbum album = mList.get(position);
        String albumTitle = album.getName();
        int isFinish = album.getIs_finished();
        // The theme is looked up on each bind rather than cached, so a notifyDataSetChanged after
        // a theme switch recolors the visible rows.
        Theme theme = ThemeManager.get().getPhoneTheme();
        SpannableStringBuilder msb = new SpannableStringBuilder();
        // When getIs_finished returns 2, a focus-colored prefix goes ahead of the main-colored
        // title; any other value shows the title alone.
        if (isFinish == 2) {
            SpannableString ss = new SpannableString("完|");
            ss.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Focus)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msb.append(ss);
        }
        SpannableString str = new SpannableString(albumTitle);
        str.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Main)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msb.append(str);
        holder.mTitle.setText(msb);
        holder.mIntro.setText(album.getLast_update_track());
        int count = album.getUpdated_tracks_count();
        // A zero or negative count hides the badge with GONE so the row reflows; a count of 5
        // shows "5" followed by the update suffix.
        if (count > 0) {
            holder.mTvCount.setVisibility(View.VISIBLE);
            String countStr = count + "更新";
            holder.mTvCount.setText(countStr);
        } else {
            holder.mTvCount.setVisibility(View.GONE);
        }
        holder.mTvTime.setText(getTimeString(album.getUpdate_at()));
        Glide.with(mContext).load(album.getCover()).apply(options).into(holder.mImageView);
        // A new listener replaces the previous one whenever a recycled holder is rebound, so the
        // captured album matches the row being shown.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checks run in order: no network shows a toast and stops, a paid album
                // without authorization shows the buy toast and stops, and only then is the detail
                // view opened.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (album.isIs_paid() && !album.isIs_authorized()) {
                    CToast.show(R.string.xmly_buy);
                    return;
                }
                if (view != null) {
                    view.showFragment(album);
                }
            }
        });
        holder.mTvTime.setTextColor(theme.color(R.color.C_Text_Scend));
        holder.mIntro.setTextColor(theme.color(R.color.C_Text_Scend));
        holder.mTvCount.setTextColor(theme.color(R.color.C_Text_Focus));
        holder.mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        holder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);
    }

    @Override
    public int getItemCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_subscribe, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private RoundImageView mImageView;
        private TextView mTitle;
        private TextView mIntro;
        private TextView mTvCount;
        private TextView mTvTime;
        private View mDivider;

        ViewHolder(final View view) {
            super(view);
            mLayout = view.findViewById(R.id.fragment_xmly_subscribe_item_cl);
            mImageView = view.findViewById(R.id.fragment_xmly_subscribe_item_iv);
            mTitle = view.findViewById(R.id.fragment_xmly_subscribe_item_title);
            mIntro = view.findViewById(R.id.fragment_xmly_subscribe_item_intro);
            mTvCount = view.findViewById(R.id.fragment_xmly_subscribe_item_update_count);
            mTvTime = view.findViewById(R.id.fragment_xmly_subscribe_item_update_time);
            mDivider = view.findViewById(R.id.view_divide);
        }
    }

    /**
     * Converts an epoch-millisecond timestamp into text relative to now, using integer division so
     * values round down: 90,000 s gives 1 day, 7,200 s gives 2 hours and 3,599 s gives 59 minutes.
     * The thresholds are strict, so exactly 86,400 s falls into the hour branch as 24. Anything
     * over 2,592,000 s (30 days) prints the yyyy-MM-dd date instead.
     */
    public String getTimeString(long millis) {
        long second = (System.currentTimeMillis() - millis) / 1000;
        if (second > 2592000) {
            return mDateFormat.format(millis);
        } else if (second > 86400) {
            return (second / 86400) + "天前";
        } else if (second > 3600) {
            return (second / 3600) + "小时前";
        } else if (second > 60) {
            return (second / 60) + "分钟前";
        } else {
            return second + "秒前";
        }
    }
}
