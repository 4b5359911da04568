// Stand-in for the Alibaba Baichuan trade SDK's item detail page (not the real library)
package com.alibaba.baichuan.android.trade.page;

/**
 * The detail page of one shop item, given by its item id.
 */
public class AlibcDetailPage extends AlibcBasePage {
    public String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
