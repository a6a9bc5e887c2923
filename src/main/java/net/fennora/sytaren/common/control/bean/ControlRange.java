package net.fennora.sytaren.common.control.bean;

/**
 * The value range a numeric property accepts.
 */
public class ControlRange {
    /**
     * Values are stored as given, with no check that min <= max or step > 0; all start at 0.
     */
    private double max;
    private double min;
    private double step;

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }
}
