package history;

/**
 * A stored destination of the search history (table HISTORY_BEAN, HistoryBeanDao). It is also the
 * HistoryBean2 that the history lists show, with the place fields copied to their list names.
 */
public class HistoryBean extends HistoryBean2 {
    public Long ID;
    public String poiID;
    public String provinceName;
    public String cityName;
    public String districtName;

    public HistoryBean() {
    }

    public HistoryBean(Long ID, String poiID, double latitude, double longitude, String name, String address, String provinceName, String cityName, String districtName) {
        this.ID = ID;
        this.poiID = poiID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        // The list fields get the same values so the stored bean shows in the lists; the empty
        // constructor leaves them unset.
        this.poiId = poiID;
        this.province = provinceName;
        this.city = cityName;
        this.district = districtName;
    }
}
