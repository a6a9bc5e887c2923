/*
 * Holds four route-preference flags and keeps at most one of them true. Setting any flag to true
 * clears the other three, while setting one to false clears only that flag, so all four can be
 * false. The defaults, also restored by reset, leave only smartRecommend true. different compares
 * all four flags, and toStatusString turns the set flag into a label.
 */
package net.fennora.sytaren.common.entity;

public class MotoPathStrategy {

    private boolean smartRecommend = true;
    /**
     * 是否不走高速
     **/
    private boolean avoidHighSpeed;
    /**
     * 避免收费
     */
    private boolean avoidCost;
    /**
     * 高速优先
     */
    private boolean priorityHighSpeed;


    /**
     * True if any of the four flags differs. The argument must not be null.
     */
    public boolean different(MotoPathStrategy that) {
        return smartRecommend != that.smartRecommend
                || avoidHighSpeed != that.avoidHighSpeed
                || avoidCost != that.avoidCost
                || priorityHighSpeed != that.priorityHighSpeed;
    }

    @Override
    public String toString() {
        // Formats all four flags as true or false, whatever their states.
        return String.format("[smartRecommend:%s,avoidspeed:%s,cost:%s,hightspeed:%s]", smartRecommend, avoidHighSpeed, avoidCost, priorityHighSpeed);
    }

    public boolean isAvoidCost() {
        return avoidCost;
    }

    public boolean isAvoidHighSpeed() {
        return avoidHighSpeed;
    }

    public boolean isPriorityHighSpeed() {
        return priorityHighSpeed;
    }

    public boolean isSmartRecommend() {
        return smartRecommend;
    }

    /**
     * 应用默认策略
     */
    public void reset() {
        smartRecommend = true;
        avoidHighSpeed = false;
        avoidCost = false;
        priorityHighSpeed = false;
    }

    /**
     * 应用传入的策略
     */
    public void set(MotoPathStrategy pathStrategy) {
        // A null argument is ignored and the current flags stay as they are.
        if (pathStrategy != null) {
            this.smartRecommend = pathStrategy.smartRecommend;
            this.avoidHighSpeed = pathStrategy.avoidHighSpeed;
            this.avoidCost = pathStrategy.avoidCost;
            this.priorityHighSpeed = pathStrategy.priorityHighSpeed;
        }
    }

    /**
     * Starting from the defaults, setAvoidCost(true) leaves only avoidCost true. A later
     * setAvoidCost(false) makes all four false, and toStatusString then returns an empty string.
     */
    public void setAvoidCost(boolean avoidCost) {
        this.avoidCost = avoidCost;
        if (avoidCost) {
            avoidHighSpeed = false;
            smartRecommend = false;
            priorityHighSpeed = false;
        }
    }

    public void setAvoidHighSpeed(boolean avoidHighSpeed) {
        this.avoidHighSpeed = avoidHighSpeed;
        if (avoidHighSpeed) {
            smartRecommend = false;
            avoidCost = false;
            priorityHighSpeed = false;
        }
    }

    public void setPriorityHighSpeed(boolean priorityHighSpeed) {
        this.priorityHighSpeed = priorityHighSpeed;
        if(priorityHighSpeed) {
            avoidHighSpeed = false;
            avoidCost = false;
            smartRecommend = false;
        }
    }

    public void setSmartRecommend(boolean smartRecommend) {
        this.smartRecommend = smartRecommend;
        if (smartRecommend) {
            avoidHighSpeed = false;
            avoidCost = false;
            priorityHighSpeed = false;
        }
    }

    public String toStatusString() {
        StringBuilder sb = new StringBuilder();
        // The flags are checked in a fixed order: smart recommend, avoid cost, avoid high speed,
        // then prefer high speed. The setters keep at most one flag true, so at most one label is
        // added.
        if (isSmartRecommend()) {
            sb.append("智能推荐");
        } else if (isAvoidCost()) {
            sb.append("避免收费");
        } else if (isAvoidHighSpeed()) {
            sb.append("不走高速");
        } else if (isPriorityHighSpeed()) {
            sb.append("高速优先");
        }
        return sb.toString();
    }
}
