/*
 * Copies the resultStatus and result entries out of the map once, at construction; a key that is
 * absent leaves its field null.
 */
package com.garnelio.cc.module.alipay;

import java.util.Map;

/**
 * Reads the map returned by PayTask.payV2; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
