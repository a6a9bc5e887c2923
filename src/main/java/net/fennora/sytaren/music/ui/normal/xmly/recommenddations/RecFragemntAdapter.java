/*
 * Shows one row per album in a list that the owning screen fills and changes. Each bind builds a
 * styled title, loads the cover image and sets theme colours. A row tap goes through two checks,
 * network then purchase, before it hands the position and album to the view callback. Theme
 * colours are read on every bind, so calling notifyDataSetChanged is enough to repaint all rows.
 */
package net.fennora.sytaren.music.ui.normal.xmly.recommenddations;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import java.util.List;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.view.IXmlReCommendView;
import net.fennora.sytaren.music.widget.RoundImageView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;

class RecFragemntAdapter extends RecyclerView.Adapter<RecFragemntAdapter.ViewHolder> {
    /**
     * The same list instance the caller passes in; the adapter never copies it, so rows follow the
     * caller's adds and clears after a notify.
     */
    private List<AudioAlbum> mList;
    private Context mContext;
    private RequestOptions options;
    /**
     * Receives row taps; may be null, in which case taps that pass both checks do nothing.
     */
    private IXmlReCommendView view;

    RecFragemntAdapter(List<AudioAlbum> list, Context context, IXmlReCommendView view) {
        this.mList = list;
        this.mContext = context;
        this.view = view;
        // Built once and reused for every cover load; the disk cache strategy is left to Glide to
        // choose per source.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position comes from RecyclerView and is below getItemCount(), so get() stays in range
        // while the list is unchanged between notify and bind.
        AudioAlbum album = mList.get(position);
        String title = album.getName();
        int isFinished = album.getIs_finished();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Theme theme = ThemeManager.get().getPhoneTheme();
        // Only an is_finished value of exactly 2 adds the prefix, drawn in the focus colour before
        // the title; any other value shows the title alone.
        if(isFinished==2){
            SpannableString span1 = new SpannableString("完|");
            span1.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Focus)),
                    0,span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span1);
        }
        // The title span covers the whole string, so the prefix and the title keep separate
        // colours inside one builder.
        SpannableString span2 = new SpannableString(title);
        span2.setSpan(new ForegroundColorSpan(theme.color(R.color.C_Text_Main)),
                0,span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span2);
        holder.mTextView.setText(builder);
        Glide.with(mContext).load(album.getCover())
                .apply(options).into(holder.mImageView);
        // The listener captures this bind's position and album, and a rebind replaces it.
        holder.mLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Without a network the tap only shows a toast, and the paid check is skipped.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                // A paid album blocks the tap only when it is also not authorized; a free album,
                // or a paid and authorized one, goes on to the callback.
                if (album.isIs_paid() && !album.isIs_authorized()) {
                    CToast.show(R.string.xmly_buy);
                    return;
                }
                if (view != null) {
                    view.showFragment(position, album);
                }
            }

        });
        // Divider colour and row background are set again on each bind, so a recycled row picks up
        // the current theme.
        holder.mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        holder.mLayout.setBackgroundResource(R.drawable.selector_xmly_item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_xmly_rec, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once at creation, so binds reuse them without searching the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLayout;
        private TextView mTextView;
        private RoundImageView mImageView;
        private View mDivider;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.fragment_xmly_rec_item_cl);
            mImageView = itemView.findViewById(R.id.fragment_xmly_rec_item_iv);
            mTextView = itemView.findViewById(R.id.fragment_xmly_rec_item_tv);
            mDivider = itemView.findViewById(R.id.view_divide);
        }
    }
}
