/*
 * A FrameLayout that hosts a player UI controller and ties it to a Lifecycle and to connectivity
 * changes. Resume, pause and destroy events go to the controller once the view is added as a
 * Lifecycle observer. initialize() wraps controller setup in a pending action that runs now if the
 * network is up, or later from onNetworkAvailable(). The player's ready event clears that action.
 * After that, a network-available event resumes playback instead of setting up again.
 */
package net.syladex.yolocall.shortvideo.player;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import net.syladex.yolocall.shortvideo.player.listener.PlayerInitCallback;
import net.syladex.yolocall.shortvideo.player.listener.PlayerReadyListener;
import net.syladex.yolocall.shortvideo.player.base.PlayerComponent;
import net.syladex.yolocall.shortvideo.player.base.PlayerInitListener;
import net.syladex.yolocall.shortvideo.player.ui.YouTubePlayerUIController;
import net.syladex.yolocall.shortvideo.player.utils.NetworkReceiver;
import net.syladex.yolocall.shortvideo.player.utils.NetworkUtils;
import net.syladex.yolocall.shortvideo.player.utils.PendingAction;

/**
 * 播放器View 。
 */
public class VideoPlayerView extends FrameLayout implements NetworkReceiver.NetworkStateListener,
        LifecycleObserver {


    // 播放器UI控制器。
    private YouTubePlayerUIController mPlayerUIController;


    // 待执行的初始化，网络不可用时延后到网络恢复再执行，播放器就绪后清空。
    @Nullable
    private PendingAction asyncInitialization;


    /**
     * Registered only by initialize() with listenNetwork true, and unregistered in release().
     */
    @NonNull
    private final NetworkReceiver networkReceiver;


    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The controller must exist before addYouTubePlayerListeners() runs, because that method reads
     * its player.
     */
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerUIController = new YouTubePlayerUIController(this);
        networkReceiver = new NetworkReceiver(this);
        addYouTubePlayerListeners();
    }

    /**
     * If the controller has no player yet, no ready listener is attached, so readiness will not
     * clear asyncInitialization.
     */
    private void addYouTubePlayerListeners() {
        if (mPlayerUIController.getYouTubePlayer() == null) {
            return;
        }
        mPlayerUIController.getYouTubePlayer().addListener(new PlayerReadyListener() {
            @Override
            public void onReady() {
                // Clearing the action makes later onNetworkAvailable() calls resume playback
                // rather than initialize again.
                VideoPlayerView.this.asyncInitialization = null;
            }

        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.play();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (mPlayerUIController != null) {
            mPlayerUIController.release();
        }
        // Unregistering a receiver that was never registered throws, for example after
        // initialize() with listenNetwork false or with no initialize() at all, so the exception
        // is swallowed.
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e){

        }
    }

    public void initialize(@NonNull final PlayerInitCallback callback, boolean listenNetwork) {
        initialize(callback, listenNetwork, null);
    }

    public void initialize(@NonNull final PlayerInitCallback callback, boolean listenNetwork,
                           @Nullable final PlayerInitListener listener) {
        if (listenNetwork) {
            getContext().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        // The action is kept, not just run, so a network-available broadcast can run it again
        // until the player reports ready.
        asyncInitialization = new PendingAction() {
            @Override
            public void call() {
                mPlayerUIController.initialize(new PlayerInitCallback() {
                    @Override
                    public void onInitialized(@NonNull PlayerComponent component) {
                        callback.onInitialized(component);
                    }
                }, listener);
            }
        };
        // With no network, nothing runs now, and the action waits for onNetworkAvailable(), which
        // only arrives if the receiver was registered.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            asyncInitialization.call();
        }
    }


    public void showVideoPreView(Context context, String imageUrl) {

        if (mPlayerUIController == null) {
            return;
        }

        mPlayerUIController.showVideoPreViewWithUrl(context, imageUrl);
    }

    public void hideVideoPreView() {

        if (mPlayerUIController != null) {
            mPlayerUIController.hideVideoPreView();
        }
    }

    /**
     * The controller is assigned only in the constructor, so the calls here and below need no null
     * check.
     */
    public void setControlRootTouchListener(OnTouchListener listener) {
        mPlayerUIController.setControlsRootTouchListener(listener);
    }

    public void onControlRootPressed() {
        mPlayerUIController.onPlayButtonPressed();
    }

    public void resetUI() {
        mPlayerUIController.resetUI();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content height, the height is forced to 9/16 of the width. For example, a
        // width of 1080 gives 1080*9/16 = 607, with integer division dropping the .5.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // A non-null action means the player never reported ready, so setup is retried. Otherwise
        // the controller resumes playback.
        if (asyncInitialization != null) {
            asyncInitialization.call();
        } else {
            if (mPlayerUIController == null) {
                return;
            }
            mPlayerUIController.playbackResumer();
        }
    }

    @Override
    public void onNetworkUnavailable() {
    }


    public float getCurrentPlaySecond() {
        return mPlayerUIController.getCurrentPlaySecond();
    }

    public void stop() {
        if (mPlayerUIController == null) {
            return;
        }
        mPlayerUIController.stop();
    }
}
