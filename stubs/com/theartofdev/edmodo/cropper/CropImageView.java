package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for the Android-Image-Cropper library's CropImageView, which no registry here serves.
 * A plain image view: it loads the picture through the ContentResolver, turns it by quarter turns
 * and hands back the crop window, which no caller moves, so it is the whole turned picture.
 */
public class CropImageView extends ImageView {

    public enum CropShape {
        RECTANGLE
    }

    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the picture at uri; the view stays empty if it can't be read.
     */
    public void setImageUriAsync(Uri uri) {
        // Decodes at once on the calling thread, while the library loads the picture in the
        // background.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("CropImageView", "Could not load " + uri, e);
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    /**
     * Only stored: here the shape changes neither the drawing nor getCroppedImage, unlike in the
     * library.
     */
    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        // Turned a quarter clockwise at a time: pixel (x, y) goes to (h - 1 - y, x).
        int quarters = ((degrees / 90) % 4 + 4) % 4;
        for (int q = 0; q < quarters; q++) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            int[] turned = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            bitmap = Bitmap.createBitmap(turned, h, w, Bitmap.Config.ARGB_8888);
        }
        setImageBitmap(bitmap);
    }

    /**
     * A new bitmap of the crop window, or null when no picture is loaded.
     */
    public Bitmap getCroppedImage() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
