/*
 * Sends messages to the error log under one fixed tag, but only while LOG_STATUS is true.
 */
package app.com.balintmaker.rainvideo.utils;

import android.util.Log;

public class Rain_LogUtils {

	private static boolean LOG_STATUS = true;

	public static void log(String summary) {
		if (LOG_STATUS) {
			Log.e("VideoGlitch_____", summary);
		}
	}

}
