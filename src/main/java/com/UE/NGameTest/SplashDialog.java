/*
 * Dialog that fills itself with a LinearLayout whose background is a splash bitmap from the app's
 * drawables. SetBitmap decodes that bitmap at reduced size: it reads the image bounds first and
 * then takes a power-of-two sample size from calculateInSampleSize, measured against half the
 * screen. A SplashLister can be attached through SetSplashListener.
 */
package com.UE.NGameTest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.sqwan.msdk.api.MultiSDKUtils;
import com.sy37sdk.utils.DisplayUtil;
import com.sy37sdk.utils.Util;

public class SplashDialog extends Dialog {
	public Bitmap bitmap;
	private SplashLister splashLister;
	private Context mContext;
	

	public SplashDialog(Context context) {
		// The theme is looked up by name as the style Mydialog in this package.
		super(context, Util.getIdByName("Mydialog", "style",
				context.getPackageName(), context));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(layoutParams);
		setContentView(ll);

		// The drawable for the screen's orientation is chosen by name and kept in the public
		// bitmap field.
		if (MultiSDKUtils.isScreenOriatationPortrait(mContext)) {
			bitmap = SetBitmap(mContext, "sy37_splash_port");
		} else {
			bitmap = SetBitmap(mContext, "sy37_splash_land");
		}
		ll.setBackground(new BitmapDrawable(bitmap));

	}

	public void SetSplashListener(SplashLister splashLister) {
		this.splashLister = splashLister;
	}

	public interface SplashLister {

		void afterSplash();
	}

	public static Bitmap SetBitmap(Context context, String resName)
	{
		int resourseid = Util.getIdByName(resName, "drawable", context.getPackageName(), context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes bounds only, so outWidth and outHeight are filled without
		// allocating pixels; the second pass decodes at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourseid, options);
		int height = DisplayUtil.getScreenHeight(context)/2;
		int width = DisplayUtil.getScreenWidth(context)/2;
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resourseid, options);
	}
	
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 1080x1920 image against a request of 540x960 gives halves of 540 and 960; the
		// loop doubles the size to 2, then 960/2 falls below 960, so 2 is returned and the image
		// decodes at 540x960. An image already within the request keeps 1.
		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight&& (halfWidth / inSampleSize) >= reqWidth) 
			{
				inSampleSize *= 2;
				}
			}
			return inSampleSize;	
		}

}
