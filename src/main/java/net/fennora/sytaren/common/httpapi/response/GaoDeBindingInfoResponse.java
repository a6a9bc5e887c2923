/*
 * Response carrying a binding status and an available count on top of BaseResponse. bind_status is
 * compared against the two constants below, and toString prints both fields.
 */
package net.fennora.sytaren.common.httpapi.response;

public class GaoDeBindingInfoResponse extends BaseResponse {
    /**
     * The only status values named here are 0, not bound, and 1, bound; no other value has a
     * meaning defined in this class.
     */
    public static final int BOND_NONE = 0;
    public static final int BOND_BONDED = 1;
    private int bind_status;
    private int available_count;

    public int getAvailable_count() {
        return available_count;
    }

    public int getBind_status() {
        return bind_status;
    }

    public void setAvailable_count(int available_count) {
        this.available_count = available_count;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    @Override
    public String toString() {
        return "GaoDeBindingInfoResponse{" +
                "bind_status=" + bind_status +
                ", available_count=" + available_count +
                '}';
    }
}
