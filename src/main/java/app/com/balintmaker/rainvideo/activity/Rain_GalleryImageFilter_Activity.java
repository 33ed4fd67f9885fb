package app.com.balintmaker.rainvideo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.com.balintmaker.rainvideo.R;

import cn.ezandroid.ezfilter.EZFilter;

/**
 * Lays the chosen effect and filter over the picture in the "image_path" extra and saves the result
 * into the photo folder.
 */
public class Rain_GalleryImageFilter_Activity extends Rain_FilterBaseActivity {

    private static SeekBar strengthBar;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getResources().getString(R.string.ImageFilterTitle));
        strengthBar = seekBar;
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_path"));
    }

    /*
     *An effect was chosen*/
    public static void change_visibilityIg() {
        strengthBar.setVisibility(View.VISIBLE);
    }

    /*
     *A filter was chosen*/
    public static void change_visibility_filterIg() {
        strengthBar.setVisibility(View.GONE);
    }

    @Override
    protected EZFilter.Builder input() {
        return EZFilter.input(bitmap);
    }

    @Override
    protected boolean[] isVideo() {
        return new boolean[]{false, false};
    }

    @Override
    protected void save() {
        savePhoto(pipeline.output());
    }
}
