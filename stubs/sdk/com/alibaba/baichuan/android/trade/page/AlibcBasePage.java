// Stand-in for the Alibaba Baichuan trade SDK's page base type (not the real library)
package com.alibaba.baichuan.android.trade.page;

/**
 * A page that AlibcTrade.show can open.
 */
public abstract class AlibcBasePage {
}
