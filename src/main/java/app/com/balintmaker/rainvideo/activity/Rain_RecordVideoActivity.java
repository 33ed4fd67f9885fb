package app.com.balintmaker.rainvideo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.comman.FileHandlers;
import app.com.balintmaker.rainvideo.utils.Folder_paths;

/**
 * Lays the chosen effect and filter over the camera preview; the record button starts recording
 * into the video folder and, tapped again, stops it and opens the saved videos.
 */
public class Rain_RecordVideoActivity extends Rain_FilterBaseActivity {

    /**
     * 1 once an effect was chosen, 0 once a filter was.
     */
    public static int state = 0;
    private static SeekBar strengthBar;
    private Button recordButton;
    private boolean recording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getResources().getString(R.string.VideoFilterTitle));
        strengthBar = seekBar;
        openCamera();

        recordButton = (Button) findViewById(R.id.btnRecord);
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The record button stands for the save menu here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /*
     *An effect was chosen*/
    public static void change_visibility() {
        if (state == 1) {
            strengthBar.setVisibility(View.VISIBLE);
        }
    }

    /*
     *A filter was chosen*/
    public static void change_visibility_filter() {
        state = 0;
        strengthBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean[] isVideo() {
        return new boolean[]{true, true};
    }

    @Override
    protected void save() {
        if (!recording) {
            FileHandlers.checkForFolder();
            pipeline.startRecording(Folder_paths.dir_path_video + "VID_" + timeStamp() + ".mp4");
            recording = true;
            recordButton.setText(R.string.stop);
        } else {
            pipeline.stopRecording();
            recording = false;
            recordButton.setText(R.string.record);
            openCreations(true);
        }
    }
}
