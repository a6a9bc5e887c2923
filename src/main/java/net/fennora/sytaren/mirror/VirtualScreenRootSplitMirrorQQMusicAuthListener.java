/*
 * Waits for QQMusicApi authorization. On success it asks for the user's folder list and hands the
 * result to a VirtualScreenRootSplitMirrorQQFolderListReceiver built with the same mirror and
 * stacked flag. Failures end in spoken messages.
 */
package net.fennora.sytaren.mirror;

import com.tencent.qqmusic.third.api.contract.Data;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.speech.presenter.TTSPresenter;

class VirtualScreenRootSplitMirrorQQMusicAuthListener implements QQMusicApi.AuthListener {

    final boolean stacked;

    final VirtualScreenRootSplitMirror mirror;

    @Override
    public void onAuthError() {
        TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("QQ音乐加载失败");
    }

    @Override
    public void onSuccess() {
        // When authorization succeeds but there is no underlying API object, nothing can be
        // queried, so the user is told and no request is sent.
        if (QQMusicApi.getInstance(MainApplication.getInstance()).getIqqMusicApi() == null) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).directionSpeak("QQ音乐未同步");
            return;
        }
        // The query argument is a FolderInfo with an empty id and type 1; the receiver only reads
        // the first folder returned.
        Data.FolderInfo info = new Data.FolderInfo();
        info.setId("");
        info.setType(1);
        QQMusicApi.getInstance(MainApplication.getInstance())
                .getUserList(info, 0, new VirtualScreenRootSplitMirrorQQFolderListReceiver(mirror, stacked), 2);
    }

    VirtualScreenRootSplitMirrorQQMusicAuthListener(VirtualScreenRootSplitMirror mirror, boolean position) {
      this.mirror = mirror;
      stacked = position;
    }
}
