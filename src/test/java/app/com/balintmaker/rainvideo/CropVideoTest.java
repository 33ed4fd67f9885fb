/*
 * Covers the video path: the start screen's video button, a gallery pick, then the trim screen. It
 * checks playback, dragging the two thumbs of VideoSliceSeekBar, trimming, and the failure cases.
 * Setup makes an 8-second test clip and reaches the trim activity through the intent the main
 * screen itself started. Robolectric's VideoView never makes a MediaPlayer, so prepare() builds a
 * shadow player 8000 ms long and passes it to the view's prepared listener. Tests that don't call
 * prepare() check how the screen behaves before any player exists.
 */
package app.com.balintmaker.rainvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import app.com.balintmaker.rainvideo.activity.Rain_CropVideoActivity;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryVideoFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_MainActivity;
import app.com.balintmaker.rainvideo.utils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropVideoTest {

    private File picked;
    private Rain_CropVideoActivity activity;
    /**
     * Both views are looked up once per test, right after setup, and used by every step.
     */
    private VideoView videoView;
    private VideoSliceSeekBar bar;

    /** From the start screen: the video button, a picked video, the trim screen. */
    @Before
    public void pickFromTheMainScreen() throws Exception {
        // Eight seconds long, so a slice of 3 to under 7 seconds fits inside it.
        picked = TestUtil.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4"), 8);
        Rain_MainActivity main = Robolectric.setupActivity(Rain_MainActivity.class);
        main.findViewById(R.id.btnVideo).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        Intent pick = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent trim = shadowMain.getNextStartedActivity();
        assertEquals(Rain_CropVideoActivity.class.getName(), trim.getComponent().getClassName());
        // The trim screen receives the picked path under the key videopath.
        assertEquals(picked.getPath(), trim.getStringExtra("videopath"));
        activity = Robolectric.buildActivity(Rain_CropVideoActivity.class, trim).setup().get();
        videoView = (VideoView) activity.findViewById(R.id.videoView);
        bar = (VideoSliceSeekBar) activity.findViewById(R.id.seekbar);
    }

    /** The VideoView shadow makes no player: the test prepares one and hands it over. */
    private MediaPlayer prepare() throws Exception {
        // ShadowMediaPlayer must have media info registered for the data source before prepare:
        // here 8000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picked.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(picked.getPath());
        player.prepare();
        // Calling the listener the activity registered on the VideoView is what starts playback
        // and puts the right thumb at the full 8000 ms.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void dragTheSliceAndTrimIt() throws Exception {
        MediaPlayer player = prepare();
        assertTrue(player.isPlaying());
        assertEquals(8000, bar.getRightProgress());
        // A tap on the video pauses the playing player.
        videoView.performClick();
        assertFalse(player.isPlaying());

        int width = bar.getWidth();
        // A press at x 0 selects thumb 1, the left one, which is then dragged to 20% of the bar's
        // width; the test only requires the result to exceed 1000 ms.
        TestUtil.touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertEquals(1, bar.getSelectedThumb());
        TestUtil.touch(bar, MotionEvent.ACTION_MOVE, width * 0.2f);
        TestUtil.touch(bar, MotionEvent.ACTION_UP, width * 0.2f);
        // Once the drag ends and the looper runs, the player has been seeked to the new left
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bar.getLeftProgress(), player.getCurrentPosition());
        // A press at the full width selects thumb 2, the right one, which is then dragged back to
        // 80%.
        TestUtil.touch(bar, MotionEvent.ACTION_DOWN, width);
        assertEquals(2, bar.getSelectedThumb());
        TestUtil.touch(bar, MotionEvent.ACTION_MOVE, width * 0.8f);
        TestUtil.touch(bar, MotionEvent.ACTION_UP, width * 0.8f);
        // The kept length in seconds: with thumbs near 20% and 80% of 8 seconds it is around 4.8.
        // The check allows 3 up to under 7 to absorb the bar's own edge offsets.
        double seconds = (bar.getRightProgress() - bar.getLeftProgress()) / 1000.0;
        assertTrue(bar.getLeftProgress() > 1000 && seconds >= 3 && seconds < 7);

        // Done trims in the background, and the result path arrives in the VideoPath extra of the
        // filter-screen intent.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_GalleryVideoFilter_Activity.class.getName(), next.getComponent().getClassName());
        File trimmed = new File(next.getStringExtra("VideoPath"));
        // ffprobe's length of the trimmed file must match the slice to within a tenth of a second;
        // the keyframe on every frame of the source is what makes cuts that exact.
        assertEquals(seconds, TestUtil.duration(trimmed), 0.1);
    }

    /** The player comes later: taps and a thumb drag before it is ready start nothing. */
    @Test
    public void tapsAndDragsBeforeThePlayerIsReadyDoNothing() {
        // No player exists yet. The point is that taps on the video and play icon and a thumb drag
        // don't throw, and the play icon stays shown.
        videoView.performClick();
        activity.findViewById(R.id.play_icon).performClick();
        TestUtil.touch(bar, MotionEvent.ACTION_DOWN, 0);
        TestUtil.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        assertEquals(1, bar.getSelectedThumb());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_icon).getVisibility());
    }

    @Test
    public void theSliceIsBlockedWhilePlaying() throws Exception {
        // While the player is playing, the bar ignores touches: no thumb is selected and the left
        // progress stays at 0.
        prepare();
        TestUtil.touch(bar, MotionEvent.ACTION_DOWN, 0);
        TestUtil.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        assertEquals(0, bar.getSelectedThumb());
        assertEquals(0, bar.getLeftProgress());
    }

    @Test
    public void aFailedTrimSaysSoAndLeaves() throws Exception {
        prepare();
        // The file is overwritten after the player is ready, so the screen still believes it holds
        // a video while the trim itself fails.
        Files.write(picked.toPath(), "not a video".getBytes());
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // On failure the activity shows a toast and finishes without starting anything; waiting on
        // isFinishing covers the background work.
        TestUtil.waitFor(activity::isFinishing);
        assertEquals("Video saved failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSliceUnderThreeSecondsIsNotTrimmed() throws Exception {
        prepare();
        // A 2.5-second slice (2000 to 4500 ms) is under the 3-second minimum, so done only shows a
        // toast: no dialog and no next screen.
        bar.setLeftProgress(2000);
        bar.setRightProgress(4500);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals("Video must be greater then 3 second", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFileThePlayerCannotOpenGoesBack() {
        // Calling the error listener the activity set on the VideoView, with no player, stands for
        // a file that can't be opened and gives the unsupported-file toast.
        shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Unsuported File", ShadowToast.getTextOfLatestToast());
    }
}
