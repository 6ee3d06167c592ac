// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. UnitySendMessage only
// logs what the engine would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
