/*
 * Request variant that never expects a reply and completes with the nested "data" bundle, or with
 * Bundle.EMPTY when that entry is absent.
 */
package messenger;

import android.os.Bundle;

final class DataRequest
extends Request {
    DataRequest(int id, int what, Bundle bundle) {
        super(id, what, bundle);
    }

    @Override
    final boolean expectsReply() {
        return false;
    }

    @Override
    final void handleResult(Bundle bundle) {
        Bundle bundle2 = bundle.getBundle("data");
        if (bundle2 == null) {
            // Ensures complete() never receives null.
            bundle2 = Bundle.EMPTY;
        }
        this.complete(bundle2);
    }
}
