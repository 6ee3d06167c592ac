// Stand-in for the Unity engine's UnityPlayerActivity, which the engine supplies at build time and
// which is not rebuilt here: a plain Activity, so that MainActivity runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
