/*
 * A read-only holder for one game entry. It has getters but no setters and no constructor
 * arguments, so its values come only from code that writes the private fields directly. Any field
 * never written reads as null, false or 0.
 */
package net.syladex.yolocall.common.cloud.server.response;

/**
 * 游戏入口信息：图标、标题、是否新游戏、描述、评分、可得积分和在玩人数
 */
public class GameInfo {
    private String iconUrl;
    private String title;
    private boolean isNew;
    private String description;
    private float rating;
    private int credit;
    private int playerCount;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public int getCredit() {
        return credit;
    }

    public int getPlayerCount() {
        return playerCount;
    }
}
