/*
 * Drives the saved-creations screen through Robolectric. It opens the screen with the isVideo
 * extra, which picks the photo or the video folder, then taps row views and checks the intents,
 * dialogs and row counts that follow. The list reflects what is on disk when the activity is
 * built, so files are written into the shared Folder_paths folders before the screen opens. Each
 * test first empties its folder so that files left by other tests don't change the count. Rows are
 * reached through PhotoFilterTest.row, which idles the main looper and lays the list out so that
 * view holders exist.
 */
package app.com.balintmaker.rainvideo;

import static app.com.balintmaker.rainvideo.PhotoFilterTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.com.balintmaker.rainvideo.activity.Rain_MyCreationActivity;
import app.com.balintmaker.rainvideo.adapters.Rain_FinalPhotoAdapter;
import app.com.balintmaker.rainvideo.adapters.Rain_FinalVideoAdapter;
import app.com.balintmaker.rainvideo.interfaces.ListItemLisetner;
import app.com.balintmaker.rainvideo.utils.Folder_paths;
import app.com.balintmaker.rainvideo.utils.Rain_CreatedGridviewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Takes the activity through setup (create, start, resume), so the list is filled before the
     * caller reads it; the tests pass false for the photo folder and true for the video folder.
     */
    private Rain_MyCreationActivity open(boolean isVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rain_MyCreationActivity.class);
        intent.putExtra("isVideo", isVideo);
        return Robolectric.buildActivity(Rain_MyCreationActivity.class, intent).setup().get();
    }

    /**
     * The count comes from the adapter, not from laid-out children, so it is right even before any
     * layout has happened.
     */
    static int rows(Rain_MyCreationActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvCreations)).getAdapter().getItemCount();
    }

    @Test
    public void savedPhotosListTheFolderAndOpenAPhoto() throws Exception {
        TestUtil.clear(Folder_paths.dir_path_photo);
        // The folder is empty when this first activity is built, so the empty-state text shows.
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.tvEmpty).getVisibility());

        // One 2x2 red PNG, so exactly one row is expected.
        File photo = TestUtil.png(new File(Folder_paths.dir_path_photo, "IMG_1.png"), 2, 2, Color.RED, Color.RED);
        // A second activity is opened because the first was built before the file existed and
        // would not list it.
        Rain_MyCreationActivity activity = open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(1, rows(activity));
        View row = row(activity, R.id.rvCreations, 0);
        // Photo rows hide the play icon.
        assertEquals(View.GONE, row.findViewById(R.id.play_icon).getVisibility());
        row.findViewById(R.id.ivVideoThumb).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile(photo), view.getData());
    }

    @Test
    public void savedVideosShareOpenAndDelete() throws Exception {
        TestUtil.clear(Folder_paths.dir_path_video);
        // A one-second clip made by ffmpeg on the machine running the tests.
        File video = TestUtil.video(new File(Folder_paths.dir_path_video, "VID_1.mp4"), 1);
        Rain_MyCreationActivity activity = open(true);
        assertEquals(1, rows(activity));

        // Share wraps an ACTION_SEND in a chooser, so the inner intent is read back from
        // EXTRA_INTENT.
        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The stream extra is compared as text against a file URI built from the video's path.
        assertEquals("file://" + video.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivVideoThumb).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());

        // Delete asks first, with the delete string resource as the dialog message.
        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivBtnDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismiss and any posted work before the checks; after
        // cancel, the file and the row both remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(video.exists());
        assertEquals(1, rows(activity));

        // The row is fetched again because row() lays the list out anew. The positive button
        // removes both the file and the row, and at zero rows the empty-state text returns.
        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    /** A tap hands on every file's path in position order, after the rows are bound again or one is deleted. */
    @Test
    public void aTapHandsOnThePathsInPositionOrder() throws Exception {
        TestUtil.clear(Folder_paths.dir_path_video);
        // The second file is a byte copy of the first, so both are valid videos with different
        // names.
        File first = TestUtil.video(new File(Folder_paths.dir_path_video, "VID_1.mp4"), 1);
        File second = Files.copy(first.toPath(), new File(Folder_paths.dir_path_video, "VID_2.mp4").toPath()).toFile();
        // The adapters are fed this list directly, in place of the folder scan the activity does
        // itself.
        ArrayList<Rain_CreatedGridviewItem> items = new ArrayList<>();
        for (File file : new File[]{first, second}) {
            items.add(new Rain_CreatedGridviewItem(file.getName(), file.getPath(), file.getPath()));
        }
        ArrayList<String> handed = new ArrayList<>();
        ListItemLisetner listener = new ListItemLisetner() {
            @Override
            public void onVideoItemClick(String path, int position, ArrayList<String> paths, Rain_CreatedGridviewItem item) {
                // Clearing first makes handed hold the list from the latest tap only, so paths
                // left over from an earlier bind would show as extra entries.
                handed.clear();
                handed.addAll(paths);
            }

            @Override
            public void onUpdateList(int size) {
            }
        };
        Rain_MyCreationActivity activity = open(true);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvCreations);
        // Both adapters are tried in turn; the loop ends with the video adapter still on the list,
        // which the delete steps below rely on.
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{
                new Rain_FinalPhotoAdapter(activity, items, listener), new Rain_FinalVideoAdapter(activity, items, listener)}) {
            list.setAdapter(adapter);
            // Binding the rows once before notifyDataSetChanged means the tap comes after a second
            // bind, so paths gathered during binding would show up as duplicates or in the wrong
            // order.
            row(activity, R.id.rvCreations, 0);
            adapter.notifyDataSetChanged();
            // A tap on row 1 must still hand over both paths, first then second, in position order
            // and not starting from the tapped row.
            row(activity, R.id.rvCreations, 1).findViewById(R.id.ivVideoThumb).performClick();
            assertEquals(Arrays.asList(first.getPath(), second.getPath()), handed);
        }
        // Deleting row 0 through the confirm dialog removes the first video; the next row() call
        // idles the looper before the lookup.
        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivBtnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The only row left is the second video, and a tap on it hands over a one-element list.
        row(activity, R.id.rvCreations, 0).findViewById(R.id.ivVideoThumb).performClick();
        assertEquals(Collections.singletonList(second.getPath()), handed);
    }
}
