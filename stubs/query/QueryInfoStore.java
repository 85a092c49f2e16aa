/*
 * Stand-in for the ads SDK's store of ad query info (ad services are not rebuilt here): a type only.
 */
package query;

import config.AdapterConfig;

public class QueryInfoStore {
    public QueryInfoStore(AdapterConfig config) {
    }
}
