/*
 * Holds the app's one signed-in user and the listeners that watch it. The login, registration and
 * password-recovery calls each send a request through ApiClient. On success they build a User from
 * the LoginResponse, grant any registration credit, and pass the user to updateCurrentUser. That
 * method saves the user encrypted under one cache key and fires login-state listeners only when
 * the signed-in uid changes. Profile calls (refresh, update, bindings) change the current user's
 * profile in place, save it again and notify user-change listeners. In every flow the caller's own
 * listener runs after this internal work, so it already sees the new getUser().
 */
package net.syladex.yolocall.common.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.bean.MailCodeRequest;
import net.syladex.yolocall.common.auth.bean.SignInMailRequest;
import net.syladex.yolocall.common.auth.model.AuthListener;
import net.syladex.yolocall.common.auth.model.ContentTypeInfo;
import net.syladex.yolocall.common.auth.model.FcmTokenInfo;
import net.syladex.yolocall.common.auth.model.FtokenInfo;
import net.syladex.yolocall.common.auth.model.GtokenInfo;
import net.syladex.yolocall.common.auth.model.NicknameInfo;
import net.syladex.yolocall.common.auth.model.ProfileUpdate;
import net.syladex.yolocall.common.auth.model.SignedUrlInfo;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.config.TokenKeys;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;

/**
 * 会话管理器
 *
 * 构造时会读取本地持久化的用户信息。
 * 本地记录的资料版本号与当前版本号不一致时，会在登录态下刷新profile；
 * 版本号只在刷新成功后写入，失败时下次仍会再次尝试。
 */
public class AuthManager {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares this one object.
     */
    private static AuthManager instance;
    /**
     * 用户数据的存储key
     */
    private static final String USER_CACHE_KEY = "sp_key_auth_user";
    /**
     * 资料最后一次刷新成功时的版本号的存储key
     *  通过版本号保证拿不到数据时，下次再次尝试
     */
    private static final String PROFILE_VERSION_KEY = "sp_key_auth_user_profile_last_update_version_code";

    /**
     * Application context of the first caller, so the singleton does not hold on to an Activity
     * context. It is passed to every ApiClient and toast call.
     */
    private Context appContext;
    /**
     * The signed-in user, or null when logged out. The object is replaced only through
     * updateCurrentUser, while refreshProfile and updateProfile change its profile in place.
     */
    private User currentUser;

    /**
     * Copy-on-write lists: each notify loop walks a snapshot, so a listener can add or remove
     * listeners during a callback without breaking the loop.
     */
    private List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Fired by notifyUserChanged when the same user's profile data changes. Uid changes go to
     * loginStateListeners instead.
     */
    private List<AuthListener> userChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 会话管理器单例
     * @param context 上下文
     * @return 会话管理器实例
     */
    public static synchronized AuthManager getInstance(@Nullable Context context) {
        // Only the first call's context is used. Later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new AuthManager(context);
        }

