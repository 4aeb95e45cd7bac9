/*
 * Holds custom permission names as string constants for code that checks or declares them.
 */
package com.UE.NGameTest;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.UE.NGameTest.permission.JPUSH_MESSAGE";
    public static final String NGameTest="getui.permission.GetuiService.com.UE.NGameTest";
  }
}
