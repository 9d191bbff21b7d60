/*
 * Stand-in for Google Play services' GoogleApiClient: on a phone the Google Play services app does
 * this work; it is absent under Robolectric and no registry serves the client library. Connecting
 * needs no other app here: connect() reports onConnected(null) on the main looper to every
 * registered callback, and a callback registered while connected hears it too.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext);
        }
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The application context the client was built with (used by the stand-in APIs). */
    public Context getContext() {
        return mContext;
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.add(callbacks);
        if (mConnected) {
            mMainHandler.post(() -> notifyConnected(callbacks));
        }
    }

    public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    public synchronized void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(() -> {
            List<ConnectionCallbacks> callbacks;
            synchronized (GoogleApiClient.this) {
                mConnecting = false;
                mConnected = true;
                callbacks = new ArrayList<>(mCallbacks);
            }
            for (ConnectionCallbacks c : callbacks) {
                notifyConnected(c);
            }
        });
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    private void notifyConnected(ConnectionCallbacks callbacks) {
        synchronized (this) {
            if (!mCallbacks.contains(callbacks)) {
                return;
            }
        }
        callbacks.onConnected(null);
    }
}
