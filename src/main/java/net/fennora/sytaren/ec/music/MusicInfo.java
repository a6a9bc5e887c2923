/*
 * Plain record of what is playing and from where, built by MusicControlManager from either the
 * local player or a VM app; sources equal to SOURCE_EC marks the local player, and any other value
 * is a VM app package.
 */
package net.fennora.sytaren.ec.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import net.fennora.sytaren.music.utils.CBMusicUtils;

public class MusicInfo {

    /**
     * Compared for equality against sources to choose local or VM handling.
     */
    public static final String SOURCE_EC = "net.fennora";

    private String sources;
    private String type;
    private int songId;
    private int albumId;
    private String title;
    private String singer;
    private String coverPath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public String toString() {
        // Prints only sources, type and title; the ids, singer and coverPath are not included.
        return "MusicInfo{" +
                "sources='" + sources + '\'' +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Local records load artwork from songId and albumId. Other records, and any call with a null
     * context, decode the file at coverPath, and an empty or null path gives null.
     */
    public Bitmap getCoverBitmap(Context context) {
        if (context != null && sources.equals(SOURCE_EC)) {
            return CBMusicUtils.getArtworkBitmap(context, songId, albumId);
        } else {
            if (!TextUtils.isEmpty(coverPath)) {
                return BitmapFactory.decodeFile(coverPath, new BitmapFactory.Options());
            }
        }
        return null;
    }
}
