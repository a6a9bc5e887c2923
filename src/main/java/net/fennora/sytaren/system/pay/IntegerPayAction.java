/*
 * Payment action chosen by CustomChargeManger for PAY_BUY_INTEGER; both pay and checkResult return
 * without doing anything, and both action paths are empty strings.
 */
package net.fennora.sytaren.system.pay;

import android.content.Context;

public class IntegerPayAction extends PayHttpAction {
    @Override
    public void pay(Context context, String actionBean) {

    }

    @Override
    public void checkResult(Context context, String orderInfo, CheckResultListener listener) {

    }

    @Override
    protected String getPayAction() {
        return "";
    }

    @Override
    protected String getQueryAction() {
        return "";
    }
}
