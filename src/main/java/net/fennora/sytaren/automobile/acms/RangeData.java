/*
 * Holds one adjustable numeric setting as a current value together with its max, min and step.
 * setRange writes all four at once, matches compares all four, and the getters read them back.
 */
package net.fennora.sytaren.automobile.acms;

public class RangeData {
    private float value;

    private float max;
    private float min;
    private float step;

    float getValue() {
        return value;
    }

    /**
     * Compares the parameters in the same order setRange takes them (max, min, value, step), using
     * exact float equality, so 0.5f and 0.50001f count as different.
     */
    boolean matches(float max, float min, float value, float step) {
        return this.max == max && this.min == min && this.value == value && this.step == step;
    }

    void setRange(float max, float min, float value, float step) {
        this.max = max;
        this.min = min;
        this.value = value;
        this.step = step;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public String getStepStr() {
        return String.valueOf(getStep());
    }

    @Override
    public String toString() {
        return "RangeData{" +
                "min=" + min +
                ", max=" + max +
                ", value=" + value +
                ", step=" + step +
                '}';
    }
}
