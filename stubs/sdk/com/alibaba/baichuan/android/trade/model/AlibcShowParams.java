// Stand-in for the Alibaba Baichuan trade SDK's show parameters (not the real library)
package com.alibaba.baichuan.android.trade.model;

/**
 * How AlibcTrade.show should open a page. The stand-in opens every page the same way.
 */
public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
