package net.fennora.sytaren.music.data.model;

/** One entry of the music search history. */
public class SearchKeyword {
    /**
     * Final: a changed keyword needs a new SearchKeyword.
     */
    private final String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
