// Stand-in for the Alibaba Baichuan trade SDK's trade result (not the real library)
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

/**
 * Result passed to AlibcTradeCallback.onTradeSuccess. A test builds one and hands it to
 * AlibcTrade.setTestResult.
 */
public class AlibcTradeResult {
    public AlibcResultType resultType;
    public PayResult payResult;

    /** Order ids of a payment. */
    public static class PayResult {
        public List<String> paySuccessOrders;
        public List<String> payFailedOrders;
    }
}
