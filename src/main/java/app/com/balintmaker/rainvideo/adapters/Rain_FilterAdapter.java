/*
 * Binds a list of filter swatches in the same way as the effect list, but every row shows one
 * fixed base image under an overlay tinted with a colour taken from that row's own image. A click
 * stores the position in the static row_index1 and in Rain_VariableUtils.filter and sets
 * effect_filter to 1. It then calls one of four screens' static visibility methods chosen by the
 * isVideo pair, notifies the listener and rebinds every row. Binding the selected row draws its
 * border and notifies the listener again. On every bind the row's image is decoded, wrapped as a
 * circular drawable and reduced to a single colour.
 */
package app.com.balintmaker.rainvideo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.activity.Rain_CapturePhoto;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryImageFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_GalleryVideoFilter_Activity;
import app.com.balintmaker.rainvideo.activity.Rain_RecordVideoActivity;
import app.com.balintmaker.rainvideo.interfaces.Rain_ItemfilterclickInterfacefilter;
import app.com.balintmaker.rainvideo.utils.Rain_VariableUtils;

import cn.ezandroid.ezfilter.core.FilterRender;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Rain_FilterAdapter extends RecyclerView.Adapter<Rain_FilterAdapter.vh_myfilter> {

    private Context mContext;
    private ArrayList<FilterRender> arr_filren;
    private Rain_ItemfilterclickInterfacefilter itemfilterclickInterfacefilter;
    /**
     * Static and starting at 1, so the second row is selected before any click and the choice
     * outlives the adapter; it is separate from Rain_EffectsAdapter.row_index.
     */
    public static int row_index1 = 1;
    String[] names;
    int[] images;
    private boolean[] isVideo;

    public Rain_FilterAdapter(Context context, ArrayList<FilterRender> arr_filteren, Rain_ItemfilterclickInterfacefilter itemfilterclickInterfacefilter, int[] images, String[] names, boolean[] isVideo) {
        this.mContext = context;
        this.arr_filren = arr_filteren;
        this.images = images;
        this.names = names;
        this.itemfilterclickInterfacefilter = itemfilterclickInterfacefilter;
        this.isVideo = isVideo;
    }

    @Override
    public vh_myfilter onCreateViewHolder(ViewGroup parent, final int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filteritem, parent, false);

        return new vh_myfilter(v);
    }

    /**
     * For any non-null argument the instanceof test holds, so the result is the drawable's own
     * getBitmap().
     */
    public static Bitmap drawableToBitmap(RoundedBitmapDrawable roundedBitmapDrawable) {
        Bitmap bitmap = null;

        if (roundedBitmapDrawable instanceof RoundedBitmapDrawable) {
            return roundedBitmapDrawable.getBitmap();
        }


        bitmap = Bitmap.createBitmap(
                roundedBitmapDrawable.getIntrinsicWidth(),
                roundedBitmapDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        roundedBitmapDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        roundedBitmapDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBindViewHolder(final vh_myfilter holder, final int position) {
        String name = names[position];
        holder.tv_filter.setText(name);


        // Every row shows the same base image; the row's own image only supplies the tint colour
        // below.
        holder.iv_filter.setImageResource(R.drawable.nones);

        // Decoded from resources on each bind, so scrolling repeats the decode for every row that
        // comes into view.
        Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), images[position]);

        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(mContext.getResources(), original);
        round.setCircular(true);
        Bitmap roundedBitmap = drawableToBitmap(round);

        // The colour fills the overlay view's background; its strength is then set by the alpha
        // below.
        int dominantColor = getDominantColor(roundedBitmap);
        holder.iv_filter_new.setBackgroundColor(dominantColor);


        // Row 0 keeps the base image untinted, because its overlay is fully transparent; every
        // other row shows its tint at 70% opacity.
        if (position == 0) {
            holder.iv_filter_new.setAlpha(0.0f);
        } else {
            holder.iv_filter_new.setAlpha(0.7f);
        }

        holder.iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the shared filter index and the highlight index together, before the
                // visibility call and the listener run.
                Rain_VariableUtils.filter = row_index1 = position;
                // 1 marks the filter list as the source of the last choice; Rain_EffectsAdapter
                // writes 0.
                Rain_VariableUtils.effect_filter = 1;
                // Same dispatch as the effect list: isVideo[0] picks the video screens and
                // isVideo[1] picks Rain_RecordVideoActivity or Rain_CapturePhoto over the gallery
                // screens; e.g. {false, true} calls Rain_CapturePhoto.change_visibility_filterI().
                if (isVideo[0]) {
                    if (isVideo[1]) {
                        Rain_RecordVideoActivity.change_visibility_filter();
                    } else {
                        Rain_GalleryVideoFilter_Activity.change_visibility_filterv();
                    }
                } else {
                    if (isVideo[1]) {
                        Rain_CapturePhoto.change_visibility_filterI();
                    } else {
                        Rain_GalleryImageFilter_Activity.change_visibility_filterIg();
                    }
                }

                itemfilterclickInterfacefilter.onfilterClick(position, arr_filren.get(position));
                // Rebinds all rows so the border moves; binding the clicked row calls
                // onfilterClick again with the same position.
                notifyDataSetChanged();
            }
        });

        // Only the row equal to row_index1 gets the border, and binding it reports that row's
        // filter, including on the first layout.
        if (row_index1 == position) {
            holder.boder.setBackground(mContext.getResources().getDrawable(R.drawable.filter_border));
            itemfilterclickInterfacefilter.onfilterClick(position, arr_filren.get(position));
        } else {
            holder.boder.setBackground(mContext.getResources().getDrawable(R.drawable.transperent_bg));
        }
    }

    @Override
    public int getItemCount() {
        return arr_filren.size();
    }

    public class vh_myfilter extends RecyclerView.ViewHolder {
        /**
         * iv_filter holds the base image and iv_filter_new the tint layer; the casts need the
         * layout to use RoundedImageView for both ids.
         */
        private RoundedImageView iv_filter, iv_filter_new;
        private final TextView tv_filter;
        private RelativeLayout boder;

        public vh_myfilter(View itemView) {
            super(itemView);
            iv_filter = (RoundedImageView) itemView.findViewById(R.id.iv_filter);
            iv_filter_new = (RoundedImageView) itemView.findViewById(R.id.iv_filter_new);
            tv_filter = (TextView) itemView.findViewById(R.id.tv_filter);
            boder = (RelativeLayout) itemView.findViewById(R.id.boder_background);

        }
    }

    /**
     * Scales the bitmap down to a single pixel with filtering on and returns that pixel's ARGB
     * colour; only the one-pixel copy is recycled, and the input bitmap is left to the caller.
     */
    public int getDominantColor(Bitmap bitmap) {
        Bitmap paletteSmallBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = paletteSmallBitmap.getPixel(0, 0);
        paletteSmallBitmap.recycle();
        return color;
    }
}
