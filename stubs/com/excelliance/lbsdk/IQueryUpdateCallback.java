/*
 * Stand-in for the resource-download SDK's update-query callback.
 */
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int code);
}
