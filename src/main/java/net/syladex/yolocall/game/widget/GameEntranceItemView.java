/*
 * Shows one game entry card. Every constructor leads to the four-argument one, which inflates the
 * layout into this FrameLayout and keeps its child views in fields. Callers then fill the card
 * through one of the two updateView overloads, and initRemainTime sets the remaining-time line on
 * its own. The GameInfo overload fills every field and replaces the real player count with a
 * random figure near it, so binding the same game again can show a different number.
 */
package net.syladex.yolocall.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.cloud.server.response.GameInfo;
import net.syladex.yolocall.base.image.ImageLoader;

/**
 * 游戏关卡Item
 */
public class GameEntranceItemView extends FrameLayout {

    private ImageView mImgGameIcon;

    private TextView mTvGameTitle;

    private TextView mTvGameNewFlag;

    private TextView mTvRemainTime;

    private TextView mTvGameDesc;

    private TextView mTvGamePlayers;

    private TextView mTvGameCredit;

    private RatingBar mRbGame;

    public GameEntranceItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Returns min + (r % (maxSection - min + 1)) where r is uniform in [0, maxSection) and a
     * negative min is first raised to 0. For
     * players 5000 the range is 4000..6000, span 2001, so results lie in 4000..6000. maxSection
     * must be positive or nextInt throws, which happens when the player count is -1000 or lower.
     */
    private String getRandomPlayer(int min, int maxSection) {
        Random random = new Random();
        min = Math.max(min, 0);
        return String.valueOf(random.nextInt(maxSection) % (maxSection - min + 1) + min);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search that tree; every other method depends on these lookups
        // having run.
        LayoutInflater.from(context).inflate(R.layout.view_game_extrance, this);
        mImgGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        mTvGameTitle = (TextView) findViewById(R.id.tv_game_title);
        mTvGameNewFlag = (TextView) findViewById(R.id.tv_game_title_new_flag);
        mTvRemainTime = (TextView) findViewById(R.id.tv_game_remain_time);
        mTvGameDesc = (TextView) findViewById(R.id.tv_game_desc);
        mTvGamePlayers = (TextView) findViewById(R.id.tv_game_players);
        mTvGameCredit = (TextView) findViewById(R.id.tv_game_credit);
        mRbGame = (RatingBar) findViewById(R.id.rb_game_stars);
    }

    public void initRemainTime(int credit, int time) {
        // Both numbers become strings for the game_remain_time format resource, with credit as the
        // first argument and time as the second.
        mTvRemainTime.setText(getResources().getString(R.string.game_remain_time, String.valueOf(credit), String.valueOf(time)));
    }

    public void updateView(String iconUrl, String title, boolean isNew){
        // Unlike the GameInfo overload, this path shows the default entrance icon while the URL
        // loads; when isNew is false the flag is set to GONE, so it takes no space in the layout.
        ImageLoader.loadUrlWithDrawablePlaceholder(getContext(), mImgGameIcon, iconUrl, getResources().getDrawable(R.mipmap.ic_game_entrance_default));
        mTvGameTitle.setText(title);
        mTvGameNewFlag.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    public void updateView(GameInfo gameDetail){
        ImageLoader.loadUrl(getContext(), mImgGameIcon, gameDetail.getIconUrl());
        mTvGameTitle.setText(gameDetail.getTitle());
        mTvGameNewFlag.setVisibility(gameDetail.isNew() ? View.VISIBLE: View.GONE);
        mTvGameDesc.setText(gameDetail.getDescription());
        mRbGame.setRating(gameDetail.getRating());
        // Credit is shown with a trailing plus, so 50 becomes "50+".
        mTvGameCredit.setText(gameDetail.getCredit() + "+");
        // 可玩人数，在真实数据上下随机浮动
        mTvGamePlayers.setText(getRandomPlayer(gameDetail.getPlayerCount() - 1000, gameDetail.getPlayerCount() + 1000));
    }

    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor ends here, so the layout is inflated exactly once per instance; this
     * four-argument FrameLayout constructor exists from API 21.
     */
    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

}
