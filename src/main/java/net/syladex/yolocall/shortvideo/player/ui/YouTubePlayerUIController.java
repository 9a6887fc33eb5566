/*
 * Wraps a WebView-based YouTube player in a local control layer: it inflates the controller layout
 * into the given VideoPlayerView, puts the player inside the player container and registers itself
 * as the player's listener. Player callbacks for state, current second, duration and loaded
 * fraction drive the seek bar, time labels, play/pause icon and cover image. Clicks and seek-bar
 * drags go back to the player as play, pause and seekTo calls. The isPlaying, canFadeControls and
 * isVisible flags are shared between the state callbacks and the fade logic, and a main-looper
 * Handler schedules the auto-hide. Creating the player may fail, so most methods that call into it
 * check for null first.
 */
package net.syladex.yolocall.shortvideo.player.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.g0;
import androidx.core.content.ContextCompat;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.image.ImageLoader;
import net.syladex.yolocall.shortvideo.player.VideoPlayerView;
import net.syladex.yolocall.shortvideo.player.listener.PlayerInitCallback;
import net.syladex.yolocall.shortvideo.player.listener.YouTubePlayerListener;
import net.syladex.yolocall.shortvideo.player.playback.PlaybackResumer;
import net.syladex.yolocall.shortvideo.player.base.PlayerConstants;
import net.syladex.yolocall.shortvideo.player.base.PlayerInitListener;
import net.syladex.yolocall.shortvideo.player.base.WebViewYouTubePlayer;
import net.syladex.yolocall.shortvideo.player.utils.NetworkUtils;

/**
 * 로컬 ui 구성
 */

