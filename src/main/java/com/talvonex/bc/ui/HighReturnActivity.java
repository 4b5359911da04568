// Stand-in for h8's HighReturnActivity (only so TaoBaoAllFragment's go button has its target; the lead keeps h8's on merge).
package com.talvonex.bc.ui;

import android.app.Activity;

public class HighReturnActivity extends Activity {
}
