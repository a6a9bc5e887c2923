/*
 * Holds one city entry for a list: name, map size, sort letters, state, a downloaded flag and a
 * completion code. Its natural order follows sortLetters, so a collection of entries can be sorted
 * by those letters.
 */
package net.fennora.sytaren.system.utils;

public class FilterDate implements Comparable<FilterDate>{

    private String cityName;
    private long mapSize;
    private String sortLetters;
    private int state;
    private boolean isDownLoad;
    private int completeCode;

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public FilterDate() {
    }



    /**
     * The parameter order differs from the field order: isDownLoad and completeCode come before
     * state.
     */
    public FilterDate(String cityName, long mapSize, String sortLetters, boolean isDownLoad, int completeCode, int state) {
        this.cityName = cityName;
        this.mapSize = mapSize;
        this.sortLetters = sortLetters;
        this.isDownLoad = isDownLoad;
        this.completeCode = completeCode;
        this.state = state;
    }


    public int getCompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getMapSize() {
        return mapSize;
    }

    public void setMapSize(long mapSize) {
        this.mapSize = mapSize;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        return "FilterDate{" +
                "cityName='" + cityName + '\'' +
                ", mapSize=" + mapSize +
                ", sortLetters='" + sortLetters + '\'' +
                ", state=" + state +
                ", isDownLoad=" + isDownLoad +
                ", completeCode=" + completeCode +
                '}';
    }

    /**
     * 按 sortLetters 排序
     * */
    @Override
    public int compareTo(FilterDate object) {
        if (sortLetters.compareTo(object.sortLetters)<0){
            return -1;
        } else if (sortLetters.compareTo(object.sortLetters)>0){
            return 1;
        } else {
            return 0;
        }
    }
}
