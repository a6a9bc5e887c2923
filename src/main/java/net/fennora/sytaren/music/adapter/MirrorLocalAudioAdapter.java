/*
 * Backs a track list in which, once data exists, position 0 is a "play all" header and each
 * position p ≥ 1 shows audioInfoList index p - 1 as "title - artist". With no list yet, getCount
 * is 0, so even the header is absent. Tapping a row passes the index and the track to the
 * AudioInfoListener's itemSelect and then rebinds the list. Each bind marks the row whose track
 * equals the local track from MusicPlaying and records its index in mPosition for getPosition.
 * addData and setData replace the contents and refresh; setDataSingle replaces them without
 * refreshing.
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
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorLocalAudioAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null until addData, setData or setDataSingle runs.
     */
    private List<AudioInfo> audioInfoList;
    private AudioInfoListener mAudioListener;
    /**
     * Index of the last bound row whose track matched the playing local track. It changes only
     * when such a row is bound, so it keeps an older value when no visible row matches.
     */
    private int mPosition;

    public MirrorLocalAudioAdapter(Context c) {
        mContext = c;
    }

    /**
     * A null list gives 0 rows (no header); 3 tracks give 4.
     */
    @Override
    public int getCount() {
        return audioInfoList ==null? 0 : audioInfoList.size() +1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The header and the track rows use separate recycling pools, so the getTag cast matches the
     * view.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Theme theme = ThemeManager.get().getTheme(parent.getContext());
        if (position == 0) {
            PlayAllViewHolder playAllViewHolder;
            if (convertView == null) {
                playAllViewHolder = new PlayAllViewHolder(mContext, parent);
                // The listener reaches the header only when the header is created.
                playAllViewHolder.setAudioInfoListener(mAudioListener);
                convertView = playAllViewHolder.getItemView();
            } else {
                playAllViewHolder = (PlayAllViewHolder) convertView.getTag();
            }
            playAllViewHolder.onThemeChanged(mContext, theme);
        } else {
            AudioItemViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_list_mirror_local, parent, false);
                holder = new AudioItemViewHolder();
                holder.tv_audio_info = (TextView) convertView.findViewById(R.id.tv_audio_info);
                holder.vBg = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.vIcon = (ImageView) convertView.findViewById(R.id.iv_music_icon);
                convertView.setTag(holder);
            } else {
                holder = (AudioItemViewHolder) convertView.getTag();
            }

            // Shifted by one for the header row.
            final AudioInfo audioInfo = audioInfoList.get(position - 1);
            // A title "A" and artist "B" show as "A - B".
            holder.tv_audio_info.setText(String.format("%s - %s",audioInfo.getTitle(), audioInfo.getArtist()));
            convertView.setOnClickListener(new OnSingleClickListener(100) {
                @Override
                public void onSingleClick(View v) {
                    final int index = position - 1;
                    if (index < 0) {
                        L.d("MirrorLocalAudioAdapter", "click invalid index:" + index);
                        return;
                    }

                    mAudioListener.itemSelect(index, audioInfo);
                    // Rebinds every row so the playing-track check below runs again.
                    notifyDataSetChanged();
                }
            });

            // Resets to the default look before the check, so a recycled row drops an earlier
            // highlight.
            holder.tv_audio_info.setTextColor(theme.color(R.color.c_t12));
            holder.vIcon.setVisibility(View.GONE);
            holder.vIcon.setImageDrawable(theme.drawable(mContext, R.drawable.theme_ivi_music_list_playing));
            holder.vBg.setVisibility(View.GONE);
            holder.vBg.setImageDrawable(theme.drawable(mContext, R.drawable.theme_ivi_music_list_img_bg));


            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                AudioInfo playingAudio = musicPlaying.getAudioInfoByType("local");
                // Compared with AudioInfo.equals against the track MusicPlaying reports for the
                // "local" type.
                if (audioInfo.equals(playingAudio)) {
                    holder.tv_audio_info.setTextColor(theme.color(R.color.c_navy));
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vBg.setVisibility(View.VISIBLE);
                    mPosition = position -1;
                }
            }
            convertView.setBackground(theme.drawable(convertView.getContext(), R.drawable.theme_selector_mirror_music_item));
        }


        return convertView;
    }

    /**
     * Returns the index recorded during the last matching bind; it is 0 if no row has matched yet.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Clears before adding, so it behaves like setData rather than appending.
     */
    public void addData(final List<AudioInfo> data){
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        audioInfoList.clear();
        if (data != null) {
            audioInfoList.addAll(data);
        }
        notifyDataSetChanged();

    }

    public void setData(List<AudioInfo> data) {
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        audioInfoList.clear();
        if (data != null) {
            audioInfoList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without notifyDataSetChanged, so the new rows appear only after a
     * later refresh.
     */
    public void setDataSingle(final List<AudioInfo> data){
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        audioInfoList.clear();
        if (data != null) {
            audioInfoList.addAll(data);
        }
    }

    public void setAudioInfoListener(AudioInfoListener mAudioListener){
        this.mAudioListener = mAudioListener;
    }

    /**
     * Returns the adapter's own list, which is null before any data is set.
     */
    public List<AudioInfo> getData(){
        return audioInfoList;
    }

    static class AudioItemViewHolder {
        ImageView vIcon, vBg;
        TextView tv_audio_info;
    }

}
