/*
 * Reuses the web page screen but always loads Urls.APPLICATIONAGENT; any "url" extra is ignored,
 * while the title still comes from the intent.
 */
package com.talvonex.bc.ui.partner;

import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.WebActivity;

/**
 * The agent (partner) application page.
 */
public class ApplicationAgentActivity extends WebActivity {

    @Override
    protected String url() {
        return Urls.APPLICATIONAGENT;
    }
}
