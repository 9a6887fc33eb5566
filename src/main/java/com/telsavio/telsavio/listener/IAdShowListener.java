/*
 * Three show outcomes of one ad, each keyed by placement; only onAdShown carries no ad id, so a
 * listener needing the id there must keep it itself.
 */
package com.telsavio.telsavio.listener;

/**
 * Show callbacks of one ad. As every item and caller in the tree uses them: onAdClicked when the
 * ad opens, onAdShown when it has been seen through and closes, onAdError when it cannot show
 * (the in-house ad in a view reports its taps through onAdClicked too).
 */
public interface IAdShowListener {

    void onAdClicked(String placement, String id);

    void onAdShown(String placement);

    void onAdError(String placement, String id, int code);
}
