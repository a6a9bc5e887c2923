package net.fennora.sytaren.music.view;

import com.tencent.qqmusic.third.api.contract.Data;

/** The QQ Music charts page as QQMusicRankModel drives it. */
public interface IQQMusicRankView {
    void onGetFolderInfo(Data.FolderInfo folderInfo);

    void onLoadFinish();

    /**
     * No chart came back; onApiError carries the API's failure code instead.
     */
    void onEmpty();

    void onApiError(int code);

    void onClickItem(Data.FolderInfo folderInfo);
}
