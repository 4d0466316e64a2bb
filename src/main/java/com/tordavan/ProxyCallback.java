package com.tordavan;

/**
 * Implemented on the Unity side; InvokeProxyCB() calls it back from Java.
 */
public interface ProxyCallback {
    void cb();
}
