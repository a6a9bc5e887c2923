package net.fennora.sytaren;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ Music home folders last listed by the QQ Music home page, and the "每日30首" (daily 30
 * songs) folder among them.
 */
public final class QQMusicUtil {
    /**
     * Matched as a substring, so a longer title that contains this text also counts.
     */
    static final String DAILY_30_TITLE = "每日30首";
    private static final QQMusicUtil INSTANCE = new QQMusicUtil();

    private final List<Data.FolderInfo> homeFolders = new ArrayList<>();

    private QQMusicUtil() {
    }

    public static QQMusicUtil get() {
        return INSTANCE;
    }

    /** Keeps the folders of the QQ Music home list. */
    public synchronized void setHomeFolders(List<Data.FolderInfo> folders) {
        // Replaces the whole list; a null list just empties it.
        homeFolders.clear();
        if (folders != null) {
            homeFolders.addAll(folders);
        }
    }

    /**
     * The daily 30 songs folder of the home list; before the home list was loaded, a song folder
     * with that title and no id.
     */
    public synchronized Data.FolderInfo getDaily30Folder() {
        for (Data.FolderInfo folder : homeFolders) {
            // The first match in home-list order wins; folders with a null title are skipped.
            if (folder.getMainTitle() != null && folder.getMainTitle().contains(DAILY_30_TITLE)) {
                return folder;
            }
        }
        // A new fallback is built on each call; its empty id shows that no home folder matched.
        Data.FolderInfo folder = new Data.FolderInfo();
        folder.setId("");
        folder.setMainTitle(DAILY_30_TITLE);
        folder.setSongFolder(true);
        return folder;
    }
}
