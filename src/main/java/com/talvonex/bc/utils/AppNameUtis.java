/*
 * Reads app-wide setting strings from shared preferences through SPUtils, one getter per key, and
 * returns an empty string when a key was never stored. The keys are spelled the same as the values
 * of the matching constants in Pkey.
 */
package com.talvonex.bc.utils;

import android.content.Context;

public class AppNameUtis {
	public static String getFanliName(Context context) {
		return SPUtils.getPrefString(context, "fanli_name", "");
	}

	public static String getServiceUrl(Context context) {
		return SPUtils.getPrefString(context, "service_url", "");
	}

	public static String getServicePhone(Context context) {
		return SPUtils.getPrefString(context, "service_phone", "");
	}

	public static String getCompanyName(Context context) {
		return SPUtils.getPrefString(context, "Company_name", "");
	}

	public static String getExtendregName(Context context) {
		return SPUtils.getPrefString(context, "extendreg", "");
	}
}
