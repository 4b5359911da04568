// Stand-in for the Alibaba Baichuan trade SDK's affiliate (taoke) parameters (not the real library)
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/**
 * Affiliate ids sent with a trade page.
 */
public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String adzoneid;
    public Map<String, String> extraParams;
}
