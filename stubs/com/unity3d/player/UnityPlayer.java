// Stand-in for the Unity engine's player class: only the current activity, which the game (here the example or a test) sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
