/*
 * Holds one place result, such as a point of interest, for speech-driven navigation lists: its
 * title, coordinates, start coordinates, distance, price, score and identifiers. It also exposes
 * the title, location and description that the base ItemEntry contract expects. Setting the title
 * or location also builds a pinyin match unit from a normalized copy of that text, so later spoken
 * input can be matched against the item.
 */
package net.fennora.sytaren.navi.speech;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.SpeechTextUtils;

public class NaviSpeechItem extends SpeechConstant.ItemEntry {

    private String title;
    private int itemId;
    private double lat;
    private double lng;
    private double startLat;
    private double startLon;
    private String score;
    private String price;
    private String location;
    private String distanceDes;
    private float distance;
    private String poiId;
    private boolean startNavi = false;
    private double keySimilar;
    private String adCode;
    /**
     * Protected rather than private, so subclasses can fill the keyword list directly.
     */
    protected List<String> keywords;
    /**
     * Derived from title and location. They are rebuilt only through setTitle and setLocation, and
     * stay null until those setters are called.
     */
    private PinyinMatchUnit titleMatchUnit;
    private PinyinMatchUnit locationMatchUnit;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Stores the raw location for display. The match unit is built from the text after
     * SpeechTextUtils.replaceSpecialOtherNumber, so matching works on the normalized form.
     */
    public void setLocation(String location) {
        this.location = location;
        String str = SpeechTextUtils.replaceSpecialOtherNumber(location);
        this.locationMatchUnit = new PinyinMatchUnit(str);
    }

    public PinyinMatchUnit getLocationMatchUnit() {
        return locationMatchUnit;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public double getKeySimilar() {
        return keySimilar;
    }

    public void setKeySimilar(double keySimilar) {
        this.keySimilar = keySimilar;
    }

    public boolean isStartNavi() {
        return startNavi;
    }

    public void setStartNavi(boolean startNavi) {
        this.startNavi = startNavi;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Same pattern as setLocation: title keeps the raw text, while titleMatchUnit is built from
     * the normalized copy.
     */
    public void setTitle(String title) {
        this.title = title;
        String str = SpeechTextUtils.replaceSpecialOtherNumber(title);
        this.titleMatchUnit = new PinyinMatchUnit(str);
    }

    public PinyinMatchUnit getTitleMatchUnit() {
        return titleMatchUnit;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public void setDistanceDes(String distanceDes) {
        this.distanceDes = distanceDes;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public void setId(int id) {
        this.itemId = id;
    }

    public int getId() {
        return itemId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "NaviSpeechItem{" +
                "title='" + title + '\'' +
                ", id=" + itemId +
                ", lat=" + lat +
                ", lng=" + lng +
                ", startLat=" + startLat +
                ", startLon=" + startLon +
                '}';
    }

    /**
     * No icon is provided, so the caller receives null for every item.
     */
    @Override
    public Drawable getDrawable(ImageView childView) {
        return null;
    }

    @Override
    public String getSubTitle() {
        return this.location;
    }

    /**
     * String concatenation turns an unset distanceDes into the text "null" rather than a null
     * reference.
     */
    @Override
    public String getDescription() {
        return "" + distanceDes;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDistanceDes() {
        return distanceDes;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
