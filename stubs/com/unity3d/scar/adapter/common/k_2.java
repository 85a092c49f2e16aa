/*
 * Stand-in for the ads SDK's adapter base (ad services are not rebuilt here): holds the signal collector
 * (a), the loaded ads by request key (b) and the error handler (d); subclasses load the three ad kinds.
 */
package com.unity3d.scar.adapter.common;

import adinfo.AdMetadata;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import signals.SignalCollector;

public abstract class k_2 {
    public SignalCollector a;
    public final Map<String, Object> b = new ConcurrentHashMap<>();
    public final d_2<m_2> d;

    public k_2(d_2<m_2> handler) {
        this.d = handler;
    }

    public abstract void f(Context context, RelativeLayout adLayout, AdMetadata adRequest, int width, int height, g_2 scarListener);

    public abstract void e(Context context, AdMetadata adRequest, h_2 scarListener);

    public abstract void g(Context context, AdMetadata adRequest, i_2 scarListener);
}
