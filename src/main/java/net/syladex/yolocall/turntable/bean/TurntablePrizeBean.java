/*
 * Holds the result of one spin: credits, a play_video flag and next_after, with plain getters and
 * setters and a toString that prints all three. The two Integer fields stay null when unset, so
 * unboxing them into an int throws NullPointerException; play_video defaults to false.
 */
package net.syladex.yolocall.turntable.bean;

/**
 * 抽奖返回的结果
 */

public class TurntablePrizeBean {
    private Integer credits;
    private boolean play_video;
    private Integer next_after;

    public Integer getCredits() {
        return credits;
    }

    public Integer getNext_after() {
        return next_after;
    }

    public boolean isPlay_video() {
        return play_video;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public void setNext_after(Integer next_after) {
        this.next_after = next_after;
    }

    public void setPlay_video(boolean play_video) {
        this.play_video = play_video;
    }

    @Override
    public String toString() {
        return "TurntablePrizeBean{" +
                "credits=" + credits +
                ", play_video=" + play_video +
                ", next_after=" + next_after +
                '}';
    }
}
