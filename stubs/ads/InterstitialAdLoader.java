/*
 * Stand-in for the ads SDK's interstitial ad loader (ad services are not rebuilt here): tells its listener how
 * the load went.
 */
package ads;

import adinfo.AdMetadata;

import android.content.Context;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.m_2;

import query.QueryInfoStore;

public class InterstitialAdLoader extends AdLoader {
    private final h_2 listener;

    public InterstitialAdLoader(Context context, QueryInfoStore store, AdMetadata adRequest, d_2<m_2> handler, h_2 listener) {
        super(adRequest);
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void failed(int errorCode, String errorMessage) {
        listener.onAdFailedToLoad(errorCode, errorMessage);
    }
}
