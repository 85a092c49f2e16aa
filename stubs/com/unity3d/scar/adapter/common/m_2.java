/*
 * Stand-in for the ads SDK's adapter error type (ad services are not rebuilt here): a type only.
 */
package com.unity3d.scar.adapter.common;

public class m_2 {
}
