// Stand-in for the Alibaba Baichuan SDK's login service: signs in only with a session a test has set (not the real library)
package com.alibaba.baichuan.trade.biz.login;

/**
 * Sign-in with a shop account. There is no account service behind this stand-in:
 * {@link #showLogin} answers onSuccess(0) only after a test has called {@link #setTestSession},
 * and onFailure(-1, "not signed in") otherwise. The callback is answered at once.
 * {@link #getSession()} never returns null; its fields are null while signed out.
 */
public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static Session session = new Session();
    private static boolean signedIn;

    /** The signed-in account. */
    public static class Session {
        public String openId;
        public String nick;
        public String avatarUrl;
    }

    /** Test hook: the account showLogin signs in with. */
    public static void setTestSession(String openId, String nick, String avatarUrl) {
        session = new Session();
        session.openId = openId;
        session.nick = nick;
        session.avatarUrl = avatarUrl;
        signedIn = true;
    }

    /** Test hook: back to signed out, so showLogin fails again. */
    public static void clearTestSession() {
        session = new Session();
        signedIn = false;
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (signedIn) {
            callback.onSuccess(0);
        } else {
            callback.onFailure(-1, "not signed in");
        }
    }
}
