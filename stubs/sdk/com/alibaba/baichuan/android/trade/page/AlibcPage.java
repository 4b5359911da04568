// Stand-in for the Alibaba Baichuan trade SDK's URL page (not the real library)
package com.alibaba.baichuan.android.trade.page;

/**
 * A page given by its URL.
 */
public class AlibcPage extends AlibcBasePage {
    public String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
