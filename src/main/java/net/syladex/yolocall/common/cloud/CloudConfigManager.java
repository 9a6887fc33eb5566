/*
 * One shared instance holds the current config and the list of listeners. init loads the cache and
 * starts fetch, and each fetch completion, successful or not, schedules the next fetch on the main
 * handler, so one chain of fetches runs until the process ends. A successful fetch replaces the
 * config, writes it to the cache and notifies every listener. Callers read the latest value
 * through getConfig, getCloudConfig or getCachedConfig.
 */
package net.syladex.yolocall.common.cloud;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;

/**
 * Holds the cloud config: the copy cached from the last run until the server's arrives, then the
 * server's, fetched again every cloud_update_delay. Each new config is cached and handed to the
 * listeners on the main thread.
 */
public class CloudConfigManager {

    private static final String CONFIG_CACHE_KEY = "sp_key_cloud_config";
    /**
     * Time between fetches while no config is known; a config brings its own (cloud_update_delay).
     */
    private static final long DEFAULT_UPDATE_DELAY_MS = 60 * 60 * 1000L;

    private static CloudConfigManager instance;

    /**
     * Set by init, and fetch uses it, so init must run before any fetch.
     */
    private Context appContext;
    private CloudConfigResponse config;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while fetch is iterating, without a
     * ConcurrentModificationException.
     */
    private List<ProgressListener<CloudConfigResponse>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Posted and removed as the same object, which is what lets init cancel a pending fetch.
     */
    private final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };

    public static synchronized CloudConfigManager getInstance() {
        if (instance == null) {
            instance = new CloudConfigManager();
        }
        return instance;
    }

    /**
     * Restores the cached config and starts fetching the server's.
     */
    public void init(@NonNull Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
        // A config already in memory is kept, so calling init again does not swap a fetched config
        // for the older cached copy.
        if (config == null) {
            config = YoloCache.getOrDefault(CONFIG_CACHE_KEY, null);
        }
        // Cancels a scheduled fetch before starting one, so a repeated init leaves one pending
        // timer rather than two.
        MainThread.getMainHandler().removeCallbacks(fetchTask);
        fetch();
    }

    /**
     * The latest config, or null before the first one was cached or fetched.
     */
    @Nullable
    public CloudConfigResponse getConfig() {
        return config;
    }

    /**
     * The latest config; an empty one, which asks for no update, before the first was cached or fetched.
     */
    @NonNull
    public CloudConfigResponse getCloudConfig() {
        // Returns a new empty response each time without storing it, so the next fetch still
        // replaces null.
        return config != null ? config : new CloudConfigResponse();
    }

    @Nullable
    public CloudConfigResponse getCachedConfig() {
        // The same value as getConfig.
        return getConfig();
    }

    /**
     * A listener that comes after a config is known gets that one first.
     */
    public void addListener(@NonNull final ProgressListener<CloudConfigResponse> listener) {
        listeners.add(listener);
        // The value at the moment of adding is captured, so the posted call delivers that config
        // even if a fetch replaces it first.
        final CloudConfigResponse current = config;
        if (current != null) {
            // Posted rather than called directly, so the listener gets the first value later, on
            // the main thread, after addListener has returned.
            MainThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(current);
                }
            });
        }
    }

    public void removeListener(@NonNull ProgressListener<CloudConfigResponse> listener) {
        listeners.remove(listener);
    }

    private void fetch() {
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "cloud/config"),
                new RequestParams(), new CompleteListener<CloudConfigResponse>() {
                    @Override
                    public void onComplete(@NonNull Task2<CloudConfigResponse> task) {
                        // A failed or empty answer leaves the cached config and the listeners
                        // untouched.
                        if (task.isCompleted() && task.getResult() != null) {
                            config = task.getResult();
                            YoloCache.put(CONFIG_CACHE_KEY, config);
                            for (ProgressListener<CloudConfigResponse> listener : listeners) {
                                listener.onProgress(config);
                            }
                        }
                        // The next fetch waits the delay of the current config, which is the old
                        // one after a failure, or one hour while there is none.
                        long delayMs = config == null ? DEFAULT_UPDATE_DELAY_MS : config.getCloudUpdateDelayMs();
                        MainThread.getMainHandler().postDelayed(fetchTask, delayMs);
                    }
                });
    }
}
