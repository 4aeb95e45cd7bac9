/*
 * Stand-in for the account SDK's result callback: onSuccess with the result bundle, onFailture
 * (the SDK's spelling) with a code and a message.
 */
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
