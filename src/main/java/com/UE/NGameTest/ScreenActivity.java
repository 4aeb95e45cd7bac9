/*
 * Activity with no setup beyond the base onCreate; Screen reads the display metrics from the base
 * context's resources and logs the width and height in pixels.
 */
package com.UE.NGameTest;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void Screen()
	{
		DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    Log.e("Screen OnCreate_width::",width+"");
	    Log.e("Screen Oncreate_height::",height+"");
	}

}
