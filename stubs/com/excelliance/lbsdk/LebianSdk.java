/*
 * Small working replacement for the resource-download SDK's update query, which cannot be had
 * here. It answers at once from the state of the resource pack that LebianApi copies:
 * -1 no pack is named, 0 the pack is complete, 1 the pack is still to be downloaded.
 */
package com.excelliance.lbsdk;

import android.content.Context;

import com.excelliance.lebianapi.LebianApi;

public class LebianSdk {
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String extra) {
        int code;
        if (System.getProperty("lebian.pack.url") == null) {
            code = -1;
        } else if (LebianApi.isDownloadFinished(context)) {
            code = 0;
        } else {
            code = 1;
        }
        callback.onUpdateResult(code);
    }
}
