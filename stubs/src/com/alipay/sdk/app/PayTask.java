// Stand-in for the Alipay payment SDK's PayTask (a billing service that can't be reached here).
// It never pays: payV2 answers resultStatus 6001 (the user left the payment) unless a test's own call
// has set another answer with answerNextPayment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payV2 call gives. */
    public static void answerNextPayment(String resultStatus) {
        nextStatus = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "payment not made" : "");
        result.put("result", "");
        return result;
    }
}
