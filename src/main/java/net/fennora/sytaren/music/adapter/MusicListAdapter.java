/*
 * Backs a local track list with a "play all" header at position 0, built by PlayAllViewHolder, and
 * one track at each later position, read from albumList at index position - 1. Track rows show the
 * title and artist in phone-theme colors, while the date, download icon and size views are hidden.
 * A row tap forwards the index and the track to the AudioInfoListener's itemSelect and then
 * rebinds the list; the tap is dropped when the top fragment is a MusicPlayingFragment. When local
 * music is playing, the track whose id matches the playing track shows a selected name in the
 * focus color.
 */
package net.fennora.sytaren.music.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MusicListAdapter extends BaseAdapter {

    private static final String TAG = "MusicListAdapter";

    private Context context;
    /**
     * Holds the tracks shown, by reference; edits made by the owner need notifyDataSetChanged.
     */
    private List<AudioInfo> albumList;
    private AudioInfoListener mAudioListener;
    /**
     * When true, setMoreVisible is called on the header, and only when the header is created.
     */
    private boolean showMore = false;
    public MusicListAdapter(Context context, List<AudioInfo> albumList, boolean showMore) {
        this.context = context;
        this.albumList = albumList;
        this.showMore = showMore;
    }

    /**
     * The orientation flag is ignored; the call only rebinds the visible rows.
     */
    public void changeOrientation(boolean isLandscape) {
        notifyDataSetChanged();
    }
    /**
     * A null list gives just the header (1 row); 10 tracks give 11.
     */
    @Override
    public int getCount() {
        // 第一行为"全部播放"
        return albumList == null ? 1 : albumList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not a track; the track is at albumList index position - 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types keep header and track views in separate recycling pools, so the getTag cast finds
     * the matching holder.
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

        // The phone theme is read on each bind, so a theme change shows after a refresh.
        Theme theme = ThemeManager.get().getPhoneTheme();
        if (position == 0) {
            // 第一行
            PlayAllViewHolder playAllViewHolder;
            if (convertView == null) {
                playAllViewHolder = new PlayAllViewHolder(context, parent);
                // The listener reaches the header only at creation; setting it later does not
                // update an existing header.
                playAllViewHolder.setAudioInfoListener(mAudioListener);
                if (showMore) {
                    playAllViewHolder.setMoreVisible();
                }
                convertView = playAllViewHolder.getItemView();
            } else
                playAllViewHolder = (PlayAllViewHolder) convertView.getTag();

            // Re-applied on every bind so a reused header follows the current theme.
            playAllViewHolder.onThemeChanged(context, theme);

        } else {
            // 下面歌曲列表
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
                holder = new ViewHolder();
                holder.rl_audio = (RelativeLayout) convertView.findViewById(R.id.rl_audio);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_tv_list_name);
                holder.tvAlbum = (TextView) convertView.findViewById(R.id.item_tv_list_album);
                holder.tvSize = (TextView) convertView.findViewById(R.id.item_tv_list_size);
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_list_select);
                holder.imgDonwload = (ImageView) convertView.findViewById(R.id.item_img_download);
                holder.tv_publish_date = (TextView) convertView.findViewById(R.id.tv_publish_date);
                holder.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The background is reset on every bind to follow the current theme.
            convertView.setBackground(theme.drawable(convertView.getContext(), R.drawable.theme_bg_list_item));

            final AudioInfo audioInfo = albumList.get(position - 1);
            holder.tvName.setText(audioInfo.getTitle());
            // The date view is hidden on every bind, so the text set below is never visible.
            holder.tv_publish_date.setVisibility(View.GONE);
            holder.tv_artist.setVisibility(View.VISIBLE);
            holder.tv_artist.setText(audioInfo.getArtist());
            holder.tv_artist.setTextColor(theme.color(R.color.C_Text_Scend));

            if (audioInfo.getPublish_date() != null) {
                holder.tv_publish_date.setText(MusicUtils.getFormatPublishDate(audioInfo.getPublish_date(), context));
            }
            holder.imgDonwload.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
             // The listener is replaced on every bind, so it captures the position of the row the
             // view now shows.
             convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    final int index = position - 1;
                    if (index < 0) {
                        L.d(TAG, "click invalid index:" + index);
                        return;
                    }

                    // A tap is ignored while the playing screen is already the top fragment.
                    if (ActivityBridge.getImpl().getTopFragment() instanceof MusicPlayingFragment) {
                        L.e(TAG, "skip add fragment when clicked");
                        return;
                    }
                    // Rebinds the list after selection so the highlight below is evaluated again.
                    mAudioListener.itemSelect(index, audioInfo);
                    notifyDataSetChanged();
                }
            });
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                // The highlight applies only while the current music type is "local".
                boolean isCurrentPlayType = "local".equals(musicPlaying.getCurrentMusicType());
                AudioInfo temp = musicPlaying.getPlayingAudioInfo();
                // TextUtils.equals tolerates null ids and treats two null ids as equal.
                if (isCurrentPlayType && temp != null && TextUtils.equals(temp.getId(), audioInfo.getId())) {
                    // Both branches set the selection and the color, so a recycled row never keeps
                    // another track's highlight.
                    holder.tvName.setSelected(true);
                    holder.tvName.setTextColor(theme.color(R.color.C_Text_Focus));
                } else {
                    holder.tvName.setSelected(false);
                    holder.tvName.setTextColor(theme.color(R.color.C_Text_Main));
                }
            } else {
                holder.tvName.setSelected(false);
                holder.tvName.setTextColor(theme.color(R.color.C_Text_Main));
            }
        }
        return convertView;
    }


    public void setAudioInfoListener(AudioInfoListener mAudioListener) {
        this.mAudioListener = mAudioListener;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvAlbum;
        TextView tvSize;
        CheckBox cbSelect;
        ImageView imgDonwload;
        RelativeLayout rl_audio;

        TextView tv_publish_date;
        TextView tv_artist;
    }
}
