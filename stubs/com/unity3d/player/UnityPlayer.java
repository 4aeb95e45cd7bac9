/*
 * Stand-in for the Unity engine's UnityPlayer, which the engine ships and which is not rebuilt
 * here. It keeps the activity that hosts the game and writes each message for the Unity side as
 * one line: "UnitySendMessage <object> <method> <message>".
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}
