// Stand-in for the Alipay SDK's PayTask: the Alipay app/service is absent here, so payments answer unpaid unless a test set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call answers with this resultStatus ("9000" = paid); used once. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Fixed 6001 unless set; the real SDK performs the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        if (status == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消：没有可用的支付服务");
        } else {
            result.put("resultStatus", status);
            result.put("result", "9000".equals(status) ? orderInfo : "");
            result.put("memo", "");
        }
        return result;
    }
}
