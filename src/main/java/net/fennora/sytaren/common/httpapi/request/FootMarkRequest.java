package net.fennora.sytaren.common.httpapi.request;

/**
 * Footmark request: the list (paged after last_navi_code) or the details of one navigation.
 */
public class FootMarkRequest extends BaseRequest {
    /**
     * Chooses list or details: navi_code is for details, last_navi_code for paging.
     */
    private String actions;
    private String navi_code;
    /**
     * Code of the last item already shown; the next page starts after it.
     */
    private String last_navi_code;

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getNavi_code() {
        return navi_code;
    }

    public void setNavi_code(String navi_code) {
        this.navi_code = navi_code;
    }

    public String getLast_navi_code() {
        return last_navi_code;
    }

    public void setLast_navi_code(String last_navi_code) {
        this.last_navi_code = last_navi_code;
    }
}
