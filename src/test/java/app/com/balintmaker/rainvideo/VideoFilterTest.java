/*
 * Robolectric tests that drive the gallery video filter screen and the record screen from start to
 * finish. Each test picks rows in the filter and effect lists and checks the seek bar after each
 * pick. It then saves, through the done menu item or the record button, and checks the intent for
 * Rain_MyCreationActivity and the single file in Folder_paths.dir_path_video. The adapters'
 * selected rows are static, so they and the output folder are reset before every test.
 */
package app.com.balintmaker.rainvideo;

import static app.com.balintmaker.rainvideo.CreationsTest.rows;
import static app.com.balintmaker.rainvideo.PhotoFilterTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.com.balintmaker.rainvideo.activity.Rain_GalleryVideoFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_MainActivity;
import app.com.balintmaker.rainvideo.activity.Rain_MyCreationActivity;
import app.com.balintmaker.rainvideo.activity.Rain_RecordVideoActivity;
import app.com.balintmaker.rainvideo.adapters.Rain_EffectsAdapter;
import app.com.balintmaker.rainvideo.adapters.Rain_FilterAdapter;
import app.com.balintmaker.rainvideo.utils.Folder_paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoFilterTest {

    /**
     * Without this reset, a row picked in one test would carry over to the next, and files left in
     * the folder would break the count of exactly one saved file.
     */
    @Before
    public void freshSelection() {
        Rain_EffectsAdapter.row_index = 1;
        Rain_FilterAdapter.row_index1 = 1;
        TestUtil.clear(Folder_paths.dir_path_video);
    }

    @Test
    public void effectsAndFiltersThenSaveTheVideoInTheBackground() throws Exception {
        // The input file lives in the app's cache folder, and its path goes to the activity as the
        // "VideoPath" extra, which the activity reads in setup.
        File video = TestUtil.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "trimmed.mp4"), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rain_GalleryVideoFilter_Activity.class);
        intent.putExtra("VideoPath", video.getPath());
        Rain_GalleryVideoFilter_Activity activity = Robolectric.buildActivity(Rain_GalleryVideoFilter_Activity.class, intent).setup().get();
        View seekBar = activity.findViewById(R.id.seekBar);
        // A filter row hides the seek bar and an effect row shows it; the asserts check that in
        // this order, so picking the effect first would test something else.
        row(activity, R.id.rvFilters, 3).findViewById(R.id.iv_filter).performClick();
        assertEquals(View.GONE, seekBar.getVisibility());
        row(activity, R.id.rvEffects, 3).findViewById(R.id.iv_filter).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        // The save ends off the main thread, so the test polls with TestUtil.waitFor until an
        // activity start is recorded rather than reading it at once.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_MyCreationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isVideo", false));
        File[] saved = new File(Folder_paths.dir_path_video).listFiles();
        assertEquals(1, saved.length);
        // The saved file must match the input byte for byte, so in this run the chosen effect and
        // filter leave the video data unchanged.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void recordFromTheMainScreen() throws Exception {
        Rain_MainActivity main = Robolectric.setupActivity(Rain_MainActivity.class);
        main.findViewById(R.id.btnRecord).performClick();
        // The record screen is built from the intent that the main screen started, so it gets
        // exactly the extras Rain_MainActivity sent.
        Rain_RecordVideoActivity activity = Robolectric.buildActivity(Rain_RecordVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View seekBar = activity.findViewById(R.id.seekBar);
        row(activity, R.id.rvFilters, 0).findViewById(R.id.iv_filter).performClick();
        // The static state is 0 after a filter pick and 1 after an effect pick.
        assertEquals(0, Rain_RecordVideoActivity.state);
        assertEquals(View.GONE, seekBar.getVisibility());
        row(activity, R.id.rvEffects, 0).findViewById(R.id.iv_filter).performClick();
        assertEquals(1, Rain_RecordVideoActivity.state);
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        Button record = (Button) activity.findViewById(R.id.btnRecord);
        // Running the main looper's pending work first lets whatever setup posted finish before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // While recording, the button reads "Stop" and no activity has been started yet.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // This moves Robolectric's clock on by one second, which is the length the saved file is
        // checked against below, within 0.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_MyCreationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isVideo", false));
        File[] saved = new File(Folder_paths.dir_path_video).listFiles();
        assertEquals(1, saved.length);
        assertEquals(1.0, TestUtil.duration(saved[0]), 0.1);
        // Built with the same intent, the creations screen must list exactly the one saved video.
        Rain_MyCreationActivity videos = Robolectric.buildActivity(Rain_MyCreationActivity.class, next).setup().get();
        assertEquals(1, rows(videos));
    }
}
