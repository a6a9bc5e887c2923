package net.fennora.sytaren.system.pay;

/**
 * Outcome of a payment, posted on the EventBus: what was paid for and whether it went through.
 */
public class PayResult {
    /**
     * false until setSuccess(true) is called.
     */
    public boolean isSuccess;
    public String payType;

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "PayResult{isSuccess=" + isSuccess + ", payType='" + payType + "'}";
    }
}
