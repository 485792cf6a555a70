// Stand-in for com.google.android.gms.common.api.Status (Google Play services common): the outcome of a request.
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
