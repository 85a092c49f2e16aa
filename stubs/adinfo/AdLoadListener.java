/*
 * Stand-in for the ads SDK's load listener (ad services are not rebuilt here): told once an ad has loaded.
 */
package adinfo;

public interface AdLoadListener {
    void onAdLoaded();
}
