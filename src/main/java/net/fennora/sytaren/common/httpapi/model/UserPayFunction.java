package net.fennora.sytaren.common.httpapi.model;

/**
 * Whether the link channel charges for the true (full-screen) mirror, and whether this user has
 * paid for it on the head unit: {"need_pay","paid"}.
 */
public class UserPayFunction {
    /**
     * Both are false when the keys are missing, which reads as free and unpaid.
     */
    private boolean need_pay;
    private boolean paid;

    public boolean isNeed_pay() {
        return need_pay;
    }

    public boolean isPaid() {
        return paid;
    }
}
