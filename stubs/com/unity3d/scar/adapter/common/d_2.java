/*
 * Stand-in for the ads SDK's error handler type (ad services are not rebuilt here): a type only.
 */
package com.unity3d.scar.adapter.common;

public interface d_2<T> {
}
