/*
 * Success or failure callback for loading one position's in-house ads.
 */
package com.telsavio.telsavio.listener;

/**
 * Result of loading the in-house ads of one position.
 */
public interface TelsaVioLoadListener {

    void onLoad();

    void onLoadFailed();
}
