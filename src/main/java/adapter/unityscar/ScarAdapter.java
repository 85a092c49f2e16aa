/*
 * Creates banner, interstitial and rewarded ad loaders and starts each load inside a Runnable
 * handed to l_2.a. All three loader kinds share one QueryInfoStore, built from the version string
 * in the constructor, and the same store backs the SignalCollector assigned to the inherited field
 * a. Interstitial and rewarded loaders are put into b under the request key only after their load
 * reports onAdLoaded. Banner loads pass no listener, so banners are never put into b.
 */
package adapter.unityscar;

import adinfo.AdLoadListener;
import adinfo.AdMetadata;

import ads.BannerAdLoader;
import ads.InterstitialAdLoader;
import ads.RewardedAdLoader;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import config.AdapterConfig;

import query.QueryInfoStore;

import signals.SignalCollector;

public class ScarAdapter
        extends k_2 {
    private QueryInfoStore queryInfoStore;

    public ScarAdapter(d_2<m_2> handler, String version) {
        super(handler);
        // One store per adapter instance, so signal collection and every loader created later read
        // and write the same query data.
        this.queryInfoStore = new QueryInfoStore(new AdapterConfig(version));
        this.a = new SignalCollector(this.queryInfoStore);
    }

    @Override
    public void f(Context context, RelativeLayout adLayout, AdMetadata adRequest, int width, int height, g_2 scarListener) {
        // The loader is built on the calling thread, and only load() runs inside the Runnable
        // given to l_2.a.
        BannerAdLoader ad = new BannerAdLoader(context, adLayout, this.queryInfoStore, adRequest, width, height, this.d, scarListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // A null listener means nothing is recorded in b when a banner finishes loading.
                ad.load(null);
            }
        });
    }

    @Override
    public void e(Context context, AdMetadata adRequest, h_2 scarListener) {
        InterstitialAdLoader ad = new InterstitialAdLoader(context, this.queryInfoStore, adRequest, this.d, scarListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // The put happens only in the success callback, so a load that never
                        // reports onAdLoaded leaves no entry under adRequest.getKey().
                        ScarAdapter.this.b.put(adRequest.getKey(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void g(Context context, AdMetadata adRequest, i_2 scarListener) {
        RewardedAdLoader ad = new RewardedAdLoader(context, this.queryInfoStore, adRequest, this.d, scarListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same pattern as the interstitial path: the rewarded loader becomes
                        // reachable through b only after a successful load.
                        ScarAdapter.this.b.put(adRequest.getKey(), ad);
                    }
                });
            }
        });
    }
}
