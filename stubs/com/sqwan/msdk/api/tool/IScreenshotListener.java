/*
 * Stand-in for the account SDK's screenshot callback: the SDK asks the game for a bitmap of its
 * screen, from a thread other than the UI thread.
 */
package com.sqwan.msdk.api.tool;

import android.graphics.Bitmap;

public interface IScreenshotListener {
    Bitmap createScreenshot();
}
