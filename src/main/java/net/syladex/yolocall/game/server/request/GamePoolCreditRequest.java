/*
 * Holds the same game identifier and date pair as request parameters, but a new instance starts
 * with both null and is filled only through the setters.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.common.network.RequestParams;

public class GamePoolCreditRequest extends RequestParams {

    private String date;

    private String game_id;

    public GamePoolCreditRequest() {
    }

    public String getDate() {
        return date;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
}
