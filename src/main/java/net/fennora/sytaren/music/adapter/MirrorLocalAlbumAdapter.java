/*
 * Backs an album list in which position 0 is a "play all" header built by PlayAllViewHolder and
 * each position p ≥ 1 shows albumList index p - 1. The list starts null; addData appends and
 * setData replaces, each creating the list on first use and calling notifyDataSetChanged. Each
 * album row shows the last path segment of the album name and an info line made of the track count
 * and the folder, with the count taken from the LocalItemListener. Clicks, long clicks and icon
 * taps go to that listener with the album and its list index. Colors and drawables come from the
 * theme of the parent's context on every bind.
 */
package net.fennora.sytaren.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.view.LocalItemListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MirrorLocalAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private LocalItemListener localItemListener;

    /**
     * Stays null until addData or setData; until then getCount reports only the header row.
     */
    private List<AudioAlbum> albumList;

    public MirrorLocalAlbumAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list gives 1 row (the header); 4 albums give 5.
     */
    @Override
    public int getCount() {
        return albumList == null ? 1 : albumList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Separate types for the header and album rows keep recycled views matched to the holder class
     * that getTag is cast to.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The theme is resolved from the parent's context on every bind rather than from the phone
        // theme.
        Theme theme = ThemeManager.get().getTheme(parent.getContext());

        if (position == 0) {
            PlayAllViewHolder playAllViewHolder;
            if (convertView == null) {
                playAllViewHolder = new PlayAllViewHolder(mContext, parent);
                // The listener is handed to the header only when it is created; a later
                // setListener does not reach an existing header.
                playAllViewHolder.setAudioInfoListener(localItemListener);
                convertView = playAllViewHolder.getItemView();
            } else {
                playAllViewHolder = (PlayAllViewHolder) convertView.getTag();
            }
            playAllViewHolder.onThemeChanged(mContext, theme);

        } else {
            AlbumViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_local_mirror, parent, false);
                holder = new AlbumViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }

            int realPos = position - 1;
            AudioAlbum album = albumList.get(realPos);
            final AudioAlbum finalAlbum = album;
            String name = album.getName();
            // Setting empty text on a null name keeps a recycled row from showing the previous
            // album's name.
            if (name == null) {
                holder.tv_name.setText("");
            } else {
                holder.tv_name.setText(name.substring(name.lastIndexOf("/") + 1));
            }
            // Folder is the text before the last "/"; a name with no "/" gives an empty
            // folder.
            String folderName = name != null && name.lastIndexOf("/") >= 0 ? name.substring(0, name.lastIndexOf("/")) : "";
            // With no listener or no track list, infoStr stays empty and the line reads " |
            // folder".
            String infoStr = "";
            if (localItemListener != null) {
                List audioInfos = localItemListener.getAlbumInfosByAlbum(name);
                if (audioInfos != null) {
                    infoStr = audioInfos.size()
                            + mContext.getResources().getString(R.string.music_count);
                }
            }
            // For "music/rock" with 12 tracks the line is "12" plus the music_count string, then "
            // | music".
            holder.tv_info.setText(String.format("%s | %s", infoStr, folderName));

            final int realPosition = position - 1;
            // Listeners are rebound on every bind, so a recycled view reports its current album
            // and index.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (localItemListener != null) {
                        localItemListener.itemClick(finalAlbum, realPosition);
                    }
                }
            });
            convertView.setOnLongClickListener(v -> {
                if (localItemListener != null) {
                    localItemListener.albumLongClick(finalAlbum, realPosition);
                }
                // Returning false leaves the long press unconsumed, so the click can still fire on
                // release.
                return false;
            });
            holder.iv_icon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (localItemListener != null) {
                        localItemListener.albumClick(finalAlbum, realPosition);
                    }
                }
            });

            // Theme drawables and colors are applied on every bind so recycled rows follow theme
            // changes.
            holder.iv_icon.setImageDrawable(theme.drawable(convertView.getContext(), R.drawable.theme_ivi_music_list_ic_folder));
            holder.tv_name.setTextColor(theme.color(R.color.c_t12));
            holder.tv_info.setTextColor(theme.color(R.color.c_t13));

            convertView.setBackground(theme.drawable(convertView.getContext(), R.drawable.theme_selector_mirror_music_item));
        }

        return convertView;
    }

    /**
     * Appends to the current list; null data adds nothing but still refreshes the list.
     */
    public void addData(List<AudioAlbum> data) {
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        if (data != null) {
            albumList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears, then copies the elements into the adapter's own list, so later edits to the caller's
     * list do not show here.
     */
    public void setData(List<AudioAlbum> data) {
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        albumList.clear();
        if (data != null) {
            albumList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, which is null before any data is set; edits to it need
     * notifyDataSetChanged.
     */
    public List<AudioAlbum> getData() {
        return this.albumList;
    }

    public void setListener(LocalItemListener localItemListener) {
        this.localItemListener = localItemListener;
    }

    static class AlbumViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_info;
    }
}
