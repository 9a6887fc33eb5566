/*
 * Request parameters for a game result: an identifier, an integer score and an extra-second flag.
 * A new instance starts with a null id, score 0 and false until the setters run.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.common.network.RequestParams;

public class ScoreRequest extends RequestParams {

    private String game_id;

    private int score;

    private boolean extra_second;

    public ScoreRequest() {
    }

    public String getGame_id() {
        return game_id;
    }

    public int getScore() {
        return score;
    }

    public boolean isExtra_second() {
        return extra_second;
    }

    public void setExtra_second(boolean extra_second) {
        this.extra_second = extra_second;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
