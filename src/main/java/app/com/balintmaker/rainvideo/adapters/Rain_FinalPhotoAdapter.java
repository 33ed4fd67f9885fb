/*
 * Binds saved photo items into rounded thumbnails, which Glide loads from each item's video_uri
 * with a centre crop, and hides the play icon. Every bind refills the shared filepathArray with
 * all items' video_original_path values. A thumbnail tap hands the listener that list together
 * with the tapped item's path, position and item. The thumbnail is the only view given a click
 * handler here.
 */
package app.com.balintmaker.rainvideo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;
import app.com.balintmaker.rainvideo.interfaces.ListItemLisetner;
import app.com.balintmaker.rainvideo.utils.Rain_CreatedGridviewItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Rain_FinalPhotoAdapter extends RecyclerView.Adapter<Rain_FinalPhotoAdapter.FinalVideoViewwHolder> {

    /**
     * Tag for the debug logs in onBindViewHolder and getItemCount.
     */
    private static final String TAG = "PHOTO_ADPTOR";
    Context context;
    LayoutInflater inflater;
    private ArrayList<Rain_CreatedGridviewItem> mItems;
    /**
     * One list object is reused across all binds, so a listener that keeps it sees it cleared and
     * refilled by later binds.
     */
    private final ArrayList<String> filepathArray;

    private ListItemLisetner itemLisetner;

    public Rain_FinalPhotoAdapter(Context context, ArrayList<Rain_CreatedGridviewItem> items, ListItemLisetner itemLisetner) {
        mItems = items;
        this.context = context;
        // Built once from the constructor's context and reused for every row in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        filepathArray = new ArrayList<>();

        this.itemLisetner = itemLisetner;
    }


    @Override
    public FinalVideoViewwHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as Rain_FinalVideoAdapter.
        View v = inflater.inflate(R.layout.row_video_convert, parent, false);
        return new FinalVideoViewwHolder(v);
    }

    @Override
    public void onBindViewHolder(FinalVideoViewwHolder holder, final int position) {
        final Rain_CreatedGridviewItem item = mItems.get(position);
        // Rebuilt from mItems on each bind, so it holds every item's path in position order, and
        // none that was deleted.
        filepathArray.clear();
        for (Rain_CreatedGridviewItem each : mItems) {
            filepathArray.add(each.video_original_path);
        }

        // Hidden on each bind, so a recycled view never shows the icon.
        holder.play.setVisibility(View.GONE);

        Log.d(TAG, "onBindViewHolder: "+item.video_uri);
        // loading video thumb using Glide library
        Glide.with(context)
                .load(item.video_uri)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.image_effect);

        // position and item are captured when the row binds, so a tap reports the values from that
        // row's most recent bind.
        holder.image_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the live filepathArray, in position order.
                itemLisetner.onVideoItemClick(item.video_original_path, position, filepathArray, item);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this many times during layout.
        Log.d(TAG, "getItemCount: "+mItems.size());
        return mItems.size();
    }

    /**
     * Holds the views of one row_video_convert row; the cast requires ivVideoThumb to be a
     * RoundedImageView, while Rain_FinalVideoAdapter reads the same id as a plain ImageView.
     */
    public class FinalVideoViewwHolder extends RecyclerView.ViewHolder {

        private ImageView play;
        private RoundedImageView image_effect;
        private ImageView btn_delete;
        private TextView video_title;
        private ImageView btn_share;

        public FinalVideoViewwHolder(View itemView) {
            super(itemView);
            play = (ImageView) itemView.findViewById(R.id.play_icon);
            image_effect = (RoundedImageView) itemView.findViewById(R.id.ivVideoThumb);
            btn_delete = (ImageView) itemView.findViewById(R.id.ivBtnDelete);
            video_title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            btn_share = (ImageView) itemView.findViewById(R.id.ivShare);
        }
    }
}
