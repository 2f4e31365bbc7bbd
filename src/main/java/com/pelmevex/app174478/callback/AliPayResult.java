/*
 * Copies three known keys of a payment result map into fields at construction. Other keys are
 * ignored, and a null map leaves every field null.
 */
package com.pelmevex.app174478.callback;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果（键 resultStatus、result、memo）。
 * resultStatus：9000 成功，8000 处理中，6001 用户取消，6002 网络错误，其他为失败。
 */
public class AliPayResult {

    /**
     * Kept as given. Calling parseResult again re-reads it and overwrites only the keys that are
     * present.
     */
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /**
     * 从原始结果中读取各字段
     */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals accepts a null key, so an entry with a null key matches nothing and is
        // skipped.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
