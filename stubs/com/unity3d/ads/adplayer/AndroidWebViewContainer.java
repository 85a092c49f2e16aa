/*
 * Stand-in for the Unity Ads SDK's web view container; a is its touch handler, which logs the touch and
 * leaves it to the view (false).
 */
package com.unity3d.ads.adplayer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class AndroidWebViewContainer {
    public static boolean a(AndroidWebViewContainer container, View view, MotionEvent event) {
        Log.i("UnityAds", "AndroidWebViewContainer.a(" + MotionEvent.actionToString(event.getAction()) + ")");
        return false;
    }
}
