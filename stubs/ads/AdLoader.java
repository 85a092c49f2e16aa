/*
 * Stand-in for the ads SDK's ad loaders (ad services are not rebuilt here): a load succeeds when the
 * request's ad unit id has the ad network's form (ca-app-pub-<digits>/<digits>) and fails otherwise.
 */
package ads;

import adinfo.AdLoadListener;
import adinfo.AdMetadata;

public abstract class AdLoader {
    private final AdMetadata adRequest;

    protected AdLoader(AdMetadata adRequest) {
        this.adRequest = adRequest;
    }

    public void load(AdLoadListener loadListener) {
        String adUnitId = adRequest.getAdUnitId();
        if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
            failed(1, "Invalid ad unit id: " + adUnitId);
            return;
        }
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
        loaded();
    }

    protected abstract void loaded();

    protected abstract void failed(int errorCode, String errorMessage);
}
