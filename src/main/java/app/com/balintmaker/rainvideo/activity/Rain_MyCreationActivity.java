package app.com.balintmaker.rainvideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.adapters.Rain_FinalPhotoAdapter;
import app.com.balintmaker.rainvideo.adapters.Rain_FinalVideoAdapter;
import app.com.balintmaker.rainvideo.interfaces.ListItemLisetner;
import app.com.balintmaker.rainvideo.utils.Folder_paths;
import app.com.balintmaker.rainvideo.utils.Rain_CreatedGridviewItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the saved videos ("isVideo" extra true) or photos; a tap opens the file in a viewer.
 */
public class Rain_MyCreationActivity extends AppCompatActivity implements ListItemLisetner {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView emptyText;
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rain_my_creation);
        isVideo = getIntent().getBooleanExtra("isVideo", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(isVideo ? R.string.MyVideosTitle : R.string.MyPhotosTitle));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyText = (TextView) findViewById(R.id.tvEmpty);

        ArrayList<Rain_CreatedGridviewItem> items = new ArrayList<>();
        File[] files = new File(isVideo ? Folder_paths.dir_path_video : Folder_paths.dir_path_photo).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    items.add(new Rain_CreatedGridviewItem(file.getName(), file.getAbsolutePath(), file.getAbsolutePath()));
                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvCreations);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        if (isVideo) {
            recyclerView.setAdapter(new Rain_FinalVideoAdapter(this, items, this));
        } else {
            recyclerView.setAdapter(new Rain_FinalPhotoAdapter(this, items, this));
        }
        onUpdateList(items.size());
    }

    @Override
    public void onVideoItemClick(String path, int position, ArrayList<String> paths, Rain_CreatedGridviewItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), isVideo ? "video/*" : "image/*");
        startActivity(intent);
    }

    @Override
    public void onUpdateList(int size) {
        emptyText.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
