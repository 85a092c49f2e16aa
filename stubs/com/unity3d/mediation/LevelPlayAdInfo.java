/*
 * Stand-in for the LevelPlay mediation SDK's ad info (an ad unit id).
 */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo(" + adUnitId + ")";
    }
}
