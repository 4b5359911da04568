// Stand-in for the Alibaba Baichuan trade SDK's result kinds (not the real library)
package com.alibaba.baichuan.trade.biz.context;

/**
 * What a successful trade page did: added to the cart or paid.
 */
public enum AlibcResultType {
    TYPECART,
    TYPEPAY
}
