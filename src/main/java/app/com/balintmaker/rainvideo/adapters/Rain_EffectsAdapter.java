/*
 * Binds a list of effect thumbnails with captions, one row per FilterRender, and reports the
 * chosen effect to a click listener. The selected position is kept in the static row_index, which
 * every instance shares. A click updates it, sets shared fields in Rain_VariableUtils, calls one
 * of four screens' static visibility methods chosen by the isVideo pair, notifies the listener and
 * then rebinds every row. Binding the selected row draws its border and notifies the listener
 * again, so the chosen effect is reported each time that row is bound.
 */
package app.com.balintmaker.rainvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.activity.Rain_CapturePhoto;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryImageFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryVideoFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_RecordVideoActivity;
import app.com.balintmaker.rainvideo.interfaces.Rain_ItemfilterclickInterface;
import app.com.balintmaker.rainvideo.utils.Rain_VariableUtils;

import cn.ezandroid.ezfilter.core.FilterRender;

import java.util.ArrayList;

public class Rain_EffectsAdapter extends RecyclerView.Adapter<Rain_EffectsAdapter.vh_myfilter> {

    private Context mContext;
    private Rain_ItemfilterclickInterface itemfilterclickInterface;
    /**
     * Starts at 1, so before any click the second row is highlighted and reported when it binds;
     * being static, the value outlives any one adapter.
     */
    public static int row_index = 1;
    String[] names;
    int[] images;
    private ArrayList<FilterRender> arr_filren;
    /**
     * Only indexes 0 and 1 are read, so the array must hold at least two entries.
     */
    private boolean[] isVideo;

    public Rain_EffectsAdapter(Context context, ArrayList<FilterRender> arr_filteren, Rain_ItemfilterclickInterface itemfilterclickInterface, int[] images, String[] names, boolean[] isVideo) {
        this.mContext = context;
        this.arr_filren = arr_filteren;
        this.images = images;
        this.names = names;
        this.itemfilterclickInterface = itemfilterclickInterface;
        this.isVideo = isVideo;
    }

    @Override
    public vh_myfilter onCreateViewHolder(ViewGroup parent, final int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filteritem, parent, false);

        return new vh_myfilter(v);
    }

    @Override
    public void onBindViewHolder(final vh_myfilter holder, final int position) {

        // names and images are indexed by the same position as arr_filren, whose size is the item
        // count, so both arrays must be at least that long.
        String name = names[position];
        holder.tv_filter.setText(name);
        int image_id = images[position];
        holder.iv_filter.setImageResource(image_id);


        holder.iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Rain_RecordVideoActivity.state = 1;

                // Sets the shared effect index and the highlight index together, before the
                // visibility call and the listener run.
                Rain_VariableUtils.effect = row_index = position;
                // 0 marks the effect list as the source of the last choice; Rain_FilterAdapter
                // writes 1 here.
                Rain_VariableUtils.effect_filter = 0;

                // isVideo[0] selects the video screens over the image ones, and isVideo[1] selects
                // Rain_RecordVideoActivity or Rain_CapturePhoto over the gallery screens; e.g.
                // {true, false} calls Rain_GalleryVideoFilter_Activity.change_visibilityv().
                if (isVideo[0]) {
                    if (isVideo[1]) {
                        Rain_RecordVideoActivity.change_visibility();
                    } else {
                        Rain_GalleryVideoFilter_Activity.change_visibilityv();
                    }
                } else {
                    if (isVideo[1]) {
                        Rain_CapturePhoto.change_visibilityI();
                    } else {
                        Rain_GalleryImageFilter_Activity.change_visibilityIg();
                    }
                }

                itemfilterclickInterface.onfilterClick(position, arr_filren.get(position));
                // Rebinds all rows so the old border clears and the new one shows; binding the
                // clicked row calls onfilterClick a second time with the same position.
                notifyDataSetChanged();
            }
        });

        // Only the row equal to row_index gets the border, and binding it reports that row's
        // filter, including on the first layout.
        if (row_index == position) {
            holder.boder.setBackground(mContext.getResources().getDrawable(R.drawable.filter_border));
            itemfilterclickInterface.onfilterClick(position, arr_filren.get(position));
        } else {
            holder.boder.setBackground(mContext.getResources().getDrawable(R.drawable.transperent_bg));
        }
    }

    @Override
    public int getItemCount() {
        return arr_filren.size();
    }

    /**
     * Caches the thumbnail, caption and border container of one row_filteritem view.
     */
    public class vh_myfilter extends RecyclerView.ViewHolder {
        private final ImageView iv_filter;
        private final TextView tv_filter;
        private RelativeLayout boder;

        public vh_myfilter(View itemView) {
            super(itemView);
            iv_filter = (ImageView) itemView.findViewById(R.id.iv_filter);
            tv_filter = (TextView) itemView.findViewById(R.id.tv_filter);
            boder = (RelativeLayout) itemView.findViewById(R.id.boder_background);
        }
    }
}
