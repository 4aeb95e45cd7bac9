/*
 * Stand-in for the account SDK's Util: looks a resource id up by its name and type.
 */
package com.sy37sdk.utils;

import android.content.Context;

public class Util {
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
