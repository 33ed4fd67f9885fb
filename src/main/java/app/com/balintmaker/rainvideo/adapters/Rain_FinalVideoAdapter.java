/*
 * Binds saved video items into rows with Glide-loaded thumbnails and three actions per row. Delete
 * asks for confirmation and removes the file at video_original_path. Only when that succeeds does
 * it drop the item from mItems, notify the RecyclerView and report the new count through
 * onUpdateList. Share sends the same path as a file URI through a chooser, and a thumbnail tap
 * hands the listener the path list rebuilt on each bind. convertMillieToHMmSs is a standalone
 * duration formatter that no other code here calls.
 */
package app.com.balintmaker.rainvideo.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

import java.io.File;
import java.util.ArrayList;

public class Rain_FinalVideoAdapter extends RecyclerView.Adapter<Rain_FinalVideoAdapter.FinalVideoViewwHolder> {


    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy, so deletions here shrink the caller's list too.
     */
    private ArrayList<Rain_CreatedGridviewItem> mItems;
    private final ArrayList<String> filepathArray;

    private ListItemLisetner itemLisetner;

    public Rain_FinalVideoAdapter(Context context, ArrayList<Rain_CreatedGridviewItem> items, ListItemLisetner itemLisetner) {
        mItems = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        filepathArray = new ArrayList<>();

        this.itemLisetner = itemLisetner;
    }


    @Override
    public FinalVideoViewwHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

        // loading video thumb using Glide library
        Glide.with(context)
                .load(item.video_uri)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.image_effect);

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog with the AppDialogTheme1 style is built on each tap of
                // the delete button.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme1);

                builder.setMessage(R.string.delete);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        File file = new File(item.video_original_path);

                        // If the file is missing or delete() returns false, the list is left
                        // unchanged and only the dialog closes.
                        if (file.exists()) {
                            if (file.delete()) {

                                // position comes from the bind that set this listener; removing it
                                // shifts later items down by one, and the notifications that
                                // follow make those rows rebind with their new positions.
                                mItems.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, mItems.size());
                                notifyDataSetChanged();
                                // Reports the remaining count, e.g. 0 after the last item is
                                // removed.
                                itemLisetner.onUpdateList(mItems.size());
                            }
                        }

                        // Dismissed whether or not the file was deleted.
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //if this button is clicked, just close
                        dialog.dismiss();
                    }
                });

                // Create the AlertDialog object and show it
                builder.create().show();

            }
        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                try {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.video_original_path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setType("video/*");
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
            }
        });

        holder.image_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes filepathArray as refilled by the latest bind, along with this row's path,
                // position and item.
                itemLisetner.onVideoItemClick(item.video_original_path, position, filepathArray, item);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the views of one row_video_convert row; the thumbnail is read as a plain ImageView
     * here.
     */
    public class FinalVideoViewwHolder extends RecyclerView.ViewHolder {

        private ImageView image_effect;
        private final ImageView btn_delete;
        private final TextView video_title;
        private final ImageView btn_share;

        public FinalVideoViewwHolder(View itemView) {
            super(itemView);
            image_effect = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            btn_delete = (ImageView) itemView.findViewById(R.id.ivBtnDelete);
            video_title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            btn_share = (ImageView) itemView.findViewById(R.id.ivShare);
        }
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours, dropping the sub-second remainder
     * and wrapping hours at 24; e.g. 3,725,000 ms gives 3725 s, that is 1 h 2 min 5 s, and
     * "01:02:05".
     */
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        // Hours appear only when non-zero: 125,000 ms gives "02:05", while 90,000,000 ms (25 h)
        // wraps to hour 1 and gives "01:00:00".
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }

    }
}
