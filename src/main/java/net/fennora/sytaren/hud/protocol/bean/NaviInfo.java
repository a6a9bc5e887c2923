package net.fennora.sytaren.hud.protocol.bean;

/** Turn-by-turn state sent to the BLE HUD: the next manoeuvre (cross code), its distance, road, speed, what remains and the destination. */
public class NaviInfo {
    /**
     * The int fields are 0 until set.
     */
    private int status;
    private int crossCode;
    private int crossDestDis;
    private String roadName;
    /**
     * A float, while every other number here is an int.
     */
    private float speed;
    private int remainDis;
    private int remainTime;
    /**
     * Whether a HUD takes this is reported by EC_BTP_P2C_HUD.isSupportNaviDestination.
     */
    private String naviDestination;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCrossCode() {
        return crossCode;
    }

    public void setCrossCode(int crossCode) {
        this.crossCode = crossCode;
    }

    public int getCrossDestDis() {
        return crossDestDis;
    }

    public void setCrossDestDis(int crossDestDis) {
        this.crossDestDis = crossDestDis;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getRemainDis() {
        return remainDis;
    }

    public void setRemainDis(int remainDis) {
        this.remainDis = remainDis;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public String getNaviDestination() {
        return naviDestination;
    }

    public void setNaviDestination(String naviDestination) {
        this.naviDestination = naviDestination;
    }

}
