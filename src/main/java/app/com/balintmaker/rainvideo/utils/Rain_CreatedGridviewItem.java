/*
 * Immutable, serializable record of one created video: its display name, URI string and file path,
 * each fixed at construction.
 */
package app.com.balintmaker.rainvideo.utils;

import java.io.Serializable;

public class Rain_CreatedGridviewItem implements Serializable {

	public final String video_name;
	public final String video_uri;
	public final String video_original_path;

	public Rain_CreatedGridviewItem(String name,String uri,String video_path) {
		video_name = name;
        video_uri = uri;
        video_original_path = video_path;

	}

}
