package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The goods on sale.
 */
public class WxGoodsResult {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One goods item and its trial days.
     */
    public static class ListBean {
        private String trial_days;

        public String getTrial_days() {
            return trial_days;
        }

        public void setTrial_days(String trial_days) {
            this.trial_days = trial_days;
        }
    }
}
