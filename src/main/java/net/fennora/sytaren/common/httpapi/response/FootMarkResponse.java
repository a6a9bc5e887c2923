package net.fennora.sytaren.common.httpapi.response;

import java.util.List;

/**
 * The user's footmarks: a page of navigations, the totals, and which uploaded navigations the server took.
 */
public class FootMarkResponse extends BaseResponse {
    /**
     * Null, not empty, when the reply has no navi_history key.
     */
    private List<NaviHistory> navi_history;
    /**
     * The counts and mileage read as 0 when their key is missing, so a missing total looks the
     * same as a real zero.
     */
    private int total_num;
    private int rest_total_num;
    private int over_cities;
    private float mileage;
    /**
     * The points come as one string, the same form in which NaviCompleteRequest.all_points sends
     * them.
     */
    private String navi_all_points;
    /**
     * Null when the reply carries no reupload object; check it before reading valid or invalid.
     */
    private Reupload reupload;
    private UserRewardInfoEntity user_reward_info;

    public List<NaviHistory> getNavi_history() {
        return navi_history;
    }

    public void setNavi_history(List<NaviHistory> navi_history) {
        this.navi_history = navi_history;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getRest_total_num() {
        return rest_total_num;
    }

    public void setRest_total_num(int rest_total_num) {
        this.rest_total_num = rest_total_num;
    }

    public int getOver_cities() {
        return over_cities;
    }

    public void setOver_cities(int over_cities) {
        this.over_cities = over_cities;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public String getNavi_all_points() {
        return navi_all_points;
    }

    public void setNavi_all_points(String navi_all_points) {
        this.navi_all_points = navi_all_points;
    }

    public Reupload getReupload() {
        return reupload;
    }

    public void setReupload(Reupload reupload) {
        this.reupload = reupload;
    }

    public UserRewardInfoEntity getUser_reward_info() {
        return user_reward_info;
    }

    public void setUser_reward_info(UserRewardInfoEntity user_reward_info) {
        this.user_reward_info = user_reward_info;
    }

    /**
     * One navigation of the list.
     */
    public static class NaviHistory {
        /**
         * These keys and types match the same fields of NaviCompleteRequest, so a change on one
         * side should be made on both.
         */
        private String navi_code;
        private String origin_name;
        private String destination_name;
        private float distance;
        private float max_sph;
        private long start_time;
        private long spend_time;

        public String getNavi_code() {
            return navi_code;
        }

        public void setNavi_code(String navi_code) {
            this.navi_code = navi_code;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public void setOrigin_name(String origin_name) {
            this.origin_name = origin_name;
        }

        public String getDestination_name() {
            return destination_name;
        }

        public void setDestination_name(String destination_name) {
            this.destination_name = destination_name;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public float getMax_sph() {
            return max_sph;
        }

        public void setMax_sph(float max_sph) {
            this.max_sph = max_sph;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getSpend_time() {
            return spend_time;
        }

        public void setSpend_time(long spend_time) {
            this.spend_time = spend_time;
        }
    }

    /**
     * Navigation codes the server accepted (valid) and rejected (invalid).
     */
    public static class Reupload {
        /**
         * Either list is null when its key is missing.
         */
        private List<String> valid;
        private List<String> invalid;

        public List<String> getValid() {
            return valid;
        }

        public void setValid(List<String> valid) {
            this.valid = valid;
        }

        public List<String> getInvalid() {
            return invalid;
        }

        public void setInvalid(List<String> invalid) {
            this.invalid = invalid;
        }
    }
}
