/*
 * Shows audio search results as title and description rows in a RecyclerView. setTrackDatas and
 * setSearchKey supply the state, and onBindViewHolder reads both on each bind. Binding runs
 * reFreshView to write plain text, then setItemTheme, which colors the row by whether it is the
 * playing track and may replace the title with a highlighted span. Clicks pass through each
 * holder's listener to the registered callback as the current adapter position.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class XmlyTrackSearchAdapter extends RecyclerView.Adapter<XmlyTrackSearchAdapter.NormalHolder> {

    private static final String TAG = "XmlySearchAdapter";
    /**
     * Text highlighted in titles of rows that are not playing; while null, no highlighting
     * happens.
     */
    private String mSearchKey;
    /**
     * Null until the first setTrackDatas call and never reset to null after that, so setTrackDatas
     * must run before the RecyclerView asks for the item count.
     */
    private List<AudioInfo> mTrackDatas;
    private final Context mContext;
    private XmlyAlbumSearchAdapter.AlbumSearchAdapterCallback callback;

    public XmlyTrackSearchAdapter(Context context) {
        mContext = context;
    }


    class NormalHolder extends RecyclerView.ViewHolder {
        View vLine;
        TextView vTitle;
        TextView vDesc;

        public NormalHolder(View itemView) {
            super(itemView);
            vLine = itemView.findViewById(R.id.view_divide);
            vTitle = itemView.findViewById(R.id.tv_title);
            vDesc = itemView.findViewById(R.id.tv_desc);
            // The position is read when the click happens rather than captured at bind time, so it
            // stays correct after items are inserted or moved.
            itemView.setOnClickListener(new OnSingleClickListener(3000) {
                @Override
                public void onSingleClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION is returned while the holder is being removed or a layout is
                    // pending; such clicks are dropped instead of sending a stale index.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        if (callback != null) {
                            callback.onClickItem(adapterPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Visibility is restored first because holders are recycled and an earlier bind may have
     * hidden the description. The title set here is plain text; setItemTheme may later replace it
     * with a span.
     */
    private void reFreshView(NormalHolder holder, int position) {
        holder.vTitle.setVisibility(View.VISIBLE);
        holder.vDesc.setVisibility(View.VISIBLE);
        AudioInfo cell = mTrackDatas.get(position);
        if (cell == null) return;
        holder.vLine.setVisibility(View.GONE);
        holder.vTitle.setText(cell.getTitle());
        String desc = cell.getDescription();
        // Both null and "" hide the description row, so a title-only item has no empty gap under
        // it.
        if (TextUtils.isEmpty(desc)) {
            holder.vDesc.setVisibility(View.GONE);
        } else {
            holder.vDesc.setText(desc);
        }
    }

    @Override
    public int getItemCount() {
        // No null check here; this relies on setTrackDatas having been called, which always leaves
        // a non-null list.
        return mTrackDatas.size();
    }


    public void setAdapterCallback(XmlyAlbumSearchAdapter.AlbumSearchAdapterCallback callback) {
        this.callback = callback;
    }


    /**
     * The theme is fetched on every bind, so a rebind after a theme change picks up the new
     * colors. For a title "Night Song" with key "Song", indexOf gives 6 and the span covers 6 to
     * 10; only the first occurrence is colored.
     */
    private void setItemTheme(NormalHolder holder, boolean isPlay) {
        Theme theme = ThemeManager.get().getTheme(mContext);
        if (isPlay) {
            holder.vTitle.setTextColor(theme.color(R.color.c_music));
            holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        } else {
            holder.vTitle.setTextColor(theme.color(R.color.c_t12));
            // Reads the text written by reFreshView, so this method must run after it in
            // onBindViewHolder.
            String source = holder.vTitle.getText().toString();
            if (source != null && mSearchKey != null && source.contains(mSearchKey)) {
                SpannableString spannableString = new SpannableString(source);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(theme.color(R.color.c_navy));
                spannableString.setSpan(foregroundColorSpan, source.indexOf(mSearchKey), source.indexOf(mSearchKey) + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.vTitle.setText(spannableString);
            }
            holder.vDesc.setTextColor(theme.color(R.color.c_t13));
            holder.itemView.setBackground(theme.drawable(holder.itemView.getContext(), R.drawable.theme_selector_mirror_music_item));
        }
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    /**
     * A null list on the first call creates an empty list, and a null list on later calls keeps
     * the current one. A non-null list is stored by reference without copying and without any
     * notify call, so callers trigger the redraw themselves.
     */
    public void setTrackDatas(List<AudioInfo> datas) {
        if (null == mTrackDatas) {
            if (null == datas) {
                mTrackDatas = new ArrayList<>();
            } else {
                mTrackDatas = datas;
            }
        } else {
            if (null != datas) {
                mTrackDatas = datas;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
        reFreshView(holder, position);
        boolean isSameAlbum;
        boolean isSameTrack;
        // Rows are styled only when a MusicPlaying instance exists; otherwise neither the selected
        // state nor the theme is touched in this bind.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (null != musicPlaying) {
            AudioInfo info = musicPlaying.getPlayingAudioInfo();
            if (info != null) {
                // A row counts as playing only when the album ids match under Objects.equals (two
                // nulls also match) and AudioInfo.equals holds as well.
                isSameAlbum = Objects.equals(mTrackDatas.get(position).getAlbumId(), info.getAlbumId());
                isSameTrack = mTrackDatas.get(position).equals(info);
                if (isSameAlbum && isSameTrack) {
                    holder.vTitle.setSelected(true);
                    setItemTheme(holder, true);
                } else {
                    holder.vTitle.setSelected(false);
                    setItemTheme(holder, false);
                }
            } else {
                holder.vTitle.setSelected(false);
                setItemTheme(holder, false);
            }
        }
    }

    @NonNull
    @Override
    public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the layout params resolve.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_xmly_music_search_mirror, parent, false);
        return new NormalHolder(view);
    }

    /**
     * Single callback that receives the clicked adapter position.
     */
    public interface AlbumSearchAdapterCallback {
        void onClickItem(int position);
    }

}
