package net.fennora.sytaren.common.httpapi.response;

/**
 * Days left of the connection trial.
 */
public class CustomMade2CTrial {
    /**
     * The day count arrives as a string, and it is null when the key is missing.
     */
    private String left_trial_days;

    public String getLeft_trial_days() {
        return left_trial_days;
    }

    public void setLeft_trial_days(String left_trial_days) {
        this.left_trial_days = left_trial_days;
    }
}
