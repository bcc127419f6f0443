/*
 * Routes process lifecycle events to OpenAdManager: ON_CREATE calls onCreate, ON_START calls
 * onStart, and other events do nothing. When a MethodCallsLogger is passed, each call runs only if
 * approveCall allows that method name.
 */
package com.torbevo.androidrandonaut.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code. Do not modify!
 */
public class OpenAdManager_LifecycleAdapter implements GeneratedAdapter {

    final OpenAdManager mReceiver;

    OpenAdManager_LifecycleAdapter(OpenAdManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // OpenAdManager has no ON_ANY handler, so the ON_ANY pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
    }
}
