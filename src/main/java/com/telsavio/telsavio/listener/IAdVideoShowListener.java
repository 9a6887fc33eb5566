/*
 * Extends the show callbacks with the video start and reward notices of rewarded ads.
 */
package com.telsavio.telsavio.listener;

/**
 * Rewarded video callbacks on top of the show callbacks.
 */
public interface IAdVideoShowListener extends IAdShowListener {

    void onVideoStart(String placement, String id);

    void onVideoReward();
}
