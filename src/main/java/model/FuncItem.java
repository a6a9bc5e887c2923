package model;

/**
 * One entry of the link screen's function list: type 1 plain, 2 team (another layout), with its
 * icon, title and description; target is the screen it opens.
 */
public class FuncItem {
    public int type;
    public int iconRes;
    public String title;
    public String describe;
    public Class<?> target;

    /**
     * The fields stay public and mutable. Arguments are stored as given, nulls included.
     */
    public FuncItem(int type, int iconRes, String title, String describe, Class<?> target) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.describe = describe;
        this.target = target;
    }
}
