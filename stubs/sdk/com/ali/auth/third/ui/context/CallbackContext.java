// Stand-in for the Alibaba account SDK's activity-result hook (not the real library)
package com.ali.auth.third.ui.context;

import android.content.Intent;

/**
 * Receives the host activity's results. The stand-in login answers at once, so no result is
 * waited for and this does nothing.
 */
public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
