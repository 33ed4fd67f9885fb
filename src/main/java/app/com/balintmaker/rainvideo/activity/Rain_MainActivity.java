package app.com.balintmaker.rainvideo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;

/**
 * The start screen: pick a photo or a video from the gallery, use the camera, or open what was
 * saved.
 */
public class Rain_MainActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;
    private static final int PICK_VIDEO = 2;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rain_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.btnVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
            }
        });
        findViewById(R.id.btnCapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Rain_MainActivity.this, Rain_CapturePhoto.class));
            }
        });
        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Rain_MainActivity.this, Rain_RecordVideoActivity.class));
            }
        });
        findViewById(R.id.btnMyPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreations(false);
            }
        });
        findViewById(R.id.btnMyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreations(true);
            }
        });
    }

    private void openCreations(boolean isVideo) {
        Intent i = new Intent(Rain_MainActivity.this, Rain_MyCreationActivity.class);
        i.putExtra("isVideo", isVideo);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == PICK_PHOTO) {
            Intent i = new Intent(Rain_MainActivity.this, Rain_CropPhotoActivity.class);
            i.putExtra("imageurikey", uri);
            i.putExtra("imagePath", getPath(uri));
            startActivity(i);
        } else if (requestCode == PICK_VIDEO) {
            Intent i = new Intent(Rain_MainActivity.this, Rain_CropVideoActivity.class);
            i.putExtra("videopath", getPath(uri));
            i.putExtra("videoURI", uri);
            startActivity(i);
        }
    }

    /*
     *File path of a picked Uri*/
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
