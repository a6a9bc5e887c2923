package net.fennora.sytaren.amap3d.database.model;

import java.util.ArrayList;

/** Local foot marks with their summed distance in metres. */
public class FootMarkResult {
    /**
     * Starts empty, so the list is non-null unless set to null.
     */
    private ArrayList<FootMarkModel> nativeData = new ArrayList<>();
    /**
     * A whole number of metres, while each row's distance is a float.
     */
    private int distance;

    public ArrayList<FootMarkModel> getNativeData() { return nativeData; }
    public void setNativeData(ArrayList<FootMarkModel> nativeData) { this.nativeData = nativeData; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
}
