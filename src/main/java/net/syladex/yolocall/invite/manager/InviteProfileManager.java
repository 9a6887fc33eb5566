/*
 * A process-wide singleton that fetches the signed-in user's profile so the invite code can be
 * shown and shared. fetchProfile sends the uid and token from AuthManager to the "profile"
 * endpoint, and sends nothing when no user is signed in. A completed task with a result stores the
 * invite code under the cache key read by InviteIntroductionFragment and ShareDialogFragment. Each
 * task is then passed to the registered listeners, which in practice are InviteProfileViewModel
 * instances that add themselves on construction and remove themselves in onCleared.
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
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;

public class InviteProfileManager {


    private InviteProfileManager() {
    }

    public static InviteProfileManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized lazily on the first getInstance call, and the JVM's class
     * initialization creates exactly one instance.
     */
    private static class SingletonHolder {
        private static final InviteProfileManager instance = new InviteProfileManager();
    }

    public void fetchProfile(@NonNull final Context context) {

        RequestParams params = new RequestParams();
        User user = AuthManager.getInstance(context).getUser();
        if (user != null) {
            params.setUid(user.getUid());
            params.setToken(user.getToken());
            ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "profile"), params,
                    new CompleteListener<UserProfile>() {
                        @Override
                        public void onComplete(@NonNull Task2<UserProfile> task) {
                            if (task.isCompleted() && task.getResult() != null) {
                                // Caching before notifying lets later screens show the code
                                // without another request.
                                YoloCache.put("sp_key_invite_my_invite_code", task.getResult().getInviteCode());
                            }
                            // Failed or empty tasks are forwarded too; each receiver checks
                            // isCompleted itself.
                            notifyListeners(task);
                        }
                    });


        }

    }

    /**
     * Stays null until the first addListener or removeListener call.
     */
    private List<CompleteListener<UserProfile>> listeners = null;

    /**
     * 通知监听者结果
     */
    private void notifyListeners(Task2<UserProfile> task) {
        // With no listeners, the task is dropped after the cache has been updated.
        if (listeners == null) {
            return;
        }

        for (CompleteListener<UserProfile> listener : listeners) {
            listener.onComplete(task);
        }
    }

    public void addListener(CompleteListener<UserProfile> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(CompleteListener<UserProfile> listener) {
        if (listeners == null) {
            // Calling remove before any add just creates an empty list.
            listeners = new ArrayList<>();
        } else {
            listeners.remove(listener);
        }
    }
}
