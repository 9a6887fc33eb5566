// Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter of twinklingrefreshlayout (not
// served by Maven Central): what a TwinklingRefreshLayout tells when a refresh or a load-more starts.
package com.lcodecore.tkrefreshlayout;

/**
 * Lacks the library's pulling, releasing and finish callbacks.
 */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
