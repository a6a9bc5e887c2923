/*
 * Describes the track the phone is playing as a JSON payload for a send command. Callers fill
 * title, artist, album, album artist, length, play status and page through the setters, and the
 * preRequest override writes them into the request's byte data. Strings are sent only when
 * non-null and length only when above zero, while status and page are written every time and
 * default to 0 when never set. toString builds its own JSON for logging; it always includes
 * length, and org.json's put drops any key whose value is null.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_MUSIC_INFO extends SendCmdProcessor {

    public static final int CMD = 0x000202B0;
    public static final String TAG =  "ECP_P2C_MUSIC_INFO";


    private String title;
    private String artist;
    private long length;
    private int mPlayStatus;
    private String album;
    private String album_artist;
    private int page;
    /**
     * The ECP_MUSIC_STATUS_* values are meant for setPlayStats and are copied unchanged into the
     * "status" key; nothing here checks that a stored value is one of them.
     */
    public static final int ECP_MUSIC_STATUS_PLAYING = 1;
    public static final int ECP_MUSIC_STATUS_PAUSED = 2;
    public static final int ECP_MUSIC_STATUS_STOPPED = 3;
    public static final int ECP_MUSIC_STATUS_PENDING = 4;
    public static final int ECP_MUSIC_STATUS_PLAYING_BY_SPEECH = 5;
    public @interface STATUS{}

    public ECP_P2C_MUSIC_INFO(Context ctx) {
        super(ctx);
    }

    public int getCMD() {
        return CMD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getAlbum() {
        return album;
    }

    public int getPlayStatus() { return mPlayStatus; }
    public int getPage() { return page; }


    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum_artist() {
        return album_artist;
    }

    public void setAlbum_artist(String album_artist) {
        this.album_artist = album_artist;
    }

    /**
     * Sets the value that getPlayStatus returns, even though the setter and getter names differ.
     */
    public void setPlayStats(int status) {
        mPlayStatus = status;
    }

    public void setPage(int page) { this.page = page; }


    @Override
    protected int preRequest() throws Exception {
        JSONObject payload = new JSONObject();
        if (title != null) {
            payload.put("title", title);
        }
        if (artist != null) {
            payload.put("artist", artist);
        }
        if (album != null) {
            payload.put("album", album);
        }
        if (album_artist != null) {
            payload.put("albumArtist", album_artist);
        }
        // A zero or negative length is left out of the payload rather than sent as 0.
        if (length > 0) {
            payload.put("length", length);
        }
        // Status and page are written unconditionally, so a status that was never set goes out as
        // 0, which matches none of the ECP_MUSIC_STATUS_* constants.
        payload.put("status",mPlayStatus);
        payload.put("page",page);
        // The JSON text is encoded with the platform default charset, which is UTF-8 on Android.
        this.mCmdBaseReq.setByteData(payload.toString().getBytes());
        return 0;
    }

    public String toString(){
        JSONObject payload = new JSONObject();
        try {
            payload.put("title", title);
            payload.put("artist", artist);
            payload.put("album", album);
            payload.put("albumArtist", album_artist);
            payload.put("length", length);
            payload.put("status",mPlayStatus);
            payload.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString() + " " + payload;
    }

}
