/*
 * A mutable record with no logic beyond its accessors and reset, holding unit, source, the loaded
 * and rewarded flags, a retry count and six timestamps. Callers fill it in as the video moves from
 * request to end and clear it with reset before the next viewing, so one instance can be reused
 * across viewings.
 */
package net.syladex.yolocall.common.ad.state;

/**
 * What happened to one rewarded video viewing, as the ad helpers and the credit screens record it.
 * Times are epoch milliseconds, 0 until set.
 */
public class AdLoadState {

    /**
     * Starts at 0 and changes only through setRetryCount, so callers do the counting themselves.
     */
    private int retryCount;
    private String adUnitId;
    private String placement;
    private String adFormat;
    private String adNetwork;
    private String adSource;
    private boolean loaded;
    private boolean rewarded;
    /**
     * requestTimeMs, loadedTimeMs and shownTimeMs have setters only, while startTime, endTime and
     * errorTime can also be read back.
     */
    private long requestTimeMs;
    private long loadedTimeMs;
    private long shownTimeMs;
    private long startTime;
    private long endTime;
    private long errorTime;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setRequestTimeMs(long requestTimeMs) {
        this.requestTimeMs = requestTimeMs;
    }

    public void setLoadedTimeMs(long loadedTimeMs) {
        this.loadedTimeMs = loadedTimeMs;
    }

    public void setShownTimeMs(long shownTimeMs) {
        this.shownTimeMs = shownTimeMs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    /**
     * Back to a fresh record, for the next viewing.
     */
    public void reset() {
        // Sets every field back to its default: null, false or 0. A field added to the class must
        // be cleared here too, or its value carries over into the next viewing.
        retryCount = 0;
        adUnitId = null;
        placement = null;
        adFormat = null;
        adNetwork = null;
        adSource = null;
        loaded = false;
        rewarded = false;
        requestTimeMs = 0;
        loadedTimeMs = 0;
        shownTimeMs = 0;
        startTime = 0;
        endTime = 0;
        errorTime = 0;
    }
}
