/*
 * Stand-in for the ads SDK's banner loader (ad services are not rebuilt here): a loaded banner is a plain
 * view of the given size added to the given layout.
 */
package ads;

import adinfo.AdMetadata;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.m_2;

import query.QueryInfoStore;

public class BannerAdLoader extends AdLoader {
    private final Context context;
    private final RelativeLayout adLayout;
    private final int width;
    private final int height;
    private final g_2 listener;

    public BannerAdLoader(Context context, RelativeLayout adLayout, QueryInfoStore store, AdMetadata adRequest, int width, int height, d_2<m_2> handler, g_2 listener) {
        super(adRequest);
        this.context = context;
        this.adLayout = adLayout;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        adLayout.addView(new View(context), new RelativeLayout.LayoutParams(width, height));
        listener.onAdLoaded();
    }

    @Override
    protected void failed(int errorCode, String errorMessage) {
        listener.onAdFailedToLoad(errorCode, errorMessage);
    }
}
