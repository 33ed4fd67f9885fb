/*
 * TextView whose typeface is loaded from an app asset path, given either by a layout attribute or
 * by a direct call.
 */
package app.com.balintmaker.rainvideo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.com.balintmaker.rainvideo.R;

public class Rain_CustomTextView extends TextView {
	private static final String TAG = "TextView";

	/**
	 * No attributes here, so the default typeface stays until setCustomFont is called.
	 */
	public Rain_CustomTextView(Context context) {
		super(context);
	}

	public Rain_CustomTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public Rain_CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Rain_CustomTextView);
		// The first attribute of the styleable set holds the asset path.
		String customFont = array.getString(0);
		setCustomFont(context, customFont);
		array.recycle();
	}

	/**
	 * If the asset cannot be loaded, returns false, keeps the current typeface and only logs the
	 * error.
	 */
	public boolean setCustomFont(Context context, String asset) {
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(context.getAssets(), asset);
		} catch (Exception e) {
			Log.e(TAG, "Could not get typeface: " + e.getMessage());
			return false;
		}
		setTypeface(tf);
		return true;
	}
}
