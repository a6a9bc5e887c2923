/*
 * Stores route-planning preferences as five flags and turns them into the forms callers need: an
 * array, a list, a status label or a comparison result. multiPath starts true and the four
 * avoidance and priority flags start false. set copies another strategy in place, and reset clears
 * every flag.
 */
package net.fennora.sytaren.common.entity;

import java.util.ArrayList;
import java.util.List;

/**路径规划策略
 */

public class PathStrategy {
    /** 躲避拥堵 */
    private boolean avoidCongestion;
    /** 不走高速公路 */
    private boolean avoidHighSpeed;
    /** 避免收费 */
    private boolean avoidCost;
    /** 高速优先 */
    private boolean priorityHighSpeed;
    /** 自动多路径 */
    private boolean multiPath = true;

    public PathStrategy() {
    }

    /**
     * Treats "nothing chosen" as avoid congestion. If all four preference flags are false the
     * result is true; otherwise it is the avoidCongestion flag itself. For example, with only
     * avoidCost set the result is false.
     */
    public boolean computeAvoidCongestion() {
        boolean avoidCongestion = isAvoidCongestion();
        if (!avoidCongestion && !isAvoidHighSpeed() && !isAvoidCost() && !isPriorityHighSpeed()) {
            return true;
        }
        return avoidCongestion;
    }

    /**
     * Slot order is fixed: 0 congestion, 1 no highway, 2 avoid cost, 3 highway priority, 4
     * multiPath. convertList uses the same order, so callers may index either one the same way.
     */
    public Boolean[] convertArray() {
        Boolean[] array = new Boolean[5];
        array[0] = avoidCongestion;
        array[1] = avoidHighSpeed;
        array[2] = avoidCost;
        array[3] = priorityHighSpeed;
        array[4] = multiPath;
        return array;
    }

    public List<Boolean> convertList() {
        ArrayList<Boolean> list = new ArrayList<>();
        list.add(avoidCongestion);
        list.add(avoidHighSpeed);
        list.add(avoidCost);
        list.add(priorityHighSpeed);
        list.add(multiPath);
        return list;
    }

    /**
     * Compares only the four preference flags and ignores multiPath, so two strategies that differ
     * only in multiPath count as the same. A null argument throws NullPointerException.
     */
    public boolean different(PathStrategy other) {
        return (avoidCongestion != other.avoidCongestion ||
                avoidHighSpeed != other.avoidHighSpeed ||
                avoidCost != other.avoidCost ||
                priorityHighSpeed != other.priorityHighSpeed);
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }

    public boolean isAvoidCost() {
        return avoidCost;
    }

    public boolean isAvoidHighSpeed() {
        return avoidHighSpeed;
    }

    public boolean isMultiPath() {
        return multiPath;
    }

    public boolean isPriorityHighSpeed() {
        return priorityHighSpeed;
    }

    /**
     * Unlike a fresh instance, this also sets multiPath to false.
     */
    public void reset() {
        avoidCongestion = false;
        avoidHighSpeed = false;
        avoidCost = false;
        priorityHighSpeed = false;
        multiPath = false;
    }

    /**
     * A null argument is ignored and leaves every flag unchanged.
     */
    public void set(PathStrategy another) {
        if (another == null) {
            return;
        }
        avoidCongestion = another.avoidCongestion;
        avoidHighSpeed = another.avoidHighSpeed;
        avoidCost = another.avoidCost;
        priorityHighSpeed = another.priorityHighSpeed;
        multiPath = another.multiPath;
    }

    public void setAvoidCongestion(boolean avoidCongestion) {
        this.avoidCongestion = avoidCongestion;
    }

    public void setAvoidCost(boolean avoidCost) {
        this.avoidCost = avoidCost;
    }

    public void setAvoidHighSpeed(boolean avoidHighSpeed) {
        this.avoidHighSpeed = avoidHighSpeed;
    }

    public void setMultiPath(boolean multiPath) {
        this.multiPath = multiPath;
    }

    public void setPriorityHighSpeed(boolean priorityHighSpeed) {
        this.priorityHighSpeed = priorityHighSpeed;
    }

    /**
     * Joins the labels of the set flags with "+" in the order congestion, cost, no highway,
     * highway priority. It then drops the trailing "+". With no flags set it returns an empty
     * string. multiPath never appears here.
     */
    public String toStatusString() {
        StringBuilder statusSb = new StringBuilder();
        if (isAvoidCongestion()) {
            statusSb.append("躲避拥堵+");
        }
        if (isAvoidCost()) {
            statusSb.append("避免收费+");
        }
        if (isAvoidHighSpeed()) {
            statusSb.append("不走高速+");
        }
        if (isPriorityHighSpeed()) {
            statusSb.append("高速优先+");
        }
        if (statusSb.length() > 0) {
            statusSb.delete(statusSb.length() - 1, statusSb.length());
        }
        return statusSb.toString();
    }

    @Override
    public String toString() {
        return String.format("[congestion:%s,avoidspeed:%s,cost:%s,hightspeed:%s,multipleRoute:%s]", avoidCongestion,
                avoidHighSpeed, avoidCost, priorityHighSpeed, multiPath);
    }
}
