/*
 * Plays the video at the "videopath" extra and lets the user pick a slice with the two thumbs of a
 * VideoSliceSeekBar, then cuts that slice out with FFmpeg. Play always starts at the left thumb,
 * and the StateObserver handler polls the player every 50 ms to update the seek bar and pause at
 * the right thumb. The FFmpeg binary is loaded while the views are set up. The done item requires
 * a slice of at least 3000 ms and runs a stream-copy trim into the temp folder, whose success
 * callback opens Rain_GalleryVideoFilter_Activity with the output path under "VideoPath".
 * iMediaPlayer is set only once the video is prepared.
 */
package app.com.balintmaker.rainvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.comman.FileHandlers;
import app.com.balintmaker.rainvideo.utils.Folder_paths;
import app.com.balintmaker.rainvideo.utils.VideoSliceSeekBar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class Rain_CropVideoActivity extends AppCompatActivity {

    private static final String TAG = "CutVideo";


    private Toolbar toolbar;
    private TextView toolbarTitle;
    private VideoView videoView;
    private ImageView playBtn;
    /**
     * The VideoView's player, captured in onPrepared; it is null until then, so the playback
     * toggle and thumb listener check it first.
     */
    private MediaPlayer iMediaPlayer;

    private Uri videoUri;
    private String videoPath;
    private VideoSliceSeekBar mSeekbar;
    private TextView startTime, endTime;
    private int rightThum;
    private int leftThum;
    private int currentPos;
    private int count = 0;
    /**
     * Created along with the activity on the main thread, so its polling messages run on the main
     * thread and may touch views.
     */
    private StateObserver videoStateObserver = new StateObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rain__crop_video);
        init();

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // videoPath is read from the intent in init, so init must run first.
        ConfigVideoView(videoPath);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }

        });
    }

    private void ConfigVideoView(String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // iMediaPlayer stays null until this runs; taps and thumb drags do nothing before
                // then, and StateObserver needs it.
                iMediaPlayer = mp;
                // Thumb values are in milliseconds: the range spans the whole duration and both
                // thumbs start at the ends, so the default slice is the full video.
                mSeekbar.setMaxValue(mp.getDuration());
                mSeekbar.setLeftProgress(0);
                mSeekbar.setRightProgress(mp.getDuration());
                mSeekbar.setProgressMinDiff(0);
                startTime.setText(secondsToString(0));
                endTime.setText(secondsToString(iMediaPlayer.getDuration()));
                // The player is not yet playing, so this toggle starts playback as soon as the
                // video opens.
                performVideoViewClick();
                videoStateObserver.startVideoProgressObserving();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start; the next play tap seeks to the left thumb anyway.
                videoView.seekTo(0);
                playBtn.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(Rain_CropVideoActivity.this, "Unsuported File", Toast.LENGTH_SHORT).show();
                onBackPressed();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it; the screen is then left.
                return true;
            }
        });
        mSeekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Only when the left thumb is selected does the player seek, so the preview shows
                // the new left position.
                if (mSeekbar.getSelectedThumb() == VideoSliceSeekBar.LEFT_THUMB && iMediaPlayer != null) {
                    iMediaPlayer.seekTo(mSeekbar.getLeftProgress());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles playback. Pausing unblocks the slice and removes the status thumb; playing always
     * restarts from the left thumb, not from where it was paused.
     */
    private void performVideoViewClick() {
        if (iMediaPlayer == null) {
            return;
        }
        if (iMediaPlayer.isPlaying()) {
            iMediaPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            mSeekbar.setSliceBlocked(false);
            mSeekbar.removeVideoStatusThumb();

        } else {
            playBtn.setVisibility(View.GONE);
            iMediaPlayer.seekTo(mSeekbar.getLeftProgress());
            iMediaPlayer.start();
            // Passes the start position to the seek bar at once, before the first poll.
            mSeekbar.videoPlayingProgress(mSeekbar.getLeftProgress());
            // Starts the poll loop; the alreadyStarted flag keeps a second loop from starting
            // while one is pending.
            videoStateObserver.startVideoProgressObserving();

        }
    }

    /**
     * Formats milliseconds as minutes and seconds, dropping any remainder under a second: 125000
     * gives m = 2 and sec = 5, so "02:05". Minutes are not folded into hours, so 3725000 gives
     * "62:05".
     */
    @SuppressLint("DefaultLocale")
    private String secondsToString(int ms) {
        int m = ms / (60 * 1000);
        int sec = (ms - (m * 60 * 1000)) / 1000;
        return String.format("%02d:%02d", m, sec);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iMediaPlayer != null) {
            playBtn.setVisibility(View.VISIBLE);
            iMediaPlayer.pause();


        }
        // Records the slice and position on leaving; clearing every queued message and runnable
        // then stops the poll loop.
        rightThum = mSeekbar.getRightProgress();
        leftThum = mSeekbar.getLeftProgress();
        currentPos = videoView.getCurrentPosition();
        videoStateObserver.removeCallbacksAndMessages(null);
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.CropVideoTitle));
        videoView = (VideoView) findViewById(R.id.videoView);
        playBtn = (ImageView) findViewById(R.id.play_icon);
        videoPath = getIntent().getStringExtra("videopath");
        videoUri = getIntent().getParcelableExtra("videoURI");
        mSeekbar = (VideoSliceSeekBar) findViewById(R.id.seekbar);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);

        try {
            // The binary must be loaded before a trim command runs; if the device is not
            // supported, only a stack trace is printed and the screen stays usable.
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the FFmpeg singleton and installs its binary; the result arrives later through the
     * handler, so this can return before loading finishes.
     */
    private void loadLib() throws FFmpegNotSupportedException {
        if (fFmpeg == null) {
            fFmpeg = FFmpeg.getInstance(this);
        }

        try {

            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }


                @Override
                public void onFailure() {
                    Log.e("ffmpeg", "onFailure");
                    Toast.makeText(Rain_CropVideoActivity.this, "FFmpeg is not supported on this device", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    Log.e("ffmpeg", "onSuccess");
                }


                @Override
                public void onFinish() {
                }

            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Toast.makeText(this, "FFmpeg is not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        // Stops polling before the trim so the seek bar is not updated while the dialog is up.
        if (itemId == R.id.menu_done) {
            videoStateObserver.removeCallbacksAndMessages(null);
            FileHandlers.checkForFolder();
            // The name uses the current time in ms, so each save gets a new file; it must be set
            // before the task starts, because both the command and the next screen read it.
            dest_Path = Folder_paths.dir_temp + "VID " + System.currentTimeMillis() + ".mp4";

            try {
                diff = mSeekbar.getRightProgress() - mSeekbar.getLeftProgress();
                Log.d(TAG, "onOptionsItemSelected: " + diff);
                // Values are in ms, so the slice must last at least 3 seconds; e.g. left 12500 and
                // right 14000 give 1500, and only a toast is shown.
                if (diff >= 3000) {
                    new TrimVideoTask().execute();
                } else {
                    Toast.makeText(this, "Video must be greater then 3 second", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Video must be greater then 3 second", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /*
     *Create video intent*/
    private void intent() {

        // Reads dest_Path, so this is only meaningful after a trim has written there.
        Intent i = new Intent(Rain_CropVideoActivity.this, Rain_GalleryVideoFilter_Activity.class);
        i.putExtra("VideoPath", dest_Path);
        startActivity(i);
    }

    /**
     * State shared by the done item, the trim task and the FFmpeg callbacks; progressBar is
     * created in TrimVideoTask.onPreExecute and dismissed by those callbacks.
     */
    private FFmpeg fFmpeg;
    private ProgressDialog progressBar;
    private String dest_Path;
    private int diff;


    /**
     * Sends the command to FFmpeg, which runs it asynchronously. On failure it toasts and closes
     * this screen; on success it dismisses the dialog and opens the filter screen. If another
     * command is already running, only the dialog is dismissed and the user stays here.
     */
    public void ExcuteCommand(String[] cmd) {

        FFmpeg ffmpeg = FFmpeg.getInstance(Rain_CropVideoActivity.this);
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    Log.i("FFmpeg", " onProgress :::::::::::::::: " + message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("FFmpeg", " onFailure :::::::::::::::::: " + message);
                    Toast.makeText(Rain_CropVideoActivity.this, "Video saved failed", Toast.LENGTH_SHORT).show();
                    progressBar.dismiss();
                    finish();
                }

                @Override
                public void onSuccess(String message) {
                    progressBar.dismiss();
                    intent();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            Log.e("FFmpeg", " FFmpegCommandAlreadyRunningException " + e.getMessage());
            progressBar.dismiss();
        }
    }

    public void trimvideo(String startDuration, String inputPath, String duration, String outputPath) {

        // -y overwrites an existing output, -ss placed before -i seeks the input to the start, -t
        // limits the length, and -c copy copies the streams without re-encoding.
        ExcuteCommand(new String[]{"-y", "-ss", startDuration, "-i", inputPath, "-t", duration, "-c", "copy", "-preset", "ultrafast", outputPath});
    }

    /**
     * Shows a blocking dialog and pauses playback on the main thread, then issues the trim from
     * the background. The task ends as soon as the command is handed to FFmpeg, so completion is
     * handled by the ExcuteCommand callbacks, not here.
     */
    class TrimVideoTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressBar = new ProgressDialog(Rain_CropVideoActivity.this);
            progressBar.setMessage("prepering Video");
            progressBar.setCancelable(false);
            progressBar.show();
            if (iMediaPlayer != null) {
                playBtn.setVisibility(View.VISIBLE);
                iMediaPlayer.pause();
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Start in seconds, e.g. left 12500 ms gives 12.5. This value is passed as the -ss start.
            float start = mSeekbar.getLeftProgress() / 1000f;
            // Length in seconds, e.g. right 47800 and left 12500 give 35.3, passed as -t.
            float duration = (mSeekbar.getRightProgress() - mSeekbar.getLeftProgress()) / 1000f;

            // Float to string: 35.3f becomes "35.3" and a whole value such as 12.0f becomes
            // "12.0".
            String New_duration = duration + "";
            String New_start = start + "";

            Log.e("InternalVideoView", "videoPlayerState.getDuration()" + New_duration);
            Log.e("InternalVideoView", "videoPlayerState.getStart()" + New_start);
            Log.e("InternalVideoView", "videoPath " + videoPath);

            trimvideo(New_start, videoPath, New_duration, dest_Path);
            // The result is unused, since onPostExecute only calls super.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Shared with the home item, so both go up to the parent activity.
        onNavigateUpFromChild(Rain_CropVideoActivity.this);
    }

    /**
     * Poll loop on the main thread: each message updates the seek bar, then either schedules
     * another check after 50 ms or stops at the right thumb.
     */
    private class StateObserver extends Handler {

        /**
         * True while a message or the delayed runnable is pending, so repeated start calls do not
         * create parallel loops.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }

        };


        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that observerWork, when posted below, can start the next cycle.
            alreadyStarted = false;
            mSeekbar.videoPlayingProgress(iMediaPlayer.getCurrentPosition());
            // Keeps polling only while playing and before the right thumb; e.g. with the right
            // thumb at 47800, a position of 47820 ends the loop.
            if (iMediaPlayer.isPlaying() && iMediaPlayer.getCurrentPosition() < mSeekbar.getRightProgress()) {
                // 50 ms gives about 20 seek bar updates per second.
                postDelayed(observerWork, 50);
            } else {
                // Pauses at the slice end; if playback was already paused elsewhere, only the seek
                // bar is reset.
                if (iMediaPlayer.isPlaying()) {

                    iMediaPlayer.pause();
                    playBtn.setVisibility(View.VISIBLE);
                }
                // Unblocks the slice and removes the status thumb, as performVideoViewClick does
                // when it pauses.
                mSeekbar.setSliceBlocked(false);
                mSeekbar.removeVideoStatusThumb();
            }
        }
    }
}
