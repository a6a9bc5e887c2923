package net.fennora.sytaren.music.xmly.model;

/**
 * An album category (channel) of the open API.
 */
public class AlbumCategoryItem {
    /**
     * Unlike the other beans, it has setters, so an item can also be built in code.
     */
    private int id;
    private String kind;
    private String category_name;
    /**
     * cover is a single address here, not a CoverBean as in AlbumBean.
     */
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
