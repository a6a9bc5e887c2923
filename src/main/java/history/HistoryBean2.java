package history;

/**
 * One destination of the search history as the history lists show it.
 */
public class HistoryBean2 {
    public String poiId;
    public String name;
    public String address;
    public String province;
    public String city;
    public String district;
    /**
     * Coordinates of the place; 0 until set.
     */
    public double latitude;
    public double longitude;
}
