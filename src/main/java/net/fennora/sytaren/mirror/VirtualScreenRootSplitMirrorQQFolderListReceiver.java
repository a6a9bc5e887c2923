/*
 * Handles the JSON folder list returned by the QQMusicApi user-list query that the auth listener
 * starts. Only the first folder is used: its title, id and type go into a Bundle for the layers.
 * When stacked is true, the folder is played through VirtualScreenRootSplitMirror.playFolderList.
 * The list page is then shown inside an existing QQMusicFragmentLayer, or the stack is replaced
 * when another music layer is on top. When stacked is false, the stack is replaced with a
 * QQMusicFragmentLayer on its favourites page. A null or empty list does nothing.
 */
package net.fennora.sytaren.mirror;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.utils.GsonUtils;

class VirtualScreenRootSplitMirrorQQFolderListReceiver implements QQMusicApi.DataReceiveListener {

    /**
     * Copied from the auth listener; it decides whether the folder is played and whether the
     * current QQ layer is reused.
     */
    final boolean stacked;

    final VirtualScreenRootSplitMirror mirror;

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(boolean finish, String data) {
        // The TypeToken keeps the generic element type for Gson; the result is cast without a
        // check, hence the suppression.
        List<Data.FolderInfo> list = (List<Data.FolderInfo>) GsonUtils.fromJson(data, new TypeToken<List<Data.FolderInfo>>() {
        }.getType());
        // The finish flag is not read, so each call acts on the first folder of whatever list
        // arrives.
        if (list != null && !list.isEmpty()) {
            Data.FolderInfo folderInfo = list.get(0);
            if (folderInfo != null) {
                if (stacked) {
                    // Playback starts only in stacked mode; the other branch just opens the
                    // favourites page.
                    VirtualScreenRootSplitMirror.playFolderList(mirror, folderInfo);
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", folderInfo.getMainTitle());
                bundle.putString("id", folderInfo.getId());
                bundle.putInt("type", folderInfo.getType());
                if (stacked) {
                    if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer) {
                        QQMusicFragmentLayer top = (QQMusicFragmentLayer) LayerManager.get().getTop();
                        boolean onHome = top.getFragmentLayerManager().getTop() instanceof QQMusicHomeLayer;
                        LayerManagerImpl fragmentLayerManager = top.getFragmentLayerManager();
                        // On the home page the list layer is added on top of it; on any other
                        // inner page it replaces that page instead of being stacked on it.
                        if (onHome) {
                            fragmentLayerManager.add(new QQMusicListLayer(), bundle);
                            return;
                        }
                        fragmentLayerManager.replace(new QQMusicListLayer(), bundle);
                        return;
                    }
                    // If another music layer is on top, it is swapped for a new
                    // QQMusicFragmentLayer opened on the favourites page; any other top layer is
                    // left alone.
                    if (LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer
                            || LayerManager.get().getTop() instanceof MusicPlayingLayer
                            || LayerManager.get().getTop() instanceof LocalMusicFragmentLayer
                            || LayerManager.get().getTop() instanceof RadioMusicFragmentLayer
                            || LayerManager.get().getTop() instanceof MusicPlayingLayer) {
                        bundle.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                        LayerManager.get().replaceAll(new QQMusicFragmentLayer(), bundle);
                    }
                } else {
                    bundle.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                    LayerManager.get().replaceAll(new QQMusicFragmentLayer(), bundle);
                }
            }
        }

    }

    VirtualScreenRootSplitMirrorQQFolderListReceiver(VirtualScreenRootSplitMirror mirror, boolean position) {
        this.mirror = mirror;
        stacked = position;
    }
}
