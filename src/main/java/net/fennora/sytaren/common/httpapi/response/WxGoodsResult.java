package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The goods on sale.
 */
public class WxGoodsResult {
    /**
     * Null until setList is called, so callers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One goods item: its id, the feature it unlocks, how long a purchase lasts, its price and
     * its trial days.
     */
    public static class ListBean {
        private String id;
        private String function_name;
        private String description;
        /**
         * Validity, price and trial days are kept as plain strings; any conversion to numbers is
         * left to callers.
         */
        private String validity_date;
        private String price;
        private String trial_days;

        public String getId() {
            return id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public String getDescription() {
            return description;
        }

        public String getValidity_date() {
            return validity_date;
        }

        public String getPrice() {
            return price;
        }

        public String getTrial_days() {
            return trial_days;
        }

        /**
         * The only setter in the item, so trial_days is the one field that can be changed through
         * it.
         */
        public void setTrial_days(String trial_days) {
            this.trial_days = trial_days;
        }
    }
}
