package app.com.balintmaker.rainvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.comman.FileHandlers;
import app.com.balintmaker.rainvideo.utils.Folder_paths;

import cn.ezandroid.ezfilter.EZFilter;

import java.io.File;

/**
 * Lays the chosen effect and filter over the video in the "VideoPath" extra and saves the result
 * into the video folder.
 */
public class Rain_GalleryVideoFilter_Activity extends Rain_FilterBaseActivity {

    private static SeekBar strengthBar;
    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getResources().getString(R.string.VideoFilterTitle));
        strengthBar = seekBar;
        videoUri = Uri.fromFile(new File(getIntent().getStringExtra("VideoPath")));
    }

    /*
     *An effect was chosen*/
    public static void change_visibilityv() {
        strengthBar.setVisibility(View.VISIBLE);
    }

    /*
     *A filter was chosen*/
    public static void change_visibility_filterv() {
        strengthBar.setVisibility(View.GONE);
    }

    @Override
    protected EZFilter.Builder input() {
        return EZFilter.input(videoUri);
    }

    @Override
    protected boolean[] isVideo() {
        return new boolean[]{true, false};
    }

    @Override
    protected void save() {
        new SaveVideoTask().execute();
    }

    /**
     * Writes the output video into the video folder, then opens the saved videos.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveVideoTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Rain_GalleryVideoFilter_Activity.this, R.style.MyDialogTheme);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            FileHandlers.checkForFolder();
            try {
                pipeline.output(Folder_paths.dir_path_video + "VID_" + timeStamp() + ".mp4");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            progressDialog.dismiss();
            if (saved) {
                openCreations(true);
            } else {
                Toast.makeText(Rain_GalleryVideoFilter_Activity.this, "Video saved failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
