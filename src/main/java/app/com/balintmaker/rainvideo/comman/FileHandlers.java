package app.com.balintmaker.rainvideo.comman;

import app.com.balintmaker.rainvideo.utils.Folder_paths;

import java.io.File;

public class FileHandlers {

    /**
     * Makes the app's folders that are missing.
     */
    public static void checkForFolder() {
        String[] paths = {Folder_paths.dir_path, Folder_paths.dir_path_video, Folder_paths.dir_path_photo, Folder_paths.dir_temp};
        for (String path : paths) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
