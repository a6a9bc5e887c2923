package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The customer settings of a connection channel.
 */
public class CustomMade2CSetting {
    /**
     * Null, not empty, when the reply has no customer_settings key.
     */
    private List<CustomerSettingsBean> customer_settings;

    public List<CustomerSettingsBean> getCustomer_settings() {
        return customer_settings;
    }

    public void setCustomer_settings(List<CustomerSettingsBean> customer_settings) {
        this.customer_settings = customer_settings;
    }

    /**
     * One function setting: paid, on trial, its switch and title.
     */
    public static class CustomerSettingsBean {
        private String function_name;
        /**
         * is_paid and is_trial are ints and read as 0 when their key is missing, so a missing flag
         * looks the same as a 0 sent by the server.
         */
        private int is_paid;
        private int is_trial;
        /**
         * switch_value is a string even where it holds a switch state, so it has to be compared or
         * parsed as text.
         */
        private String switch_value;
        private String ext_title;

        public String getFunction_name() {
            return function_name;
        }

        public void setFunction_name(String function_name) {
            this.function_name = function_name;
        }

        public int getIs_paid() {
            return is_paid;
        }

        public void setIs_paid(int is_paid) {
            this.is_paid = is_paid;
        }

        public int getIs_trial() {
            return is_trial;
        }

        public void setIs_trial(int is_trial) {
            this.is_trial = is_trial;
        }

        public String getSwitch_value() {
            return switch_value;
        }

        public void setSwitch_value(String switch_value) {
            this.switch_value = switch_value;
        }

        public String getExt_title() {
            return ext_title;
        }

        public void setExt_title(String ext_title) {
            this.ext_title = ext_title;
        }
    }
}
