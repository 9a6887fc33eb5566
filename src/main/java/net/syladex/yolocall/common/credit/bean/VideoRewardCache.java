/*
 * A plain mutable bean with a getter and setter for every field. Nothing checks the values, so the
 * counts can disagree with each other (playTimes above totalTimes, say) if the writer sets them
 * that way. The class has no logic of its own.
 */
package net.syladex.yolocall.common.credit.bean;

/**
 * Today's rewarded-video quota as the server last reported it, kept in YoloCache.
 */
public class VideoRewardCache {

    /**
     * Stored exactly as given. It is not worked out from playTimes and totalTimes, and changing
     * either count leaves it as it is.
     */
    private boolean currentPlayAvailable;
    private int playTimes;
    private int totalTimes;
    private int remindTimes;
    /**
     * A long whose unit and starting point are chosen by the writer. This class never reads or
     * compares it.
     */
    private long lastRewardDate;

    public boolean isCurrentPlayAvailable() {
        return currentPlayAvailable;
    }

    public void setCurrentPlayAvailable(boolean currentPlayAvailable) {
        this.currentPlayAvailable = currentPlayAvailable;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getRemindTimes() {
        return remindTimes;
    }

    public void setRemindTimes(int remindTimes) {
        this.remindTimes = remindTimes;
    }

    public long getLastRewardDate() {
        return lastRewardDate;
    }

    public void setLastRewardDate(long lastRewardDate) {
        this.lastRewardDate = lastRewardDate;
    }
}
