/*
 * Stand-in for the ads SDK's signal collector (ad services are not rebuilt here): a type only.
 */
package signals;

import query.QueryInfoStore;

public class SignalCollector {
    public SignalCollector(QueryInfoStore store) {
    }
}
