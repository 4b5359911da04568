// Stand-in for h11's ServiceActivity (only so the message centre's service row has its target; the lead keeps h11's on merge).
package com.talvonex.bc.ui;

import android.app.Activity;

public class ServiceActivity extends Activity {
}
