/*
 * Notice view for the virtual map that shows a track's name and singer. It can be filled either
 * from a QQ Music Data.Song through setSong or from an AudioInfo through setAudio.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.music.data.model.AudioInfo;

public class VirtualMusicNotice extends RelativeLayout {

    private TextView nameView;
    private TextView singerView;

    public VirtualMusicNotice(Context context) {
        this(context, null);
    }

    public VirtualMusicNotice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualMusicNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_virtual_music_notice, this);
        nameView = findViewById(R.id.tv_name);
        singerView = findViewById(R.id.tv_singer);
    }

    /**
     * The singer line is hidden with GONE when the song has no singer or the singer's title is
     * empty. Only a non-empty title sets the text and makes the line visible.
     */
    void setSong(Data.Song song) {
        if (nameView != null) {
            nameView.setText(song.getTitle());
        }
        if (singerView != null) {
            Data.Singer singer = song.getSinger();
            if (singer != null) {
                String name = singer.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    singerView.setText(name);
                    singerView.setVisibility(VISIBLE);
                } else {
                    singerView.setVisibility(GONE);
                }
            } else {
                singerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike setSong, this path never changes the singer line's visibility; an empty or null
     * artist is shown as the unknown_singer string instead.
     */
    void setAudio(AudioInfo info) {
        if (nameView != null) {
            nameView.setText(info.getTitle());
        }
        if (singerView != null) {
            String name = info.getArtist();
            if (TextUtils.isEmpty(name)) {
                singerView.setText(R.string.unknown_singer);
            } else {
                singerView.setText(name);
            }
        }
    }
}