public class YouTubePlayerUIController implements YouTubePlayerListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Last position in seconds taken from onCurrentSecond; replay and resetUI set it back to 0.
     */
    private float mCurrentPlaySecond;
    /**
     * Duration in seconds from onVideoDuration; onCurrentSecond compares the position against it
     * to find the end of the video.
     */
    private float mCurrentVideoDuration;
    //控制器整体View布局
    private View controlsRoot;
    //播放状态监听
    private PlaybackResumer playbackResumer;
    /**
     * Set from PLAYING, PAUSED and ENDED in updateControlsState; it decides whether the button
     * pauses or plays, and whether showing the controls starts the hide timer.
     */
    private boolean isPlaying = false;
    /**
     * Tracks whether the last fade aimed at a nonzero alpha; toggleControlsVisibility flips on it.
     */
    private boolean isVisible = true;
    /**
     * Turned on only by the PLAYING, PAUSED and VIDEO_CUED states, and off by BUFFERING and
     * UNSTARTED, so the controls stay up while loading.
     */
    private boolean canFadeControls = false;
    /**
     * These switches start true and nothing in this class changes them; they gate fading, the
     * play/pause button and the buffered secondary progress.
     */
    private boolean showUI = true;
    private boolean showPlayPauseButton = true;
    private boolean showBufferingProgress = true;
    /**
     * Bound to the main looper, so the fade-out runnable always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    //最顶层为该控制器添加的点击事件
    private View panel;
    //播放者
    @g0
    private VideoPlayerView youTubePlayerView;
    /**
     * Stays null if creating or attaching it in initViews threw.
     */
    private WebViewYouTubePlayer youTubePlayer;
    /**
     * ui组件
     */
    private TextView videoCurrentTime;
    private TextView videoDuration;
    private ProgressBar progressBar;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private FrameLayout mFlPlayerContainer;
    private ImageView mImgVideoPreView;

    /**
     * UI 交互相关
     */
    private final Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs when the hide timer expires and fades the controls out.
            fadeControls(0.0f);
        }

    };
    /**
     * While the user drags, onCurrentSecond leaves the seek bar alone, so player ticks don't move
     * the thumb under the finger.
     */
    private boolean seekBarTouchStarted = false;
    /**
     * Target second of the last seek made while playing, or -1 when no seek is pending.
     */
    private int newSeekBarProgress = -1;

    /**
     * UI渐隐
     *
     * @param alpha  0-1
     */
    private void fadeControls(final float alpha) {
        // With either flag false the call does nothing at all, not even starting or cancelling the
        // timer.
        if(canFadeControls && showUI) {
            isVisible = alpha != 0.0f;

            // Showing while playing schedules the auto-hide. Hiding, or showing while paused,
            // cancels any pending hide, so paused controls stay on screen.
            if(alpha == 1.0f && isPlaying) {
                startFadeOutViewTimer();
            } else {
                handler.removeCallbacks(fadeOutRunnable);
            }

            // 300 ms alpha animation. When showing, the view becomes VISIBLE as the animation
            // starts; when hiding, it becomes GONE only once the fade has ended.
            controlsRoot.animate().alpha(alpha).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if(alpha == 1.0f) {
                        controlsRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(alpha == 0.0f) {
                        controlsRoot.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }
    //使其在上一次暂停的位置开始播放，而不是从最开始
    private void initListener() {
        // Without a player there is nothing to attach the resumer to, and playbackResumer stays
        // null.
        if(youTubePlayer == null) {
            return;
        }
        playbackResumer = new PlaybackResumer();
        youTubePlayer.addListener(playbackResumer);
    }
    //初始化ui
    private void initViews(View root) {
        panel = root.findViewById(R.id.panel);
        controlsRoot = root.findViewById(R.id.controls_root);
        videoCurrentTime = (TextView) root.findViewById(R.id.video_current_time);
        videoDuration = (TextView) root.findViewById(R.id.video_duration);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        playPauseButton = (ImageView) root.findViewById(R.id.play_pause_button);
        seekBar = (SeekBar) root.findViewById(R.id.seek_bar);

        mFlPlayerContainer = (FrameLayout) root.findViewById(R.id.fl_player_container);
        // Any Throwable from creating or adding the player is caught, so the controls still come
        // up; the player reference is cleared and later calls skip it.
        try {
            youTubePlayer = new WebViewYouTubePlayer(root.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            youTubePlayer.setLayoutParams(layoutParams);
            // The controller is registered as listener before the player enters the view tree.
            youTubePlayer.addListener(this);
            mFlPlayerContainer.addView(youTubePlayer);
        } catch (Throwable e) {
            e.printStackTrace();
            youTubePlayer = null;
        }
        mImgVideoPreView = (ImageView) root.findViewById(R.id.img_video_preview);

        // The panel toggles the controls and the button toggles playback; both go through onClick.
        seekBar.setOnSeekBarChangeListener(this);
        panel.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
    }

    private void replay() {
        // The local position is cleared before the player is asked to replay; the label text is
        // posted to the view's message queue.
        seekBar.setProgress(0);
        mCurrentPlaySecond = 0;
        videoCurrentTime.post(()->{
            videoCurrentTime.setText("00:00");
        });

        if (youTubePlayer != null) {
            youTubePlayer.replay();
        }
    }

    //ui渐隐倒计时
    private void startFadeOutViewTimer() {
        // Controls stay visible for 3000 ms before fading.
        long showDuration = 3000;
        handler.postDelayed(fadeOutRunnable, showDuration);
    }
    //ui渐隐开关
    private void toggleControlsVisibility() {
        // Visible controls fade to 0, hidden ones fade to 1.
        final float alpha = isVisible ? 0.0f : 1.0f;
        fadeControls(alpha);
    }
    //控制状态监听
    private void updateControlsState(PlayerConstants.PlayerState state) {
        // UNSTARTED resets the seek bar and labels but leaves isPlaying as it was.
        switch (state) {
            case PAUSED:
                isPlaying = false;
                break;
            case PLAYING:
                isPlaying = true;
                break;
            case ENDED:
                isPlaying = false;
                break;
            case UNSTARTED:
                resetUI();
                break;
            default:
                break;
        }
        // onStateChange calls updatePlayPauseButtonIcon again for every state after this, so that
        // later call decides the icon.
        updatePlayPauseButtonIcon(!isPlaying);
    }
    //播放/暂停切换
    private void updatePlayPauseButtonIcon(boolean isPlaying) {
        // true picks the pause icon, false the play icon.
        int drawableId = isPlaying ? R.drawable.ic_pause_36dp : R.drawable.ic_play_36dp;
        try {
            playPauseButton.setImageResource(drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getCurrentPlaySecond() {
        return this.mCurrentPlaySecond;
    }

    public float getCurrentVideoDuration() {
        return this.mCurrentVideoDuration;
    }

    public WebViewYouTubePlayer getYouTubePlayer() {
        return this.youTubePlayer;
    }

    public void hideVideoPreView() {
        if(this.youTubePlayer != null) {
            this.youTubePlayer.setVisibility(View.GONE);
        }
        if(this.mImgVideoPreView != null) {
            this.mImgVideoPreView.setImageResource(R.color.black);
        }
    }

    public void initialize(PlayerInitCallback initialize, PlayerInitListener playerInitListener) {
        if (youTubePlayer != null) {
            youTubePlayer.initialize(initialize, playerInitListener);
        }
    }

    public YouTubePlayerUIController(@g0 VideoPlayerView youTubePlayerView) {
        // With a parent given, View.inflate attaches the layout and returns the parent, so the
        // views are looked up inside youTubePlayerView.
        final View controlsView = View.inflate(youTubePlayerView.getContext(), R.layout.video_player_contoller_ui, youTubePlayerView);
        this.youTubePlayerView = youTubePlayerView;
        initViews(controlsView);
        // Must follow initViews, because it needs the player created there.
        initListener();
    }

    @Override
    public void onClick(View view) {
        if(view == panel) {
            toggleControlsVisibility();
        } else if (view == playPauseButton) {
            onPlayButtonPressed();
        }
    }

    @Override
    public void onCurrentSecond(float second) {
        // Player ticks are dropped during a drag; onStopTrackingTouch ends the drag.
        if(seekBarTouchStarted) {
            return;
        }
        // 如果拖动后时间没更新完成就过滤掉
        if (newSeekBarProgress > 0) {
            // Example: after seeking to 42 while playing, ticks reporting 10 are dropped until the
            // formatted tick matches formatTime(42); tracking then resumes. A target of 0 never
            // holds ticks, because the check needs a value above 0.
            if (NetworkUtils.formatTime(second).equals(NetworkUtils.formatTime(newSeekBarProgress))) {
                newSeekBarProgress = -1;
            } else {
                return;
            }
        }
        seekBar.setProgress((int) second);
        mCurrentPlaySecond = second;
        videoCurrentTime.setText(NetworkUtils.formatTime(second));
        // Within 0.1 s of the end the video restarts: with a duration of 30.0, a tick at 29.95
        // gives 0.05, which is below 0.1, so replay runs.
        if (mCurrentVideoDuration - second < 0.1f) {
            replay();
        }
    }

    public void onPlayButtonPressed() {
        if (youTubePlayer == null) {return;}
        // Relies on isPlaying from the state callbacks, not on the button's icon.
        if (isPlaying) {
            youTubePlayer.pause();
        } else {
            youTubePlayer.play();
        }
    }

    @Override
    public void onPlayEnd() {
        if (youTubePlayer != null) {
            // Rewinds and pauses, then lays the cover image over the player.
            youTubePlayer.seekTo(0f);
            youTubePlayer.pause();
        }
        mImgVideoPreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReady() {
        // Zeroes the bar and labels for the new video; onVideoDuration later sets the real
        // maximum.
        resetUI();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTouchStarted = true;
    }

    @Override
    public void onStateChange(@g0 PlayerConstants.PlayerState state) {
        // Any state change clears a pending seek target, so onCurrentSecond updates again at once.
        newSeekBarProgress = -1;
        updateControlsState(state);
        if (state == PlayerConstants.PlayerState.PLAYING) {
            mImgVideoPreView.setVisibility(View.GONE);
        }
        // In the settled states the loading bar is hidden, fading is allowed and the button is
        // shown; the hide timer runs only in PLAYING.
        if (state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.VIDEO_CUED) {
            panel.setBackgroundColor(ContextCompat.getColor(youTubePlayerView.getContext(), android.R.color.transparent));
            progressBar.setVisibility(View.GONE);
            if(showPlayPauseButton) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            canFadeControls = true;
            boolean isPlaying = (state == PlayerConstants.PlayerState.PLAYING);
            updatePlayPauseButtonIcon(isPlaying);
            if(isPlaying) {
                startFadeOutViewTimer();
            } else {
                handler.removeCallbacks(fadeOutRunnable);
            }

        } else {
            // Every other state forces the play icon and tries to show the controls. fadeControls
            // has no effect here if canFadeControls is already false, for example after an earlier
            // BUFFERING.
            updatePlayPauseButtonIcon(false);
            fadeControls(1.0f);
            if(state == PlayerConstants.PlayerState.BUFFERING) {
                panel.setBackgroundColor(ContextCompat.getColor(youTubePlayerView.getContext(), android.R.color.transparent));
                if(showPlayPauseButton) {
                    // INVISIBLE hides the button but keeps its space in the layout.
                    playPauseButton.setVisibility(View.INVISIBLE);
                }
                canFadeControls = false;
            }
            if(state == PlayerConstants.PlayerState.UNSTARTED) {
                canFadeControls = false;
                progressBar.setVisibility(View.GONE);
                if(showPlayPauseButton) {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isPlaying) {
            // The target is recorded only while playing; onCurrentSecond then holds the bar until
            // the player reports that second.
            newSeekBarProgress = seekBar.getProgress();
        }
        if (youTubePlayer != null) {
            // Progress is in whole seconds, because onVideoDuration sets the bar's maximum from
            // the duration in seconds.
            youTubePlayer.seekTo(seekBar.getProgress());
        }

        seekBarTouchStarted = false;
    }

    @Override
    public void onVideoDuration(float duration) {
        mCurrentVideoDuration = duration;
        // The label shows the duration minus 0.1 s, so 30.0 is shown as formatTime(29.9); the
        // maximum truncates, so 30.9 becomes 30.
        videoDuration.setText(NetworkUtils.formatTime(duration - 0.1f));
        seekBar.setMax((int) duration);
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
        if(showBufferingProgress) {
            // The fraction is scaled to the bar's range: 0.5 with a maximum of 30 gives a
            // secondary progress of 15.
            seekBar.setSecondaryProgress((int) (loadedFraction * seekBar.getMax()));
        } else {
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onApiChange() {

    }

    @Override
    public void onError(@g0 PlayerConstants.PlayerError playerError, String errorMsg) {

    }

    @Override
    public void onPlaybackQualityChange(@g0 PlayerConstants.PlaybackQuality playbackQuality) {

    }

    @Override
    public void onPlaybackRateChange(@g0 PlayerConstants.PlaybackRate playbackRate) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    public void pause() {
        if(youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    public void play() {
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
        // Resets the bar and labels right after starting playback; the duration and tick callbacks
        // fill them in again.
        resetUI();
    }

    public void playbackResumer() {
        // Hands the player to the resumer created in initListener.
        playbackResumer.resume(youTubePlayer);
    }

    public void release() {
        if(youTubePlayer != null) {
            youTubePlayer.removeAllViews();
            youTubePlayer.destroy();
        }
    }

    public void resetUI() {
        seekBar.setProgress(0);
        // Maximum 0 until the next onVideoDuration.
        seekBar.setMax(0);
        mCurrentPlaySecond = 0;
        videoCurrentTime.post(()->{
            videoCurrentTime.setText("00:00");
        });
        videoDuration.post(()->{
            videoDuration.setText("00:00");
        });
    }

    public void setControlsRootTouchListener(View.OnTouchListener touchListener) {
        // The touch listener goes on the same panel that already toggles the controls on click.
        panel.setOnTouchListener(touchListener);
    }

    public void showVideoPreView() {
        if(this.mImgVideoPreView != null) {
            this.mImgVideoPreView.setVisibility(View.VISIBLE);
        }
    }

    public void showVideoPreViewWithUrl(Context context, String coverUrl) {
        // The cover is loaded at 630 by 1120 over a black background, and both the cover and the
        // player are made visible.
        mImgVideoPreView.setBackgroundColor(context.getResources().getColor(R.color.black));
        ImageLoader.load(context, mImgVideoPreView,
                coverUrl, 630, 1120);
        mImgVideoPreView.setVisibility(View.VISIBLE);
        if(this.youTubePlayer != null) {
            this.youTubePlayer.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (youTubePlayer != null) {
            // Like play, this resets the bar and labels after the player call.
            youTubePlayer.stop();
        }
        resetUI();
    }
}
