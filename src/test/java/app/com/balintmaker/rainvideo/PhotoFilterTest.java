/*
 * Covers the photo filter screens: effects and filters picked from two horizontal lists, the
 * effect-strength seek bar, and saving the picture into the photo folder. The selection lives in
 * static fields (the adapters' row indexes and Rain_VariableUtils), so setup puts both adapters
 * back at row 1 and empties the photo folder, which keeps tests independent of their order.
 * Renderer internals are read by reflection to confirm that seek bar changes reach the effect. The
 * row() and border() helpers here are also used by other tests.
 */
package app.com.balintmaker.rainvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import app.com.balintmaker.rainvideo.activity.Rain_CapturePhoto;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryImageFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_MainActivity;
import app.com.balintmaker.rainvideo.activity.Rain_MyCreationActivity;
import app.com.balintmaker.rainvideo.adapters.Rain_EffectsAdapter;
import app.com.balintmaker.rainvideo.adapters.Rain_FilterAdapter;
import app.com.balintmaker.rainvideo.render.Rain_Glitch1;
import app.com.balintmaker.rainvideo.render.Rain_WaterDropRender;
import app.com.balintmaker.rainvideo.utils.Folder_paths;
import app.com.balintmaker.rainvideo.utils.Rain_VariableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {

    @Before
    public void freshSelection() {
        // Both indexes are static and survive between tests, so each test starts from the same
        // selection.
        Rain_EffectsAdapter.row_index = 1;
        Rain_FilterAdapter.row_index1 = 1;
        TestUtil.clear(Folder_paths.dir_path_photo);
    }

    /** Row position of list listId, laid out. */
    static View row(Activity activity, int listId, int position) {
        // Idling first lets pending adapter updates and posted click work finish before the
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out. Measuring and
        // laying out at an exact 2000 by 200 px puts the positions these tests use on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int border(View row) {
        // The resource the row's border background was created from: filter_border marks the
        // selected row, transperent_bg the others.
        return shadowOf(row.findViewById(R.id.boder_background).getBackground()).getCreatedFromResId();
    }

    private Rain_GalleryImageFilter_Activity open() throws Exception {
        // A 6x4 PNG, red in the three left columns and green in the three right, so the saved copy
        // can be checked at pixel (5,0).
        File picture = TestUtil.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 6, 4, Color.RED, Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rain_GalleryImageFilter_Activity.class);
        intent.putExtra("image_path", picture.getPath());
        return Robolectric.buildActivity(Rain_GalleryImageFilter_Activity.class, intent).setup().get();
    }

    @Test
    public void anEffectTapPutsItInThePipelineAndItsStrengthOnTheSeekBar() throws Exception {
        Rain_GalleryImageFilter_Activity activity = open();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // Picking filter row 0 leaves the seek bar hidden.
        row(activity, R.id.rvFilters, 0).findViewById(R.id.iv_filter).performClick();
        assertEquals(View.GONE, seekBar.getVisibility());

        // Effect row 2 sets effect to 2 and effect_filter to 0, moves the selected border from row
        // 1 to row 2, and shows the seek bar.
        row(activity, R.id.rvEffects, 2).findViewById(R.id.iv_filter).performClick();
        assertEquals(2, Rain_VariableUtils.effect);
        assertEquals(0, Rain_VariableUtils.effect_filter);
        assertEquals(R.drawable.filter_border, border(row(activity, R.id.rvEffects, 2)));
        assertEquals(R.drawable.transperent_bg, border(row(activity, R.id.rvEffects, 1)));
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        Rain_WaterDropRender effect = (Rain_WaterDropRender) TestUtil.field(activity, "effect");
        // A progress of 30 reaches the renderer as mMix 0.3, one hundredth of the progress.
        seekBar.setProgress(30);
        assertEquals(0.3f, (Float) TestUtil.field(effect, "mMix"), 0.001f);
        // The sleep lets time pass before the draw, after which mOffset must have moved above 0.
        Thread.sleep(20);
        View renderView = activity.findViewById(R.id.renderView);
        renderView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue((Float) TestUtil.field(effect, "mOffset") > 0);
    }

    @Test
    public void aFilterTapHidesTheSeekBarAndRowsCarryTheirTint() throws Exception {
        Rain_GalleryImageFilter_Activity activity = open();
        // Filter row 1 sets filter and effect_filter to 1, hides the seek bar, takes the border
        // and puts a Rain_Glitch1 in the activity's filter field.
        row(activity, R.id.rvFilters, 1).findViewById(R.id.iv_filter).performClick();
        assertEquals(1, Rain_VariableUtils.filter);
        assertEquals(1, Rain_VariableUtils.effect_filter);
        assertEquals(View.GONE, activity.findViewById(R.id.seekBar).getVisibility());
        assertEquals(R.drawable.filter_border, border(row(activity, R.id.rvFilters, 1)));
        assertTrue(TestUtil.field(activity, "filter") instanceof Rain_Glitch1);

        // Each row's overlay carries its tint: row 1 shows a colour at 0.7 alpha, while row 0's
        // overlay has alpha 0.
        View tinted = row(activity, R.id.rvFilters, 1).findViewById(R.id.iv_filter_new);
        assertEquals(0.7f, tinted.getAlpha(), 0.001f);
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), ((ColorDrawable) tinted.getBackground()).getColor());
        assertEquals(0f, row(activity, R.id.rvFilters, 0).findViewById(R.id.iv_filter_new).getAlpha(), 0.001f);
    }

    @Test
    public void saveWritesTheOutputPictureAndOpensTheSavedPhotos() throws Exception {
        Rain_GalleryImageFilter_Activity activity = open();
        // No waiting is needed: the file exists as soon as the menu click returns.
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        File[] saved = new File(Folder_paths.dir_path_photo).listFiles();
        assertEquals(1, saved.length);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture keeps the source's 6-pixel width and the green right half at (5,0).
        assertEquals(6, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(5, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rain_MyCreationActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so only an explicit false extra passes.
        assertFalse(next.getBooleanExtra("isVideo", true));
    }

    @Test
    public void captureFromTheMainScreenSavesACameraFrame() throws Exception {
        Rain_MainActivity main = Robolectric.setupActivity(Rain_MainActivity.class);
        main.findViewById(R.id.btnCapture).performClick();
        // The camera screen is built from the intent that the capture button started.
        Rain_CapturePhoto activity = Robolectric.buildActivity(Rain_CapturePhoto.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View seekBar = activity.findViewById(R.id.seekBar);
        // The camera screen acts like the gallery one: a filter row hides the seek bar and an
        // effect row shows it.
        row(activity, R.id.rvFilters, 2).findViewById(R.id.iv_filter).performClick();
        assertEquals(View.GONE, seekBar.getVisibility());
        row(activity, R.id.rvEffects, 0).findViewById(R.id.iv_filter).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_done);
        File[] saved = new File(Folder_paths.dir_path_photo).listFiles();
        assertEquals(1, saved.length);
        // Only that the file decodes is checked; its pixels are not.
        assertNotEquals(null, BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals(Rain_MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
