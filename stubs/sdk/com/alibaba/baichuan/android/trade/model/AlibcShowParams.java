// Stand-in for the Alibaba Baichuan trade SDK's show parameters (not the real library)
package com.alibaba.baichuan.android.trade.model;

/**
 * How AlibcTrade.show should open a page. Only kept, so a test can read it.
 */
public class AlibcShowParams {
    public OpenType openType;
    public boolean isClose;

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }
}