        return instance;
    }

    /**
     * 构造方法
     * @param context 上下文
     */
    private AuthManager(@Nullable Context context) {
        // The context must be non-null on the first call, because its application context is read
        // here.
        appContext = context.getApplicationContext();
        // Restores the user saved by updateCurrentUser on an earlier run. If nothing is stored
        // this is null and the manager starts logged out.
        currentUser = YoloCache.getOrDefault(USER_CACHE_KEY, null);
    }

    /**
     * 获取用户自身信息
     * @return 用户自身信息，返回null表示本地没有登录过
     */
    @Nullable
    public User getUser() {
        // Returns the live object, so later profile changes made by refreshProfile show through
        // the same reference.
        return currentUser;
    }

    /**
     * 获取用户信息
     *
     * 请使用getUser方法获取用户以及用户profile
     *
     * @return 用户信息，返回null表示本地没有登录过
     */
    @Deprecated
    @Nullable
    public UserProfile getUserProfile() {
        if (currentUser == null) {
            return null;
        }

        return currentUser.getUserProfile();
    }

    /**
     * 添加会话状态变更监听器
     * 注意：注册完成后会被立即通知一个监听方法
     * @param loginStateListener 会话状态变更监听器
     */
    public void addLoginStateListener(@NonNull LoginStateListener loginStateListener) {
        loginStateListeners.add(loginStateListener);
        // The new listener gets one callback at once, wrapped in a Runnable and handed to
        // MainThread.post, so it learns the current state without waiting for a change. It is
        // added to the list first, so a change made after registration also reaches it.
        notifyLoginStateListener(loginStateListener, this);
    }

    /**
     * 移除会话状态变更监听器
     * @param loginStateListener 会话状态变更监听器
     */
    public void removeLoginStateListener(@NonNull LoginStateListener loginStateListener) {
        loginStateListeners.remove(loginStateListener);
    }

    /**
     * 添加用户信息变更监听器
     * 注意：注册完成后会被立即通知一个监听方法
     * @param userChangeListener 用户信息变更监听器
     */
    public void addUserChangeListener(@NonNull AuthListener userChangeListener) {
        userChangeListeners.add(userChangeListener);
        // Same immediate first callback as addLoginStateListener, but delivered through
        // AuthListener.onResult.
        notifyUserChangeListener(userChangeListener, this);
    }

    /**
     * 移除账户信息变更监听器
     * @param userChangeListener 账户信息变更监听器
     */
    public void removeUserChangeListener(@NonNull AuthListener userChangeListener) {
        userChangeListeners.remove(userChangeListener);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Passing null deletes the saved user and, if someone was signed in, fires login-state
        // listeners. A second logout finds null on both sides and does nothing.
        updateCurrentUser(null);
    }

    /**
     * 使用Google登录账户
     * @param gToken Google TOKEN
     * @param loginResultListener 登录结果监听器
     */
    public void loginWithGoogle(String gToken, final CompleteListener<LoginResponse> loginResultListener) {
        GoogleLoginRequest param = new GoogleLoginRequest();
        param.setGoogleToken(gToken);

        // Success and failure both end in the caller's listener below. Only success changes local
        // state.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "login/google"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    // A fresh User is built from the response and tagged "google", replacing
                    // whatever account was signed in before.
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    user.setLoginWith("google");
                    user.setUserProfile(loginResponse.getUserProfile());
                    // Example: regcredit 50 adds 50 through CreditManager and turns ads on. A
                    // reply without regcredit reads as 0, so nothing is granted and the ads
                    // setting is left alone.
                    if (loginResponse.getRegCredit() != 0) {
                        CreditManager.getInstance().addCredit(loginResponse.getRegCredit());
                        //如果非0，则要将广告开启
                        CreditManager.getInstance().setAdsEnabled(true);
                    }
                    // Stores and announces the user before the caller's listener runs, so the
                    // caller can already read getUser().
                    updateCurrentUser(user);
                }

                if (loginResultListener != null) {
                    // The caller receives the same task even on failure, so it can inspect the
                    // error itself.
                    loginResultListener.onComplete(task);
                }
            }
        });
    }



    /**
     * 使用Facebook登录账户
     * @param fToken Facebook TOKEN
     * @param loginResultListener 登录结果监听器
     */
    public void loginWithFacebook(String fToken, final CompleteListener<LoginResponse> loginResultListener) {
        final FacebookLoginRequest param = new FacebookLoginRequest();
        param.setFToken(fToken);

        // Same flow as loginWithGoogle, posted to login/facebook with the token in the ftoken
        // field and the user tagged "facebook".
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "login/facebook"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    user.setLoginWith("facebook");
                    user.setUserProfile(loginResponse.getUserProfile());
                    if (loginResponse.getRegCredit() != 0) {
                        CreditManager.getInstance().addCredit(loginResponse.getRegCredit());
                        //如果非0，则要将广告开启
                        CreditManager.getInstance().setAdsEnabled(true);
                    }
                    updateCurrentUser(user);
                }

                if (loginResultListener != null) {
                    loginResultListener.onComplete(task);
                }
            }
        });
    }

    /**
     * 使用手机号登录账户
     * @param phoneNumber 手机号
     * @param password 密码
     * @param loginResultListener 登录结果监听器
     */
    public void loginWithPassword(PhoneNumber phoneNumber, String password, final CompleteListener<LoginResponse> loginResultListener) {
        PasswordLoginRequest param = new PasswordLoginRequest();
        param.setPhone(phoneNumber.getFullNumber());
        param.setPwd(password);

        // Phone login sends the full number from PhoneNumber.getFullNumber() together with the
        // password.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "login/pwd"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                // Unlike the Google, Facebook, registration and mail flows, this path never checks
                // regcredit, so it grants no credit.
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    user.setLoginWith("phone");
                    user.setUserProfile(loginResponse.getUserProfile());
                    updateCurrentUser(user);
                }

                if (loginResultListener != null) {
                    loginResultListener.onComplete(task);
                }
            }
        });
    }

    /**
     * 短信验证申请
     *
     * @param phoneNumber 电话号码
     * @param todo        申请用途
     * @param requestResultListener 申请结果回调
     */
    public void requestSmsCode(PhoneNumber phoneNumber, String todo, final CompleteListener<LoginResponse> requestResultListener) {
        SmsCodeRequest param = new SmsCodeRequest();
        param.setPhone(phoneNumber.getFullNumber());
        param.setTodo(todo);
        // The caller's listener goes straight to ApiClient, and no user state changes. The code
        // the user receives is later passed to register or recoverPassword.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "sms/code"),param,requestResultListener);
    }

    /**
     * 重置密码
     *
     * @param phoneNumber 电话号码
     * @param password 密码
     * @param smsCode 短信回复的验证码
     * @param loginResultListener 重置密码结果回调
     */
    public void recoverPassword(PhoneNumber phoneNumber, String password,String smsCode, final CompleteListener<LoginResponse> loginResultListener) {
        ForgetPasswordRequest param = new ForgetPasswordRequest();
        param.setPhone(phoneNumber.getFullNumber());
        param.setPwd(password);
        param.setCode(smsCode);

        // Posts the phone, new password and SMS code to forget/sms.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "forget/sms"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                // A successful recovery also signs the user in as a "phone" user, as password
                // login does, with no credit check.
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    user.setLoginWith("phone");
                    user.setUserProfile(loginResponse.getUserProfile());
                    updateCurrentUser(user);
                }

                if (loginResultListener != null) {
                    loginResultListener.onComplete(task);
                }
            }
        });
    }



    /**
     * 用户注册
     *
     * @param phoneNumber 电话号码
     * @param password 密码
     * @param smsCode 短信验证码
     * @param loginResultListener 注册结果回调
     */
    public void register(PhoneNumber phoneNumber, String password,String smsCode, final  CompleteListener<LoginResponse> loginResultListener) {
        RegisterRequest param = new RegisterRequest();
        param.setPhone(phoneNumber.getFullNumber());
        param.setPwd(password);
        param.setCode(smsCode);

        // Phone registration, posted to register with the SMS code.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "register"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    user.setLoginWith("phone");
                    user.setUserProfile(loginResponse.getUserProfile());
                    // The credit rule is the same as in the Google and Facebook flows: any nonzero
                    // regcredit is added and ads are turned on.
                    if (loginResponse.getRegCredit() != 0) {
                        CreditManager.getInstance().addCredit(loginResponse.getRegCredit());
                        //如果非0，并且注册成功了，则要将广告开启
                        CreditManager.getInstance().setAdsEnabled(true);
                    }
                    updateCurrentUser(user);
                }

                if (loginResultListener != null) {
                    loginResultListener.onComplete(task);
                }
            }
        });
    }

    /**
     * 根据版本号判断是否更新资料
     *
     * 本地记录的版本号与当前版本号不一致时才更新
     */
    public void refreshProfileIfOutdated(){
        // Defaults to 0 when nothing is stored, so the first call after a fresh install always
        // refreshes.
        int lastUpdatedVerCode = YoloCache.getInt(PROFILE_VERSION_KEY, 0);
        // Any stored value other than 133125 triggers a refresh, and refreshProfile writes 133125
        // only after a successful fetch. Example: stored 0 sends a request, and if it fails or the
        // user is logged out, the next call tries again; once 133125 is stored, no request is
        // made.
        if (133125 != lastUpdatedVerCode) {
            refreshProfile();
        }
    }

    /**
     * 更新资料
     */
    public void refreshProfile(){

        // When logged out there is nothing to fetch, and the marker stays unwritten so a later
        // call retries.
        if (currentUser == null){
            return;
        }

        // The profile endpoint is called with the current uid and token in the request params.
        RequestParams params = new RequestParams();
        params.setUid(currentUser.getUid());
        params.setToken(currentUser.getToken());
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "profile"),params,new CompleteListener<UserProfile>() {
            @Override
            public void onComplete(Task2<UserProfile> task) {
                // Checked again because a logout can happen while the request is in flight. In
                // that case the result is dropped and not saved.
                if (currentUser == null){
                    return;
                }
                if (task.isCompleted()) {
                    //更新资料的版本号更新
                    YoloCache.put(PROFILE_VERSION_KEY, Integer.valueOf(133125));
                    currentUser.setUserProfile(task.getResult());
                    // Saves the whole user, now carrying the new profile, so it survives a
                    // restart. Only user-change listeners are told, because the uid did not
                    // change.
                    YoloCache.putWithEncryption(USER_CACHE_KEY, currentUser, true);
                    notifyUserChanged();
                }

            }
        });
    }

    /**
     * 绑定Google
     *
     * @param gToken
     * @param bindResultListener 绑定结果回调
     */
    public void bindGoogle(String gToken, final CompleteListener<NicknameInfo> bindResultListener) {
        GtokenInfo gtokenInfo = new GtokenInfo();
        // Requires a signed-in user: uid and token are read from currentUser without a null check.
        gtokenInfo.setUid(currentUser.getUid());
        gtokenInfo.setToken(currentUser.getToken());
        gtokenInfo.setGtoken(gToken);
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "bind/google"), gtokenInfo, new CompleteListener<NicknameInfo>() {
            @Override
            public void onComplete(Task2<NicknameInfo> task) {
                // After a successful bind, the profile is fetched again so the cached profile
                // reflects the new binding.
                if (task.isCompleted()) {
                    //更新一次
                    AuthManager.this.refreshProfile();
                }
                if (bindResultListener != null) {
                    bindResultListener.onComplete(task);
                }
            }
        });
    }


    /**
     * 绑定facebook
     *
     * @param fToken
     * @param bindResultListener 绑定结果回调
     */
    public void bindFacebook(String fToken, final CompleteListener<NicknameInfo> bindResultListener) {
        FtokenInfo ftokenInfo = new FtokenInfo();
        // Same as bindGoogle: needs a signed-in user, and the Facebook token goes in the ftoken
        // field.
        ftokenInfo.setUid(currentUser.getUid());
        ftokenInfo.setToken(currentUser.getToken());
        ftokenInfo.setFtoken(fToken);
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "bind/facebook"), ftokenInfo, new CompleteListener<NicknameInfo>() {
            @Override
            public void onComplete(Task2<NicknameInfo> task) {
                // Success triggers refreshProfile, just as for Google.
                if (task.isCompleted()) {
                    //更新一次
                    AuthManager.this.refreshProfile();
                }
                if (bindResultListener != null) {
                    bindResultListener.onComplete(task);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param oldPassword
     * @param newPassword
     * @param resetListener 重置密码回调
     */
    public void resetPassword(String oldPassword, String newPassword, final CompleteListener<LoginResponse> resetListener) {
        ResetPasswordRequest resetPwdInfo = new ResetPasswordRequest();
        resetPwdInfo.setOldPwd(oldPassword);
        resetPwdInfo.setNewPwd(newPassword);
        // Only forwards the result. The stored user, token and listeners are left unchanged
        // whatever the outcome.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "reset"), resetPwdInfo, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                if (resetListener != null) {
                    resetListener.onComplete(task);
                }
            }
        });

    }

    /**
     * 更新用户信息。
     * @param profileUpdate
     * @param updateListener
     */
    public void updateProfile(ProfileUpdate profileUpdate, final CompleteListener<LoginResponse> updateListener) {
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "profile/update"), profileUpdate, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                // There are three outcomes: success with a user copies the three fields into the
                // cached profile; failure shows a toast; success after a logout changes nothing
                // locally. All three still reach the caller.
                if (task.isCompleted() && currentUser != null) {
                    //更新内存，更新本地存储，分发更新通知
                    AuthManager.this.currentUser.getUserProfile().setAvatar(profileUpdate.getAvatar());
                    AuthManager.this.currentUser.getUserProfile().setNickname(profileUpdate.getNickname());
                    AuthManager.this.currentUser.getUserProfile().setCatName(profileUpdate.getCatName());
                    // The same object is passed back in, so updateCurrentUser sees an unchanged
                    // uid. It saves the user again but fires no login-state event, which is why
                    // notifyUserChanged follows.
                    AuthManager.this.updateCurrentUser(currentUser);
                    notifyUserChanged();
                } else if (!task.isCompleted()) {
                    // Shown only for a failed request, never for a success that arrives after
                    // logout.
                    ToastUtils.show(appContext, "Network error! Please try again!");
                }
                if (updateListener != null) {
                    updateListener.onComplete(task);
                }
            }
        });
    }


    /**
     * 上传缓存的fcm token 到服务器
     */
    public void uploadPendingFcmToken() {
        // A token waiting to be sent is kept under the LOCAL_TOKEN_KEY entry. An empty string
        // means nothing is waiting.
        String pendingToken = YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, "");
        if (TextUtils.isEmpty(pendingToken)) {
            return;
        }
        String currentToken = YoloCache.getString("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "");
        // The pending token already equals the last one the server accepted, so nothing is sent.
        // Example: pending "A" with uploaded "A" returns here, while pending "B" goes on to
        // upload.
        if (pendingToken.equals(currentToken)) {
            return;
        }
        uploadFcmToken(pendingToken);
    }

    /**
     * 上传fcm token到服务器
     *
     * @param fcmToken
     */
    public void uploadFcmToken(String fcmToken) {
        // Without a signed-in user nothing is sent and nothing is stored, so a token already
        // pending stays pending for uploadPendingFcmToken after login.
        if (TextUtils.isEmpty(fcmToken) || getUser() == null) {
            return;
        }

        FcmTokenInfo fcmTokenInfo = new FcmTokenInfo();
        fcmTokenInfo.setFcmToken(fcmToken);

        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "fcm"), fcmTokenInfo, new CompleteListener<Object>() {
            @Override
            public void onComplete(Task2<Object> task) {
                if (task.isCompleted()) {
                    // On success the token is recorded as uploaded and the pending entry is
                    // cleared to "", so uploadPendingFcmToken then stops at its empty check. A
                    // failure leaves both entries as they were, so the upload can be tried again.
                    YoloCache.put("sp_key_fcm_" + TokenKeys.TOKEN_KEY, (Object) fcmToken);
                    YoloCache.put("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, (Object) "");
                }
            }
        });

    }

    /**
     * 更新用户
     * @param newUser 新用户数据
     */
    private void updateCurrentUser(@Nullable User newUser) {
        // 如果前后均为null认为没变化
        if (this.currentUser == null && newUser == null) {
            return;
        }
        // 保存原有user
        User lastUser = this.currentUser;
        // 更新用户并更新持久化数据
        currentUser = newUser;
        // Removing the entry makes the next launch's constructor load null, so the app starts
        // logged out.
        if (currentUser == null) {
            YoloCache.remove(USER_CACHE_KEY);
        } else {
            // Saved with encryption under the same key the constructor reads.
            YoloCache.putWithEncryption(USER_CACHE_KEY, currentUser, true);
        }
        // 判断状态，决定通知方式
        if (lastUser == null) {
            // The four cases: null to user fires an event, user to null fires an event, one uid to
            // a different uid fires an event. The same uid (a re-login of the same account, or
            // updateProfile passing the current object) is only saved again.
            if (currentUser != null) {
                notifyLoginStateChanged();
            }
        } else if (currentUser == null) {
            notifyLoginStateChanged();
        } else if (!TextUtils.equals(lastUser.getUid(), currentUser.getUid())) {
            //如果用户ID变化才判定为变化
            notifyLoginStateChanged();
        }
    }

    /**
     * 通知所有登录状态监听器 - 登录状态变化
     */
    @MainThread
    private void notifyLoginStateChanged() {
        // Calls each listener directly on the calling thread, unlike notifyLoginStateListener,
        // which posts.
        for (final LoginStateListener loginStateListener : loginStateListeners) {
            loginStateListener.onLoginStateChanged(this);
        }
    }

    /**
     * 通知单个登录状态监听器 - 登录状态变化
     * @param loginStateListener 登录状态监听器
     * @param authManager 账户管理器
     */
    @AnyThread
    private static void notifyLoginStateListener(@NonNull final LoginStateListener loginStateListener,
                                                 @NonNull final AuthManager authManager) {
        // Static and given the manager explicitly. It delivers the first callback for a newly
        // added listener through MainThread.post.
        net.syladex.yolocall.base.navigation.MainThread.post(new Runnable() {
            @Override
            public void run() {
                loginStateListener.onLoginStateChanged(authManager);
            }
        });
    }

    /**
     * 通知所有用户信息监听器 - 用户信息变更
     */
    @MainThread
    private void notifyUserChanged() {
        // Calls each listener directly on the calling thread, for profile changes of the same
        // user.
        for (final AuthListener authListener : userChangeListeners) {
            authListener.onResult(this);
        }
    }

    /**
     * 通知单个用户信息监听器 - 用户信息变更
     * @param authListener 用户信息监听器
     * @param authManager 账户管理器
     */
    @AnyThread
    private static void notifyUserChangeListener(@NonNull final AuthListener authListener,
                                                 @NonNull final AuthManager authManager) {
        // Posted counterpart used only for a listener's first callback on registration.
        net.syladex.yolocall.base.navigation.MainThread.post(new Runnable() {
            @Override
            public void run() {
                authListener.onResult(authManager);
            }
        });
    }


    /**
     * 使用邮箱登录账户
     * @param mail 邮箱
     * @param password 密码
     * @param loginResultListener 登录结果监听器
     */
    public void loginWithMail(String mail, String password, final CompleteListener<LoginResponse> loginResultListener) {
        SignInMailRequest param = new SignInMailRequest();
        param.setMailAccount(mail);
        param.setPassword(password);
        // Shares mailLoginListener with registerWithMail and recoverPasswordWithMail, so all three
        // sign the user in on success.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "login/mail"), param, mailLoginListener(loginResultListener));
    }

    /**
     * 邮箱验证码申请
     * @param mail 邮箱
     * @param todo 申请用途
     * @param requestResultListener 申请结果回调
     */
    public void requestMailCode(String mail, String todo, final CompleteListener<LoginResponse> requestResultListener) {
        MailCodeRequest param = new MailCodeRequest();
        param.setMailAccount(mail);
        param.setTodo(todo);
        // Passes the caller's listener straight through, and no local state changes, as in
        // requestSmsCode.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "mail/code"), param, requestResultListener);
    }

    /**
     * 邮箱注册
     */
    public void registerWithMail(String mail, String password, String code, final CompleteListener<LoginResponse> loginResultListener) {
        // Fully qualified because this package has its own RegisterRequest for phone registration,
        // with different fields.
        net.syladex.yolocall.common.auth.bean.RegisterRequest param = new net.syladex.yolocall.common.auth.bean.RegisterRequest();
        param.setMailAccount(mail);
        param.setPassword(password);
        // The emailed code goes into the field set by setSMSCode.
        param.setSMSCode(code);
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "register/mail"), param, mailLoginListener(loginResultListener));
    }

    /**
     * 通过邮箱重置密码，成功后登录
     */
    public void recoverPasswordWithMail(String mail, String password, String code, final CompleteListener<LoginResponse> loginResultListener) {
        // Fully qualified because this package also has its own ResetPasswordRequest, which
        // carries old and new passwords instead.
        net.syladex.yolocall.common.auth.bean.ResetPasswordRequest param = new net.syladex.yolocall.common.auth.bean.ResetPasswordRequest();
        param.setMailAccount(mail);
        param.setPassword(password);
        param.setSMSCode(code);
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "forget/mail"), param, mailLoginListener(loginResultListener));
    }

    /**
     * 绑定邮箱；第三方登录的账户不带密码
     */
    public void bindMail(String mail, String password, String code, final CompleteListener<LoginResponse> bindResultListener) {
        // Reuses the mail registration bean to carry mail, password and code to bind/mail.
        net.syladex.yolocall.common.auth.bean.RegisterRequest param = new net.syladex.yolocall.common.auth.bean.RegisterRequest();
        param.setMailAccount(mail);
        param.setPassword(password);
        param.setSMSCode(code);
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "bind/mail"), param, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                // A successful bind does not replace the current user; it only fetches the profile
                // again.
                if (task.isCompleted()) {
                    refreshProfile();
                }
                if (bindResultListener != null) {
                    bindResultListener.onComplete(task);
                }
            }
        });
    }

    /**
     * 邮箱登录、注册、重置密码成功后保存用户，注册积分同手机注册
     */
    private CompleteListener<LoginResponse> mailLoginListener(final CompleteListener<LoginResponse> loginResultListener) {
        // A new wrapper is built for each call, holding that call's listener. Internal state is
        // updated first, then the caller is told.
        return new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(@NonNull Task2<LoginResponse> task) {
                if (task.isCompleted()) {
                    LoginResponse loginResponse = task.getResult();
                    User user = new User();
                    user.setUid(loginResponse.getUid());
                    user.setToken(loginResponse.getToken());
                    user.setSipPwd(loginResponse.getSipPwd());
                    // Every mail flow tags the user "mail", whether it was a login, a registration
                    // or a recovery.
                    user.setLoginWith("mail");
                    user.setUserProfile(loginResponse.getUserProfile());
                    // The credit rule is the same as in phone registration: any nonzero regcredit
                    // is added and ads are turned on.
                    if (loginResponse.getRegCredit() != 0) {
                        CreditManager.getInstance().addCredit(loginResponse.getRegCredit());
                        CreditManager.getInstance().setAdsEnabled(true);
                    }
                    updateCurrentUser(user);
                }
                if (loginResultListener != null) {
                    loginResultListener.onComplete(task);
                }
            }
        };
    }

    /**
     * 获取签名后的URL
     * @param contentType 类型
     * @param getUrlListener 获取url的回调
     */
    public void getAvatarUrl(String contentType, final CompleteListener<SignedUrlInfo> getUrlListener) {
        ContentTypeInfo contentTypeInfo = new ContentTypeInfo();
        contentTypeInfo.setContentType(contentType);
        // The wrapper only adds a null check on the caller's listener; the signed URL is passed on
        // unchanged.
        ApiClient.getInstance(appContext).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "avatar/geturl"), contentTypeInfo, new CompleteListener<SignedUrlInfo>() {
            @Override
            public void onComplete(@NonNull Task2<SignedUrlInfo> task) {
                if (getUrlListener != null) {
                    getUrlListener.onComplete(task);
                }
            }
        });
    }

}
