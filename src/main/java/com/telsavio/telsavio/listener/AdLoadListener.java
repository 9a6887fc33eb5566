/*
 * Adds a request notice to the cache callbacks that a waiting screen receives.
 */
package com.telsavio.telsavio.listener;

/**
 * A cache listener that a screen registers on a manager while it waits for an ad.
 */
public interface AdLoadListener extends AdCacheListener {

    void onAdRequested();
}
