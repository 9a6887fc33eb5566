/*
 * A process-wide singleton that requests the signed-in user's invite statistics and passes each
 * outcome on to registered listeners. fetchInviteCount takes the uid and token from AuthManager.
 * With no user, it sends nothing and notifies no one. When a task completes with a result, the
 * manager caches the total credit and invite count under the keys InviteRecordFragment reads. It
 * then hands the task, whether it succeeded or failed, to each registered listener. View models
 * add themselves when created and remove themselves when cleared.
 */
package net.syladex.yolocall.invite.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.common.share.response.InviteStats;

public class InviteCountManager {

    private InviteCountManager() {
    }

    public static InviteCountManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization creates exactly one instance.
     */
    private static class SingletonHolder {
        private static final InviteCountManager instance = new InviteCountManager();
    }

    public void fetchInviteCount(@NonNull final Context context) {

        RequestParams params = new RequestParams();
        User user = AuthManager.getInstance(context).getUser();
        if (user != null) {
            params.setUid(user.getUid());
            params.setToken(user.getToken());
            // The request goes to the "invite/count" path on the API host, signed with the user's
            // uid and token.
            ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "invite/count"), params,
                    new CompleteListener<InviteStats>() {
                        @Override
                        public void onComplete(@NonNull Task2<InviteStats> task) {
                            if (task.isCompleted() && task.getResult() != null) {
                                // The cache is written before listeners run, so a listener that
                                // reads the cache sees the new values.
                                YoloCache.put("sp_key_invite_total_credit", task.getResult().getTotalCredit());
                                YoloCache.put("sp_key_invite_count_user", task.getResult().getInviteCount());
                            }
                            // Listeners are notified for every outcome, including failed or empty
                            // results.
                            notifyListeners(task);
                        }
                    });


        }

    }

    /**
     * Stays null until the first addListener or removeListener call.
     */
    private List<CompleteListener<InviteStats>> listeners = null;

    /**
     * 通知监听者结果
     */
    private void notifyListeners(Task2<InviteStats> task) {
        // With no listeners, the result is dropped, but the cache above has already been updated.
        if (listeners == null) {
            return;
        }

        for (CompleteListener<InviteStats> listener : listeners) {
            listener.onComplete(task);
        }
    }

    public void addListener(CompleteListener<InviteStats> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Calling remove before any add just creates an empty list.
     */
    public void removeListener(CompleteListener<InviteStats> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        } else {
            listeners.remove(listener);
        }
    }
}
