package app.com.balintmaker.rainvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.com.balintmaker.rainvideo.R;

/**
 * Lays the chosen effect and filter over the camera preview; Done captures the frame into the
 * photo folder.
 */
public class Rain_CapturePhoto extends Rain_FilterBaseActivity {

    private static SeekBar strengthBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getResources().getString(R.string.ImageFilterTitle));
        strengthBar = seekBar;
        openCamera();
    }

    /*
     *An effect was chosen*/
    public static void change_visibilityI() {
        strengthBar.setVisibility(View.VISIBLE);
    }

    /*
     *A filter was chosen*/
    public static void change_visibility_filterI() {
        strengthBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean[] isVideo() {
        return new boolean[]{false, true};
    }

    @Override
    protected void save() {
        savePhoto(pipeline.output());
    }
}
