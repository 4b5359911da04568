/*
 * Three values read from shared preferences once, when the class first loads. Later writes to
 * those keys are not seen here, and MyApplication.context must already be set at that point.
 */
package com.talvonex.bc.utils;

import com.talvonex.bc.push.MyApplication;

public class Pid {

	public final static String pid = SPUtils.getPrefString(MyApplication.context, Pkey.pid, "");// 淘宝联盟pid
	public final static String taokeappkey = SPUtils.getPrefString(MyApplication.context, Pkey.APP_alliance_appkey, "");// taokeappkey
	public final static String adzoneid = SPUtils.getPrefString(MyApplication.context, Pkey.APP_adzoneId, ""); // adzoneid
}
