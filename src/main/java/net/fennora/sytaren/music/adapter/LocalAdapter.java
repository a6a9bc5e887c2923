/*
 * Backs a list whose first row is a shared "play all" header and whose other rows each show one
 * local audio album, so list position p maps to albumList index p - 1. getView builds or reuses
 * the header through PlayAllViewHolder and the album rows through ViewHolder, and it repaints
 * colors from the phone theme on every bind. Every click, long click, icon tap, play tap and
 * checkbox change on an album row is forwarded to the LocalItemListener set through setListener.
 * That listener also supplies each album's track list for the count text. Checkbox states are kept
 * in selectList by album index, so they survive view recycling, and the album that matches current
 * local playback gets its name view selected.
 */
package net.fennora.sytaren.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.view.LocalItemListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class LocalAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and never changed here, so the owner must call notifyDataSetChanged after
     * editing it.
     */
    private List<AudioAlbum> albumList;
    private LocalItemListener localItemListener;
    /**
     * Checked state per album index. It starts empty and grows only in the checkbox listener, so
     * every album binds as checked until its box changes.
     */
    private List<Boolean> selectList;
    /**
     * When true, setMoreVisible is called on the header, but only at the moment the header view is
     * first created.
     */
    private boolean showMore = false;
    public LocalAdapter(Context context, List<AudioAlbum> albumList, boolean showMore) {
        this.context = context;
        this.albumList = albumList;
        selectList = new ArrayList<>();
        this.showMore = showMore;
    }

    /**
     * The orientation flag is ignored; the call only rebinds the visible rows.
     */
    public void changeOrientation(boolean isLandscape) {
        notifyDataSetChanged();
    }
    /**
     * A null list still yields the header alone (1 row); 5 albums give 6 rows.
     */
    @Override
    public int getCount() {
        // 第一行为"全部播放"
        return albumList == null ? 1 : albumList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not an album; callers that need data must read albumList at
        // position - 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header and album rows in separate recycling pools, so the
        // convertView passed to getView matches its row type and the getTag cast finds the right
        // holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The theme is read on each bind, so a theme switch shows after notifyDataSetChanged
        // without recreating views.
        Theme theme = ThemeManager.get().getPhoneTheme();
        if (position == 0) {
            // 第一行
            PlayAllViewHolder playAllViewHolder;
            if (convertView == null) {
                playAllViewHolder = new PlayAllViewHolder(context, parent);
                // The listener reaches the header only when the header is created; a later
                // setListener call does not update an existing header.
                playAllViewHolder.setAudioInfoListener(localItemListener);
                if (showMore) {
                    playAllViewHolder.setMoreVisible();
                }
                convertView = playAllViewHolder.getItemView();
            } else {
                playAllViewHolder = (PlayAllViewHolder) convertView.getTag();
            }
            // Re-applied on every bind because a reused header may still carry an older theme.
            playAllViewHolder.onThemeChanged(context, theme);

        } else {
            // 下面专辑列表
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_music_local, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_path = (TextView) convertView.findViewById(R.id.tv_path);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.rl_center = (RelativeLayout) convertView.findViewById(R.id.rl_center);
                holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Colors and background are set on every bind so recycled rows follow the current
            // theme.
            holder.tv_name.setTextColor(theme.color(R.color.C_Text_Main));
            holder.tv_size.setTextColor(theme.color(R.color.C_Text_Scend));
            holder.tv_path.setTextColor(theme.color(R.color.C_Text_Scend));
            convertView.setBackground(theme.drawable(convertView.getContext(), R.drawable.theme_bg_list_item));

            int realPos = position - 1;
            // The header occupies position 0, so valid album positions run from 1 to
            // albumList.size().
            AudioAlbum album = albumList.get(realPos);
            String name = album.getName();
            if (name != null) {
                // Shows the last path segment: "music/rock" gives "rock"; with no "/", lastIndexOf
                // is -1 and the whole name is shown.
                holder.tv_name.setText(name.substring(name.lastIndexOf("/") + 1));
            }
            if (name != null) {
                // Text before the last "/" is shown as the folder path. A name with no "/" shows
                // an empty path.
                holder.tv_path.setText(name.substring(0, Math.max(0, name.lastIndexOf("/"))));
            }
            if (localItemListener != null) {
                // The count text is the list size followed by the music_count string, e.g. 12
                // tracks give "12" plus that string.
                List infos = localItemListener.getAlbumInfosByAlbum(name);
                if (infos != null) {
                    holder.tv_size.setText(infos.size() + context.getResources().getString(R.string.music_count));
                }
            }
            final ViewHolder finalHolder = holder;

            final int realPosition = position - 1;
            final AudioAlbum audioAlbum = album;
            // Listeners are replaced on every bind, so a recycled view reports the album and index
            // of the row it now shows, captured in the final locals above.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (localItemListener != null) {
                        localItemListener.itemClick(audioAlbum, realPosition);
                    }
                }
            });

            convertView.setOnLongClickListener(v -> {
                if (localItemListener != null) {
                    localItemListener.albumLongClick(audioAlbum, realPosition);
                }
                // Returning false leaves the long press unconsumed, so the view's click can still
                // fire on release after albumLongClick.
                return false;
            });

            finalHolder.iv_icon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (localItemListener != null) {
                        localItemListener.albumClick(audioAlbum, realPosition);
                    }
                }
            });
            // This listener is attached before the state below is set. If a recycled box's state
            // differs, setChecked fires it for this row, which stores the same value and notifies
            // albumChecked.
            finalHolder.cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Pads with true up to realPosition so set() stays in range, and true matches the
                // default bind state. With an empty list and realPosition 2, it becomes [true,
                // true, true] and then index 2 is overwritten.
                while (selectList.size() <= realPosition) {
                    selectList.add(true);
                }
                selectList.set(realPosition, isChecked);
                // Logs an action made of the checkbox's view path and its new state, e.g.
                // "<path>-false".
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);

                if (localItemListener != null) {
                    localItemListener.albumChecked(isChecked, realPosition);
                }
            });
            // selectList holds the last checked state per row; a row without one binds as
            // checked.
            if (realPosition < selectList.size()) {
                finalHolder.cb_select.setChecked(selectList.get(realPosition));
            } else {
                finalHolder.cb_select.setChecked(true);
            }
            finalHolder.btn_play.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    localItemListener.playAlbum(audioAlbum);
                }
            });

            final AudioAlbum finalAlbum = album;

            // The highlight needs a non-null MusicPlaying and matching album names.
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (null != musicPlaying) {
                // The album is highlighted only when local music is playing and its album name
                // matches; an album with a null name is not highlighted.
                if ("local".equals(musicPlaying.getCurrentMusicType()) && null != musicPlaying.getPlayingAudioAlbum() && null != finalAlbum.getName() && finalAlbum.getName().equals(musicPlaying.getPlayingAudioAlbum().getName())) {
                    // Both branches set the state explicitly, so a recycled row does not keep an
                    // earlier highlight.
                    finalHolder.tv_name.setSelected(true);
                } else {
                    finalHolder.tv_name.setSelected(false);
                }
            } else {
                finalHolder.tv_name.setSelected(false);
            }
        }
        return convertView;
    }

    public void setListener(LocalItemListener localItemListener) {
        this.localItemListener = localItemListener;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_size, tv_path;
        CheckBox cb_select;
        RelativeLayout rl_center;
        ImageView btn_play;
    }
}
