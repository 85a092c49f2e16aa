/*
 * Stand-in for the ads SDK's banner ad listener (ad services are not rebuilt here): told whether a load
 * succeeded or failed.
 */
package com.unity3d.scar.adapter.common;

public interface g_2 {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorMessage);
}
