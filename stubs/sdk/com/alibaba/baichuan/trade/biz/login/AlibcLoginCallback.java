// Stand-in for the Alibaba Baichuan SDK's login callback (not the real library)
package com.alibaba.baichuan.trade.biz.login;

/**
 * Told whether AlibcLogin.showLogin signed in.
 */
public interface AlibcLoginCallback {
    void onSuccess(int loginResult);

    void onFailure(int code, String msg);
}
