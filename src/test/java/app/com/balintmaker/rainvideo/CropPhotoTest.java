/*
 * Covers the photo path: the start screen's photo button, a gallery pick, then the crop screen,
 * where the picture is rotated, cropped, skipped or left. Setup plays the pick result back into
 * the main activity and builds the crop activity from the intent that activity started. Each test
 * therefore begins on a crop screen holding a 4x2 PNG, red on the left half and blue on the right.
 * The crop is written in the background, so tests use TestUtil.waitFor, which runs the main looper
 * until a next screen is started or the latest dialog closes.
 */
package app.com.balintmaker.rainvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.activity.Rain_CropPhotoActivity;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryImageFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_MainActivity;
import app.com.balintmaker.rainvideo.utils.Folder_paths;
import app.com.balintmaker.rainvideo.utils.Rain_CustomTextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoTest {

    /**
     * The source picture, kept so that skip can be checked to hand on this same path.
     */
    private File picked;
    private Rain_CropPhotoActivity activity;

    /** From the start screen: the photo button, a picked picture, the crop screen. */
    @Before
    public void pickFromTheMainScreen() throws Exception {
        // Placed in the app cache folder: 4 wide and 2 high, red at x 0 and 1, blue at x 2 and 3.
        picked = TestUtil.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 4, 2, Color.RED, Color.BLUE);
        Rain_MainActivity main = Robolectric.setupActivity(Rain_MainActivity.class);
        main.findViewById(R.id.btnPhoto).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        Intent pick = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the pick to the main activity with a file URI, and the main
        // screen then starts the crop screen with that file's path in imagePath.
        shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowMain.getNextStartedActivity();
        assertEquals(Rain_CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("imagePath"));
        // The crop activity is built from the exact intent the main screen started, so its extras
        // are the ones the app itself set.
        activity = Robolectric.buildActivity(Rain_CropPhotoActivity.class, crop).setup().get();
    }

    @Test
    public void rotateAndCropWriteTheTurnedPictureAndOpenTheFilterScreen() throws Exception {
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertTrue(title instanceof Rain_CustomTextView);
        // A typeface other than the default shows that the title view applied its own font.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertEquals("Crop Photo", title.getText().toString());

        CropImageView cropView = (CropImageView) activity.findViewById(R.id.cropImageView);
        // Rotating left turns the 4x2 picture into 2x4. The new top-left pixel comes from the old
        // top-right, which is blue.
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_rotate_left);
        Bitmap turned = cropView.getCroppedImage();
        assertEquals(2, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(0, 0));
        // Two right turns after one left leave one net right turn, so the saved picture is 2x4.
        // Its top-left pixel comes from the old bottom-left (red) and its bottom-left (0,3) from
        // the old bottom-right (blue).
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_rotate_right);
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_rotate_right);

        // The crop is written in the background, hence the wait for a started activity before
        // reading the intent.
        activity.findViewById(R.id.crop_image).performClick();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_GalleryImageFilter_Activity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("image_path"));
        // The file must sit in Folder_paths.dir_temp. Its name must be IMG_, then digit groups of
        // 2, 2 and 4 joined by dashes, then three 2-digit groups joined by underscores, then .png.
        assertEquals(new File(Folder_paths.dir_temp), saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d\\d-\\d\\d-\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(2, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(0, 3));
    }

    /** The temp folder can't be made under a plain file: no filter screen opens on a missing crop. */
    @Test
    public void aCropThatCannotBeWrittenOpensNothing() throws Exception {
        // dir_temp is a mutable static that all tests share, so its value is kept here and
        // restored in finally even when a check fails.
        String temp = Folder_paths.dir_temp;
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
        plain.createNewFile();
        // A folder can't be created beneath a plain file, so the crop has nowhere to be written.
        Folder_paths.dir_temp = plain.getPath() + "/.temp/";
        try {
            activity.findViewById(R.id.crop_image).performClick();
            // The latest dialog closing marks the end of the background save; only after that is
            // it certain that no next screen was started.
            TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Folder_paths.dir_temp = temp;
        }
    }

    @Test
    public void skipHandsOnThePickedFile() {
        // Skip hands the picked file's own path to the filter screen, with no crop written.
        shadowOf(activity).clickMenuItem(R.id.crop_image_menu_skip);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_GalleryImageFilter_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked.getPath(), next.getStringExtra("image_path"));
    }

    /** Robolectric's navigateUpTo starts nothing, so the up target itself is checked. */
    @Test
    public void backNavigatesUpToTheMainScreen() {
        // onBackPressed is called for its effect on the activity; the check reads the parent
        // intent, which Android builds from the parent activity declared in the manifest.
        activity.onBackPressed();
        assertEquals(Rain_MainActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }
}
