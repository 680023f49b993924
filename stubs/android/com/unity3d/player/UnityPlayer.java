/*
 * Stand-in for Unity's UnityPlayer, the game engine that hosts the app. The game sets
 * currentActivity; messages to the game are only written to the log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
