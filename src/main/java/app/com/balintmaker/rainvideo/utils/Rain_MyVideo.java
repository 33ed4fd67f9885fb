/*
 * Read-only holder for one video's name, content URI, file path, duration and size, all kept as
 * strings given at construction.
 */
package app.com.balintmaker.rainvideo.utils;

public class Rain_MyVideo {

	private String mp3_name;
	private String mp3_content_path;
	private String mp3_original_path;
	private String mp3_duration;
	private String mp3_size;

	/**
	 * Arguments map in order to name, content path, original path, duration and size, with no
	 * parsing or checks.
	 */
	public Rain_MyVideo(String title, String uri, String data, String duration, String size_final) {
		mp3_name = title;
		mp3_content_path = uri;
		mp3_original_path = data;
		mp3_duration = duration;
		mp3_size = size_final;
	}

	public String getName() {
		return mp3_name;
	}

	public String getContentPath() {
		return mp3_content_path;
	}

	public String get_Original_Path() {
		return mp3_original_path;
	}

	public String getMp3_duration() {
		return mp3_duration;
	}

	public String getMp3_size() {
		return mp3_size;
	}

}
