package app.com.balintmaker.rainvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.adapters.Rain_EffectsAdapter;
import app.com.balintmaker.rainvideo.adapters.Rain_FilterAdapter;
import app.com.balintmaker.rainvideo.comman.FileHandlers;
import app.com.balintmaker.rainvideo.interfaces.Rain_ItemfilterclickInterface;
import app.com.balintmaker.rainvideo.interfaces.Rain_ItemfilterclickInterfacefilter;
import app.com.balintmaker.rainvideo.render.Rain_FlowingWaterRender;
import app.com.balintmaker.rainvideo.render.Rain_FlowingWaterRendersmall;
import app.com.balintmaker.rainvideo.render.Rain_Glitch1;
import app.com.balintmaker.rainvideo.render.Rain_HeartBlendMirrorRender;
import app.com.balintmaker.rainvideo.render.Rain_HueRotationRender;
import app.com.balintmaker.rainvideo.render.Rain_KaledioscopicRender;
import app.com.balintmaker.rainvideo.render.Rain_RippleRender2;
import app.com.balintmaker.rainvideo.render.Rain_SnowRender;
import app.com.balintmaker.rainvideo.render.Rain_VHSRender2;
import app.com.balintmaker.rainvideo.render.Rain_VHSRender3;
import app.com.balintmaker.rainvideo.render.Rain_WaterDropRender;
import app.com.balintmaker.rainvideo.render.Rain_facks;
import app.com.balintmaker.rainvideo.utils.Folder_paths;

import cn.ezandroid.ezfilter.EZFilter;
import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.environment.TextureFitView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen shared by the four filter screens: shows the source through the chosen effect and filter,
 * the effect and filter lists, the effect's strength SeekBar and the save menu.
 */
public abstract class Rain_FilterBaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected TextureFitView renderView;
    protected SeekBar seekBar;
    protected RenderPipeline pipeline;
    private FilterRender effect;
    private FilterRender filter;
    protected Camera camera;
    private Camera.Size previewSize;

    /**
     * The source of the pipeline: the camera, unless a screen shows a file.
     */
    protected EZFilter.Builder input() {
        return EZFilter.input(camera, previewSize);
    }

    /**
     * {video?, camera?}, which tells the adapters which screen to call.
     */
    protected abstract boolean[] isVideo();

    protected abstract void save();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rain_filter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        renderView = (TextureFitView) findViewById(R.id.renderView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                adjust(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ArrayList<FilterRender> effects = new ArrayList<>();
        effects.add(new Rain_FlowingWaterRender());
        effects.add(new Rain_FlowingWaterRendersmall());
        effects.add(new Rain_WaterDropRender());
        effects.add(new Rain_SnowRender());
        effects.add(new Rain_facks(0.5f));
        effects.add(new Rain_HueRotationRender());
        effects.add(new Rain_VHSRender2());
        effects.add(new Rain_VHSRender3());
        int[] effectImages = {R.drawable.effect_flowing_water, R.drawable.effect_flowing_water_small,
                R.drawable.effect_water_drop, R.drawable.effect_snow, R.drawable.effect_lens,
                R.drawable.effect_hue, R.drawable.effect_vhs, R.drawable.effect_vhs2};

        ArrayList<FilterRender> filters = new ArrayList<>();
        filters.add(new FilterRender());
        filters.add(new Rain_Glitch1());
        filters.add(new Rain_HeartBlendMirrorRender());
        filters.add(new Rain_KaledioscopicRender(0));
        filters.add(new Rain_KaledioscopicRender(1));
        filters.add(new Rain_RippleRender2());
        int[] filterImages = {R.drawable.filter_none, R.drawable.filter_glitch, R.drawable.filter_mirror,
                R.drawable.filter_kaleido, R.drawable.filter_kaleido2, R.drawable.filter_ripple};

        RecyclerView rvEffects = (RecyclerView) findViewById(R.id.rvEffects);
        rvEffects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEffects.setAdapter(new Rain_EffectsAdapter(this, effects, new Rain_ItemfilterclickInterface() {
            @Override
            public void onfilterClick(int position, FilterRender filterRender) {
                effect = filterRender;
                showPipeline();
            }
        }, effectImages, getResources().getStringArray(R.array.effect_names), isVideo()));

        RecyclerView rvFilters = (RecyclerView) findViewById(R.id.rvFilters);
        rvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFilters.setAdapter(new Rain_FilterAdapter(this, filters, new Rain_ItemfilterclickInterfacefilter() {
            @Override
            public void onfilterClick(int position, FilterRender filterRender) {
                filter = filterRender;
                showPipeline();
            }
        }, filterImages, getResources().getStringArray(R.array.filter_names), isVideo()));
    }

    /**
     * Opens the camera, the source of the camera screens.
     */
    protected void openCamera() {
        camera = Camera.open();
        previewSize = camera.getParameters().getPreviewSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
        }
    }

    /**
     * Shows the source through the chosen effect, then the chosen filter.
     */
    private void showPipeline() {
        EZFilter.Builder builder = input();
        if (effect != null) {
            builder.addFilter(effect);
        }
        if (filter != null) {
            builder.addFilter(filter);
        }
        pipeline = builder.into(renderView);
    }

    /**
     * Sets the strength of the chosen effect, from 0 to 1.
     */
    private void adjust(float value) {
        if (effect instanceof Rain_FlowingWaterRender) {
            ((Rain_FlowingWaterRender) effect).adjust(value);
        } else if (effect instanceof Rain_FlowingWaterRendersmall) {
            ((Rain_FlowingWaterRendersmall) effect).adjust(value);
        } else if (effect instanceof Rain_WaterDropRender) {
            ((Rain_WaterDropRender) effect).adjust(value);
        } else if (effect instanceof Rain_SnowRender) {
            ((Rain_SnowRender) effect).adjust(value);
        } else if (effect instanceof Rain_facks) {
            ((Rain_facks) effect).adjust(value);
        } else if (effect instanceof Rain_HueRotationRender) {
            ((Rain_HueRotationRender) effect).adjust(value);
        } else if (effect instanceof Rain_VHSRender2) {
            ((Rain_VHSRender2) effect).adjust(value);
        } else if (effect instanceof Rain_VHSRender3) {
            ((Rain_VHSRender3) effect).adjust(value);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_done) {
            save();
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected static String timeStamp() {
        return new SimpleDateFormat("dd-MM-yyyy_HH_mm_ss", Locale.US).format(new Date());
    }

    /**
     * Writes the picture as a PNG into the photo folder and opens the saved photos.
     */
    protected void savePhoto(Bitmap bitmap) {
        FileHandlers.checkForFolder();
        File file = new File(Folder_paths.dir_path_photo, "IMG_" + timeStamp() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Photo saved failed", Toast.LENGTH_SHORT).show();
            return;
        }
        openCreations(false);
    }

    protected void openCreations(boolean isVideo) {
        Intent i = new Intent(this, Rain_MyCreationActivity.class);
        i.putExtra("isVideo", isVideo);
        startActivity(i);
    }
}
