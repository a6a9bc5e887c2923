/*
 * Binds a list of AudioAlbum search results to rows that show the name and an optional
 * description. The row of the album that MusicPlayingManager reports as playing gets its own
 * colors, and the search key is highlighted in the titles of the other rows. The owner supplies
 * the data through setAlbumDatas and the key through setSearchKey, and row taps go back out
 * through AlbumSearchAdapterCallback as adapter positions. Each bind runs reFreshView first to
 * reset text and visibility, then setItemTheme, which reads the title text just set to place the
 * highlight span.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class XmlyAlbumSearchAdapter extends RecyclerView.Adapter<XmlyAlbumSearchAdapter.NormalHolder> {
    private static final String TAG = "XmlySearchAdapter";
    private final Context mContext;
    private AlbumSearchAdapterCallback callback;
    /**
     * Kept by reference from setAlbumDatas and indexed directly by adapter position in both
     * binding and clicks.
     */
    private List<AudioAlbum> mAlbumDatas;
    private String mSearchKey;

    public XmlyAlbumSearchAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Visibility is reset before filling because holders are recycled: a row whose previous album
     * had no description would otherwise keep vDesc hidden. Setting plain title text here also
     * drops any highlight span left from the previous bind.
     */
    private void reFreshView(NormalHolder holder, int position) {
        holder.vTitle.setVisibility(View.VISIBLE);
        holder.vDesc.setVisibility(View.VISIBLE);
        AudioAlbum trackResultModel = mAlbumDatas.get(position);
        if (trackResultModel == null) return;
        holder.vLine.setVisibility(View.GONE);
        holder.vTitle.setText(trackResultModel.getName());
        String desc = trackResultModel.getDescription();
        // A null or empty description hides the second line rather than showing a blank one.
        if (TextUtils.isEmpty(desc)) {
            holder.vDesc.setVisibility(View.GONE);
        } else {
            holder.vDesc.setText(desc);
        }
    }

    private void setItemTheme(NormalHolder holder, boolean isPlaying) {
        // The theme is looked up on every bind, so a rebind after a theme switch picks up the new
        // colors.
        Theme theme = ThemeManager.get().getTheme(mContext);
        // The playing row gets the c_music title color and no keyword highlight.
        if (isPlaying) {
            holder.vTitle.setTextColor(theme.color(R.color.c_music));
            holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        } else {
            holder.vTitle.setTextColor(theme.color(R.color.c_t12));
            // 匹配关键字高亮显示
            String title = holder.vTitle.getText().toString();
            // The match is case-sensitive and only the first occurrence is colored: with the title
            // "Night Tales" and the key "Tale", indexOf gives 6 and the span covers 6 to 10.
            if (title != null && mSearchKey != null && title.contains(mSearchKey)) {
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(theme.color(R.color.c_navy)), title.indexOf(mSearchKey), title.indexOf(mSearchKey) + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.vTitle.setText(spannableString);
            }
            holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumDatas.size();
    }

    public void setAdapterCallback(AlbumSearchAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * On the first call a null argument installs an empty list, so getItemCount has something to
     * size; on later calls null is ignored and the current list stays. The list is stored by
     * reference and no notify method is called here, so the caller must refresh the view itself.
     */
    public void setAlbumDatas(List<AudioAlbum> albumDatas) {
        if (mAlbumDatas == null) {
            if (albumDatas == null) {
                mAlbumDatas = new ArrayList<>();
            } else {
                mAlbumDatas = albumDatas;
            }
        } else {
            if (albumDatas != null) {
                mAlbumDatas = albumDatas;
            }
        }
    }

    /**
     * Read only while a row is bound, so a new key shows once the rows are rebound.
     */
    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    @Override
    public void onBindViewHolder(NormalHolder holder, int position) {
        reFreshView(holder, position);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        boolean isPlaying = false;
        if (null != musicPlaying) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            if (audioAlbum != null) {
                // Objects.equals treats two null ids as equal and one null id as different, so a
                // missing id cannot throw here.
                isPlaying = Objects.equals(mAlbumDatas.get(position).getId(), audioAlbum.getId());
            }
        }
        // Selected state follows the playing flag on every bind, so a recycled row loses it when
        // reused for another album.
        holder.vTitle.setSelected(isPlaying);
        setItemTheme(holder, isPlaying);
    }

    @Override
    public NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xmly_music_search_mirror, parent, false);
        return new NormalHolder(view);
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        View vLine;
        TextView vTitle;
        TextView vDesc;

        public NormalHolder(View itemView) {
            super(itemView);
            vLine = itemView.findViewById(R.id.view_divide);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(new OnSingleClickListener(3000) {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition gives -1 while the holder has no current position, for
                    // example during a removal, and such taps are dropped.
                    int index = getAdapterPosition();
                    if (index != -1 && callback != null) {
                        callback.onClickItem(index);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the owner to act on a tapped result by its position in the album list.
     */
    public interface AlbumSearchAdapterCallback {
        void onClickItem(int index);
    }
}
