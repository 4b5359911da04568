// Stand-in for the Alibaba Baichuan trade SDK's trade callback (not the real library)
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

/**
 * Told how a page opened through AlibcTrade.show ended.
 */
public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult tradeResult);

    void onFailure(int code, String msg);
}
