/*
 * A FileProvider subclass with no added code; all its behavior is inherited.
 */
package com.UE.NGameTest;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

}
