/*
 * Stand-in for the ads SDK's ad request (ad services are not rebuilt here): the request key and the ad
 * unit id to load.
 */
package adinfo;

public class AdMetadata {
    private final String key;
    private final String adUnitId;

    public AdMetadata(String key, String adUnitId) {
        this.key = key;
        this.adUnitId = adUnitId;
    }

    public String getKey() {
        return key;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
