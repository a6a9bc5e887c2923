package net.fennora.sytaren.music.view;

import java.util.List;

import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;

/** The local music page as LocalPresenter drives it. */
public interface ILocal {
    void initSuccess();

    /**
     * The albums (folders) and all of the songs are reported together in one call.
     */
    void getLocalInfoSuccess(List<AudioAlbum> albumList, List<AudioInfo> audioInfoList);

    void getLocalInfoError(int retCode, String msg);

    void playSuccess(int position);
}
