/*
 * Stand-in for the Amazon In-App Purchasing library's answer to getUserData (not rebuilt here).
 */
package com.amazon.device.iap.model;

import com.amazon.device.iap.model.RequestId;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL }

    private final RequestId requestId;
    private final RequestStatus status;
    private final UserData userData;

    public UserDataResponse(RequestId requestId, RequestStatus status, UserData userData) {
        this.requestId = requestId;
        this.status = status;
        this.userData = userData;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public UserData getUserData() {
        return userData;
    }
}
