// Stand-in for the Alibaba Baichuan trade SDK's page open mode (not the real library)
package com.alibaba.baichuan.android.trade.model;

/**
 * How a trade page is opened: as a web page or in the shop's own app.
 */
public enum OpenType {
    H5,
    Native
}
