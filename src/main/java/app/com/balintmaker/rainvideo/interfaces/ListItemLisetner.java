package app.com.balintmaker.rainvideo.interfaces;

import app.com.balintmaker.rainvideo.utils.Rain_CreatedGridviewItem;

import java.util.ArrayList;

/**
 * Listener of the saved photos and videos grids.
 */
public interface ListItemLisetner {

    void onVideoItemClick(String path, int position, ArrayList<String> paths, Rain_CreatedGridviewItem item);

    /**
     * Called with the number of items left after one is deleted.
     */
    void onUpdateList(int size);
}
