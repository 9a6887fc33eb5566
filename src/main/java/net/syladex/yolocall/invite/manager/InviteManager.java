/*
 * Fetches the signed-in user's invite reward rules from the server and keeps the latest good
 * answer in one shared instance. load sends the user's uid and token. Its callback first updates
 * the kept rules and then hands the same task to every registered listener. A listener that reads
 * getCreditInfo inside its callback therefore already sees the new value. Listeners should be
 * registered before load is called, since an answer reaches only those present when it arrives.
 */
package net.syladex.yolocall.invite.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.core.invite.model.InviteCreditInfo;

/**
 * Singleton that fetches the invite reward rules, keeps the last ones, and relays each result to
 * registered listeners.
 */
public class InviteManager {

    /**
     * Null until a load succeeds; a failed or empty answer leaves the previous value in place.
     */
    private InviteCreditInfo creditInfo;

    private final List<CompleteListener<InviteCreditInfo>> listeners = new ArrayList<>();

    private InviteManager() {
    }

    public static InviteManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The nested holder class is loaded only on the first getInstance call, so by the JVM's class
     * loading rules the instance is built lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final InviteManager instance = new InviteManager();
    }

    public InviteCreditInfo getCreditInfo() {
        return creditInfo;
    }

    /**
     * Does nothing when no user is signed in.
     */
    public void load(@NonNull Context context) {
        User user = AuthManager.getInstance(context).getUser();
        if (user == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setUid(user.getUid());
        params.setToken(user.getToken());
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "invite/info"), params,
                new CompleteListener<InviteCreditInfo>() {
                    @Override
                    public void onComplete(@NonNull Task2<InviteCreditInfo> task) {
                        if (task.isCompleted() && task.getResult() != null) {
                            creditInfo = task.getResult();
                        }
                        // Loops over a copy so a listener may add or remove itself inside
                        // onComplete without breaking the loop; listeners hear failures too.
                        for (CompleteListener<InviteCreditInfo> listener : new ArrayList<>(listeners)) {
                            listener.onComplete(task);
                        }
                    }
                });
    }

    public void addListener(CompleteListener<InviteCreditInfo> listener) {
        listeners.add(listener);
    }

    public void removeListener(CompleteListener<InviteCreditInfo> listener) {
        listeners.remove(listener);
    }
}
