/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.UE.NGameTest;

import android.app.Activity;

public class GPUActivity extends Activity {
}
