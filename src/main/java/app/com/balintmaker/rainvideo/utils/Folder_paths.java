/*
 * App folder paths, computed once at class load from the external storage root.
 */
package app.com.balintmaker.rainvideo.utils;

import android.os.Environment;

public class Folder_paths {

	public static String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rain Video Maker/";
	public static String dir_path_video = dir_path + "video/";
	public static String dir_path_photo = dir_path + "photo/";
	/**
	 * Dot-prefixed folder name, which many file browsers hide.
	 */
	public static  String dir_temp = dir_path + ".temp/";

	public static int effect_filter = 0;

}
