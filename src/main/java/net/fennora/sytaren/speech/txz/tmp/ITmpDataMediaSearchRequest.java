package net.fennora.sytaren.speech.txz.tmp;

/**
 * A media search: title, artists, album and free keywords (the engine's field is spelt
 * "keywrods").
 */
public class ITmpDataMediaSearchRequest {
    private final String title;
    /**
     * One entry per artist; may be null or empty, since nothing is checked.
     */
    private final String[] artist;
    private final String album;
    private final String[] keywrods;

    public ITmpDataMediaSearchRequest(String title, String[] artist, String album, String[] keywrods) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.keywrods = keywrods;
    }

    public String getTitle() {
        return title;
    }

    public String[] getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * Keep this spelling: renaming getKeywrods breaks every caller.
     */
    public String[] getKeywrods() {
        return keywrods;
    }
}
