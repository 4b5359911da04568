// Stand-in for the Alibaba Baichuan trade SDK's shopping cart page (not the real library)
package com.alibaba.baichuan.android.trade.page;

/**
 * The signed-in user's shopping cart.
 */
public class AlibcMyCartsPage extends AlibcBasePage {
}
