/*
 * Carries a game identifier and a date string as request parameters; the constructor sets both,
 * and the setters can replace either one later.
 */
package net.syladex.yolocall.game.server.request;

import net.syladex.yolocall.common.network.RequestParams;

public class CreditRequest extends RequestParams {

    private String date;

    private String game_id;

    public CreditRequest(String game_id, String date) {
        this.game_id = game_id;
        this.date = date;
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
