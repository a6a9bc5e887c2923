package net.fennora.sytaren.speech.txz.tmp;

/**
 * What is playing now, for the engine's "what song is this" answers.
 */
public class ITmpDataMediaItemInfo {
    /**
     * Nothing is checked, so title, album and the arrays may be null.
     */
    private final String id;
    private final String title;
    /**
     * artists and keywords are the given arrays, not copies; the caller's later changes show
     * through.
     */
    private final String[] artists;
    private final String album;
    private final String[] keywords;

    public ITmpDataMediaItemInfo(String id, String title, String[] artists, String album, String[] keywords) {
        this.id = id;
        this.title = title;
        this.artists = artists;
        this.album = album;
        this.keywords = keywords;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String[] getArtists() {
        return artists;
    }

    public String getAlbum() {
        return album;
    }

    public String[] getKeywords() {
        return keywords;
    }
}
