/*
 * Starts the app the way the launcher does, from the package manager's launch intent. It then
 * presses each start-screen button and reads the intent that button starts. Both creations buttons
 * open the same activity, told apart only by the isVideo extra. Each read passes the opposite
 * default to getBooleanExtra, so a missing extra fails the check.
 */
package app.com.balintmaker.rainvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.com.balintmaker.rainvideo.activity.Rain_CapturePhoto;
import app.com.balintmaker.rainvideo.activity.Rain_MainActivity;
import app.com.balintmaker.rainvideo.activity.Rain_MyCreationActivity;
import app.com.balintmaker.rainvideo.activity.Rain_RecordVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as a phone starts it: the launcher intent, then each button of the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherOpensTheStartScreenWhoseButtonsOpenEachJob() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves this from the manifest's MAIN and LAUNCHER entry, so the
        // check covers the manifest as well as the activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Rain_MainActivity.class.getName(), launch.getComponent().getClassName());
        // The main activity is built from the launch intent itself, as a phone would start it.
        Rain_MainActivity main = Robolectric.buildActivity(Rain_MainActivity.class, launch).setup().get();

        main.findViewById(R.id.btnCapture).performClick();
        assertEquals(Rain_CapturePhoto.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnRecord).performClick();
        assertEquals(Rain_RecordVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnMyPhotos).performClick();
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(Rain_MyCreationActivity.class.getName(), photos.getComponent().getClassName());
        assertFalse(photos.getBooleanExtra("isVideo", true));
        main.findViewById(R.id.btnMyVideos).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isVideo", false));
    }
}
