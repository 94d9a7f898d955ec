/*
 * Exception that adds an integer connection status code to the message and Intent kept by
 * UserRecoverableException, and returns that code from getConnectionStatusCode.
 */
package com.google.android.ads.gms.common;

import android.content.Intent;

import com.google.android.gms.common.UserRecoverableException;

public class GooglePlayServicesRepairableException extends UserRecoverableException {
    private final int zzag;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.zzag = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return this.zzag;
    }
}
