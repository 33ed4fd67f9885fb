/*
 * Shows the image from the "imageurikey" Uri extra in a crop view, with menu items that rotate it
 * by 90 degrees either way. Tapping the crop button passes the cropped bitmap to the Save_image
 * task. That task writes it as a PNG into the temp folder off the main thread and, on success,
 * opens Rain_GalleryImageFilter_Activity with the file's path under "image_path". The skip item
 * opens the same filter screen at once with the caller's "imagePath" extra, so the uncropped image
 * is used.
 */
package app.com.balintmaker.rainvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.utils.Folder_paths;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Rain_CropPhotoActivity extends AppCompatActivity {

    /**
     * Holds the image, the user's crop frame and its rotation; the crop button reads the cropped
     * result from it.
     */
    private CropImageView cropImageView;
    private Uri imageUri;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private FrameLayout CropImageButton;
    private static final String TAG = "CROP_IMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rain__crop_photo);
        // init fills the view fields, so it must run before the toolbar and crop view are used
        // below.
        init();

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        imageUri = getIntent().getParcelableExtra("imageurikey");
        cropImageView.setImageUriAsync(imageUri);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);


        CropImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped bitmap is taken on the main thread at tap time; only the file write
                // runs in the background task.
                new Save_image(Rain_CropPhotoActivity.this).execute(cropImageView.getCroppedImage());

            }
        });
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.CropTitle));
        CropImageButton = (FrameLayout) findViewById(R.id.crop_image);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
    }


    /*
    *Init Menu*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.crop_image_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar home item, which calls this, both go up to the parent
        // activity rather than just finishing.
        onNavigateUpFromChild(Rain_CropPhotoActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int i = item.getItemId();
        if (i == R.id.crop_image_menu_rotate_left) {
            cropImageView.rotateImage(-90);
            return true;

        } else if (i == R.id.crop_image_menu_rotate_right) {
            cropImageView.rotateImage(90);
            return true;

        } else if (i == R.id.crop_image_menu_skip) {
            Log.d(TAG, "onOptionsItemSelected() called with: item = [" + imageUri.getPath() + "]");
            // Skips cropping: the filter screen gets the path string the caller passed, not a file
            // written here.
            imageIntent(getIntent().getStringExtra("imagePath"));
            return true;

        } else if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Inner, non-static task: it uses the enclosing activity for the dialog, bitmapConvertToFile
     * and imageIntent.
     */
    @SuppressLint("StaticFieldLeak")
    private class Save_image extends AsyncTask<Bitmap, Integer, String> {

        private ProgressDialog mProgressDialog;
        private Context context;

        Bitmap cropedimage;

        public Save_image(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Rain_CropPhotoActivity.this, R.style.MyDialogTheme);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the dialog and act on the screen while
            // the save runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // bitmapConvertToFile returns null when any step throws, and that null is turned into
            // the empty string here.
            File file = bitmapConvertToFile(bitmaps[0]);
            // An empty string means the file could not be written.
            return file == null ? "" : file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String url) {

            // The next screen opens only if the dialog is still showing and the path is non-empty,
            // so a failed save leaves the user on the crop screen.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                if (!url.equals("")) {
                    imageIntent(url);
                }
            }
        }
    }

    /*
    *Create Image intent*/
    private void imageIntent(String path) {
        Intent i = new Intent(Rain_CropPhotoActivity.this, Rain_GalleryImageFilter_Activity.class);
        i.putExtra("image_path", path);
        startActivity(i);
    }

    /*
    *Save image to temporaryDir */
    public File bitmapConvertToFile(Bitmap bitmap) {
        // Returns the written file, or null if any step throws, whether creating the directory,
        // opening the stream, compressing or requesting the scan.
        File file = null;
        try {
            String path = Folder_paths.dir_temp;

            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up as an exception when the stream opens.
                dir.mkdirs();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH_mm_ss", Locale.US);
            String localTime = sdf.format(new Date());
            // The name is precise only to the second, so two saves in the same second get the same
            // name, and the older file is deleted and replaced.
            String filename = "IMG_" + localTime + ".png";

            file = new File(dir, filename);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();
            // Asks the media scanner to index the new file; the callbacks do nothing, and the
            // method returns without waiting for the scan.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {

                }

                @Override
                public void onScanCompleted(String s, final Uri uri) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so the caller gets null instead of a file that may be only partly written.
            file = null;
        }
        return file;
    }
}
